package me.cryo.hearthandhoard.client;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only: makes HAHConfigScreen the mod's config screen in the mods list.
 */
public class ClientConfigRegistry {
    public static void register() {
        // The factory ignores the game instance it is given and builds the config screen over
        // whichever screen was open.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new HAHConfigScreen(parent)));
    }
}

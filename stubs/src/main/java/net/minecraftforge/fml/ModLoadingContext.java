// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { standin.ModLoader.registerConfig(type, spec); }

    public <T extends Record> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        standin.ModLoader.registerExtension(point, extension);
    }
}

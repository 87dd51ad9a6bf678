package me.cryo.hearthandhoard;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point. Every other register, the config, the packets and the presets are
 * attached by the feature subscriber classes; only the sounds are attached here.
 */
@Mod("hearthandhoard")
public class HearthandhoardMod {
    public HearthandhoardMod() {
        // Attaching the sound register to the mod event bus in the constructor lets it add the
        // sounds when that bus fires its registration events.
        HearthandhoardModSounds.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}

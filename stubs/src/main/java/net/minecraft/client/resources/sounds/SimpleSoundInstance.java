// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final double x, y, z;

    /**
     * Only location, volume and position are kept, unlike Minecraft; m_119752_ gives a null source
     * where Minecraft gives MASTER.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.volume = volume;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_(), null, 0.25F, pitch, null, false, 0, Attenuation.NONE, 0, 0, 0, true);
    }

    @Override
    public ResourceLocation m_7904_() { return location; }

    @Override public float m_7769_() { return volume; }
    @Override public double m_7772_() { return x; }
    @Override public double m_7780_() { return y; }
    @Override public double m_7778_() { return z; }

    @Override
    public String toString() { return "sound " + location; }
}

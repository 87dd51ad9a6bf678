// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    // Which sound this is (for the host looking at what plays).
    ResourceLocation m_7904_();
    // Its volume and where it plays (x, y, z).
    float m_7769_();
    double m_7772_();
    double m_7780_();
    double m_7778_();

    enum Attenuation { NONE, LINEAR }
}

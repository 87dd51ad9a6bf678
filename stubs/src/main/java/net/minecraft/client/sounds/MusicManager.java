// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

public class MusicManager {
    // No background music ever plays here.
    public void m_120186_() {}
}

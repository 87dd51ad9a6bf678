// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

public class MusicManager {
    // Stops the background music (standin.Client.music).
    public void m_120186_() { standin.Client.music = false; }
}

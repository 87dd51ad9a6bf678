// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

// Plays nothing; keeps what is playing in standin.Client.SOUNDS until it is stopped.
public class SoundManager {
    public void m_120367_(SoundInstance sound) { standin.Client.SOUNDS.add(sound); }

    public void m_120399_(SoundInstance sound) { standin.Client.SOUNDS.remove(sound); }

    public boolean m_120403_(SoundInstance sound) { return standin.Client.SOUNDS.contains(sound); }
}

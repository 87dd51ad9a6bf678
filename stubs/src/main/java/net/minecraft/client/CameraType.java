// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean m_90612_() { return this == FIRST_PERSON; }
}

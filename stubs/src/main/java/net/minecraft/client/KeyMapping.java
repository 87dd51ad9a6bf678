// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    KeyMapping(int key) { this.key = key; }

    /**
     * scanCode is ignored here, unlike Minecraft.
     */
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client;

public class KeyboardHandler {
    // No system clipboard: the host sets standin.Client.clipboard.
    public String m_90876_() { return standin.Client.clipboard; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping(69); // E
    public boolean f_92125_;

    public CameraType m_92176_() { return standin.Client.camera; }
}

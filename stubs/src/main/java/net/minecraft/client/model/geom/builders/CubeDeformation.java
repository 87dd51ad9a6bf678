// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    private final float grow;

    public CubeDeformation(float grow) { this.grow = grow; }

    public CubeDeformation m_171469_(float more) { return new CubeDeformation(grow + more); }
}

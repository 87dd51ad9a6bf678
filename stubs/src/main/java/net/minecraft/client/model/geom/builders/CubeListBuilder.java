// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model.geom.builders;

// Cube geometry only matters for drawing, which draws nothing here, so the boxes are accepted and not kept.
public class CubeListBuilder {
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) { return this; }

    public CubeListBuilder m_171480_() { return this; }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { return this; }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) { return this; }
}

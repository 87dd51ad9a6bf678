// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape();

    private Shapes() {}

    public static VoxelShape m_83144_() { return BLOCK; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.phys.shapes;

// Shapes only matter for collision and outlines, which this host does not compute.
public final class VoxelShape {
    VoxelShape() {}
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    private Heightmap() {}

    public enum Types { MOTION_BLOCKING }
}

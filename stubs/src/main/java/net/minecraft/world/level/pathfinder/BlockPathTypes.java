// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    DOOR_WOOD_CLOSED, DOOR_IRON_CLOSED
}

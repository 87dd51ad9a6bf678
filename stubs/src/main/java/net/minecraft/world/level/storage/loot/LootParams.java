// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

// Loot tables are not modelled: blocks decide their drops in code.
public class LootParams {
    public static class Builder {
    }
}

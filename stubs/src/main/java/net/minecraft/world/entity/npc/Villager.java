// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends net.minecraft.world.entity.PathfinderMob {
    protected Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

// moves like MoveControl, which already goes straight in three dimensions
public class FlyingMoveControl extends MoveControl {
    /**
     * Ignores maxTurn and hoversInPlace; Minecraft caps each tick's turn by maxTurn.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) { super(mob); }
}

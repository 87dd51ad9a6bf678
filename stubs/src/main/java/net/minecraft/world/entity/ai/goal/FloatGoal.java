// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

// no fluids are simulated, so a mob never has to swim
public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) { m_7021_(java.util.EnumSet.of(Flag.JUMP)); }
}

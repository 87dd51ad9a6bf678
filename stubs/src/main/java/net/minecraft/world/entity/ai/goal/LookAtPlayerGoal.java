// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// now and then (probability per tick) looks at the nearest entity of the class within range for 2-4 s
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range, probability;
    private Entity lookAt;
    private int time;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) { this(mob, type, range, 0.02F); }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range, float probability) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        this.probability = probability;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) return false;
        lookAt = mob.m_5448_() != null ? mob.m_5448_() : standin.Entities.nearest(mob, type, range, e -> true);
        return lookAt != null;
    }

    @Override public boolean m_8045_() { return lookAt.m_6084_() && mob.m_20280_(lookAt) <= range * range && time > 0; }
    @Override public void m_8056_() { time = 40 + mob.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { lookAt = null; }
    @Override public void m_8037_() { mob.m_21563_().m_24960_(lookAt, 10.0F, 10.0F); time--; }
}

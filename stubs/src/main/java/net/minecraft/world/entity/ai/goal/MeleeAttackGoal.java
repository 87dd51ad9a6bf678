// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// walks at the target and hits it when within reach, at most once a second
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown, repath;

    /**
     * followingTargetEvenIfNotSeen is ignored; in Minecraft, false ends the goal once navigation
     * is done.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() { LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_(); }
    @Override public void m_8056_() { mob.m_21573_().m_5624_(mob.m_5448_(), speed); mob.m_21561_(true); cooldown = 0; repath = 0; }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); mob.m_21561_(false); }

    @Override public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--repath <= 0) { mob.m_21573_().m_5624_(target, speed); repath = 4 + mob.m_217043_().m_188503_(7); }
        cooldown = Math.max(cooldown - 1, 0);
        double reach = 0.6 * 2.0 + 0.6;
        if (cooldown <= 0 && mob.m_20280_(target) <= reach * reach) {
            cooldown = 20;
            standin.Entities.entity.doHurtTarget(mob, target);
        }
    }
}

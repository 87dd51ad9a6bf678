// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

// closes in until the target is in range and seen for 5 ticks, then fires every interval ticks (power by distance)
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob shooter;
    private final double speed;
    private final int interval;
    private final float radius;
    private LivingEntity target;
    private int attackTime = -1, seeTime;

    public RangedAttackGoal(RangedAttackMob shooter, double speed, int interval, float radius) {
        if (!(shooter instanceof Mob m)) throw new IllegalArgumentException("RangedAttackGoal requires Mob implements RangedAttackMob");
        this.mob = m;
        this.shooter = shooter;
        this.speed = speed;
        this.interval = interval;
        this.radius = radius;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        target = t;
        return true;
    }

    @Override public boolean m_8045_() { return m_8036_() || target.m_6084_() && !mob.m_21573_().m_26571_(); }
    @Override public void m_8041_() { target = null; seeTime = 0; attackTime = -1; }

    @Override public void m_8037_() {
        double dist = mob.m_20280_(target);
        boolean see = mob.m_21574_().m_148306_(target);
        seeTime = see ? seeTime + 1 : 0;
        if (dist <= radius * radius && seeTime >= 5) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(target, speed);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!see) return;
            float power = (float) Math.max(0.1, Math.min(1.0, Math.sqrt(dist) / radius));
            shooter.m_6504_(target, power);
            attackTime = interval;
        } else if (attackTime < 0) attackTime = interval;
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

// targets whoever last hurt the mob; with alert others, nearby mobs of its class without a target join in
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] ignored;
    private boolean alertOthers;
    private int lastSeenHurt;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        this.mob = mob;
        this.ignored = ignoreDamageFrom;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /**
     * The classes passed here are ignored, so every same-class mob in range is alerted, whereas
     * Minecraft skips mobs of the listed classes.
     */
    public HurtByTargetGoal m_26044_(Class<?>... reinforcements) {
        alertOthers = true;
        return this;
    }

    @Override public boolean m_8036_() {
        LivingEntity attacker = standin.Entities.entity.lastHurtBy(mob);
        if (attacker == null || standin.Entities.entity.lastHurtByTime(mob) == lastSeenHurt || !mob.m_6779_(attacker)) return false;
        for (Class<?> c : ignored) if (c.isInstance(attacker)) return false;
        return true;
    }

    @Override public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        double range = standin.Entities.attributeValue.applyAsDouble(mob.m_21051_(Attributes.f_22277_));
        return t != null && t.m_6084_() && mob.m_6779_(t) && mob.m_20280_(t) <= range * range;
    }

    @Override public void m_8056_() {
        LivingEntity attacker = standin.Entities.entity.lastHurtBy(mob);
        lastSeenHurt = standin.Entities.entity.lastHurtByTime(mob);
        mob.m_6710_(attacker);
        if (!alertOthers) return;
        double range = standin.Entities.attributeValue.applyAsDouble(mob.m_21051_(Attributes.f_22277_));
        for (Entity e : java.util.List.copyOf(standin.Worlds.entities(mob.m_9236_())))
            if (e != mob && e.getClass() == mob.getClass() && e instanceof Mob other && other.m_5448_() == null && mob.m_20280_(e) <= range * range)
                other.m_6710_(attacker);
    }

    @Override public void m_8041_() { mob.m_6710_(null); }
}

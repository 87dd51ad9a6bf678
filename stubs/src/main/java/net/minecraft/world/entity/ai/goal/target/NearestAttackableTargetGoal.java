// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

// targets the nearest attackable entity of the class within follow range that passes the test (and is seen, if asked)
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> type;
    private final int interval;
    private final boolean mustSee;
    private final Predicate<LivingEntity> test;
    private LivingEntity target;

    /**
     * The mustReach flag is ignored here, while Minecraft also requires that a path to the target
     * can be made.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> test) {
        this.mob = mob;
        this.type = type;
        this.interval = interval;
        this.mustSee = mustSee;
        this.test = test == null ? e -> true : test;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private double range() {
        var inst = mob.m_21051_(Attributes.f_22277_);
        return inst == null ? 16.0 : standin.Entities.attributeValue.applyAsDouble(inst);
    }

    private boolean valid(LivingEntity e) { return mob.m_6779_(e) && test.test(e) && (!mustSee || mob.m_21574_().m_148306_(e)); }

    @Override public boolean m_8036_() {
        // The goal starts with a chance of one in interval here, whereas Minecraft first halves
        // the interval, rounding up.
        if (interval > 0 && mob.m_217043_().m_188503_(interval) != 0) return false;
        target = standin.Entities.nearest(mob, type, range(), this::valid);
        return target != null;
    }

    @Override public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t == target && t.m_6084_() && mob.m_6779_(t) && mob.m_20280_(t) <= range() * range();
    }

    @Override public void m_8056_() { mob.m_6710_(target); }
    @Override public void m_8041_() { if (mob.m_5448_() == target) mob.m_6710_(null); target = null; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

// no pathfinding: the mob is steered straight at the goal (an entity is followed until within a block of it)
public class PathNavigation {
    static { standin.Entities.navigationTick = PathNavigation::tick; }

    private final Mob mob;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean done = true;

    PathNavigation(Mob mob, Level level) { this.mob = mob; }

    /**
     * Both moves always return true; Minecraft returns false when no path is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        tx = x; ty = y; tz = z;
        this.speed = speed;
        done = false;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        targetEntity = entity;
        this.speed = speed;
        done = false;
        return true;
    }

    public boolean m_26571_() { return done; }
    public void m_26573_() { done = true; targetEntity = null; }

    private void tick() {
        if (done) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_() || mob.m_20280_(targetEntity) < 1.0) { m_26573_(); return; }
            tx = targetEntity.m_20185_(); ty = targetEntity.m_20186_(); tz = targetEntity.m_20189_();
        } else if (mob.m_20275_(tx, ty, tz) < 1.0E-4) { done = true; return; }
        mob.m_21566_().m_6849_(tx, ty, tz, speed);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// line of sight: same level and no non-air block on the straight line between the two eyes
public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean m_148306_(Entity target) {
        if (target.m_9236_() != mob.m_9236_()) return false;
        double x0 = mob.m_20185_(), y0 = mob.m_20188_(), z0 = mob.m_20189_();
        double dx = target.m_20185_() - x0, dy = target.m_20188_() - y0, dz = target.m_20189_() - z0;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = new BlockPos((int) Math.floor(x0 + dx * t), (int) Math.floor(y0 + dy * t), (int) Math.floor(z0 + dz * t));
            // Any non-air block blocks sight here; Minecraft ignores blocks without a collision
            // shape.
            if (!mob.m_9236_().m_8055_(p).m_60795_()) return false;
        }
        return true;
    }
}

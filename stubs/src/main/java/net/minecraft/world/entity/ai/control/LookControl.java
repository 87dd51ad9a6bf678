// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// turns the head (and pitch) at once toward the point
public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYaw, maxPitch); }

    /**
     * Ignores maxYaw and maxPitch, which cap Minecraft's turn per tick.
     */
    public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {
        double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
        if (dx * dx + dz * dz > 1.0E-8) mob.f_20885_ = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}

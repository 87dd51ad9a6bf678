// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// flies in a straight line under gravity; hits the first living entity (not its owner) it passes through
// and stops at the first solid block; no other physics
public class Projectile extends Entity {
    private final Entity owner;
    private final double gravity;

    Projectile(EntityType<? extends Projectile> type, Level level, LivingEntity owner, double gravity) {
        super(type, level);
        this.owner = owner;
        this.gravity = gravity;
        m_7678_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // A zero direction leaves the motion unchanged here, whereas the game normalises it to a
        // zero vector and still sets the jittered motion.
        if (len == 0) return;
        double spread = 0.0075 * inaccuracy;
        x = x / len + (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread;
        y = y / len + (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread;
        z = z / len + (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread;
        m_20334_(x * velocity, y * velocity, z * velocity);
        m_146922_((float) Math.toDegrees(Math.atan2(x, z)));
        m_146926_((float) Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z))));
    }

    Entity owner() { return owner; }

    // the damage done on hitting an entity
    DamageSource hit(LivingEntity target) { return new DamageSource("thrown", this, owner, java.util.Set.of()); }
    float damage() { return 0.0F; }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_) return;
        Vec3 from = m_20182_(), d = m_20184_();
        double px = from.f_82479_, py = from.f_82480_, pz = from.f_82481_;
        for (int step = 1; step <= 4; step++) {
            double sx = px + d.f_82479_ * step / 4, sy = py + d.f_82480_ * step / 4, sz = pz + d.f_82481_ * step / 4;
            for (Entity e : java.util.List.copyOf(standin.Worlds.entities(m_9236_()))) {
                if (e == this || e == owner || !(e instanceof LivingEntity l) || !l.m_6084_()) continue;
                double reach = 0.5;
                // Hits are tested against a fixed half-block square and a height band around the
                // entity, not its bounding box as in the game.
                if (Math.abs(e.m_20185_() - sx) < reach && Math.abs(e.m_20189_() - sz) < reach && sy > e.m_20186_() - 0.25 && sy < e.m_20188_() + 0.5) {
                    l.m_6469_(hit(l), damage());
                    m_146870_();
                    return;
                }
            }
            if (!m_9236_().m_8055_(new net.minecraft.core.BlockPos((int) Math.floor(sx), (int) Math.floor(sy), (int) Math.floor(sz))).m_60795_() || f_19797_ > 1200) {
                m_146870_();
                return;
            }
        }
        super.m_8119_();
        m_20334_(d.f_82479_ * 0.99, d.f_82480_ * 0.99 - gravity, d.f_82481_ * 0.99);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

public class AbstractArrow extends Projectile {
    static final EntityType<AbstractArrow> ARROW = EntityType.Builder.<AbstractArrow>m_20704_((t, l) -> {
        throw new UnsupportedOperationException("stand-in: arrows are only shot by ProjectileUtil");
    }, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("arrow");

    AbstractArrow(LivingEntity shooter) { super(ARROW, shooter.m_9236_(), shooter, 0.05); }

    @Override DamageSource hit(LivingEntity target) { return new DamageSource("arrow", this, owner(), java.util.Set.of()); }

    // 2 damage per block-per-tick of speed, rounded up
    @Override float damage() {
        var d = m_20184_();
        // No critical-hit bonus is added here, unlike the game's arrows.
        return (float) Math.ceil(Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82480_ * d.f_82480_ + d.f_82481_ * d.f_82481_) * 2.0);
    }
}

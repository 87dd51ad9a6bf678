// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public interface CrossbowAttackMob extends RangedAttackMob {
    void m_6136_(boolean charging);
    void m_5811_(LivingEntity target, ItemStack crossbow, Projectile projectile, float angle);
    void m_5847_();

    // fires one arrow from the held crossbow at the mob's target (no loading state is kept on the crossbow)
    default void m_32336_(LivingEntity user, float velocity) {
        InteractionHand hand = ProjectileUtil.getWeaponHoldingHand(user, item -> item instanceof CrossbowItem);
        ItemStack crossbow = user.m_21120_(hand);
        if (!(crossbow.m_41720_() instanceof CrossbowItem) || !(user instanceof Mob mob) || mob.m_5448_() == null) return;
        AbstractArrow arrow = ProjectileUtil.m_37300_(user, new ItemStack(Items.f_42412_), velocity);
        m_5811_(mob.m_5448_(), crossbow, arrow, 0.0F);
        user.m_9236_().m_7967_(arrow);
        m_5847_();
    }

    // aims the projectile at the target's lower third, raised by a fifth of the horizontal distance
    default void m_32322_(LivingEntity user, LivingEntity target, Projectile projectile, float angle, float velocity) {
        double dx = target.m_20185_() - user.m_20185_(), dz = target.m_20189_() - user.m_20189_();
        double dy = target.m_20227_(1.0 / 3.0) - projectile.m_20186_() + Math.sqrt(dx * dx + dz * dz) * 0.2;
        // angle is ignored here; Minecraft turns the shot direction by that many degrees.
        projectile.m_6686_(dx, dy, dz, velocity, 14 - user.m_9236_().m_46791_().m_19028_() * 4);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ProjectileUtil {
    /**
     * Ignores stack and velocity; the game uses both.
     */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrow, float velocity) { return new AbstractArrow(shooter); }

    public static InteractionHand getWeaponHoldingHand(LivingEntity entity, Predicate<Item> weapon) {
        return weapon.test(entity.m_21205_().m_41720_()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}

/*
 * A drinkable item whose finishing step rolls one of three timed effects, gated by the elixir
 * config switch. m_7203_ checks the switch before use starts and hands off to ItemUtils.m_150959_,
 * while m_8105_ and m_6164_ supply the 32-tick drink. m_5922_ then applies the rolled effect,
 * fires the advancement trigger and uses up one item. Both m_7203_ and m_5922_ read
 * HAHConfig.ENABLE_ELIXIR_FEATURE, so switching it off between the start and the finish still
 * leaves the stack unspent.
 */
package me.cryo.hearthandhoard.features.elixir;

import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DoppelfoggerElixirItem extends Item {
    public DoppelfoggerElixirItem(Properties properties) {
        super(properties);
    }

    /**
     * Handles the consuming of the item.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entityLiving) {
        // Effect choice and chat messages run only when level.f_46443_ is false; the advancement
        // and stack handling below run regardless of that flag.
        if (!level.f_46443_) {
            // Global config check - Respect server-side feature toggles
            if (!HAHConfig.ENABLE_ELIXIR_FEATURE.get()) {
                // Only players get the red notice; other living entities get nothing.
                if (entityLiving instanceof Player player) {
                    player.m_5661_(Component.m_237113_("Elixir feature is disabled.").m_130940_(ChatFormatting.RED), true);
                }
                // Returning here skips the advancement trigger and the stack shrink, so a disabled
                // elixir is never spent.
                return stack;
            }

            // One config value sets the length of whichever effect is rolled below.
            int duration = HAHConfig.ELIXIR_DURATION.get();
            // Thresholds are cumulative: a roll of 40 gives the skeleton morph, 80 the shrink, and
            // 92 the third branch.
            int roll = level.f_46441_.m_188503_(100);

            // Probability of 70% Skeleton Look
            if (roll < 70) {
                // SKELETON_MORPH is the effect ElixirServerEvents checks each tick to sync the
                // morph to clients; every effect in this method uses amplifier 0.
                entityLiving.m_7292_(new MobEffectInstance(ElixirFeature.SKELETON_MORPH.get(), duration, 0, false, true, true));
                // The companion vanilla effect shares the same duration but is created with its
                // visible flag false, unlike every other instance in this method.
                entityLiving.m_7292_(new MobEffectInstance(MobEffects.f_19608_, duration, 0, false, false, true));

                // Only this branch plays a sound, centred on the drinker's m_20183_ position.
                level.m_5594_(null, entityLiving.m_20183_(),
                        SoundEvents.f_12423_, SoundSource.PLAYERS, 1.0F, 1.0F);

                // Shrink Effect (15% chance by cumulative threshold)
            } else if (roll < 85) {
                // ElixirServerEvents reads SHRINK to resize the server hitbox by
                // ELIXIR_SHRINK_SCALE.
                entityLiving.m_7292_(new MobEffectInstance(ElixirFeature.SHRINK.get(), duration, 0, false, true, true));
                if (entityLiving instanceof Player player) {
                    // The text comes from a translation key, unlike the literal disabled notice.
                    player.m_5661_(Component.m_237115_("message.hearthandhoard.elixir.shrink").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                }
                // Remaining 15%
            } else {
                entityLiving.m_7292_(new MobEffectInstance(MobEffects.f_19591_, duration, 0, false, true, true));
                if (entityLiving instanceof Player player) {
                    player.m_5661_(Component.m_237115_("message.hearthandhoard.elixir.float").m_130940_(ChatFormatting.AQUA), true);
                }
            }
        }

        // Criterion for the achievement
        if (entityLiving instanceof ServerPlayer serverPlayer) {
            // Fires for every ServerPlayer that finishes drinking while the feature is enabled,
            // whichever branch was rolled.
            CriteriaTriggers.f_10592_.m_23682_(serverPlayer, stack);
        }

        // Survival/Adventure logic: Shrink stack and provide empty bottle
        if (entityLiving instanceof Player player && !player.m_150110_().f_35937_) {
            // Taking one item and then checking emptiness covers both cases: a last item turns
            // into a bottle returned in its place, and otherwise the bottle goes into the
            // inventory.
            stack.m_41774_(1);
            if (stack.m_41619_()) {
                return new ItemStack(Items.f_42590_);
            }
            // The stack kept in hand is what gets returned below.
            player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
        }

        // Non-player entities and players with f_35937_ set get the same stack back, unchanged in
        // count.
        return stack;
    }

    /**
     * Sets use duration to 32 ticks (standard drinking time).
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    /**
     * Sets use animation to DRINK.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    /**
     * Begins the consumption process only if feature is enabled.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Checking here stops the use from starting at all while the feature is off.
        if (!HAHConfig.ENABLE_ELIXIR_FEATURE.get()) {
            // The notice is sent only from the side where f_46443_ is false.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Elixir feature is disabled.").m_130940_(ChatFormatting.RED), true);
            }
            // The held stack is handed back untouched through m_19100_.
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        // With the feature on, starting the use is left to ItemUtils.m_150959_.
        return ItemUtils.m_150959_(level, player, hand);
    }

    /**
     * Localized tooltips for the hovering item in inventory.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both lines are translation keys; the second applies two formats at once through
        // m_130944_.
        tooltip.add(Component.m_237115_("tooltip.hearthandhoard.elixir.desc1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.hearthandhoard.elixir.desc2").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}

/*
 * Food item that, when eaten on the server with the feature enabled, applies the configured
 * penalty effect, and always shows a warning tooltip line.
 */
package me.cryo.hearthandhoard.features.pizza;

import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PineapplePizzaItem extends Item {

    public PineapplePizzaItem() {
        // Nutrition 1 and saturation 0, so eating it gives almost no food value.
        super(new Properties().m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.0F).m_38765_().m_38767_()));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entityLiving) {
        // The client-side check limits the effect to the logical server; with the feature disabled
        // it is eaten as plain food.
        if (!level.f_46443_ && HAHConfig.ENABLE_PINEAPPLE_PIZZA_FEATURE.get()) {
            int duration = HAHConfig.PIZZA_PENALTY_DURATION_TICKS.get();
            // Amplifier 0, since the strength comes from the effect's config value instead.
            entityLiving.m_7292_(new MobEffectInstance(PineapplePizzaFeature.ABOMINATION_EFFECT.get(), duration, 0));
        }
        // The base call runs in every case, so the item is still consumed normally.
        return super.m_5922_(stack, level, entityLiving);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // One translated line, styled dark red and italic.
        tooltip.add(Component.m_237115_("tooltip.hearthandhoard.pineapple_pizza").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
}

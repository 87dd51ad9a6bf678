/*
 * A MobEffect subclass whose public constructor passes the category and color straight to the
 * parent.
 */
package me.cryo.hearthandhoard.features.elixir;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CustomMobEffect extends MobEffect {
    public CustomMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}

/*
 * When the economy master switch is on, the villager restock check can be made to return false
 * early. This happens when f_35364_ has reached the configured daily maximum, m_8077_() is false,
 * and the villager has no "unnerfed" tag. In every other case the original check runs unchanged.
 */
package me.cryo.hearthandhoard.mixins;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerRestockMixin {

    @Shadow private int f_35364_;

    @Inject(method = "needsToRestock", at = @At("HEAD"), cancellable = true)
    private void hearthandhoard_limitRestocks(CallbackInfoReturnable<Boolean> cir) {
        // Checks if the Master Switch is ON
        if (HAHConfig.ENABLE_ECONOMY_CONTROL == null || !HAHConfig.ENABLE_ECONOMY_CONTROL.get()) return;

        // The cast goes through Object because the mixin class is not a Villager type at compile
        // time.
        Villager self = (Villager)(Object)this;

        int maxRestocks = HAHConfig.VILLAGER_MAX_RESTOCKS_PER_DAY.get();

        // For example, with a maximum of 2 and f_35364_ at 2, the check returns false. With
        // f_35364_ at 1, or with an "unnerfed" tag, it falls through to the original check.
        if (this.f_35364_ >= maxRestocks && !self.m_8077_() && !self.m_19880_().contains("unnerfed")) {
            cir.setReturnValue(false);
        }
    }
}

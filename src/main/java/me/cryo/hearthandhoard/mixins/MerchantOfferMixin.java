/*
 * Changes villager offers whose traded item's registry path contains "coin" or "emerald", only
 * while both the economy master switch and the villager coin nerf setting are on. When getResult
 * is called, it divides the count of the offer's f_45312_ stack by the configured divisor and tags
 * that stack so the cut happens once. assemble strips the tag from the stack it returns.
 * increaseUses adds 2 more to f_45313_ for the same offers.
 */
package me.cryo.hearthandhoard.mixins;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantOffer.class)
public abstract class MerchantOfferMixin {

    @Shadow @Final private ItemStack f_45312_;
    @Shadow private int f_45313_;

    @Inject(method = "getResult", at = @At("HEAD"))
    private void hearthandhoard_nerfCoinYield(CallbackInfoReturnable<ItemStack> cir) {
        // Checks if the Master Switch is ON
        if (HAHConfig.ENABLE_ECONOMY_CONTROL == null || !HAHConfig.ENABLE_ECONOMY_CONTROL.get()) return;

        // Checks if specific nerf setting is enabled
        if (!HAHConfig.NERF_VILLAGER_COIN_TRADES.get()) return;

        // Empty or missing stacks are left alone, so they never get a tag or a count change.
        if (f_45312_ == null || f_45312_.m_41619_()) return;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(f_45312_.m_41720_());
        if (id == null) return;

        String path = id.m_135815_();
        // This is a substring test, so a path such as "emerald_block" matches as well.
        if (!path.contains("coin") && !path.contains("emerald")) return;

        CompoundTag tag = f_45312_.m_41784_();
        // getResult can run many times on the same offer, and this marker stops the count from
        // being divided again each time.
        if (tag.m_128471_("hearthandhoard_nerfed")) return;

        int divisor = HAHConfig.COIN_DROP_DIVISOR.get();
        // The result never drops below 1. For example, 8 divided by 3 gives 2, while 2 divided by
        // 4 gives 0 and is raised to 1.
        int newCount = Math.max(1, f_45312_.m_41613_() / divisor);
        f_45312_.m_41764_(newCount);

        tag.m_128379_("hearthandhoard_nerfed", true);
    }

    /**
     * The marker stays on the offer's own stack. The copy handed to the player loses it, so it
     * stacks with ordinary coins and emeralds.
     */
    @Inject(method = "assemble", at = @At("RETURN"))
    private void hearthandhoard_unmarkResult(CallbackInfoReturnable<ItemStack> cir) {
        // m_41783_ can give null, and then there is no marker to remove.
        CompoundTag tag = cir.getReturnValue().m_41783_();
        if (tag == null) return;
        tag.m_128473_("hearthandhoard_nerfed");
        // If the marker was the only entry, the now empty tag is passed on as null through
        // m_41751_.
        if (tag.m_128456_()) cir.getReturnValue().m_41751_(null);
    }

    @Inject(method = "increaseUses", at = @At("HEAD"))
    private void hearthandhoard_accelerateTradeLock(CallbackInfo ci) {
        // Checks if the Master Switch is ON
        if (HAHConfig.ENABLE_ECONOMY_CONTROL == null || !HAHConfig.ENABLE_ECONOMY_CONTROL.get()) return;

        // Checks if specific nerf setting is enabled
        if (!HAHConfig.NERF_VILLAGER_COIN_TRADES.get()) return;

        if (f_45312_ == null || f_45312_.m_41619_()) return;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(f_45312_.m_41720_());
        if (id == null) return;

        String path = id.m_135815_();
        if (path.contains("coin") || path.contains("emerald")) {
            // Adds 2 to f_45313_ before increaseUses runs its own body on a matching offer.
            f_45313_ += 2;
        }
    }
}

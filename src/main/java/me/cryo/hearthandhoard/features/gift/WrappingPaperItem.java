/*
 * Wraps a single non-stackable item into a gift when paper and that item meet in an inventory
 * right-click, in either order. Both click handlers apply the same checks: feature enabled,
 * secondary click, slot allowed by m_150651_, item type and blacklist. Each copies the whole
 * target stack into the gift's WrappedItem tag, puts the gift where the target was, uses one paper
 * and plays a sound. Returning true marks the click as handled; false leaves normal handling to
 * proceed.
 */
package me.cryo.hearthandhoard.features.gift;

import net.minecraft.world.item.ItemStack;

/**
 * WrappingPaperItem.java - Enveloppe des items dans des paquets cadeaux.
 */
public class WrappingPaperItem extends net.minecraft.world.item.Item {
    public WrappingPaperItem(Properties properties) {
        super(properties);
    }

    /**
     * Empty stacks and items with no registry key count as blocked. Otherwise an item is blocked
     * when its namespace is in the mod list, or when its full id in namespace:path form, such as
     * minecraft:diamond_sword, is in the item list.
     */
    private boolean isBlacklisted(ItemStack stack) {
        if (stack.m_41619_()) return true;
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return true;
        String modid = id.m_135827_();
        String itemId = id.toString();
        
        if (me.cryo.hearthandhoard.config.HAHConfig.GIFT_BLACKLISTED_MODS.get().contains(modid)) return true;
        if (me.cryo.hearthandhoard.config.HAHConfig.GIFT_BLACKLISTED_ITEMS.get().contains(itemId)) return true;
        return false;
    }

    @Override
    public boolean m_142207_(ItemStack paperStack, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action, net.minecraft.world.entity.player.Player player) {
        if (!me.cryo.hearthandhoard.config.HAHConfig.ENABLE_GIFT_FEATURE.get()) return false;
        // Uniquement au clic droit (SECONDARY)
        if (action == net.minecraft.world.inventory.ClickAction.SECONDARY && slot.m_150651_(player)) {
            ItemStack targetStack = slot.m_7993_();

            // Validation : pas vide, non stackable, non déjà un gift ou paper
            if (!targetStack.m_41619_() && targetStack.m_41741_() <= 1 && !(targetStack.m_41720_() instanceof GiftItem) && !(targetStack.m_41720_() instanceof WrappingPaperItem)) {
                if (isBlacklisted(targetStack)) return false;

                ItemStack giftStack = new ItemStack(GiftFeature.GIFT.get());
                net.minecraft.nbt.CompoundTag tag = giftStack.m_41784_();
                // The full target stack, including its own NBT, is saved, so GiftItem can restore
                // it exactly.
                tag.m_128365_("WrappedItem", targetStack.m_41739_(new net.minecraft.nbt.CompoundTag()));
                giftStack.m_41751_(tag);

                // Remplacer le contenu du slot dans l'inventaire
                slot.m_5852_(giftStack);

                // Consommer le papier
                paperStack.m_41774_(1);

                player.m_5496_(net.minecraft.sounds.SoundEvents.f_12642_, 0.8f, 1.2f);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_142305_(ItemStack paperStack, ItemStack otherStack, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.SlotAccess slotAccess) {
        if (!me.cryo.hearthandhoard.config.HAHConfig.ENABLE_GIFT_FEATURE.get()) return false;
        if (action == net.minecraft.world.inventory.ClickAction.SECONDARY && slot.m_150651_(player)) {
            if (!otherStack.m_41619_() && otherStack.m_41741_() <= 1 && !(otherStack.m_41720_() instanceof GiftItem) && !(otherStack.m_41720_() instanceof WrappingPaperItem)) {
                if (isBlacklisted(otherStack)) return false;
                // Only a paper stack of exactly one is accepted, so using it leaves no paper
                // behind.
                if (paperStack.m_41613_() != 1) return false;

                ItemStack giftStack = new ItemStack(GiftFeature.GIFT.get());
                net.minecraft.nbt.CompoundTag tag = giftStack.m_41784_();
                tag.m_128365_("WrappedItem", otherStack.m_41739_(new net.minecraft.nbt.CompoundTag()));
                giftStack.m_41751_(tag);

                // The gift takes otherStack's place through slotAccess rather than the slot, which
                // still holds the paper.
                slotAccess.m_142104_(giftStack);

                paperStack.m_41774_(1);

                player.m_5496_(net.minecraft.sounds.SoundEvents.f_12642_, 0.8f, 1.2f);
                return true;
            }
        }
        return false;
    }
}

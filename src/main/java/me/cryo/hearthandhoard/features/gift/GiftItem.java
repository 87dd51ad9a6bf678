/*
 * Opens a gift on use. On the server it rebuilds the stack stored under WrappedItem and gives it
 * to the player, or drops it when the inventory has no room. It then plays two sounds and removes
 * the gift. The config switch is checked first, and the tooltip shows only a fixed line, so the
 * content stays hidden.
 */
package me.cryo.hearthandhoard.features.gift;

import net.minecraft.world.item.ItemStack;

/**
 * GiftItem.java - Paquet mystère conservant l'item original en NBT, déballable au clic droit.
 */
public class GiftItem extends net.minecraft.world.item.Item {
    public GiftItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // When the feature is disabled, only the server sends the message, and the gift stack is
        // returned untouched.
        if (!me.cryo.hearthandhoard.config.HAHConfig.ENABLE_GIFT_FEATURE.get()) {
            if (!level.f_46443_) {
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Gift feature is disabled.").m_130940_(net.minecraft.ChatFormatting.RED), true);
            }
            return net.minecraft.world.InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
            ItemStack innerItem = ItemStack.f_41583_;

            // A gift without the WrappedItem tag leaves innerItem empty, so it is still consumed
            // but gives nothing.
            if (tag != null && tag.m_128441_("WrappedItem")) {
                innerItem = ItemStack.m_41712_(tag.m_128469_("WrappedItem"));
            }

            if (!innerItem.m_41619_()) {
                // If adding to the inventory fails, the item is dropped at the player instead.
                if (!player.m_150109_().m_36054_(innerItem)) {
                    player.m_36176_(innerItem, false);
                }
            }

            // Jouer les sons d'ouverture
            level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12019_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);
            level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12639_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.5f);

            // Shrinking by one removes the gift entirely, since gifts stack to 1.
            stack.m_41774_(1);
        }

        // The second argument is level.m_5776_(), so the client and the server return different
        // values for the same use.
        return net.minecraft.world.InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @org.jetbrains.annotations.Nullable net.minecraft.world.level.Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, net.minecraft.world.item.TooltipFlag isAdvanced) {
        // The tooltip never reads the stack's NBT, so every gift looks the same.
        tooltip.add(net.minecraft.network.chat.Component.m_237115_("tooltip.hearthandhoard.gift.mystery").m_130944_(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.ITALIC));
    }
}

/*
 * A container menu for the mailbox with four compose slots backed by the menu's own four-slot
 * container, followed by the player's 27 main-inventory slots and 9 hotbar slots. That gives menu
 * indices 0–3 for compose and 4–39 for the player. Shift-clicking moves stacks between those two
 * ranges. On close, the compose container is passed to an inherited helper with the player, and a
 * close sound is played on the server.
 */
package me.cryo.hearthandhoard.features.postal;

import java.util.UUID;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PostalMenus {

    public static class MailboxMenu extends AbstractContainerMenu {
        /**
         * The compose container belongs to this menu instance alone, which is why its contents are
         * handed off when the menu closes.
         */
        public final Container composeInv = new SimpleContainer(4);
        public final boolean isCreative;
        public final UUID mailboxOwner;

        /**
         * Each compose slot's override reads this flag, so setting it switches all four slots
         * together; it starts as true.
         */
        public boolean composeActive = true;

        public MailboxMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
            // The read order must match what the server writes: the boolean first, then the UUID.
            this(id, playerInv, buf.readBoolean(), buf.m_130259_());
        }

        public MailboxMenu(int id, Inventory playerInv, boolean isCreative, UUID mailboxOwner) {
            super(PostalFeature.MAILBOX_MENU.get(), id);
            this.isCreative = isCreative;
            this.mailboxOwner = mailboxOwner;

            // Compose Slots
            for (int i = 0; i < 4; ++i) {
                // The compose slots sit 20 px apart at y = 126, at x = 20, 40, 60 and 80.
                this.m_38897_(new Slot(this.composeInv, i, 20 + i * 20, 126) {
                    @Override public boolean m_6659_() { return MailboxMenu.this.composeActive; }
                });
            }

            // Player Inventory
            int invX = 47;
            int invY = 165;
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 9; ++col) {
                    // The inventory index col + row * 9 + 9 skips hotbar indices 0–8. For example,
                    // row 1, col 0 gives inventory index 18, drawn at (47, 183).
                    this.m_38897_(new Slot(playerInv, col + row * 9 + 9, invX + col * 18, invY + row * 18));
                }
            }
            for (int col = 0; col < 9; ++col) {
                // Hotbar indices 0–8 are drawn 58 px below the first inventory row, at y = 223.
                this.m_38897_(new Slot(playerInv, col, invX + col * 18, invY + 58));
            }
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            ItemStack itemstack = ItemStack.f_41583_;
            Slot slot = this.f_38839_.get(index);
            if (slot != null && slot.m_6657_()) {
                ItemStack stack = slot.m_7993_();
                itemstack = stack.m_41777_();
                // A stack from compose slot i (0–3) is tried against player slots 4–39, starting
                // from the end because the flag is true. A stack from a player slot is tried
                // against compose slots 0–3, starting from the front.
                if (index < 4) {
                    if (!this.m_38903_(stack, 4, 40, true)) return ItemStack.f_41583_;
                } else {
                    if (!this.m_38903_(stack, 0, 4, false)) return ItemStack.f_41583_;
                }
                if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
                else slot.m_6654_();
                // If the count has not changed, nothing was moved, and EMPTY is returned.
                if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
                slot.m_142406_(player, stack);
            }
            return itemstack;
        }

        @Override
        public boolean m_6875_(Player player) { return true; }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            // The parent close logic runs first; then the compose items are passed to the
            // inherited helper along with the player.
            this.m_150411_(player, this.composeInv);
            // The sound is played only when the level check is false and the player is a
            // ServerPlayer.
            if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer sp) {
                sp.m_6330_(HearthandhoardModSounds.CLOSE_MAILBOX.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }
}

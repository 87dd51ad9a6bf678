/*
 * Implements the auction house container menu: a sell slot, a devInv slot, and the player's 27
 * inventory and 9 hotbar slots, each active only on certain values of activeTab. Shift-clicking
 * moves stacks between these slots depending on the current tab. Closing the menu returns the
 * contents of both one-slot containers to the player and, on the server, plays the AH_BYE sound.
 */
package me.cryo.hearthandhoard.features.ah;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;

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

public class AHMenus {
    
    public static class AHMenu extends AbstractContainerMenu {
        public final Container sellInv = new SimpleContainer(1);
        public final Container devInv = new SimpleContainer(1);
        /**
         * Tab 1 activates the sell slot and tab 4 the devInv slot, and both activate the player
         * inventory; on any other tab every slot is inactive.
         */
        public int activeTab = 0;
        public String lastFilter = ""; public int lastSortType = 0; public int lastPage = 0;

        /**
         * Constructor used on the client through the menu type; nothing is read from the buffer.
         */
        public AHMenu(int id, Inventory playerInv, FriendlyByteBuf buf) { this(id, playerInv); }

        /**
         * Slot indices follow the order of the addSlot calls: 0 is the sell slot, 1 the devInv
         * slot, 2 to 28 the main inventory and 29 to 37 the hotbar. quickMoveStack depends on this
         * layout.
         */
        public AHMenu(int id, Inventory playerInv) {
            super(AHFeature.AH_MENU.get(), id);
            this.m_38897_(new Slot(sellInv, 0, 182, 26) {
                @Override public boolean m_6659_() { return activeTab == 1; }
                // Blacklisted items can't be put up for sale
                @Override public boolean m_5857_(ItemStack stack) { return !CurrencyIntegration.isBlacklisted(stack); }
            });
            this.m_38897_(new Slot(devInv, 0, 240, 45) { @Override public boolean m_6659_() { return activeTab == 4; } });

            int startX = 109; int startY = 162;
            // Inventory indices 9 to 35 form three rows spaced 18 pixels apart, starting at x 109
            // and y 162.
            for (int r = 0; r < 3; ++r) for (int c = 0; c < 9; ++c) this.m_38897_(new Slot(playerInv, c + r * 9 + 9, startX + c * 18, startY + r * 18) {
                @Override public boolean m_6659_() { return activeTab == 1 || activeTab == 4; }
            });
            // Hotbar indices 0 to 8 sit 58 pixels below the first row, at y 220.
            for (int c = 0; c < 9; ++c) this.m_38897_(new Slot(playerInv, c, startX + c * 18, startY + 58) {
                @Override public boolean m_6659_() { return activeTab == 1 || activeTab == 4; }
            });
        }

        /**
         * Moves the shift-clicked stack. From the two auction slots it goes into the player
         * inventory, filled from the end so the hotbar fills first. From the inventory it goes to
         * the sell slot on tab 1 or the devInv slot on tab 4. Returning EMPTY tells the caller
         * nothing more can move, which ends its repeat loop.
         */
        @Override 
        public ItemStack m_7648_(Player player, int index) {
            ItemStack itemstack = ItemStack.f_41583_;
            Slot slot = this.f_38839_.get(index);
            if (slot != null && slot.m_6657_()) {
                ItemStack stack = slot.m_7993_(); itemstack = stack.m_41777_();
                // End indices are exclusive, so 2 to 38 covers the whole player inventory and 0 to
                // 1 only the sell slot. The move checks mayPlace, so blacklisted items stay where
                // they are on tab 1.
                if (index < 2) { if (!this.m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_; }
                else if (activeTab == 1) { if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_; }
                else if (activeTab == 4) { if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_; }
                else return ItemStack.f_41583_;

                if (stack.m_41619_()) { slot.m_5852_(ItemStack.f_41583_); } else { slot.m_6654_(); }
                // If no items moved, returning EMPTY stops the shift-click loop from retrying the
                // same stack.
                if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
                slot.m_142406_(player, stack);
            }
            return itemstack;
        }

        /**
         * Always valid, so the menu stays open whatever the player's distance from the auctioneer.
         */
        @Override public boolean m_6875_(Player player) { return true; }
        
        @Override 
        public void m_6877_(Player player) { 
            super.m_6877_(player); 
            // Anything left in either one-slot container goes back to the player, so items placed
            // there but never listed are not lost.
            this.m_150411_(player, sellInv); 
            this.m_150411_(player, devInv); 
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                sp.m_6330_(HearthandhoardModSounds.AH_BYE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }
}

/*
 * Provides the bank container menus: a full bank menu with 90 bank slots over a scrolling proxy
 * container plus the player's inventory, an empty creative bank menu, and a slot type that hides
 * bank rows outside the unlocked range. Bank slots read the menu's row offset and unlocked row
 * count on every check, so changing either changes which slots can be used without adding slots
 * again. Clicks on bank slots and closing the menu mark the world's bank saved data dirty on the
 * server, so edits get saved. Shift-clicks move stacks between the bank and the inventory and play
 * a sound for each direction.
 */
package me.cryo.hearthandhoard.features.bank;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public class BankMenus {
    public static class BankSlot extends Slot {
        private final BankMenu menu;
        /**
         * Index of this slot in the proxy, 0 to 89, row by row with 15 slots per row.
         */
        private final int baseIndex;

        public BankSlot(BankMenu menu, Container inv, int baseIndex, int x, int y) {
            super(inv, baseIndex, x, y); 
            this.menu = menu; 
            this.baseIndex = baseIndex;
        }
        /**
		 * @return True if the current slot is active within the scrolling view
		 */
        @Override 
        public boolean m_6659_() {
            // Turns the slot into a visible row plus the scroll offset. Example: baseIndex 47
            // gives row 3; with offsetRow 2 that is row 5, and with unlockedRows 5 the check 5 < 5
            // fails, so the slot is inactive. It compares against the menu's own unlockedRows, not
            // the account's.
            int row = (baseIndex / 15) + menu.proxy.offsetRow;
            return row < menu.unlockedRows;
        }

        /**
         * Placing and taking both follow the active check, so hidden or locked slots can be
         * neither filled nor emptied by hand.
         */
        @Override public boolean m_5857_(ItemStack stack) { return m_6659_(); }
        @Override public boolean m_8010_(Player playerIn) { return m_6659_(); }
    }

    public static class CreativeBankMenu extends AbstractContainerMenu {
        /**
         * Has no slots; the registered menu type is looked up at construction.
         */
        public CreativeBankMenu(int id, Inventory inv) { super(BankFeature.CREATIVE_BANK_MENU.get(), id); }
        /**
         * Shift-click moves nothing.
         */
        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
        @Override public boolean m_6875_(Player player) { return true; }
    }

    public static class BankMenu extends AbstractContainerMenu {
        public BankData.BankAccount account; 
        public BankData.BankProxyContainer proxy; 
        public boolean isAdminView; 
        public String targetName; 
        public boolean openedFromBlock; 
        public int unlockedRows;
        public long storedMoney;

        /**
         * Client-side constructor that reads fields in the order the banker writes them when
         * opening the screen.
         */
        public BankMenu(int id, Inventory playerInv, FriendlyByteBuf buf) { 
            // The account here is a new one built only from the owner UUID, not the server's
            // stored account.
            this(id, playerInv, new BankData.BankAccount(buf.m_130259_()), buf.readBoolean(), buf.m_130277_(), buf.readBoolean()); 
            // Replaces the rows and money that the other constructor copied from that new account
            // with the values sent by the server.
            this.unlockedRows = buf.readInt(); 
            this.storedMoney = buf.readLong(); 
        }

        public BankMenu(int id, Inventory playerInv, BankData.BankAccount account, boolean isAdminView, String targetName, boolean openedFromBlock) {
            super(BankFeature.BANK_MENU.get(), id); 
            this.account = account; 
            // Bank slots index into this proxy, which wraps the account.
            this.proxy = new BankData.BankProxyContainer(account); 
            this.isAdminView = isAdminView; 
            this.targetName = targetName; 
            this.openedFromBlock = openedFromBlock;
            this.unlockedRows = account.unlockedRows; // Sync account value to local menu state
            this.storedMoney = account.storedMoney;
            
            // Register 90 Bank Slots (Always registered, handled by the slot's active check)
            int startX = 10; int startY = 20;
            // Menu slots 0 to 89. Example: proxy index 16 is row 1, column 1, placed at x 28, y
            // 38.
            for(int row = 0; row < 6; ++row) for(int col = 0; col < 15; ++col) {
                this.m_38897_(new BankSlot(this, proxy, col + row * 15, startX + col * 18, startY + row * 18));
            }
            // Player Inventory
            int pStartX = 64; int pStartY = 145;
            // Menu slots 90 to 116 map to player inventory indices 9 to 35, the main inventory.
            for(int row = 0; row < 3; ++row) for(int col = 0; col < 9; ++col) this.m_38897_(new Slot(playerInv, col + row * 9 + 9, pStartX + col * 18, pStartY + row * 18));
            // Menu slots 117 to 125 map to the hotbar, indices 0 to 8, drawn 58 pixels below the
            // top of the main inventory.
            for(int col = 0; col < 9; ++col) this.m_38897_(new Slot(playerInv, col, pStartX + col * 18, pStartY + 58));
        }

        /**
         * Sends the account's current rows and money, with this menu's target name, to this player
         * alone.
         */
        public void syncToClient(ServerPlayer player) { 
            HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), 
            new BankPackets.S2CBankSyncPacket(account.unlockedRows, account.storedMoney, this.targetName)); 
        }

        @Override
        public void m_150399_(int slotId, int dragType, ClickType clickTypeIn, Player player) {
            // Track item before click
            ItemStack before = slotId >= 0 && slotId < this.f_38839_.size() ? this.f_38839_.get(slotId).m_7993_().m_41777_() : ItemStack.f_41583_;
            
            super.m_150399_(slotId, dragType, clickTypeIn, player);
            
            // If we clicked in a bank slot, ensure the world persistence is notified
            if (slotId >= 0 && slotId < 90) {
                ItemStack after = this.f_38839_.get(slotId).m_7993_();
                
                // Simple check to see if an item was added, removed or swapped
                if (before.m_41619_() && !after.m_41619_()) {
                    // Item added
                    if (!player.m_9236_().f_46443_) {
                        BankData.BankSavedData.get(player.m_20194_()).m_77762_();
                    }
                } else if (!before.m_41619_() && after.m_41619_()) {
                    // Item removed
                    if (!player.m_9236_().f_46443_) {
                        BankData.BankSavedData.get(player.m_20194_()).m_77762_();
                    }
                } else if (!ItemStack.m_41728_(before, after)) {
                    // Item swapped
                    if (!player.m_9236_().f_46443_) {
                        BankData.BankSavedData.get(player.m_20194_()).m_77762_();
                    }
                }
            }
        }

        /**
		 * Overridden to handle shift clicking between the bank and inventory.
		 */
        @Override
        public ItemStack m_7648_(Player player, int index) {
            ItemStack itemstack = ItemStack.f_41583_; 
            Slot slot = this.f_38839_.get(index);
            // Empty slots have nothing to move, so the empty result is returned.
            if (slot != null && slot.m_6657_()) {
                ItemStack stack = slot.m_7993_(); 
                itemstack = stack.m_41777_();
                
                // Track if moving TO the bank
                boolean toBank = index >= 90;

                // Fills the player slots from the end, because of the reverse flag, so the last
                // hotbar slot is tried first.
                if (index < 90) { // Bank -> Player
                    if (!this.m_38903_(stack, 90, this.f_38839_.size(), true)) return ItemStack.f_41583_;
                } else { // Player -> Bank
                    // Fills bank slots from index 0 upward.
                    if (!this.m_38903_(stack, 0, 90, false)) return ItemStack.f_41583_;
                }

                // Clears the slot if the whole stack moved; otherwise marks it changed.
                if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
                // Returning empty when nothing moved stops the caller from trying the same move
                // again.
                if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;

                // The take callback runs only after at least part of the stack moved.
                slot.m_142406_(player, stack);
                // Sounds come from the server alone and are played to the acting player.
                if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer sp) {
                    if (toBank) sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_PUT_ITEM.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
                    else sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_TAKE_ITEM.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
                }
            }
            // Returns a copy of the stack as it was before the move.
            return itemstack;
        }

        /**
         * The menu stays open however far the player moves.
         */
        @Override public boolean m_6875_(Player player) { return true; }

        @Override
        public void m_6877_(Player player) { 
            super.m_6877_(player); 
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) { 
                // Only menus opened with openedFromBlock true play the close sound; the banker's
                // menu closes silently.
                if (this.openedFromBlock) sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_CLOSE.get(), SoundSource.BLOCKS, 1.0F, 1.0F); 
                // Marks the saved data dirty on every server-side close, even if nothing changed.
                BankData.BankSavedData.get(player.m_20194_()).m_77762_();
            } 
        }
    }
}

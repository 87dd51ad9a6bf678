/*
 * Provides the two vendor menus. The admin menu carries the vendor UUID and a whole VendorConfig,
 * and the player menu carries the UUID and a voice preset. Each menu has a buffer constructor for
 * the client that reads values in the order CustomVendorEntity writes them, and a constructor that
 * takes the values directly. Both lay out one single-slot container followed by 36 player
 * inventory slots, return an empty stack for slot transfers, and pass their container to m_150411_
 * when closed. The player menu also plays the vendor's goodbye line and a close sound.
 */
package me.cryo.hearthandhoard.features.vendor;

import java.util.UUID;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class VendorMenus {

    public static class VendorAdminMenu extends AbstractContainerMenu {
        /**
         * A one-slot container owned by this menu and not saved by this class. Its contents exist
         * only while the menu is open.
         */
        public final Container tradeInv = new SimpleContainer(1);
        public UUID vendorId;

        public VendorData.VendorConfig config;
        /**
         * While this is true, the trade slot reports itself inactive. Nothing in this class sets
         * it.
         */
        public boolean showImportMenu = false;

        public VendorAdminMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
            super(VendorFeature.VENDOR_ADMIN_MENU.get(), id);
            this.vendorId = buf.m_130259_();
            // The client builds a fresh config for the UUID and fills it from the server's NBT, so
            // it works on its own copy. The server constructor keeps the config object it is
            // given.
            this.config = new VendorData.VendorConfig(this.vendorId);
            this.config.fromNBT(buf.m_130260_());
            setupSlots(playerInv);
        }

        public VendorAdminMenu(int id, Inventory playerInv, UUID vendorId, VendorData.VendorConfig config) {
            super(VendorFeature.VENDOR_ADMIN_MENU.get(), id);
            this.vendorId = vendorId;
            this.config = config;
            setupSlots(playerInv);
        }

        private void setupSlots(Inventory playerInv) {
            // Menu slot 0 is the trade slot at (8, 90), and the override hides it while
            // showImportMenu is set.
            this.m_38897_(new Slot(this.tradeInv, 0, 8, 90) {
                @Override
                public boolean m_6659_() {
                    return !showImportMenu;
                }
            });

            int startX = 79;
            int startY = 174;

            // Menu slots 1–27 map to player indices 9–35 in rows of nine, 18 pixels apart,
            // starting at (79, 174). Example: row 1, column 2 is index 2 + 9 + 9 = 20, at (115,
            // 192). Menu slots 28–36 are player indices 0–8 at y 232.
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 9; c++) {
                    this.m_38897_(new Slot(playerInv, c + r * 9 + 9, startX + c * 18, startY + r * 18));
                }
            }
            for (int c = 0; c < 9; c++) {
                this.m_38897_(new Slot(playerInv, c, startX + c * 18, 232));
            }
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            // Shift-click transfers move nothing in this menu.
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            // There is no distance or entity check, so the menu stays valid for as long as it is
            // open.
            return true;
        }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            this.m_150411_(player, tradeInv);
        }
    }

    public static class VendorPlayerMenu extends AbstractContainerMenu {
        /**
         * The sell slot is menu slot 0, at (252, 145) in the constructor. The same 36 inventory
         * slots follow as in the admin menu, but starting at x 69.
         */
        public final Container sellInv = new SimpleContainer(1);
        public UUID vendorId;
        public String voicePreset;
        public final Inventory playerInv;

        public VendorPlayerMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
            this(id, playerInv, buf.m_130259_(), buf.m_130277_());
        }

        public VendorPlayerMenu(int id, Inventory playerInv, UUID vendorId, String voicePreset) {
            super(VendorFeature.VENDOR_PLAYER_MENU.get(), id);
            this.vendorId = vendorId;
            this.voicePreset = (voicePreset == null || voicePreset.isEmpty()) ? "human" : voicePreset; // Fallback
            this.playerInv = playerInv;

            this.m_38897_(new Slot(sellInv, 0, 252, 145));

            int startX = 69;
            int startY = 174;
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 9; c++) {
                    this.m_38897_(new Slot(playerInv, c + r * 9 + 9, startX + c * 18, startY + r * 18));
                }
            }
            for (int c = 0; c < 9; c++) {
                this.m_38897_(new Slot(playerInv, c, startX + c * 18, 232));
            }
        }

        /**
         * Null or empty input is ignored, so voicePreset keeps a non-empty value after
         * construction.
         */
        public void updatePreset(String preset) {
            if (preset != null && !preset.isEmpty()) {
                this.voicePreset = preset;
            }
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            this.m_150411_(player, sellInv);

            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                // The vendor is looked up by UUID through m_284548_(). If no CustomVendorEntity is
                // found, no goodbye plays, but the close sound below still does.
                Entity e = sp.m_284548_().m_8791_(this.vendorId);
                if (e instanceof VendorEntities.CustomVendorEntity vendor) {
                    VendorData.VendorSavedData data = VendorData.VendorSavedData.get(sp.m_20194_());
                    // The goodbye uses the stored config's preset and prefix flag rather than this
                    // menu's voicePreset field.
                    VendorData.VendorConfig config = data.getVendor(this.vendorId);
                    vendor.playVoiceLine(config.voicePreset, "bye", config.useVendorPrefix);
                }
                sp.m_6330_(HearthandhoardModSounds.UI_CLOSE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }
    }
}

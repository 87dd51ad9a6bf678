/*
 * Provides two Container views that let an admin's chest menu edit another player's items. The
 * online view forwards each slot to the target's live inventory and pads the grid to 54 slots with
 * a local buffer, whose contents go to the viewer on close. The offline view copies the inventory
 * or ender chest list out of the player's saved .dat file when it is built, then on close writes
 * that list back to the same file, keeping the previous file as a .dat_old backup.
 */
package me.cryo.hearthandhoard.features.essentials;

import com.mojang.authlib.GameProfile;

import java.io.File;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class InvSeeContainers {
    /**
     * Conteneur pour voir l'inventaire d'un joueur en ligne
     */
    public static class InvSeeContainer implements Container {
        private final ServerPlayer target;
        /**
         * No items are copied here: every read and write for slots below 41 goes straight to the
         * target's Inventory, so the target's items change as soon as the admin moves them.
         */
        private final Inventory inv;
        /**
         * Thirteen padding slots complete the six-row grid, since 41 + 13 = 54 = 6 rows of 9.
         * Items placed here belong to no player until the view closes.
         */
        private final NonNullList<ItemStack> dummySlots = NonNullList.m_122780_(13, ItemStack.f_41583_);

        public InvSeeContainer(ServerPlayer target) {
            this.target = target;
            this.inv = target.m_150109_();
        }

        @Override public int m_6643_() { return 41 + 13; }
        @Override public boolean m_7983_() { return inv.m_7983_(); }
        /**
         * Slots 0 to 40 index the target's inventory directly; higher slots are shifted down by
         * 41, so slot 45 maps to dummySlots index 4.
         */
        @Override public ItemStack m_8020_(int slot) { return slot < 41 ? inv.m_8020_(slot) : dummySlots.get(slot - 41); }
        @Override public ItemStack m_7407_(int slot, int count) { return slot < 41 ? inv.m_7407_(slot, count) : ContainerHelper.m_18969_(dummySlots, slot - 41, count); }
        @Override public ItemStack m_8016_(int slot) { return slot < 41 ? inv.m_8016_(slot) : ContainerHelper.m_18966_(dummySlots, slot - 41); }
        @Override public void m_6836_(int slot, ItemStack stack) { if (slot < 41) inv.m_6836_(slot, stack); else dummySlots.set(slot - 41, stack); }
        @Override public void m_6596_() { inv.m_6596_(); target.f_36095_.m_38946_(); }
        @Override public boolean m_6542_(Player player) { return target.m_6084_(); }
        @Override public void m_6211_() { inv.m_6211_(); }

        @Override
        public void m_5785_(Player player) {
            // On close, any item left in a padding slot is given to the viewer, or dropped if the
            // viewer's inventory has no room, so it is not lost along with this object.
            for (ItemStack s : dummySlots) if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    /**
     * Conteneur pour voir l'inventaire/enderchest d'un joueur hors ligne
     * Modifie les données du joueur et les sauvegarde à la fermeture
     */
    public static class OfflineInvSeeContainer extends SimpleContainer {
        private final MinecraftServer server;
        private final GameProfile profile;
        private final boolean isEnderChest;
        /**
         * Stays false unless load found and parsed the file; callers must check it before opening
         * a menu.
         */
        private boolean valid = false;

        public OfflineInvSeeContainer(MinecraftServer server, GameProfile profile, boolean isEnderChest) {
            // Size 27 for an ender chest or 54 for the inventory, which covers slots 0 to 40 plus
            // 13 spare ones.
            super(isEnderChest ? 27 : 54);
            this.server = server;
            this.profile = profile;
            this.isEnderChest = isEnderChest;
            // load runs last so that server, profile and isEnderChest are already set when it
            // reads them.
            this.load();
        }

        public boolean isValid() { return valid; }

        private void load() {
            try {
                // The file is named after the profile UUID plus .dat, inside the folder given by
                // LevelResource.f_78176_.
                File dir = server.m_129843_(LevelResource.f_78176_).toFile();
                File file = new File(dir, profile.getId().toString() + ".dat");
                if (file.exists()) {
                    CompoundTag tag = NbtIo.m_128937_(file);
                    String listName = isEnderChest ? "EnderItems" : "Inventory";

                    if (tag.m_128441_(listName)) {
                        ListTag list = tag.m_128437_(listName, 10);
                        for(int i = 0; i < list.size(); ++i) {
                            CompoundTag itemTag = list.m_128728_(i);
                            // Slot is stored as a signed byte, so masking with 255 restores values
                            // above 127: a stored -106 becomes 150, the offhand slot.
                            int slot = itemTag.m_128445_("Slot") & 255;

                            if (!isEnderChest) {
                                // Armure (100-103) et main secondaire (150) ramenées aux emplacements 36-40
                                if (slot >= 100 && slot < 104) slot = slot - 64;
                                else if (slot == 150) slot = 40;
                            }

                            // Entries whose slot is still out of range after mapping are left out
                            // of the view, and so are missing from the file after the next save.
                            if (!isEnderChest && slot >= 0 && slot <= 40) {
                                this.m_6836_(slot, ItemStack.m_41712_(itemTag));
                            } else if (isEnderChest && slot >= 0 && slot < 27) {
                                this.m_6836_(slot, ItemStack.m_41712_(itemTag));
                            }
                        }
                    }
                    // Set even when the list key is absent, so an existing file with no items
                    // opens as an empty view.
                    valid = true;
                }
            } catch (Exception e) {
                // A read error leaves valid false, which the invsee command reports to the admin.
                e.printStackTrace();
            }
        }

        @Override
        public void m_5785_(Player player) {
            super.m_5785_(player);
            // Items placed in the extra slots 41 to 53 go back to the admin, as in the online view,
            // since the player's data has no place for them.
            if (!isEnderChest) for (int i = 41; i < 54; i++) { ItemStack s = this.m_8016_(i); if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false); }
            save(); // Envoie sur le disque
        }

        private void save() {
            try {
                File dir = server.m_129843_(LevelResource.f_78176_).toFile();
                File file = new File(dir, profile.getId().toString() + ".dat");
                // Without an existing file nothing is written; save never creates a player file.
                if (!file.exists()) return;

                // The file is read again at save time, so every other key keeps its on-disk value
                // and only the one item list is replaced.
                CompoundTag tag = NbtIo.m_128937_(file);
                String listName = isEnderChest ? "EnderItems" : "Inventory";
                ListTag list = new ListTag();

                for (int i = 0; i < this.m_6643_(); ++i) {
                    ItemStack stack = this.m_8020_(i);
                    if (!stack.m_41619_()) {
                        CompoundTag itemTag = new CompoundTag();
                        // Emplacements 36-40 réécrits au format du joueur (armure 100-103, main secondaire 150)
                        int savedSlot = i;
                        // Slots 36 to 39 are saved as 100 to 103, which reverses the shift of 64
                        // applied during loading. Slots 41 to 53 are emptied when the view closes.
                        if (!isEnderChest && i >= 36 && i < 40) savedSlot = i + 64;
                        else if (!isEnderChest && i == 40) savedSlot = 150;
                        // Offhand slot 150 becomes the byte -106, which the & 255 in load turns
                        // back into 150.
                        itemTag.m_128344_("Slot", (byte)savedSlot);
                        stack.m_41739_(itemTag);
                        list.add(itemTag);
                    }
                }
                tag.m_128365_(listName, list);

                // The new data goes to a temporary file in the same folder first. The current file
                // then becomes .dat_old, replacing any older backup, and the temporary file takes
                // the original name.
                File tempFile = File.createTempFile(profile.getId().toString(), ".dat", dir);
                NbtIo.m_128944_(tag, tempFile);
                File backupFile = new File(dir, profile.getId().toString() + ".dat_old");
                if (backupFile.exists()) backupFile.delete();
                file.renameTo(backupFile);
                tempFile.renameTo(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Holds the bank's server-side state and its row pricing. BankSavedData maps player UUIDs to
 * BankAccount containers of 1500 slots, stores them in the overworld's data storage, and creates
 * accounts on first lookup. BankProxyContainer lets a menu page through an account by shifting
 * every slot index by offsetRow rows of 15. getRowCost gives the price of the next row as a tiered
 * base value scaled by the config multiplier.
 */
package me.cryo.hearthandhoard.features.bank;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class BankData {

    /**
     * The tier is chosen by the current row count; for example, 4 rows → 1000, 5 → 10000, 13 →
     * 250000 and 14 → 500000, each then multiplied by the config value.
     */
    public static int getRowCost(int currentRows) {
        int base = 0;
        if (currentRows <= 4) {
            base = 1000;
        } else if (currentRows <= 6) {
            base = 10000;
        } else if (currentRows <= 8) {
            base = 50000;
        } else if (currentRows <= 10) {
            base = 100000;
        } else if (currentRows <= 12) {
            base = 250000;
        } else {
            // Above 12 rows, the price rises by 250000 every two rows; integer division makes 13
            // and 14 rows differ only because (14-12)/2 = 1.
            int step = (currentRows - 12) / 2;
            base = 250000 + (step * 250000);
        }

        double mult = HAHConfig.BANK_UPGRADE_COST_MULTIPLIER.get();
        // The cast truncates, so 1000 × 1.25 gives 1250; a double beyond the int range casts to
        // Integer.MAX_VALUE.
        return (int) (base * mult);
    }

    public static class BankAccount extends SimpleContainer {
        public UUID owner;
        public long storedMoney = 0;
        public int unlockedRows;

        public BankAccount(UUID owner) {
            // There are 1500 slots, which is 100 rows of 15; unlockedRows limits how many of them
            // the menus expose.
            super(1500);
            this.owner = owner;
            this.unlockedRows = HAHConfig.BANK_BASE_ROWS.get();
        }

        /**
         * Saves only the non-empty stacks, each tagged with a short "Slot" index. Owner, money and
         * rows are written separately by BankSavedData.
         */
        public CompoundTag saveToTag() {
            CompoundTag tag = new CompoundTag();
            ListTag list = new ListTag();
            for (int i = 0; i < this.m_6643_(); ++i) {
                ItemStack stack = this.m_8020_(i);
                if (!stack.m_41619_()) {
                    CompoundTag itemTag = new CompoundTag();
                    itemTag.m_128376_("Slot", (short)i);
                    stack.m_41739_(itemTag);
                    list.add(itemTag);
                }
            }
            tag.m_128365_("Items", list);
            return tag;
        }

        public void loadFromTag(CompoundTag tag) {
            // The container is cleared first, so slots absent from the tag end up empty rather
            // than keeping old stacks.
            this.m_6211_();
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); ++i) {
                CompoundTag itemTag = list.m_128728_(i);
                int slot = itemTag.m_128448_("Slot");
                this.m_6836_(slot, ItemStack.m_41712_(itemTag));
            }
        }
    }

    // Exposes a 90-slot (6 rows of 15) window into the bank, shifted by offsetRow rows
    public static class BankProxyContainer implements Container {
        private final BankAccount realBank;
        public int offsetRow = 0;

        public BankProxyContainer(BankAccount realBank) {
            this.realBank = realBank;
        }

        @Override public int m_6643_() { return 90; }
        @Override public boolean m_7983_() {
            for(int i = 0; i < this.m_6643_(); i++) if(!this.m_8020_(i).m_41619_()) return false;
            return true;
        }
        /**
         * Every index maps to index + offsetRow×15; for example, with offsetRow 2, proxy slot 0 is
         * real slot 30 and slot 89 is real slot 119.
         */
        @Override public ItemStack m_8020_(int index) { return realBank.m_8020_(index + (offsetRow * 15)); }
        @Override public ItemStack m_7407_(int index, int count) { return realBank.m_7407_(index + (offsetRow * 15), count); }
        @Override public ItemStack m_8016_(int index) { return realBank.m_8016_(index + (offsetRow * 15)); }
        @Override public void m_6836_(int index, ItemStack stack) { realBank.m_6836_(index + (offsetRow * 15), stack); }
        @Override public void m_6596_() { realBank.m_6596_(); }
        @Override public boolean m_6542_(Player player) { return realBank.m_6542_(player); }
        /**
         * Clearing the proxy deliberately does nothing, so clearing the menu's container cannot
         * wipe the underlying account.
         */
        @Override public void m_6211_() {}
    }

    public static class BankSavedData extends SavedData {
        private final Map<UUID, BankAccount> accounts = new HashMap<>();

        public static BankSavedData get(MinecraftServer server) {
            DimensionDataStorage storage = server.m_129783_().m_8895_();
            // The data is always stored in the overworld's storage under a single name, so all
            // dimensions share one bank.
            return storage.m_164861_(BankSavedData::load, BankSavedData::new, "hearthandhoard_bank");
        }

        public BankAccount getAccount(UUID playerUUID) {
            // The data is marked dirty only when a new account is created; later edits to an
            // existing account do not mark it here.
            return accounts.computeIfAbsent(playerUUID, uuid -> {
                this.m_77762_();
                return new BankAccount(uuid);
            });
        }

        public static BankSavedData load(CompoundTag tag) {
            BankSavedData data = new BankSavedData();
            ListTag list = tag.m_128437_("Accounts", 10);
            for (int i = 0; i < list.size(); ++i) {
                CompoundTag accTag = list.m_128728_(i);
                UUID owner = accTag.m_128342_("Owner");
                BankAccount acc = new BankAccount(owner);
                acc.loadFromTag(accTag.m_128469_("Items"));
                acc.storedMoney = accTag.m_128454_("Money");

                // A missing or too-small "Rows" value reads as less than 2 and is raised to 2, so
                // every loaded account has at least 2 rows.
                acc.unlockedRows = accTag.m_128451_("Rows");
                if (acc.unlockedRows < 2) acc.unlockedRows = 2;

                data.accounts.put(owner, acc);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<UUID, BankAccount> entry : accounts.entrySet()) {
                CompoundTag accTag = new CompoundTag();
                accTag.m_128362_("Owner", entry.getKey());
                accTag.m_128365_("Items", entry.getValue().saveToTag());
                accTag.m_128356_("Money", entry.getValue().storedMoney);
                accTag.m_128405_("Rows", entry.getValue().unlockedRows);
                list.add(accTag);
            }
            tag.m_128365_("Accounts", list);
            return tag;
        }
    }
}

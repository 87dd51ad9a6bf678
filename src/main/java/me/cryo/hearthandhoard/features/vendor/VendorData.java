/*
 * Holds per-vendor settings, their trade offers and each player's buyback list, and keeps them as
 * world saved data. TradeOffer and VendorConfig each convert themselves to NBT and back.
 * VendorSavedData nests them under the Vendors, Buybacks and Exports keys, and also records the
 * last game day on which stock was refilled. tick must be called regularly for the daily restock
 * to happen, and addBuyback and tick mark the data dirty so that it is written on save.
 */
package me.cryo.hearthandhoard.features.vendor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class VendorData {

    /**
     * One line of a vendor's stock: the stack sold, its price and its stock counts. tick never
     * refills an offer whose maxStock is zero or less, such as the -1 default that presets use.
     */
    public static class TradeOffer {
        public ItemStack stack;
        public int price;
        public int maxStock;
        public int currentStock;

        public TradeOffer(ItemStack stack, int price, int maxStock, int currentStock) {
            this.stack = stack;
            this.price = price;
            this.maxStock = maxStock;
            this.currentStock = currentStock;
        }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            // The stack is nested as its own compound under Item, and fromNBT reads the same four
            // keys back.
            tag.m_128365_("Item", this.stack.m_41739_(new CompoundTag()));
            tag.m_128405_("Price", this.price);
            tag.m_128405_("MaxStock", this.maxStock);
            tag.m_128405_("CurrentStock", this.currentStock);
            return tag;
        }

        public static TradeOffer fromNBT(CompoundTag tag) {
            return new TradeOffer(
                    ItemStack.m_41712_(tag.m_128469_("Item")),
                    tag.m_128451_("Price"),
                    tag.m_128451_("MaxStock"),
                    tag.m_128451_("CurrentStock")
            );
        }
    }

    public static class VendorConfig {
        public UUID vendorId;
        /**
         * Defaults for a new vendor. toNBT and fromNBT fall back to these same values when a
         * string is null, missing or empty.
         */
        public String name = "Marchand";
        public String voicePreset = "human";
        public String model = "player";
        public String skinUrl = "";

        public boolean canRepair = true;
        public boolean useVendorPrefix = true;
        public List<TradeOffer> offers = new ArrayList<>();

        public VendorConfig(UUID id) { this.vendorId = id; }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            // Null strings are replaced, so the tag always holds all four string keys.
            tag.m_128359_("Name", this.name != null ? this.name : "Marchand");
            tag.m_128359_("VoicePreset", this.voicePreset != null ? this.voicePreset : "human");
            tag.m_128359_("Model", this.model != null ? this.model : "player");
            tag.m_128359_("SkinUrl", this.skinUrl != null ? this.skinUrl : "");
            tag.m_128379_("CanRepair", this.canRepair);
            tag.m_128379_("UseVendorPrefix", this.useVendorPrefix);

            ListTag list = new ListTag();
            for (TradeOffer offer : offers) list.add(offer.toNBT());
            tag.m_128365_("Offers", list);
            return tag;
        }

        public void fromNBT(CompoundTag tag) {
            this.name = tag.m_128461_("Name");
            this.voicePreset = tag.m_128461_("VoicePreset");


            // An empty stored name or voice falls back to the field defaults.
            if (this.name.isEmpty()) this.name = "Marchand";
            if (this.voicePreset.isEmpty()) this.voicePreset = "human";

            // Model and skin are checked for the key first. An empty stored model still falls back
            // to player, but an empty skin URL is kept.
            this.model = tag.m_128441_("Model") ? tag.m_128461_("Model") : "player";
            this.skinUrl = tag.m_128441_("SkinUrl") ? tag.m_128461_("SkinUrl") : "";

            if (this.model.isEmpty()) this.model = "player";

            // Both booleans default to true when the key is absent, matching the field defaults.
            if (tag.m_128441_("CanRepair")) {
                this.canRepair = tag.m_128471_("CanRepair");
            } else {
                this.canRepair = true;
            }

            if (tag.m_128441_("UseVendorPrefix")) {
                this.useVendorPrefix = tag.m_128471_("UseVendorPrefix");
            } else {
                this.useVendorPrefix = true;
            }

            // Clearing first means fromNBT replaces the offer list instead of appending to it when
            // it is called on a config that is already in use.
            this.offers.clear();
            if (tag.m_128441_("Offers")) {
                // Type 10 asks for a list of compound tags.
                ListTag list = tag.m_128437_("Offers", 10);
                for (int i = 0; i < list.size(); i++) {
                    this.offers.add(TradeOffer.fromNBT(list.m_128728_(i)));
                }
            }
        }
    }

    public static class VendorSavedData extends SavedData {
        /**
         * vendors is keyed by vendor UUID. playerBuybacks is keyed by player UUID, with the newest
         * item first in each list.
         */
        public Map<UUID, VendorConfig> vendors = new HashMap<>();
        public Map<UUID, List<ItemStack>> playerBuybacks = new HashMap<>();

        /**
         * Stored and written back as raw tags; nothing in this class reads their content.
         */
        public Map<String, CompoundTag> exportedPresets = new HashMap<>();

        /**
         * The game day (day time divided by 24000) on which tick last refilled stock. Because it
         * starts at 0, the first refill happens on day 1.
         */
        public long lastRestockDay = 0;

        /**
         * Loads or creates the instance stored under the name hearthandhoard_vendors. load runs
         * when saved data exists, and the constructor runs otherwise.
         */
        public static VendorSavedData get(MinecraftServer server) {
            return server.m_129783_().m_8895_().m_164861_(
                    VendorSavedData::load,
                    VendorSavedData::new,
                    "hearthandhoard_vendors"
            );
        }

        public VendorConfig getVendor(UUID id) {
            // Creates and stores a default config for an unknown id, so callers never receive
            // null.
            return vendors.computeIfAbsent(id, VendorConfig::new);
        }

        public List<ItemStack> getBuybacks(UUID playerId) {
            return playerBuybacks.computeIfAbsent(playerId, k -> new ArrayList<>());
        }

        public void addBuyback(UUID playerId, ItemStack stack) {
            // Empty stacks are ignored. A copy is inserted at index 0, so the list runs newest
            // first and later changes to the caller's stack do not reach the buyback.
            if (stack.m_41619_()) return;
            List<ItemStack> list = getBuybacks(playerId);
            list.add(0, stack.m_41777_());

            int maxBuybacks = HAHConfig.VENDOR_MAX_BUYBACK_ITEMS.get();
            // Trims the oldest entries. With a limit of 5 and six items, subList(5, 6) is cleared,
            // leaving the five newest.
            if (list.size() > maxBuybacks) list.subList(maxBuybacks, list.size()).clear();

            m_77762_();
        }

        public void tick(MinecraftServer server) {
            // Whole days from day time; for example, 48500 / 24000 gives day 2.
            long currentDay = server.m_129783_().m_46468_() / 24000L;
            // The test is strictly greater, so several calls on the same day refill only once. If
            // time is set back, no refill happens until the day passes lastRestockDay again.
            if (currentDay > this.lastRestockDay) {
                this.lastRestockDay = currentDay;
                // Remonter le stock de tous les marchands à leur maximum
                for (VendorConfig config : vendors.values()) {
                    for (TradeOffer offer : config.offers) {
                        // Offers whose maxStock is 0 or less keep their current stock.
                        if (offer.maxStock > 0) offer.currentStock = offer.maxStock;
                    }
                }
                m_77762_();
            }
        }

        /**
         * Vendor and buyback keys must be UUID strings, because UUID.fromString throws on anything
         * else.
         */
        public static VendorSavedData load(CompoundTag tag) {
            VendorSavedData data = new VendorSavedData();
            data.lastRestockDay = tag.m_128454_("LastRestock");
            CompoundTag vendorsTag = tag.m_128469_("Vendors");
            for (String key : vendorsTag.m_128431_()) {
                VendorConfig config = new VendorConfig(UUID.fromString(key));
                config.fromNBT(vendorsTag.m_128469_(key));
                data.vendors.put(config.vendorId, config);
            }
            CompoundTag buybacksTag = tag.m_128469_("Buybacks");
            for (String key : buybacksTag.m_128431_()) {
                ListTag list = buybacksTag.m_128437_(key, 10);
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) items.add(ItemStack.m_41712_(list.m_128728_(i)));
                data.playerBuybacks.put(UUID.fromString(key), items);
            }
            // Exports is optional, so data saved without that key loads with no exported presets.
            if (tag.m_128441_("Exports")) {
                CompoundTag exportsTag = tag.m_128469_("Exports");
                for (String key : exportsTag.m_128431_()) {
                    data.exportedPresets.put(key, exportsTag.m_128469_(key));
                }
            }
            return data;
        }

        /**
         * Writes the same keys that load reads, so the data survives a save and reload.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("LastRestock", this.lastRestockDay);

            CompoundTag vendorsTag = new CompoundTag();
            for (VendorConfig config : vendors.values()) vendorsTag.m_128365_(config.vendorId.toString(), config.toNBT());
            tag.m_128365_("Vendors", vendorsTag);

            CompoundTag buybacksTag = new CompoundTag();
            for (Map.Entry<UUID, List<ItemStack>> entry : playerBuybacks.entrySet()) {
                ListTag list = new ListTag();
                // Each buyback stack is saved as its own compound in list order, so the
                // newest-first order survives a reload.
                for (ItemStack stack : entry.getValue()) list.add(stack.m_41739_(new CompoundTag()));
                buybacksTag.m_128365_(entry.getKey().toString(), list);
            }
            tag.m_128365_("Buybacks", buybacksTag);
            CompoundTag exportsTag = new CompoundTag();
            for (Map.Entry<String, CompoundTag> entry : exportedPresets.entrySet()) {
                exportsTag.m_128365_(entry.getKey(), entry.getValue());
            }
            tag.m_128365_("Exports", exportsTag);
            return tag;
        }
    }
}

/*
 * Holds the auction house's saved state and the helpers that turn items and money into display
 * text. AuctionListing carries one offer and converts itself to NBT for the save file and to a
 * network buffer for clients. AHSavedData keeps the open listings plus running sale statistics in
 * the overworld's saved-data storage. New offers enter through addListing, completed sales are
 * folded into the statistics by recordSale, and tick mails expired items back to their sellers
 * through the postal data. These three methods are synchronized on the saved-data instance and
 * mark it dirty when they change it.
 */
package me.cryo.hearthandhoard.features.ah;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.cryo.hearthandhoard.features.postal.PostalData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class AHData {
    
    /**
     * Returns the stack's display name. If that name still looks like an untranslated key starting
     * with item. or block., it builds a title-cased name from the registry path instead, so
     * diamond_sword becomes Diamond Sword. The namespace is dropped, and an item with no registry
     * key keeps the raw name.
     */
    public static String formatItemName(ItemStack stack) {
        String name = stack.m_41786_().getString();
        if (name.startsWith("item.") || name.startsWith("block.")) {
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (rl != null) {
                String path = rl.m_135815_().replace('_', ' ');
                return Arrays.stream(path.split(" "))
                        .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1))
                        .collect(Collectors.joining(" "));
            }
        }
        return name;
    }

    /**
     * Splits the amount into g (10000 each), s (100 each) and c, leaving out zero parts: 123456
     * gives 12g 34s 56c and 10005 gives 1g 5c. Zero and every negative amount end as 0c, because
     * Java's truncating division makes all three parts non-positive.
     */
    public static String formatMoney(int amount) {
        int g = amount / 10000;
        int s = (amount - g * 10000) / 100;
        int b = amount - g * 10000 - s * 100;
        StringBuilder sb = new StringBuilder();
        if (g > 0) sb.append(g).append("g ");
        if (s > 0) sb.append(s).append("s ");
        if (b > 0) sb.append(b).append("c");
        if (sb.length() == 0) return "0c";
        // trim removes the trailing space left when the c part is zero, as 10500 gives 1g 5s.
        return sb.toString().trim();
    }

    /**
     * One stack offered at a fixed price; expiresAt is a wall-clock time in milliseconds that tick
     * compares with System.currentTimeMillis.
     */
    public static class AuctionListing {
        /**
         * Every new instance draws a random id, and fromNBT and decode overwrite it with the
         * stored one.
         */
        public UUID id = UUID.randomUUID();
        public UUID sellerId;
        public String sellerName;
        public ItemStack stack;
        public int price;
        public long expiresAt;

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", id); tag.m_128362_("SellerId", sellerId); tag.m_128359_("SellerName", sellerName);
            // The item's own save keeps its count in a byte, so the full int count is stored
            // beside it as ExtendedCount and reapplied by fromNBT.
            CompoundTag itemTag = stack.m_41739_(new CompoundTag());
            itemTag.m_128405_("ExtendedCount", stack.m_41613_());
            tag.m_128365_("Item", itemTag); tag.m_128405_("Price", price); tag.m_128356_("ExpiresAt", expiresAt);
            return tag;
        }

        public static AuctionListing fromNBT(CompoundTag tag) {
            AuctionListing listing = new AuctionListing();
            listing.id = tag.m_128342_("Id"); listing.sellerId = tag.m_128342_("SellerId"); listing.sellerName = tag.m_128461_("SellerName");
            CompoundTag itemTag = tag.m_128469_("Item");
            listing.stack = ItemStack.m_41712_(itemTag);
            // A tag without ExtendedCount keeps whatever count the item tag itself held.
            if (itemTag.m_128441_("ExtendedCount")) listing.stack.m_41764_(itemTag.m_128451_("ExtendedCount"));
            listing.price = tag.m_128451_("Price"); listing.expiresAt = tag.m_128454_("ExpiresAt");
            return listing;
        }

        public void encode(FriendlyByteBuf buf) {
            // Field order must match decode exactly. The name is capped at 64 characters on both
            // sides, and the count goes out again as an int after the item, because the item
            // encoding carries only a byte count.
            buf.m_130077_(id); buf.m_130077_(sellerId); buf.m_130072_(sellerName, 64); buf.m_130055_(stack);
            buf.writeInt(stack.m_41613_()); buf.writeInt(price); buf.writeLong(expiresAt);
        }

        public static AuctionListing decode(FriendlyByteBuf buf) {
            AuctionListing listing = new AuctionListing();
            listing.id = buf.m_130259_(); listing.sellerId = buf.m_130259_(); listing.sellerName = buf.m_130136_(64);
            // The int read right after the item replaces the count the item arrived with.
            listing.stack = buf.m_130267_(); listing.stack.m_41764_(buf.readInt()); listing.price = buf.readInt();
            listing.expiresAt = buf.readLong();
            return listing;
        }
    }

    /**
     * Auction state shared by the whole server, stored once in the overworld. listings holds the
     * open offers, and the other fields are sale statistics kept up by recordSale.
     */
    public static class AHSavedData extends SavedData {
        public final List<AuctionListing> listings = new ArrayList<>();
        /**
         * Last sale price per item registry id, such as minecraft:diamond. A later sale overwrites
         * the earlier one.
         */
        public final Map<String, Integer> lastSoldPrices = new HashMap<>();
        
        /**
         * Total sale value keyed by seller name rather than UUID, so sellers who share a name also
         * share one total.
         */
        public final Map<String, Long> sellerVolumes = new HashMap<>();
        /**
         * Prices of the most recent sales, oldest first, held to 15 entries by recordSale.
         */
        public final List<Integer> recentSalesTrend = new ArrayList<>();
        
        public long historicalTotalVolume = 0;
        public int historicalTotalSales = 0;
        public int topItemPrice = 0;
        public String topItemName = "None";
        public String topSellerName = "None";
        public long topSellerVolume = 0;

        /**
         * Sum of all open listing prices. It is rebuilt on load and whenever this class changes
         * listings, and it is never saved.
         */
        public long totalValueCache = 0; 

        public static AHSavedData get(MinecraftServer server) {
            // Loads the data saved under hearthandhoard_ah in the overworld's storage, or creates
            // an empty instance the first time. The storage keeps that instance, so every caller
            // shares one object.
            return server.m_129783_().m_8895_().m_164861_(AHSavedData::load, AHSavedData::new, "hearthandhoard_ah");
        }

        public static AHSavedData load(CompoundTag tag) {
            AHSavedData data = new AHSavedData();
            // Type 10 selects compound entries. A missing key yields an empty list, so a
            // first-time or partial tag loads as empty state.
            ListTag list = tag.m_128437_("Listings", 10);
            for (int i = 0; i < list.size(); i++) data.listings.add(AuctionListing.fromNBT(list.m_128728_(i)));
            
            CompoundTag prices = tag.m_128469_("LastSoldPrices");
            for (String key : prices.m_128431_()) data.lastSoldPrices.put(key, prices.m_128451_(key));
            
            CompoundTag vols = tag.m_128469_("SellerVolumes");
            for (String key : vols.m_128431_()) data.sellerVolumes.put(key, vols.m_128454_(key));
            
            int[] trendArray = tag.m_128465_("RecentTrend");
            for(int val : trendArray) data.recentSalesTrend.add(val);

            // Absent keys read as zero or an empty string, not as the None values set by the field
            // initializers.
            data.historicalTotalVolume = tag.m_128454_("HistoricalVolume");
            data.historicalTotalSales = tag.m_128451_("HistoricalSales");
            data.topItemPrice = tag.m_128451_("TopPrice");
            data.topItemName = tag.m_128461_("TopItemName");
            data.topSellerName = tag.m_128461_("TopSellerName");
            data.topSellerVolume = tag.m_128454_("TopSellerVolume");

            // The total is derived from listings, so it is recomputed here rather than read from
            // the tag.
            data.recalculateCache();
            return data;
        }

        /**
         * Writes every field that load reads, under the same keys; totalValueCache is left out
         * because load recomputes it.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (AuctionListing listing : listings) list.add(listing.toNBT());
            tag.m_128365_("Listings", list);

            CompoundTag prices = new CompoundTag();
            for (Map.Entry<String, Integer> entry : lastSoldPrices.entrySet()) prices.m_128405_(entry.getKey(), entry.getValue());
            tag.m_128365_("LastSoldPrices", prices);

            CompoundTag vols = new CompoundTag();
            for (Map.Entry<String, Long> entry : sellerVolumes.entrySet()) vols.m_128356_(entry.getKey(), entry.getValue());
            tag.m_128365_("SellerVolumes", vols);

            // Stored as an int array in list order, so load restores the trend oldest first.
            tag.m_128385_("RecentTrend", recentSalesTrend.stream().mapToInt(i -> i).toArray());
            tag.m_128356_("HistoricalVolume", historicalTotalVolume);
            tag.m_128405_("HistoricalSales", historicalTotalSales);
            tag.m_128405_("TopPrice", topItemPrice);
            tag.m_128359_("TopItemName", topItemName);
            tag.m_128359_("TopSellerName", topSellerName);
            tag.m_128356_("TopSellerVolume", topSellerVolume);
            return tag;
        }

        public synchronized void recalculateCache() {
            totalValueCache = 0;
            for (AuctionListing l : listings) totalValueCache += l.price;
        }

        /**
         * Called on each server tick. Listings whose expiry time has passed are removed and their
         * items mailed to the seller. Expiry uses the wall clock, so listings that lapsed while
         * the server was stopped come back on the first tick after it starts.
         */
        public synchronized void tick(MinecraftServer server) {
            long now = System.currentTimeMillis();
            boolean dirty = false;
            List<AuctionListing> toRemove = new ArrayList<>();
            // Expired entries are gathered first and removed afterwards, because removing from
            // listings while iterating over it would throw ConcurrentModificationException.
            for (AuctionListing listing : listings) if (now >= listing.expiresAt) toRemove.add(listing);
            
            if (!toRemove.isEmpty()) {
                // The postal data is looked up only when something has expired.
                PostalData.PostalSavedData postal = PostalData.PostalSavedData.get(server.m_129783_());
                for (AuctionListing expired : toRemove) {
                    listings.remove(expired);
                    PostalData.Mail returnMail = new PostalData.Mail();
                    returnMail.senderName = "Auction House";
                    returnMail.targetName = expired.sellerName;
                    returnMail.message = "Your auction for " + formatItemName(expired.stack) + " has expired.";
                    returnMail.attachments.set(0, expired.stack);
                    // The mail is queued under the seller's UUID string, while the name it shows
                    // as target is the name stored on the listing.
                    postal.queueMail(returnMail, expired.sellerId.toString(), 0L);
                }
                // The total is rebuilt and the data marked dirty once per batch, and only when at
                // least one listing expired.
                recalculateCache();
                m_77762_();
            }
        }

        /**
         * Appends the listing as given, with no check on price or expiry, then rebuilds the total
         * and marks the data for saving.
         */
        public synchronized void addListing(AuctionListing listing) {
            listings.add(listing);
            recalculateCache();
            m_77762_();
        }
        
        /**
         * Folds one completed sale into the statistics. It leaves listings and totalValueCache
         * unchanged, so removing the sold listing is not part of this method.
         */
        public synchronized void recordSale(AuctionListing listing) {
            ResourceLocation reg = ForgeRegistries.ITEMS.getKey(listing.stack.m_41720_());
            // An item with no registry key still counts toward the totals but gets no last-price
            // entry.
            if (reg != null) lastSoldPrices.put(reg.toString(), listing.price);
            
            historicalTotalSales++;
            historicalTotalVolume += listing.price;
            recentSalesTrend.add(listing.price);
            // Keeps a window of 15, so the 16th sale drops the oldest price.
            if (recentSalesTrend.size() > 15) recentSalesTrend.remove(0); 
            
            // The test is strictly greater, so on a tie the earlier record holder stays.
            if (listing.price > topItemPrice) {
                topItemPrice = listing.price;
                topItemName = formatItemName(listing.stack);
            }
            
            // merge returns the seller's new total. A seller at 500 who sells for 300 reaches 800,
            // which is then compared with topSellerVolume.
            long newVol = sellerVolumes.merge(listing.sellerName, (long) listing.price, Long::sum);
            if (newVol > topSellerVolume) {
                topSellerVolume = newVol;
                topSellerName = listing.sellerName;
            }
            
            m_77762_();
        }
    }
}

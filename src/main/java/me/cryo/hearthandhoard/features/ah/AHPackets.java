/*
 * Carries the auction messages between client and server and holds the server routine that builds
 * the view each player sees. Client requests are view changes, buy, sell and cancel actions,
 * market scans, and bulk test listings. Each runs on the server thread, edits the shared
 * AHSavedData while holding that object's lock, and then calls performAHSync, which filters, sorts
 * and pages listings and sends a sync message back. Traded items and money move through queued
 * postal mail, not straight into inventories. The open AHMenu on the server stores the last tab,
 * filter, sort and page, so refreshes after an action redraw the same view.
 */
package me.cryo.hearthandhoard.features.ah;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.ah.AHData.AHSavedData;
import me.cryo.hearthandhoard.features.ah.AHData.AuctionListing;
import me.cryo.hearthandhoard.features.ah.client.AHClientHandlers;
import me.cryo.hearthandhoard.features.postal.PostalData.Mail;
import me.cryo.hearthandhoard.features.postal.PostalData.PostalSavedData;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public class AHPackets {
    /**
     * Registers all six messages with consecutive ids counting up from startId. Both sides must
     * register them in this same order, so inserting or reordering a message shifts every id after
     * it.
     */
    public static void register(SimpleChannel channel, int startId) {
        channel.registerMessage(startId++, C2SAHRequestPacket.class, C2SAHRequestPacket::encode, C2SAHRequestPacket::decode, C2SAHRequestPacket::handle);
        channel.registerMessage(startId++, S2CAHSyncPacket.class, S2CAHSyncPacket::encode, S2CAHSyncPacket::decode, S2CAHSyncPacket::handle);
        channel.registerMessage(startId++, C2SAHActionPacket.class, C2SAHActionPacket::encode, C2SAHActionPacket::decode, C2SAHActionPacket::handle);
        channel.registerMessage(startId++, C2SDevGeneratePacket.class, C2SDevGeneratePacket::encode, C2SDevGeneratePacket::decode, C2SDevGeneratePacket::handle);
        channel.registerMessage(startId++, C2SAHScanPacket.class, C2SAHScanPacket::encode, C2SAHScanPacket::decode, C2SAHScanPacket::handle);
        channel.registerMessage(startId++, S2CAHScanResultPacket.class, S2CAHScanResultPacket::encode, S2CAHScanResultPacket::decode, S2CAHScanResultPacket::handle);
    }

    /**
     * Builds one page of listings for the given tab and sends it, with market-wide statistics,
     * only to sp. Filtering happens under the data lock. Sorting and paging work on the local list
     * after the lock is released, so they never reorder data.listings.
     */
    public static void performAHSync(ServerPlayer sp, int tab, String filter, int sortType, int page) {
        AHSavedData data = AHSavedData.get(sp.m_20194_());
        List<AuctionListing> filtered = new ArrayList<>();

        synchronized(data) {
            // Tab 5 collapses the player's own listings into piles keyed by the m_41778_ string,
            // stack count and price. For example, three listings of 16 of one item at 50 become
            // one entry with a pile count of 3.
            if (tab == 5) { 
                Map<String, AuctionListing> grouped = new HashMap<>();
                Map<String, Integer> pileCounts = new HashMap<>();
                for (AuctionListing l : data.listings) {
                    if (l.sellerId.equals(sp.m_20148_())) {
                        String k = l.stack.m_41778_() + "_" + l.stack.m_41613_() + "_" + l.price;
                        if (!grouped.containsKey(k)) {
                            // The representative is a new AuctionListing with a copied stack, so
                            // overwriting its sellerName below leaves the stored listing
                            // untouched. Its id is that of the first matching listing, and
                            // pile-cancel actions 3 and 4 use that id to find the pile again.
                            AuctionListing rep = new AuctionListing();
                            rep.id = l.id; rep.sellerId = l.sellerId; rep.sellerName = l.sellerName;
                            rep.stack = l.stack.m_41777_(); rep.price = l.price; rep.expiresAt = l.expiresAt;
                            grouped.put(k, rep); pileCounts.put(k, 1);
                        } else pileCounts.put(k, pileCounts.get(k) + 1);
                    }
                }
                // For grouped listings the seller name field carries the pile count
                for (Map.Entry<String, AuctionListing> e : grouped.entrySet()) {
                    AuctionListing rep = e.getValue(); rep.sellerName = String.valueOf(pileCounts.get(e.getKey()));
                    // Entries come out in HashMap order, which is arbitrary until one of the sort
                    // types below reorders them.
                    filtered.add(rep);
                }
            } else {
                for (AuctionListing l : data.listings) {
                    // On tab 3, a player who fails the m_20310_(2) check sees only their own
                    // listings, while one who passes it sees every listing.
                    if (tab == 3 && !sp.m_20310_(2) && !l.sellerId.equals(sp.m_20148_())) continue;
                    // Case-insensitive substring match on the display name; an empty filter keeps
                    // everything. The filter is never applied on tab 5.
                    if (!filter.isEmpty() && !l.stack.m_41786_().getString().toLowerCase().contains(filter.toLowerCase())) continue;
                    filtered.add(l);
                }
            }
        }

        // Sort type 0 is cheapest first, 1 is dearest first, and 2 is soonest expiry first. Any
        // other value keeps the order built above.
        if (sortType == 0) filtered.sort(Comparator.comparingInt(l -> l.price));
        else if (sortType == 1) filtered.sort((l1, l2) -> Integer.compare(l2.price, l1.price));
        else if (sortType == 2) filtered.sort(Comparator.comparingLong(l -> l.expiresAt));

        // Grouped piles show 15 per page, all other tabs 30.
        int itemsPerPage = (tab == 5) ? 15 : 30;
        // For example, 61 listings at 30 per page give ceil(61/30) = 3 pages, so a requested page
        // 7 clamps to 2 and -1 clamps to 0. An empty result still yields one page with index 0.
        int maxPages = Math.max(1, (int) Math.ceil((double) filtered.size() / itemsPerPage));
        int safePage = Math.max(0, Math.min(page, maxPages - 1));
        int start = safePage * itemsPerPage;
        int end = Math.min(start + itemsPerPage, filtered.size());
        
        List<AuctionListing> paged = new ArrayList<>();
        // After clamping, start reaches the list size only when nothing matched, and then the page
        // stays empty. subList is a view backed by filtered, which is read only when the sync
        // message is encoded.
        if (start < filtered.size()) paged = filtered.subList(start, end);

        int suggestedPrice = 0;
        // A suggested price is computed only on tab 1, and only while the open menu's sell slot
        // holds an item.
        if (tab == 1 && sp.f_36096_ instanceof AHMenus.AHMenu m && !m.sellInv.m_8020_(0).m_41619_()) {
            Item targetItem = m.sellInv.m_8020_(0).m_41720_();
            // Undercuts the cheapest current listing of the same item by one, with a floor of 1: a
            // lowest price of 40 suggests 39, and a lowest of 1 suggests 1. Whole listing prices
            // are compared, whatever their stack sizes.
            int minPrice = data.listings.stream().filter(l -> l.stack.m_41720_() == targetItem).mapToInt(l -> l.price).min().orElse(0);
            if (minPrice > 0) suggestedPrice = Math.max(1, minPrice - 1);
            else {
                // With no priced listing for the item, the suggestion falls back to the last sold
                // price stored under the item's registry id, minus one with a floor of 1. Without
                // that record it stays 0.
                ResourceLocation reg = ForgeRegistries.ITEMS.getKey(targetItem);
                if (reg != null && data.lastSoldPrices.containsKey(reg.toString())) 
                    suggestedPrice = Math.max(1, data.lastSoldPrices.get(reg.toString()) - 1);
            }
        }

        // The totals and statistics describe the whole market, not the filtered page. They are
        // read after the lock has been released.
        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), 
                new S2CAHSyncPacket(tab, paged, data.listings.size(), data.totalValueCache, 
                        suggestedPrice, data.historicalTotalSales, data.historicalTotalVolume, 
                        data.topItemPrice, data.topSellerName, data.topSellerVolume, 
                        data.topItemName, data.recentSalesTrend, safePage, maxPages));
    }

    /**
     * Admin tool that fills the market with copies of the item in the menu's dev slot, each listed
     * by a made-up seller.
     */
    public static class C2SDevGeneratePacket {
        public final int count; public final int price; public final int copies;
        public C2SDevGeneratePacket(int count, int price, int copies) { this.count = count; this.price = price; this.copies = copies; }
        public static void encode(C2SDevGeneratePacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.count); buf.writeInt(msg.price); buf.writeInt(msg.copies); }
        public static C2SDevGeneratePacket decode(FriendlyByteBuf buf) { return new C2SDevGeneratePacket(buf.readInt(), buf.readInt(), buf.readInt()); }
        public static void handle(C2SDevGeneratePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sp = ctx.get().getSender();
                // Only players who pass the m_20310_(2) check may use it; anyone else is silently
                // ignored.
                if (sp == null || !sp.m_20310_(2)) return; 
                if (sp.f_36096_ instanceof AHMenus.AHMenu m) {
                    ItemStack baseStack = m.devInv.m_8020_(0);
                    if (baseStack.m_41619_() || msg.price <= 0 || msg.copies <= 0) { sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.dev.invalid").m_130940_(ChatFormatting.RED), true); return; }
                    AHSavedData data = AHSavedData.get(sp.m_20194_());
                    // Each listing's stack size is at least 1, so a count of 0 or below still
                    // lists single items.
                    ItemStack targetStack = baseStack.m_41777_(); targetStack.m_41764_(Math.max(1, msg.count));
                    // At most 500 listings are created per request.
                    for (int i = 0; i < Math.min(msg.copies, 500); i++) {
                        // A random seller UUID means no real player owns the listing, so the
                        // self-purchase check and pile grouping never match the requester.
                        AuctionListing fake = new AuctionListing(); fake.sellerId = UUID.randomUUID(); fake.sellerName = "Admin_" + sp.m_217043_().m_188503_(9999);
                        // 172800000 ms is 48 hours from now.
                        fake.stack = targetStack.m_41777_(); fake.price = msg.price; fake.expiresAt = System.currentTimeMillis() + (172800000L);
                        data.listings.add(fake);
                    }
                    // The cache is recalculated once after the loop rather than once per listing.
                    // The dev slot is then emptied, so its item is consumed by the request.
                    data.recalculateCache(); data.m_77762_(); m.devInv.m_6836_(0, ItemStack.f_41583_);
                    sp.m_5661_(Component.m_237110_("gui.hearthandhoard.ah.dev.success", msg.copies), true);
                    // Resets the menu's stored view to tab 4, with no filter, sort 0 and page 0,
                    // so this sync and later refreshes after actions agree.
                    m.activeTab = 4; m.lastFilter = ""; m.lastSortType = 0; m.lastPage = 0; performAHSync(sp, 4, "", 0, 0);
                }
            }); ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Has no payload. The server answers with the lowest per-unit price of every listed item,
     * keyed by registry id string.
     */
    public static class C2SAHScanPacket {
        public C2SAHScanPacket() {}
        public static void encode(C2SAHScanPacket msg, FriendlyByteBuf buf) {}
        public static C2SAHScanPacket decode(FriendlyByteBuf buf) { return new C2SAHScanPacket(); }
        public static void handle(C2SAHScanPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sp = ctx.get().getSender();
                if (sp == null) return;
                AHSavedData data = AHSavedData.get(sp.m_20194_());
                Map<String, Integer> minimumPrices = new HashMap<>();
                synchronized(data) {
                    for (AuctionListing listing : data.listings) {
                        ResourceLocation key = ForgeRegistries.ITEMS.getKey(listing.stack.m_41720_());
                        if (key != null) {
                            String itemStr = key.toString();
                            // Integer.MAX_VALUE as the default means the first listing seen for an
                            // item always sets its minimum.
                            int currentMin = minimumPrices.getOrDefault(itemStr, Integer.MAX_VALUE);
                            // Integer division: a listing of 3 items at 100 counts as 33 per unit.
                            int unitPrice = listing.price / listing.stack.m_41613_();
                            if (unitPrice < currentMin) minimumPrices.put(itemStr, unitPrice);
                        }
                    }
                }
                // Sent after the lock is released; the map is built locally, so no shared state
                // goes out.
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CAHScanResultPacket(minimumPrices));
            }); ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries the scan's item-id to lowest-unit-price map back to the client.
     */
    public static class S2CAHScanResultPacket {
        public final Map<String, Integer> marketPrices;
        public S2CAHScanResultPacket(Map<String, Integer> prices) { this.marketPrices = prices; }
        public static void encode(S2CAHScanResultPacket msg, FriendlyByteBuf buf) {
            // Writes the entry count followed by key and value pairs; decode reads them back in
            // exactly this order.
            buf.writeInt(msg.marketPrices.size());
            for (Map.Entry<String, Integer> entry : msg.marketPrices.entrySet()) {
                buf.m_130070_(entry.getKey()); buf.writeInt(entry.getValue());
            }
        }
        public static S2CAHScanResultPacket decode(FriendlyByteBuf buf) {
            int size = buf.readInt(); Map<String, Integer> map = new HashMap<>();
            for (int i = 0; i < size; i++) map.put(buf.m_130277_(), buf.readInt());
            return new S2CAHScanResultPacket(map);
        }
        public static void handle(S2CAHScanResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Shows a completion notice when a local player exists, then passes the map to the
                // client handler. DistExecutor keeps that client-only class from loading on a
                // dedicated server.
                if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.scan_complete").m_130940_(ChatFormatting.GREEN), false);
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AHClientHandlers.handleScanResult(msg));
            }); ctx.get().setPacketHandled(true);
        }
    }

    /**
     * One message for every market action. Action 0 buys, 1 sells from the sell slot, 2 removes a
     * single listing, 3 cancels one listing of a pile, and 4 cancels the whole pile. targetId may
     * be null, and the remaining fields matter only when selling.
     */
    public static class C2SAHActionPacket {
        public final int action; public final UUID targetId; public final int price; public final int durationHours; public final int units; public final int piles;
        public C2SAHActionPacket(int action, UUID targetId, int price, int durationHours, int units, int piles) {
            this.action = action; this.targetId = targetId; this.price = price; this.durationHours = durationHours; this.units = units; this.piles = piles;
        }
        public static void encode(C2SAHActionPacket msg, FriendlyByteBuf buf) {
            // A presence flag comes before the optional UUID. In decode, Java evaluates
            // constructor arguments left to right, so the reads follow this same order.
            buf.writeInt(msg.action); buf.writeBoolean(msg.targetId != null); if (msg.targetId != null) buf.m_130077_(msg.targetId);
            buf.writeInt(msg.price); buf.writeInt(msg.durationHours); buf.writeInt(msg.units); buf.writeInt(msg.piles);
        }
        public static C2SAHActionPacket decode(FriendlyByteBuf buf) {
            return new C2SAHActionPacket(buf.readInt(), buf.readBoolean() ? buf.m_130259_() : null, buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
        }
        public static void handle(C2SAHActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sp = ctx.get().getSender();
                if (sp == null) return;

                // With the feature disabled, the player gets an error and no data is touched or
                // resynced.
                if (!HAHConfig.ENABLE_AH_FEATURE.get()) {
                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.disabled").m_130940_(ChatFormatting.RED), true);
                    return;
                }

                AHSavedData data = AHSavedData.get(sp.m_20194_());
                PostalSavedData postal = PostalSavedData.get(sp.m_284548_());
                
                // Every change below holds the same monitor as performAHSync and the scan handler,
                // so listings aren't read and edited at once.
                synchronized(data) {
                    if (msg.action == 0 || msg.action == 2) {
                        AuctionListing target = null;
                        // Linear search by id. A null targetId never equals a stored id, so it
                        // ends in the missing-listing message.
                        for (AuctionListing l : data.listings) if (l.id.equals(msg.targetId)) { target = l; break; }
                        if (target != null) {
                            if (msg.action == 0) {
                                // Sellers can't buy their own listing.
                                if (target.sellerId.equals(sp.m_20148_())) { sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.self").m_130940_(ChatFormatting.RED), true); }
                                else if (CurrencyIntegration.charge(sp, target.price)) {
                                    data.listings.remove(target); data.recordSale(target); data.recalculateCache();
                                    // The buyer gets the item by mail addressed by UUID string,
                                    // and the seller gets the full price as attached money in the
                                    // second mail.
                                    Mail bMail = new Mail(); bMail.senderName = "Auction House"; bMail.targetName = sp.m_7755_().getString(); bMail.message = "You won the auction for " + AHData.formatItemName(target.stack) + "!"; bMail.attachments.set(0, target.stack);
                                    postal.queueMail(bMail, sp.m_20148_().toString(), 0L);
                                    Mail sMail = new Mail(); sMail.senderName = "Auction House"; sMail.targetName = target.sellerName; sMail.message = "Your auction for " + AHData.formatItemName(target.stack) + " was sold to " + sp.m_7755_().getString() + "."; sMail.attachedMoney = target.price;
                                    postal.queueMail(sMail, target.sellerId.toString(), 0L);
                                    sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_MONEY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.success.buy"), true);
                                } else sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.funds").m_130940_(ChatFormatting.RED), true);
                            } else if (msg.action == 2) {
                                // The seller may remove their own listing, and so may any player
                                // who passes the m_20310_(2) check. Any other request is silently
                                // ignored.
                                if (target.sellerId.equals(sp.m_20148_()) || sp.m_20310_(2)) {
                                    data.listings.remove(target); data.recalculateCache(); data.m_77762_();
                                    // The item always goes back to the seller, and the sender
                                    // label marks removals made by someone other than the seller.
                                    Mail rMail = new Mail(); rMail.senderName = (sp.m_20310_(2) && !target.sellerId.equals(sp.m_20148_())) ? "Auction House (Admin)" : "Auction House"; rMail.targetName = target.sellerName; rMail.message = "Your auction was cancelled."; rMail.attachments.set(0, target.stack);
                                    postal.queueMail(rMail, target.sellerId.toString(), 0L);
                                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.success.remove"), true);
                                }
                            }
                        } else sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.missing").m_130940_(ChatFormatting.RED), true);
                    } else if (msg.action == 3 || msg.action == 4) {
                        AuctionListing target = null;
                        for (AuctionListing l : data.listings) if (l.id.equals(msg.targetId)) { target = l; break; }
                        // Only the owner of the representative listing can cancel its pile.
                        if (target != null && target.sellerId.equals(sp.m_20148_())) {
                            List<AuctionListing> toRemove = new ArrayList<>();
                            for (AuctionListing l : data.listings) {
                                // Matches with the same key performAHSync uses for grouping:
                                // seller, price, stack count and the m_41778_ string. Action 3
                                // stops at the first match, so it cancels one listing; action 4
                                // collects all of them.
                                if (l.sellerId.equals(target.sellerId) && l.price == target.price && l.stack.m_41613_() == target.stack.m_41613_() && l.stack.m_41778_().equals(target.stack.m_41778_())) {
                                    toRemove.add(l); if (msg.action == 3) break;
                                }
                            }
                            // Removal happens in a second loop, because removing while iterating
                            // data.listings would fail the iterator.
                            for (AuctionListing rem : toRemove) {
                                data.listings.remove(rem);
                                Mail rMail = new Mail(); rMail.senderName = "Auction House"; rMail.targetName = sp.m_7755_().getString(); rMail.message = "Your auction was cancelled."; rMail.attachments.set(0, rem.stack);
                                postal.queueMail(rMail, rem.sellerId.toString(), 0L);
                            }
                            data.recalculateCache(); data.m_77762_();
                            sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.success.remove"), true);
                        }
                    } else if (msg.action == 1) {
                        // Selling needs an open AHMenu; refStack is a copy of the sell slot that
                        // serves as the template for every pile.
                        if (sp.f_36096_ instanceof AHMenus.AHMenu m) {
                            ItemStack refStack = m.sellInv.m_8020_(0).m_41777_();
                            // A duration of 0 is rejected, but -1 passes so it can stand for no
                            // expiry.
                            if (!refStack.m_41619_() && msg.price > 0 && msg.durationHours != 0 && msg.units > 0 && msg.piles > 0) {

                                int maxListings = HAHConfig.AH_MAX_LISTINGS_PER_PLAYER.get();
                                // Counts existing own listings plus the new piles: with a limit of
                                // 50, 48 listings plus 3 piles is refused.
                                long currentListings = data.listings.stream().filter(l -> l.sellerId.equals(sp.m_20148_())).count();
                                if (currentListings + msg.piles > maxListings) {
                                    sp.m_5661_(Component.m_237110_("gui.hearthandhoard.ah.error.limit_reached", maxListings).m_130940_(ChatFormatting.RED), true);
                                    // Returning here leaves the whole lambda, so this rejection
                                    // sends no resync; the same holds for the price and blacklist
                                    // checks.
                                    return;
                                }

                                if (msg.price > HAHConfig.AH_MAX_PRICE.get()) {
                                    sp.m_5661_(Component.m_237110_("gui.hearthandhoard.ah.error.max_price", AHData.formatMoney(HAHConfig.AH_MAX_PRICE.get())).m_130940_(ChatFormatting.RED), true);
                                    return;
                                }

                                if (CurrencyIntegration.isBlacklisted(refStack)) {
                                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.blacklisted").m_130940_(ChatFormatting.RED), true);
                                    return;
                                }

                                int durationHours = msg.durationHours;
                                // -1 stays infinite only when configuration allows it, otherwise
                                // it becomes the maximum. Every other value, including other
                                // negatives, is clamped into the configured minimum and maximum.
                                if (durationHours == -1) {
                                    if (!HAHConfig.AH_ALLOW_INFINITE_DURATION.get()) durationHours = HAHConfig.AH_MAX_DURATION_HOURS.get();
                                } else {
                                    durationHours = Math.max(HAHConfig.AH_MIN_DURATION_HOURS.get(), Math.min(durationHours, HAHConfig.AH_MAX_DURATION_HOURS.get()));
                                }

                                int safeUnits = Math.max(1, msg.units);
                                // The product is taken as a long so that a huge units-times-piles
                                // request still compares correctly against the items held.
                                long requestedTotal = (long) safeUnits * msg.piles;
                                // Totals every inventory stack that m_150942_ accepts as matching
                                // the template, then adds the sell slot's count.
                                int inInv = 0; for (int i = 0; i < sp.m_150109_().m_6643_(); i++) { ItemStack s = sp.m_150109_().m_8020_(i); if (ItemStack.m_150942_(refStack, s)) inInv += s.m_41613_(); }
                                int inSlot = m.sellInv.m_8020_(0).m_41613_();
                                if (requestedTotal > (long) inInv + inSlot) { sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.error.not_enough").m_130940_(ChatFormatting.RED), true); return; }
                                // The cast is in range because requestedTotal has just been
                                // checked against two int counts.
                                int totalNeeded = (int) requestedTotal;

                                // The deposit per item follows the rarity ordinal: 0 gives 2, 1
                                // gives 10, 2 gives 100, 3 gives 500, and any other ordinal keeps
                                // 2.
                                int rarityOrdinal = refStack.m_41791_().ordinal();
                                int baseDepositPerItem = 2;
                                if (rarityOrdinal == 1) baseDepositPerItem = 10; else if (rarityOrdinal == 2) baseDepositPerItem = 100; else if (rarityOrdinal == 3) baseDepositPerItem = 500;
                                
                                // Hours divided by 12: a 24-hour listing gives 2.0, and no expiry
                                // is charged like 72 hours, at 6.0.
                                double durationMult = (durationHours == -1) ? 6.0 : (durationHours / 12.0);
                                
                                // For example, 10 items of ordinal 0 for 24 hours with a fee
                                // multiplier of 1.0 cost 10*2*2.0*1.0 = 40. Three piles at price
                                // 100 with a tax rate of 0.05 add 100*0.05*2.0*3 = 30, for a fee
                                // of 70 and a floor of 1.
                                int baseFee = (int)((totalNeeded * baseDepositPerItem) * durationMult * HAHConfig.AH_FEE_MULTIPLIER.get());
                                int valueFee = (int)(msg.price * HAHConfig.AH_TAX_RATE.get() * durationMult * msg.piles);
                                
                                int fee = Math.max(1, baseFee + valueFee);
                                if (CurrencyIntegration.charge(sp, fee)) {
                                    // The fee is charged before any items are taken. Items come
                                    // from the sell slot first, then from inventory slots in order
                                    // until totalNeeded is met.
                                    int remainingToExtract = totalNeeded; int takeFromSlot = Math.min(inSlot, remainingToExtract); m.sellInv.m_8020_(0).m_41774_(takeFromSlot); remainingToExtract -= takeFromSlot;
                                    for (int i = 0; i < sp.m_150109_().m_6643_() && remainingToExtract > 0; i++) { ItemStack s = sp.m_150109_().m_8020_(i); if (ItemStack.m_150942_(refStack, s)) { int take = Math.min(s.m_41613_(), remainingToExtract); s.m_41774_(take); remainingToExtract -= take; } }
                                    // The template is resized to units per pile, and each listing
                                    // gets its own copy.
                                    refStack.m_41764_(safeUnits);
                                    for (int p = 0; p < msg.piles; p++) {
                                        AuctionListing listing = new AuctionListing(); listing.sellerId = sp.m_20148_(); listing.sellerName = sp.m_7755_().getString(); listing.stack = refStack.m_41777_(); listing.price = msg.price;
                                        // A listing with no expiry uses Long.MAX_VALUE; otherwise
                                        // it expires the given hours from now, at 3600000 ms per
                                        // hour.
                                        listing.expiresAt = (durationHours == -1) ? Long.MAX_VALUE : System.currentTimeMillis() + (durationHours * 3600000L);
                                        data.addListing(listing);
                                    }
                                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.ah.success.sell"), true);
                                } else { sp.m_5661_(Component.m_237110_("gui.hearthandhoard.ah.error.fee", AHData.formatMoney(fee)).m_130940_(ChatFormatting.RED), true); }
                            }
                        }
                    }
                }

                // After any action that didn't return early, resyncs using the menu's stored view;
                // selling switches to tab 0. Without an open AHMenu, the defaults are tab 0, no
                // filter, sort 0 and page 0.
                int cPage = 0, cTab = 0; String cFilter = ""; int cSort = 0;
                if (sp.f_36096_ instanceof AHMenus.AHMenu m) {
                    cTab = msg.action == 1 ? 0 : m.activeTab; cPage = m.lastPage; cFilter = m.lastFilter; cSort = m.lastSortType;
                    m.activeTab = cTab; 
                }
                performAHSync(sp, cTab, cFilter, cSort, cPage);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client request to change the shown tab, filter, sort or page.
     */
    public static class C2SAHRequestPacket {
        public final int tab; public final String filter; public final int sortType; public final int page;
        public C2SAHRequestPacket(int tab, String filter, int sortType, int page) {
            this.tab = tab; this.filter = filter; this.sortType = sortType; this.page = page;
        }
        public static void encode(C2SAHRequestPacket msg, FriendlyByteBuf buf) {
            // The filter is limited to 64 characters on both the write and the read.
            buf.writeInt(msg.tab); buf.m_130072_(msg.filter, 64); buf.writeInt(msg.sortType); buf.writeInt(msg.page);
        }
        public static C2SAHRequestPacket decode(FriendlyByteBuf buf) {
            return new C2SAHRequestPacket(buf.readInt(), buf.m_130136_(64), buf.readInt(), buf.readInt());
        }
        public static void handle(C2SAHRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sp = ctx.get().getSender();
                if (sp == null) return;
                if (sp.f_36096_ instanceof AHMenus.AHMenu m) {
                    // Stores the view unvalidated so that later action refreshes reuse it.
                    // performAHSync clamps the page on every use.
                    m.activeTab = msg.tab; m.lastFilter = msg.filter; m.lastSortType = msg.sortType; m.lastPage = msg.page;
                }
                performAHSync(sp, msg.tab, msg.filter, msg.sortType, msg.page);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Server snapshot for the client: one page of listings plus market statistics and the clamped
     * page and page count.
     */
    public static class S2CAHSyncPacket {
        public final int tab; public final List<AuctionListing> items; public final int totalListings; public final long totalValue; public final int suggestedPrice;
        public final int histSales; public final long histVol; public final int topPrice;
        public final String topSellerName; public final long topSellerVol; public final String topItemName; public final List<Integer> recentTrend;
        public final int page; public final int maxPages;

        public S2CAHSyncPacket(int tab, List<AuctionListing> items, int totalListings, long totalValue, int suggestedPrice, int histSales, long histVol, int topPrice, String topSellerName, long topSellerVol, String topItemName, List<Integer> recentTrend, int page, int maxPages) {
            this.tab = tab; this.items = items; this.totalListings = totalListings; this.totalValue = totalValue; this.suggestedPrice = suggestedPrice; this.histSales = histSales; this.histVol = histVol; this.topPrice = topPrice;
            this.topSellerName = topSellerName; this.topSellerVol = topSellerVol; this.topItemName = topItemName; this.recentTrend = recentTrend;
            this.page = page; this.maxPages = maxPages;
        }
        public static void encode(S2CAHSyncPacket msg, FriendlyByteBuf buf) {
            // The field order here must match decode exactly. Each listing serializes itself
            // through AuctionListing.encode.
            buf.writeInt(msg.tab); buf.writeInt(msg.items.size()); for (AuctionListing l : msg.items) l.encode(buf);
            buf.writeInt(msg.totalListings); buf.writeLong(msg.totalValue); buf.writeInt(msg.suggestedPrice);
            buf.writeInt(msg.histSales); buf.writeLong(msg.histVol); buf.writeInt(msg.topPrice);
            // Both name strings are capped at 128 characters on each side.
            buf.m_130072_(msg.topSellerName, 128); buf.writeLong(msg.topSellerVol); buf.m_130072_(msg.topItemName, 128);
            buf.writeInt(msg.recentTrend.size()); for (int val : msg.recentTrend) buf.writeInt(val);
            buf.writeInt(msg.page); buf.writeInt(msg.maxPages);
        }
        public static S2CAHSyncPacket decode(FriendlyByteBuf buf) {
            int tab = buf.readInt(); int size = buf.readInt(); List<AuctionListing> list = new ArrayList<>();
            for (int i = 0; i < size; i++) list.add(AuctionListing.decode(buf));
            int totalListings = buf.readInt(); long totalValue = buf.readLong(); int suggestedPrice = buf.readInt();
            int histSales = buf.readInt(); long histVol = buf.readLong(); int topPrice = buf.readInt();
            String topSellerName = buf.m_130136_(128); long topSellerVol = buf.readLong(); String topItemName = buf.m_130136_(128);
            List<Integer> trendList = new ArrayList<>(); int trendSize = buf.readInt(); for (int i = 0; i < trendSize; i++) trendList.add(buf.readInt());
            // The last two reads are evaluated left to right, giving page and then maxPages.
            return new S2CAHSyncPacket(tab, list, totalListings, totalValue, suggestedPrice, histSales, histVol, topPrice, topSellerName, topSellerVol, topItemName, trendList, buf.readInt(), buf.readInt());
        }
        public static void handle(S2CAHSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Runs the client handler only on the client side, through DistExecutor.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AHClientHandlers.handleSync(msg)));
            ctx.get().setPacketHandled(true);
        }
    }
}

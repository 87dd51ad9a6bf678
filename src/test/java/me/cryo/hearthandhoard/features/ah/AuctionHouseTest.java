/*
 * Drives the auction house end to end the way players would. An auctioneer is spawned from its egg
 * and its screen opened. Buttons, text boxes, slot clicks and raw packets then change the listings
 * in AHSavedData, the balance read through CurrencyIntegration, and the mail in PostalData.
 * Helpers find buttons by the translated text of a key, seed listings straight into saved data,
 * and restart as an operator for admin tabs. Tests tick the server where deferred work such as
 * mail delivery or expiry must run first.
 */
package me.cryo.hearthandhoard.features.ah;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.ah.AHData.AHSavedData;
import me.cryo.hearthandhoard.features.ah.AHData.AuctionListing;
import me.cryo.hearthandhoard.features.ah.client.AHClientEvents;
import me.cryo.hearthandhoard.features.ah.client.AHClientHandlers;
import me.cryo.hearthandhoard.features.ah.client.AHScreens;
import me.cryo.hearthandhoard.features.postal.PostalData;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class AuctionHouseTest extends GameTest {
    AHSavedData ah() { return AHSavedData.get(server); }
    AHScreens.AHScreen screen() { return (AHScreens.AHScreen) Client.screen(); }
    /**
     * Compares each button's visible text with the translation of the key, so tests can name
     * buttons by key rather than by English wording.
     */
    List<Button> buttons(String label) { return screen().m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(Component.m_237115_(label).getString())).map(w -> (Button) w).toList(); }
    void press(String label) { buttons(label).get(0).m_5691_(); }
    /**
     * Icon buttons are found by type and indexed in the order the screen adds them. The tests
     * press 1 for the previous page and 2 for the next.
     */
    List<Button> icons() { return screen().m_6702_().stream().filter(w -> w instanceof AHScreens.CustomIconButton).map(w -> (Button) w).toList(); }
    void give(ServerPlayer p, String id, int n) { p.m_150109_().m_36054_(new ItemStack(item(id), n)); }
    int balance() { return CurrencyIntegration.getBalance(player); }
    List<String> told() { return Server.told(player).stream().map(Server.Told::toString).toList(); }
    List<PostalData.Mail> inbox(ServerPlayer p) { return PostalData.PostalSavedData.get(server.m_129783_()).getInbox(p.m_20148_()); }

    /**
     * Starts a server on a brand-new world directory and rejoins Alice at permission level 2, so
     * earlier listings and purchases are gone. Callers set up their data after calling this.
     */
    void op() {
        server.stop();
        server = Server.start(GAME.resolve("op-" + UUID.randomUUID()));
        player = server.join("Alice", 2);
    }

    AHEntities.AuctioneerEntity spawn() {
        // Puts an egg in the slot indexed by f_35977_ and uses it on top of the block just under
        // Worlds.GROUND.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(AHFeature.AUCTIONEER_SPAWN_EGG.get()));
        Hands.useOn(player, new BlockPos(0, Worlds.GROUND - 1, 0), Direction.UP);
        List<Entity> all = Worlds.entities(server.m_129783_());
        // Earlier spawns stay in the world, so reduce keeps the last auctioneer in the entity
        // list.
        return (AHEntities.AuctioneerEntity) all.stream().filter(e -> e instanceof AHEntities.AuctioneerEntity).reduce((a, b) -> b).orElseThrow();
    }

    AHScreens.AHScreen open() { Hands.interact(player, spawn()); return screen(); }

    /**
     * Writes a listing straight into saved data, bypassing the sell screen and its fee, with
     * expiry one hour ahead (3,600,000 ms).
     */
    AuctionListing list(ServerPlayer seller, String id, int count, int price) {
        AuctionListing l = new AuctionListing();
        l.sellerId = seller.m_20148_(); l.sellerName = seller.m_7755_().getString();
        l.stack = new ItemStack(item(id), count); l.price = price; l.expiresAt = System.currentTimeMillis() + 3600000L;
        ah().addListing(l);
        return l;
    }

    /**
     * Fills units per pile, pile count, a cleared third box, silver and copper, then picks the
     * duration by label and creates. For example, "5","3","1","50" makes three piles of 5 at 150
     * each.
     */
    void sell(String units, String piles, String silver, String copper, String duration) {
        List<EditBox> b = boxes();
        b.get(0).m_94144_(units); b.get(1).m_94144_(piles); b.get(2).m_94144_(""); b.get(3).m_94144_(silver); b.get(4).m_94144_(copper);
        press(duration);
        press("gui.hearthandhoard.ah.create");
    }

    @Test
    void auctioneerSpawnsWithAVariantAndOpensTheScreen() {
        java.util.Set<Integer> variants = new java.util.HashSet<>();
        // After 24 spawns, seeing only one variant is very unlikely, and every variant must lie in
        // 0 to 3.
        for (int i = 0; i < 24; i++) variants.add(spawn().getSkinVariant());
        assertTrue(variants.size() > 1 && variants.stream().allMatch(v -> v >= 0 && v <= 3), variants.toString());
        AHEntities.AuctioneerEntity e = spawn();
        assertEquals("hearthandhoard:textures/entity/auctioneer/skin_" + e.getSkinVariant() + ".png",
                Client.renderer(AHFeature.AUCTIONEER.get()).m_5478_(e).toString());
        Hands.interact(player, e);
        // Interacting must play AH_HI last and open both the server menu and the client screen.
        assertEquals(HearthandhoardModSounds.AH_HI.get(), Server.heard(player).get(Server.heard(player).size() - 1));
        assertInstanceOf(AHMenus.AHMenu.class, player.f_36096_);
        assertInstanceOf(AHScreens.AHScreen.class, Client.screen());
    }

    private void openWithBreadInTheSellSlot() {
        open();
        give(player, "bread", 20); give(player, "gold_ingot", 10);
        press("gui.hearthandhoard.ah.tab.sell");
        // Slot 29 is the first slot the given items fill. Picking it up and dropping it on slot 0
        // moves all 20 bread into the sell slot.
        Hands.click(player, 29, 0, ClickType.PICKUP);
        Hands.click(player, 0, 0, ClickType.PICKUP);
        server.tick(1);
    }

    @Test
    void sellCreatesPilesAndChargesTheFee() {
        openWithBreadInTheSellSlot();
        // The units box starts at the size of the stack in the sell slot.
        assertEquals("20", boxes().get(0).m_94155_());
        sell("5", "3", "1", "50", "24h");
        // From the 1000 held, the fee for three 24h piles of 5 at 150 each is 78.
        assertEquals(1000 - 78, balance());
        assertEquals(3, ah().listings.size());
        for (AuctionListing l : ah().listings) {
            assertEquals(5, l.stack.m_41613_()); assertEquals(150, l.price); assertEquals(player.m_20148_(), l.sellerId);
            assertEquals(24 * 3600000L, l.expiresAt - System.currentTimeMillis(), 60000);
        }
        // 20 bread minus three piles of 5 leaves 5 in the sell slot.
        assertEquals(5, ((AHMenus.AHMenu) player.f_36096_).sellInv.m_8020_(0).m_41613_());
        assertTrue(told().contains("[action bar] Item listed."));
        // After creating, the screen switches back to tab 0 and shows the three new piles.
        assertEquals(0, screen().tab);
        assertEquals(3, screen().displayedItems.size());
        press("gui.hearthandhoard.ah.tab.sell");
        Hands.click(player, 0, 0, ClickType.PICKUP);
        server.tick(1);
        // A count far beyond the stock is cut on the next tick to 8: the 5 bread picked back up
        // plus the 3 given.
        boxes().get(0).m_94144_("99999999999");
        give(player, "bread", 3);
        server.tick(1);
        assertEquals("8", boxes().get(0).m_94155_());
    }

    @Test
    void sellErrorsChangeNothing() {
        openWithBreadInTheSellSlot();
        AHMenus.AHMenu menu = (AHMenus.AHMenu) player.f_36096_;
        // Lowers the listing limit to 2 and the longest duration to 24h. The finally block
        // restores both because the config is shared by every test in the JVM.
        HAHConfig.AH_MAX_LISTINGS_PER_PLAYER.set(2);
        HAHConfig.AH_MAX_DURATION_HOURS.set(24);
        try {
            // Each row is units, piles, silver, copper, duration and the expected message. Three
            // piles break the limit of 2, 100000 silver passes the price cap, 30 units exceed the
            // 20 held, and a 50000 silver price brings a fee beyond the 1000 held.
            String[][] cases = {{"5", "3", "1", "0", "12h", "You have reached the limit of 2 listings."},
                    {"1", "1", "100000", "0", "12h", "The price is above the maximum of 999g 99s 99c."},
                    {"30", "1", "1", "0", "12h", "You do not have that many items."}, {"20", "1", "50000", "0", "12h", "Not enough money for the 10g 40c fee."}};
            for (String[] c : cases) {
                press("gui.hearthandhoard.ah.tab.sell");
                sell(c[0], c[1], c[2], c[3], c[4]);
                assertEquals("[action bar] " + c[5], told().get(told().size() - 1));
                // Every refusal must leave the listings, the balance and the 20 bread in the sell
                // slot unchanged.
                assertEquals(0, ah().listings.size()); assertEquals(1000, balance()); assertEquals(20, menu.sellInv.m_8020_(0).m_41613_());
            }
            press("gui.hearthandhoard.ah.tab.sell");
            // Moving the bread to slot 31 makes the emerald given next land in slot 29. Dropping
            // the emerald on the sell slot must leave that slot empty.
            Hands.click(player, 0, 0, ClickType.PICKUP);
            Hands.click(player, 31, 0, ClickType.PICKUP);
            give(player, "emerald", 1);
            Hands.click(player, 29, 0, ClickType.PICKUP);
            Hands.click(player, 0, 0, ClickType.PICKUP);
            assertTrue(menu.sellInv.m_8020_(0).m_41619_());
            // Forces the emerald into the sell slot past the slot rule and clears the cursor, so
            // the server's own check on create is what gets tested.
            menu.sellInv.m_6836_(0, menu.m_142621_()); menu.m_142503_(ItemStack.f_41583_);
            sell("1", "1", "1", "0", "12h");
            assertEquals("[action bar] This item cannot be sold here.", told().get(told().size() - 1));
            assertEquals(0, ah().listings.size());
            menu.sellInv.m_6836_(0, ItemStack.f_41583_);
            press("gui.hearthandhoard.ah.tab.sell");
            Hands.click(player, 31, 0, ClickType.PICKUP);
            Hands.click(player, 0, 0, ClickType.PICKUP);
            server.tick(1);
            press("gui.hearthandhoard.ah.tab.sell");
            // A 48h request is cut down to the 24h maximum set above.
            sell("1", "1", "1", "0", "48h");
            assertEquals(24 * 3600000L, ah().listings.get(0).expiresAt - System.currentTimeMillis(), 60000);
        } finally {
            HAHConfig.AH_MAX_LISTINGS_PER_PLAYER.set(50);
            HAHConfig.AH_MAX_DURATION_HOURS.set(168);
        }
    }

    @Test
    void browseTabsSearchSortsAndPages() {
        ServerPlayer bob = server.join("Bob", 0);
        // 32 bread at 10, 20 up to 320, plus apples at 5 and 7, make 34 listings. Sorted cheapest
        // first, 30 fill page 0 and 4 fill page 1.
        for (int i = 1; i <= 32; i++) list(bob, "bread", 1, i * 10);
        list(bob, "apple", 1, 5); list(player, "apple", 2, 7);
        open();
        assertEquals(30, screen().displayedItems.size());
        assertEquals(2, screen().maxPages);
        assertEquals(5, screen().displayedItems.get(0).price);
        icons().get(2).m_5691_();
        assertEquals(1, screen().page);
        // Page 1 holds the 31st to 34th listings, the four dearest bread.
        assertEquals(List.of(290, 300, 310, 320), screen().displayedItems.stream().map(l -> l.price).toList());
        icons().get(1).m_5691_();
        assertEquals(0, screen().page);
        boxes().get(0).m_94144_("bread");
        press("gui.hearthandhoard.ah.search");
        screen().m_6050_(0, 0, -1);
        icons().get(2).m_5691_();
        // Searching bread gives 32 hits, so the last page holds only 310 and 320.
        assertEquals(List.of(310, 320), screen().displayedItems.stream().map(l -> l.price).toList());
        boxes().get(0).m_94144_("apple");
        press("gui.hearthandhoard.ah.search");
        assertEquals(List.of(5, 7), screen().displayedItems.stream().map(l -> l.price).toList());
        // The first sort button flips to dearest first. Pressing sort.1 must leave exactly one
        // button labelled sort.2.
        press("gui.hearthandhoard.ah.sort.0");
        assertEquals(List.of(7, 5), screen().displayedItems.stream().map(l -> l.price).toList());
        press("gui.hearthandhoard.ah.sort.1");
        assertEquals(1, buttons("gui.hearthandhoard.ah.sort.2").size());
        // Alice is not an operator, so the manage tab is not offered.
        assertTrue(buttons("gui.hearthandhoard.ah.tab.manage").isEmpty());
        // A raw request for tab 3 is still served, and that tab shows only the requester's
        // listings: Alice's apple at 7.
        HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHRequestPacket(3, "", 0, 0));
        assertEquals(3, screen().tab);
        assertEquals(List.of(7), screen().displayedItems.stream().map(l -> l.price).toList());
    }

    @Test
    void buyChargesRecordsAndMailsBothSides() {
        ServerPlayer bob = server.join("Bob", 0);
        list(bob, "bread", 5, 150);
        open();
        give(player, "gold_ingot", 2);
        press("gui.hearthandhoard.ah.buy");
        // The two gold ingots pay the 150 price and leave 50.
        assertEquals(50, balance());
        assertTrue(ah().listings.isEmpty());
        assertEquals(1, ah().historicalTotalSales); assertEquals(150, ah().historicalTotalVolume);
        assertEquals(150, ah().lastSoldPrices.get("minecraft:bread"));
        assertTrue(screen().displayedItems.isEmpty());
        // Mail goes out on the next tick: the buyer gets the 5 bread and the seller gets the full
        // 150 as attached money.
        server.tick(1);
        PostalData.Mail got = inbox(player).get(0);
        assertEquals("Auction House", got.senderName);
        assertEquals(item("bread"), got.attachments.get(0).m_41720_()); assertEquals(5, got.attachments.get(0).m_41613_());
        assertEquals(150, inbox(bob).get(0).attachedMoney);
        assertTrue(told().contains("New mail from Auction House!"), told().toString());
    }

    @Test
    void buyRefusesOwnListingsMissingOnesAndShortFunds() {
        ServerPlayer bob = server.join("Bob", 0);
        list(player, "bread", 1, 10);
        open();
        press("gui.hearthandhoard.ah.buy");
        assertEquals("[action bar] You cannot buy your own listing.", told().get(told().size() - 1));
        // Clearing saved data behind the open screen leaves it holding an id that no longer
        // exists, so the next buy reports the listing gone. The second press targets Bob's new
        // listing and fails on funds, since Alice was given no money.
        ah().listings.clear();
        list(bob, "bread", 1, 10);
        press("gui.hearthandhoard.ah.buy");
        assertEquals("[action bar] This listing is gone.", told().get(told().size() - 1));
        press("gui.hearthandhoard.ah.buy");
        assertEquals("[action bar] Not enough money.", told().get(told().size() - 1));
        assertEquals(1, ah().listings.size());
        assertEquals(0, ah().historicalTotalSales);
    }

    @Test
    void removeByOwnerOrOperatorMailsTheItemBack() {
        ServerPlayer bob = server.join("Bob", 0);
        AuctionListing bobs = list(bob, "bread", 5, 100);
        open();
        // Action 2 sent for Bob's listing by a player who is neither owner nor operator must
        // change nothing.
        HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHActionPacket(2, bobs.id, 0, 0, 0, 0));
        assertEquals(1, ah().listings.size());
        op();
        // Bob joins again because op() started a new server.
        bob = server.join("Bob", 0);
        list(bob, "bread", 5, 100); list(player, "apple", 1, 200);
        open();
        press("gui.hearthandhoard.ah.tab.manage");
        assertEquals(2, screen().displayedItems.size());
        // Each press removes one listing on the manage tab.
        press("gui.hearthandhoard.ah.remove");
        press("gui.hearthandhoard.ah.remove");
        assertTrue(ah().listings.isEmpty());
        server.tick(2);
        // An operator removing someone else's listing signs the mail as Admin. The operator's own
        // listing comes back from the plain Auction House.
        assertEquals("Auction House (Admin)", inbox(bob).get(0).senderName);
        assertEquals(5, inbox(bob).get(0).attachments.get(0).m_41613_());
        assertEquals("Auction House", inbox(player).get(0).senderName);
        assertEquals(item("apple"), inbox(player).get(0).attachments.get(0).m_41720_());
    }

    @Test
    void myPilesCancelOneOnLeftClickAndAllOnRightClick() {
        for (int i = 0; i < 3; i++) list(player, "bread", 5, 150);
        list(player, "apple", 1, 10);
        open();
        press("gui.hearthandhoard.ah.tab.my_sales");
        AHScreens.AHScreen s = screen();
        // The panel is 380 by 250 and centred in the window. Rows start 45 pixels down and sit 12
        // apart, giving the click point of a row.
        int left = (s.f_96543_ - 380) / 2, top = (s.f_96544_ - 250) / 2;
        java.util.function.IntSupplier breadRow = () -> { for (int r = 0; r < screen().displayedItems.size(); r++) if (screen().displayedItems.get(r).stack.m_41720_() == item("bread")) return r; return -1; };
        // My sales groups identical piles into one row and shows the pile count in the seller name
        // field, so three bread piles show "3".
        assertEquals("3", s.displayedItems.get(breadRow.getAsInt()).sellerName);
        // A left click cancels one pile: 4 listings become 3 and the row now shows 2.
        s.m_6375_(left + 20, top + 45 + 12 * breadRow.getAsInt(), 0);
        assertEquals(3, ah().listings.size());
        assertEquals("2", screen().displayedItems.get(breadRow.getAsInt()).sellerName);
        // A right click cancels the rest of the group, leaving only the apple and no bread row.
        screen().m_6375_(left + 20, top + 45 + 12 * breadRow.getAsInt(), 1);
        assertEquals(List.of(item("apple")), ah().listings.stream().map(l -> l.stack.m_41720_()).toList());
        assertEquals(-1, breadRow.getAsInt());
        server.tick(2);
        // Each cancelled pile comes back as its own mail of 5 bread.
        assertEquals(3, inbox(player).size());
        assertTrue(inbox(player).stream().allMatch(m -> m.attachments.get(0).m_41720_() == item("bread") && m.attachments.get(0).m_41613_() == 5));
    }

    @Test
    void expiredListingsGoBackToTheSellerByMail() {
        ServerPlayer bob = server.join("Bob", 0);
        // Expiry is set one millisecond in the past. Two ticks let the sweep remove the listing
        // and mail it back, while the apple stays.
        list(bob, "bread", 5, 100).expiresAt = System.currentTimeMillis() - 1;
        list(bob, "apple", 1, 100);
        server.tick(2);
        assertEquals(List.of(item("apple")), ah().listings.stream().map(l -> l.stack.m_41720_()).toList());
        PostalData.Mail mail = inbox(bob).get(0);
        assertEquals("Auction House", mail.senderName);
        assertEquals("Your auction for Bread has expired.", mail.message);
        assertEquals(5, mail.attachments.get(0).m_41613_());
    }

    @Test
    void scanKeepsLowestUnitPricesForTooltips() {
        ServerPlayer bob = server.join("Bob", 0);
        // Unit prices are 150/5 = 30 and 40/2 = 20 for bread, and 7 for the apple. The scan keeps
        // each item's lowest, so bread is 20.
        list(bob, "bread", 5, 150); list(bob, "bread", 2, 40); list(bob, "apple", 1, 7);
        open();
        press("gui.hearthandhoard.ah.scan");
        assertEquals(java.util.Map.of("minecraft:bread", 20, "minecraft:apple", 7), AHClientHandlers.cachedMarketPrices);
        assertTrue(told().contains("Market scan complete."), told().toString());
        var lines = Client.tooltip(new ItemStack(item("bread")));
        // The market value must be the last tooltip line, and the client must map its data object
        // to ClientMarketValueTooltip.
        assertEquals("Right[" + new AHClientEvents.MarketValueTooltip(20) + "]", lines.get(lines.size() - 1).toString());
        assertInstanceOf(AHClientEvents.ClientMarketValueTooltip.class, Client.tooltipComponent(new AHClientEvents.MarketValueTooltip(20)));
    }

    @Test
    void statsTabShowsTotalsTopsAndTrend() {
        op();
        ServerPlayer bob = server.join("Bob", 0), carl = server.join("Carl", 0);
        // Listings are at 150, 300 and 500. Buy takes the cheapest one shown, so the two presses
        // buy Bob's bread and then Bob's apple.
        list(bob, "bread", 5, 150); list(bob, "apple", 1, 300); list(carl, "bread", 1, 500);
        open();
        give(player, "gold_ingot", 10);
        press("gui.hearthandhoard.ah.buy");
        press("gui.hearthandhoard.ah.buy");
        press("gui.hearthandhoard.ah.tab.stats");
        AHScreens.AHScreen s = screen();
        assertEquals(2, s.tab);
        // Only Carl's 500 remains. Volume and Bob's total are 150 + 300 = 450. The top item is the
        // dearest single sale, and the trend keeps sale prices in order.
        assertEquals(1, s.totalListings); assertEquals(500, s.totalValue);
        assertEquals(2, s.histSales); assertEquals(450, s.histVol);
        assertEquals("Apple", s.topItemName); assertEquals(300, s.topPrice);
        assertEquals("Bob", s.topSellerName); assertEquals(450, s.topSellerVol);
        assertEquals(List.of(150, 300), s.recentTrend);
    }

    @Test
    void fakeListingsFromTheDevSlotRefreshTheAdminScreen() {
        op();
        open();
        give(player, "apple", 1);
        press("gui.hearthandhoard.ah.tab.fake");
        Hands.click(player, 29, 0, ClickType.PICKUP);
        // The apple goes from slot 29 into menu slot 1, the dev slot.
        Hands.click(player, 1, 0, ClickType.PICKUP);
        List<EditBox> b = boxes();
        // The boxes are stack size, price and listing count: three listings of 16 apples at 500
        // each.
        b.get(0).m_94144_("16"); b.get(1).m_94144_("500"); b.get(2).m_94144_("3");
        press("gui.hearthandhoard.ah.dev.generate");
        assertEquals(3, ah().listings.size());
        assertTrue(ah().listings.stream().allMatch(l -> l.stack.m_41613_() == 16 && l.price == 500 && l.sellerName.startsWith("Admin_")));
        // Generating uses up the apple in the dev slot. The admin screen then refreshes to tab 4
        // with the three listings.
        assertTrue(((AHMenus.AHMenu) player.f_36096_).devInv.m_8020_(0).m_41619_());
        assertEquals("[action bar] 3 listings created.", told().get(told().size() - 1));
        assertEquals(4, screen().tab);
        assertEquals(3, screen().totalListings);
        assertEquals(3, screen().displayedItems.size());
    }

    @Test
    void shiftClickFillsTheTabSlotAndClosingGivesItBack() {
        op();
        open();
        give(player, "bread", 10); give(player, "apple", 1);
        AHScreens.AHScreen s = screen();
        // Inventory row slots start at x 109 and step 18, so 109 is bread, 127 is the apple and
        // 253 is slot 8. Point 182,26 is the tab's own slot.
        int left = (s.f_96543_ - 380) / 2, top = (s.f_96544_ - 250) / 2;
        AHMenus.AHMenu menu = (AHMenus.AHMenu) player.f_36096_;
        // shiftDown is static on Client, so finally clears it to keep it from leaking into later
        // tests.
        Client.shiftDown = true;
        try {
            press("gui.hearthandhoard.ah.tab.fake");
            screen().m_6375_(left + 127 + 4, top + 220 + 4, 0);
            assertEquals(item("apple"), menu.devInv.m_8020_(0).m_41720_());
            press("gui.hearthandhoard.ah.tab.sell");
            screen().m_6375_(left + 109 + 4, top + 220 + 4, 0);
            assertEquals(10, menu.sellInv.m_8020_(0).m_41613_());
            screen().m_6375_(left + 182 + 4, top + 26 + 4, 0);
            assertTrue(menu.sellInv.m_8020_(0).m_41619_());
            // Shift-clicking the sell slot sends the 10 bread back, and they land in slot 8.
            assertEquals(10, player.m_150109_().m_8020_(8).m_41613_());
            screen().m_6375_(left + 253 + 4, top + 220 + 4, 0);
        } finally {
            Client.shiftDown = false;
        }
        assertEquals(10, menu.sellInv.m_8020_(0).m_41613_());
        // Key code 256 is GLFW's Escape. Closing must play AH_BYE and return both tab slots'
        // contents to the player.
        screen().m_7933_(256, 0, 0);
        assertNull(Client.screen());
        assertEquals(HearthandhoardModSounds.AH_BYE.get(), Server.heard(player).get(Server.heard(player).size() - 1));
        assertTrue(menu.sellInv.m_8020_(0).m_41619_() && menu.devInv.m_8020_(0).m_41619_());
        int bread = 0, apple = 0;
        // Totals over the 36 main slots must match exactly what was given, so no item may be lost
        // or duplicated.
        for (int i = 0; i < 36; i++) { ItemStack it = player.m_150109_().m_8020_(i); if (it.m_41720_() == item("bread")) bread += it.m_41613_(); if (it.m_41720_() == item("apple")) apple += it.m_41613_(); }
        assertEquals(10, bread); assertEquals(1, apple);
    }

    @Test
    void listingsAndStatsComeBackAfterRestart() {
        ServerPlayer bob = server.join("Bob", 0);
        AuctionListing kept = list(bob, "bread", 200, 999);
        list(bob, "apple", 1, 50);
        open();
        give(player, "gold_ingot", 1);
        // One gold ingot buys the 50 apple, the cheapest listing, so exactly one sale happens
        // before the restart.
        press("gui.hearthandhoard.ah.buy");
        // Uses the world directory so the new server loads the same saved data.
        java.nio.file.Path dir = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        server = Server.start(dir);
        player = server.join("Alice", 0);
        assertEquals(1, ah().listings.size());
        AuctionListing l = ah().listings.get(0);
        assertEquals(kept.id, l.id); assertEquals(bob.m_20148_(), l.sellerId); assertEquals("Bob", l.sellerName);
        assertEquals(item("bread"), l.stack.m_41720_()); assertEquals(200, l.stack.m_41613_());
        // totalValueCache must be rebuilt from the reloaded listing, which makes it 999.
        assertEquals(999, l.price); assertEquals(kept.expiresAt, l.expiresAt); assertEquals(999, ah().totalValueCache);
        assertEquals(1, ah().historicalTotalSales); assertEquals(50, ah().historicalTotalVolume);
        assertEquals("Apple", ah().topItemName); assertEquals("Bob", ah().topSellerName);
        assertEquals(50, ah().lastSoldPrices.get("minecraft:apple")); assertEquals(List.of(50), ah().recentSalesTrend);
    }
}

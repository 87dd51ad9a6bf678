/*
 * Covers player-to-player trading: the trade command's request, accept and deny flow, and the
 * two-tick wait before both windows open. It also covers item and money offers and how they sync,
 * the swap when both confirm, and the check for funds at confirmation. Trades are cancelled by
 * closing, walking away or leaving, and the simulate mode trades with a fictional partner and no
 * session. Bob joins next to Alice before each test. Bob acts through chat clicks, inventory
 * clicks or raw action packets on the mod channel, while Alice acts through her client screen's
 * widgets.
 */
package me.cryo.hearthandhoard.features.trade;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.trade.client.TradeScreen;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import me.cryo.hearthandhoard.GameTest;
import standin.Chat;
import standin.Client;
import standin.Hands;
import standin.Remote;
import standin.Server;
import standin.Worlds;

class TradeTest extends GameTest {
    /**
     * NONE answers an accept when no request is pending; FUNDS is the action-bar refusal shown
     * when a confirmed offer cannot be paid.
     */
    private static final String NONE = "You have no pending trade request.", FUNDS = "[action bar] Not enough money.";
    private ServerPlayer bob;

    @BeforeEach
    void joinBob() { bob = server.join("Bob", 0); }

    private static Item coin(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)); }
    private static void give(Player p, Item item, int n) { p.m_150109_().m_36054_(new ItemStack(item, n)); }
    /**
     * Returns the Component itself, not its text, so that Chat.click can find the "[Accepter]" and
     * "[Refuser]" parts in it.
     */
    private Component lastTold(Player p) { List<Server.Told> t = Server.told(p); return t.get(t.size() - 1).message(); }
    /**
     * In these tests action 0 sets the money offer to value and action 1 confirms.
     */
    private static void bobSends(ServerPlayer bob, int action, int value) { Remote.send(bob, HAHNetwork.CHANNEL, new TradePackets.C2STradeActionPacket(action, value)); }
    private static TradeScreen screen() { return (TradeScreen) Client.screen(); }
    private static <W> List<W> widgets(Class<W> type) {
        return screen().m_6702_().stream().filter(type::isInstance).map(type::cast).toList();
    }
    private static boolean closed(Player p) { return p.f_36096_ == p.f_36095_; }

    // Alice asks, Bob clicks [Accepter]; the windows open two ticks later
    private TradeSession open() {
        run(player, "trade Bob");
        Chat.click(bob, lastTold(bob), "[Accepter]");
        server.tick(2);
        // Both menus share this session, so tests inspect it through Alice's menu.
        return ((TradeMenu) player.f_36096_).session;
    }

    @Test
    void requestNeedsFeatureOtherPlayerInRangeAndExpires() throws Exception {
        assertEquals(List.of("You cannot trade with yourself."), run(player, "trade Alice"));
        // 10 blocks away is refused as too far; 3 blocks away is in range.
        bob.m_7678_(10.5, Worlds.GROUND, 0.5, 0, 0);
        assertEquals(List.of("Too far away to trade."), run(player, "trade Bob"));
        bob.m_7678_(3.5, Worlds.GROUND, 0.5, 0, 0);
        HAHConfig.ENABLE_TRADE_FEATURE.set(false);
        try {
            assertEquals(List.of("Trading is disabled."), run(player, "trade Bob"));
        } finally {
            HAHConfig.ENABLE_TRADE_FEATURE.set(true);
        }
        assertEquals(List.of("Trade request sent to Bob."), run(player, "trade Bob"));
        assertEquals("Alice wants to trade with you. [Accepter] [Refuser]", lastTold(bob).getString());
        @SuppressWarnings("unchecked")
        Map<UUID, Long> times = (Map<UUID, Long>) field("requestTimes");
        // Ages every stored request by 60001 ms so that the next tick drops it as expired and the
        // later accept finds nothing.
        times.replaceAll((k, v) -> v - 60_001);
        server.tick(1);
        assertEquals(List.of(NONE).toString(), Chat.click(bob, lastTold(bob), "[Accepter]").toString());
    }

    /**
     * Reads a static field of TradeManager; get(null) only works because the field is static.
     */
    private static Object field(String name) throws Exception {
        var f = TradeManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void acceptOpensBothWindowsTwoTicksLater() {
        assertEquals(List.of(NONE), run(bob, "trade accept"));
        run(player, "trade Bob");
        Chat.click(bob, lastTold(bob), "[Accepter]");
        // After one tick neither player has a menu open yet; the second tick opens both.
        server.tick(1);
        assertTrue(closed(player) && closed(bob));
        server.tick(1);
        TradeMenu alice = (TradeMenu) player.f_36096_, bobs = (TradeMenu) bob.f_36096_;
        assertSame(alice.session, bobs.session);
        assertTrue(alice.isPlayer1 && !bobs.isPlayer1);
        assertEquals("Bob", screen().m_6262_().otherName);
        assertEquals("Alice", bobs.otherName);
    }

    @Test
    void denyTellsBoth() {
        run(player, "trade Bob");
        List<Server.Told> told = Chat.click(bob, lastTold(bob), "[Refuser]");
        assertEquals(List.of("Trade request denied.").toString(), told.toString());
        assertEquals("Bob denied your trade request.", lastTold(player).getString());
        assertEquals(List.of(NONE), run(bob, "trade accept"));
    }

    @Test
    void offeredItemsShowReadOnlyOnTheOtherSideAndClearConfirmations() {
        give(bob, Items.f_42412_, 5);
        TradeSession s = open();
        // Button 0 is Alice's confirm button; Bob changing his offer afterwards must clear her
        // confirmation.
        widgets(Button.class).get(0).m_5691_();
        assertTrue(s.conf1 && screen().m_6262_().myConfirm);
        Hands.click(bob, 45, 0, ClickType.QUICK_MOVE); // Bob's hotbar slot 0 into his offer
        assertEquals(5, s.inv2.m_8020_(0).m_41613_());
        assertFalse(s.conf1 || screen().m_6262_().myConfirm);
        server.tick(1);
        // After a tick, slot 9 of Alice's menu mirrors Bob's offer.
        assertEquals(Items.f_42412_, screen().m_6262_().f_38839_.get(9).m_7993_().m_41720_());
        // Neither a pickup nor a quick move on the mirrored slot takes anything: Bob keeps 5 items
        // and Alice gains none.
        Hands.click(player, 9, 0, ClickType.PICKUP);
        Hands.click(player, 9, 0, ClickType.QUICK_MOVE);
        assertEquals(5, s.inv2.m_8020_(0).m_41613_());
        assertEquals(0, count(player, Items.f_42412_));
    }

    @Test
    void moneyOfferIsCappedToBalanceAndSyncedToBoth() {
        give(player, coin("gold_ingot"), 5);
        give(bob, coin("gold_ingot"), 3);
        give(bob, coin("gold_nugget"), 20);
        TradeSession s = open();
        // 500 is capped to Bob's balance: 3 ingots and 20 nuggets come to 320.
        bobSends(bob, 0, 500);
        assertEquals(320, s.money2);
        assertEquals(320, screen().m_6262_().theirMoney);
        EditBox silver = widgets(EditBox.class).get(1);
        // The silver box counts 100 each, so 9 is cut back to 5, which is Alice's whole 500.
        silver.m_94144_("9");
        assertEquals("5", silver.m_94155_());
        assertEquals(500, s.money1);
        assertEquals(500, screen().m_6262_().myMoney);
        // A negative offer is clamped to 0.
        bobSends(bob, 0, -3);
        assertEquals(0, s.money2);
    }

    @Test
    void bothConfirmingSwapsMoneyAndItemsAndClosesBoth() {
        give(player, coin("gold_ingot"), 5);
        give(bob, Items.f_42516_, 3);
        TradeSession s = open();
        // 2 silver is 200; after the swap Alice holds 500 - 200 = 300 and Bob 200.
        widgets(EditBox.class).get(1).m_94144_("2");
        Hands.click(bob, 45, 0, ClickType.QUICK_MOVE);
        widgets(Button.class).get(0).m_5691_();
        bobSends(bob, 1, 0);
        assertTrue(closed(player) && closed(bob));
        assertNull(Client.screen());
        assertEquals(3, count(player, Items.f_42516_));
        assertEquals(300, CurrencyIntegration.getBalance(player));
        assertEquals(200, CurrencyIntegration.getBalance(bob));
        assertTrue(s.inv2.m_7983_());
        assertFalse(TradeManager.activeSessions.contains(s));
    }

    @Test
    void aPlayerWhoCanNoLongerPayGetsTheFundsError() {
        // Bob offers 300 and confirms, then empties his inventory so he can no longer pay. Alice's
        // confirm makes both players see the funds error and clears every confirmation; Bob
        // confirming again is refused and the windows stay open.
        give(bob, coin("gold_ingot"), 3);
        TradeSession s = open();
        bobSends(bob, 0, 300);
        bobSends(bob, 1, 0);
        bob.m_150109_().m_6211_();
        widgets(Button.class).get(0).m_5691_();
        assertEquals(FUNDS, Server.told(player).get(Server.told(player).size() - 1).toString());
        assertEquals(FUNDS, Server.told(bob).get(Server.told(bob).size() - 1).toString());
        assertFalse(s.conf1 || s.conf2 || screen().m_6262_().myConfirm);
        Server.told(bob).clear();
        bobSends(bob, 1, 0);
        assertEquals(FUNDS, Server.told(bob).get(0).toString());
        assertFalse(s.conf2);
        assertFalse(closed(player) || closed(bob));
    }

    @Test
    void closingWalkingAwayOrLeavingCancelsAndReturnsItems() {
        give(player, Items.f_42516_, 1);
        give(bob, Items.f_42412_, 1);
        // Way 0 presses the cancel button, way 1 moves Bob out of range for a tick and back, and
        // way 2 makes Bob leave. Each way must close both windows and give back the offered items.
        for (int way = 0; way < 3; way++) {
            TradeSession s = open();
            Hands.click(player, 45, 0, ClickType.QUICK_MOVE);
            Hands.click(bob, 45, 0, ClickType.QUICK_MOVE);
            assertEquals(0, count(player, Items.f_42516_) + count(bob, Items.f_42412_));
            if (way == 0) widgets(Button.class).get(1).m_5691_();
            else if (way == 1) { bob.m_7678_(10.5, Worlds.GROUND, 0.5, 0, 0); server.tick(1); bob.m_7678_(0.5, Worlds.GROUND, 0.5, 0, 0); }
            else server.leave(bob);
            assertTrue(closed(player) && closed(bob), "way " + way);
            assertNull(Client.screen());
            assertEquals(1, count(player, Items.f_42516_));
            assertEquals(1, count(bob, Items.f_42412_));
            assertFalse(TradeManager.activeSessions.contains(s));
        }
    }

    @Test
    void simulateEchoesMoneyAndConfirmAndGivesTheOfferBackOnClose() {
        give(player, coin("gold_nugget"), 10);
        server.tick(1);
        run(player, "trade simulate");
        assertEquals("Joueur Fictif", screen().m_6262_().otherName);
        assertNull(((TradeMenu) player.f_36096_).session);
        // Box 2 counts single units here: typing 7 with 10 nuggets gives an offer of 7.
        widgets(EditBox.class).get(2).m_94144_("7");
        assertEquals(7, screen().m_6262_().myMoney);
        Button confirm = widgets(Button.class).get(0);
        confirm.m_5691_();
        assertTrue(screen().m_6262_().myConfirm);
        assertEquals("Ready", confirm.m_6035_().getString());
        // Main inventory slot 9 appears as menu slot 18; quick-moving it puts the 3 items in the
        // offer, and closing with Escape gives them back.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42516_, 3));
        Hands.click(player, 18, 0, ClickType.QUICK_MOVE);
        assertEquals(0, count(player, Items.f_42516_));
        screen().m_7933_(256, 0, 0);
        assertNull(Client.screen());
        assertEquals(3, count(player, Items.f_42516_));
    }
}

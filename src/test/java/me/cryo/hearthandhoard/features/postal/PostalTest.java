/*
 * Drives the postal feature end to end on the running server and client that GameTest provides,
 * with Alice as the default player. The tests cover placing and breaking mailboxes, opening the
 * mailbox screen, composing and sending mail, delayed delivery, claiming, deleting, and
 * persistence across a restart. Helpers work the compose tab by finding edit boxes and buttons on
 * the current screen. Other helpers read queued mail from the saved data's serialized form and
 * collect chat messages and dropped item entities for the assertions. Tests that change a config
 * value put it back in a finally block, so later tests see the defaults.
 */
package me.cryo.hearthandhoard.features.postal;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.postal.PostalData.Mail;
import me.cryo.hearthandhoard.features.postal.PostalData.PostalSavedData;
import me.cryo.hearthandhoard.features.postal.client.PostalScreens.MailboxOverlay;
import me.cryo.hearthandhoard.features.postal.client.PostalScreens.MailboxScreen;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class PostalTest extends GameTest {
    /**
     * BOX is directly above (0, 63, 2), so using the top face of that block places a mailbox at
     * BOX.
     */
    static final BlockPos BOX = new BlockPos(0, 64, 2);
    /**
     * Prefix of the translation keys; press matches buttons by their translated label, not by
     * position.
     */
    static final String K = "gui.hearthandhoard.mailbox.";

    static Item INGOT() { return item("minecraft:gold_ingot"); }

    /**
     * Goes through the current player each time, so after a server restart it reads the new
     * server's data.
     */
    PostalSavedData data() { return PostalSavedData.get(player.m_284548_()); }

    /**
     * Indexes 0 to 40 cover the 36 main slots, the 4 armor slots and the offhand of a player
     * inventory.
     */
    static java.util.stream.Stream<ItemStack> slots(Player p) { return java.util.stream.IntStream.range(0, 41).mapToObj(p.m_150109_()::m_8020_); }

    /**
     * Every mail built here is addressed to Alice and carries a four-line message; items fill
     * attachment slots from index 0.
     */
    static Mail mail(String sender, int money, ItemStack... items) {
        Mail m = new Mail();
        m.senderName = sender;
        m.targetName = "Alice";
        m.message = "Bonjour\nAlice\n\n";
        m.attachedMoney = money;
        // set, not add, so the attachment list must already hold a slot for each index used.
        for (int i = 0; i < items.length; i++) m.attachments.set(i, items[i]);
        return m;
    }

    /**
     * Replaces whatever is at BOX with the given block, right-clicks its top face, and returns
     * null when no MailboxScreen opened; tests use that null to check a refusal.
     */
    MailboxScreen open(ServerPlayer who, Block block) {
        who.m_9236_().m_7731_(BOX, block.m_49966_(), 3);
        Hands.useOn(who, BOX, Direction.UP);
        return Client.screen() instanceof MailboxScreen s ? s : null;
    }

    static void press(String key) {
        // Clicks the first button whose label equals the translated key, and fails the test by
        // naming the key when there is none.
        Client.screen().m_6702_().stream().filter(w -> w instanceof Button && w.m_6035_().getString().equals(Component.m_237115_(key).getString()))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + key)).m_5691_();
    }


    // fills To, the first message line and gold/silver/bronze on the compose tab, then presses Send
    static void send(String to, String line, int g, int s, int b) {
        // The compose boxes are the last eight, so counting from the end works when the creative
        // mailbox adds a sender box in front: with 9 boxes o is 1 and box 0 is the sender name.
        // Boxes o+2 to o+4 (the other message lines) are left untouched.
        List<EditBox> box = boxes();
        int o = box.size() - 8;
        box.get(o).m_94144_(to);
        box.get(o + 1).m_94144_(line);
        box.get(o + 5).m_94144_(String.valueOf(g));
        box.get(o + 6).m_94144_(String.valueOf(s));
        box.get(o + 7).m_94144_(String.valueOf(b));
        press(K + "send_button");
    }

    /**
     * Serializes the saved data into a fresh tag and reads "PendingMails" as a list of compound
     * tags (type 10).
     */
    List<CompoundTag> pending() {
        ListTag list = data().m_7176_(new CompoundTag()).m_128437_("PendingMails", 10);
        return java.util.stream.IntStream.range(0, list.size()).mapToObj(list::m_128728_).toList();
    }

    /**
     * Messages shown on the action bar come out with a "[action bar] " prefix, which the
     * assertions include.
     */
    List<String> told(Player p) { return Server.told(p).stream().map(Server.Told::toString).toList(); }

    /**
     * Item stacks of every item entity in the player's level, in the order Worlds.entities returns
     * them.
     */
    List<ItemStack> dropped() {
        return Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    @Test
    void mailboxPlacesFacingThePlayerKeepsWaterAndBreaks() {
        // A player facing west places the mailbox facing east, back toward them.
        player.m_146922_(90); // looking west
        player.m_150109_().m_36054_(new ItemStack(PostalFeature.MAILBOX_ITEM.get(), 2));
        // The mailbox stack holds 2 so that the second one can go to the wet spot.
        Hands.useOn(player, new BlockPos(0, 63, 2), Direction.UP);
        BlockState placed = player.m_9236_().m_8055_(BOX);
        assertSame(PostalFeature.MAILBOX_BLOCK.get(), placed.m_60734_());
        assertEquals(Direction.EAST, placed.m_61143_(PostalBlocks.MailboxBlock.FACING));
        assertFalse(placed.m_61143_(PostalBlocks.MailboxBlock.WATERLOGGED));

        BlockPos wet = new BlockPos(3, 64, 3);
        // Filling wet with this block first makes the mailbox placed there waterlogged, and
        // breaking the mailbox leaves that block behind.
        player.m_9236_().m_7731_(wet, Blocks.f_49990_.m_49966_(), 3);
        Hands.useOn(player, wet.m_7495_(), Direction.UP);
        assertTrue(player.m_9236_().m_8055_(wet).m_61143_(PostalBlocks.MailboxBlock.WATERLOGGED));
        assertTrue(Hands.breakBlock(player, wet));
        assertSame(Blocks.f_49990_, player.m_9236_().m_8055_(wet).m_60734_());

        assertTrue(Hands.breakBlock(player, BOX));
        // One item drops from the wet mailbox and one from BOX.
        assertEquals(List.of(PostalFeature.MAILBOX_ITEM.get(), PostalFeature.MAILBOX_ITEM.get()), dropped().stream().map(ItemStack::m_41720_).toList());

        player.m_9236_().m_7731_(BOX, PostalFeature.CREATIVE_MAILBOX_BLOCK.get().m_49966_(), 3);
        // Breaking the creative mailbox fails until the player's ability flag f_35937_ is set.
        assertFalse(Hands.breakBlock(player, BOX));
        player.m_150110_().f_35937_ = true;
        assertTrue(Hands.breakBlock(player, BOX));
        assertTrue(player.m_9236_().m_8055_(BOX).m_60795_());
    }

    @Test
    void rightClickOpensTheOwnMailboxWithItsInbox() {
        ServerPlayer bob = server.join("Bob", 0);
        PostalSavedData data = data();
        // Only the mail sent to the player's own UUID may appear in the inbox; Bob's mail from
        // Carol must not.
        data.send(player.m_20148_(), mail("Bob", 0));
        data.send(bob.m_20148_(), mail("Carol", 0));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        assertNotNull(screen);
        PostalMenus.MailboxMenu menu = (PostalMenus.MailboxMenu) player.f_36096_;
        assertEquals(player.m_20148_(), menu.mailboxOwner);
        assertFalse(menu.isCreative);
        assertEquals(player.m_20148_(), screen.m_6262_().mailboxOwner);
        assertEquals(List.of("Bob"), screen.inbox.stream().map(m -> m.senderName).toList());
        // Renders once to check that drawing the filled inbox does not throw.
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
    }

    @Test
    void mailboxRefusesWhenDisabledAndCreativeOneOnlyForLevelTwo() {
        HAHConfig.ENABLE_POSTAL_FEATURE.set(false);
        try {
            assertNull(open(player, PostalFeature.MAILBOX_BLOCK.get()));
            // The inventory menu is still the open container, so no mailbox menu was opened.
            assertSame(player.f_36095_, player.f_36096_);
            assertEquals(List.of("[action bar] Mailboxes are disabled."), told(player));
        } finally {
            HAHConfig.ENABLE_POSTAL_FEATURE.set(true);
        }
        // A level-0 player is refused at the creative mailbox; rejoining as Admin with level 2
        // opens it.
        assertNull(open(player, PostalFeature.CREATIVE_MAILBOX_BLOCK.get()));
        assertSame(player.f_36095_, player.f_36096_);
        assertTrue(told(player).contains("[action bar] Only operators can use this mailbox."));
        server.leave(player);
        player = server.join("Admin", 2);
        assertNotNull(open(player, PostalFeature.CREATIVE_MAILBOX_BLOCK.get()));
        assertTrue(((PostalMenus.MailboxMenu) player.f_36096_).isCreative);
    }

    @Test
    void sendChargesTakesAttachmentsAndMoneyThenQueuesWithDelay() {
        ServerPlayer bob = server.join("Bob", 0);
        player.m_150109_().m_36054_(new ItemStack(INGOT(), 3));
        player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 5));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "compose_tab");
        // Skips the 4 compose slots and the 27 main inventory slots to reach hotbar slot 1, where
        // the emeralds landed after the ingots.
        Hands.click(player, 4 + 27 + 1, 0, ClickType.QUICK_MOVE);
        assertEquals(5, screen.m_6262_().composeInv.m_8020_(0).m_41613_());
        long t0 = System.currentTimeMillis();
        send("Bob", "Hello", 0, 1, 5);
        long t1 = System.currentTimeMillis();
        // cost 30 + "Hello\n\n\n".length()/5 + 50 per item = 81, plus 105 attached: 300 - 186 = 114
        assertEquals(114, CurrencyIntegration.getBalance(player));
        assertEquals(0, count(player, item("minecraft:emerald")));
        assertTrue(((PostalMenus.MailboxMenu) player.f_36096_).composeInv.m_7983_());
        assertEquals(List.of("Mail sent to Bob."), told(player));
        List<CompoundTag> pending = pending();
        assertEquals(1, pending.size());
        assertEquals(bob.m_20148_().toString(), pending.get(0).m_128461_("Target"));
        long at = pending.get(0).m_128454_("DeliverAt");
        // Delivery is scheduled at least 5 s after the first clock reading and less than 20 s
        // after the second.
        assertTrue(at >= t0 + 5000 && at < t1 + 20000, String.valueOf(at - t0));
        Mail m = Mail.fromNBT(pending.get(0).m_128469_("Mail"));
        // The sender is the player's own name, not something typed on a normal mailbox.
        assertEquals("Alice", m.senderName);
        assertEquals("Bob", m.targetName);
        assertEquals("Hello\n\n\n", m.message);
        assertEquals(105, m.attachedMoney);
        assertEquals(5, m.attachments.get(0).m_41613_());
    }

    @Test
    void composeShowsTheCostThatSendCharges() {
        server.join("Bob", 0);
        player.m_150109_().m_36054_(new ItemStack(INGOT(), 1));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "compose_tab");
        // size - 7 is the first message line (o + 1). It is typed before rendering so that the
        // cost preview includes it.
        boxes().get(boxes().size() - 7).m_94144_("Hi!");
        List<String> shown = new java.util.ArrayList<>();
        // Records every string drawn, so the test can check that the cost figure appeared.
        screen.m_88315_(new GuiGraphics() {
            @Override public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { shown.add(text.getString()); }
        }, 0, 0, 0);
        send("Bob", "Hi!", 0, 0, 0);
        // 30 + "Hi!\n\n\n".length()/5 = 31, both shown and charged
        assertEquals(100 - 31, CurrencyIntegration.getBalance(player));
        assertTrue(shown.contains("31"), shown.toString());
    }

    @Test
    void sendRulesForSeveralNamesEveryoneUnknownNamesAndFunds() {
        server.join("Bob", 0);
        server.join("Carol", 0);
        player.m_150109_().m_36054_(new ItemStack(INGOT(), 5));
        player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 1));
        open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "compose_tab");
        Hands.click(player, 4 + 27 + 1, 0, ClickType.QUICK_MOVE);
        // Two names plus an attachment are refused before anything is taken, so the emerald and
        // the 500 balance stay.
        send("Bob, Carol", "x", 0, 0, 0);
        assertEquals(List.of("[action bar] Items and money can only go to one player."), told(player));
        assertEquals(1, count(player, item("minecraft:emerald")));
        assertEquals(500, CurrencyIntegration.getBalance(player));

        send("Zed", "x", 0, 0, 0);
        assertTrue(told(player).contains("Player Zed not found."));
        assertEquals(500, CurrencyIntegration.getBalance(player));
        assertTrue(pending().isEmpty());
        // " ; " yields no names, so even with 1 silver attached nothing is charged and no empty
        // success message is sent.
        send(" ; ", "x", 0, 1, 0);
        assertEquals(500, CurrencyIntegration.getBalance(player));
        assertFalse(told(player).contains("Mail sent to ."));

        // Semicolons and commas both separate names, and "@a" reaches everyone. The two sends cost
        // 30 each, since "x\n\n\n" has length 4 and 4 / 5 = 0: 500 - 60 = 440. The two-name send
        // still queues one entry per name.
        send("Bob; Carol", "x", 0, 0, 0);
        send("@a", "x", 0, 0, 0);
        assertEquals(List.of("Mail sent to Bob, Carol.", "Mail sent to everyone."), told(player).subList(told(player).size() - 2, told(player).size()));
        // Reads the name stored inside each Mail tag, unlike the UUID string of the outer Target
        // read earlier.
        assertEquals(List.of("Bob", "Carol", "@a"), pending().stream().map(t -> t.m_128469_("Mail").m_128461_("Target")).toList());
        assertEquals(440, CurrencyIntegration.getBalance(player));

        // Silver counts 100 here (1 silver and 5 bronze made 105 earlier), so 5 silver is 500,
        // more than the 440 left; the refusal charges and queues nothing.
        send("Bob", "x", 0, 5, 0);
        assertEquals("[action bar] Not enough money to send this mail.", told(player).get(told(player).size() - 1));
        assertEquals(440, CurrencyIntegration.getBalance(player));
        assertEquals(3, pending().size());
    }

    @Test
    void deliveryAfterTheDelayReachesTheInboxNotifiesAndOldMailExpires() throws Exception {
        ServerPlayer bob = server.join("Bob", 0);
        int min = HAHConfig.MAIL_DELIVERY_DELAY_MIN.get(), max = HAHConfig.MAIL_DELIVERY_DELAY_MAX.get();
        // Pins the delay to exactly 1000 ms so that sleeping 1100 ms passes it.
        HAHConfig.MAIL_DELIVERY_DELAY_MIN.set(1000);
        HAHConfig.MAIL_DELIVERY_DELAY_MAX.set(1000);
        try {
            player.m_150109_().m_36054_(new ItemStack(INGOT(), 5));
            open(player, PostalFeature.MAILBOX_BLOCK.get());
            press(K + "compose_tab");
            // Bob gets this direct mail plus the "@a" one, and so does Alice, which is why both
            // the notifications and the unread counter reach 2.
            send("Bob, Alice", "Salut", 0, 0, 0);
            send("@a", "Fete", 0, 0, 0);
            // A tick before the delay has passed must deliver nothing.
            server.tick(1);
            assertTrue(data().getInbox(bob.m_20148_()).isEmpty());
            Thread.sleep(1100);
            server.tick(1);
        } finally {
            HAHConfig.MAIL_DELIVERY_DELAY_MIN.set(min);
            HAHConfig.MAIL_DELIVERY_DELAY_MAX.set(max);
        }
        assertTrue(pending().isEmpty());
        List<Mail> inbox = data().getInbox(bob.m_20148_());
        assertEquals(2, inbox.size());
        assertTrue(inbox.stream().anyMatch(m -> m.isGlobal && m.message.startsWith("Fete")));
        assertEquals(2, told(bob).stream().filter(s -> s.equals("New mail from Alice!")).count());
        assertEquals(2, MailboxOverlay.unreadCount);

        // Backdates the direct mail by 31 days. The tick call then advances to the next multiple
        // of 1200 ticks: at tick 1250 it runs 1150 more ticks, reaching 2400. Only the global mail
        // is left.
        inbox.stream().filter(m -> !m.isGlobal).findFirst().orElseThrow().timestamp = System.currentTimeMillis() - 31L * 24 * 3600 * 1000;
        server.tick(1200 - server.m_129921_() % 1200);
        assertEquals(1, data().getInbox(bob.m_20148_()).size());
    }

    @Test
    void claimPaysGivesItemsAndALetterThenRemovesTheMail() {
        // 105 money and 3 emeralds, all of which claiming should hand over.
        data().send(player.m_20148_(), mail("Bob", 105, new ItemStack(item("minecraft:emerald"), 3)));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        assertEquals(1, screen.inbox.size());
        press(K + "read_button");
        press(K + "claim_button");
        assertEquals(105, CurrencyIntegration.getBalance(player));
        assertEquals(3, count(player, item("minecraft:emerald")));
        // Claiming also adds a letter item whose tag copies sender, target and message.
        ItemStack letter = slots(player).filter(st -> st.m_41720_() == PostalFeature.LETTER_ITEM.get()).findFirst().orElseThrow();
        assertEquals("Bob", letter.m_41783_().m_128461_("Sender"));
        assertEquals("Alice", letter.m_41783_().m_128461_("Target"));
        assertEquals("Bonjour\nAlice\n\n", letter.m_41783_().m_128461_("Message"));
        assertTrue(data().getInbox(player.m_20148_()).isEmpty());
        assertTrue(screen.inbox.isEmpty());
        assertTrue(told(player).contains("[action bar] Mail claimed."));

        // Fills all 36 main slots so the claimed emeralds and the letter have to drop as item
        // entities.
        for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, new ItemStack(item("minecraft:dirt"), 64));
        data().send(player.m_20148_(), mail("Bob", 0, new ItemStack(item("minecraft:emerald"), 2)));
        Client.player().m_6915_();
        open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "read_button");
        press(K + "claim_button");
        assertEquals(List.of(item("minecraft:emerald"), PostalFeature.LETTER_ITEM.get()), dropped().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void deleteTakeAllAndTheRefreshAnEmptyScreenAsksFor() {
        data().send(player.m_20148_(), mail("Bob", 0, new ItemStack(item("minecraft:emerald"), 1)));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "read_button");
        // Deleting discards the attachment, so the emerald never reaches the player.
        press(K + "delete_button");
        assertTrue(data().getInbox(player.m_20148_()).isEmpty());
        assertTrue(screen.inbox.isEmpty());
        assertEquals(0, count(player, item("minecraft:emerald")));

        Mail auction = mail("Auction House", 0, new ItemStack(item("minecraft:emerald"), 4));
        auction.timestamp -= 10;
        data().send(player.m_20148_(), auction);
        data().send(player.m_20148_(), mail("Bob", 250));
        // A screen built from scratch starts with no inbox, so setting it as the current screen
        // must trigger the refresh that loads both mails.
        MailboxScreen fresh = new MailboxScreen(screen.m_6262_(), player.m_150109_(), Component.m_237119_());
        Minecraft.m_91087_().m_91152_(fresh);
        assertEquals(2, fresh.inbox.size());
        press(K + "take_all");
        assertEquals(4, count(player, item("minecraft:emerald")));
        assertEquals(250, CurrencyIntegration.getBalance(player));
        // Two mails are claimed but only one letter results, so the "Auction House" mail yields
        // none here.
        assertEquals(1, count(player, PostalFeature.LETTER_ITEM.get()));
        assertTrue(data().getInbox(player.m_20148_()).isEmpty());
        assertTrue(told(player).contains("[action bar] All mail claimed."));
    }

    @Test
    void loginSendsTheInboxCountThatTheOverlayShows() {
        UUID id = player.m_20148_();
        data().send(id, mail("Bob", 0));
        data().send(id, mail("Carol", 0));
        server.leave(player);
        // Reset so that the count of 2 can only come from the login message.
        MailboxOverlay.unreadCount = 0;
        player = server.join("Alice", 0);
        assertEquals(2, MailboxOverlay.unreadCount);
        // Draws the overlay at 320 by 240 to check that it renders with mail waiting.
        Client.OVERLAYS.get("mailbox_notification").render(new ForgeGui(), new GuiGraphics(), 0, 320, 240);
    }

    @Test
    void closingTheMailboxReturnsTheComposeSlots() {
        player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 7));
        MailboxScreen screen = open(player, PostalFeature.MAILBOX_BLOCK.get());
        press(K + "compose_tab");
        // 4 + 27 is hotbar slot 0, where the 7 emeralds sit.
        Hands.click(player, 4 + 27, 0, ClickType.QUICK_MOVE);
        assertEquals(0, count(player, item("minecraft:emerald")));
        // Key code 256 is Escape; closing must clear the screen and return the compose slot
        // contents.
        screen.m_7933_(256, 0, 0);
        assertNull(Client.screen());
        assertSame(player.f_36095_, player.f_36096_);
        assertEquals(7, count(player, item("minecraft:emerald")));
    }

    @Test
    void levelTwoPlayerAtTheCreativeMailboxSendsForFreeAtOnceUnderATypedName() {
        server.leave(player);
        player = server.join("Admin", 2);
        ServerPlayer bob = server.join("Bob", 0);
        player.m_150109_().m_36054_(new ItemStack(item("minecraft:emerald"), 2));
        MailboxScreen screen = open(player, PostalFeature.CREATIVE_MAILBOX_BLOCK.get());
        press(K + "compose_tab");
        Hands.click(player, 4 + 27, 0, ClickType.QUICK_MOVE);
        // The creative compose tab has a ninth box at index 0 for the sender name, which is shown
        // raw with its "&6" prefix.
        assertEquals(9, boxes().size());
        boxes().get(0).m_94144_("&6Le Roi");
        // 1 gold becomes 10000 money. Nothing is charged, the 2 emeralds stay in the compose slot,
        // and delivery needs only one tick.
        send("Bob", "Cadeau", 1, 0, 0);
        assertEquals(List.of("Mail sent to Bob."), told(player));
        assertEquals(2, screen.m_6262_().composeInv.m_8020_(0).m_41613_());
        server.tick(1);
        List<Mail> inbox = data().getInbox(bob.m_20148_());
        assertEquals(1, inbox.size());
        assertEquals("&6Le Roi", inbox.get(0).senderName);
        assertEquals(10000, inbox.get(0).attachedMoney);
        assertEquals(2, inbox.get(0).attachments.get(0).m_41613_());
    }

    @Test
    void mailAndInboxesComeBackAfterARestart() {
        UUID id = player.m_20148_();
        data().send(id, mail("Bob", 42, new ItemStack(item("minecraft:emerald"), 3)));
        Mail global = mail("Carol", 0);
        data().sendGlobal(global);
        // Deleting the global mail hides it from Alice only; after the restart a random UUID still
        // sees it in its inbox.
        data().deleteMail(id, global.id);
        // The one-hour delay keeps this mail pending across the restart.
        data().queueMail(mail("Dan", 0), id.toString(), 3_600_000L);
        // The world folder is the parent of the level root path, and the restarted server loads
        // from it.
        Path world = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        server = Server.start(world);
        player = server.join("Alice", 0);
        List<Mail> inbox = data().getInbox(id);
        assertEquals(1, inbox.size());
        assertEquals("Bob", inbox.get(0).senderName);
        assertEquals(42, inbox.get(0).attachedMoney);
        assertEquals(3, inbox.get(0).attachments.get(0).m_41613_());
        assertEquals(1, pending().size());
        assertEquals(1, data().getInbox(UUID.randomUUID()).size());
    }
}

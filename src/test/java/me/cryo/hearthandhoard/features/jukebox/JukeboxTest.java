/*
 * Exercises the tavern jukebox on a live server with a connected client: placement and ownership,
 * who may open or break it, disc slots, settings, redstone control, client playback and
 * persistence. Every test places the block at POS and reads its block entity on the server (be)
 * and on the client (clientBe) to check that state is synced. Settings travel from the client as a
 * ConfigPacket of radius, playMode and redstoneMode, whose untouched values are 12, 0 and 1. The
 * server applies or refuses each packet, and the next tick shows the effect.
 */
package me.cryo.hearthandhoard.features.jukebox;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.jukebox.client.JukeboxScreen;
import me.cryo.hearthandhoard.network.HAHNetwork;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Hands;
import standin.Server;
import standin.Vanilla;
import standin.Worlds;

class JukeboxTest extends GameTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    BlockPos place(ServerPlayer p) {
        // Fills inventory slot f_35977_ with the jukebox item; using it on the top face of the
        // block below POS places the jukebox at POS.
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(TavernJukeboxFeature.JUKEBOX_ITEM.get()));
        Hands.useOn(p, POS.m_7495_(), Direction.UP);
        return POS;
    }

    JukeboxBlockEntity be() { return (JukeboxBlockEntity) player.m_9236_().m_7702_(POS); }

    static JukeboxBlockEntity clientBe() { return (JukeboxBlockEntity) Client.level().m_7702_(POS); }

    /**
     * Sent from the client, so the server's checks apply; the tests below show packets from a
     * non-owner or from 100 blocks away being ignored.
     */
    static void configure(int radius, int mode, int redstone) { HAHNetwork.CHANNEL.sendToServer(new JukeboxPackets.ConfigPacket(POS, radius, mode, redstone)); }

    /**
     * Ids of the sounds the client is currently playing.
     */
    static List<String> playing() { return Client.SOUNDS.stream().map(s -> s.m_7904_().toString()).toList(); }

    static String last(ServerPlayer p) { List<Server.Told> told = Server.told(p); return told.get(told.size() - 1).toString(); }

    @Test
    void placingRecordsThePlacerAsOwner() {
        place(player);
        assertSame(TavernJukeboxFeature.JUKEBOX_BLOCK.get(), player.m_9236_().m_8055_(POS).m_60734_());
        // The placer's UUID becomes the owner, and the only item is used up.
        assertEquals(player.m_20148_(), be().owner);
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void rightClickOpensForOwnerAndOperatorOnly() {
        place(player);
        assertEquals(InteractionResult.CONSUME, Hands.useOn(player, POS, Direction.UP));
        assertInstanceOf(JukeboxMenu.class, player.f_36096_);
        JukeboxScreen screen = assertInstanceOf(JukeboxScreen.class, Client.screen());
        assertEquals(POS, screen.m_6262_().be.m_58899_());
        // Bob, at level 0, is told the jukebox is locked and gets no menu; Op, at level 2, opens
        // it without being the owner.
        ServerPlayer bob = server.join("Bob", 0), op = server.join("Op", 2);
        Hands.useOn(bob, POS, Direction.UP);
        assertEquals("[action bar] This jukebox is locked.", last(bob));
        assertFalse(bob.f_36096_ instanceof JukeboxMenu);
        Hands.useOn(op, POS, Direction.UP);
        assertInstanceOf(JukeboxMenu.class, op.f_36096_);
        HAHConfig.ENABLE_JUKEBOX_FEATURE.set(false);
        try {
            // With the feature off, the interaction fails outright with its own message.
            assertEquals(InteractionResult.FAIL, Hands.useOn(bob, POS, Direction.UP));
            assertEquals("[action bar] Tavern Jukebox feature is disabled.", last(bob));
        } finally {
            HAHConfig.ENABLE_JUKEBOX_FEATURE.set(true);
        }
    }

    @Test
    void discSlotsTakeOnlyDiscsAndTheClientGetsThem() {
        place(player);
        player.m_150109_().m_6836_(0, new ItemStack(item("music_disc_cat")));
        player.m_150109_().m_6836_(1, new ItemStack(item("stone")));
        Hands.useOn(player, POS, Direction.UP);
        // Slots 31 and 32 are the player's inventory slots 0 and 1. The disc quick-moves into
        // jukebox slot 0, the stone does not move, and placing the picked-up stone into jukebox
        // slot 1 is refused, so it stays on the cursor.
        Hands.click(player, 31, 0, ClickType.QUICK_MOVE);
        Hands.click(player, 32, 0, ClickType.QUICK_MOVE);
        Hands.click(player, 32, 0, ClickType.PICKUP);
        Hands.click(player, 1, 0, ClickType.PICKUP);
        assertSame(item("music_disc_cat"), be().inventory.m_8020_(0).m_41720_());
        assertTrue(be().inventory.m_8020_(1).m_41619_());
        assertSame(item("stone"), player.f_36096_.m_142621_().m_41720_());
        assertSame(item("music_disc_cat"), clientBe().inventory.m_8020_(0).m_41720_());
        // The client holds its own copy of the block entity with the disc in it.
        assertNotSame(be(), clientBe());
    }

    @Test
    void saveButtonSendsClampedSettings() {
        place(player);
        Hands.useOn(player, POS, Direction.UP);
        List<?> widgets = Client.screen().m_6702_();
        ((EditBox) widgets.get(0)).m_94144_("500");
        // Button 1 pressed three times gives playMode 3, and button 2 pressed once moves
        // redstoneMode from 1 to 2.
        for (int i = 0; i < 3; i++) ((Button) widgets.get(1)).m_5691_();
        ((Button) widgets.get(2)).m_5691_();
        assertEquals("Slot 2", ((Button) widgets.get(1)).m_6035_().getString());
        ((Button) widgets.get(3)).m_5691_();
        assertNull(Client.screen());
        assertSame(player.f_36095_, player.f_36096_);
        int max = HAHConfig.JUKEBOX_MAX_RADIUS.get();
        // The radius comes back clamped to JUKEBOX_MAX_RADIUS on both server and client.
        assertEquals(List.of(max, 3, 2), List.of(be().radius, be().playMode, be().redstoneMode));
        assertEquals(List.of(max, 3, 2), List.of(clientBe().radius, clientBe().playMode, clientBe().redstoneMode));
    }

    @Test
    void settingsRefusedForBadRadiusOrNonEditor() {
        place(player);
        Hands.useOn(player, POS, Direction.UP);
        List<?> widgets = Client.screen().m_6702_();
        ((EditBox) widgets.get(0)).m_94144_("loud");
        ((Button) widgets.get(3)).m_5691_();
        assertInstanceOf(JukeboxScreen.class, Client.screen());
        player.m_6915_();
        // With Bob as owner, a packet from the client's player leaves the settings at 12, 0, 1.
        be().owner = server.join("Bob", 0).m_20148_();
        configure(5, 2, 0);
        assertEquals(List.of(12, 0, 1), List.of(be().radius, be().playMode, be().redstoneMode));
        be().owner = player.m_20148_();
        player.m_7678_(100.5, 64, 0.5, 0, 0);
        configure(5, 2, 0);
        assertEquals(List.of(12, 0, 1), List.of(be().radius, be().playMode, be().redstoneMode));
    }

    @Test
    void redstoneModeDecidesPlaying() {
        place(player);
        Level level = player.m_9236_();
        // In the untouched mode 1, the jukebox plays only while powered: silent at first, then
        // playing once a redstone block is set to the east.
        server.tick(1);
        assertFalse(be().isPlaying);
        level.m_7731_(POS.m_121945_(Direction.EAST), Vanilla.blocks().get("redstone_block").m_49966_(), 3);
        server.tick(1);
        assertTrue(be().isPlaying);
        assertTrue(clientBe().isPlaying);
        // Mode 2 stops it while powered, and mode 0 plays again.
        configure(12, 0, 2);
        server.tick(1);
        assertFalse(clientBe().isPlaying);
        configure(12, 0, 0);
        server.tick(1);
        assertTrue(clientBe().isPlaying);
    }

    @Test
    void onlyEditorsBreakItAndItDropsDiscsAndItself() {
        place(player);
        be().inventory.m_6836_(2, new ItemStack(item("music_disc_13")));
        ServerPlayer bob = server.join("Bob", 0);
        // For Bob the destroy progress is 0, so his break fails and the block entity stays.
        assertEquals(0f, TavernJukeboxFeature.JUKEBOX_BLOCK.get().m_5880_(player.m_9236_().m_8055_(POS), bob, player.m_9236_(), POS));
        assertFalse(Hands.breakBlock(bob, POS));
        assertNotNull(be());
        // The owner's break clears the block, removes the client's copy and drops both the disc
        // and the jukebox item.
        assertTrue(Hands.breakBlock(player, POS));
        assertTrue(player.m_9236_().m_8055_(POS).m_60795_());
        assertNull(clientBe());
        Set<Item> drops = Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41720_()).collect(java.util.stream.Collectors.toSet());
        assertEquals(Set.of(item("music_disc_13"), TavernJukeboxFeature.JUKEBOX_ITEM.get()), drops);
    }

    @Test
    void clientPlaysTracksInOrderAndStopsOnChange() {
        // Set beforehand so the test can check that the jukebox turns the background music flag
        // off.
        Client.music = true;
        place(player);
        configure(24, 0, 0);
        server.tick(1);
        // In mode 0 with no discs, track1 plays first, centred on POS at (0.5, 64.5, 0.5).
        assertEquals(List.of("hearthandhoard_custom:tavern.track1"), playing());
        SoundInstance sound = Client.SOUNDS.iterator().next();
        assertEquals(List.of(1.5, 0.5, 64.5, 0.5), List.of((double) sound.m_7769_(), sound.m_7772_(), sound.m_7780_(), sound.m_7778_()));
        assertFalse(Client.music);
        // Clearing the set lets the next tick start track2.
        Client.SOUNDS.clear();
        server.tick(1);
        assertEquals(List.of("hearthandhoard_custom:tavern.track2"), playing());
        // Adding a disc stops playback at once, and the next tick plays the cat disc.
        be().inventory.m_6836_(2, new ItemStack(item("music_disc_cat")));
        assertEquals(List.of(), playing());
        server.tick(1);
        assertEquals(List.of("minecraft:music_disc.cat"), playing());
        // Breaking the block stops playback on the next tick.
        Hands.breakBlock(player, POS);
        server.tick(1);
        assertEquals(List.of(), playing());
    }

    @Test
    void playModesPickTracksAndModeOrFeatureChangeStops() {
        place(player);
        be().inventory.m_6836_(1, new ItemStack(item("music_disc_13")));
        // Mode 6 plays the disc placed in slot 1.
        configure(16, 6, 0);
        server.tick(1);
        assertEquals(List.of("minecraft:music_disc.13"), playing());
        // Changing the mode stops playback at once, and mode 4 then plays track3.
        configure(16, 4, 0);
        assertEquals(List.of(), playing());
        server.tick(1);
        assertEquals(List.of("hearthandhoard_custom:tavern.track3"), playing());
        // Mode 1 plays exactly one sound from the built-in tracks and the slot-1 disc.
        configure(16, 1, 0);
        server.tick(1);
        assertTrue(Set.of("hearthandhoard_custom:tavern.track1", "minecraft:music_disc.13", "hearthandhoard_custom:tavern.track3",
                "hearthandhoard_custom:tavern.track4").containsAll(playing()));
        assertEquals(1, playing().size());
        HAHConfig.ENABLE_JUKEBOX_FEATURE.set(false);
        try {
            // Disabling the feature stops playback on the next tick and clears isPlaying.
            server.tick(1);
            assertEquals(List.of(), playing());
            assertFalse(be().isPlaying);
        } finally {
            HAHConfig.ENABLE_JUKEBOX_FEATURE.set(true);
        }
    }

    @Test
    void settingsAndDiscsComeBackAfterRestart() {
        place(player);
        be().inventory.m_6836_(3, new ItemStack(item("music_disc_cat")));
        configure(20, 5, 0);
        server.tick(1);
        Path world = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        server = Server.start(world);
        // Rejoining as "Alice" must give the same UUID for the ownership check to pass; settings,
        // the disc in slot 3 and the playing state all survive the restart.
        player = server.join("Alice", 0);
        JukeboxBlockEntity be = be();
        assertEquals(player.m_20148_(), be.owner);
        assertEquals(List.of(20, 5, 0), List.of(be.radius, be.playMode, be.redstoneMode));
        assertTrue(be.isPlaying);
        assertSame(item("music_disc_cat"), be.inventory.m_8020_(3).m_41720_());
        assertSame(item("music_disc_cat"), clientBe().inventory.m_8020_(3).m_41720_());
    }
}

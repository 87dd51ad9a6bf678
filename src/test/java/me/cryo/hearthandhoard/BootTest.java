/*
 * Checks that the single boot GameTest performs leaves the mod fully in place. That covers the
 * registers, the creative tab, entity attributes, the common config file, a packet reaching client
 * state, the vendor presets, the config screen factory and the commands. The other two tests take
 * the console start path: one inside this JVM with System.in and System.out swapped, and one in a
 * child JVM that must read a config value saved here. Command output is French, so those
 * assertions match French text.
 */
package me.cryo.hearthandhoard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.cryo.hearthandhoard.client.HAHConfigScreen;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.elixir.ElixirPackets;
import me.cryo.hearthandhoard.features.elixir.client.ElixirClientState;
import me.cryo.hearthandhoard.features.vendor.PresetManager;
import me.cryo.hearthandhoard.init.HearthandhoardCustomInit;
import me.cryo.hearthandhoard.network.HAHNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.ModLoader;
import standin.Start;

class BootTest extends GameTest {
    /**
     * Each id is looked up under the hearthandhoard namespace, and the path is the failure
     * message, so a failure names the first missing id.
     */
    private static void assertRegistered(IForgeRegistry<?> registry, String... paths) {
        for (String path : paths) assertTrue(registry.containsKey(new ResourceLocation("hearthandhoard", path)), path);
    }

    @Test
    void bootFillsRegistersConfigPacketsPresetsScreenAndCommands() throws Exception {
        assertRegistered(ForgeRegistries.BLOCKS, "bank_vault", "creative_bank_vault", "mailbox", "creative_mailbox", "tavern_jukebox");
        assertRegistered(ForgeRegistries.ITEMS, "elixir_doppelfogger", "tavern_jukebox", "wrapping_paper", "gift", "bank_vault",
                "creative_bank_vault", "banker_spawn_egg", "auctioneer_spawn_egg", "custom_vendor_spawn_egg",
                "custom_guard_spawn_egg", "guard_wand", "guard_patrol_wand", "pineapple_pizza", "mailbox", "creative_mailbox", "letter");
        assertRegistered(ForgeRegistries.BLOCK_ENTITY_TYPES, "tavern_jukebox");
        assertRegistered(ForgeRegistries.ENTITY_TYPES, "banker", "auctioneer", "custom_vendor", "custom_guard");
        assertRegistered(ForgeRegistries.MENU_TYPES, "bank_vault", "creative_bank", "auction_house", "mailbox", "trade",
                "tavern_jukebox", "vendor_admin", "vendor_player", "guard_admin", "guard_dialogue");
        assertRegistered(ForgeRegistries.MOB_EFFECTS, "skeleton_morph", "shrink", "pineapple_abomination");
        // Counts only the sound events whose key, through m_135827_, equals the mod id. Adding or
        // removing a sound in HearthandhoardModSounds means changing the 49.
        assertEquals(49, ForgeRegistries.SOUND_EVENTS.getValues().stream()
                .filter(s -> ForgeRegistries.SOUND_EVENTS.getKey(s).m_135827_().equals("hearthandhoard")).count());

        // Turns each stack in the mod's creative tab into a bare item name, comparable with the
        // names listed below.
        List<String> tab = ModLoader.tabContents(HearthandhoardCustomInit.HEARTHANDHOARD_TAB.get()).stream()
                .map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList();
        // Both lists are sorted before comparing, so the tab's order may change freely. gift is
        // registered above but must not appear in the tab.
        assertEquals(List.of("elixir_doppelfogger", "tavern_jukebox", "wrapping_paper", "bank_vault", "creative_bank_vault",
                "banker_spawn_egg", "auctioneer_spawn_egg", "custom_vendor_spawn_egg", "custom_guard_spawn_egg", "guard_wand",
                "guard_patrol_wand", "pineapple_pizza", "mailbox", "creative_mailbox", "letter").stream().sorted().toList(),
                tab.stream().sorted().toList());

        // Each of the four entity types must have default attributes, and the entity name is the
        // failure message.
        for (String entity : List.of("banker", "auctioneer", "custom_vendor", "custom_guard"))
            assertNotNull(Entities.defaultAttributes(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("hearthandhoard", entity))), entity);

        // The fresh boot must have written the common config to disk with the bank feature
        // switched on.
        String toml = Files.readString(GAME.resolve("config/hearthandhoard-common.toml"));
        assertTrue(toml.contains("enableBankFeature = true"), toml);

        // Sends the sync packet to the joined player and reads client state right after send
        // returns, so delivery must be complete by then.
        HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ElixirPackets.SyncElixirPacket(player.m_20148_(), true, false));
        assertTrue(ElixirClientState.isSkeleton(player.m_20148_()));

        assertTrue(PresetManager.PRESETS.containsKey("human"));
        assertFalse(PresetManager.PRESETS.get("human").defaultOffers.isEmpty());

        // Fetches the factory that ClientConfigRegistry registers and checks that it builds a
        // HAHConfigScreen, here with a null parent screen.
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoader.extension(ConfigScreenHandler.ConfigScreenFactory.class);
        assertInstanceOf(HAHConfigScreen.class, factory.screenFunction().apply(Minecraft.m_91087_(), null));

        // kit must answer with exactly this one line. trade deny only has to be a known command,
        // not succeed.
        assertEquals(List.of("Kit de départ récupéré !"), run(player, "kit"));
        assertTrue(run(player, "trade deny").stream().noneMatch(line -> line.contains("Unknown")));
    }

    @Test
    void startCommandRunsTypedCommands() throws Exception {
        // Stops the per-test server so Start.main can run its own. stopServer later skips the stop
        // when no server is current.
        server.stop();
        // The real streams are kept so the finally block can restore them even if Start.main
        // throws. Otherwise later tests would keep reading and printing through the swapped ones.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // One typed line and then end of input, so Start.main must return once input runs out
            // or this test hangs.
            System.setIn(new ByteArrayInputStream("/hearthandhoard help\n".getBytes(StandardCharsets.UTF_8)));
            // Autoflush with UTF-8 keeps the accented French text intact in the captured bytes.
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Start.main(new String[] {GAME.resolve("start").toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("=== Commandes RPG ==="), text);
        assertTrue(text.contains("/kit - Récupère le kit de départ"), text);
        assertTrue(text.contains("--- Commandes Admin ---"), text);
    }

    @Test
    void configValueSavedIsReadOnTheNextBoot() throws Exception {
        HAHConfig.ENABLE_KIT_COMMAND.set(false);
        HAHConfig.COMMON_CONFIG.save();
        try {
            assertTrue(Files.readString(GAME.resolve("config/hearthandhoard-common.toml")).contains("enableKitCommand = false"));
            // Runs Start in a second JVM with this JVM's java binary and classpath on the same
            // game directory. The saved value must therefore come back from disk, not from memory.
            // stderr is merged into the output read below.
            Process next = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), Start.class.getName(), GAME.toString())
                    .redirectErrorStream(true).start();
            // Here the command has no leading slash. Closing stdin ends the child's input so it
            // can exit.
            next.getOutputStream().write("hearthandhoard help\n".getBytes(StandardCharsets.UTF_8));
            next.getOutputStream().close();
            // readAllBytes blocks until the child closes its output, and waitFor then bounds the
            // exit wait at 60 seconds.
            String text = new String(next.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(next.waitFor(60, TimeUnit.SECONDS));
            assertTrue(text.contains("=== Commandes RPG ==="), text);
            assertFalse(text.contains("/kit"), text);
        } finally {
            // Restores and saves the setting so later tests in this JVM and later boots see the
            // kit command enabled.
            HAHConfig.ENABLE_KIT_COMMAND.set(true);
            HAHConfig.COMMON_CONFIG.save();
        }
    }
}

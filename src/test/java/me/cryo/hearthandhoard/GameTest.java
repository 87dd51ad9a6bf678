package me.cryo.hearthandhoard;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.Client;
import standin.ModLoader;
import standin.Server;

/**
 * Boots the mod once per JVM into target/game, as the start command does, and gives each test a
 * fresh world with one player who joined it.
 */
public abstract class GameTest {
    /**
     * The game.dir property overrides target/game; made absolute so every later resolve gives a
     * full path.
     */
    protected static final Path GAME = Path.of(System.getProperty("game.dir", "target/game")).toAbsolutePath();
    private static int worlds;

    static {
        // Runs once per JVM, when the first test class loads: wipes the last run's files, then
        // boots the mod into the empty directory.
        delete(GAME);
        ModLoader.boot(GAME);
    }

    protected Server server;
    protected ServerPlayer player;

    @BeforeEach
    void startServer() {
        // The counter is static, so each test across all classes gets a new numbered world
        // (world1, world2, ...) and no saved data carries over.
        server = Server.start(GAME.resolve("world" + ++worlds));
        player = server.join("Alice", 0);
    }

    @AfterEach
    void stopServer() {
        // A test may have stopped or replaced the server itself, so only the server that is
        // current gets stopped.
        if (Server.current() != null) Server.current().stop();
    }

    protected List<String> run(ServerPlayer who, String command) {
        return server.run(who, command).stream().map(Server.Told::toString).toList();
    }

    /** The registered item of an id ("minecraft:" when it names no namespace). */
    protected static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    protected static ItemStack stack(String id, int count) { return new ItemStack(item(id), count); }

    /** How many of the item the player carries, over every inventory slot. */
    protected static int count(Player p, Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (p.m_150109_().m_8020_(i).m_41720_() == item) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /** The text boxes of the client's open screen, in the order it added them. */
    protected static List<EditBox> boxes() {
        return Client.screen().m_6702_().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
    }

    static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // its turn comes; failed deletes are ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

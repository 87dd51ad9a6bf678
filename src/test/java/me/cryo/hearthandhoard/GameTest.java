package me.cryo.hearthandhoard;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.ModLoader;
import standin.Server;

/**
 * Boots the mod once per JVM into target/game, as the start command does, and gives each test a
 * fresh world with one player who joined it.
 */
public abstract class GameTest {
    protected static final Path GAME = Path.of(System.getProperty("game.dir", "target/game")).toAbsolutePath();
    private static int worlds;

    static {
        delete(GAME);
        ModLoader.boot(GAME);
    }

    protected Server server;
    protected ServerPlayer player;

    @BeforeEach
    void startServer() {
        server = Server.start(GAME.resolve("world" + ++worlds));
        player = server.join("Alice", 0);
    }

    @AfterEach
    void stopServer() {
        if (Server.current() != null) Server.current().stop();
    }

    protected List<String> run(ServerPlayer who, String command) {
        return server.run(who, command).stream().map(Server.Told::toString).toList();
    }

    static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;

// Starts the server with the mod in a folder (args[0], default ./run: config/ and world/ inside), joins "Dev" (level 4)
// and runs each line of standard input as one of Dev's commands, printing what Dev is told; stops at end of input.
public final class Start {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        ModLoader.boot(dir);
        Server server = Server.start(dir.resolve("world"));
        ServerPlayer dev = server.join("Dev", 4);
        Server.told(dev).forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            int from = Server.told(dev).size();
            server.run(dev, line.strip());
            server.tick(20); // one second, so work the command leaves for later ticks happens too
            Server.told(dev).subList(from, Server.told(dev).size()).forEach(System.out::println);
        }
        server.stop();
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

// What another player's client would send: only the first player has a client here, so the host sends the message
// for that player (same channel, bytes and handler, with that player as the Context's sender).
public final class Remote {
    private static ServerPlayer as;

    private Remote() {}

    public static <M> void send(ServerPlayer player, SimpleChannel channel, M message) {
        ServerPlayer before = as;
        as = player;
        try { channel.sendToServer(message); } finally { as = before; }
    }

    // the player whose client is sending now (the client's own player unless send() is running)
    public static ServerPlayer sender() { return as != null ? as : Client.serverPlayer(); }
}

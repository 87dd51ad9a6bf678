// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        public NetworkDirection getDirection() { return direction; }

        // The sending player on the server side; null on the client side.
        public ServerPlayer getSender() { return sender; }

        // Server and client share one thread here, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing waits on the flag: every packet is delivered exactly once.
        public void setPacketHandled(boolean handled) {
        }
    }
}

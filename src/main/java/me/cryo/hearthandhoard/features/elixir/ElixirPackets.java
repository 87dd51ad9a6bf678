/*
 * Carries a player's morph flags from the server to clients. register adds one message type to a
 * SimpleChannel. SyncElixirPacket holds a target UUID and the two flags, which encode and decode
 * write and read in matching order. When received on a client, handle passes the packet to
 * ElixirClientHandlers on the main thread.
 */
package me.cryo.hearthandhoard.features.elixir;

import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.features.elixir.client.ElixirClientHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network packets for the Elixir feature (morphing sync between server and clients).
 */
public class ElixirPackets {

    /**
     * Uses the id startId for the single message it adds.
     */
    public static void register(SimpleChannel channel, int startId) {
        channel.registerMessage(startId++, SyncElixirPacket.class,
                SyncElixirPacket::encode,
                SyncElixirPacket::decode,
                SyncElixirPacket::handle);
    }

    public static class SyncElixirPacket {
        public final UUID target;
        public final boolean isSkeleton;
        public final boolean isShrunk;

        public SyncElixirPacket(UUID target, boolean isSkeleton, boolean isShrunk) {
            this.target = target;
            this.isSkeleton = isSkeleton;
            this.isShrunk = isShrunk;
        }

        /**
         * Field order here must match decode: UUID, then the skeleton flag, then the shrink flag.
         */
        public static void encode(SyncElixirPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.target);
            buf.writeBoolean(msg.isSkeleton);
            buf.writeBoolean(msg.isShrunk);
        }

        public static SyncElixirPacket decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the first boolean read fills isSkeleton
            // and the second fills isShrunk.
            return new SyncElixirPacket(buf.m_130259_(), buf.readBoolean(), buf.readBoolean());
        }

        public static void handle(SyncElixirPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork runs the update on the main thread rather than on the network thread.
            ctx.get().enqueueWork(() -> {
                // Client-side handling delegated to a special handler
                if (ctx.get().getDirection().getReceptionSide().isClient()) {
                    // A packet received on the server side is dropped without effect.
                    ElixirClientHandlers.handleSync(msg);
                }
            });
            // The packet is marked handled at once, before the queued work runs.
            ctx.get().setPacketHandled(true);
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Every message really goes through bytes: its index and encoded body are written, then read back and
// handled on the receiving side. Only the client of standin.Client.serverPlayer() is connected.
public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        byIndex.put(index, codec);
        byClass.put(type, codec);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = standin.Remote.sender();
        if (sender != null) deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer client = standin.Client.serverPlayer();
        if (client != null && (target.all() || target.player() == client))
            deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        ByteBuf sent = Unpooled.buffer();
        sent.writeByte(codec.index);
        codec.encoder.accept(message, new FriendlyByteBuf(sent));
        ByteBuf received = Unpooled.copiedBuffer(sent);
        Codec<Object> in = (Codec<Object>) byIndex.get((int) received.readUnsignedByte());
        Runnable handle = () -> in.handler.accept(in.decoder.apply(new FriendlyByteBuf(received)), () -> context);
        // A server-bound handler therefore runs before sendToServer returns, whereas in Forge the
        // server handles the packet on its network thread after it arrives.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT || !standin.Client.later(handle)) handle.run();
    }
}

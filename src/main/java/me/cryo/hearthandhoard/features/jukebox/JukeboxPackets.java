/*
 * Registers and handles the one client-to-server message that changes a jukebox's radius, play
 * mode and redstone mode. A ConfigPacket is written as a position followed by three ints and
 * decoded in the same order. Its handler runs on the server thread and checks the sender, the
 * feature flag, the distance and edit rights. It then stores the values and sends a block update
 * so clients reload them.
 */
package me.cryo.hearthandhoard.features.jukebox;

import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class JukeboxPackets {
    public static void register(SimpleChannel channel, int startId) {
        // Only the id passed in as startId is used by this channel registration.
        channel.registerMessage(startId++, ConfigPacket.class, ConfigPacket::encode, ConfigPacket::decode, ConfigPacket::handle);
    }

    public record ConfigPacket(BlockPos pos, int rad, int pMode, int rMode) {
        public static void encode(ConfigPacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
            buf.writeInt(msg.rad);
            buf.writeInt(msg.pMode);
            buf.writeInt(msg.rMode);
        }

        public static ConfigPacket decode(FriendlyByteBuf buf) {
            // The read order must match encode: position, then radius, play mode and redstone
            // mode.
            return new ConfigPacket(buf.m_130135_(), buf.readInt(), buf.readInt(), buf.readInt());
        }

        public static void handle(ConfigPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // The queued work runs on the main server thread, where reading the world and changing
            // the entity is done.
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // Only a jukebox within the menu's reach (8 blocks) is looked up, so a far or
                // unloaded position loads nothing.
                if (player != null && HAHConfig.ENABLE_JUKEBOX_FEATURE.get() && player.m_20238_(Vec3.m_82512_(msg.pos)) <= 64.0D) {
                    Level level = player.m_9236_();
                    BlockEntity be = level.m_7702_(msg.pos);
                    if (be instanceof JukeboxBlockEntity jbe && jbe.canEdit(player)) {
                        int maxRadius = HAHConfig.JUKEBOX_MAX_RADIUS.get();
                        // The radius is clamped to 1..max: 0 becomes 1, and 100 with a maximum of
                        // 32 becomes 32. The two mode values are stored as sent, and an rMode
                        // outside 0–2 keeps serverTick silent.
                        jbe.radius = Math.min(maxRadius, Math.max(1, msg.rad));
                        jbe.playMode = msg.pMode;
                        jbe.redstoneMode = msg.rMode;
                        jbe.m_6596_();
                        // Flag 3 sends the update packet, so clients reload the new settings
                        // through m_142466_.
                        level.m_7260_(msg.pos, jbe.m_58900_(), jbe.m_58900_(), 3);
                    }
                }
            });
            // The packet is marked handled right away, before the queued work has run.
            ctx.setPacketHandled(true);
        }
    }
}

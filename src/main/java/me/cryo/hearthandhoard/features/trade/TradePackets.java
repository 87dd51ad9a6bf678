/*
 * Defines the two trade packets and registers them. The client sends an action code with a value,
 * and the server replies with a four-field snapshot of money and confirm flags. Real sessions
 * forward the action to TradeSession, while simulated menus change their own fields and echo a
 * snapshot back to the sender. The client applies snapshots through TradeClientHandlers.
 */
package me.cryo.hearthandhoard.features.trade;

import java.util.function.Supplier;

import me.cryo.hearthandhoard.features.trade.client.TradeClientHandlers;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class TradePackets {
    public static void register(SimpleChannel channel, int startId) {
        // Takes two consecutive ids from startId, so the caller must keep startId and startId+1
        // free for these packets, registered in this order on both sides.
        int id = startId;
        channel.registerMessage(id++, C2STradeActionPacket.class, C2STradeActionPacket::encode, C2STradeActionPacket::decode, C2STradeActionPacket::handle);
        channel.registerMessage(id++, S2CTradeSyncPacket.class, S2CTradeSyncPacket::encode, S2CTradeSyncPacket::decode, S2CTradeSyncPacket::handle);
    }

    public static class C2STradeActionPacket {
        /**
         * Action 0 sets money to value. Action 1 toggles confirmation and ignores value. Other
         * codes change nothing.
         */
        public final int action;
        public final int value;
        public C2STradeActionPacket(int action, int value) { this.action = action; this.value = value; }
        public static C2STradeActionPacket decode(FriendlyByteBuf buf) { return new C2STradeActionPacket(buf.readInt(), buf.readInt()); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(action); buf.writeInt(value); }
        public static void handle(C2STradeActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Work is queued to the server thread, where the sender's current menu in f_36096_ is
            // checked; if no TradeMenu is open, the packet is ignored.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    if (player.f_36096_ instanceof TradeMenu menu) {
                        // SESSION REELLE
                        if (menu.session != null) {
                            if (msg.action == 0) menu.session.updateMoney(player, msg.value);
                            else if (msg.action == 1) menu.session.toggleConfirm(player);
                        }
                        // SIMULATION (Session == null)
                        else {
                            if (msg.action == 0) {
                                // Example: a value of 50 sets myMoney to 50, and the echoed packet
                                // carries 50, theirMoney, and both flags. theirMoney is not
                                // changed here.
                                menu.myMoney = msg.value; // Mise à jour locale
                            } else if (msg.action == 1) {
                                menu.myConfirm = !menu.myConfirm; // Toggle local
                            }
                            // On force la synchro immédiate vers le client
                            HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CTradeSyncPacket(menu.myMoney, menu.theirMoney, menu.myConfirm, menu.theirConfirm));
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
    public static class S2CTradeSyncPacket {
        /**
         * The wire order is myMoney, theirMoney, myConfirm, theirConfirm; decode must read in the
         * same order that encode writes.
         */
        public final int myMoney; public final int theirMoney; public final boolean myConfirm; public final boolean theirConfirm;
        public S2CTradeSyncPacket(int myMoney, int theirMoney, boolean myConfirm, boolean theirConfirm) { this.myMoney = myMoney; this.theirMoney = theirMoney; this.myConfirm = myConfirm; this.theirConfirm = theirConfirm; }
        public static S2CTradeSyncPacket decode(FriendlyByteBuf buf) { return new S2CTradeSyncPacket(buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readBoolean()); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(myMoney); buf.writeInt(theirMoney); buf.writeBoolean(myConfirm); buf.writeBoolean(theirConfirm); }
        /**
         * DistExecutor runs the handler only on the client, so TradeClientHandlers is reached only
         * there.
         */
        public static void handle(S2CTradeSyncPacket msg, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> TradeClientHandlers.handleSync(msg))); ctx.get().setPacketHandled(true); }
    }
}

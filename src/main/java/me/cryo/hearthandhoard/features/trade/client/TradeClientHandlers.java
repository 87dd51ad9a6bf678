/*
 * Applies a server trade sync to the open TradeScreen by copying the packet's money and
 * confirmation values into the screen's menu, then letting updateState refresh the boxes and
 * button. A packet that arrives while any other screen is open is ignored.
 */
package me.cryo.hearthandhoard.features.trade.client;

import me.cryo.hearthandhoard.features.trade.TradePackets;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TradeClientHandlers {
    public static void handleSync(TradePackets.S2CTradeSyncPacket msg) {
        if (Minecraft.m_91087_().f_91080_ instanceof TradeScreen screen) {
            screen.m_6262_().myMoney = msg.myMoney;
            screen.m_6262_().theirMoney = msg.theirMoney;
            screen.m_6262_().myConfirm = msg.myConfirm;
            screen.m_6262_().theirConfirm = msg.theirConfirm;
            screen.updateState();
        }
    }
}

/*
 * Applies a bank sync packet to the open bank screen's menu.
 */
package me.cryo.hearthandhoard.features.bank.client;

import me.cryo.hearthandhoard.features.bank.BankPackets;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BankClientHandlers {
    public static void handleSync(BankPackets.S2CBankSyncPacket msg) {
        // The packet is dropped unless the client field holds a BankScreen, so a sync that arrives
        // after the screen closes changes nothing.
        if (Minecraft.m_91087_().f_91080_ instanceof BankScreens.BankScreen bs) {
            bs.m_6262_().unlockedRows = msg.unlockedRows;
            bs.m_6262_().storedMoney = msg.storedMoney;
            bs.m_6262_().targetName = msg.targetName;
        }
    }
}

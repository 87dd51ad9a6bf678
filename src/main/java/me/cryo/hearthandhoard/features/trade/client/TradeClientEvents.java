/*
 * During client setup, queues work that links the menu type from TradeFeature.TRADE_MENU to a
 * factory that builds a TradeScreen from the menu, inventory and title. enqueueWork runs the
 * registration on the main thread rather than during parallel setup.
 */
package me.cryo.hearthandhoard.features.trade.client;

import me.cryo.hearthandhoard.features.trade.TradeFeature;
import me.cryo.hearthandhoard.features.trade.TradeMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TradeClientEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent e) {
        e.enqueueWork(() -> MenuScreens.m_96206_(TradeFeature.TRADE_MENU.get(), (TradeMenu menu, Inventory inv, Component t) -> {
            return new TradeScreen(menu, inv, t);
        }));
    }
}

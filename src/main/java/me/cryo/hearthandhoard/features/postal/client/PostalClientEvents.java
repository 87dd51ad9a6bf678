/*
 * Wires the mailbox feature into the client. At client setup it binds the mailbox menu type to a
 * MailboxScreen factory and registers the mailbox notification overlay above the chat panel. Two
 * static handlers let packets push server data into that screen and that overlay.
 */
package me.cryo.hearthandhoard.features.postal.client;

import me.cryo.hearthandhoard.features.postal.PostalFeature;
import me.cryo.hearthandhoard.features.postal.PostalPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PostalClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The binding is queued with enqueueWork so it runs on the main thread instead of inside
        // the setup event callback.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(PostalFeature.MAILBOX_MENU.get(), (menu, inv, title) -> new PostalScreens.MailboxScreen(menu, inv, title));
        });
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.CHAT_PANEL.id(), "mailbox_notification", new PostalScreens.MailboxOverlay());
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleSync(PostalPackets.S2CSyncPacket msg) {
        // Only an open MailboxScreen is refreshed: its inbox is replaced with the packet's list
        // and m_7856_ is called. Under any other screen the sync is dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof PostalScreens.MailboxScreen ms) { ms.inbox = msg.mails; ms.m_7856_(); }
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleNotify(PostalPackets.S2CNotifyPacket msg) {
        // The count lives in a static field, so it is kept whether or not any mailbox screen is
        // open.
        PostalScreens.MailboxOverlay.unreadCount = msg.count;
    }
}

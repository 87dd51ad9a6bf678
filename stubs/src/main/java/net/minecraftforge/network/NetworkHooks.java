// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider) { openScreen(player, provider, buf -> { }); }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buf -> buf.m_130064_(pos)); }

    // The server menu becomes the player's open menu; if the player is the client's, the client builds its own
    // menu from the written buffer through the menu type's factory and shows the screen registered for it.
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        // Forge also rejects extra data over 32600 bytes and posts PlayerContainerEvent.Open; this
        // stub does neither.
        ByteBuf written = Unpooled.buffer();
        extraDataWriter.accept(new FriendlyByteBuf(written));
        player.f_36096_ = menu;
        if (player != standin.Client.serverPlayer()) return;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MenuType<?> type = menu.m_6772_();
        AbstractContainerMenu clientMenu = type.create(menu.f_38840_, local.m_150109_(), new FriendlyByteBuf(Unpooled.copiedBuffer(written)));
        local.f_36096_ = clientMenu;
        standin.MenuMirror.link(menu, clientMenu);
        standin.Client.showMenuScreen(type, clientMenu, provider.m_5446_());
    }
}

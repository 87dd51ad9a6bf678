// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

// The client's own copy of the server player (same profile and UUID) in the client's level; standin.Client keeps it in step.
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer server;

    public LocalPlayer(ServerPlayer server, net.minecraft.world.level.Level level) {
        super(level, server.m_36316_());
        this.server = server;
    }

    @Override
    public boolean m_20310_(int level) { return server.m_20310_(level); }

    // Chat shown on the client is what the player is told.
    @Override
    public void m_5661_(Component message, boolean actionBar) { standin.Server.tell(server, message, actionBar); }

    // Closing here closes the server menu too, then the screen.
    @Override
    public void m_6915_() {
        if (server.f_36096_ != server.f_36095_) server.m_6915_();
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }
}

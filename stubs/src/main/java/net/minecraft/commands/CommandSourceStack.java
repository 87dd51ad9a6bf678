// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A command run by a player: permission is the player's, feedback goes to the player's chat.
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer m_81375_() throws CommandSyntaxException { return player; }

    public MinecraftServer m_81377_() { return player.m_20194_(); }

    public boolean m_6761_(int level) { return player.m_20310_(level); }

    /**
     * allowLogging is ignored here; the game also tells operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { player.m_5661_(message.get(), false); }

    public void m_81352_(Component message) { player.m_5661_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED), false); }
}

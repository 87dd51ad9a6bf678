/*
 * Applies a sync packet to the client-side elixir flags and then calls m_6210_ on the matching
 * player, if one is found.
 */
package me.cryo.hearthandhoard.features.elixir.client;

import me.cryo.hearthandhoard.features.elixir.ElixirPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ElixirClientHandlers {

    public static void handleSync(ElixirPackets.SyncElixirPacket msg) {
        // Both flags are overwritten on every packet, so each packet carries the target's full
        // state.
        ElixirClientState.skeletonPlayers.put(msg.target, msg.isSkeleton);
        ElixirClientState.shrunkPlayers.put(msg.target, msg.isShrunk);
        // With no mc.f_91073_, or no player found for msg.target, only the maps are updated.
        if (Minecraft.m_91087_().f_91073_ != null) {
            Player player = Minecraft.m_91087_().f_91073_.m_46003_(msg.target);
            if (player != null) player.m_6210_();
        }
    }
}

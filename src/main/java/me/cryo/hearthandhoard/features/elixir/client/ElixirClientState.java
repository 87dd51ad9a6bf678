/*
 * Holds per-player skeleton and shrunk flags on the client; ElixirClientHandlers writes them and
 * the render and size handlers read them.
 */
package me.cryo.hearthandhoard.features.elixir.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ElixirClientState {

    /**
     * Keyed by player UUID; no code here removes entries, and a missing entry reads as false
     * through the getters.
     */
    public static final Map<UUID, Boolean> skeletonPlayers = new HashMap<>();
    public static final Map<UUID, Boolean> shrunkPlayers = new HashMap<>();

    public static boolean isSkeleton(UUID uuid) {
        return skeletonPlayers.getOrDefault(uuid, false);
    }

    public static boolean isShrunk(UUID uuid) {
        return shrunkPlayers.getOrDefault(uuid, false);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;

// the flat stand-in world loads a chunk at once while a ticket holds it (players keep their own view loaded, see ServerLevel)
public class ServerChunkCache {
    private final Map<ChunkPos, Integer> tickets = new HashMap<>();

    /**
     * Type, distance and value are ignored, unlike the game, which keys tickets by them.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.merge(pos, 1, Integer::sum); }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.computeIfPresent(pos, (p, n) -> n > 1 ? n - 1 : null); }

    boolean held(ChunkPos pos) { return tickets.containsKey(pos); }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

// every chunk of the flat stand-in world is always loaded, so tickets change nothing
public class ServerChunkCache {
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {}

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {}
}

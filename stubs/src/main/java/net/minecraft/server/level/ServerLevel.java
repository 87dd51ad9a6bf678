// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

import java.io.File;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    // a chunk is loaded while a ticket holds it or a player of this level is within the default view distance (10 chunks)
    @Override public boolean m_7232_(int chunkX, int chunkZ) {
        if (chunkSource.held(new net.minecraft.world.level.ChunkPos(chunkX, chunkZ))) return true;
        for (Entity e : standin.Worlds.entities(this))
            if (e instanceof ServerPlayer p && Math.abs(((int) Math.floor(p.m_20185_()) >> 4) - chunkX) <= 10
                    && Math.abs(((int) Math.floor(p.m_20189_()) >> 4) - chunkZ) <= 10) return true;
        return false;
    }

    // a removed entity is found by neither look-up, even before the tick that drops it from the list
    public Iterable<Entity> m_8583_() { return standin.Worlds.entities(this).stream().filter(e -> !standin.Entities.isRemoved(e)).toList(); }

    public Entity m_8791_(UUID id) {
        for (Entity e : standin.Worlds.entities(this)) if (e.m_20148_().equals(id) && !standin.Entities.isRemoved(e)) return e;
        return null;
    }
}

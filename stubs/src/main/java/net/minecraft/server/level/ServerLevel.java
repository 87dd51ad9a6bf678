// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server.level;

import java.io.File;
import java.util.List;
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

    public Iterable<Entity> m_8583_() { return List.copyOf(standin.Worlds.entities(this)); }

    public Entity m_8791_(UUID id) {
        for (Entity e : standin.Worlds.entities(this)) if (e.m_20148_().equals(id)) return e;
        return null;
    }
}

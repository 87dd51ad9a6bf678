// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

// the running host (standin.Server) extends this and drives the fields
public class MinecraftServer {
    protected final Path worldDir;
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    protected final PlayerList playerList = new PlayerList();
    protected final Map<String, GameProfile> profiles = new HashMap<>();
    /**
     * Names resolve only from the profiles map the host fills; the game's cache can also look a
     * missing name up online.
     */
    private final GameProfileCache profileCache = new GameProfileCache(profiles);
    protected int tickCount;

    protected MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    public GameProfileCache m_129927_() { return profileCache; }

    public int m_129921_() { return tickCount; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.toString()); }
}

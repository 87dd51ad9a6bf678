// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

// The running server: one overworld in a world folder, players joining by name, ticks, commands, saving.
public final class Server extends MinecraftServer {
    public record Told(Component message, boolean actionBar) {
        @Override public String toString() { return (actionBar ? "[action bar] " : "") + message.getString(); }
    }

    private static final Set<SavedData> DIRTY = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static final Map<Player, List<Told>> TOLD = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Player, List<SoundEvent>> HEARD = Collections.synchronizedMap(new WeakHashMap<>());
    private static Server current;
    private final List<Runnable> savers = new ArrayList<>();

    private Server(Path worldDir) { super(worldDir); }

    public static Server current() { return current; }

    // boots the mod (once per JVM), opens the world folder and fires the server start events
    public static Server start(Path worldDir) {
        if (current != null) throw new IllegalStateException("a server is already running");
        ModLoader.boot();
        Server server = current = new Server(worldDir);
        server.loadProfiles();
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_, worldDir.resolve("data").toFile());
        server.levels.put(Level.f_46428_, overworld);
        if (server.blocksFile().exists()) Worlds.load(overworld, read(server.blocksFile()));
        server.loadEntities(overworld);
        // Only RegisterCommandsEvent is posted at start. ServerAboutToStartEvent,
        // ServerStartingEvent and ServerStartedEvent are never fired here, unlike Forge.
        ModLoader.serverStarting(server);
        return server;
    }

    public ServerPlayer join(String name, int permissionLevel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        profiles.put(name.toLowerCase(Locale.ROOT), profile);
        saveProfiles();
        ServerPlayer player = new ServerPlayer(this, m_129783_(), profile, permissionLevel);
        File file = playerFile(player);
        if (file.exists()) Entities.load(player, read(file));
        else player.m_7678_(0.5, Worlds.GROUND, 0.5, 0, 0);
        playerList.m_11314_().add(player);
        m_129783_().m_7967_(player);
        if (Client.serverPlayer() == null) Client.join(player); // the first player is the client's
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // The player dies and comes back at the spawn point as a new entity of the same profile and level (Forge's Clone
    // event first), without its effects or persistent data.
    public ServerPlayer respawn(ServerPlayer old) {
        int level = 4;
        while (level > 0 && !old.m_20310_(level)) level--;
        ServerPlayer player = new ServerPlayer(this, m_129783_(), old.m_36316_(), level);
        player.m_7678_(0.5, Worlds.GROUND, 0.5, 0, 0);
        // No PlayerRespawnEvent follows the Clone event, unlike Forge, which posts one after the
        // new player enters the level.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        old.m_146870_();
        Worlds.entities(old.m_9236_()).remove(old);
        playerList.m_11314_().set(playerList.m_11314_().indexOf(old), player);
        m_129783_().m_7967_(player);
        Client.leave(old);
        if (Client.serverPlayer() == null) Client.join(player);
        return player;
    }

    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        savePlayer(player);
        Worlds.entities(player.m_9236_()).remove(player);
        playerList.m_11314_().remove(player);
        Client.leave(player);
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            tickCount++;
            for (ServerLevel level : levels.values()) Worlds.tick(level);
            if (tickCount % 6000 == 0) save();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
            Client.tick();
        }
    }

    // runs a command line (leading "/" optional) as the player; returns what the player was told meanwhile
    public List<Told> run(ServerPlayer player, String command) {
        List<Told> told = told(player);
        int from = told.size();
        String line = command.startsWith("/") ? command.substring(1) : command;
        ModLoader.runCommand(player, line);
        return List.copyOf(told.subList(from, told.size()));
    }

    /**
     * Players leave and the world is saved, but ServerStoppingEvent and ServerStoppedEvent are
     * never posted, unlike Forge.
     */
    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) leave(player);
        save();
        current = null;
    }

    /**
     * No LevelEvent.Save is posted, unlike Forge, which fires it when a level saves.
     */
    private void save() {
        savers.forEach(Runnable::run);
        ListTag list = new ListTag();
        for (Entity e : Worlds.entities(m_129783_())) {
            CompoundTag tag = e instanceof Player || Entities.isRemoved(e) ? null : Entities.save(e);
            if (tag != null && tag.m_128441_("id")) list.add(tag); // unregistered kinds (thrown things) are not kept
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        write(root, entitiesFile());
        write(Worlds.save(m_129783_()), blocksFile());
    }

    // the overworld's entities, and its placed blocks with their block entities
    private File entitiesFile() { return worldDir.resolve("entities.dat").toFile(); }

    private File blocksFile() { return worldDir.resolve("blocks.dat").toFile(); }

    private void loadEntities(ServerLevel level) {
        if (!entitiesFile().exists()) return;
        ListTag list = read(entitiesFile()).m_128437_("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            Entity e = Entities.create(list.m_128728_(i), level);
            if (e != null) level.m_7967_(e);
        }
    }

    // everything the player has been told so far, oldest first (chat and action bar)
    public static List<Told> told(Player player) { return TOLD.computeIfAbsent(player, p -> Collections.synchronizedList(new ArrayList<>())); }

    // hooks for the stand-in classes
    public static void tell(Player player, Component message, boolean actionBar) { told(player).add(new Told(message, actionBar)); }

    // the sounds played to the player alone (playNotifySound), oldest first
    public static List<SoundEvent> heard(Player player) { return HEARD.computeIfAbsent(player, p -> Collections.synchronizedList(new ArrayList<>())); }

    public static void dirty(SavedData data) { DIRTY.add(data); }

    public static boolean clean(SavedData data) { return DIRTY.remove(data); }

    public static void onSave(Runnable saver) { current.savers.add(saver); }

    private File playerFile(Player player) { return m_129843_(LevelResource.f_78176_).resolve(player.m_20148_() + ".dat").toFile(); }

    private void savePlayer(ServerPlayer player) { write(Entities.save(player), playerFile(player)); }

    private static void write(CompoundTag tag, File file) {
        file.getParentFile().mkdirs();
        try {
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundTag read(File file) {
        try {
            return NbtIo.m_128937_(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path profileFile() { return worldDir.resolve("usercache.json"); }

    private void loadProfiles() {
        if (!Files.exists(profileFile())) return;
        try {
            for (var e : new Gson().fromJson(Files.readString(profileFile()), JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                String name = o.get("name").getAsString();
                profiles.put(name.toLowerCase(Locale.ROOT), new GameProfile(UUID.fromString(o.get("uuid").getAsString()), name));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void saveProfiles() {
        JsonArray all = new JsonArray();
        for (GameProfile p : profiles.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            all.add(o);
        }
        try {
            Files.createDirectories(worldDir);
            Files.writeString(profileFile(), all.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

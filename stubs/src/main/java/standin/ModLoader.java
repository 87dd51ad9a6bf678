// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

// Loads the mod as Forge does: finds its @Mod and @Mod.EventBusSubscriber classes on the classpath, then
// construct, registries, config, common setup, client setup and client registrations, creative tab contents,
// entity attributes. The server start adds the commands; runCommand runs one line as a player.
public final class ModLoader {
    private static final String MOD_PACKAGE = "me.cryo.hearthandhoard";

    private static Path gameDir;
    private static Bus modBus;
    private static String modId;
    private static final Map<ModConfig.Type, ForgeConfigSpec> CONFIGS = new LinkedHashMap<>();
    private static final Map<Class<?>, Supplier<?>> EXTENSIONS = new HashMap<>();
    private static final Map<CreativeModeTab, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    private ModLoader() {}

    public static Path gameDir() {
        if (gameDir == null) throw new IllegalStateException("the mod is not loaded yet");
        return gameDir;
    }

    public static IEventBus modBus() {
        if (modBus == null) throw new IllegalStateException("no mod is being loaded");
        return modBus;
    }

    public static void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (CONFIGS.putIfAbsent(type, spec) != null) throw new IllegalStateException("A " + type + " config is already registered");
    }

    public static void registerExtension(Class<?> point, Supplier<?> extension) { EXTENSIONS.put(point, extension); }

    // The extension the mod registered for point (e.g. its config screen factory), or null.
    public static <T> T extension(Class<T> point) {
        Supplier<?> s = EXTENSIONS.get(point);
        return s == null ? null : point.cast(s.get());
    }

    // What a creative tab shows: its own items, then those the mod added.
    public static List<ItemStack> tabContents(CreativeModeTab tab) { return Collections.unmodifiableList(TAB_CONTENTS.getOrDefault(tab, List.of())); }

    // Loads the mod once per JVM, with the working directory as game directory.
    public static void boot() { boot(Path.of("").toAbsolutePath()); }

    // Loads the mod once per JVM; configs go to gameDir/config.
    public static synchronized void boot(Path dir) {
        if (modBus != null) return;
        gameDir = dir.toAbsolutePath();
        modBus = new Bus();
        Objects.requireNonNull(ForgeRegistries.ITEMS); // creates the Forge registries first, so they fill before vanilla-keyed ones
        Class<?> modClass = null;
        for (Class<?> c : scan()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes: " + modClass + " and " + c);
                modClass = c;
                modId = mod.value();
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(FMLEnvironment.dist))
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
        List<Runnable> work = new ArrayList<>();
        fire(new FMLConstructModEvent(work), work);
        synchronized (ModRegistry.ALL) {
            for (ModRegistry<?> registry : new ArrayList<>(ModRegistry.ALL)) modBus.post(new RegisterEvent(registry));
        }
        CONFIGS.forEach(ModLoader::loadConfig);
        fire(new FMLCommonSetupEvent(work), work);
        // FMLClientSetupEvent and the client registration events are fired on every boot here,
        // unlike Forge, which fires them only on the physical client.
        fire(new FMLClientSetupEvent(work), work);
        for (Event e : Client.registrationEvents()) fire(e, work);
        for (ModRegistry<?> registry : new ArrayList<>(ModRegistry.ALL))
            for (Object value : registry.getValues())
                if (value instanceof CreativeModeTab tab) {
                    List<ItemStack> contents = new ArrayList<>(tab.m_261235_());
                    modBus.post(new BuildCreativeModeTabContentsEvent(tab, contents));
                    TAB_CONTENTS.put(tab, contents);
                }
        // InterModEnqueueEvent, InterModProcessEvent and FMLLoadCompleteEvent are never posted
        // here, unlike Forge, which fires them after the setup events.
        modBus.post(new EntityAttributeCreationEvent(new HashMap<>()));
    }

    // Server start: a fresh command tree with the mod's commands.
    public static void serverStarting(MinecraftServer server) {
        CommandDispatcher<CommandSourceStack> d = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(d));
        dispatcher = d;
    }

    // Runs a command line (no leading "/") as the player; errors are told to the player in red, as in the game.
    public static int runCommand(ServerPlayer player, String line) {
        if (dispatcher == null) throw new IllegalStateException("no server has started");
        CommandSourceStack source = new CommandSourceStack(player);
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    private static void fire(Event event, List<Runnable> work) {
        modBus.post(event);
        List<Runnable> queued = new ArrayList<>(work);
        work.clear();
        queued.forEach(Runnable::run);
    }

    private static void loadConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // A SERVER config is read at boot from gameDir/config here, unlike Forge, which reads it
        // from the world's serverconfig folder when a server starts.
        Path file = gameDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase() + ".toml");
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        config.load();
        // No ModConfigEvent.Loading is posted once the file is loaded, unlike Forge, which fires
        // it on the mod bus.
        spec.setConfig(config);
    }

    // Every class of the mod's package, from class directories or jars on the classpath (without initialising them).
    private static List<Class<?>> scan() {
        String path = MOD_PACKAGE.replace('.', '/');
        ClassLoader loader = ModLoader.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(path))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(path + "/") && n.endsWith(".class")).forEach(names::add);
                } else {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(path + "/" + root.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String n : names) classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + MOD_PACKAGE, e);
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

// The host's client: Minecraft.getInstance() belongs to the first player who joins; what the client registered lives here.
public final class Client {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = ClientLayers.vanilla();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new HashMap<>();
    public static final Map<Class<?>, Function<?, ? extends ClientTooltipComponent>> TOOLTIP_FACTORIES = new HashMap<>();
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    // Sounds started and not stopped (nothing is heard).
    public static final Set<SoundInstance> SOUNDS = new LinkedHashSet<>();
    // Whether background music plays (the host starts it; MusicManager.m_120186_ stops it).
    public static boolean music;
    // Modifier keys held and the clipboard, as the host sets them.
    public static boolean shiftDown, controlDown;
    public static CameraType camera = CameraType.FIRST_PERSON;
    public static final List<Entity> DRAWN = new ArrayList<>(); // what the (plain) entity renderer was asked to draw
    public static String clipboard = "";
    private static ServerPlayer server;
    private static Level level; // the client's copy of the shown level's blocks and block entities (client-side)

    private Client() {}

    // Client code run as one step (a button press, a screen being built): what the server sends this client meanwhile
    // is handled once the step is over, as the game handles packets between frames, not inside the sending code.
    private static List<Runnable> replies;

    public static void step(Runnable code) {
        if (replies != null) { code.run(); return; }
        List<Runnable> queued = replies = new ArrayList<>();
        try { code.run(); } finally { replies = null; queued.forEach(Runnable::run); }
    }

    public static boolean later(Runnable handle) { return replies != null && replies.add(handle); }

    // The client registration events, fired on the mod bus after client setup, in this order.
    public static List<Event> registrationEvents() {
        return List.of(new EntityRenderersEvent.RegisterLayerDefinitions(), new EntityRenderersEvent.RegisterRenderers(),
                new RegisterClientTooltipComponentFactoriesEvent(), new RegisterGuiOverlaysEvent());
    }

    public static ServerPlayer serverPlayer() { return server; }

    public static LocalPlayer player() { return Minecraft.m_91087_().f_91074_; }

    public static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    public static Level level() { return level; }

    // A block update (Level.m_7260_) on the level the client shows reaches its copy.
    public static void blockUpdated(Level from, BlockPos pos) {
        if (level != null && from == server.m_9236_()) Worlds.copyBlock(from, level, pos);
    }

    public static void join(ServerPlayer player) {
        if (server != null) return;
        server = player;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = level = Worlds.clientCopy(player.m_9236_());
        mc.f_91074_ = new LocalPlayer(player, level);
        Worlds.entities(level).add(mc.f_91074_);
        mc.f_91069_ = player.f_8924_.m_129843_(LevelResource.f_78176_).getParent().toFile(); // the world folder
        follow();
    }

    // One frame's drawing of a player, as the player renderer runs it: Forge's Pre event (a cancel skips the player),
    // the player's (plain) model, then Post.
    public static void renderPlayer(Player player) {
        PoseStack pose = new PoseStack();
        // Partial tick is always 1.0 and packed light is always 0xF000F0 here, where the game
        // passes each frame's own values.
        if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, 1.0F, pose, t -> new VertexConsumer() {}, 0xF000F0))) {
            DRAWN.add(player);
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, 1.0F, pose, t -> new VertexConsumer() {}, 0xF000F0));
        }
    }

    public static void leave(ServerPlayer player) {
        if (player != server) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        SOUNDS.clear();
        music = false;
        level = null;
        server = null;
    }

    // One client tick: the local player follows the server one, the tick events fire and the open screen ticks.
    public static void tick() {
        if (server == null) return;
        follow();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Screen screen = screen();
        if (screen != null) screen.m_86600_();
        Worlds.tick(level); // its block entities tick with the client-side tickers
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void follow() {
        LocalPlayer local = player();
        local.m_20359_(server);
        local.f_19797_ = server.f_19797_;
        Inventory from = server.m_150109_(), to = local.m_150109_();
        // Each tick, the server player's inventory is copied slot by slot onto the local one,
        // where the game syncs it by packets.
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
    }

    // The server closed the player's menu: the client's menu and screen close too.
    public static void menuClosed(ServerPlayer player) {
        LocalPlayer local = player();
        if (player != server || local.f_36096_ == local.f_36095_) return;
        local.f_36096_ = local.f_36095_;
        Minecraft.m_91087_().m_91152_(null);
    }

    // NetworkHooks.openScreen: shows the screen registered for the client menu's type (none registered: no screen).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void showMenuScreen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        MenuScreens.ScreenConstructor constructor = SCREENS.get(type);
        if (constructor == null) return;
        Minecraft.m_91087_().m_91152_(constructor.create(menu, player().m_150109_(), title));
    }

    // A slot click on the client's menu goes to the server's copy of it (same container id), which then syncs back.
    public static void slotClicked(AbstractContainerMenu clientMenu, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = server.f_36096_;
        if (menu.f_38840_ != clientMenu.f_38840_) return;
        menu.m_150399_(slotId, button, type, server);
        menu.m_38946_();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) RENDERERS.get(type);
        if (provider == null) throw new IllegalArgumentException("No renderer registered for " + type);
        return provider.create(new EntityRendererProvider.Context());
    }

    // The extra tooltip parts the mod adds for a stack (RenderTooltipEvent.GatherComponents on the Forge bus).
    public static List<Either<FormattedText, TooltipComponent>> tooltip(ItemStack stack) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        return elements;
    }

    @SuppressWarnings("unchecked")
    public static ClientTooltipComponent tooltipComponent(TooltipComponent data) {
        Function<Object, ? extends ClientTooltipComponent> factory = (Function<Object, ? extends ClientTooltipComponent>) TOOLTIP_FACTORIES.get(data.getClass());
        if (factory == null) throw new IllegalArgumentException("No client tooltip for " + data.getClass());
        return factory.apply(data);
    }
}

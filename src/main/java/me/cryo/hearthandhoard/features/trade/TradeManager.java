/*
 * Runs the server side of player-to-player trading. The /trade command sends, accepts, denies or
 * simulates a trade, and pending requests sit in two maps keyed by the target's UUID. An accepted
 * request becomes a TradeSession whose screens open two ticks later. The end-of-tick handler
 * expires requests older than a minute and runs queued delayed tasks, and logging out cancels
 * every session involving that player. All of this state is static and shared across players.
 */
package me.cryo.hearthandhoard.features.trade;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TradeManager {
    /**
     * Maps the target's UUID to the requester's UUID, so each target holds at most one pending
     * request and a newer request replaces the older one.
     */
    private static final Map<UUID, UUID> pendingRequests = new HashMap<>();
    /**
     * Creation time in milliseconds for each request, under the same target key as
     * pendingRequests; the two maps are written and cleared together.
     */
    private static final Map<UUID, Long> requestTimes = new HashMap<>();
    /**
     * Live sessions. acceptTrade adds to this list and cancelAllForPlayer scans a copy of it.
     */
    public static final List<TradeSession> activeSessions = new ArrayList<>();

    /**
     * A task that waits a number of server ticks. tick lowers the counter once per end-of-tick and
     * runs the task once it reaches zero or below.
     */
    private static class DelayedTask {
        final Runnable task;
        int ticksRemaining;
        DelayedTask(Runnable task, int ticks) {
            this.task = task;
            this.ticksRemaining = ticks;
        }
    }
    private static final List<DelayedTask> delayedTasks = new ArrayList<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The accept, deny and simulate literals sit beside the player argument. Each handler
        // returns 1 on success and 0 on refusal or error, and reports exception messages back to
        // the source.
        dispatcher.register(Commands.m_82127_("trade")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> requestTrade(ctx.getSource(), EntityArgument.m_91474_(ctx, "target"))))
                .then(Commands.m_82127_("accept").executes(ctx -> acceptTrade(ctx.getSource())))
                .then(Commands.m_82127_("deny").executes(ctx -> denyTrade(ctx.getSource())))
                .then(Commands.m_82127_("simulate").executes(ctx -> simulateTrade(ctx.getSource())))
        );
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so expiry and delayed tasks advance once per server tick
        // rather than twice.
        if (event.phase == TickEvent.Phase.END) tick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) cancelAllForPlayer(sp);
    }

    /**
     * Opens a trade screen for the caller alone, using a made-up partner name and no TradeSession,
     * so the menu runs in its local simulation mode. The same name goes into the open buffer for
     * the client copy of the menu.
     */
    private static int simulateTrade(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inv, pl) -> { return new TradeMenu(id, inv, "Joueur Fictif"); }, Component.m_237115_("gui.hearthandhoard.trade.title")), buf -> buf.m_130070_("Joueur Fictif"));
        } catch (Exception e) { source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage()))); return 0; }
        return 1;
    }

    /**
     * Checks, in this order: trading is enabled, the target is someone else, both players share
     * the same m_9236_, and they are within TRADE_MAX_DISTANCE. Only then does it record the
     * request and message both players.
     */
    private static int requestTrade(CommandSourceStack source, ServerPlayer target) {
        try {
            ServerPlayer sender = source.m_81375_();
            if (!me.cryo.hearthandhoard.config.HAHConfig.ENABLE_TRADE_FEATURE.get()) { sender.m_5661_(Component.m_237115_("command.hearthandhoard.trade.disabled").m_130940_(ChatFormatting.RED), false); return 0; }
            if (sender.equals(target)) { sender.m_5661_(Component.m_237115_("command.hearthandhoard.trade.self").m_130940_(ChatFormatting.RED), false); return 0; }
            if (sender.m_9236_() != target.m_9236_() || sender.m_20270_(target) > me.cryo.hearthandhoard.config.HAHConfig.TRADE_MAX_DISTANCE.get()) { sender.m_5661_(Component.m_237115_("command.hearthandhoard.trade.too_far").m_130940_(ChatFormatting.RED), false); return 0; }
            // Keyed by the target, so when two players ask the same target only the later
            // requester remains. Each request also restarts the 60 second expiry window.
            pendingRequests.put(target.m_20148_(), sender.m_20148_()); requestTimes.put(target.m_20148_(), System.currentTimeMillis());
            sender.m_5661_(Component.m_237110_("command.hearthandhoard.trade.request.sent", target.m_7755_().getString()).m_130940_(ChatFormatting.GREEN), false);
            // The clickable buttons make the target run /trade accept or /trade deny, which reach
            // acceptTrade or denyTrade with the target as source.
            Component acceptMsg = Component.m_237113_("[Accepter]").m_130938_(s -> s.m_131140_(ChatFormatting.GREEN).m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/trade accept")).m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("gui.hearthandhoard.trade.accept_hover"))));
            Component denyMsg = Component.m_237113_("[Refuser]").m_130938_(s -> s.m_131140_(ChatFormatting.RED).m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/trade deny")).m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("gui.hearthandhoard.trade.deny_hover"))));
            target.m_5661_(Component.m_237110_("command.hearthandhoard.trade.request.received", sender.m_7755_().getString()).m_130940_(ChatFormatting.YELLOW).m_130946_(" ").m_7220_(acceptMsg).m_130946_(" ").m_7220_(denyMsg), false);
        } catch (Exception e) { source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage()))); return 0; }
        return 1;
    }

    private static int acceptTrade(CommandSourceStack source) {
        try {
            ServerPlayer accepter = source.m_81375_();
            if (!me.cryo.hearthandhoard.config.HAHConfig.ENABLE_TRADE_FEATURE.get()) { accepter.m_5661_(Component.m_237115_("command.hearthandhoard.trade.disabled").m_130940_(ChatFormatting.RED), false); return 0; }
            // The request is removed before any further check. A failed accept, such as a missing
            // or distant requester, still uses it up, and the requester must ask again.
            UUID senderId = pendingRequests.remove(accepter.m_20148_()); requestTimes.remove(accepter.m_20148_());
            if (senderId == null) { accepter.m_5661_(Component.m_237115_("command.hearthandhoard.trade.no_pending").m_130940_(ChatFormatting.RED), false); return 0; }
            // The requester is looked up again by UUID, since they may have left after asking;
            // null means they are no longer found.
            ServerPlayer requester = accepter.f_8924_.m_6846_().m_11259_(senderId);
            if (requester == null) { accepter.m_5661_(Component.m_237115_("command.hearthandhoard.trade.not_found").m_130940_(ChatFormatting.RED), false); return 0; }
            // The range check is repeated because either player may have moved while the request
            // was open, up to 60 seconds. When it fails, both players are told.
            if (requester.m_9236_() != accepter.m_9236_() || requester.m_20270_(accepter) > me.cryo.hearthandhoard.config.HAHConfig.TRADE_MAX_DISTANCE.get()) { accepter.m_5661_(Component.m_237115_("command.hearthandhoard.trade.too_far").m_130940_(ChatFormatting.RED), false); requester.m_5661_(Component.m_237115_("command.hearthandhoard.trade.too_far").m_130940_(ChatFormatting.RED), false); return 0; }
            TradeSession session = new TradeSession(requester, accepter); activeSessions.add(session);
            // The session is listed at once, but screens open two ticks later through the delayed
            // queue. openScreensForSession rechecks the players then and cancels the session if a
            // check fails.
            delayedTasks.add(new DelayedTask(() -> { openScreensForSession(session, requester, accepter); }, 2));
        } catch (Exception e) { source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage()))); return 0; }
        return 1;
    }
    /**
     * Each player gets a TradeMenu on the same session, flagged true for the requester and false
     * for the accepter, with the partner's name written into the open buffer.
     */
    private static void openScreensForSession(TradeSession session, ServerPlayer p1, ServerPlayer p2) {
        if (!p1.m_6084_() || !p2.m_6084_() || p1.m_9236_() != p2.m_9236_() || p1.m_20270_(p2) > me.cryo.hearthandhoard.config.HAHConfig.TRADE_MAX_DISTANCE.get()) { session.cancel(); return; }
        String p2Name = p2.m_36316_().getName(); String p1Name = p1.m_36316_().getName();
        NetworkHooks.openScreen(p1, new SimpleMenuProvider((id, inv, pl) -> { return new TradeMenu(id, inv, session, true); }, Component.m_237115_("gui.hearthandhoard.trade.title")), buf -> buf.m_130070_(p2Name));
        NetworkHooks.openScreen(p2, new SimpleMenuProvider((id, inv, pl) -> { return new TradeMenu(id, inv, session, false); }, Component.m_237115_("gui.hearthandhoard.trade.title")), buf -> buf.m_130070_(p1Name));
    }
    private static int denyTrade(CommandSourceStack source) {
        try {
            ServerPlayer target = source.m_81375_();
            // Denying skips the feature check. It uses up the request and tells the requester only
            // if they are still found.
            UUID senderId = pendingRequests.remove(target.m_20148_()); requestTimes.remove(target.m_20148_());
            if (senderId != null) {
                target.m_5661_(Component.m_237115_("command.hearthandhoard.trade.denied").m_130940_(ChatFormatting.YELLOW), false);
                ServerPlayer sender = target.f_8924_.m_6846_().m_11259_(senderId);
                if (sender != null) sender.m_5661_(Component.m_237110_("command.hearthandhoard.trade.denied.sender", target.m_7755_().getString()).m_130940_(ChatFormatting.RED), false);
            } else { target.m_5661_(Component.m_237115_("command.hearthandhoard.trade.no_pending").m_130940_(ChatFormatting.RED), false); }
        } catch (Exception e) { source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage()))); return 0; }
        return 1;
    }
    /**
     * Expiry example: a request stored at 1,000,000 ms is kept at 1,060,000, a difference of 60000
     * that is not above the limit, and is removed on the first tick after that. Entries with no
     * timestamp are removed too.
     */
    public static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, UUID>> reqIt = pendingRequests.entrySet().iterator();
        while (reqIt.hasNext()) { Map.Entry<UUID, UUID> entry = reqIt.next(); Long time = requestTimes.get(entry.getKey()); if (time == null || now - time > 60000) { reqIt.remove(); requestTimes.remove(entry.getKey()); } }
        // Due tasks are collected first and run after the loop, so a task that queues another
        // delayed task does not change the list mid-iteration. A task queued with 2 ticks runs at
        // the end of the second server tick after it was added. A task that throws is dropped
        // without stopping the others.
        if (!delayedTasks.isEmpty()) { List<Runnable> toRun = new ArrayList<>(); Iterator<DelayedTask> taskIt = delayedTasks.iterator(); while (taskIt.hasNext()) { DelayedTask dt = taskIt.next(); dt.ticksRemaining--; if (dt.ticksRemaining <= 0) { toRun.add(dt.task); taskIt.remove(); } } for (Runnable r : toRun) { try { r.run(); } catch (Exception ignored) { } } }
    }
    public static void cancelAllForPlayer(ServerPlayer player) {
        // A copy is iterated so the loop is unaffected if cancel changes activeSessions.
        List<TradeSession> toCancel = new ArrayList<>(activeSessions);
        for (TradeSession session : toCancel) if (session.p1.equals(player) || session.p2.equals(player)) session.cancel();
    }
}

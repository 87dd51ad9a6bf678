/*
 * Handles the server-side events of the Essentials module: it registers its commands, keeps a
 * saved record of each player's balance and name, and serves queued random teleports. Balances are
 * copied into EcoTrackerSavedData on login, on logout and on each END tick whose count is a
 * multiple of 1200. Requests in activeRtps are served one at a time, in list order. A request
 * first picks a target and places a ticket on its chunk. On later ticks it checks the surface
 * there and either teleports the player or spends one of its attempts.
 */
package me.cryo.hearthandhoard.features.essentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ServerEssentialsFeature.java - Événements serveur du module Essentials : suivi économique et téléportation aléatoire.
 */
@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerEssentialsFeature {

    /**
     * One pending random teleport. It alternates between picking a target (waitingForChunk false)
     * and waiting for that target's chunk, and each rejected or timed-out target costs one of its
     * 20 attempts.
     */
    public static class RtpRequest {
        public ServerPlayer player;
        public int attemptsRemaining = 20;
        /**
         * Block X and Z of the current target, each drawn between the configured radii and given a
         * random sign.
         */
        public int currentRx, currentRz;
        public boolean waitingForChunk;
        /**
         * Ticks spent waiting on the current target's chunk; reset to 0 each time a new target is
         * picked.
         */
        public int waitTicks;
        public RtpRequest(ServerPlayer player) { this.player = player; this.waitingForChunk = false; }
    }
    
    /**
     * Only the first live request is worked on per tick, so later requests wait their turn.
     */
    public static final List<RtpRequest> activeRtps = new ArrayList<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        EssentialsCommands.register(event.getDispatcher());
    }

    /**
     * Enregistre un joueur dans la base SavedData lors de sa connexion.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Creates or refreshes this player's balance and name entry.
            EcoTrackerSavedData.get(sp.m_20194_()).updatePlayer(sp);
        }
    }

    /**
     * Met à jour les données à la déconnexion du joueur.
     */
    @SubscribeEvent
    public static void onPlayerQuit(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            EcoTrackerSavedData.get(sp.m_20194_()).updatePlayer(sp);
            // Drops any queued teleport for the leaving player, matched by UUID rather than by
            // object, so no request outlives its player's session.
            activeRtps.removeIf(r -> r.player.m_20148_().equals(sp.m_20148_()));
        }
    }

    /**
     * Tâches périodiques (Sauvegarde économie et traitement des TP aléatoires).
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The body runs once per tick: events in any phase other than END return here.
        if (event.phase != TickEvent.Phase.END) return;

        // Sauvegarde périodique des soldes toutes les 60 secondes (1200 ticks)
        if (event.getServer().m_129921_() % 1200 == 0) {
            EcoTrackerSavedData data = EcoTrackerSavedData.get(event.getServer());
            for (ServerPlayer sp : event.getServer().m_6846_().m_11314_()) {
                data.updatePlayer(sp);
            }
        }

        if (activeRtps.isEmpty()) return;

        Iterator<RtpRequest> it = activeRtps.iterator();
        while (it.hasNext()) {
            RtpRequest req = it.next();
            // Requests whose player fails either check are discarded without spending an attempt.
            if (!req.player.m_6084_() || req.player.m_9232_()) { it.remove(); continue; }
            net.minecraft.server.level.ServerLevel level = req.player.m_284548_();
            if (!req.waitingForChunk) {
                int minRad = me.cryo.hearthandhoard.config.HAHConfig.RTP_MIN_RADIUS.get();
                int maxRad = me.cryo.hearthandhoard.config.HAHConfig.RTP_MAX_RADIUS.get();
                // Offset = draw bounded by maxRad - minRad, plus minRad. With radii 500 and 2000,
                // a draw of 700 gives 1200, which the sign choice below may turn into -1200.
                int rx = req.player.m_217043_().m_188503_(maxRad - minRad) + minRad;
                int rz = req.player.m_217043_().m_188503_(maxRad - minRad) + minRad;
                req.currentRx = req.player.m_217043_().m_188499_() ? rx : -rx;
                req.currentRz = req.player.m_217043_().m_188499_() ? rz : -rz;
                req.waitingForChunk = true; req.waitTicks = 0;
                // Shifting by 4 maps a block coordinate to its chunk and floors negatives: -1200
                // >> 4 = -75, and -1201 >> 4 = -76.
                net.minecraft.world.level.ChunkPos cpos = new net.minecraft.world.level.ChunkPos(req.currentRx >> 4, req.currentRz >> 4);
                // A radius-2 ticket keyed by the player's id is placed on the target chunk. The
                // release below passes the same type, position, radius and key, so these must stay
                // identical.
                level.m_7726_().m_8387_(net.minecraft.server.level.TicketType.f_9448_, cpos, 2, req.player.m_19879_());
                // Returning ends this tick's work, which gives the chunk at least one tick to load
                // and serves no other request meanwhile.
                return;
            } else {
                req.waitTicks++;
                net.minecraft.world.level.ChunkPos cpos = new net.minecraft.world.level.ChunkPos(req.currentRx >> 4, req.currentRz >> 4);
                boolean isLoaded = level.m_7232_(cpos.f_45578_, cpos.f_45579_);
                // Keeps waiting while the chunk is unloaded and 60 or fewer ticks have passed. On
                // the 61st unloaded tick the target counts as a failed attempt.
                if (!isLoaded && req.waitTicks <= 60) return;

                req.waitingForChunk = false;
                // The ticket is released whether or not the chunk loaded, before the target is
                // judged.
                level.m_7726_().m_8438_(net.minecraft.server.level.TicketType.f_9448_, cpos, 2, req.player.m_19879_());
                if (isLoaded) {
                    // ry is the MOTION_BLOCKING height of the target column. ground is the block
                    // beneath that height, and body1 and body2 are the two blocks the player would
                    // stand in.
                    int ry = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, req.currentRx, req.currentRz);
                    net.minecraft.core.BlockPos targetPos = new net.minecraft.core.BlockPos(req.currentRx, ry, req.currentRz);
                    net.minecraft.world.level.block.state.BlockState ground = level.m_8055_(targetPos.m_7495_());
                    net.minecraft.world.level.block.state.BlockState body1 = level.m_8055_(targetPos);
                    net.minecraft.world.level.block.state.BlockState body2 = level.m_8055_(targetPos.m_7494_());

                    boolean isWater = ground.m_60713_(net.minecraft.world.level.block.Blocks.f_49990_) || ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50126_);
                    boolean isLavaOrMagma = ground.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_) || ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50450_);
                    boolean isOcean = level.m_204166_(targetPos).m_203656_(net.minecraft.tags.BiomeTags.f_207603_) || level.m_204166_(targetPos).m_203656_(net.minecraft.tags.BiomeTags.f_207605_);

                    // Acceptance needs a biome outside both tags, ground matching none of the four
                    // listed blocks and failing m_60795_, and both body blocks passing m_60795_.
                    if (!isOcean && !isWater && !ground.m_60795_() && !isLavaOrMagma && body1.m_60795_() && body2.m_60795_()) {
                        // Lands on the block centre (+0.5) and keeps the player's current
                        // rotation. The cooldown timestamp is written only on a successful
                        // landing.
                        req.player.m_8999_(level, req.currentRx + 0.5, ry, req.currentRz + 0.5, req.player.m_146908_(), req.player.m_146909_());
                        req.player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Tu as atterri sur la terre ferme !").m_130940_(net.minecraft.ChatFormatting.GREEN), false);
                        req.player.getPersistentData().m_128356_("hearthandhoard_rtp_cooldown", System.currentTimeMillis());
                        it.remove();
                        // continue rather than return: after a success, the next request in the
                        // list is started in this same tick.
                        continue; 
                    }
                }
                // A timed-out chunk and a rejected surface both end up here. After the 20th
                // failure the player is told and the request is dropped; otherwise the next tick
                // picks a new target.
                req.attemptsRemaining--;
                if (req.attemptsRemaining <= 0) {
                    req.player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Impossible de trouver la terre ferme (trop d'océans). Réessaie !").m_130940_(net.minecraft.ChatFormatting.RED), false);
                    it.remove();
                }
                return; 
            }
        }
    }
    /**
     * Saved record of each player's last seen balance and name, keyed by UUID. updatePlayer
     * overwrites entries, and nothing in this class removes them.
     */
    public static class EcoTrackerSavedData extends net.minecraft.world.level.saveddata.SavedData {
        public final Map<UUID, Long> cachedPurses = new HashMap<>();
        public final Map<UUID, String> cachedNames = new HashMap<>();

        public static EcoTrackerSavedData get(net.minecraft.server.MinecraftServer server) {
            // Loads or creates the record under the name hearthandhoard_ecotracker, using load for
            // existing data and the no-argument constructor otherwise.
            return server.m_129783_().m_8895_().m_164861_(EcoTrackerSavedData::load, EcoTrackerSavedData::new, "hearthandhoard_ecotracker");
        }

        public static EcoTrackerSavedData load(net.minecraft.nbt.CompoundTag tag) {
            EcoTrackerSavedData data = new EcoTrackerSavedData();
            // A missing section is skipped, leaving its map empty.
            if (tag.m_128441_("Purses")) {
                net.minecraft.nbt.CompoundTag purses = tag.m_128469_("Purses");
                for (String key : purses.m_128431_()) {
                    // UUID.fromString throws IllegalArgumentException on a malformed key. That
                    // entry is skipped, so one bad key does not abort the load.
                    try { data.cachedPurses.put(UUID.fromString(key), purses.m_128454_(key)); } catch (IllegalArgumentException ignored) {}
                }
            }
            if (tag.m_128441_("Names")) {
                net.minecraft.nbt.CompoundTag names = tag.m_128469_("Names");
                for (String key : names.m_128431_()) {
                    try { data.cachedNames.put(UUID.fromString(key), names.m_128461_(key)); } catch (IllegalArgumentException ignored) {}
                }
            }
            return data;
        }

        @Override
        public net.minecraft.nbt.CompoundTag m_7176_(net.minecraft.nbt.CompoundTag tag) {
            net.minecraft.nbt.CompoundTag purses = new net.minecraft.nbt.CompoundTag();
            cachedPurses.forEach((k, v) -> purses.m_128356_(k.toString(), v));
            tag.m_128365_("Purses", purses);

            net.minecraft.nbt.CompoundTag names = new net.minecraft.nbt.CompoundTag();
            cachedNames.forEach((k, v) -> names.m_128359_(k.toString(), v));
            tag.m_128365_("Names", names);
            return tag;
        }
        
        public void updatePlayer(ServerPlayer player) {
            // Both maps are overwritten for this UUID, and m_77762_ is called after every update.
            cachedPurses.put(player.m_20148_(), (long) me.cryo.hearthandhoard.integration.CurrencyIntegration.getBalance(player));
            cachedNames.put(player.m_20148_(), player.m_36316_().getName());
            this.m_77762_();
        }
    }
}

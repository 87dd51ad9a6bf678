package me.cryo.hearthandhoard.features.elixir;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Listens on the Forge game bus for tick and login events.
 */
@Mod.EventBusSubscriber(modid = ElixirFeature.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ElixirServerEvents {

    /**
     * Detects changes in status of morphing effects.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Server-Side Authority: Only process on server and at the end of the tick
        if (event.player.m_9236_().f_46443_ || event.phase != TickEvent.Phase.END) return;

        // Feature Guard: Skip processing if disabled in config
        if (!HAHConfig.ENABLE_ELIXIR_FEATURE.get()) return;

        // Previous state lives in persistent data under two keys; a missing key reads as false, so
        // an unmorphed player sends nothing on the first tick.
        Player p = event.player;
        boolean skel = p.m_21023_(ElixirFeature.SKELETON_MORPH.get());
        boolean shrink = p.m_21023_(ElixirFeature.SHRINK.get());

        boolean prevSkel = p.getPersistentData().m_128471_("ElixirSkel");
        boolean prevShrink = p.getPersistentData().m_128471_("ElixirShrink");

        // Synchronization Throttle - only broadcast if the state actually changed
        if (skel != prevSkel || shrink != prevShrink) {
            // Stored before sending so the next tick compares against the new state.
            p.getPersistentData().m_128379_("ElixirSkel", skel);
            p.getPersistentData().m_128379_("ElixirShrink", shrink);

            // Broadcast the state to all clients
            HAHNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new ElixirPackets.SyncElixirPacket(p.m_20148_(), skel, shrink));
        }
    }

    /**
     * A respawned player is a new entity with empty persistent data. It takes over the state last
     * sent for the old one, so the next tick tells every client of a morph that ended with it.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        for (String key : new String[] {"ElixirSkel", "ElixirShrink"})
            event.getEntity().getPersistentData().m_128379_(key, event.getOriginal().getPersistentData().m_128471_(key));
    }

    /**
     * The server's hitbox of a shrunk player, on every kind of server; the client sizes its own
     * copy from the synced state.
     */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_) {
            try {
                float scale = HAHConfig.ELIXIR_SHRINK_SCALE.get().floatValue();
                if (player.m_21023_(ElixirFeature.SHRINK.get())) {
                    event.setNewSize(EntityDimensions.m_20395_(scale, scale * 3.0f), true);
                    event.setNewEyeHeight(3.0f * scale * 0.85f);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sends current morph states to a joining player for existing transformed players.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Feature Guard
        if (!HAHConfig.ENABLE_ELIXIR_FEATURE.get()) return;

        // Cast assumes login events are only posted for server players.
        ServerPlayer sp = (ServerPlayer) event.getEntity();

        // Broadcast the new player's own state (if they somehow joined morphed)
        boolean skel = sp.m_21023_(ElixirFeature.SKELETON_MORPH.get());
        boolean shrink = sp.m_21023_(ElixirFeature.SHRINK.get());
        // Unmorphed joiners send nothing; clients are expected to treat unknown players as
        // unmorphed.
        if (skel || shrink){
            HAHNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new ElixirPackets.SyncElixirPacket(sp.m_20148_(), skel, shrink));
        }

        // Sync all other currently transformed players to the new arrival
        for (ServerPlayer other : sp.m_20194_().m_6846_().m_11314_()) {
            if (other != sp) {
                boolean oSkel = other.m_21023_(ElixirFeature.SKELETON_MORPH.get());
                boolean oShrink = other.m_21023_(ElixirFeature.SHRINK.get());
                if (oSkel || oShrink) {
                    // Sent to the joiner alone, since the others already hold this state.
                    HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                            new ElixirPackets.SyncElixirPacket(other.m_20148_(), oSkel, oShrink));
                }
            }
        }
    }
}

/*
 * Hooks the guard feature into the client. The outer class listens on the mod bus: it binds the
 * admin and dialogue menu types to their screens and registers the guard entity renderer.
 * handleSync copies a server config packet into the admin screen, but only while that screen is
 * open. The nested ActionEvents class listens on the game bus. It sends a patrol confirmation when
 * a player holding the patrol wand left-clicks empty air, and every fifth client tick it draws the
 * wand's stored patrol path as particle lines.
 */
package me.cryo.hearthandhoard.features.guard.client;

import java.util.UUID;

import me.cryo.hearthandhoard.features.guard.GuardData;
import me.cryo.hearthandhoard.features.guard.GuardFeature;
import me.cryo.hearthandhoard.features.guard.GuardPackets;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Subscribed on the MOD bus and only on the client, so these handlers see lifecycle and
 * registration events, not in-game actions.
 */
@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class GuardClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Forge may run client setup handlers in parallel, so the screen bindings are queued to
        // run later on the main thread.
        event.enqueueWork(() -> {
            // Each binding gives a menu type a factory that builds its screen, so opening a menu
            // of that type on the client shows the matching screen.
            MenuScreens.m_96206_(GuardFeature.GUARD_ADMIN_MENU.get(), (menu, playerInventory, title) ->
                    new GuardScreens.GuardAdminScreen(menu, playerInventory, title));

            MenuScreens.m_96206_(GuardFeature.GUARD_DIALOGUE_MENU.get(), (menu, playerInventory, title) ->
                    new GuardScreens.GuardDialogueScreen(menu, playerInventory, title));
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // GuardRenderer::new is passed as the factory, and the renderer is built from the context
        // supplied at registration time.
        event.registerEntityRenderer(GuardFeature.GUARD.get(), GuardRenderer::new);
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleSync(GuardPackets.S2CGuardSyncPacket msg) {
        // A fresh config is loaded from the packet's tag rather than by editing the one already in
        // use. The random UUID only feeds the constructor.
        GuardData.GuardConfig config = new GuardData.GuardConfig(UUID.randomUUID());
        config.fromNBT(msg.configTag);
        // If any other screen, or none, is open, the decoded config and the exported names are
        // simply dropped.
        if (net.minecraft.client.Minecraft.m_91087_().f_91080_ instanceof GuardScreens.GuardAdminScreen adm) {
            adm.m_6262_().config = config;
            adm.exportNames = msg.exportedNames;
            adm.refreshUI(false);
        }
    }

    /**
     * A separate nested subscriber, because per-tick and input events come on the FORGE bus, not
     * the MOD bus.
     */
    @Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ActionEvents {

        @SubscribeEvent
        public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
            // The wand counts in either hand, so a player holding it in the off hand can still
            // confirm.
            Player player = event.getEntity();
            ItemStack main = player.m_21205_();
            ItemStack off = player.m_21206_();

            // Fired when the player left-clicks into empty air
            if (main.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get() || off.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get()) {
                // The packet carries no fields, so the server decides what "confirm" means from
                // its own state for this player.
                HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SPatrolConfirmPacket());
            }
        }

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onClientTick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            // ClientTickEvent fires at both START and END of a tick. Keeping only END draws once
            // per tick, and the null checks skip ticks when there is no player or level yet.
            if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

            if (mc.f_91074_.f_19797_ % 5 != 0) return; // Only update particles every 5 ticks

            ItemStack main = mc.f_91074_.m_21205_();
            ItemStack off = mc.f_91074_.m_21206_();
            // When both hands hold a wand, the main-hand one wins and the off-hand path is
            // ignored.
            ItemStack wand = main.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get() ? main : (off.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get() ? off : null);

            // A wand with no tag or no "Points" list draws nothing.
            if (wand != null && wand.m_41782_() && wand.m_41783_().m_128441_("Points")) {
                net.minecraft.nbt.ListTag points = wand.m_41783_().m_128437_("Points", 10);
                // A segment needs two consecutive points, so a single point draws nothing. N
                // points give N-1 segments.
                if (points.size() > 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        net.minecraft.nbt.CompoundTag pt1 = points.m_128728_(i);
                        net.minecraft.nbt.CompoundTag pt2 = points.m_128728_(i + 1);

                        // Points are stored as whole block coordinates, and the +0.5 moves each
                        // end to the block's center.
                        net.minecraft.world.phys.Vec3 p1 = new net.minecraft.world.phys.Vec3(pt1.m_128451_("x") + 0.5, pt1.m_128451_("y") + 0.5, pt1.m_128451_("z") + 0.5);
                        net.minecraft.world.phys.Vec3 p2 = new net.minecraft.world.phys.Vec3(pt2.m_128451_("x") + 0.5, pt2.m_128451_("y") + 0.5, pt2.m_128451_("z") + 0.5);

                        // Only render if the player is reasonably close to the line
                        if (p1.m_82554_(mc.f_91074_.m_20182_()) > 64.0) continue;

                        double dist = p1.m_82554_(p2);
                        // dir is a half-block step along the segment. Scaling it by d / 0.5 gives
                        // p1 plus a unit vector times d. For a 2.0-long segment, d takes 0, 0.5,
                        // 1.0 and 1.5, so four particles are drawn. The end point is left to the
                        // next segment.
                        net.minecraft.world.phys.Vec3 dir = p2.m_82546_(p1).m_82541_().m_82490_(0.5);

                        // If two consecutive points are the same block, dist is 0 and the loop
                        // body never runs.
                        for (double d = 0; d < dist; d += 0.5) {
                            net.minecraft.world.phys.Vec3 pos = p1.m_82549_(dir.m_82490_(d / 0.5));
                            // Each particle is red dust of size 1.0 with zero velocity, so the
                            // path shows as stationary red dots that are refreshed every fifth
                            // tick.
                            mc.f_91073_.m_7106_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.8f, 0.0f, 0.0f), 1.0f), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
                        }
                    }
                }
            }
        }
    }
}

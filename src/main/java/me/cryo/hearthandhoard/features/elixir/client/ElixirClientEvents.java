/*
 * Changes how players look on the client according to the flags in ElixirClientState, and resizes
 * their box when they are shrunk. Sizing reads the shrink flag and the configured
 * ELIXIR_SHRINK_SCALE. Three handlers on RenderPlayerEvent share the pose stack: a
 * HIGHEST-priority one cancels the normal draw for skeleton-flagged players and draws one shared
 * Skeleton copied from that player; a NORMAL one pushes and scales the pose for shrunk players who
 * are not skeleton-flagged; a Post one pops that pose under the same condition. Each handler
 * swallows any exception, which leaves the event as it stood when the failure happened.
 */
package me.cryo.hearthandhoard.features.elixir.client;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class ElixirClientEvents {

    @Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ElixirForgeClientEvents {

        /**
         * One Skeleton, reused for every skeleton-flagged player drawn, and overwritten with that
         * player's state just before each render.
         */
        private static net.minecraft.world.entity.monster.Skeleton dummySkeleton;
        /**
         * Cached float fields of WalkAnimationState, filled by the first scan that finishes; if
         * the scan throws, this stays null and the scan runs again on the next call.
         */
        private static java.lang.reflect.Field[] walkAnimFields = null;

        // Copies every float field of the walk animation state, since they are not publicly settable.
        private static void syncWalkAnimation(
                net.minecraft.world.entity.WalkAnimationState source,
                net.minecraft.world.entity.WalkAnimationState target
        ) {
            try {
                if (walkAnimFields == null) {
                    java.util.List<java.lang.reflect.Field> floats = new java.util.ArrayList<>();
                    for (java.lang.reflect.Field f : net.minecraft.world.entity.WalkAnimationState.class.getDeclaredFields()) {
                        if (f.getType() == float.class) {
                            f.setAccessible(true);
                            floats.add(f);
                        }
                    }
                    walkAnimFields = floats.toArray(new java.lang.reflect.Field[0]);
                }
                for (java.lang.reflect.Field f : walkAnimFields) {
                    // Copies each cached field value from source to target; an exception partway
                    // through leaves the remaining fields unchanged.
                    f.set(target, f.get(source));
                }
            } catch (Exception ignored) {
            }
        }

        @SubscribeEvent
        public static void onEntitySize(net.minecraftforge.event.entity.EntityEvent.Size event) {
            if (event.getEntity() instanceof Player player) {
                try {
                    float scale = HAHConfig.ELIXIR_SHRINK_SCALE.get().floatValue();
                    // The client reads the synced map, which it can see for every player. The
                    // server's side is sized in ElixirServerEvents, which a dedicated server runs too.
                    if (player.m_9236_().f_46443_) {
                        if (ElixirClientState.isShrunk(player.m_20148_())) {
                            // The box is built from scale and three times scale, so a scale of 0.3
                            // gives 0.3 and 0.9, and the eye height below is 3 × 0.3 × 0.85 =
                            // 0.765.
                            event.setNewSize(EntityDimensions.m_20395_(scale, scale * 3.0f), true);
                            event.setNewEyeHeight(3.0f * scale * 0.85f);
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        /**
         * HIGHEST priority lets this cancel the event before the NORMAL-priority scaling handler
         * runs; that handler also excludes skeleton-flagged players itself, so the two never both
         * push the pose for one player.
         */
        @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
        public static void onRenderPlayerPreCancel(net.minecraftforge.client.event.RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();
            try {
                if (!ElixirClientState.isSkeleton(player.m_20148_())) return;
                Minecraft mc = Minecraft.m_91087_();
                // When the mc.f_91066_ check holds and the player being drawn is mc.f_91074_,
                // nothing is cancelled and the normal draw goes ahead.
                if (mc.f_91066_.m_92176_().m_90612_() && player == mc.f_91074_) return;

                // Cancelling stops the default player draw; everything below draws the skeleton in
                // its place.
                event.setCanceled(true);
                // The dummy is rebuilt whenever its m_9236_ value is not mc.f_91073_, the same
                // value it is built with.
                if (dummySkeleton == null || dummySkeleton.m_9236_() != mc.f_91073_) {
                    dummySkeleton = new net.minecraft.world.entity.monster.Skeleton(net.minecraft.world.entity.EntityType.f_20524_, mc.f_91073_);
                }
                // Mirrors the player's value in every EquipmentSlot onto the dummy.
                for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                    dummySkeleton.m_8061_(slot, player.m_6844_(slot));
                }
                // The following lines copy the player's fields and getter results onto the dummy
                // one to one, so the skeleton is drawn from the player's current state rather than
                // its own.
                dummySkeleton.m_20359_(player);
                dummySkeleton.f_20885_ = player.f_20885_;
                dummySkeleton.f_20883_ = player.f_20883_;
                dummySkeleton.m_146926_(player.m_146909_());
                dummySkeleton.m_146922_(player.m_146908_());
                dummySkeleton.f_19859_ = player.f_19859_;
                dummySkeleton.f_19860_ = player.f_19860_;
                dummySkeleton.f_20886_ = player.f_20886_;
                dummySkeleton.f_20884_ = player.f_20884_;
                dummySkeleton.f_20913_ = player.f_20913_;
                dummySkeleton.f_20920_ = player.f_20920_;
                dummySkeleton.f_20921_ = player.f_20921_;
                dummySkeleton.m_20124_(player.m_20089_());
                dummySkeleton.m_20260_(player.m_6144_());
                dummySkeleton.m_6858_(player.m_20142_());
                dummySkeleton.m_20282_(player.m_6069_());

                syncWalkAnimation(player.f_267362_, dummySkeleton.f_267362_);

                com.mojang.blaze3d.vertex.PoseStack pose = event.getPoseStack();
                // The push here and the pop after the draw keep the optional shrink scale local to
                // this one render.
                pose.m_85836_();

                if (ElixirClientState.isShrunk(player.m_20148_())) {
                    // Dividing by 0.6 means a configured scale of 0.3 draws the skeleton at 0.5
                    // times its size.
                    float scale = HAHConfig.ELIXIR_SHRINK_SCALE.get().floatValue() / 0.6F;
                    pose.m_85841_(scale, scale, scale);
                }

                // Draws the dummy at the pose origin, using the player's m_146908_ value and the
                // event's partial tick, buffers and light.
                mc.m_91290_().m_114384_(dummySkeleton, 0.0, 0.0, 0.0, player.m_146908_(), event.getPartialTick(), pose, event.getMultiBufferSource(), event.getPackedLight());

                pose.m_85849_();
            } catch (Exception ignored) {}
        }

        @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.NORMAL)
        public static void onRenderPlayerPreScale(net.minecraftforge.client.event.RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();
            try {
                // Only shrunk players who are not skeleton-flagged get the push and scale here,
                // with the same factor as the skeleton path (0.3 gives 0.5).
                if (ElixirClientState.isShrunk(player.m_20148_()) && !ElixirClientState.isSkeleton(player.m_20148_())) {
                    event.getPoseStack().m_85836_();
                    float scale = HAHConfig.ELIXIR_SHRINK_SCALE.get().floatValue() / 0.6F;
                    event.getPoseStack().m_85841_(scale, scale, scale);
                }
            } catch (Exception ignored) {}
        }

        @SubscribeEvent
        public static void onRenderPlayerPost(net.minecraftforge.client.event.RenderPlayerEvent.Post event) {
            Player player = event.getEntity();
            try {
                // Must test exactly the condition used in onRenderPlayerPreScale, so that each
                // push there is matched by one pop here.
                if (ElixirClientState.isShrunk(player.m_20148_()) && !ElixirClientState.isSkeleton(player.m_20148_())) {
                    event.getPoseStack().m_85849_();
                }
            } catch (Exception ignored) {}
        }
    }
}

/*
 * Provides two wands plus Forge event handlers for placing guards and drawing their patrol routes.
 * The guard wand carries a preset under "GuardConfig". Using it on a block registers a config
 * built from that preset under a new random UUID in GuardSavedData, then spawns a guard next to
 * the clicked face. The patrol wand works in three steps. Right-clicking a guard stores its
 * configId as "SelectedGuard", using blocks appends positions to "Points", and left-clicking a
 * block runs confirmPatrol, which writes the route into the saved config and reapplies it to
 * matching loaded guards.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.List;
import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GuardItems {

    /**
     * The stack's "GuardConfig" compound is the preset: the tooltip shows its "Name" string, or a
     * red empty line when the compound is absent.
     */
    public static class GuardWandItem extends Item {
        public GuardWandItem(Properties props) { super(props); }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_("GuardConfig")) {
                CompoundTag config = tag.m_128469_("GuardConfig");
                tooltip.add(Component.m_237110_("tooltip.hearthandhoard.guard_wand.preset", config.m_128461_("Name")).m_130940_(ChatFormatting.GOLD));
                tooltip.add(Component.m_237115_("tooltip.hearthandhoard.guard_wand.usage").m_130940_(ChatFormatting.GRAY));
            } else {
                tooltip.add(Component.m_237115_("tooltip.hearthandhoard.guard_wand.empty").m_130940_(ChatFormatting.RED));
            }
        }

        @Override
        public InteractionResult m_6225_(UseOnContext context) {
            // Every entry point in this file checks the feature switch before the permission
            // level. Messages are sent only when m_5776_ is false on the level, while the FAIL
            // result is returned either way.
            if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                if (!context.m_43725_().m_5776_()) context.m_43723_().m_5661_(Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }
            if (!context.m_43723_().m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                if (!context.m_43725_().m_5776_()) context.m_43723_().m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_permission").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }

            Level level = context.m_43725_();
            ItemStack stack = context.m_43722_();
            CompoundTag tag = stack.m_41783_();

            // Without a "GuardConfig" compound nothing is saved or spawned, yet the method still
            // falls through to the ordinary m_19078_ result rather than FAIL.
            if (tag != null && tag.m_128441_("GuardConfig")) {
                if (!level.m_5776_()) {
                    CompoundTag configTag = tag.m_128469_("GuardConfig");

                    // The random UUID is passed in before fromNBT loads the preset fields.
                    // Whatever id the config ends up with becomes both the saved-data key and the
                    // spawned guard's configId.
                    GuardData.GuardConfig config = new GuardData.GuardConfig(UUID.randomUUID());
                    config.fromNBT(configTag);

                    // The anchor is the clicked position moved by m_121945_ along the clicked face
                    // m_43719_. It is stored in the config along with the dimension, so the saved
                    // entry records where the guard was placed.
                    config.anchor = context.m_8083_().m_121945_(context.m_43719_());
                    config.dimension = level.m_46472_();

                    GuardData.GuardSavedData data = GuardData.GuardSavedData.get(context.m_43723_().m_20194_());
                    // The config is put into the saved data and m_77762_ is called before the
                    // entity is created. If m_20615_ returns null, the entry stays registered with
                    // no guard in the world.
                    data.configs.put(config.configId, config);
                    data.m_77762_();

                    CustomGuardEntity guard = GuardFeature.GUARD.get().m_20615_(level);
                    if (guard != null) {
                        // Adding 0.5 to x and z centres the guard in the anchor block; for
                        // example, an anchor of (10, 65, -3) puts it at (10.5, 65.0, -2.5).
                        guard.m_7678_(config.anchor.m_123341_() + 0.5, config.anchor.m_123342_(), config.anchor.m_123343_() + 0.5, 0, 0);
                        guard.configId = config.configId;
                        guard.applyConfig(config);
                        // Health is set from config.maxHealth, cast to float, after applyConfig
                        // has run and before the entity is added to the level.
                        guard.m_21153_((float) config.maxHealth);
                        level.m_7967_(guard);
                    }
                }
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }
    }

    public static class GuardPatrolWandItem extends Item {
        public GuardPatrolWandItem(Properties props) { super(props); }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237115_("tooltip.hearthandhoard.guard_patrol_wand.step1").m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237115_("tooltip.hearthandhoard.guard_patrol_wand.step2").m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("tooltip.hearthandhoard.guard_patrol_wand.step3").m_130940_(ChatFormatting.GREEN));
            CompoundTag tag = stack.m_41783_();
            // The point count is shown only once a guard has been selected. That is when the
            // "Points" list exists on the stack.
            if (tag != null && tag.m_128403_("SelectedGuard")) {
                ListTag points = tag.m_128437_("Points", 10);
                tooltip.add(Component.m_237110_("tooltip.hearthandhoard.guard_patrol_wand.selected", points.size()).m_130940_(ChatFormatting.AQUA));
            }
        }

        @Override
        public InteractionResult m_6225_(UseOnContext ctx) {
            if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                if (!ctx.m_43725_().m_5776_()) ctx.m_43723_().m_5661_(Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }
            if (!ctx.m_43723_().m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                if (!ctx.m_43725_().m_5776_()) ctx.m_43723_().m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_permission").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }

            ItemStack stack = ctx.m_43722_();
            CompoundTag tag = stack.m_41783_();
            // A point can be added only after a guard has been selected through onEntityInteract.
            // Otherwise the player gets the no_guard message, and the method still returns the
            // m_19078_ result, not FAIL.
            if (tag != null && tag.m_128403_("SelectedGuard")) {

                ListTag points = tag.m_128437_("Points", 10);
                // The limit is checked before adding, so with MAX_PATROL_POINTS at 8, a stack
                // already holding 8 points rejects the click and keeps its list unchanged.
                if (points.size() >= HAHConfig.MAX_PATROL_POINTS.get()) {
                    if (!ctx.m_43725_().m_5776_()) ctx.m_43723_().m_5661_(Component.m_237110_("message.hearthandhoard.guard.max_points", HAHConfig.MAX_PATROL_POINTS.get()).m_130940_(ChatFormatting.RED), true);
                    return InteractionResult.FAIL;
                }

                BlockPos p = ctx.m_8083_().m_121945_(ctx.m_43719_());
                CompoundTag pt = new CompoundTag();
                // Each point is stored as separate int tags x, y and z. confirmPatrol reads these
                // same three keys back into BlockPos values.
                pt.m_128405_("x", p.m_123341_()); pt.m_128405_("y", p.m_123342_()); pt.m_128405_("z", p.m_123343_());
                points.add(pt);
                // The extended list is written back under "Points" and the tag is set on the stack
                // again before the player is notified.
                tag.m_128365_("Points", points);
                stack.m_41751_(tag);

                if (!ctx.m_43725_().m_5776_() && ctx.m_43723_() instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237110_("message.hearthandhoard.guard.point_added", p.m_123344_()).m_130940_(ChatFormatting.YELLOW), true);
                    sp.m_150109_().m_6596_();
                    sp.f_36095_.m_38946_();
                }
            } else {
                if (!ctx.m_43725_().m_5776_()) ctx.m_43723_().m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_guard").m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResult.m_19078_(ctx.m_43725_().m_5776_());
        }
    }

    /**
     * This does nothing unless the feature is enabled, the wand has a "SelectedGuard" UUID, and
     * the saved data still has a config for that id. In every failing case it returns without a
     * message.
     */
    public static void confirmPatrol(ServerPlayer player, ItemStack wand) {
        if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) return;
        if (wand.m_41782_() && wand.m_41783_().m_128403_("SelectedGuard")) {
            CompoundTag tag = wand.m_41783_();
            UUID configId = tag.m_128342_("SelectedGuard");
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(player.m_20194_()).getConfig(configId);
            if (config != null) {
                ListTag points = tag.m_128437_("Points", 10);
                // An empty route is refused without touching the wand, so the selected guard stays
                // set and points can still be added.
                if (points.isEmpty()) {
                    player.m_5661_(Component.m_237115_("message.hearthandhoard.guard.draw_first").m_130940_(ChatFormatting.RED), true);
                    return;
                }
                // The old route is cleared first, so confirming replaces the whole route rather
                // than appending to it. Points are copied in list order, which becomes the patrol
                // order.
                config.patrolPoints.clear();
                for(int i=0; i<points.size(); i++) {
                    CompoundTag pt = points.m_128728_(i);
                    config.patrolPoints.add(new BlockPos(pt.m_128451_("x"), pt.m_128451_("y"), pt.m_128451_("z")));
                }
                GuardData.GuardSavedData.get(player.m_20194_()).m_77762_();

                player.m_5661_(Component.m_237110_("message.hearthandhoard.guard.patrol_saved", config.patrolPoints.size()).m_130940_(ChatFormatting.AQUA), false);

                // Giving the wand an empty compound drops both "SelectedGuard" and "Points". The
                // next route must start by selecting a guard again.
                wand.m_41751_(new CompoundTag());
                player.m_150109_().m_6596_();

                // Every entity in every level is scanned. Each guard whose configId matches has
                // its patrol reset to index 0 and the forward direction, then gets the updated
                // config.
                for (ServerLevel sl : player.m_20194_().m_129785_()) {
                    for (Entity ent : sl.m_8583_()) {
                        if (ent instanceof CustomGuardEntity guard && guard.configId.equals(config.configId)) {
                            guard.currentPatrolIndex = 0;
                            guard.patrolForward = true;
                            guard.applyConfig(config);
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        // The wand counts in either hand. When both hands hold one, the main-hand stack is the one
        // confirmed.
        if (main.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get() || off.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get()) {
            // A failed check cancels the click with no message.
            if (!HAHConfig.ENABLE_GUARD_FEATURE.get() || !player.m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) { event.setCanceled(true); return; }
            if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer sp) confirmPatrol(sp, main.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get() ? main : off);
            // Whenever a patrol wand is held, the left click is cancelled on both sides, not only
            // when confirmPatrol runs.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (stack.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get()) {
            if (event.getTarget() instanceof CustomGuardEntity guard) {
                if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                    if (!player.m_9236_().m_5776_()) player.m_5661_(Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(ChatFormatting.RED), true);
                    event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL); return;
                }
                if (!player.m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                    if (!player.m_9236_().m_5776_()) player.m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_permission").m_130940_(ChatFormatting.RED), true);
                    event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL); return;
                }
                // Selection changes the tag only when m_5776_ is false. m_41784_ supplies the tag
                // here, whereas the use handlers above read it with m_41783_ and a null check.
                if (!player.m_9236_().m_5776_()) {
                    CompoundTag tag = stack.m_41784_();
                    tag.m_128362_("SelectedGuard", guard.configId);
                    // Existing points are kept: if three points were drawn for guard A and guard B
                    // is then selected, confirming applies those three points to B.
                    if (!tag.m_128441_("Points")) tag.m_128365_("Points", new ListTag());
                    stack.m_41751_(tag);

                    if (player instanceof ServerPlayer sp) sp.f_36095_.m_38946_();
                    player.m_5661_(Component.m_237115_("message.hearthandhoard.guard.selected").m_130940_(ChatFormatting.GREEN), true);
                }
                // The interaction is always cancelled with an m_19078_ result, so the guard's own
                // interaction does not also run when the patrol wand is used on it.
                event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_())); event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only a spawn egg use that fails the feature or permission check is cancelled. When both
        // checks pass, the event is left untouched.
        if (event.getItemStack().m_41720_() == GuardFeature.GUARD_SPAWN_EGG.get()) {
            if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                if (!event.getLevel().m_5776_()) event.getEntity().m_5661_(Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(ChatFormatting.RED), true);
                event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL);
            } else if (!event.getEntity().m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                if (!event.getLevel().m_5776_()) event.getEntity().m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_permission").m_130940_(ChatFormatting.RED), true);
                event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // This applies the same checks as onRightClickItem to spawn egg use on a block.
        if (event.getItemStack().m_41720_() == GuardFeature.GUARD_SPAWN_EGG.get()) {
            if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                if (!event.getLevel().m_5776_()) event.getEntity().m_5661_(Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(ChatFormatting.RED), true);
                event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL);
            } else if (!event.getEntity().m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                if (!event.getLevel().m_5776_()) event.getEntity().m_5661_(Component.m_237115_("message.hearthandhoard.guard.no_permission").m_130940_(ChatFormatting.RED), true);
                event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }
}

/*
 * Defines the tavern jukebox block, which stores its state in a JukeboxBlockEntity and leaves
 * almost every decision to that entity's canEdit check. Placing the block records the placing
 * player as owner, and canEdit then decides who may open the menu, mine the block or finish
 * breaking it. On the server, using the block opens JukeboxMenu with the block position as extra
 * data. Ticks go to the entity's server or client tick depending on the side. When the block is
 * replaced by a different block, the four disc slots spill into the world and the block itself
 * drops as a single item.
 */
package me.cryo.hearthandhoard.features.jukebox;

import java.util.ArrayList;
import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class JukeboxBlock extends BaseEntityBlock {

    public JukeboxBlock() {
        // The 2.5 set here is the same figure that m_5880_ divides the dig speed by below.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5f).m_60918_(SoundType.f_56736_).m_60955_());
    }

    /**
     * Every placed jukebox gets its own entity, which holds the owner, settings and disc slots.
     */
    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new JukeboxBlockEntity(pos, state); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /**
     * The shape is a full cube whatever the state.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    /**
     * Only a Player placer becomes owner. Any other placer leaves owner null, so afterwards only
     * players for whom m_20310_(2) holds pass canEdit. The entity is marked changed so the owner
     * is saved.
     */
    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) { super.m_6402_(level, pos, state, placer, stack); if (placer instanceof Player player && level.m_7702_(pos) instanceof JukeboxBlockEntity be) { be.owner = player.m_20148_(); be.m_6596_(); } }
    /**
     * On the server, a player who fails canEdit gets false here, so the block stays in place. The
     * client side always falls through to the default handling.
     */
    @Override public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) { if (!level.f_46443_ && level.m_7702_(pos) instanceof JukeboxBlockEntity be) if (!be.canEdit(player)) return false; return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // With the feature off, the server sends a red status message and both sides return FAIL,
        // so no menu opens.
        if (!HAHConfig.ENABLE_JUKEBOX_FEATURE.get()) { if (!level.f_46443_) player.m_5661_(Component.m_237113_("Tavern Jukebox feature is disabled.").m_130940_(ChatFormatting.RED), true); return InteractionResult.FAIL; }
        // The screen opens only on the server, where the ServerPlayer cast holds. Passing pos
        // makes NetworkHooks write the position into the buffer that JukeboxMenu's buffer
        // constructor reads back. Players who fail canEdit get the translated locked message
        // instead.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof JukeboxBlockEntity be) { if (be.canEdit(player)) NetworkHooks.openScreen((ServerPlayer) player, be, pos); else player.m_5661_(Component.m_237115_("message.hearthandhoard.jukebox_locked").m_130940_(ChatFormatting.RED), true); }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * m_152132_ yields a ticker only when the requested type is JUKEBOX_BE. The lambda is picked
     * once per side, so the client never runs the redstone logic and the server never runs audio.
     */
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_
                ? m_152132_(type, TavernJukeboxFeature.JUKEBOX_BE.get(), (l, p, s, be) -> JukeboxBlockEntity.clientTick(l, p, s, be))
                : m_152132_(type, TavernJukeboxFeature.JUKEBOX_BE.get(), (l, p, s, be) -> JukeboxBlockEntity.serverTick(l, p, s, be));
    }

    /**
     * Returns zero progress for anyone failing canEdit, so they can never break the block.
     * Otherwise the inventory dig speed is multiplied by 5 when an axe is held, then divided by
     * 2.5 and by 30 above a speed of 1, or by 100 at or below it. For example, speed 1 gives
     * 1/2.5/100 = 0.004 per tick, while a base of 2 with an axe becomes 10 and gives 10/2.5/30 ≈
     * 0.133.
     */
    @Override public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) { if (level.m_7702_(pos) instanceof JukeboxBlockEntity be && !be.canEdit(player)) return 0f; float speed = player.m_150109_().m_36020_(state); if (player.m_21205_().m_41720_() instanceof AxeItem) speed *= 5f; if (speed > 1f) return speed / 2.5f / 30f; return speed / 2.5f / 100f; }

    /**
     * Only a change to a different block spills the disc inventory and notifies neighbours. A
     * state change within this same block skips both, and super as well.
     */
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) { if (state.m_60734_() != newState.m_60734_()) { if (level.m_7702_(pos) instanceof JukeboxBlockEntity jbe) { Containers.m_19002_(level, pos, jbe.inventory); level.m_46717_(pos, this); } super.m_6810_(state, level, pos, newState, isMoving); } }
    /**
     * The drop list ignores the loot parameters and is always one jukebox item. The discs leave
     * through the removal spill above, so they are not doubled here.
     */
    @Override public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) { List<ItemStack> drops = new ArrayList<>(); drops.add(new ItemStack(TavernJukeboxFeature.JUKEBOX_ITEM.get())); return drops; }
}

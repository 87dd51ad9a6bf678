/*
 * Defines the mailbox block that backs both the normal and creative mailbox entries. It keeps a
 * facing and a waterlogged flag in its block state and returns one fixed shape. Using it first
 * checks the postal feature switch in HAHConfig, then, for the creative variant, an operator
 * permission level. It then opens the mailbox screen through NetworkHooks, with the creative flag
 * and owner UUID written into the extra buffer. The player's inbox is read from
 * PostalData.PostalSavedData and sent as an S2CSyncPacket right after the screen is opened. Break
 * progress and drops also branch on which registered block the state belongs to.
 */
package me.cryo.hearthandhoard.features.postal;

import java.util.ArrayList;
import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class PostalBlocks {

    /**
     * One class serves both mailbox blocks, so each method that treats them differently tests the
     * state against PostalFeature.CREATIVE_MAILBOX_BLOCK or MAILBOX_BLOCK instead of reading a
     * field.
     */
    public static class MailboxBlock extends Block implements SimpleWaterloggedBlock {
        public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
        /**
         * A single shape is shared by every state, so FACING and WATERLOGGED never change the
         * outline or the collision box.
         */
        private static final VoxelShape SHAPE = Shapes.m_83144_();

        public MailboxBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // The default state faces NORTH and is not waterlogged; the placement method below
            // replaces both values.
            this.m_49959_(this.f_49792_.m_61090_()
                    .m_61124_(FACING, Direction.NORTH)
                    .m_61124_(WATERLOGGED, false));
        }

        /**
         * Both shape overrides return the same SHAPE and ignore state, level, position and
         * context.
         */
        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            // The fluid at the target position is read before the block takes its place, so
            // placing into Fluids.f_76193_ starts the state as waterlogged.
            FluidState fluidState = context.m_43725_().m_6425_(context.m_8083_());
            return this.m_49966_()
                    .m_61124_(FACING, context.m_8125_().m_122424_())
                    .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
        }

        @Override
        public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor level, BlockPos currentPos, BlockPos facingPos) {
            // While waterlogged, every neighbour update schedules a tick for Fluids.f_76193_ at
            // this position, using that fluid's own delay. The parent call still computes the
            // returned state.
            if (state.m_61143_(WATERLOGGED)) {
                level.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
            }
            return super.m_7417_(state, facing, facingState, level, currentPos, facingPos);
        }

        @Override
        public FluidState m_5888_(BlockState state) {
            // Waterlogged states report a Fluids.f_76193_ fluid state built with false; all other
            // states defer to the parent.
            return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            // Both properties must be registered here, or the m_61124_ calls in the constructor
            // and at placement would throw for properties the state does not have.
            builder.m_61104_(FACING, WATERLOGGED);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // With the postal feature off, every use fails. The red message is sent only where
            // level.m_5776_() is false.
            if (!HAHConfig.ENABLE_POSTAL_FEATURE.get()) {
                if (!level.m_5776_()) player.m_5661_(Component.m_237115_("message.hearthandhoard.postal.disabled").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }
            // The permission check, sound, screen and inbox sync run only for a ServerPlayer when
            // level.m_5776_() is false; any other call goes straight to the final result.
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                boolean isCreative = state.m_60713_(PostalFeature.CREATIVE_MAILBOX_BLOCK.get());
                // The creative mailbox may only be opened by operators (permission level 2)
                if (isCreative && !sp.m_20310_(2)) {
                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.mailbox.error.no_permission").m_130940_(ChatFormatting.RED), true);
                    return InteractionResult.FAIL;
                }
                sp.m_6330_(HearthandhoardModSounds.OPEN_MAILBOX.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

                // The owner is the player using the block, not whoever placed it, so any mailbox
                // shows the user's own inbox.
                java.util.UUID ownerId = sp.m_20148_();
                // The provider captures isCreative and ownerId, and the server menu gets them
                // directly. The buffer below carries the same two values, boolean first and then
                // UUID, so the receiving side must read them in that order.
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_(isCreative ? "gui.hearthandhoard.mailbox.creative_title" : "gui.hearthandhoard.mailbox.title");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player menuPlayer) {
                        return new PostalMenus.MailboxMenu(id, inv, isCreative, ownerId);
                    }
                }, buf -> {
                    buf.writeBoolean(isCreative);
                    buf.m_130077_(ownerId);
                });

                // The full inbox, including per-player copies of global mail, is fetched after the
                // screen opens and sent only to this player.
                java.util.List<PostalData.Mail> inbox = PostalData.PostalSavedData.get(sp.m_284548_()).getInbox(ownerId);
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new PostalPackets.S2CSyncPacket(inbox));
            }
            return InteractionResult.m_19078_(level.m_5776_());
        }

        @Override
        public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
            // Only creative-mode players can break the creative mailbox
            if (state.m_60713_(PostalFeature.CREATIVE_MAILBOX_BLOCK.get()) && !player.m_7500_()) {
                // Zero progress per tick means a player who fails the check never finishes
                // breaking it.
                return 0.0F;
            }
            // The break rate is one fifth of normal without a pickaxe; with one, destroySpeed is multiplied
            // by 5, so a tool speed of 1.0 becomes 5.0 and yields 5.0 / 2.5 / 30 = 0.0667 progress
            // per tick.
            float destroySpeed = player.m_150109_().m_36020_(state);
            if (player.m_21205_().m_41720_() instanceof PickaxeItem) destroySpeed *= 5.0F;
            // Speeds above 1.0 are divided by 30 and all others by 100. For example, a bare speed
            // of 1.0 gives 1.0 / 2.5 / 100 = 0.004 per tick.
            if (destroySpeed > 1.0F) {
                return destroySpeed / 2.5F / 30.0F;
            }
            return destroySpeed / 2.5F / 100.0F;
        }

        @Override
        public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
            // Drops are built by hand from the block's identity and the loot builder is ignored.
            // Each mailbox returns its own item, and any other state returns an empty list.
            List<ItemStack> drops = new ArrayList<>();
            if (state.m_60713_(PostalFeature.MAILBOX_BLOCK.get())) {
                drops.add(new ItemStack(PostalFeature.MAILBOX_ITEM.get()));
            } else if (state.m_60713_(PostalFeature.CREATIVE_MAILBOX_BLOCK.get())) {
                drops.add(new ItemStack(PostalFeature.CREATIVE_MAILBOX_ITEM.get()));
            }
            return drops;
        }
    }
}

/*
 * Defines the bank vault block, used both for the normal vault and for the creative vault. The
 * block faces the player who placed it and uses a full-cube shape. On use it checks the feature
 * flag, then on the server opens either a creative bank menu, which needs permission level 2, or
 * the player's own account. For the normal vault it sends the account data both as menu extra data
 * and as a sync packet. Items live in per-player saved data rather than in the block, so breaking
 * a vault only drops the vault item.
 */
package me.cryo.hearthandhoard.features.bank;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class BankBlocks {

    public static class BankBlock extends HorizontalDirectionalBlock {

        public BankBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // The default state faces north until placement sets a real facing.
            this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.m_83144_();
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            // The block faces opposite the placer's horizontal direction, so its front points back
            // toward the player.
            return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(f_54117_);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // When the bank feature is disabled in the config, both sides return FAIL; only the
            // server sends the red action-bar message, so it appears once.
            if (!HAHConfig.ENABLE_BANK_FEATURE.get()) {
                if (!level.f_46443_) {
                    player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.disabled").m_130940_(ChatFormatting.RED), true);
                }
                return InteractionResult.FAIL;
            }

            if (!level.f_46443_ && player instanceof ServerPlayer sp) {

                sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

                if (state.m_60713_(BankFeature.CREATIVE_BANK_VAULT.get())) {
                    // m_20310_(2) is a permission-level check; players below level 2 get a refusal
                    // message instead of the creative menu.
                    if (sp.m_20310_(2)) {
                        NetworkHooks.openScreen(sp, new MenuProvider() {
                            @Override
                            public Component m_5446_() {
                                return Component.m_237115_("gui.hearthandhoard.bank.creative_title");
                            }
                            @Override
                            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                                return new BankMenus.CreativeBankMenu(id, inv);
                            }
                        });
                    } else {
                        sp.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.no_permission").m_130940_(ChatFormatting.RED), true);
                    }
                    // m_19078_ returns SUCCESS on the client and CONSUME on the server.
                    return InteractionResult.m_19078_(level.f_46443_);
                }

                // The account is looked up by the player's UUID, not by the block position, so
                // every normal vault opens the same storage for a given player.
                BankData.BankAccount account = BankData.BankSavedData.get(sp.m_20194_()).getAccount(sp.m_20148_());

                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("gui.hearthandhoard.bank.title");
                    }
                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {

                        // The constructor receives false and true here; the extra-data writer
                        // below sends the same two values so that the client-side menu can be
                        // rebuilt with matching arguments.
                        return new BankMenus.BankMenu(id, inv, account, false, sp.m_36316_().getName(), true);
                    }
                }, buf -> {
                    // The client must read these fields in this exact order: UUID, boolean, name,
                    // boolean, int rows, long money.
                    buf.m_130077_(account.owner);
                    buf.writeBoolean(false);
                    buf.m_130070_(sp.m_36316_().getName());
                    buf.writeBoolean(true);

                    buf.writeInt(account.unlockedRows);
                    buf.writeLong(account.storedMoney);
                });

                // A separate sync packet also pushes the row count, money and name to this player
                // after the screen opens.
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankPackets.S2CBankSyncPacket(account.unlockedRows, account.storedMoney, sp.m_36316_().getName()));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        @Override
        public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {

            // A creative vault is unbreakable for any player not in creative mode, because a
            // progress of 0 never finishes.
            if (state.m_60713_(BankFeature.CREATIVE_BANK_VAULT.get()) && !player.m_7500_()) {
                return 0.0F;
            }

            float speed = player.m_150109_().m_36020_(state);

            // Holding any pickaxe multiplies the tool speed by 5, whatever its tier.
            if (player.m_21205_().m_41720_() instanceof PickaxeItem) {
                speed = speed * 5.0F;
            }

            // Speeds above 1 use the faster /30 divisor and other speeds use /100, with a fixed
            // hardness of 2.5. For example, a bare hand at 1.0 gives 0.004 per tick (250 ticks),
            // and a pickaxe at 1.0×5 gives 5/2.5/30 ≈ 0.067 per tick (about 15 ticks).
            if (speed > 1.0F) {
                return (speed / 2.5F) / 30.0F;
            }
            return (speed / 2.5F) / 100.0F;
        }

        @Override
        public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
            List<ItemStack> drops = new ArrayList<>();
            // Drops ignore the loot parameters: each vault drops its own item, and any other state
            // drops nothing.
            if (state.m_60713_(BankFeature.BANK_VAULT.get())) drops.add(new ItemStack(BankFeature.BANK_VAULT_ITEM.get()));
            else if (state.m_60713_(BankFeature.CREATIVE_BANK_VAULT.get())) drops.add(new ItemStack(BankFeature.CREATIVE_BANK_VAULT_ITEM.get()));
            return drops;
        }
    }
}

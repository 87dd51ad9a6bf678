// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private final float destroyTime;

    protected BlockBehaviour(Properties properties) {
        this.destroyTime = properties.destroyTime;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>((Block) this);
        m_7926_(builder);
        this.f_49792_ = builder.build(BlockState::new);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return m_5940_(state, level, pos, context); }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor level, BlockPos pos, BlockPos facingPos) { return state; }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {}

    // Mining progress per tick: tool speed over hardness (unbreakable at -1); harvest levels are not modelled.
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Tool speed comes from the inventory alone and the divisor is always 30, while vanilla
        // uses 100 without the right tool and adds effect modifiers; e.g. hardness 1.5 with speed
        // 1.0 gives 1 / 1.5 / 30 ≈ 0.022 per tick, about 45 ticks.
        return destroyTime < 0 ? 0.0F : player.m_150109_().m_36020_(state) / destroyTime / 30.0F;
    }

    // Without loot tables a block drops its own item, if it has one.
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        Item item = ((Block) this).m_5456_();
        return item == Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
    }

    public static class Properties {
        private float destroyTime;

        private Properties() {}

        public static Properties m_284310_() { return new Properties(); }
        /**
         * Colour, sound and the no-argument setter are dropped here; vanilla keeps them.
         */
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60955_() { return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        /**
         * Explosion resistance is dropped here.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; return this; }
    }
}

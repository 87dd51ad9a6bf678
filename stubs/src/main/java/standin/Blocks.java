// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Block side of the host's level: what happens when a block is replaced, and block-entity ticks.
public final class Blocks {
    private Blocks() {}

    // A block placed here replaces what is there: air, or a bare fluid (water, lava), as in the game.
    public static boolean replaceable(BlockState state) {
        return state.m_60795_() || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49990_) || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_);
    }

    // Runs the old block's onRemove (its block entity is still in place), retires that block entity and
    // returns the new block's block entity (level set), or null.
    public static BlockEntity replaced(Level level, BlockPos pos, BlockState old, BlockState now) {
        old.m_60734_().m_6810_(old, level, pos, now, false);
        BlockEntity oldEntity = level.m_7702_(pos);
        if (oldEntity != null) oldEntity.m_7651_();
        if (!(now.m_60734_() instanceof BaseEntityBlock block)) return null;
        BlockEntity entity = block.m_142194_(pos, now);
        if (entity != null) entity.m_142339_(level);
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void tick(Level level, BlockPos pos, BlockState state, BlockEntity entity) {
        if (!(state.m_60734_() instanceof BaseEntityBlock block)) return;
        BlockEntityTicker ticker = block.m_142354_(level, state, (BlockEntityType) entity.m_58903_());
        if (ticker != null) ticker.m_155252_(level, pos, state, entity);
    }
}

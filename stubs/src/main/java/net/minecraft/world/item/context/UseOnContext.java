// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item.context;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /**
     * Takes the clicked block and face directly, while Minecraft builds the context from a block
     * hit result that also carries the exact hit point.
     */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockPos clickedPos, Direction clickedFace) {
        this.level = level; this.player = player; this.hand = hand; this.stack = stack; this.clickedPos = clickedPos; this.clickedFace = clickedFace;
    }

    public Level m_43725_() { return level; }
    @Nullable public Player m_43723_() { return player; }
    InteractionHand m_43724_() { return hand; }
    public ItemStack m_43722_() { return stack; }
    public BlockPos m_8083_() { return clickedPos; }
    public Direction m_43719_() { return clickedFace; }

    // The direction the player faces on the horizontal plane (north when there is no player).
    public Direction m_8125_() {
        if (player == null) return Direction.NORTH;
        int quarter = (int) Math.floor(player.m_146908_() / 90.0 + 0.5) & 3;
        return Direction.valueOf(new String[] {"SOUTH", "WEST", "NORTH", "EAST"}[quarter]);
    }
}

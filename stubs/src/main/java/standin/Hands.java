// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

// A player's hands, as the game's server handles them: Forge's event first (a cancel ends the action with its
// result), then the block's, entity's or item's own handler.
public final class Hands {
    private Hands() {}

    // Right-click the face of the block at pos with the main hand: the block's use (skipped while sneaking with an item
    // in hand), else the held item's useOn (a block item places its block against that face).
    public static InteractionResult useOn(Player player, BlockPos pos, Direction face) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        // The hit is always at the block's centre, while in the game it carries the point on the
        // face that was clicked.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        // Only the main hand is checked here; the game also skips the block's use when the
        // sneaking player holds an item in the off hand.
        if (!player.m_6144_() || held.m_41619_()) {
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
            if (result != InteractionResult.PASS) return result;
        }
        if (held.m_41619_()) return InteractionResult.PASS;
        return held.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, held, pos, face));
    }

    // Right-click an entity with the main hand.
    public static InteractionResult interact(Player player, Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return Entities.interact(target, player, InteractionHand.MAIN_HAND);
    }

    // Use the held item in the air; an item that is used over time (food, potions) finishes as the server ticks.
    public static InteractionResult use(Player player) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        var holder = held.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, holder.m_19095_());
        return holder.m_19089_();
    }

    // Left-click (break) the block at pos: nothing happens when the player makes no progress on it; a broken block
    // drops its items where it stood.
    public static boolean breakBlock(Player player, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player))) return false;
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_().m_5880_(state, player, level, pos) <= 0) return false;
        if (!state.m_60734_().onDestroyedByPlayer(state, level, pos, player, true, level.m_6425_(pos))) return false;
        if (!player.m_150110_().f_35937_)
            for (ItemStack drop : state.m_60734_().m_49635_(state, new LootParams.Builder()))
                level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
        return true;
    }

    // Left-click in the air.
    public static void swing(Player player) { MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(player)); }

    // Click a slot of the player's open menu on the server (PICKUP with button 0 or 1, or QUICK_MOVE), then sync.
    public static void click(Player player, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = player.f_36096_;
        menu.m_150399_(slotId, button, type, player);
        menu.m_38946_();
    }
}

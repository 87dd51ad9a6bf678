// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType; this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("stand-in: this menu has no menu type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    // Copies slot contents and the carried stack to the linked client-side menu, if any.
    public void m_38946_() { standin.MenuMirror.sync(this); }

    /**
     * The carried stack goes back to the inventory even if the player is dead, where the game's
     * menu would drop it instead.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Each stack goes back to the player's inventory, and only what does not fit is dropped, even
     * for a dead player; the game drops them all when the player is not alive or has disconnected.
     */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
        container.m_6596_();
    }

    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999 && type == ClickType.PICKUP) {
            if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
            if (button == 0) carried = ItemStack.f_41583_;
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size() || !f_38839_.get(slotId).m_6659_()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) moved = m_7648_(player, slotId);
        } else if (type == ClickType.PICKUP) {
            pickup(slot, button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY, player);
        } else {
            // Only outside clicks, PICKUP and QUICK_MOVE are handled, so SWAP, CLONE, THROW,
            // QUICK_CRAFT and PICKUP_ALL throw here, though the game's menus handle all of them.
            throw new UnsupportedOperationException("stand-in: click type " + type);
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41720_().m_142207_(carried, slot, action, player)) return;
        SlotAccess carriedAccess = s -> { carried = s; return true; };
        if (inSlot.m_41720_().m_142305_(inSlot, carried, slot, action, player, carriedAccess)) return;
        boolean primary = action == ClickAction.PRIMARY;
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.safeInsert(carried, primary ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = primary ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(s -> { carried = s; slot.m_142406_(player, s); });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) carried = slot.safeInsert(carried, primary ? carried.m_41613_() : 1);
                else if (carried.m_41613_() <= slot.m_5866_(carried)) { ItemStack c = carried; carried = inSlot; slot.m_269060_(c); }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                slot.tryRemove(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player)
                        .ifPresent(s -> { carried.m_41769_(s.m_41613_()); slot.m_142406_(player, s); });
            }
        }
        slot.m_6654_();
    }

    // Shift-click of the vanilla menus: move walks the slot's stack to its destination; what is left stays.
    ItemStack quickMove(int index, java.util.function.Predicate<ItemStack> move) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (!move.test(stack)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(stack, here)) continue;
                int max = slot.m_5866_(here);
                int total = here.m_41613_() + stack.m_41613_();
                if (total <= max) { stack.m_41764_(0); here.m_41764_(total); slot.m_6654_(); moved = true; }
                else if (here.m_41613_() < max) { stack.m_41774_(max - here.m_41613_()); here.m_41764_(max); slot.m_6654_(); moved = true; }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}

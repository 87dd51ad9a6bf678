/*
 * Container menu for a jukebox. The entity's four disc slots come first, followed by 27 main
 * inventory slots and 9 hotbar slots, so menu indices are 0–3, 4–30 and 31–39. The client builds
 * it from the block position in the extra data buffer written when JukeboxBlock opens the screen,
 * while the server wraps the entity directly. Shift-clicks move stacks between the disc group and
 * the player group. The menu stays open only while the player can still edit the jukebox and is
 * within 8 blocks.
 */
package me.cryo.hearthandhoard.features.jukebox;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.phys.Vec3;

public class JukeboxMenu extends AbstractContainerMenu {
    public final JukeboxBlockEntity be;

    public JukeboxMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Looks up the entity at the decoded position in the player's level. A missing entity
        // gives null, which m_6875_ rejects.
        this(id, inv, (JukeboxBlockEntity) inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public JukeboxMenu(int id, Inventory inv, JukeboxBlockEntity be) {
        super(TavernJukeboxFeature.JUKEBOX_MENU.get(), id);
        this.be = be;
        // The disc slots sit 18 pixels apart, at x 64, 82, 100 and 118, and accept only RecordItem
        // stacks.
        for (int i = 0; i < 4; i++) this.m_38897_(new Slot(be.inventory, i, 64 + (i * 18), 20) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof RecordItem; }
        });
        // Inventory index c + r*9 + 9 covers main inventory indices 9–35, placed in rows below the
        // disc row.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) this.m_38897_(new Slot(inv, c + r * 9 + 9, 20 + c * 18, 108 + r * 18));
        // Hotbar inventory indices 0–8 form the last row.
        for (int c = 0; c < 9; c++) this.m_38897_(new Slot(inv, c, 20 + c * 18, 166));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            itemstack = stack.m_41777_();
            if (index < 4) {
                if (!this.m_38903_(stack, 4, 40, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!(stack.m_41720_() instanceof RecordItem)) {
                    return ItemStack.f_41583_;
                }
                if (!this.m_38903_(stack, 0, 4, false)) {
                    return ItemStack.f_41583_;
                }
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // An unchanged count means nothing moved, so an empty stack is returned instead of the
            // copy.
            if (stack.m_41613_() == itemstack.m_41613_()) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, stack);
        }
        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // 64.0 is a squared distance from the block centre, which is 8 blocks. A null entity or a
        // player who no longer passes canEdit closes the menu.
        return be != null && be.canEdit(player) && player.m_20238_(Vec3.m_82512_(be.m_58899_())) <= 64.0D;
    }
}

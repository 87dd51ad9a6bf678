// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// Container slots: 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 offhand.
public class Inventory implements Container {
    private final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    private final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    private final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    // Tool speeds and tiers are not modelled: every held item mines like a bare hand.
    public float m_36020_(BlockState state) { return 1.0F; }

    private int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (fits(m_8020_(f_35977_), stack)) return f_35977_;
        if (fits(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }

    private boolean fits(ItemStack here, ItemStack stack) {
        return !here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41753_() && here.m_41613_() < Math.min(here.m_41741_(), m_6893_());
    }

    // Puts as much of the stack as fits into one slot; returns what is left.
    private int addResource(ItemStack stack) {
        int slot = slotWithRemainingSpace(stack);
        if (slot < 0) slot = m_36050_();
        if (slot < 0) return stack.m_41613_();
        ItemStack here = m_8020_(slot);
        if (here.m_41619_()) { here = stack.m_41777_(); here.m_41764_(0); m_6836_(slot, here); }
        int n = Math.min(stack.m_41613_(), Math.min(here.m_41741_(), m_6893_()) - here.m_41613_());
        here.m_41769_(n);
        return stack.m_41613_() - n;
    }

    // Adds the stack (which shrinks by what was taken); true when all of it went in.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Unlike the game's add, neither this path nor addResource gives the stored stack a pickup
        // pop animation time.
        if (stack.m_41768_()) {
            int slot = m_36050_();
            if (slot >= 0) { f_35974_.set(slot, stack.m_41777_()); stack.m_41764_(0); return true; }
            if (f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
            return false;
        }
        int before;
        do { before = stack.m_41613_(); stack.m_41764_(addResource(stack)); } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }

    private List<ItemStack> part(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int local(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        return f_35974_.stream().allMatch(ItemStack::m_41619_) && f_35975_.stream().allMatch(ItemStack::m_41619_) && f_35976_.stream().allMatch(ItemStack::m_41619_);
    }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 41 ? part(slot).get(local(slot)) : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int count) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        List<ItemStack> p = part(slot);
        ItemStack here = p.get(local(slot));
        return here.m_41619_() || count <= 0 ? ItemStack.f_41583_ : here.m_41620_(count);
    }
    @Override public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        return part(slot).set(local(slot), ItemStack.f_41583_);
    }
    @Override public void m_6836_(int slot, ItemStack stack) { part(slot).set(local(slot), stack); }
    /**
     * The game's Inventory counts each change here so others can tell it was modified; this stub
     * keeps no count and does nothing.
     */
    @Override public void m_6596_() {}
    /**
     * The player passed in is ignored, and this is true while the owner is alive, whereas the
     * game's Inventory checks the owner was not removed and the player is within 8 blocks.
     */
    @Override public boolean m_6542_(Player player) { return f_35978_.m_6084_(); }
    @Override public void m_6211_() {
        f_35974_.replaceAll(s -> ItemStack.f_41583_); f_35975_.replaceAll(s -> ItemStack.f_41583_); f_35976_.replaceAll(s -> ItemStack.f_41583_);
    }
}

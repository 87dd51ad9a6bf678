// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container; this.slot = slot; this.f_40220_ = x; this.f_40221_ = y;
    }

    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }
    public boolean m_5857_(ItemStack stack) { return true; }
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_269060_(ItemStack stack) { m_5852_(stack); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    public void m_6654_() { f_40218_.m_6596_(); }
    int m_6641_() { return f_40218_.m_6893_(); }
    int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    public Pair<ResourceLocation, ResourceLocation> m_7543_() { return null; }
    ItemStack m_6201_(int count) { return f_40218_.m_7407_(slot, count); }
    public boolean m_8010_(Player player) { return true; }
    public boolean m_6659_() { return true; }
    public boolean m_150651_(Player player) { return m_8010_(player) && m_5857_(m_7993_()); }
    public int m_150661_() { return slot; }

    Optional<ItemStack> tryRemove(int count, int max, Player player) {
        if (!m_8010_(player) || !m_150651_(player) && max < m_7993_().m_41613_()) return Optional.empty();
        ItemStack taken = m_6201_(Math.min(count, max));
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_269060_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (n <= 0) return stack;
        if (here.m_41619_()) m_269060_(stack.m_41620_(n));
        else if (ItemStack.m_150942_(here, stack)) { stack.m_41774_(n); here.m_41769_(n); m_269060_(here); }
        return stack;
    }
}

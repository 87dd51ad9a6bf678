// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class CrossbowItem extends Item {
    CrossbowItem(Properties properties) { super(properties); }

    // loading, and a few ticks more to hold it
    @Override public int m_8105_(ItemStack stack) { return m_40939_(stack) + 3; }

    // 25 ticks to load, 5 fewer per level of Quick Charge.
    public static int m_40939_(ItemStack stack) {
        int level = 0;
        ListTag enchantments = stack.m_41785_();
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag e = enchantments.m_128728_(i);
            if ("minecraft:quick_charge".equals(e.m_128461_("id"))) level = e.m_128451_("lvl");
        }
        return level == 0 ? 25 : 25 - 5 * level;
    }
}

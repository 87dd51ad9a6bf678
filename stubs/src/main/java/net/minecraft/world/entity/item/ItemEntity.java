// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(standin.Entities.ITEM, level);
        this.item = item;
        // Unlike Minecraft, the item gets no random starting velocity here.
        m_7678_(x, y, z, f_19796_.m_188501_() * 360.0F, 0);
    }

    public ItemStack m_32055_() { return item; }

    @Override protected void m_7380_(CompoundTag tag) { if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SlotAccess {
    boolean m_142104_(ItemStack stack);
}

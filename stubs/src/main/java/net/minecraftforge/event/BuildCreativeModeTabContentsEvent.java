// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, List<ItemStack> entries) { this.tab = tab; this.entries = entries; }

    public CreativeModeTab getTab() { return tab; }

    @Override
    public void m_246342_(ItemStack stack) { entries.add(stack); }
}

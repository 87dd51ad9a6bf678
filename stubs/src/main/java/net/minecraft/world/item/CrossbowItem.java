// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    CrossbowItem(Properties properties) { super(properties); }

    // loading, and a few ticks more to hold it
    @Override public int m_8105_(ItemStack stack) { return m_40939_(stack) + 3; }

    // A fixed load time: the stand-in applies no enchantments.
    public static int m_40939_(ItemStack stack) { return 25; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    BowItem(Properties properties) { super(properties); }

    // drawn until let go
    @Override public int m_8105_(ItemStack stack) { return 72000; }

    // Draw strength from ticks held: ramps up over one second, capped at 1.
    public static float m_40661_(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}

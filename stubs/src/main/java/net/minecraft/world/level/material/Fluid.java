// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;

public class Fluid {
    private final FluidState state = new FluidState(this);
    private final int tickDelay;

    Fluid(int tickDelay) { this.tickDelay = tickDelay; }

    public FluidState m_76145_() { return state; }
    // Source state of this fluid (falling sources are not told apart by the stand-in).
    public FluidState m_76068_(boolean falling) { return state; }
    public int m_6718_(LevelAccessor level) { return tickDelay; }
}

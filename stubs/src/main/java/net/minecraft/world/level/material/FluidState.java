// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public Fluid m_76152_() { return type; }
    // The block that stands for this fluid on its own: water, or air for no fluid.
    public BlockState m_76188_() { return (type == Fluids.f_76193_ ? Blocks.f_49990_ : Blocks.f_50016_).m_49966_(); }
}

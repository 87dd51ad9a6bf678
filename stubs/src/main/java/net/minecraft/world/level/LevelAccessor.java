// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends net.minecraft.world.level.BlockGetter {
    void m_186469_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay);
}

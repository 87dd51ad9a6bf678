// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.block;

import static standin.Vanilla.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = block("air", new Block(Properties.m_284310_().m_60978_(0.0F)));
    public static final Block f_49990_ = block("water", new Block(Properties.m_284310_().m_60978_(100.0F)) {
        @Override public FluidState m_5888_(BlockState state) { return Fluids.f_76193_.m_76068_(false); }
    });
    /**
     * Lava reports no fluid here, unlike vanilla's lava block, which reports lava.
     */
    public static final Block f_49991_ = block("lava", new Block(Properties.m_284310_().m_60978_(100.0F)));
    public static final Block f_50126_ = block("ice", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50450_ = block("magma_block", new Block(Properties.m_284310_().m_60978_(0.5F)));

    static {
        block("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
        block("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
        block("cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
        block("gold_block", new Block(Properties.m_284310_().m_60913_(3.0F, 6.0F)));
        block("torch", new Block(Properties.m_284310_().m_60978_(0.0F)));
        // A plain block here that gives no redstone signal, unlike vanilla's.
        block("redstone_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F))); // powers the blocks beside it
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext c) {
        super(c.m_43725_(), c.m_43723_(), c.m_43724_(), c.m_43722_(), c.m_8083_(), c.m_43719_());
    }

    // Where the block goes: the clicked spot if it can be replaced (air, water), otherwise the neighbour on the clicked face.
    @Override
    public BlockPos m_8083_() {
        BlockPos clicked = super.m_8083_();
        return standin.Blocks.replaceable(m_43725_().m_8055_(clicked)) ? clicked : clicked.m_121945_(m_43719_());
    }
}

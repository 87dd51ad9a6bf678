// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = new BooleanProperty("waterlogged");
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
            Arrays.stream(Direction.values()).filter(d -> !d.name().equals("UP") && !d.name().equals("DOWN")).toList());
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The host's side of every Level: placed blocks over a flat ground, block entities, entities and time.
public final class Worlds {
    public static final int GROUND = 64, BOTTOM = -64;

    public static final class State {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public long time;
    }

    private static final Map<Level, State> STATES = new WeakHashMap<>();

    private Worlds() {}

    public static synchronized State attach(Level level) {
        State state = new State();
        STATES.put(level, state);
        return state;
    }

    private static synchronized State of(Level level) { return STATES.get(level); }

    public static List<Entity> entities(Level level) { return of(level).entities; }

    // stone from BOTTOM up to GROUND - 1, air above and below
    public static BlockState ground(int y) {
        return Vanilla.blocks().get(y < GROUND && y >= BOTTOM ? "stone" : "air").m_49966_();
    }

    // false when the position already held that state
    public static boolean setBlock(Level level, BlockPos pos, BlockState state) {
        State s = of(level);
        BlockState old = level.m_8055_(pos);
        if (old == state) return false;
        s.blocks.put(pos, state);
        if (old.m_60734_() == state.m_60734_()) return true;
        BlockEntity be = Blocks.replaced(level, pos, old, state); // the old block's onRemove still sees its block entity
        if (be != null) s.blockEntities.put(pos, be);
        else s.blockEntities.remove(pos);
        return true;
    }

    public static void tick(Level level) {
        State s = of(level);
        for (Entity e : List.copyOf(s.entities)) if (!Entities.isRemoved(e)) Entities.tick(e);
        s.entities.removeIf(Entities::isRemoved);
        for (Map.Entry<BlockPos, BlockEntity> e : List.copyOf(s.blockEntities.entrySet()))
            Blocks.tick(level, e.getKey(), level.m_8055_(e.getKey()), e.getValue());
        s.time++;
    }
}

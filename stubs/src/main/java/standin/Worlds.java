// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

// The host's side of every Level: placed blocks over a flat ground, block entities, entities and time.
public final class Worlds {
    public static final int GROUND = 64, BOTTOM = -64;

    public static final class State {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        // what was played at a position (nothing is heard or seen): sounds, and particles with their x, y, z
        public final List<SoundEvent> sounds = new ArrayList<>();
        public final List<Map.Entry<ParticleOptions, Vec3>> particles = new ArrayList<>();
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
    public static List<SoundEvent> sounds(Level level) { return of(level).sounds; }
    public static List<Map.Entry<ParticleOptions, Vec3>> particles(Level level) { return of(level).particles; }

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

    // the client's level: a client-side copy of the blocks and block entities of the level it shows
    public static Level clientCopy(Level from) {
        Level to = new Level(from.m_46472_(), true) {};
        for (BlockPos pos : List.copyOf(of(from).blocks.keySet())) copyBlock(from, to, pos);
        return to;
    }

    // a block update reaching the client: the block, and its block entity (made for a new block, retired with
    // its block) loaded with the server one's update tag
    public static void copyBlock(Level from, Level to, BlockPos pos) {
        State t = of(to);
        BlockState state = from.m_8055_(pos);
        BlockEntity source = from.m_7702_(pos), copy = t.blockEntities.get(pos);
        t.blocks.put(pos, state);
        if (copy != null && (source == null || source.m_58903_() != copy.m_58903_())) {
            t.blockEntities.remove(pos).m_7651_();
            copy = null;
        }
        if (source == null) return;
        if (copy == null) {
            copy = ((BaseEntityBlock) state.m_60734_()).m_142194_(pos, state);
            copy.m_142339_(to);
            t.blockEntities.put(pos, copy);
        }
        copy.m_142466_(source.m_5995_());
    }

    // the placed blocks (id, facing / waterlogged) with their block entities' saved tags and the level's time, and back
    public static CompoundTag save(Level level) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : of(level).blocks.entrySet()) {
            CompoundTag tag = new CompoundTag();
            BlockPos p = e.getKey();
            tag.m_128385_("Pos", new int[] {p.m_123341_(), p.m_123342_(), p.m_123343_()});
            tag.m_128359_("Block", ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_()).toString());
            for (Property<?> prop : PROPERTIES) {
                try { tag.m_128359_(prop.toString(), e.getValue().m_61143_(prop).toString()); } catch (IllegalArgumentException absent) {}
            }
            BlockEntity be = of(level).blockEntities.get(p);
            if (be != null) tag.m_128365_("BlockEntity", be.m_187482_());
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", list);
        root.m_128356_("Time", of(level).time);
        return root;
    }

    /**
     * Entities are neither saved nor loaded, unlike Minecraft, which keeps them with the world.
     */
    public static void load(Level level, CompoundTag root) {
        of(level).time = root.m_128454_("Time");
        ListTag list = root.m_128437_("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int[] p = tag.m_128465_("Pos");
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Block"))).m_49966_();
            for (Property<?> prop : PROPERTIES) if (tag.m_128441_(prop.toString())) state = with(state, prop, tag.m_128461_(prop.toString()));
            of(level).blocks.put(pos, state);
            if (!tag.m_128441_("BlockEntity")) continue;
            BlockEntity be = ((BaseEntityBlock) state.m_60734_()).m_142194_(pos, state);
            be.m_142466_(tag.m_128469_("BlockEntity"));
            be.m_142339_(level);
            of(level).blockEntities.put(pos, be);
        }
    }

    private static final List<Property<?>> PROPERTIES = List.of(BlockStateProperties.f_61374_, BlockStateProperties.f_61362_);

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> prop, String value) {
        for (T v : prop.m_6908_()) if (v.toString().equals(value)) return state.m_61124_(prop, v);
        return state;
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level;

import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import standin.Worlds;

// blocks, block entities, entities and time live in a standin.Worlds.State; the world is flat (see Worlds.ground)
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private static final Holder<Biome> PLAINS = tag -> false; // one plains biome everywhere, in none of the tags asked about
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Worlds.State world;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.world = Worlds.attach(this);
    }

    public boolean m_5776_() { return f_46443_; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public MinecraftServer m_7654_() { return null; }

    public long m_46468_() { return world.time; }

    /**
     * A fixed value, unlike Minecraft, which reads the difficulty from the level data.
     */
    public Difficulty m_46791_() { return Difficulty.NORMAL; }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState state = world.blocks.get(pos);
        return state != null ? state : Worlds.ground(pos.m_123342_());
    }

    /**
     * Only flag 2 has an effect here, while Minecraft also updates the neighbours when flag 1 is
     * set.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (!Worlds.setBlock(this, pos, state)) return false;
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags); // flag 2: send the change to clients
        return true;
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return world.blockEntities.get(pos); }

    public FluidState m_6425_(BlockPos pos) {
        BlockState state = m_8055_(pos);
        return state.m_60734_().m_5888_(state);
    }

    /**
     * The heightmap type is ignored and every type finds the top non-air block, while Minecraft's
     * types differ in which blocks they count.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Worlds.GROUND - 1;
        for (BlockPos p : world.blocks.keySet()) if (p.m_123341_() == x && p.m_123343_() == z) top = Math.max(top, p.m_123342_());
        for (int y = top; y >= Worlds.BOTTOM; y--) if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        return Worlds.BOTTOM;
    }

    /**
     * Always true, while Minecraft checks whether that chunk is loaded.
     */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    public Holder<Biome> m_204166_(BlockPos pos) { return PLAINS; }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        world.entities.add(entity);
        return true;
    }

    public Player m_46003_(UUID id) {
        for (Entity e : world.entities) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }

    // a redstone block beside pos is the only power source here
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) if (m_8055_(pos.m_121945_(d)).m_60734_() == standin.Vanilla.blocks().get("redstone_block")) return true;
        return false;
    }

    // no fluid flow in the stand-in; sounds and particles are only kept (standin.Worlds)
    public void m_46717_(BlockPos pos, Block block) {}

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { world.sounds.add(sound); }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { world.particles.add(Map.entry(particle, new net.minecraft.world.phys.Vec3(x, y, z))); }

    // sendBlockUpdated: the client's copy of the level takes the block and its block entity's update tag
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { standin.Client.blockUpdated(this, pos); }

    /**
     * Does nothing, while Minecraft schedules a fluid tick at pos after the delay.
     */
    @Override public void m_186469_(BlockPos pos, Fluid fluid, int delay) {}
}

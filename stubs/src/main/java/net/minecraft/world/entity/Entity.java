// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Keeps an entity's position, motion, rotation, tags, name and pose in plain fields, advances them
 * once per m_8119_ call, and writes or reads them through a CompoundTag, while the static block
 * hands package-private hooks to standin.Entities.
 */
public class Entity {
    private static int nextId;

    static {
        standin.Entities.entity = new standin.Entities.EntityHooks() {
            public CompoundTag save(Entity e) { return e.save(new CompoundTag()); }
            public void load(Entity e, CompoundTag tag) { e.load(tag); }
            public InteractionResult interact(Entity e, Player p, InteractionHand hand) { return e.interact(p, hand); }
            public boolean removed(Entity e) { return e.removed; }
            public LivingEntity lastHurtBy(LivingEntity e) { return e.lastHurtByMob; }
            public int lastHurtByTime(LivingEntity e) { return e.lastHurtByMobTime; }
            public boolean doHurtTarget(Mob mob, Entity target) { return mob.doHurtTarget(target); }
            public float eyeHeight(Entity e, Pose pose, EntityDimensions size) { return e.eyeHeight(pose, size); }
        };
    }

    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public float f_19859_, f_19860_;
    double x, y, z, xo, yo, zo;
    private float yRot, xRot;
    private Vec3 delta = new Vec3(0, 0, 0);
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible, noGravity, shiftKeyDown, sprinting, swimming;
    private Pose pose = Pose.STANDING;
    EntityDimensions dimensions;
    private float eyeHeight;
    boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions;
        this.eyeHeight = eyeHeight(pose, dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public Set<String> m_19880_() { return tags; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() {
        xo = x; yo = y; zo = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        // no collisions or gravity: an entity coasts on its motion, slowed by drag
        if (delta.f_82479_ != 0 || delta.f_82480_ != 0 || delta.f_82481_ != 0) {
            setPosRaw(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            delta = Math.abs(delta.f_82479_) + Math.abs(delta.f_82480_) + Math.abs(delta.f_82481_) < 0.003 ? new Vec3(0, 0, 0) : new Vec3(delta.f_82479_ * 0.91, delta.f_82480_ * 0.91, delta.f_82481_ * 0.91);
        }
    }

    InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    void setPosRaw(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        xo = x; yo = y; zo = z;
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = this.yRot; f_19860_ = this.xRot;
    }

    public void m_20359_(Entity other) { m_7678_(other.x, other.y, other.z, other.yRot, other.xRot); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + dimensions.height * scale; }
    public double m_20188_() { return y + eyeHeight; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public Vec3 m_20184_() { return delta; }
    public void m_20256_(Vec3 motion) { delta = motion; }
    public void m_20334_(double dx, double dy, double dz) { delta = new Vec3(dx, dy, dz); }
    public void m_5997_(double dx, double dy, double dz) { delta = new Vec3(delta.f_82479_ + dx, delta.f_82480_ + dy, delta.f_82481_ + dz); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public double m_20275_(double px, double py, double pz) { double a = x - px, b = y - py, c = z - pz; return a * a + b * b + c * c; }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    public boolean m_6069_() { return swimming; }
    public void m_20282_(boolean v) { swimming = v; }
    public void m_20242_(boolean v) { noGravity = v; }

    public void m_6593_(Component name) { customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean v) { customNameVisible = v; }
    public Component m_7755_() { return customName != null ? customName : Component.m_237115_(type.descriptionId()); }
    public Component m_5446_() { return m_7755_(); }
    // no scoreboard in the stand-in, so no entity is on a team
    public Team m_5647_() { return standin.Teams.of(this); }
    public boolean m_20310_(int level) { return false; }

    float eyeHeight(Pose pose, EntityDimensions size) { return size.height * 0.85F; }
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }

    public void m_6210_() {
        EntityDimensions old = dimensions, now = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, old, now, eyeHeight, eyeHeight(pose, now));
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Plays at the floored block position rather than the exact coordinates Minecraft uses,
        // and without Minecraft's check for a silent entity.
        level.m_5594_(null, m_20183_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public boolean m_6084_() { return !removed; }
    public void m_146870_() { removed = true; }

    ItemEntity spawnAtLocation(ItemStack stack, List<ItemEntity> captured) {
        if (stack.m_41619_()) return null;
        // Drops half a block above the feet, whereas Minecraft's one-argument spawnAtLocation uses
        // no height offset and also gives the item its default pickup delay.
        ItemEntity item = new ItemEntity(level, x, y + 0.5, z, stack);
        if (captured != null) captured.add(item); else level.m_7967_(item);
        return item;
    }

    private CompoundTag save(CompoundTag tag) {
        // Position and rotation go under X, Y, Z, Yaw and Pitch, and motion is not written at all,
        // whereas Minecraft stores Pos, Motion and Rotation lists, so tags saved by the real game
        // do not load back the same way here.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("NoGravity", noGravity);
        ListTag list = new ListTag();
        for (String t : tags) list.add(StringTag.m_129297_(t));
        tag.m_128365_("Tags", list);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    private void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}

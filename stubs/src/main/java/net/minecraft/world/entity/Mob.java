// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Entities;

/**
 * Gives a LivingEntity goal selectors, movement, navigation and look controls, a target and
 * per-slot drop chances, and ticks the selectors, navigation and movement in its server AI step.
 */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    private final LookControl lookControl;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean aggressive, persistenceRequired;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        f_21344_ = new GroundPathNavigation(this, level);
        lookControl = new LookControl(this);
        sensing = new Sensing(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.7).m_22268_(Attributes.f_22277_, 16.0);
    }

    // armour goes to its own slot, a shield to the off hand, anything else to the main hand (by the vanilla ids)
    public static EquipmentSlot m_147233_(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = key == null ? "" : key.m_135815_();
        if (path.endsWith("_helmet") || path.equals("turtle_helmet") || path.endsWith("_head") || path.endsWith("_skull") || path.equals("carved_pumpkin")) return EquipmentSlot.HEAD;
        if (path.endsWith("_chestplate") || path.equals("elytra")) return EquipmentSlot.CHEST;
        if (path.endsWith("_leggings")) return EquipmentSlot.LEGS;
        if (path.endsWith("_boots")) return EquipmentSlot.FEET;
        if (path.equals("shield")) return EquipmentSlot.OFFHAND;
        return EquipmentSlot.MAINHAND;
    }

    protected void m_8099_() {}

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_5912_() { return aggressive; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }
    public void m_21530_() { persistenceRequired = true; }
    // no pathfinding: every block costs the same to a straight-line walker
    public void m_21441_(BlockPathTypes type, float malus) {}
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public boolean m_6573_(Player player) { return !(this instanceof Enemy); }

    public MoveControl m_21566_() { return f_21342_; }
    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return lookControl; }
    public Sensing m_21574_() { return sensing; }

    /**
     * Returns the data untouched, whereas Minecraft also adds a random follow-range bonus here and
     * may make the mob left-handed.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag dataTag) {
        return spawnData;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    InteractionResult interact(Player player, InteractionHand hand) { return m_6071_(player, hand); }

    // turns body and head straight at the entity's eyes
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        // Snaps fully in one call and ignores maxYaw and maxPitch, which in Minecraft cap how far
        // the mob turns per call.
        double dx = entity.m_20185_() - m_20185_(), dz = entity.m_20189_() - m_20189_(), dy = entity.m_20188_() - m_20188_();
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        f_20885_ = m_146908_();
    }

    boolean doHurtTarget(Entity target) {
        float damage = (float) attributeValue(Attributes.f_22281_);
        f_20921_ = 1.0F;
        return target instanceof LivingEntity l && l.m_6469_(new DamageSource("mob", this, this, java.util.Set.of()), damage);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // There is no looting bonus, no curse of vanishing check and no random damage to the
            // dropped item, all of which Minecraft applies.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && f_19796_.m_188501_() < chance)) spawnAtLocation(stack);
        }
    }

    @Override
    void serverAiStep() {
        if (f_20921_ > 0) f_20921_ = Math.max(0, f_20921_ - 0.25F);
        // Sensing and the look control are not ticked here, unlike in Minecraft.
        Entities.goalTick.accept(f_21346_);
        Entities.goalTick.accept(f_21345_);
        Entities.navigationTick.accept(f_21344_);
        Entities.moveTick.accept(f_21342_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        CompoundTag chances = new CompoundTag();
        // Chances are stored as one compound keyed by slot name, not as Minecraft's
        // ArmorDropChances and HandDropChances lists.
        dropChances.forEach((slot, c) -> chances.m_128350_(slot.name(), c));
        tag.m_128365_("DropChances", chances);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        CompoundTag chances = tag.m_128469_("DropChances");
        for (EquipmentSlot slot : EquipmentSlot.values()) if (chances.m_128441_(slot.name())) dropChances.put(slot, chances.m_128457_(slot.name()));
    }
}

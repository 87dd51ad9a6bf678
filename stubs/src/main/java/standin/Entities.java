// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

// The host's side of entities: ticking, saving, clicking, hurting and spawning them. The stand-in classes put
// their package-private internals here from their static blocks (the fields below), so other stand-in packages and
// the host can reach them without extra public members on the game classes.
public final class Entities {
    private Entities() {}

    public static final EntityType<Player> PLAYER = EntityType.Builder.<Player>m_20704_((t, l) -> {
        // Creating a player from this type throws, while the game's player type yields null. This
        // builder also does not mark the type as not saved or summoned, as the game's does.
        throw new UnsupportedOperationException("stand-in: players are made by the server");
    }, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    public static final EntityType<ItemEntity> ITEM = EntityType.Builder.<ItemEntity>m_20704_((t, l) -> new ItemEntity(l, 0, 0, 0, ItemStack.f_41583_),
            MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");

    // the minecraft: entries of ForgeRegistries.ENTITY_TYPES and MOB_EFFECTS (thrown projectiles stay unregistered and unsaved)
    public static Map<String, EntityType<?>> vanillaTypes() { return Map.of("player", PLAYER, "skeleton", EntityType.f_20524_, "item", ITEM); }
    public static Map<String, MobEffect> vanillaEffects() { return Map.of("water_breathing", MobEffects.f_19608_, "slow_falling", MobEffects.f_19591_); }

    private static final Map<EntityType<?>, AttributeSupplier> DEFAULTS = new HashMap<>();
    static {
        // The player gets only four attributes here, fewer than the game's player attribute set.
        DEFAULTS.put(PLAYER, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1.0).m_22265_());
        DEFAULTS.put(EntityType.f_20524_, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.25).m_22268_(Attributes.f_22281_, 2.0).m_22265_());
    }

    public static void setDefaultAttributes(EntityType<? extends LivingEntity> type, AttributeSupplier map) { DEFAULTS.put(type, map); }
    public static AttributeSupplier defaultAttributes(EntityType<?> type) { return DEFAULTS.get(type); }

    // --- internals, set by the owning classes ---
    public interface EntityHooks {
        CompoundTag save(Entity e);
        void load(Entity e, CompoundTag tag);
        InteractionResult interact(Entity e, Player player, InteractionHand hand);
        boolean removed(Entity e);
        LivingEntity lastHurtBy(LivingEntity e);
        int lastHurtByTime(LivingEntity e);
        boolean doHurtTarget(Mob mob, Entity target);
        float eyeHeight(Entity e, Pose pose, EntityDimensions size);
    }
    public static EntityHooks entity;
    public static Function<AttributeSupplier, Map<Attribute, AttributeInstance>> attributesOf;
    public static ToDoubleFunction<AttributeInstance> attributeValue;
    public static BiConsumer<AttributeInstance, AttributeModifier> addModifier;
    public static BiConsumer<AttributeInstance, UUID> removeModifier;
    public static Function<Map<Attribute, AttributeInstance>, CompoundTag> attributesSave;
    public static BiConsumer<Map<Attribute, AttributeInstance>, CompoundTag> attributesLoad;
    public static Predicate<MobEffectInstance> effectTick;
    public static BiPredicate<MobEffectInstance, MobEffectInstance> effectUpdate;
    public static BiConsumer<LivingEntity, MobEffectInstance> effectStart, effectEnd;
    public static Function<MobEffectInstance, MobEffect> effectOf;
    public static Function<MobEffectInstance, CompoundTag> effectSave;
    public static Function<CompoundTag, MobEffectInstance> effectLoad;
    public static Consumer<GoalSelector> goalTick;
    public static Consumer<PathNavigation> navigationTick;
    public static Consumer<MoveControl> moveTick;

    // runs a stand-in class's static block (which fills in its hooks) before a hook is used without an instance
    public static void init(Class<?> owner) {
        try { Class.forName(owner.getName(), true, owner.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    // --- host API ---
    public static float eyeHeight(Entity e, Pose pose, EntityDimensions size) { return entity.eyeHeight(e, pose, size); }
    public static void tick(Entity e) { e.m_8119_(); }
    public static boolean isRemoved(Entity e) { return entity.removed(e); }
    public static InteractionResult interact(Entity e, Player player, InteractionHand hand) { return entity.interact(e, player, hand); }
    /**
     * Only living entities take damage here, and any other entity, such as an item entity, returns
     * false. In the game, Entity.hurt can still act on an item entity.
     */
    public static boolean hurt(Entity e, DamageSource source, float amount) { return e instanceof LivingEntity l && l.m_6469_(source, amount); }

    // the entity with its registry id under "id" (no id: the type is not registered, e.g. a thrown snowball)
    public static CompoundTag save(Entity e) {
        CompoundTag tag = entity.save(e);
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // The id is written for any registered type, the player included, while the game leaves it
        // out for types not to be saved, such as the player.
        if (key != null) tag.m_128359_("id", key.toString());
        return tag;
    }
    public static void load(Entity e, CompoundTag tag) { entity.load(e, tag); }
    public static Entity create(CompoundTag tag, Level level) {
        EntityType<?> type = tag.m_128441_("id") ? ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id"))) : null;
        Entity e = type == null ? null : type.m_20615_(level);
        if (e != null) entity.load(e, tag);
        return e;
    }

    // spawn egg / summon: create, place on top of pos, finalize and add to the level
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, BlockPos pos) {
        T e = type.m_20615_(level);
        if (e == null) return null;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0);
        // Every spawn here is finalized with the spawn-egg reason, a summon included, while the
        // game finalizes a summon with the command reason.
        if (e instanceof Mob m) m.m_6518_(level, new DifficultyInstance(), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(e);
        return e;
    }

    // the nearest living entity of the class within range of the mob that passes the test
    public static <T extends LivingEntity> T nearest(Mob mob, Class<T> type, double range, Predicate<LivingEntity> test) {
        T best = null;
        double bestDist = range * range;
        for (Entity e : List.copyOf(Worlds.entities(mob.m_9236_()))) {
            if (e == mob || !type.isInstance(e) || !e.m_6084_()) continue;
            double d = mob.m_20280_(e);
            if (d <= bestDist && test.test((LivingEntity) e)) { best = type.cast(e); bestDist = d; }
        }
        return best;
    }

    public static DamageSource playerAttack(Player p) { return new DamageSource("player", p, p, Set.of()); }
}

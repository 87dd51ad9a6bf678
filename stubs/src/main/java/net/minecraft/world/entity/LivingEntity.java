// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import standin.Entities;

/**
 * Adds health, attributes, effects, equipment, item use, dying and a server-only AI step on top of
 * Entity, and saves them with the entity's tag.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private int deathTime;
    private boolean dead;
    LivingEntity lastHurtByMob;
    int lastHurtByMobTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20913_;
    public float f_20920_, f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    protected int f_20891_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = Entities.defaultAttributes(type);
        if (supplier == null) supplier = new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 0.0).m_22268_(Attributes.f_22279_, 0.7).m_22265_();
        attributes = Entities.attributesOf.apply(supplier);
        health = m_21233_();
        f_20885_ = f_20883_ = m_146908_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    double attributeValue(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return Entities.attributeValue.applyAsDouble(inst);
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributeValue(Attributes.f_22276_); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }
    /**
     * Unlike Forge, no LivingHealEvent is posted, so listeners can neither change nor cancel the
     * amount.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    public RandomSource m_217043_() { return f_19796_; }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public MobType m_6336_() { return MobType.UNDEFINED; }

    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, the full amount comes off health, with no armour, absorption,
        // invulnerability ticks, knockback, or Forge LivingAttackEvent and LivingHurtEvent.
        if (m_9236_().f_46443_ || removed || health <= 0) return false;
        f_20891_ = 0;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTime = f_19797_;
        }
        m_21153_(health - amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (removed || dead) return;
        dead = true;
        if (m_9236_().f_46443_) return;
        // Unlike Forge, no LivingDeathEvent is posted and no loot table is rolled, and the looting
        // level passed on is always 0.
        List<ItemEntity> drops = new ArrayList<>();
        this.drops = drops;
        m_7472_(source, 0, lastHurtByMob instanceof Player);
        m_5907_();
        this.drops = null;
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, lastHurtByMob instanceof Player);
        if (!MinecraftForge.EVENT_BUS.post(event)) for (ItemEntity item : event.getDrops()) m_9236_().m_7967_(item);
    }

    // drops made while dying are collected for LivingDropsEvent
    private List<ItemEntity> drops;
    ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, drops); }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void m_5907_() {}

    public boolean m_6779_(LivingEntity target) { return target.m_6084_() && !(target instanceof Player p && p.m_7500_()); }
    public boolean m_6094_() { return m_6084_(); }
    // never called: the stand-in has no collisions to push entities apart
    protected void m_7324_(Entity entity) {}

    /**
     * Accepts every effect, whereas Minecraft refuses regeneration and poison on undead mobs.
     */
    public boolean m_7301_(MobEffectInstance effect) { return true; }

    public boolean m_7292_(MobEffectInstance effect) {
        if (!m_7301_(effect)) return false;
        MobEffect type = Entities.effectOf.apply(effect);
        MobEffectInstance old = effects.get(type);
        if (old == null) {
            effects.put(type, effect);
            Entities.effectStart.accept(this, effect);
        } else if (Entities.effectUpdate.test(old, effect)) {
            Entities.effectEnd.accept(this, old);
            Entities.effectStart.accept(this, old);
        } else return false;
        m_21153_(health);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    private void tickEffects() {
        boolean changed = false;
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!Entities.effectTick.test(e) && !m_9236_().f_46443_) {
                it.remove();
                Entities.effectEnd.accept(this, e);
                changed = true;
            }
        }
        if (changed) m_21153_(health);
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public boolean m_21093_(Predicate<ItemStack> test) { return test.test(m_21205_()) || test.test(m_21206_()); }
    public ItemStack m_6298_(ItemStack weapon) { return ItemStack.f_41583_; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public int m_21252_() { return m_6117_() ? useItem.m_41720_().m_8105_(useItem) - useItemRemaining : 0; }
    public void m_21253_() { m_5810_(); }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }

    // counts the use down; at zero the item finishes (food is eaten, a potion drunk); a duration of 0 never finishes
    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) { m_5810_(); return; }
        if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
            ItemStack used = useItem;
            ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
            m_5810_();
            if (result != used) m_8061_(usedHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, result);
        }
    }

    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20920_ = f_20921_;
        super.m_8119_();
        if (removed) return;
        if (dead || health <= 0) {
            if (++deathTime >= 20 && !m_9236_().f_46443_) m_146870_();
            return;
        }
        tickEffects();
        updateUsingItem();
        f_20891_++;
        if (!m_9236_().f_46443_) serverAiStep();
        double dx = x - xo, dz = z - zo;
        f_267362_.update((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
        if (dx * dx + dz * dz > 0.0025) f_20883_ = m_146908_();
    }

    void serverAiStep() {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128365_("Attributes", Entities.attributesSave.apply(attributes));
        CompoundTag gear = new CompoundTag();
        // Gear is stored as one compound keyed by slot name, not as the ArmorItems and HandItems
        // lists that Minecraft writes.
        equipment.forEach((slot, stack) -> { if (!stack.m_41619_()) gear.m_128365_(slot.name(), stack.m_41739_(new CompoundTag())); });
        tag.m_128365_("Equipment", gear);
        ListTag list = new ListTag();
        for (MobEffectInstance e : effects.values()) {
            CompoundTag t = Entities.effectSave.apply(e);
            if (t != null) list.add(t);
        }
        tag.m_128365_("ActiveEffects", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        Entities.attributesLoad.accept(attributes, tag.m_128469_("Attributes"));
        CompoundTag gear = tag.m_128469_("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values())
            m_8061_(slot, gear.m_128441_(slot.name()) ? ItemStack.m_41712_(gear.m_128469_(slot.name())) : ItemStack.f_41583_);
        ListTag list = tag.m_128437_("ActiveEffects", 10);
        if (!list.isEmpty()) Entities.init(MobEffectInstance.class);
        for (int i = 0; i < list.size(); i++) {
            // Loaded effects go back in through m_7292_, so m_7301_ and the start hooks run,
            // whereas Minecraft puts them straight into the effect map.
            MobEffectInstance e = Entities.effectLoad.apply(list.m_128728_(i));
            if (e != null) m_7292_(e);
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}

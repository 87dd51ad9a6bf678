/*
 * Runs a configurable guard mob whose settings live in per-server saved data, looked up by the
 * entity's configId, and not in the entity's own NBT. applyConfig copies one config into synced
 * data, attributes, equipment, navigation and a rebuilt goal list; loading from NBT calls it again
 * on the server. Each server tick re-reads the config to pull the guard back to its anchor, hover
 * when levitating, and regenerate out of combat. Interacting opens an admin or dialogue menu, and
 * death writes a respawn deadline back into the saved data.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CustomGuardEntity extends PathfinderMob implements RangedAttackMob, CrossbowAttackMob {

    /**
     * A fresh entity gets a random id; loading replaces it with the stored "ConfigId", and every
     * config lookup uses it as the key.
     */
    public UUID configId = UUID.randomUUID();
    public int currentPatrolIndex = 0;
    public boolean patrolForward = true;
    /**
     * Counts server ticks spent with no target and drops to 0 as soon as one exists; the
     * regeneration delay in the tick handler is measured against it.
     */
    public int outOfCombatTimer = 0;

    /**
     * Synced to clients and given defaults in the data-definition override below; applyConfig is
     * the only place in this class that writes the appearance and mount entries.
     */
    public static final EntityDataAccessor<String> DATA_MODEL = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> DATA_SKIN_URL = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> DATA_CONFIG_ID = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> DATA_MOUNT_TYPE = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<String> DATA_MOB_TYPE = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> DATA_HORSE_ARMOR = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<Boolean> DATA_CHARGING_CROSSBOW = SynchedEntityData.m_135353_(CustomGuardEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Made persistent, and closed wooden and iron doors get zero path penalty, so routes through
     * doors are not avoided.
     */
    public CustomGuardEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        this.m_21441_(BlockPathTypes.DOOR_IRON_CLOSED, 0.0F);
    }

    /**
     * Rider height offset by mount: "wolf" gives 0.4, any type containing "horse" (such as "horse"
     * or "skeleton_horse") gives 0.8, and null, "none" or anything else gives 0.0.
     */
    public static double getMountOffset(String mountType) {
        if ("wolf".equals(mountType)) return 0.4;
        if (mountType != null && mountType.contains("horse")) return 0.8;
        return 0.0;
    }

    @Override
    public MobType m_6336_() {
        // The default "undefined" and any unlisted string fall to the parent's mob type.
        String type = this.f_19804_.m_135370_(DATA_MOB_TYPE);
        return switch (type) {
            case "undead" -> MobType.f_21641_;
            case "arthropod" -> MobType.f_21642_;
            case "illager" -> MobType.f_21643_;
            case "water" -> MobType.f_21644_;
            default -> super.m_6336_();
        };
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Mounted guards swap the pose's base box for a fixed one before scaling; for example a
        // horse mount at scale 1.5 yields 2.1 by 4.125.
        float scale = this.f_19804_.m_135370_(DATA_SCALE);
        String mountType = this.m_20088_().m_135370_(DATA_MOUNT_TYPE);
        EntityDimensions base = super.m_6972_(pose);
        
        if ("wolf".equals(mountType)) {
            base = EntityDimensions.m_20395_(0.8F, 2.3500001F); 
        } else if (mountType != null && mountType.contains("horse")) {
            base = EntityDimensions.m_20395_(1.4F, 2.75F);
        }
        
        return base.m_20388_(scale);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> pKey) {
        super.m_7350_(pKey);
        // Size depends on mount and scale, so a change to either, including one arriving on a
        // client, refreshes the bounding box.
        if (DATA_MOUNT_TYPE.equals(pKey) || DATA_SCALE.equals(pKey)) {
            this.m_6210_();
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MODEL, "player");
        this.f_19804_.m_135372_(DATA_SKIN_URL, "");
        this.f_19804_.m_135372_(DATA_CONFIG_ID, "");
        // "none" matches neither the wolf nor the horse branches, so an unconfigured guard keeps
        // its normal size and no mount offset.
        this.f_19804_.m_135372_(DATA_MOUNT_TYPE, "none");
        this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
        this.f_19804_.m_135372_(DATA_MOB_TYPE, "undefined");
        this.f_19804_.m_135372_(DATA_HORSE_ARMOR, "none");
        this.f_19804_.m_135372_(DATA_CHARGING_CROSSBOW, false);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the config id is saved with the entity; everything else is rebuilt from saved data
        // when it loads.
        tag.m_128362_("ConfigId", this.configId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("ConfigId")) this.configId = tag.m_128342_("ConfigId");
        // The config store is reached through the server, so rebuilding happens only on the
        // logical server; clients get the result through synced data.
        if (!this.m_9236_().f_46443_) {
            // If no config exists for the id, the guard keeps whatever state the constructor and
            // data defaults gave it.
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(this.m_20194_()).getConfig(this.configId);
            if (config != null) applyConfig(config);
        }
    }

    @Override
    public boolean m_6573_(Player player) {
        // Guards can never be leashed.
        return false;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Guards never pick another guard as a valid target, whatever their target goals match.
        if (target instanceof CustomGuardEntity) return false;
        return super.m_6779_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // Aggressive flag follows whether a target exists, refreshed every server tick.
            this.m_21561_(this.m_5448_() != null);

            GuardData.GuardConfig config = GuardData.GuardSavedData.get(this.m_20194_()).getConfig(this.configId);
            if (config != null) {
                if (config.anchor != null) {
                    double distSqrFromAnchor = this.m_20238_(Vec3.m_82539_(config.anchor));
                    // Squared distances avoid a square root: with followRange 16 the limit is 256,
                    // so a guard more than 16 blocks from its anchor drops its target and paths
                    // back at speed 1.2.
                    if (distSqrFromAnchor > (config.followRange * config.followRange)) {
                        this.m_6710_(null);
                        this.m_21573_().m_26519_(config.anchor.m_123341_(), config.anchor.m_123342_(), config.anchor.m_123343_(), 1.2D);
                    }
                }

                // Hovering only applies while idle and without patrol points, and only once the
                // navigation has finished its current path.
                if (config.isLevitating && this.m_5448_() == null && config.patrolPoints.isEmpty()) {
                    if (this.m_21573_().m_26571_() && config.anchor != null) {
                        // Idle hover: bob gently about one block above the anchor
                        double targetY = config.anchor.m_123342_() + 1.0 + (Math.sin(this.f_19797_ * 0.05) * 0.2);
                        double dy = targetY - this.m_20186_();
                        // Damping velocity by 0.8 each tick and adding 5% of the height gap gives
                        // a soft pull toward the target height without overshoot building up.
                        this.m_20256_(this.m_20184_().m_82542_(0.8, 0.8, 0.8).m_82520_(0, dy * 0.05, 0));
                    }
                }

                if (this.m_5448_() == null) {
                    outOfCombatTimer++;
                    // Regeneration starts after 200 ticks out of combat and heals 1% of max health
                    // whenever tickCount is a multiple of 20; a 40-health guard gets 0.4 per
                    // second.
                    if (config.passiveRegen && outOfCombatTimer > 200) {
                        if (this.f_19797_ % 20 == 0 && this.m_21223_() < this.m_21233_()) {
                            this.m_5634_((float)(this.m_21233_() * 0.01));
                        }
                    }
                } else {
                    outOfCombatTimer = 0;
                }
            }
        }
    }

    /**
     * Can be called again on a live guard: goals are cleared before being added, and navigation is
     * only replaced when its kind must change.
     */
    public void applyConfig(GuardData.GuardConfig config) {
        this.m_6593_(Component.m_237113_(config.name));
        this.m_20340_(true);
        this.f_19804_.m_135381_(DATA_MODEL, config.model);
        this.f_19804_.m_135381_(DATA_SKIN_URL, config.skinUrl);
        this.f_19804_.m_135381_(DATA_CONFIG_ID, config.configId.toString());
        this.f_19804_.m_135381_(DATA_MOUNT_TYPE, config.mountType);
        this.f_19804_.m_135381_(DATA_SCALE, config.scale);
        this.f_19804_.m_135381_(DATA_MOB_TYPE, config.mobType);
        this.f_19804_.m_135381_(DATA_HORSE_ARMOR, config.horseArmorType);

        double healthMultiplier = HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER.get();
        double damageMultiplier = HAHConfig.GLOBAL_GUARD_DAMAGE_MULTIPLIER.get();

        // Health and damage are scaled by the global multipliers; speed is not.
        AttributeInstance hp = this.m_21051_(Attributes.f_22276_);
        if (hp != null) hp.m_22100_(config.maxHealth * healthMultiplier);

        AttributeInstance dmg = this.m_21051_(Attributes.f_22281_);
        if (dmg != null) dmg.m_22100_(config.attackDamage * damageMultiplier);

        AttributeInstance spd = this.m_21051_(Attributes.f_22279_);
        if (spd != null) spd.m_22100_(config.movementSpeed);

        AttributeInstance range = this.m_21051_(Attributes.f_22277_);
        // The follow-range attribute is never below 128, so followRange 40 gives 128 and 200 gives
        // 200; the config's own range still bounds targeting and leashing.
        if (range != null) range.m_22100_(Math.max(config.followRange, 128.0));

        // The first six equipment slots in enum order take copies of the config's items, so the
        // config list needs at least six entries; drop chances go to zero here and are raised
        // again only at death.
        for (int i = 0; i < 6; i++) {
            EquipmentSlot slot = EquipmentSlot.values()[i];
            this.m_8061_(slot, config.equipment.get(i).m_41777_());
            this.m_21409_(slot, 0.0f);
        }

        // Switching movement style swaps navigation and move control together, so the two always
        // match the gravity setting.
        if (config.isLevitating) {
            if (!(this.f_21344_ instanceof FlyingPathNavigation)) {
                this.f_21344_ = new FlyingPathNavigation(this, this.m_9236_());
                this.f_21342_ = new FlyingMoveControl(this, 20, true);
            }
            this.m_20242_(true);
        } else {
            if (!(this.f_21344_ instanceof GroundPathNavigation)) {
                this.f_21344_ = new GroundPathNavigation(this, this.m_9236_());
                this.f_21342_ = new MoveControl(this);
            }
            ((GroundPathNavigation)this.f_21344_).m_26477_(true); 
            this.m_20242_(false);
        }

        // Removes every existing goal and target goal so repeated calls do not stack duplicates.
        this.f_21345_.m_262460_(g -> true);
        this.f_21346_.m_262460_(g -> true);

        this.f_21345_.m_25352_(0, new FloatGoal(this));
        
        if (config.tacticalRetreat) {
            this.f_21345_.m_25352_(1, new GuardGoals.GuardRetreatGoal(this));
        }
        
        if (!config.isLevitating) {
            this.f_21345_.m_25352_(2, new OpenDoorGoal(this, true));
        }
        
        if (!config.patrolPoints.isEmpty()) {
            this.f_21345_.m_25352_(4, new GuardGoals.GuardPatrolGoal(this));
        } else {
            this.f_21345_.m_25352_(4, new GuardGoals.ReturnToAnchorGoal(this, config.anchor, config.followRange));
        }

        // Equipment was set above, so the main-hand item is already the configured weapon when
        // choosing the ranged goal: crossbow, bow, or a generic goal that fires snowballs.
        if (config.isRanged) {
            ItemStack main = this.m_21205_();
            if (main.m_41720_() instanceof CrossbowItem) {
                this.f_21345_.m_25352_(5, new GuardGoals.GuardCrossbowGoal(this, 1.0D, (float) config.followRange));
            } else if (main.m_41720_() instanceof BowItem) {
                this.f_21345_.m_25352_(5, new GuardGoals.GuardBowGoal(this, 1.0D, 20, (float) config.followRange));
            } else {
                this.f_21345_.m_25352_(5, new RangedAttackGoal(this, 1.0D, 30, (float) config.followRange));
            }
        } else {
            this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.2D, false));
        }

        this.f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));

        if (config.isNeutral) {
            // Neutral guards retaliate when hurt and alert others to the attacker.
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        }

        // Candidates must lie within followRange of the anchor when one is set, otherwise within
        // followRange of the guard itself.
        Predicate<LivingEntity> distancePredicate = e -> {
            if (config.anchor != null) {
                return e.m_20238_(Vec3.m_82539_(config.anchor)) <= (config.followRange * config.followRange);
            }
            return e.m_20280_(this) <= (config.followRange * config.followRange);
        };

        // The ignore list applies only to player targeting; monsters are never filtered by it.
        List<String> ignoredList = Arrays.asList(config.ignoredEntities.split(","));

        if (config.attackMonsters) {
            // Creepers are excluded even though they count as enemies.
            this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, 10, false, false, e -> 
                e instanceof Enemy && !(e instanceof Creeper) && distancePredicate.test(e)
            ));
        }

        if (config.attackPlayers) {
            this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, e -> {
                if (!distancePredicate.test(e)) return false;
                
                // Ignore rules match by name, entity tag or team name
                String targetName = e.m_7755_().getString();
                // With the list "alpha, ,beta" the blank rule is skipped; a player is ignored if
                // the name equals a rule ignoring case, carries it as an exact entity tag, or
                // belongs to a team whose name matches ignoring case.
                for (String ignored : ignoredList) {
                    String rule = ignored.trim();
                    if (rule.isEmpty()) continue;
                    
                    if (targetName.equalsIgnoreCase(rule) || e.m_19880_().contains(rule)) return false;
                    if (e.m_5647_() != null && e.m_5647_().m_5758_().equalsIgnoreCase(rule)) return false;
                }
                return true;
            }));
        }
    }

    /**
     * Any type other than "hi" selects the goodbye set; a null preset is treated as "human", and
     * unknown presets fall back to human sounds.
     */
    public SoundEvent getGuardVoiceSound(String preset, String type, boolean usePrefix) {
        if (preset == null) preset = "human";
        // These three presets have no prefixed variants, so the prefix flag is turned off to keep
        // them from landing on the human default.
        if (preset.equals("goblin") || preset.equals("stealer") || preset.equals("death_knight")) usePrefix = false;
        
        if (type.equals("hi")) {
            if (usePrefix) return switch (preset) {
                case "dwarf" -> HearthandhoardModSounds.VENDOR_DWARF_HI.get();
                case "undead" -> HearthandhoardModSounds.VENDOR_UNDEAD_HI.get();
                case "tauren" -> HearthandhoardModSounds.VENDOR_TAUREN_HI.get();
                case "gilnean" -> HearthandhoardModSounds.VENDOR_GILNEAN_HI.get();
                case "worgen" -> HearthandhoardModSounds.VENDOR_WORGEN_HI.get();
                case "orc" -> HearthandhoardModSounds.VENDOR_ORC_HI.get();
                default -> HearthandhoardModSounds.VENDOR_HUMAN_HI.get();
            };
            return switch (preset) {
                case "dwarf" -> HearthandhoardModSounds.DWARF_HI.get();
                case "undead" -> HearthandhoardModSounds.UNDEAD_HI.get();
                case "tauren" -> HearthandhoardModSounds.TAUREN_HI.get();
                case "gilnean" -> HearthandhoardModSounds.GILNEAN_HI.get();
                case "worgen" -> HearthandhoardModSounds.WORGEN_HI.get();
                case "orc" -> HearthandhoardModSounds.ORC_HI.get();
                case "goblin" -> HearthandhoardModSounds.GOBLIN_HI.get();
                case "stealer" -> HearthandhoardModSounds.STEALER_HI.get();
                case "death_knight" -> HearthandhoardModSounds.DEATH_KNIGHT_HI.get();
                default -> HearthandhoardModSounds.HUMAN_HI.get();
            };
        } else {
            if (usePrefix) return switch (preset) {
                case "dwarf" -> HearthandhoardModSounds.VENDOR_DWARF_BYE.get();
                case "undead" -> HearthandhoardModSounds.VENDOR_UNDEAD_BYE.get();
                case "tauren" -> HearthandhoardModSounds.VENDOR_TAUREN_BYE.get();
                case "gilnean" -> HearthandhoardModSounds.VENDOR_GILNEAN_BYE.get();
                case "worgen" -> HearthandhoardModSounds.VENDOR_WORGEN_BYE.get();
                case "orc" -> HearthandhoardModSounds.VENDOR_ORC_BYE.get();
                default -> HearthandhoardModSounds.VENDOR_HUMAN_BYE.get();
            };
            return switch (preset) {
                case "dwarf" -> HearthandhoardModSounds.DWARF_BYE.get();
                case "undead" -> HearthandhoardModSounds.UNDEAD_BYE.get();
                case "tauren" -> HearthandhoardModSounds.TAUREN_BYE.get();
                case "gilnean" -> HearthandhoardModSounds.GILNEAN_BYE.get();
                case "worgen" -> HearthandhoardModSounds.WORGEN_BYE.get();
                case "orc" -> HearthandhoardModSounds.ORC_BYE.get();
                case "goblin" -> HearthandhoardModSounds.GOBLIN_BYE.get();
                case "stealer" -> HearthandhoardModSounds.STEALER_BYE.get();
                case "death_knight" -> HearthandhoardModSounds.DEATH_KNIGHT_BYE.get();
                default -> HearthandhoardModSounds.HUMAN_BYE.get();
            };
        }
    }

    public void playVoiceLine(String preset, String type, boolean usePrefix) {
        // Any exception from the sound lookup or playback is discarded, so a failing voice line
        // stays silent instead of breaking the interaction.
        try {
            SoundEvent sound = getGuardVoiceSound(preset, type, usePrefix);
            this.m_5496_(sound, 1.0f, 1.0f);
        } catch (Exception ignored) {}
    }

    public void m_6136_(boolean charging) {
        this.f_19804_.m_135381_(DATA_CHARGING_CROSSBOW, charging);
    }

    public boolean isChargingCrossbow() {
        return this.f_19804_.m_135370_(DATA_CHARGING_CROSSBOW);
    }

    public void m_5811_(LivingEntity target, ItemStack crossbow, Projectile projectile, float projectileAngle) {
        m_32322_(this, target, projectile, projectileAngle, 1.6F);
    }

    public void m_5847_() {
        // Resets the idle-action counter after each crossbow shot.
        this.f_20891_ = 0;
    }

    @Override
    public ItemStack m_6298_(ItemStack weaponStack) {
        if (!(weaponStack.m_41720_() instanceof CrossbowItem) && !(weaponStack.m_41720_() instanceof BowItem)) {
            return super.m_6298_(weaponStack);
        }
        // A bow or crossbow is always given a plain arrow, so ranged guards never need ammunition.
        return new ItemStack(Items.f_42412_);
    }

    public void m_6504_(LivingEntity target, float pullProgress) {
        ItemStack weapon = this.m_21205_();
        if (weapon.m_41720_() instanceof CrossbowItem) {
            m_32336_(this, 1.6F);
        } else if (weapon.m_41720_() instanceof BowItem) {
            // The arrow is built from a new arrow stack with the draw strength passed in, then
            // aimed by hand instead of using the bow item.
            AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), pullProgress);
            double dx = target.m_20185_() - this.m_20185_();
            double dy = target.m_20227_(0.333333) - arrow.m_20186_();
            double dz = target.m_20189_() - this.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            // Aim is raised by a fifth of the horizontal distance to offset drop; spread is 14
            // minus four times the difficulty id, so peaceful 14, easy 10, normal 6 and hard 2.
            arrow.m_6686_(dx, dy + horizontalDist * 0.2, dz, 1.6F, (float)(14 - this.m_9236_().m_46791_().m_19028_() * 4));
            this.m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (this.m_217043_().m_188501_() * 0.4F + 0.8F));
            this.m_9236_().m_7967_(arrow);
        } else {
            // Without a bow or crossbow the guard throws a snowball with a fixed spread of 12.
            Snowball proj = new Snowball(this.m_9236_(), this);
            double dx = target.m_20185_() - this.m_20185_();
            double dy = target.m_20227_(0.333333) - proj.m_20186_();
            double dz = target.m_20189_() - this.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            proj.m_6686_(dx, dy + horizontalDist * 0.2, dz, 1.6F, 12.0F);
            this.m_5496_(SoundEvents.f_12479_, 1.0F, 0.4F / (this.m_217043_().m_188501_() * 0.4F + 0.8F));
            this.m_9236_().m_7967_(proj);
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Handled only on the server, for real server players and the main hand, so the menu opens
        // once per click.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp && hand == InteractionHand.MAIN_HAND) {
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(sp.m_20194_()).getConfig(this.configId);
            if (config == null) return InteractionResult.PASS;
            // Staff with the configured permission level must be sneaking to get the admin menu;
            // otherwise the dialogue branch applies.
            if (player.m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get()) && player.m_6144_()) {
                // An unanchored guard is anchored to its current block and dimension on first
                // admin open, and the saved data is marked dirty so the change is written.
                if (config.anchor == null) {
                    config.anchor = this.m_20183_();
                    config.dimension = this.m_9236_().m_46472_();
                    GuardData.GuardSavedData.get(sp.m_20194_()).m_77762_();
                }
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override public Component m_5446_() { return Component.m_237115_("gui.hearthandhoard.guard.admin_title"); }
                    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new GuardMenus.GuardAdminMenu(id, inv, CustomGuardEntity.this.configId, config);
                    }
                }, buf -> { buf.m_130077_(this.configId); buf.m_130079_(config.toNBT()); });
                GuardPackets.syncToClient(sp, this.configId);
                return InteractionResult.SUCCESS;
            } else if (config.hasDialogue && config.rootNodeId != null) {
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override public Component m_5446_() { return CustomGuardEntity.this.m_5446_(); }
                    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new GuardMenus.GuardDialogueMenu(id, inv, CustomGuardEntity.this.configId, config);
                    }
                }, buf -> { buf.m_130077_(this.configId); buf.m_130079_(config.toNBT()); });
                playVoiceLine(config.voicePreset, "hi", config.useVoicePrefix);
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    public void m_6667_(DamageSource cause) {
        if (!this.m_9236_().f_46443_) {
            GuardData.GuardConfig config = GuardData.GuardSavedData.get(this.m_20194_()).getConfig(this.configId);
            if (config != null) {
                // A negative respawn time stores -1 as the deadline; otherwise it is wall-clock
                // milliseconds, so respawnTime 30 gives now + 30000.
                if (config.respawnTime < 0) {
                    config.deadUntil = -1L;
                } else {
                    config.deadUntil = System.currentTimeMillis() + (config.respawnTime * 1000L);
                }
                // The deadline is written before the parent death handling runs.
                GuardData.GuardSavedData.get(this.m_20194_()).m_77762_();
            }
        }
        super.m_6667_(cause);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        if (HAHConfig.ALLOW_GUARD_DROPS.get()) {
            // applyConfig zeroes every drop chance, so they are raised to a sure drop here or nothing would fall.
            for (EquipmentSlot slot : EquipmentSlot.values()) this.m_21409_(slot, 2.0f);
            super.m_7472_(source, looting, recentlyHit);
        }
    }

    @Override
    protected void m_5907_() {
        // With drops disabled, the guard drops no equipment at all.
        if (HAHConfig.ALLOW_GUARD_DROPS.get()) {
            super.m_5907_();
        }
    }
}

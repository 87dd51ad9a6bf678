/*
 * Defines a mob used as a vendor that keeps three synced strings (voice preset, model name, skin
 * URL), writes them to NBT and reads them back. On each main-hand interaction on the server, those
 * strings are refreshed from the VendorConfig stored in VendorData.VendorSavedData under the
 * entity's UUID. The interaction then opens either an admin menu or a player menu and greets the
 * player with a sound chosen from the preset. VendorMenus calls playVoiceLine again with "bye"
 * when the player menu closes.
 */
package me.cryo.hearthandhoard.features.vendor;

import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class VendorEntities {

    public static class CustomVendorEntity extends PathfinderMob {

        /**
         * UUID read from the "VendorId" NBT key. When it differs from the entity's current UUID at
         * interaction time, the stored config is re-keyed from it to the current UUID. It stays
         * null until a load supplies it or a migration sets it.
         */
        public UUID oldVendorId = null;
        /**
         * All three accessors are registered against this class. Their starting values are set in
         * the data-definition override below, and each is mirrored to NBT under its own key.
         */
        public static final EntityDataAccessor<String> DATA_VOICE_PRESET = SynchedEntityData.m_135353_(CustomVendorEntity.class, EntityDataSerializers.f_135030_);
        public static final EntityDataAccessor<String> DATA_MODEL = SynchedEntityData.m_135353_(CustomVendorEntity.class, EntityDataSerializers.f_135030_);
        public static final EntityDataAccessor<String> DATA_SKIN_URL = SynchedEntityData.m_135353_(CustomVendorEntity.class, EntityDataSerializers.f_135030_);

        public CustomVendorEntity(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            this.m_21530_();
        }

        @Override
        public boolean m_6573_(Player player) {
            return false;
        }

        @Override
        protected void m_8097_() {
            // The starting values are voice "human", model "player" and an empty skin URL. The
            // interaction handler overwrites any of them that differ from the stored config.
            super.m_8097_();
            this.f_19804_.m_135372_(DATA_VOICE_PRESET, "human");
            this.f_19804_.m_135372_(DATA_MODEL, "player");
            this.f_19804_.m_135372_(DATA_SKIN_URL, "");
        }

        @Override
        public void m_7380_(CompoundTag nbt) {
            super.m_7380_(nbt);
            nbt.m_128359_("VoicePreset", this.f_19804_.m_135370_(DATA_VOICE_PRESET));
            nbt.m_128359_("ModelType", this.f_19804_.m_135370_(DATA_MODEL));
            nbt.m_128359_("SkinUrl", this.f_19804_.m_135370_(DATA_SKIN_URL));
            // The saved VendorId is the key the config was stored under, or the entity's own UUID
            // if nothing was loaded, so the next load always has a key to migrate from. Example: a
            // vendor loaded with VendorId A that now has UUID B keeps saving A until an
            // interaction moves the config to B and sets oldVendorId to B.
            if (oldVendorId != null) {
                nbt.m_128362_("VendorId", oldVendorId);
            } else {
                nbt.m_128362_("VendorId", this.m_20148_());
            }
        }

        @Override
        public void m_7378_(CompoundTag nbt) {
            super.m_7378_(nbt);
            // Each key is optional, and a missing key leaves the value from the data-definition
            // step. For example, NBT without "SkinUrl" keeps the empty skin URL.
            if (nbt.m_128403_("VendorId")) oldVendorId = nbt.m_128342_("VendorId");
            if (nbt.m_128441_("VoicePreset")) this.f_19804_.m_135381_(DATA_VOICE_PRESET, nbt.m_128461_("VoicePreset"));
            if (nbt.m_128441_("ModelType")) this.f_19804_.m_135381_(DATA_MODEL, nbt.m_128461_("ModelType"));
            if (nbt.m_128441_("SkinUrl")) this.f_19804_.m_135381_(DATA_SKIN_URL, nbt.m_128461_("SkinUrl"));
        }

        protected void m_8099_() {
            // This is the only goal added here: a priority-1 look-at-player goal with a range of
            // 8.0.
            this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        }

        @Override
        public InteractionResult m_6071_(Player player, InteractionHand hand) {
            // An off-hand call returns the same result as the main path but does nothing else, so
            // the server work below runs once, for the main hand only.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.m_19078_(this.m_9236_().f_46443_);

            if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                // When the feature is disabled, the player gets a red translated message and the
                // call returns FAIL before any saved data is read.
                if (!HAHConfig.ENABLE_VENDOR_FEATURE.get()) {
                    sp.m_5661_(Component.m_237115_("gui.hearthandhoard.vendor.error.disabled").m_130940_(ChatFormatting.RED), true);
                    return InteractionResult.FAIL;
                }

                VendorData.VendorSavedData data = VendorData.VendorSavedData.get(sp.m_20194_());

                // Move a config stored under the previous UUID over to this entity's current UUID
                if (oldVendorId != null && !oldVendorId.equals(this.m_20148_())) {
                    // If the old key has no config, nothing moves, but oldVendorId is still set to
                    // the current UUID so this branch is not entered again.
                    if (data.vendors.containsKey(oldVendorId)) {
                        VendorData.VendorConfig old = data.vendors.remove(oldVendorId);
                        old.vendorId = this.m_20148_();
                        data.vendors.put(this.m_20148_(), old);
                        data.m_77762_();
                    }
                    oldVendorId = this.m_20148_();
                }

                // Everything below assumes getVendor returns a usable config for this UUID.
                VendorData.VendorConfig config = data.getVendor(this.m_20148_());

                // A null or empty preset becomes "human" and the data is flagged the same way as
                // after the re-keying above. This matches the entity's starting value and the
                // player menu's fallback.
                if (config.voicePreset == null || config.voicePreset.isEmpty()) {
                    config.voicePreset = "human";
                    data.m_77762_();
                }

                // Each synced field is written only when it differs from the config, so an
                // unchanged vendor triggers no data update.
                if (!this.f_19804_.m_135370_(DATA_VOICE_PRESET).equals(config.voicePreset)) {
                    this.f_19804_.m_135381_(DATA_VOICE_PRESET, config.voicePreset);
                }

                if (!this.f_19804_.m_135370_(DATA_MODEL).equals(config.model)) {
                    this.f_19804_.m_135381_(DATA_MODEL, config.model);
                }

                if (!this.f_19804_.m_135370_(DATA_SKIN_URL).equals(config.skinUrl)) {
                    this.f_19804_.m_135381_(DATA_SKIN_URL, config.skinUrl);
                }

                // Only a player who passes all three checks, including m_20310_(2), gets the admin
                // menu. Failing any one of them leads to the player menu, the open sound and the
                // greeting.
                if (player.m_7500_() && player.m_20310_(2) && player.m_6144_()) {
                    NetworkHooks.openScreen(sp, new MenuProvider() {
                        @Override public Component m_5446_() {
                            return Component.m_237115_("gui.hearthandhoard.vendor.admin_title");
                        }
                        @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                            return new VendorMenus.VendorAdminMenu(id, inv, CustomVendorEntity.this.m_20148_(), config);
                        }
                    }, buf -> {
                        buf.m_130077_(this.m_20148_());
                        buf.m_130079_(config.toNBT());
                    });
                } else {
                    // The preset is captured once, so the menu, the buffer and the greeting all
                    // use the same value.
                    String liveVoice = config.voicePreset;
                    NetworkHooks.openScreen(sp, new MenuProvider() {
                        @Override public Component m_5446_() {
                            return CustomVendorEntity.this.m_5446_();
                        }
                        @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                            return new VendorMenus.VendorPlayerMenu(id, inv, CustomVendorEntity.this.m_20148_(), liveVoice);
                        }
                    }, buf -> {
                        buf.m_130077_(this.m_20148_());
                        buf.m_130070_(liveVoice);
                    });

                    sp.m_6330_(HearthandhoardModSounds.UI_OPEN.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                    playVoiceLine(liveVoice, "hi", config.useVendorPrefix);
                }
                // This sync runs after either menu opens.
                VendorPackets.syncToClient(sp, this.m_20148_());
            }
            // This is returned on both sides, including when the server branch is skipped.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        /**
         * Any type other than "hi" selects a goodbye sound, and an unknown preset falls to the
         * human case. "death_knight" has no prefixed case, so prefix is forced off for it.
         * Examples: ("orc", "bye", true) gives VENDOR_ORC_BYE, and ("death_knight", "hi", true)
         * gives DEATH_KNIGHT_HI.
         */
        public SoundEvent getVendorSound(String preset, String type, boolean prefix) {
            if (preset == null) preset = "human";
            if (preset.equals("death_knight")) prefix = false;

            if (type.equals("hi")) {
                if (prefix) return switch(preset) {
                    case "orc" -> HearthandhoardModSounds.VENDOR_ORC_HI.get();
                    case "dwarf" -> HearthandhoardModSounds.VENDOR_DWARF_HI.get();
                    case "undead" -> HearthandhoardModSounds.VENDOR_UNDEAD_HI.get();
                    case "tauren" -> HearthandhoardModSounds.VENDOR_TAUREN_HI.get();
                    case "gilnean" -> HearthandhoardModSounds.VENDOR_GILNEAN_HI.get();
                    case "worgen" -> HearthandhoardModSounds.VENDOR_WORGEN_HI.get();
                    default -> HearthandhoardModSounds.VENDOR_HUMAN_HI.get();
                };
                return switch(preset) {
                    case "orc" -> HearthandhoardModSounds.ORC_HI.get();
                    case "dwarf" -> HearthandhoardModSounds.DWARF_HI.get();
                    case "undead" -> HearthandhoardModSounds.UNDEAD_HI.get();
                    case "tauren" -> HearthandhoardModSounds.TAUREN_HI.get();
                    case "gilnean" -> HearthandhoardModSounds.GILNEAN_HI.get();
                    case "worgen" -> HearthandhoardModSounds.WORGEN_HI.get();
                    case "death_knight" -> HearthandhoardModSounds.DEATH_KNIGHT_HI.get();
                    default -> HearthandhoardModSounds.HUMAN_HI.get();
                };
            } else {
                if (prefix) return switch(preset) {
                    case "orc" -> HearthandhoardModSounds.VENDOR_ORC_BYE.get();
                    case "dwarf" -> HearthandhoardModSounds.VENDOR_DWARF_BYE.get();
                    case "undead" -> HearthandhoardModSounds.VENDOR_UNDEAD_BYE.get();
                    case "tauren" -> HearthandhoardModSounds.VENDOR_TAUREN_BYE.get();
                    case "gilnean" -> HearthandhoardModSounds.VENDOR_GILNEAN_BYE.get();
                    case "worgen" -> HearthandhoardModSounds.VENDOR_WORGEN_BYE.get();
                    default -> HearthandhoardModSounds.VENDOR_HUMAN_BYE.get();
                };
                return switch(preset) {
                    case "orc" -> HearthandhoardModSounds.ORC_BYE.get();
                    case "dwarf" -> HearthandhoardModSounds.DWARF_BYE.get();
                    case "undead" -> HearthandhoardModSounds.UNDEAD_BYE.get();
                    case "tauren" -> HearthandhoardModSounds.TAUREN_BYE.get();
                    case "gilnean" -> HearthandhoardModSounds.GILNEAN_BYE.get();
                    case "worgen" -> HearthandhoardModSounds.WORGEN_BYE.get();
                    case "death_knight" -> HearthandhoardModSounds.DEATH_KNIGHT_BYE.get();
                    default -> HearthandhoardModSounds.HUMAN_BYE.get();
                };
            }
        }

        /**
         * The sound is played from this entity at volume 1.0 and pitch 1.0, using the same lookup
         * for greetings and goodbyes.
         */
        public void playVoiceLine(String preset, String type, boolean prefix) {
            this.m_5496_(getVendorSound(preset, type, prefix), 1.0F, 1.0F);
        }

        /**
         * Damage reaches the normal handling only when the source is in the
         * DamageTypeTags.f_268738_ tag. Every other source is ignored and returns false.
         */
        @Override public boolean m_6469_(DamageSource source, float amount) { return source.m_269533_(DamageTypeTags.f_268738_) ? super.m_6469_(source, amount) : false; }
        /**
         * These remaining overrides reject or ignore their inputs: each returns false or has an
         * empty body.
         */
        @Override public boolean m_7301_(MobEffectInstance effect) { return false; }
        @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }
        @Override public boolean m_6094_() { return false; }
        @Override protected void m_7324_(Entity entity) {}
        @Override public void m_5997_(double x, double y, double z) {}
    }
}

/*
 * Defines the banker mob, which opens a player's bank storage when right-clicked and otherwise
 * resists being hurt, moved or removed. A skin variant chosen at spawn is kept in synced entity
 * data so clients can read it through getSkinVariant, and it is saved and loaded under one key. On
 * interaction the server looks up the player's account in the world's bank saved data, then opens
 * the bank menu. The buffer written for that menu must follow the field order its network
 * constructor reads, and a sync packet with rows and money follows.
 */
package me.cryo.hearthandhoard.features.bank;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class BankEntities {
    public static class BankerEntity extends PathfinderMob {
        /**
         * Synced integer, so a variant set on the server reaches clients.
         */
        private static final EntityDataAccessor<Integer> SKIN_VARIANT = SynchedEntityData.m_135353_(BankerEntity.class, EntityDataSerializers.f_135028_);

        public BankerEntity(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }

        /**
         * Defines the variant with a default of 0; the accessor must be defined here before any
         * get or set on it.
         */
        @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(SKIN_VARIANT, 0); }
        @Override public void m_7380_(CompoundTag compound) { super.m_7380_(compound); compound.m_128405_("SkinVariant", this.f_19804_.m_135370_(SKIN_VARIANT)); }
        /**
         * A save without the key reads back as 0, the same as the default.
         */
        @Override public void m_7378_(CompoundTag compound) { super.m_7378_(compound); this.f_19804_.m_135381_(SKIN_VARIANT, compound.m_128451_("SkinVariant")); }
        
        @Override 
        public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
            // Picks a variant from 0 to 3 when the mob is spawned; a banker loaded from a save
            // skips this and keeps its stored value.
            this.f_19804_.m_135381_(SKIN_VARIANT, this.f_19796_.m_188503_(4)); 
            return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        }

        public int getSkinVariant() { return this.f_19804_.m_135370_(SKIN_VARIANT); }

        /**
         * The only goal, at priority 1, turns the banker toward a player within 6 blocks; with
         * zero movement speed in its attributes, it stays in place.
         */
        @Override protected void m_8099_() { this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 6.0F, 1.0F)); }

        /* --- Interaction --- */
        @Override
        public InteractionResult m_6071_(Player player, InteractionHand hand) {
            // The config check runs on both sides, so the client also returns FAIL; the red
            // message is sent from the server alone and shown on the action bar.
            if (!HAHConfig.ENABLE_BANK_FEATURE.get()) {
                if (!this.m_9236_().f_46443_) player.m_5661_(Component.m_237115_("gui.hearthandhoard.bank.error.disabled").m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }

            if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                // Turns the banker's head toward the player, at most 30 degrees per tick on each
                // axis.
                this.m_21563_().m_24960_(player, 30.0F, 30.0F);
                // Played to this player alone.
                sp.m_6330_(HearthandhoardModSounds.BANK_VAULT_OPEN.get(), SoundSource.NEUTRAL, 1.0f, 1.0f);
                
                // The account is keyed by the player's UUID.
                BankData.BankAccount account = BankData.BankSavedData.get(sp.m_20194_()).getAccount(sp.m_20148_());
                
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override public Component m_5446_() { return Component.m_237115_("gui.hearthandhoard.bank.title"); }
                    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { 
                        // Server-side menu, not an admin view and not opened from a block, so
                        // closing it plays no vault-close sound.
                        return new BankMenus.BankMenu(id, inv, account, false, sp.m_36316_().getName(), false); 
                    }
                }, (FriendlyByteBuf buf) -> {
                    // The client reads these back in BankMenu's buffer constructor in exactly this
                    // order: owner UUID, admin flag, target name, opened-from-block flag, rows,
                    // money. Changing one side without the other breaks the menu.
                    buf.m_130077_(account.owner); 
                    buf.writeBoolean(false); 
                    buf.m_130070_(sp.m_36316_().getName()); 
                    buf.writeBoolean(false); 
                    buf.writeInt(account.unlockedRows); 
                    buf.writeLong(account.storedMoney);
                });

                // A separate packet also carries the rows, money and the player's name to this
                // player.
                HAHNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankPackets.S2CBankSyncPacket(account.unlockedRows, account.storedMoney, sp.m_36316_().getName()));
            }
            // Success on the client and consume on the server.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        /* --- Safety Overrides --- */
        @Override 
        public boolean m_6469_(DamageSource source, float amount) { 
            // Allow damage ONLY from sources that bypass invulnerability
            if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
            // Any other source deals no damage and reports that the banker was not hurt.
            return false; 
        }
        /**
         * Every potion effect is rejected.
         */
        @Override public boolean m_7301_(MobEffectInstance effectInstance) { return false; }
        /**
         * Never despawns however far the nearest player is.
         */
        @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }
        @Override public boolean m_6094_() { return false; }
        /**
         * Collisions do not push other entities.
         */
        @Override protected void m_7324_(Entity entity) {}
        /**
         * Added velocity, such as knockback, is ignored.
         */
        @Override public void m_5997_(double x, double y, double z) {}
    }
}

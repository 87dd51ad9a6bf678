/*
 * Defines the auctioneer mob, which opens the auction house menu when a player interacts with it
 * on the server. It carries one synced integer skin variant, rolled at random on spawn and kept in
 * its save data. Its overrides stop it from being pushed, taking effects, despawning or taking
 * damage without the tag checked below.
 */
package me.cryo.hearthandhoard.features.ah;

import me.cryo.hearthandhoard.init.HearthandhoardModSounds;

import net.minecraft.nbt.CompoundTag;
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

import org.jetbrains.annotations.Nullable;

public class AHEntities {
    
    public static class AuctioneerEntity extends PathfinderMob {
        /**
         * Synced integer that clients read through getSkinVariant; the synched-data setup defines
         * it with a default of 0.
         */
        private static final EntityDataAccessor<Integer> SKIN_VARIANT = SynchedEntityData.m_135353_(AuctioneerEntity.class, EntityDataSerializers.f_135028_);

        public AuctioneerEntity(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

        @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(SKIN_VARIANT, 0); }
        @Override public void m_7380_(CompoundTag compound) { super.m_7380_(compound); compound.m_128405_("SkinVariant", this.f_19804_.m_135370_(SKIN_VARIANT)); }
        /**
         * Restores the value saved under SkinVariant; a tag without that key yields 0.
         */
        @Override public void m_7378_(CompoundTag compound) { super.m_7378_(compound); this.f_19804_.m_135381_(SKIN_VARIANT, compound.m_128451_("SkinVariant")); }
        /**
         * Only a fresh spawn rolls the variant, a value from 0 to 3. A reloaded entity keeps its
         * saved SkinVariant instead.
         */
        @Nullable @Override public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) { this.f_19804_.m_135381_(SKIN_VARIANT, this.f_19796_.m_188503_(4)); return super.m_6518_(level, difficulty, reason, spawnData, dataTag); }
        public int getSkinVariant() { return this.f_19804_.m_135370_(SKIN_VARIANT); }

        /**
         * Super is not called, so looking at players within 6 blocks is the only goal and the mob
         * never wanders.
         */
        @Override protected void m_8099_() { this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 6.0F, 1.0F)); }

        @Override
        public InteractionResult m_6071_(Player player, InteractionHand hand) {
            // Only the server side turns the auctioneer toward the player, plays the greeting to
            // that player alone and opens the menu. No extra data is sent, which fits the client
            // constructor that ignores its buffer.
            if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                this.m_21563_().m_24960_(player, 30.0F, 30.0F); 
                sp.m_6330_(HearthandhoardModSounds.AH_HI.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override public Component m_5446_() { return Component.m_237115_("gui.hearthandhoard.ah.title"); }
                    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) { return new AHMenus.AHMenu(id, inv); }
                });
            }
            // Reports success on the client and consume on the server, so both sides treat the
            // click as handled.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        /**
         * No mob effect can be applied.
         */
        @Override public boolean m_7301_(MobEffectInstance effect) { return false; }
        /**
         * The empty collision and push handlers, together with isPushable returning false, leave
         * it in place when bumped or knocked.
         */
        @Override protected void m_7324_(Entity entity) { }
        @Override public void m_5997_(double x, double y, double z) { } 
        
        // Immune to damage unless the source carries the tag checked below
        @Override public boolean m_6469_(DamageSource source, float amount) { 
            if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount); 
            return false; 
        }
        
        @Override public boolean m_6094_() { return false; } 
        /**
         * It never despawns, however far away the nearest player is.
         */
        @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }
    }
}

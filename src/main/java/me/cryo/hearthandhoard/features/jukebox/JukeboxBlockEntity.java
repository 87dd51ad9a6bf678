/*
 * Holds one jukebox's owner, radius, play mode, redstone mode, playing flag and four disc slots,
 * and writes them to NBT that both the save file and the client update packet use. The server tick
 * sets isPlaying from the redstone mode and power, and sends a block update only on a change. The
 * client reloads the state through m_142466_, where a change of mode or discs stops current
 * playback. The client tick then spawns particles and hands playback to JukeboxClientEvents, or
 * stops it. Settings arrive from JukeboxPackets and disc changes come through JukeboxMenu slots,
 * and both paths end in the block update that drives this sync.
 */
package me.cryo.hearthandhoard.features.jukebox;

import java.util.UUID;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.jukebox.client.JukeboxClientEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

public class JukeboxBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Stays null until a player places the block. While it is null, only m_20310_(2) players can
     * edit.
     */
    public UUID owner = null;
    public String sound1 = "hearthandhoard_custom:tavern.track1";
    public String sound2 = "hearthandhoard_custom:tavern.track2";
    public String sound3 = "hearthandhoard_custom:tavern.track3";
    public String sound4 = "hearthandhoard_custom:tavern.track4";

    /**
     * Starts at 12. The config packet clamps new values to between 1 and the configured maximum.
     */
    public int radius = 12;
    /**
     * In this file playMode is only compared on the client, where any change stops playback.
     */
    public int playMode = 0;
    /**
     * 0 plays always, 1 plays while powered, 2 plays while unpowered. Any other value leaves
     * shouldPlay false in serverTick, so the jukebox stays silent.
     */
    public int redstoneMode = 1;
    /**
     * Written only by serverTick, then saved and sent to clients, which read it in clientTick.
     */
    public boolean isPlaying = false;

    // Client-side Sync State
    public transient int clientSeqIndex = 0;
    /**
     * Starts at -1 and the hash starts empty, so the first client load always counts as a change
     * and stops any stale playback at this position.
     */
    private transient int clientLastPlayMode = -1;
    private transient String clientLastInvHash = "";

    /**
     * On the server, any slot change marks the entity changed and sends a block update with flag
     * 3. Clients then receive the new disc list and can react to it in m_142466_. The level check
     * skips this while no level is set.
     */
    public final SimpleContainer inventory = new SimpleContainer(4) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                JukeboxBlockEntity.this.m_6596_();
                f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
            }
        }
    };

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(TavernJukeboxFeature.JUKEBOX_BE.get(), pos, state);
    }

    /**
     * Players for whom m_20310_(2) holds may always edit. Everyone else must match the stored
     * owner UUID, and a null owner matches nobody.
     */
    public boolean canEdit(Player player) {
        if (player.m_20310_(2)) return true;
        return owner != null && owner.equals(player.m_20148_());
    }

    // --- SERVER TICK (Redstone Logic) ---
    public static void serverTick(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity be) {
        // With the feature off, isPlaying is forced false once and pushed to clients. Later ticks
        // just return.
        if (!HAHConfig.ENABLE_JUKEBOX_FEATURE.get()) {
            if (be.isPlaying) {
                be.isPlaying = false;
                level.m_7260_(pos, state, state, 3);
            }
            return;
        }

        boolean isPowered = level.m_276867_(pos);
        boolean shouldPlay = false;

        // A change in shouldPlay is the only thing that sends an update, so clients get one packet
        // per transition rather than one per tick.
        if (be.redstoneMode == 0) shouldPlay = true;
        else if (be.redstoneMode == 1) shouldPlay = isPowered;
        else if (be.redstoneMode == 2) shouldPlay = !isPowered;

        if (be.isPlaying != shouldPlay) {
            be.isPlaying = shouldPlay;
            level.m_7260_(pos, state, state, 3);
        }
    }

    // --- CLIENT TICK (Audio & Particles) ---
    public static void clientTick(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity be) {
        if (!HAHConfig.ENABLE_JUKEBOX_FEATURE.get()) {
            JukeboxClientEvents.stopJukeboxClient(pos);
            return;
        }

        if (be.isPlaying) {
            // There is roughly a 1 in 15 chance per tick of one particle just above the block
            // centre, with a random value in [0,1) in its first speed argument.
            if (level.f_46441_.m_188503_(15) == 0) {
                level.m_7106_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5, level.f_46441_.m_188500_(), 0d, 0d);
            }

            // Hand off playback to the client manager
            JukeboxClientEvents.tickJukebox(be);
        } else {
            JukeboxClientEvents.stopJukeboxClient(pos);
        }
    }

    // --- NBT & SYNC ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128405_("Radius", radius);
        tag.m_128405_("PlayMode", playMode);
        tag.m_128405_("Redstone", redstoneMode);
        tag.m_128379_("IsPlaying", isPlaying);
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) { CompoundTag itemTag = new CompoundTag(); itemTag.m_128344_("Slot", (byte) i); stack.m_41739_(itemTag); list.add(itemTag); }
        }
        tag.m_128365_("Items", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each field is read only when its key exists, so a tag lacking one keeps the current
        // value.
        if (tag.m_128403_("Owner")) this.owner = tag.m_128342_("Owner");
        if (tag.m_128441_("Radius")) this.radius = tag.m_128451_("Radius");
        if (tag.m_128441_("PlayMode")) this.playMode = tag.m_128451_("PlayMode");
        if (tag.m_128441_("Redstone")) this.redstoneMode = tag.m_128451_("Redstone");
        if (tag.m_128441_("IsPlaying")) this.isPlaying = tag.m_128471_("IsPlaying");

        // The slots are cleared first because only non-empty slots are saved. Without the clear, a
        // slot emptied since the last load would keep its old disc.
        inventory.m_6211_();
        if (tag.m_128441_("Items")) {
            // Type 10 selects compound entries, one per saved slot.
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag itemTag = list.m_128728_(i);
                inventory.m_6836_(itemTag.m_128445_("Slot"), ItemStack.m_41712_(itemTag));
            }
        }

        // CLIENT: stop playback when the mode or discs change
        if (f_58857_ != null && f_58857_.f_46443_) {
            // The four ItemStack strings are joined so that a change of disc or count in any slot
            // alters the string.
            String currentHash = inventory.m_8020_(0).toString() + inventory.m_8020_(1).toString() + inventory.m_8020_(2).toString() + inventory.m_8020_(3).toString();
            // Stops playback only when the mode or discs differ from what this client last saw,
            // then records the new values.
            if (this.playMode != clientLastPlayMode || !currentHash.equals(clientLastInvHash)) {
                JukeboxClientEvents.stopJukeboxClient(f_58858_);
                clientLastPlayMode = this.playMode;
                clientLastInvHash = currentHash;
            }
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ != null && f_58857_.f_46443_ && FMLEnvironment.dist.isClient()) {
            JukeboxClientEvents.stopJukeboxClient(f_58858_);
        }
    }

    /**
     * The packet is built from this entity, and its contents come from m_5995_, which returns the
     * full saved tag. Clients therefore see the same fields as the save file.
     */
    @Nullable public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public Component m_5446_() { return Component.m_237115_("block.hearthandhoard.tavern_jukebox"); }
    /**
     * The server builds the menu around this entity directly, with no buffer lookup.
     */
    @Nullable @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { return new JukeboxMenu(id, inv, this); }
    @Nullable @Override public Packet m_58483_() { return getUpdatePacket(); }
}

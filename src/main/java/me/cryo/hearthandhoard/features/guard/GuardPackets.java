/*
 * Defines the guard feature's network messages and how the server handles them. register gives
 * four message classes consecutive ids on one channel, so both sides must register them in the
 * same order from the same start id. Three messages go from client to server: a patrol
 * confirmation with no payload, a sync request naming a config id, and an admin message carrying
 * an integer action code plus a compound tag. The fourth carries a config tag and the exported
 * preset names back to one player. Each handler queues its work with enqueueWork and marks the
 * packet handled at once.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class GuardPackets {

    /**
     * Ids are taken with post-increment, so startId through startId+3 are used; for example, a
     * start of 10 uses 10, 11, 12 and 13. The caller's own counter is not advanced, because the
     * int is passed by value, so the caller must add four itself before registering anything else.
     */
    public static void register(SimpleChannel channel, int startId) {
        channel.registerMessage(startId++, C2SPatrolConfirmPacket.class, C2SPatrolConfirmPacket::encode,
                C2SPatrolConfirmPacket::decode, C2SPatrolConfirmPacket::handle);
        channel.registerMessage(startId++, C2SGuardRequestSyncPacket.class, C2SGuardRequestSyncPacket::encode,
                C2SGuardRequestSyncPacket::decode, C2SGuardRequestSyncPacket::handle);
        channel.registerMessage(startId++, C2SGuardAdminPacket.class, C2SGuardAdminPacket::encode,
                C2SGuardAdminPacket::decode, C2SGuardAdminPacket::handle);
        channel.registerMessage(startId++, S2CGuardSyncPacket.class, S2CGuardSyncPacket::encode,
                S2CGuardSyncPacket::decode, S2CGuardSyncPacket::handle);
    }

    /**
     * Builds the reply from the saved data: the requested config serialized with toNBT, plus a
     * separate ArrayList holding the current exported preset keys in the map's iteration order.
     * Only the given player receives it.
     */
    public static void syncToClient(ServerPlayer player, UUID configId) {
        GuardData.GuardSavedData data = GuardData.GuardSavedData.get(player.m_20194_());
        GuardData.GuardConfig config = data.getConfig(configId);
        java.util.List<String> exportedNames = new java.util.ArrayList<>(data.exportedPresets.keySet());
        me.cryo.hearthandhoard.network.HAHNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new S2CGuardSyncPacket(config.toNBT(), exportedNames));
    }

    /**
     * Has no fields. encode writes nothing and decode builds a fresh instance, so the message's
     * arrival is the whole signal.
     */
    public static class C2SPatrolConfirmPacket {
        public static void encode(C2SPatrolConfirmPacket msg, FriendlyByteBuf buf) {
        }

        public static C2SPatrolConfirmPacket decode(FriendlyByteBuf buf) {
            return new C2SPatrolConfirmPacket();
        }

        /**
         * A patrol wand in the main hand takes priority over one in the off hand. If the sender is
         * missing, the feature is off, the permission check fails, or neither hand holds the wand,
         * nothing happens and no reply is sent.
         */
        public static void handle(C2SPatrolConfirmPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && HAHConfig.ENABLE_GUARD_FEATURE.get()
                        && player.m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) {
                    ItemStack main = player.m_21205_();
                    ItemStack off = player.m_21206_();
                    if (main.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get()) {
                        GuardItems.confirmPatrol(player, main);
                    } else if (off.m_41720_() == GuardFeature.GUARD_PATROL_WAND.get()) {
                        GuardItems.confirmPatrol(player, off);
                    }
                }
            });
            // Set as soon as the lambda is queued, so this flag does not depend on whether the
            // queued work passes its checks.
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The id is written and read as a single UUID, so encode and decode must stay symmetric if
     * fields are added.
     */
    public static class C2SGuardRequestSyncPacket {
        public final UUID configId;

        public C2SGuardRequestSyncPacket(UUID id) {
            this.configId = id;
        }

        public static void encode(C2SGuardRequestSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.configId);
        }

        public static C2SGuardRequestSyncPacket decode(FriendlyByteBuf buf) {
            return new C2SGuardRequestSyncPacket(buf.m_130259_());
        }

        /**
         * Unlike the other client-to-server handlers, this one checks only that a sender exists
         * before calling syncToClient with the requested id.
         */
        public static void handle(C2SGuardRequestSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null)
                    syncToClient(player, msg.configId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * One message serves several admin GUI operations. action picks the branch in handle, and data
     * holds that branch's arguments, which differ per action: a full config tag for save, a single
     * ImportName or ExportName string for the preset actions, and nothing read for the others.
     */
    public static class C2SGuardAdminPacket {
        public final int action;
        public final CompoundTag data;

        public C2SGuardAdminPacket(int action, CompoundTag data) {
            this.action = action;
            this.data = data;
        }

        /**
         * Writes the int before the tag; decode reads in the same order, so the two must change
         * together.
         */
        public static void encode(C2SGuardAdminPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.action);
            buf.m_130079_(msg.data);
        }

        public static C2SGuardAdminPacket decode(FriendlyByteBuf buf) {
            return new C2SGuardAdminPacket(buf.readInt(), buf.m_130260_());
        }

        @SuppressWarnings("null")
        public static void handle(C2SGuardAdminPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // The permission check runs before the menu test, and the feature toggle only
                // after it, so the disabled message reaches only a permitted player who has the
                // admin menu open.
                if (player == null || !player.m_20310_(HAHConfig.WAND_PERMISSION_LEVEL.get())) return;
                // The config acted on is chosen by the configId of the menu the player has open,
                // never by the packet, so data cannot redirect an action to another config.
                if (player.f_36096_ instanceof GuardMenus.GuardAdminMenu menu) {
                    if (!HAHConfig.ENABLE_GUARD_FEATURE.get()) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.hearthandhoard.guard.disabled").m_130940_(net.minecraft.ChatFormatting.RED), true);
                        return;
                    }
                    GuardData.GuardSavedData savedData = GuardData.GuardSavedData.get(player.m_20194_());
                    GuardData.GuardConfig config = savedData.getConfig(menu.configId);
                    // Any action value other than 0, 1, 5, 6, 8, 9, 10 or 11 matches no branch and
                    // does nothing. For save, the tag is decoded into a throwaway config with the
                    // same id, then the listed fields are copied over one by one. Fields left out
                    // of the list, such as anchor, dimension and patrolPoints, keep their stored
                    // values.
                    if (msg.action == 0) { // SAVE FROM GUI
                        GuardData.GuardConfig temp = new GuardData.GuardConfig(config.configId);
                        temp.fromNBT(msg.data);
                        config.name = temp.name;
                        config.model = temp.model;
                        config.skinUrl = temp.skinUrl;
                        config.scale = temp.scale;
                        config.mobType = temp.mobType;
                        config.isRanged = temp.isRanged;
                        config.attackMonsters = temp.attackMonsters;
                        config.attackPlayers = temp.attackPlayers;
                        config.isNeutral = temp.isNeutral;
                        config.isLevitating = temp.isLevitating;
                        // Collection fields such as ignoredEntities and dialogNodes are assigned
                        // by reference from the temporary config, replacing the stored ones rather
                        // than merging with them.
                        config.ignoredEntities = temp.ignoredEntities;
                        config.tacticalRetreat = temp.tacticalRetreat;
                        config.passiveRegen = temp.passiveRegen;
                        config.patrolWaitTime = temp.patrolWaitTime;
                        config.mountType = temp.mountType;
                        config.respawnTime = temp.respawnTime;
                        config.maxHealth = temp.maxHealth;
                        config.attackDamage = temp.attackDamage;
                        config.movementSpeed = temp.movementSpeed;
                        config.followRange = temp.followRange;
                        config.patrolSpeed = temp.patrolSpeed;
                        config.hasDialogue = temp.hasDialogue;
                        config.voicePreset = temp.voicePreset;
                        config.useVoicePrefix = temp.useVoicePrefix;
                        config.rootNodeId = temp.rootNodeId;
                        config.dialogNodes = temp.dialogNodes;
                        config.horseArmorType = temp.horseArmorType;
                        // Equipment comes from the first six slots of the menu's equipInv, not
                        // from the tag, so a tag from the client cannot set gear.
                        for (int i = 0; i < 6; i++)
                            config.equipment.set(i, menu.equipInv.m_8020_(i).m_41777_());
                        // Scans every entity of every level and stops at the first
                        // CustomGuardEntity whose configId matches. The same scan is repeated in
                        // the delete, import and clear branches, so any change to matching must be
                        // made in all four. If no guard is found, e stays null and only the stored
                        // config changes.
                        net.minecraft.world.entity.Entity e = null;
                        for (ServerLevel sl : player.m_20194_().m_129785_()) {
                            for (net.minecraft.world.entity.Entity ent : sl.m_8583_()) {
                                if (ent instanceof CustomGuardEntity guard && guard.configId.equals(config.configId)) {
                                    e = ent;
                                    break;
                                }
                            }
                            if (e != null) break;
                        }
                        if (e instanceof CustomGuardEntity guard) {
                            guard.applyConfig(config);
                            // The value passed is maxHealth scaled by the global multiplier: for
                            // example, 20 with a multiplier of 1.5 gives 30.0f. It is computed
                            // after applyConfig has run with the new config.
                            guard.m_21153_((float) config.maxHealth * HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER.get().floatValue());
                            guard.m_6210_();
                        }
                        savedData.m_77762_();
                    } else if (msg.action == 1) { // DELETE FROM GUI
                        net.minecraft.world.entity.Entity e = null;
                        for (ServerLevel sl : player.m_20194_().m_129785_()) {
                            for (net.minecraft.world.entity.Entity ent : sl.m_8583_()) {
                                if (ent instanceof CustomGuardEntity guard && guard.configId.equals(config.configId)) {
                                    e = ent;
                                    break;
                                }
                            }
                            if (e != null) break;
                        }
                        // Only the first matching guard is passed to m_146870_. The config entry
                        // is removed from configs whether or not a guard was found.
                        if (e != null) e.m_146870_();
                        savedData.configs.remove(menu.configId);
                        savedData.m_77762_();
                        player.m_6915_(); // Close the admin menu
                    } else if (msg.action == 5) { // IMPORT SQUAD PRESET
                        // A name not among the exported presets makes this branch do nothing, with
                        // no message and no sync.
                        String importName = msg.data.m_128461_("ImportName");
                        if (savedData.exportedPresets.containsKey(importName)) {
                            // anchor and dimension are saved before fromNBT and restored after it,
                            // so an imported preset overwrites every field in its tag except these
                            // two.
                            net.minecraft.core.BlockPos oldAnchor = config.anchor;
                            net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> oldDim = config.dimension;
                            config.fromNBT(savedData.exportedPresets.get(importName));
                            config.anchor = oldAnchor;
                            config.dimension = oldDim;
                            // Equipment flows the opposite way to save, from the config into the
                            // menu slots, so the open GUI shows the imported gear before m_38946_
                            // is called on the menu.
                            for (int i = 0; i < 6; i++)
                                menu.equipInv.m_6836_(i, config.equipment.get(i).m_41777_());
                            menu.m_38946_();
                            net.minecraft.world.entity.Entity e = null;
                            for (ServerLevel sl : player.m_20194_().m_129785_()) {
                                for (net.minecraft.world.entity.Entity ent : sl.m_8583_()) {
                                    if (ent instanceof CustomGuardEntity guard && guard.configId.equals(config.configId)) {
                                        e = ent;
                                        break;
                                    }
                                }
                                if (e != null) break;
                            }
                            if (e instanceof CustomGuardEntity guard) {
                                guard.applyConfig(config);
                                guard.m_21153_((float) config.maxHealth * HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER.get().floatValue());
                                guard.m_6210_();
                            }
                            savedData.m_77762_();
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.hearthandhoard.guard.imported", importName).m_130940_(net.minecraft.ChatFormatting.GREEN), false);
                            // The reply refreshes the client with the imported values and the
                            // current export list.
                            syncToClient(player, menu.configId);
                        }
                    } else if (msg.action == 6) { // EXPORT SQUAD PRESET
                        // An empty ExportName is ignored. put overwrites an existing entry without
                        // warning, so exporting twice under one name keeps only the latest config.
                        String exportName = msg.data.m_128461_("ExportName");
                        if (!exportName.isEmpty()) {
                            savedData.exportedPresets.put(exportName, config.toNBT());
                            savedData.m_77762_();
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.hearthandhoard.guard.exported", exportName).m_130940_(net.minecraft.ChatFormatting.GREEN), false);
                        }
                    } else if (msg.action == 8) { // DELETE EXPORT
                        String exportName = msg.data.m_128461_("ExportName");
                        // remove returns null for an unknown name, so in that case nothing is
                        // marked and no message is sent.
                        if (savedData.exportedPresets.remove(exportName) != null) {
                            savedData.m_77762_();
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.hearthandhoard.guard.deleted", exportName).m_130940_(net.minecraft.ChatFormatting.GREEN), false);
                        }
                    } else if (msg.action == 9) { // GIVE WAND
                        // This wand carries the full config tag under the key GuardConfig in its
                        // own tag. If m_36054_ returns false for the inventory, the stack is
                        // passed to m_36176_ instead.
                        ItemStack wand = new ItemStack(GuardFeature.GUARD_WAND.get());
                        wand.m_41784_().m_128365_("GuardConfig", config.toNBT());
                        if (!player.m_150109_().m_36054_(wand))
                            player.m_36176_(wand, false);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("gui.hearthandhoard.guard.wand").m_130940_(net.minecraft.ChatFormatting.AQUA), false);
                    } else if (msg.action == 10) { // GIVE PATH WAND
                        // Unlike the wand from action 9, the patrol wand is given with no config
                        // tag attached.
                        ItemStack wand = new ItemStack(GuardFeature.GUARD_PATROL_WAND.get());
                        if (!player.m_150109_().m_36054_(wand))
                            player.m_36176_(wand, false);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("gui.hearthandhoard.guard.path").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE), false);
                    } else if (msg.action == 11) { // CLEAR PATH FROM GUI
                        // The stored points are cleared first. The live guard, if found, then has
                        // its patrol index reset to 0 and its direction set forward before
                        // applyConfig runs with the empty path.
                        config.patrolPoints.clear();
                        savedData.m_77762_();
                        net.minecraft.world.entity.Entity e = null;
                        for (ServerLevel sl : player.m_20194_().m_129785_()) {
                            for (net.minecraft.world.entity.Entity ent : sl.m_8583_()) {
                                if (ent instanceof CustomGuardEntity guard && guard.configId.equals(config.configId)) {
                                    e = ent;
                                    break;
                                }
                            }
                            if (e != null) break;
                        }
                        if (e instanceof CustomGuardEntity guard) {
                            guard.currentPatrolIndex = 0;
                            guard.patrolForward = true;
                            guard.applyConfig(config);
                        }
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("gui.hearthandhoard.guard.clear").m_130940_(net.minecraft.ChatFormatting.GREEN), false);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Server-to-client reply: one config tag, then a count followed by that many strings.
     */
    public static class S2CGuardSyncPacket {
        public final CompoundTag configTag;
        public final java.util.List<String> exportedNames;

        public S2CGuardSyncPacket(CompoundTag config, java.util.List<String> exports) {
            this.configTag = config;
            this.exportedNames = exports;
        }

        /**
         * The count is written as an int before the names so decode knows how many strings to
         * read; an empty list writes only a zero.
         */
        public static void encode(S2CGuardSyncPacket msg, FriendlyByteBuf buf) {
            buf.m_130079_(msg.configTag);
            buf.writeInt(msg.exportedNames.size());
            for (String s : msg.exportedNames) buf.m_130070_(s);
        }

        /**
         * Reads in exactly the order encode writes: the tag, the int count, then count strings.
         */
        public static S2CGuardSyncPacket decode(FriendlyByteBuf buf) {
            CompoundTag config = buf.m_130260_();
            int exportCount = buf.readInt();
            java.util.List<String> exportedNames = new java.util.ArrayList<>();
            for (int i = 0; i < exportCount; i++) exportedNames.add(buf.m_130277_());
            return new S2CGuardSyncPacket(config, exportedNames);
        }

        public static void handle(S2CGuardSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The sync is handed to GuardClientEvents.handleSync only when running on the client
            // distribution, inside the queued work.
            ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> me.cryo.hearthandhoard.features.guard.client.GuardClientEvents.handleSync(msg)));
            ctx.get().setPacketHandled(true);
        }
    }
}

/*
 * Stores the saved setup of every configurable guard and respawns dead guards. GuardConfig holds
 * one guard's appearance, combat, patrol, equipment and dialogue settings and converts itself to
 * and from a compound tag. It hands the dialogue to DialogNode and DialogChoice, which link to
 * each other by UUID. GuardSavedData keeps each config keyed by its UUID, plus named preset tags,
 * and writes them under "Guards" and "Exports" on save, then rebuilds them in load. Its tick finds
 * expired death timers and spawns a fresh guard at the anchor, copying the config onto it.
 */
package me.cryo.hearthandhoard.features.guard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class GuardData {

    /**
     * One choice in a dialogue node. nextNodeId points to another node in GuardConfig.dialogNodes
     * by id.
     */
    public static class DialogChoice {
        public String label = "";
        public UUID nextNodeId = null;

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Label", label);
            // NextNode is written only when a target exists, and fromNBT checks for it before
            // reading, so a null target is still null after a save and reload.
            if (nextNodeId != null) tag.m_128362_("NextNode", nextNodeId);
            return tag;
        }

        public static DialogChoice fromNBT(CompoundTag tag) {
            DialogChoice c = new DialogChoice();
            c.label = tag.m_128461_("Label");
            if (tag.m_128403_("NextNode")) c.nextNodeId = tag.m_128342_("NextNode");
            return c;
        }
    }

    /**
     * A dialogue node whose choices point to other nodes by id. The whole graph is stored flat in
     * GuardConfig.dialogNodes.
     */
    public static class DialogNode {
        /**
         * Each new node gets a random id. fromNBT replaces it with the saved Id when one is
         * present, so a node keeps its identity across saves and choices still resolve to it.
         */
        public UUID id = UUID.randomUUID();
        public String text = "";
        public List<DialogChoice> choices = new ArrayList<>();

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", id);
            tag.m_128359_("Text", text);
            ListTag list = new ListTag();
            for (DialogChoice c : choices) list.add(c.toNBT());
            tag.m_128365_("Choices", list);
            return tag;
        }

        public static DialogNode fromNBT(CompoundTag tag) {
            DialogNode n = new DialogNode();
            if (tag.m_128403_("Id")) n.id = tag.m_128342_("Id");
            n.text = tag.m_128461_("Text");
            if (tag.m_128441_("Choices")) {
                ListTag list = tag.m_128437_("Choices", 10);
                // Choices are read in list order, which keeps the order that toNBT wrote.
                for (int i = 0; i < list.size(); i++) n.choices.add(DialogChoice.fromNBT(list.m_128728_(i)));
            }
            return n;
        }
    }

    /**
     * Mutable settings for one guard. The fields are public and changed directly, so any field
     * added here needs matching lines in both toNBT and fromNBT.
     */
    public static class GuardConfig {
        public UUID configId;
        public BlockPos anchor;
        public ResourceKey<Level> dimension = Level.f_46428_;
        public String name = "Garde";
        public String model = "player";
        public String skinUrl = "";
        public float scale = 1.0f;
        public String mobType = "undefined";
        public String horseArmorType = "none";
        public boolean isRanged = false;
        public boolean attackMonsters = true;
        public boolean attackPlayers = false;
        public boolean isNeutral = false;
        public boolean isLevitating = false;
        /**
         * Saved under the key "IgnoredPlayers", not a key matching the field name. Changing that
         * key would drop the value from existing saves.
         */
        public String ignoredEntities = "";

        public boolean tacticalRetreat = false;
        public boolean passiveRegen = true;
        public int patrolWaitTime = 0;
        public String mountType = "none";

        public int respawnTime = 180;
        public double maxHealth = 50.0;
        public double attackDamage = 5.0;
        public double movementSpeed = 0.3;
        public double followRange = 32.0;
        public double patrolSpeed = 1.0;
        /**
         * Wall-clock time in milliseconds until which the guard stays dead, and 0 means no respawn
         * is pending. GuardSavedData.tick compares it with System.currentTimeMillis and resets it
         * to 0 once it has passed.
         */
        public long deadUntil = 0;

        public boolean hasDialogue = false;
        public String voicePreset = "human";
        public boolean useVoicePrefix = true;
        public UUID rootNodeId = null;
        /**
         * Keeps insertion order, so the save lists nodes in the order they were added and loading
         * brings back the same order. Each key is that node's own id.
         */
        public Map<UUID, DialogNode> dialogNodes = new LinkedHashMap<>();

        /**
         * A fixed list of six slots filled with the empty stack. fromNBT never loads more than six
         * entries into it.
         */
        public NonNullList<ItemStack> equipment = NonNullList.m_122780_(6, ItemStack.f_41583_);
        public List<BlockPos> patrolPoints = new ArrayList<>();

        /**
         * configId is not written by toNBT. GuardSavedData stores it as the tag key instead and
         * passes it back in here on load.
         */
        public GuardConfig(UUID id) { this.configId = id; }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", name);
            tag.m_128359_("Model", model);
            tag.m_128359_("SkinUrl", skinUrl);
            tag.m_128350_("Scale", scale);
            tag.m_128359_("MobType", mobType);
            tag.m_128359_("HorseArmorType", horseArmorType);
            tag.m_128379_("IsRanged", isRanged);
            tag.m_128379_("AttackMonsters", attackMonsters);
            tag.m_128379_("AttackPlayers", attackPlayers);
            tag.m_128379_("IsNeutral", isNeutral);
            tag.m_128379_("Levitation", isLevitating);
            tag.m_128359_("IgnoredPlayers", ignoredEntities);

            tag.m_128379_("TacticalRetreat", tacticalRetreat);
            tag.m_128379_("PassiveRegen", passiveRegen);
            tag.m_128405_("PatrolWaitTime", patrolWaitTime);
            tag.m_128359_("MountType", mountType);

            tag.m_128405_("RespawnTime", respawnTime);
            tag.m_128347_("MaxHealth", maxHealth);
            tag.m_128347_("AttackDamage", attackDamage);
            tag.m_128347_("MovementSpeed", movementSpeed);
            tag.m_128347_("FollowRange", followRange);
            tag.m_128347_("PatrolSpeed", patrolSpeed);
            tag.m_128356_("DeadUntil", deadUntil);

            tag.m_128379_("HasDialogue", hasDialogue);
            tag.m_128359_("VoicePreset", voicePreset);
            tag.m_128379_("UseVoicePrefix", useVoicePrefix);
            if (rootNodeId != null) tag.m_128362_("RootNodeId", rootNodeId);
            ListTag dNodes = new ListTag();
            for (DialogNode n : dialogNodes.values()) dNodes.add(n.toNBT());
            tag.m_128365_("DialogNodes", dNodes);

            // The anchor and dimension are written together, and only when an anchor exists.
            // fromNBT uses the presence of AX to decide whether to read either of them.
            if (anchor != null) {
                tag.m_128405_("AX", anchor.m_123341_()); tag.m_128405_("AY", anchor.m_123342_()); tag.m_128405_("AZ", anchor.m_123343_());
                tag.m_128359_("Dim", dimension.m_135782_().toString());
            }
            ListTag list = new ListTag();
            // Every slot is written, empty or not, so slot positions survive the round trip.
            for (ItemStack stack : equipment) list.add(stack.m_41739_(new CompoundTag()));
            tag.m_128365_("Equipment", list);
            ListTag patrolList = new ListTag();
            for (BlockPos p : patrolPoints) {
                CompoundTag pTag = new CompoundTag(); pTag.m_128405_("x", p.m_123341_()); pTag.m_128405_("y", p.m_123342_()); pTag.m_128405_("z", p.m_123343_());
                patrolList.add(pTag);
            }
            tag.m_128365_("PatrolPoints", patrolList);
            return tag;
        }

        /**
         * Reads into this existing instance. Keys that may be missing are checked first so the
         * field values stay in place. For example, a tag without "Scale" leaves scale at 1.0
         * instead of reading a number from a missing key.
         */
        public void fromNBT(CompoundTag tag) {
            // An empty name, including one read for a missing key, falls back to "Garde".
            this.name = tag.m_128461_("Name"); if (this.name.isEmpty()) this.name = "Garde";
            this.model = tag.m_128441_("Model") ? tag.m_128461_("Model") : "player";
            this.skinUrl = tag.m_128461_("SkinUrl");
            this.scale = tag.m_128441_("Scale") ? tag.m_128457_("Scale") : 1f;
            this.mobType = tag.m_128441_("MobType") ? tag.m_128461_("MobType") : "undefined";
            this.horseArmorType = tag.m_128441_("HorseArmorType") ? tag.m_128461_("HorseArmorType") : "none";
            // Unlike PassiveRegen and UseVoicePrefix, these flags are read with no presence check.
            // Whatever the tag returns for a missing key replaces the field default, including
            // attackMonsters' default of true.
            this.isRanged = tag.m_128471_("IsRanged");
            this.attackMonsters = tag.m_128471_("AttackMonsters");
            this.attackPlayers = tag.m_128471_("AttackPlayers");
            this.isNeutral = tag.m_128471_("IsNeutral");
            this.isLevitating = tag.m_128471_("Levitation");
            this.ignoredEntities = tag.m_128461_("IgnoredPlayers");

            this.tacticalRetreat = tag.m_128471_("TacticalRetreat");
            this.passiveRegen = tag.m_128441_("PassiveRegen") ? tag.m_128471_("PassiveRegen") : true;
            this.patrolWaitTime = tag.m_128451_("PatrolWaitTime");
            this.mountType = tag.m_128441_("MountType") ? tag.m_128461_("MountType") : "none";

            // Each stat keeps its current value when its key is absent. Because fromNBT fills an
            // existing object, that value is the field default only on a freshly built config.
            if (tag.m_128441_("RespawnTime")) this.respawnTime = tag.m_128451_("RespawnTime");
            if (tag.m_128441_("MaxHealth")) this.maxHealth = tag.m_128459_("MaxHealth");
            if (tag.m_128441_("AttackDamage")) this.attackDamage = tag.m_128459_("AttackDamage");
            if (tag.m_128441_("MovementSpeed")) this.movementSpeed = tag.m_128459_("MovementSpeed");
            if (tag.m_128441_("FollowRange")) this.followRange = tag.m_128459_("FollowRange");
            if (tag.m_128441_("PatrolSpeed")) this.patrolSpeed = tag.m_128459_("PatrolSpeed");
            this.deadUntil = tag.m_128454_("DeadUntil");

            this.hasDialogue = tag.m_128471_("HasDialogue");
            this.voicePreset = tag.m_128441_("VoicePreset") ? tag.m_128461_("VoicePreset") : "human";
            this.useVoicePrefix = tag.m_128441_("UseVoicePrefix") ? tag.m_128471_("UseVoicePrefix") : true;
            // rootNodeId is overwritten only when the tag has one, so a reused instance keeps its
            // earlier root otherwise.
            if (tag.m_128403_("RootNodeId")) this.rootNodeId = tag.m_128342_("RootNodeId");
            // Clearing first makes the map match the tag exactly. Nodes that share an id collapse
            // into the last one read.
            this.dialogNodes.clear();
            if (tag.m_128441_("DialogNodes")) {
                ListTag dNodes = tag.m_128437_("DialogNodes", 10);
                for (int i = 0; i < dNodes.size(); i++) {
                    DialogNode n = DialogNode.fromNBT(dNodes.m_128728_(i));
                    this.dialogNodes.put(n.id, n);
                }
            }

            if (tag.m_128441_("AX")) {
                this.anchor = new BlockPos(tag.m_128451_("AX"), tag.m_128451_("AY"), tag.m_128451_("AZ"));
                // Without a Dim entry, the dimension keeps its current value.
                if (tag.m_128441_("Dim")) this.dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dim")));
            }
            this.equipment.clear();
            if (tag.m_128441_("Equipment")) {
                ListTag list = tag.m_128437_("Equipment", 10);
                // The i < 6 bound stops extra saved entries from indexing past the six slots. With
                // fewer entries, the later slots are left as they are after clear().
                for (int i = 0; i < list.size() && i < 6; i++) this.equipment.set(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
            this.patrolPoints.clear();
            if (tag.m_128441_("PatrolPoints")) {
                ListTag patrolList = tag.m_128437_("PatrolPoints", 10);
                for (int i = 0; i < patrolList.size(); i++) {
                    CompoundTag pTag = patrolList.m_128728_(i);
                    this.patrolPoints.add(new BlockPos(pTag.m_128451_("x"), pTag.m_128451_("y"), pTag.m_128451_("z")));
                }
            }
        }
    }

    /**
     * World-level store for all guard configs and exported presets, shared by every guard on the
     * server.
     */
    public static class GuardSavedData extends SavedData {
        public Map<UUID, GuardConfig> configs = new HashMap<>();
        public Map<String, CompoundTag> exportedPresets = new HashMap<>();

        public static GuardSavedData get(MinecraftServer server) {
            // Fetched from the server's level data storage under "hearthandhoard_guards". load
            // rebuilds it from saved data, and the no-argument constructor supplies an empty one
            // when nothing has been saved yet.
            return server.m_129783_().m_8895_().m_164861_(GuardSavedData::load, GuardSavedData::new, "hearthandhoard_guards");
        }
        /**
         * Never returns null. An unknown id creates a default config and stores it in the map.
         */
        public GuardConfig getConfig(UUID id) { return configs.computeIfAbsent(id, GuardConfig::new); }

        // Respawns guards at their anchor once their death timer has expired.
        public void tick(MinecraftServer server) {
            // Uses wall-clock time, so timers keep running while the server is stopped, and any
            // respawn that fell due during that time happens on the first scan after start.
            long now = System.currentTimeMillis();
            boolean dirty = false;
            for (GuardConfig config : configs.values()) {
                // A deadUntil of 0 means alive. The comparison is inclusive, so deadUntil = 1000
                // with now = 1000 triggers the respawn.
                if (config.deadUntil > 0 && now >= config.deadUntil) {
                    // The timer is cleared before the spawn attempt. If the level or anchor is
                    // missing, the timer stays at 0 and later scans skip this config.
                    config.deadUntil = 0; dirty = true;
                    ServerLevel sl = server.m_129880_(config.dimension);
                    if (sl != null && config.anchor != null) {
                        CustomGuardEntity guard = GuardFeature.GUARD.get().m_20615_(sl);
                        if (guard != null) {
                            // Adding 0.5 to x and z puts the guard in the centre of the anchor
                            // block. For example, anchor (10, 64, -3) gives (10.5, 64, -2.5).
                            guard.m_7678_(config.anchor.m_123341_() + 0.5, config.anchor.m_123342_(), config.anchor.m_123343_() + 0.5, 0, 0);
                            // Links the new entity to this config entry. GuardFeature's target
                            // predicate later looks the config up through this id.
                            guard.configId = config.configId;
                            guard.applyConfig(config);
                            // Starts the respawned guard at the configured maxHealth, cast to
                            // float.
                            guard.m_21153_((float)config.maxHealth);
                            sl.m_7967_(guard);
                        }
                    }
                }
            }
            // Marks the data dirty only when at least one timer expired, so cleared timers get
            // saved without forcing a write on every scan.
            if (dirty) m_77762_();
        }

        /**
         * Every key under "Guards" must be a UUID string. UUID.fromString throws
         * IllegalArgumentException for any other key, which aborts the load.
         */
        public static GuardSavedData load(CompoundTag tag) {
            GuardSavedData data = new GuardSavedData();
            CompoundTag guardsTag = tag.m_128469_("Guards");
            for (String key : guardsTag.m_128431_()) {
                GuardConfig config = new GuardConfig(UUID.fromString(key));
                config.fromNBT(guardsTag.m_128469_(key)); data.configs.put(config.configId, config);
            }
            // Presets are copied in as raw tags without being parsed. The section is optional, so
            // data without it still loads.
            if (tag.m_128441_("Exports")) { CompoundTag exportsTag = tag.m_128469_("Exports"); for (String key : exportsTag.m_128431_()) data.exportedPresets.put(key, exportsTag.m_128469_(key)); }
            return data;
        }

        /**
         * Writes configs keyed by their UUID string, which load turns back into configId. Exports
         * is always written, even when it is empty.
         */
        @Override public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag guardsTag = new CompoundTag();
            for (GuardConfig config : configs.values()) guardsTag.m_128365_(config.configId.toString(), config.toNBT());
            tag.m_128365_("Guards", guardsTag);
            CompoundTag exportsTag = new CompoundTag();
            for (Map.Entry<String, CompoundTag> entry : exportedPresets.entrySet()) exportsTag.m_128365_(entry.getKey(), entry.getValue());
            tag.m_128365_("Exports", exportsTag);
            return tag;
        }
    }
}

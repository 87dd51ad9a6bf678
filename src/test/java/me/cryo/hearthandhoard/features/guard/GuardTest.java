/*
 * Runs the guard feature end to end on a live server with a connected client: placing guards, the
 * admin editor, dialogue, patrol wands, combat AI, respawn, persistence and rendering. Guards are
 * placed through the guard wand carrying a GuardConfig preset as NBT, and each placed guard's
 * config is then looked up in the shared GuardSavedData by its configId. Helpers gather live
 * entities, advance ticks until a condition holds, and press screen buttons by their label. Tests
 * that change an HAHConfig value restore it in a finally block, so later tests still see the
 * defaults.
 */
package me.cryo.hearthandhoard.features.guard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.client.models.SharedEntityModels;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.guard.GuardData.DialogChoice;
import me.cryo.hearthandhoard.features.guard.GuardData.DialogNode;
import me.cryo.hearthandhoard.features.guard.GuardData.GuardConfig;
import me.cryo.hearthandhoard.features.guard.GuardData.GuardSavedData;
import me.cryo.hearthandhoard.features.guard.client.GuardRenderer;
import me.cryo.hearthandhoard.features.guard.client.GuardScreens.GuardAdminScreen;
import me.cryo.hearthandhoard.features.guard.client.GuardScreens.GuardDialogueScreen;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Entities;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class GuardTest extends GameTest {
    /**
     * Translation key prefix; press matches a button whose text equals either the raw key or the
     * translated text of G plus the key.
     */
    static final String G = "gui.hearthandhoard.guard.";
    /**
     * Operator who places guards through guard(); it stays null until the first guard() call joins
     * it. Tests that call op() assign it first, so the operator both places the guards and
     * receives their messages.
     */
    ServerPlayer warden;

    GuardSavedData data() { return GuardSavedData.get(server); }

    <T> List<T> all(Class<T> type) {
        // Removed entities are filtered out, so killed or deleted guards no longer count; place
        // relies on the newest guard being last in this list.
        return Worlds.entities(server.m_129783_()).stream().filter(e -> type.isInstance(e) && !Entities.isRemoved(e)).map(type::cast).toList();
    }

    List<CustomGuardEntity> guards() { return all(CustomGuardEntity.class); }

    static List<String> told(ServerPlayer p) { return Server.told(p).stream().map(Server.Told::toString).toList(); }

    // the client's player leaves and an operator joins as the client's player
    ServerPlayer op() {
        server.leave(player);
        // The second argument is the permission level: 2 passes the admin checks in these tests,
        // while 0 is an ordinary player.
        return server.join("Op", 2);
    }

    CustomGuardEntity place(ServerPlayer by, GuardConfig preset, int x, int z) {
        ItemStack wand = new ItemStack(GuardFeature.GUARD_WAND.get());
        // The preset is written under the "GuardConfig" tag. Using the wand on the top face of (x,
        // 63, z) puts the guard at y 64, so its anchor becomes (x, 64, z).
        wand.m_41784_().m_128365_("GuardConfig", preset.toNBT());
        by.m_8061_(EquipmentSlot.MAINHAND, wand);
        Hands.useOn(by, new BlockPos(x, 63, z), Direction.UP);
        // Assumes the guard just placed is the last one listed.
        return guards().get(guards().size() - 1);
    }

    CustomGuardEntity guard(int x, int z, Consumer<GuardConfig> set) {
        if (warden == null) warden = server.join("Warden", 2);
        GuardConfig p = new GuardConfig(UUID.randomUUID());
        set.accept(p);
        return place(warden, p, x, z);
    }

    Mob skeleton(int x, int z) { return Entities.spawn(EntityType.f_20524_, server.m_129783_(), new BlockPos(x, 64, z)); }

    void until(BooleanSupplier done, int ticks) {
        // Stops as soon as done holds, or after the given number of ticks. It never fails on
        // timeout; the caller's assertions catch that.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) server.tick(1);
    }

    // presses the last button reading the label (or the text of the guard GUI key)
    static void press(String key) {
        // reduce keeps the last match, so when two buttons share a label the one added later is
        // pressed; no match throws an AssertionError naming the key.
        Client.screen().m_6702_().stream().filter(w -> w instanceof Button && List.of(key, Component.m_237115_(G + key).getString()).contains(w.m_6035_().getString()))
                .map(w -> (Button) w).reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no button " + key)).m_5691_();
    }

    GuardAdminScreen openEditor(ServerPlayer op, CustomGuardEntity guard) {
        // Sneaking while interacting opens the admin editor rather than the dialogue. Sneaking is
        // turned off again so that later interactions are plain ones.
        op.m_20260_(true);
        assertEquals(InteractionResult.SUCCESS, Hands.interact(op, guard));
        op.m_20260_(false);
        return assertInstanceOf(GuardAdminScreen.class, Client.screen());
    }

    @Test
    void spawnEggIsRefusedWhenDisabledOrBelowPermissionElseSpawnsAGuard() {
        BlockPos ground = new BlockPos(0, 63, 0);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(GuardFeature.GUARD_SPAWN_EGG.get(), 2));
        // The client's player lacks the permission level, so both using the egg on a block and
        // using it in the air fail, each with its own action bar message.
        assertEquals(InteractionResult.FAIL, Hands.useOn(player, ground, Direction.UP));
        assertEquals(InteractionResult.FAIL, Hands.use(player));
        assertEquals(List.of("[action bar] You lack permission to use this.", "[action bar] You lack permission to use this."), told(player));
        ServerPlayer bob = server.join("Bob", 2);
        bob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(GuardFeature.GUARD_SPAWN_EGG.get(), 2));
        // Bob has level 2, so the refusal here comes only from the feature switch; the finally
        // block turns the feature back on for later tests.
        HAHConfig.ENABLE_GUARD_FEATURE.set(false);
        try {
            assertEquals(InteractionResult.FAIL, Hands.useOn(bob, ground, Direction.UP));
            assertEquals(List.of("[action bar] Guards are disabled."), told(bob));
        } finally {
            HAHConfig.ENABLE_GUARD_FEATURE.set(true);
        }
        assertTrue(guards().isEmpty());
        // Placed on the top face of the ground block at y 63, so the guard stands at y 64, and the
        // stack of 2 drops to 1.
        Hands.useOn(bob, ground, Direction.UP);
        assertEquals(64.0, guards().get(0).m_20186_());
        assertEquals(1, bob.m_21205_().m_41613_());
    }

    @Test
    void guardWandStoresAFreshConfigAnchoredAtTheClickedFaceAndSpawnsIt() {
        CustomGuardEntity first = guard(4, 7, c -> { c.name = "Hugo"; c.maxHealth = 80; });
        ItemStack wand = warden.m_21205_();
        // Clicking the east face of (9, 64, 9) anchors the second guard at (10, 64, 9), and it
        // stands at the block centre x 10.5.
        Hands.useOn(warden, new BlockPos(9, 64, 9), Direction.EAST);
        CustomGuardEntity second = guards().get(1);
        GuardConfig a = data().configs.get(first.configId), b = data().configs.get(second.configId);
        assertNotEquals(a.configId, b.configId);
        assertEquals(new BlockPos(4, 64, 7), a.anchor);
        assertEquals(new BlockPos(10, 64, 9), b.anchor);
        assertEquals(10.5, second.m_20185_());
        // The second guard copies the preset's name and health of 80, and the same wand stack
        // stays in hand, so the wand is not used up.
        assertEquals("Hugo", second.m_7755_().getString());
        assertEquals(80f, second.m_21223_());
        assertSame(wand, warden.m_21205_());
        // skip(1) drops the item-name line and keeps only the preset and hint lines.
        assertEquals(List.of("Preset: Hugo", "Right-click a block to place the guard."),
                wand.m_41651_(warden, TooltipFlag.Default.f_256752_).stream().skip(1).map(c -> c.getString()).toList());
    }

    @Test
    void adminEditorPinsTheAnchorOpensSyncedAndSaveAppliesFieldsEquipmentAndMultipliers() {
        ServerPlayer op = op();
        op.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(GuardFeature.GUARD_SPAWN_EGG.get()));
        Hands.useOn(op, new BlockPos(0, 63, 0), Direction.UP);
        CustomGuardEntity guard = guards().get(0);
        // The export is stored before the editor opens, so the screen lists "elite" among its
        // preset names.
        data().exportedPresets.put("elite", new GuardConfig(UUID.randomUUID()).toNBT());
        // The bow sits in the operator's inventory slot 0, which menu slot 33 points at in the
        // quick move below.
        op.m_150109_().m_6836_(0, stack("minecraft:bow", 1));
        GuardAdminScreen screen = openEditor(op, guard);
        GuardConfig config = data().configs.get(guard.configId);
        // Opening the editor pins the anchor at the guard's current block.
        assertEquals(new BlockPos(0, 64, 0), config.anchor);
        assertInstanceOf(GuardMenus.GuardAdminMenu.class, op.f_36096_);
        assertEquals(List.of("elite"), screen.exportNames);
        // Visits every tab once and ends on general, where box 0 is the name field.
        for (String tab : List.of("combat", "behaviors", "target", "patrol", "dialog", "general")) press("tab." + tab);
        boxes().get(0).m_94144_("Hugo");
        // Shift-clicks the bow into the guard's equipment; after save it is in the guard's main
        // hand.
        Hands.click(op, 33, 0, ClickType.QUICK_MOVE);
        press("tab.combat");
        // Combat box 0 is max health and box 1 the attribute checked below. With the multiplier at
        // 2.0, a health of 40 becomes 80 on save.
        boxes().get(0).m_94144_("40");
        boxes().get(1).m_94144_("3");
        HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER.set(2.0);
        try {
            press("save");
        } finally {
            HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER.set(1.0);
        }
        assertEquals("Hugo", guard.m_7755_().getString());
        assertEquals(80f, guard.m_21223_());
        assertEquals(3.0, Entities.attributeValue.applyAsDouble(guard.m_21051_(Attributes.f_22281_)));
        assertEquals("bow", guard.m_21205_().m_41720_().toString());
        // Moved 3 blocks from the anchor at x 0.5; within 40 ticks it must walk back to within 0.3
        // of it.
        guard.m_7678_(3.5, 64, 0.5, 0, 0);
        server.tick(40);
        assertEquals(0.5, guard.m_20185_(), 0.3);

        press("tab.patrol");
        // The button labelled "none" on the patrol tab sets horseArmorType to "leather" in the
        // config at once, before any save.
        press("none");
        assertEquals("leather", config.horseArmorType);
        press("tab.general");
        // Closing without saving and then saving from a new editor keeps "leather" and also pushes
        // it into the synced DATA_HORSE_ARMOR entry.
        op.m_6915_();
        assertNull(Client.screen());
        openEditor(op, guard);
        press("save");
        assertEquals("leather", config.horseArmorType);
        assertEquals("leather", guard.m_20088_().m_135370_(CustomGuardEntity.DATA_HORSE_ARMOR));
    }

    @Test
    void adminEditorExportsImportsDeletesPresetsGivesWandsClearsPatrolAndDeletesTheGuard() {
        // The operator is also the warden, so guard() places with it and every editor message
        // below goes to it.
        ServerPlayer op = warden = op();
        CustomGuardEntity guard = guard(0, 0, c -> c.name = "A");
        GuardConfig config = data().configs.get(guard.configId);
        openEditor(op, guard);
        press("tab.general");
        // Box 2 on the general tab is the preset name used by export.
        boxes().get(2).m_94144_("squad");
        press("export");
        assertEquals("A", data().exportedPresets.get("squad").m_128461_("Name"));
        // Renaming to B and saving makes the later load visibly restore the exported name A.
        boxes().get(0).m_94144_("B");
        press("save");
        assertEquals("B", guard.m_7755_().getString());
        op.m_6915_();

        openEditor(op, guard);
        press("import_preset");
        press("load");
        // Loading the preset applies name A to the guard but keeps the pinned anchor, and the
        // editor's name box is refreshed to A.
        assertEquals("A", guard.m_7755_().getString());
        assertEquals(new BlockPos(0, 64, 0), config.anchor);
        assertEquals("A", boxes().get(0).m_94155_());
        press("save");
        assertEquals("A", guard.m_7755_().getString());
        press("import_preset");
        // "X" deletes the selected preset from exportedPresets; "back" then leaves the import
        // list.
        press("X");
        assertFalse(data().exportedPresets.containsKey("squad"));
        press("back");

        press("tab.patrol");
        // A point and an index of 1 are set up so that clear can be seen resetting both.
        config.patrolPoints.add(new BlockPos(5, 64, 5));
        guard.currentPatrolIndex = 1;
        press("wand");
        press("path");
        press("clear");
        assertTrue(config.patrolPoints.isEmpty());
        assertEquals(0, guard.currentPatrolIndex);
        // The two give buttons put a guard wand carrying the current config into slot 1 and a
        // patrol wand into slot 2.
        ItemStack wand = op.m_150109_().m_8020_(1), path = op.m_150109_().m_8020_(2);
        assertSame(GuardFeature.GUARD_WAND.get(), wand.m_41720_());
        assertEquals("A", wand.m_41783_().m_128469_("GuardConfig").m_128461_("Name"));
        assertSame(GuardFeature.GUARD_PATROL_WAND.get(), path.m_41720_());
        // Each editor action sends exactly one message, in the order pressed.
        assertEquals(List.of("Preset squad exported.", "Preset squad imported.", "Preset squad deleted.", "Guard Wand", "Patrol Wand", "Clear Patrol"), told(op));

        // Delete removes the entity and its config entry and closes the screen.
        press("delete");
        assertTrue(guards().isEmpty());
        assertFalse(data().configs.containsKey(config.configId));
        assertNull(Client.screen());
    }

    @Test
    void dialogueShowsTheRootNodeChoicesMoveToTheirNodeAndClosingSaysBye() {
        DialogNode root = new DialogNode(), next = new DialogNode();
        // The text is repeated 20 times so that it wraps over several lines and pushes the choice
        // buttons down.
        root.text = "Halte ! " + "Qui va la ? ".repeat(20);
        DialogChoice go = new DialogChoice();
        // The first choice leads to next; the second has no next node.
        go.nextNodeId = next.id;
        root.choices.addAll(List.of(go, new DialogChoice()));
        CustomGuardEntity guard = guard(0, 0, p -> {
            p.hasDialogue = true;
            p.rootNodeId = root.id;
            p.dialogNodes.putAll(java.util.Map.of(root.id, root, next.id, next));
            // The "dwarf" voice gives the vendor_dwarf_hi and vendor_dwarf_bye sounds checked at
            // the end.
            p.voicePreset = "dwarf";
        });
        // A plain interaction with a guard that has dialogue opens the dialogue menu, not the
        // editor.
        assertEquals(InteractionResult.SUCCESS, Hands.interact(player, guard));
        assertInstanceOf(GuardMenus.GuardDialogueMenu.class, player.f_36096_);
        var screen = assertInstanceOf(GuardDialogueScreen.class, Client.screen());
        List<AbstractWidget> choices = screen.m_6702_();
        assertEquals(2, choices.size());
        // The first choice must sit more than 100 pixels below the top of the 256-tall panel
        // centred in the screen.
        assertTrue(choices.get(0).m_252907_() > (screen.f_96544_ - 256) / 2 + 100, "choices sit below the long text");
        ((Button) choices.get(1)).m_5691_();
        assertEquals(2, screen.m_6702_().size());
        ((Button) choices.get(0)).m_5691_();
        assertEquals(1, screen.m_6702_().size());
        ((Button) screen.m_6702_().get(0)).m_5691_();
        assertEquals(2, screen.m_6702_().size());
        player.m_6915_();
        // Opening plays the hi sound and closing plays the bye sound, and no other sound is
        // played.
        assertEquals(List.of("vendor_dwarf_hi", "vendor_dwarf_bye"),
                Worlds.sounds(server.m_129783_()).stream().map(e -> e.m_11660_().m_135815_()).toList());
    }

    @Test
    void patrolWandSelectsAGuardAddsPointsUpToTheMaxAndALeftClickSavesThePath() {
        ServerPlayer op = warden = op();
        CustomGuardEntity guard = guard(0, 0, c -> {});
        GuardConfig config = data().configs.get(guard.configId);
        ItemStack wand = new ItemStack(GuardFeature.GUARD_PATROL_WAND.get());
        op.m_8061_(EquipmentSlot.MAINHAND, wand);
        // A point before any guard is selected is refused with "Select a guard first.", and
        // selecting the guard then returns CONSUME.
        Hands.useOn(op, new BlockPos(3, 63, 0), Direction.UP);
        assertEquals(InteractionResult.CONSUME, Hands.interact(op, guard));
        // With the maximum at 2, points at x 3 and x 6 are added and the third one at x 9 fails
        // with the too-many message.
        HAHConfig.MAX_PATROL_POINTS.set(2);
        try {
            Hands.useOn(op, new BlockPos(3, 63, 0), Direction.UP);
            Hands.useOn(op, new BlockPos(6, 63, 0), Direction.UP);
            assertEquals(InteractionResult.FAIL, Hands.useOn(op, new BlockPos(9, 63, 0), Direction.UP));
        } finally {
            HAHConfig.MAX_PATROL_POINTS.set(50);
        }
        assertEquals(List.of("1. Right-click a guard to select it.", "2. Right-click blocks to add points.",
                "3. Left-click to save the patrol.", "Guard selected: 2 points"),
                wand.m_41651_(op, TooltipFlag.Default.f_256752_).stream().skip(1).map(c -> c.getString()).toList());
        // Five ticks let the client draw the selected path. Exactly 6 particles are expected, the
        // first at the centre above the first point: (3, 64, 0) becomes (3.5, 64.5, 0.5).
        server.tick(5);
        var particles = Worlds.particles(net.minecraft.client.Minecraft.m_91087_().f_91073_);
        assertEquals(6, particles.size());
        assertEquals(new Vec3(3.5, 64.5, 0.5), particles.get(0).getValue());

        // Left-clicking a block with the wand does not break it; it saves the two points and
        // clears the SelectedGuard tag.
        assertFalse(Hands.breakBlock(op, new BlockPos(0, 63, 5)));
        assertEquals(List.of(new BlockPos(3, 64, 0), new BlockPos(6, 64, 0)), config.patrolPoints);
        assertFalse(op.m_21205_().m_41783_().m_128441_("SelectedGuard"));
        // Reselecting the guard and adding one point, then swinging on the client, replaces the
        // saved list with just (1, 64, 1). The tick lets the client see the selection first.
        Hands.interact(op, guard);
        Hands.useOn(op, new BlockPos(1, 63, 1), Direction.UP);
        server.tick(1);
        Hands.swing(Client.player());
        assertEquals(List.of(new BlockPos(1, 64, 1)), config.patrolPoints);
        // Only the first six messages are compared, with the action bar prefix stripped.
        assertEquals(List.of("Select a guard first.", "Guard selected.", "Patrol point added at 3, 64, 0.", "Patrol point added at 6, 64, 0.",
                "Too many patrol points (max 2).", "Patrol saved with 2 points."),
                told(op).stream().limit(6).map(t -> t.replace("[action bar] ", "")).toList());
    }

    @Test
    void guardsTargetMonstersAndHitThemInMeleeOrShootWithBowAndCrossbow() {
        // The three guards stand 100 blocks apart, each with a skeleton 8 or 10 blocks east, so no
        // fight reaches another.
        CustomGuardEntity melee = guard(0, 10, c -> {});
        guard(100, 10, c -> { c.isRanged = true; c.equipment.set(0, stack("minecraft:bow", 1)); });
        guard(200, 10, c -> { c.isRanged = true; c.equipment.set(0, stack("minecraft:crossbow", 1)); });
        var sk = List.of(skeleton(8, 10), skeleton(110, 10), skeleton(210, 10));
        until(() -> melee.m_5448_() != null, 100);
        assertSame(sk.get(0), melee.m_5448_());
        Set<Integer> shotNear = new HashSet<>();
        for (int i = 0; i < 120; i++) {
            server.tick(1);
            // Dividing x by 100 groups arrows by guard: 1 near the bow guard at 100 and 2 near the
            // crossbow guard at 200. The set must be exactly {1, 2}, so no arrow is seen near x 0.
            all(AbstractArrow.class).forEach(e -> shotNear.add((int) e.m_20185_() / 100));
        }
        assertEquals(Set.of(1, 2), shotNear);
        // Each skeleton must end below 20 health.
        for (var s : sk) assertTrue(s.m_21223_() < 20, s.m_20185_() + " unhurt");
    }

    @Test
    void guardsAttackPlayersNotIgnoredByNameTagOrTeamAndNeutralOnesStrikeBack() {
        // Of the four players lined up east of this guard, only Dave matches none of the three
        // entries (Carl carries the tag "friend" and Erin joins team "Watch").
        CustomGuardEntity hostile = guard(0, 30, c -> { c.attackMonsters = false; c.attackPlayers = true; c.ignoredEntities = "alice, friend, watch"; });
        CustomGuardEntity neutral = guard(100, 0, c -> { c.attackMonsters = false; c.isNeutral = true; }), calm = guard(300, 0, c -> c.attackMonsters = false);
        ServerPlayer carl = server.join("Carl", 0), dave = server.join("Dave", 0), erin = server.join("Erin", 0);
        player.m_7678_(1.5, 64, 30.5, 0, 0);
        carl.m_7678_(2.5, 64, 30.5, 0, 0);
        carl.m_19880_().add("friend");
        erin.m_7678_(3.5, 64, 30.5, 0, 0);
        standin.Teams.join(erin, "Watch");
        dave.m_7678_(6.5, 64, 30.5, 0, 0);
        // The warden stands beside the neutral guard at x 100. Both the neutral and the calm guard
        // are hurt by it, but only the neutral one turns on it.
        warden.m_7678_(102.5, 64, 0.5, 0, 0);
        server.tick(1);
        Entities.hurt(neutral, Entities.playerAttack(warden), 1);
        Entities.hurt(calm, Entities.playerAttack(warden), 1);
        // Waits up to 200 ticks for Dave to be hurt.
        until(() -> dave.m_21223_() < 20, 200);
        assertSame(dave, hostile.m_5448_());
        assertTrue(dave.m_21223_() < 20);
        assertSame(warden, neutral.m_5448_());
        assertTrue(warden.m_21223_() < 20);
        assertNull(calm.m_5448_());
    }

    @Test
    void aLowHealthGuardSetToRetreatRaisesItsShieldAndFallsBackToItsAnchor() {
        CustomGuardEntity g = guard(0, 50, c -> { c.tacticalRetreat = true; c.equipment.set(1, new ItemStack(Items.f_42740_)); });
        var sk = skeleton(8, 50);
        // Waits until the guard has moved past x 2 toward the skeleton at x 8.
        until(() -> g.m_20185_() > 2, 100);
        assertSame(sk, g.m_5448_());
        // Dropping health to 5 makes the guard drop its target on the next tick, and g.m_6117_()
        // turns true.
        g.m_21153_(5);
        server.tick(1);
        assertNull(g.m_5448_());
        assertTrue(g.m_6117_());
        // The skeleton's health is recorded after 40 ticks and must not change over the next 40,
        // while the guard ends within 0.5 of its anchor at x 0.5.
        server.tick(40);
        float hp = sk.m_21223_();
        server.tick(40);
        assertEquals(0.5, g.m_20185_(), 0.5);
        assertEquals(hp, sk.m_21223_());
    }

    @Test
    void guardsWalkTheirPatrolInOrderWaitingAtTheEndsAndReturnWhenPastTheirRange() {
        // Three points run east of the anchor, with a patrolWaitTime of 1.
        CustomGuardEntity g = guard(0, 70, c -> { c.patrolPoints.addAll(List.of(new BlockPos(4, 64, 70), new BlockPos(8, 64, 70), new BlockPos(12, 64, 70))); c.patrolWaitTime = 1; });
        // The skeleton is 7 blocks east of this guard, inside its followRange of 8.
        CustomGuardEntity back = guard(100, 70, c -> c.followRange = 8);
        var sk = skeleton(107, 70);
        List<Integer> order = new ArrayList<>(List.of(0));
        int still = 0;
        for (int i = 0; i < 150; i++) {
            double x = g.m_20185_();
            server.tick(1);
            // Records each change of patrol index, so a route such as 0, 1, 2, 1, 0 shows up as
            // those steps.
            if (g.currentPatrolIndex != order.get(order.size() - 1)) order.add(g.currentPatrolIndex);
            // Counts the ticks the guard stands without moving on x while at index 2, the far end.
            if (g.currentPatrolIndex == 2 && x == g.m_20185_()) still++;
            // Once the guard targets it, the skeleton is moved 30 blocks from the anchor every
            // tick, past the range of 8, so the guard has to give up.
            if (back.m_5448_() != null) sk.m_7678_(130.5, 64, 70.5, 0, 0);
        }
        // The guard walks the points back in reverse after the far end rather than jumping to the
        // first.
        assertEquals(List.of(0, 1, 2, 1, 0), order.subList(0, 5));
        // With a patrolWaitTime of 1, the guard must stand at the far end for at least 19 ticks.
        assertTrue(still >= 19, "waited " + still);
        assertNull(back.m_5448_());
        // The returning guard ends near its anchor at 100.5, and the skeleton was never hit, still
        // at 20.
        assertEquals(100.5, back.m_20185_(), 0.5);
        assertEquals(20f, sk.m_21223_());
    }

    @Test
    void levitatingGuardsHoverAndRegeneratingOnesHealOutOfCombat() {
        CustomGuardEntity flyer = guard(0, 110, c -> c.isLevitating = true);
        CustomGuardEntity healer = guard(20, 110, c -> {}), plain = guard(40, 110, c -> c.passiveRegen = false);
        healer.m_21153_(25);
        plain.m_21153_(25);
        // After 260 ticks the levitating guard floats above y 64.5, the healer has regenerated
        // past 25, and the guard with passiveRegen off stays at 25.
        server.tick(260);
        assertTrue(flyer.m_20186_() > 64.5, "y " + flyer.m_20186_());
        assertTrue(healer.m_21223_() > 25);
        assertEquals(25f, plain.m_21223_());
    }

    @Test
    void monstersThatJoinTargetGuardsThatAttackMonstersOnly() {
        CustomGuardEntity watched = guard(0, 130, c -> {});
        guard(100, 130, c -> c.attackMonsters = false);
        var a = skeleton(5, 130);
        var b = skeleton(105, 130);
        // After the first skeleton finds a target, 30 more ticks pass. It must be aimed at the
        // guard that attacks monsters, while the skeleton beside the other guard has no target.
        until(() -> a.m_5448_() != null, 100);
        server.tick(30);
        assertSame(watched, a.m_5448_());
        assertNull(b.m_5448_());
    }

    @Test
    void deadGuardsRespawnAtTheirAnchorUnlessSetToMinusOneAndDropGearOnlyWhenAllowed() {
        CustomGuardEntity g = guard(0, 150, c -> { c.respawnTime = 0; c.name = "Hugo"; c.equipment.set(0, stack("minecraft:bow", 1)); });
        CustomGuardEntity gone = guard(20, 150, c -> c.respawnTime = -1);
        GuardConfig config = data().configs.get(g.configId);
        g.m_7678_(3.5, 64, 150.5, 0, 0);
        Entities.hurt(g, Entities.playerAttack(warden), 1000);
        Entities.hurt(gone, Entities.playerAttack(warden), 1000);
        // A respawnTime of 0 sets a positive deadUntil. A respawnTime of -1 sets deadUntil to -1,
        // and that guard never comes back.
        assertTrue(config.deadUntil > 0);
        assertEquals(-1, data().configs.get(gone.configId).deadUntil);
        // After 40 ticks only g's config has a guard again. It stands at the anchor x 0.5 even
        // though it died at 3.5, with 50 health and its name, and nothing was dropped.
        server.tick(40);
        assertEquals(List.of(config.configId), guards().stream().map(x -> x.configId).toList());
        CustomGuardEntity again = guards().get(0);
        assertEquals(0.5, again.m_20185_());
        assertEquals(50f, again.m_21223_());
        assertEquals("Hugo", again.m_7755_().getString());
        assertTrue(all(ItemEntity.class).isEmpty());
        // With drops allowed, a death drops only the bow from its equipment.
        HAHConfig.ALLOW_GUARD_DROPS.set(true);
        try {
            Entities.hurt(again, Entities.playerAttack(warden), 1000);
        } finally {
            HAHConfig.ALLOW_GUARD_DROPS.set(false);
        }
        assertEquals(List.of("bow"), all(ItemEntity.class).stream().map(e -> e.m_32055_().m_41720_().toString()).toList());
    }

    @Test
    void configsExportsAndGuardsComeBackAfterARestartAndReapplyTheirConfig() {
        CustomGuardEntity g = guard(0, 0, c -> { c.name = "Hugo"; c.maxHealth = 80; });
        data().exportedPresets.put("squad", data().configs.get(g.configId).toNBT());
        // The saved data is marked just before stopping so the restart can be checked against it.
        data().m_77762_();
        // The parent of that level resource path is the world folder, which Server.start reloads.
        Path dir = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        server = Server.start(dir);
        assertEquals("Hugo", data().configs.get(g.configId).name);
        assertTrue(data().exportedPresets.containsKey("squad"));
        CustomGuardEntity back = guards().get(0);
        assertEquals(g.configId, back.configId);
        // The reloaded guard keeps its configId and gets max health 80 and its name from the
        // config again, and it still walks back to its anchor.
        assertEquals(80f, back.m_21233_());
        assertEquals("Hugo", back.m_7755_().getString());
        back.m_7678_(3.5, 64, 0.5, 0, 0);
        server.tick(40);
        assertEquals(0.5, back.m_20185_(), 0.3);
    }

    @Test
    void rendererSwitchesModelsMountsAndTexturesByTheSyncedData() {
        // A zombie model riding a horse with iron horse armor.
        CustomGuardEntity g = guard(0, 0, c -> { c.model = "zombie"; c.mountType = "horse"; c.horseArmorType = "iron"; });
        var r = (GuardRenderer) Client.renderer(GuardFeature.GUARD.get());
        List<String> drawn = new ArrayList<>();
        // The buffer callback records each render type in draw order and returns an empty
        // VertexConsumer so that nothing is drawn.
        r.m_7392_(g, 0, 0, new PoseStack(), t -> { drawn.add(t.toString()); return new VertexConsumer() {}; }, 0);
        assertEquals(List.of("horse/horse_brown", "horse/armor/horse_armor_iron", "zombie/zombie"),
                drawn.stream().map(t -> t.replaceAll(".*textures/entity/(.*)\\.png\\)", "$1")).toList());
        // The zombie uses a humanoid model but not the player model.
        assertInstanceOf(HumanoidModel.class, r.m_7200_());
        assertFalse(r.m_7200_() instanceof PlayerModel);
        // Changing DATA_MODEL to "pillager" switches the next render to CustomIllagerModel and the
        // illager pillager texture.
        g.m_20088_().m_135381_(CustomGuardEntity.DATA_MODEL, "pillager");
        r.m_7392_(g, 0, 0, new PoseStack(), t -> new VertexConsumer() {}, 0);
        assertInstanceOf(SharedEntityModels.CustomIllagerModel.class, r.m_7200_());
        assertEquals("minecraft:textures/entity/illager/pillager.png", r.m_5478_(g).toString());
        g.m_20088_().m_135381_(CustomGuardEntity.DATA_SKIN_URL, "https://imgur.com/abc");
        // The page URL is rewritten to the direct .png form, and its SHA-1 hex names the texture
        // under hearthandhoard:skins/.
        assertEquals("hearthandhoard:skins/" + DigestUtils.sha1Hex("https://i.imgur.com/abc.png"), r.m_5478_(g).toString());
        // Rendered as a villager with the mount removed, the legs have zero y and z rotation and
        // the arms are tilted -0.75 on x.
        g.m_20088_().m_135381_(CustomGuardEntity.DATA_MODEL, "villager");
        r.m_7392_(g, 0, 0, new PoseStack(), t -> new VertexConsumer() {}, 0);
        g.m_20088_().m_135381_(CustomGuardEntity.DATA_MOUNT_TYPE, "none");
        r.m_7392_(g, 0, 0, new PoseStack(), t -> new VertexConsumer() {}, 0);
        ModelPart root = ((VillagerModel<?>) r.m_7200_()).m_142109_();
        assertEquals(List.of(0f, 0f, -0.75f), List.of(root.m_171324_("left_leg").f_104204_, root.m_171324_("left_leg").f_104205_, root.m_171324_("arms").f_104203_));
    }
}

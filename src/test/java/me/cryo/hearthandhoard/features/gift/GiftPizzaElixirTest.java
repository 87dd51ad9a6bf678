/*
 * Exercises the gift, pineapple pizza and elixir items on a live player. Gifts are made by
 * right-clicking wrapping paper and a single item onto each other in the inventory menu, and using
 * a gift gives back the stored WrappedItem. Pizza and elixir are eaten through use followed by
 * server ticks. The elixir's random outcome is sampled until all three are seen, and its shrink
 * state is checked for syncing to the client and for its effect on the client's hitbox and
 * rendering.
 */
package me.cryo.hearthandhoard.features.gift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.elixir.ElixirFeature;
import me.cryo.hearthandhoard.features.elixir.client.ElixirClientState;
import me.cryo.hearthandhoard.features.pizza.PineapplePizzaFeature;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class GiftPizzaElixirTest extends GameTest {
    /** Menu slot of hotbar slot i in the player's inventory menu. */
    private static int hotbar(int i) { return 31 + i; }

    /**
     * Picks up the stack at the first hotbar slot with button 0, then clicks the second slot with
     * button 1 while holding it.
     */
    private void rightClickOnto(int from, int onto) {
        Hands.click(player, hotbar(from), 0, ClickType.PICKUP);
        Hands.click(player, hotbar(onto), 1, ClickType.PICKUP);
    }

    private void hold(ItemStack stack) { player.m_8061_(EquipmentSlot.MAINHAND, stack); }

    @Test
    void wrappingPaperWrapsSingleItemsBothWaysAndRefusesBlacklisted() {
        var inv = player.m_150109_();
        inv.m_6836_(0, new ItemStack(GiftFeature.WRAPPING_PAPER.get(), 3));
        inv.m_6836_(1, new ItemStack(Items.f_42740_));
        // Three papers on a single item wrap it in place. One paper is spent and the other 2 stay
        // on the cursor.
        rightClickOnto(0, 1);
        ItemStack gift = inv.m_8020_(1);
        assertSame(GiftFeature.GIFT.get(), gift.m_41720_());
        assertEquals(ItemStack.m_41712_(gift.m_41783_().m_128469_("WrappedItem")).m_41720_(), Items.f_42740_);
        assertEquals(2, player.f_36096_.m_142621_().m_41613_());

        player.f_36096_.m_142503_(ItemStack.f_41583_);
        inv.m_6836_(2, new ItemStack(GiftFeature.WRAPPING_PAPER.get(), 1));
        inv.m_6836_(3, new ItemStack(Items.f_42740_));
        // Dropping the item onto a single paper also wraps it, but the gift ends up on the cursor
        // and the paper slot is emptied.
        rightClickOnto(3, 2);
        assertSame(GiftFeature.GIFT.get(), player.f_36096_.m_142621_().m_41720_());
        assertTrue(inv.m_8020_(2).m_41619_());

        player.f_36096_.m_142503_(ItemStack.f_41583_);
        inv.m_6836_(4, new ItemStack(GiftFeature.WRAPPING_PAPER.get(), 1));
        inv.m_6836_(5, stack("minecraft:shulker_box", 1));
        // A shulker box is refused. The click falls back to a plain swap, leaving the box on the
        // cursor and the paper in slot 5.
        rightClickOnto(4, 5);
        assertEquals("minecraft:shulker_box", ForgeRegistries.ITEMS.getKey(player.f_36096_.m_142621_().m_41720_()).toString());
        assertSame(GiftFeature.WRAPPING_PAPER.get(), inv.m_8020_(5).m_41720_());
    }

    @Test
    void usingAGiftGivesTheItemBackOrDropsItWhenFull() {
        ItemStack gift = new ItemStack(GiftFeature.GIFT.get());
        // The gift's WrappedItem tag holds the saved form of a single item.
        gift.m_41784_().m_128365_("WrappedItem", new ItemStack(Items.f_42740_).m_41739_(new net.minecraft.nbt.CompoundTag()));
        hold(gift.m_41777_());
        Hands.use(player);
        assertTrue(player.m_21205_().m_41619_());
        assertSame(Items.f_42740_, player.m_150109_().m_8020_(1).m_41720_());

        var inv = player.m_150109_();
        // Every slot is filled with full stacks and the gift is placed in slot 0, so the unwrapped
        // item cannot fit and is dropped.
        for (int i = 0; i < 36; i++) inv.m_6836_(i, new ItemStack(Items.f_42412_, 64));
        inv.m_6836_(0, gift);
        Hands.use(player);
        List<ItemEntity> dropped = Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        assertEquals(Items.f_42740_, dropped.get(0).m_32055_().m_41720_());
    }

    @Test
    void pizzaLowersMaxHealthWhileItsEffectLasts() {
        hold(new ItemStack(PineapplePizzaFeature.PINEAPPLE_PIZZA.get()));
        Hands.use(player);
        // 32 ticks let eating finish. Max health then drops from 20 by the configured percent, for
        // example to 15 with 0.25.
        server.tick(32);
        assertTrue(player.m_21023_(PineapplePizzaFeature.ABOMINATION_EFFECT.get()));
        assertEquals(20 * (1 - HAHConfig.PIZZA_PENALTY_PERCENT.get()), player.m_21233_(), 1e-4);
        server.tick(HAHConfig.PIZZA_PENALTY_DURATION_TICKS.get());
        assertFalse(player.m_21023_(PineapplePizzaFeature.ABOMINATION_EFFECT.get()));
        assertEquals(20, player.m_21233_(), 1e-4);
    }

    @Test
    void elixirGivesOneOfThreeEffectsForItsDurationAndTheBottleBack() {
        // A 20-tick duration lets each roll's effect run out within the 21 ticks of the loop.
        HAHConfig.ELIXIR_DURATION.set(20);
        try {
            hold(new ItemStack(ElixirFeature.DOPPELFOGGER_ELIXIR.get()));
            Hands.use(player);
            server.tick(32);
            assertSame(Items.f_42590_, player.m_21205_().m_41720_());
            EnumSet<Outcome> seen = EnumSet.noneOf(Outcome.class);
            // Each pass records the current outcome and waits for it to run out. It then finishes
            // using a fresh elixir directly to roll again, stopping once all three outcomes are
            // seen or after 300 tries.
            for (int i = 0; i < 300 && seen.size() < 3; i++) {
                seen.add(outcome());
                server.tick(21);
                assertEquals(null, outcomeOrNull());
                ElixirFeature.DOPPELFOGGER_ELIXIR.get().m_5922_(new ItemStack(ElixirFeature.DOPPELFOGGER_ELIXIR.get()), player.m_9236_(), player);
            }
            assertEquals(EnumSet.allOf(Outcome.class), seen);
            List<String> told = Server.told(player).stream().map(Server.Told::toString).toList();
            assertTrue(told.contains("[action bar] You shrink!"));
            assertTrue(told.contains("[action bar] You start to float!"));
        } finally {
            HAHConfig.ELIXIR_DURATION.set(36000);
        }
    }

    private enum Outcome { SKELETON, SHRINK, FLOAT }

    private Outcome outcome() {
        Outcome o = outcomeOrNull();
        assertTrue(o != null);
        if (o == Outcome.SKELETON) assertTrue(player.m_21023_(MobEffects.f_19608_));
        return o;
    }

    private Outcome outcomeOrNull() {
        if (player.m_21023_(ElixirFeature.SKELETON_MORPH.get())) return Outcome.SKELETON;
        if (player.m_21023_(ElixirFeature.SHRINK.get())) return Outcome.SHRINK;
        return player.m_21023_(MobEffects.f_19591_) ? Outcome.FLOAT : null;
    }

    @Test
    void elixirStateIsSyncedOnChangeAndAtLogin() {
        ServerPlayer bob = server.join("Bob", 0);
        // A 5-tick shrink sets the ElixirShrink flag and the client state after one tick. Both
        // clear once the effect expires.
        bob.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ElixirFeature.SHRINK.get(), 5, 0));
        server.tick(1);
        assertTrue(bob.getPersistentData().m_128471_("ElixirShrink"));
        assertTrue(ElixirClientState.isShrunk(bob.m_20148_()));
        server.tick(5);
        assertFalse(ElixirClientState.isShrunk(bob.m_20148_()));

        bob.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ElixirFeature.SHRINK.get(), 200, 0));
        server.tick(1);
        // The client entry is removed by hand while Bob is away, so only the login sync can
        // restore it.
        server.leave(bob);
        ElixirClientState.shrunkPlayers.remove(bob.m_20148_());
        bob = server.join("Bob", 0);
        assertTrue(ElixirClientState.isShrunk(bob.m_20148_()));
        // Respawning ends the effect, and the client state must follow.
        server.respawn(bob);
        server.tick(1);
        assertFalse(ElixirClientState.isShrunk(bob.m_20148_()));
    }

    @Test
    void clientShrinksTheShrunkPlayersBoxAndDrawsAMorphedOneAsASkeleton() {
        var local = standin.Client.player();
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ElixirFeature.SHRINK.get(), 100, 0));
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ElixirFeature.SKELETON_MORPH.get(), 100, 0));
        server.tick(1);
        float scale = HAHConfig.ELIXIR_SHRINK_SCALE.get().floatValue();
        // The box measured by the two calls is 3 × the configured scale, and the eye sits at 0.85
        // of that.
        assertEquals(3 * scale, local.m_20227_(1) - local.m_20227_(0), 1e-4);
        assertEquals(3 * scale * 0.85, local.m_20188_() - local.m_20227_(0), 1e-4);

        standin.Client.DRAWN.clear();
        standin.Client.renderPlayer(local);
        assertEquals(List.of(local), standin.Client.DRAWN);
        // In third person the morphed player is drawn as a single skeleton. The camera is reset
        // afterwards so later tests see first person.
        standin.Client.camera = net.minecraft.client.CameraType.THIRD_PERSON_BACK;
        try {
            standin.Client.DRAWN.clear();
            standin.Client.renderPlayer(local);
            assertTrue(standin.Client.DRAWN.size() == 1 && standin.Client.DRAWN.get(0) instanceof net.minecraft.world.entity.monster.Skeleton);
        } finally {
            standin.Client.camera = net.minecraft.client.CameraType.FIRST_PERSON;
        }
    }
}

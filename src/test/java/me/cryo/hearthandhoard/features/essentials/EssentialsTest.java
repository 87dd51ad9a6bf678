/*
 * Checks the essentials commands and hooks on a running server: help text, random teleport, kit,
 * invsee on online and offline players, ecoadmin, the ecotop ranking and its tracker, and coin
 * drops from illagers. Commands run as player Alice (level 0) or as a level-2 admin, and the
 * replies are compared line by line. Several tests change config flags and restore them in finally
 * blocks. A test coin item is registered under another mod's namespace, and a local illager type
 * is used so that a kill drops the coins it holds.
 */
package me.cryo.hearthandhoard.features.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.BankData;
import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Hands;
import standin.ModRegistry;
import standin.Server;
import standin.Worlds;

class EssentialsTest extends GameTest {
    // another mod's coin (its id holds "coin") and an illager that drops what it holds
    static final Item COIN = new Item(new Item.Properties());
    /**
     * A minimal entity type built from the local Pillager class, registered under the name
     * pillager and used only by killIllager.
     */
    static final EntityType<Pillager> PILLAGER = EntityType.Builder.<Pillager>m_20704_(Pillager::new, MobCategory.MONSTER).m_20712_("pillager");
    static {
        ((ModRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation("lightmanscurrency", "coin_copper"), COIN);
    }

    static class Pillager extends AbstractIllager {
        Pillager(EntityType<Pillager> type, Level level) { super(type, level); }
    }

    @Test
    void helpShowsTheSwitchedLinesAndTheAdminLines() {
        ServerPlayer admin = server.join("Bob", 2);
        try {
            HAHConfig.ENABLE_KIT_COMMAND.set(false);
            HAHConfig.ENABLE_TRADE_FEATURE.set(false);
            // With kit and trade turned off, a level-0 player sees only the eco and random
            // teleport lines and no admin section.
            assertEquals(List.of("=== Commandes RPG ===", "/ecotop - Classement de l'économie", "/randomtp - Téléportation aléatoire"),
                    run(player, "hearthandhoard help"));
            HAHConfig.ENABLE_ECO_COMMANDS.set(false);
            HAHConfig.ENABLE_RTP_COMMAND.set(false);
            HAHConfig.ENABLE_KIT_COMMAND.set(true);
            HAHConfig.ENABLE_TRADE_FEATURE.set(true);
            // Each line depends on its own config flag, and the admin section is added for the
            // level-2 admin.
            assertEquals(List.of("=== Commandes RPG ===", "/kit - Récupère le kit de départ", "/trade <joueur> - Demander un échange avec un joueur",
                    "/trade accept|deny - Accepter/Refuser un échange", "--- Commandes Admin ---", "/invsee <joueur> [enderchest] - Voir l'inventaire"),
                    run(admin, "hearthandhoard help"));
        } finally {
            HAHConfig.ENABLE_KIT_COMMAND.set(true);
            HAHConfig.ENABLE_TRADE_FEATURE.set(true);
            HAHConfig.ENABLE_ECO_COMMANDS.set(true);
            HAHConfig.ENABLE_RTP_COMMAND.set(true);
        }
        // With every flag back on, the ecoadmin line is part of the admin help.
        assertTrue(run(admin, "hearthandhoard help").contains("/ecoadmin <joueur> add|remove|set <montant> - Gérer l'économie"));
    }

    @Test
    void randomTpLandsInTheRingOnTheGroundThenCoolsDown() {
        assertEquals(List.of("Recherche d'un continent sûr en cours... Cela peut prendre quelques secondes."), run(player, "randomtp"));
        // A second request while the first search is still running is rejected.
        assertEquals(List.of("Une recherche de lieu sûr est déjà en cours..."), run(player, "randomtp"));
        server.tick(2);
        double x = Math.abs(player.m_20185_() - 0.5), z = Math.abs(player.m_20189_() - 0.5);
        // After two ticks the player is between 500 and 5000 blocks from x = 0.5 and z = 0.5 on
        // both axes, standing at the world's ground height.
        assertTrue(x >= 500 && x < 5000 && z >= 500 && z < 5000, x + " " + z);
        assertEquals(Worlds.GROUND, player.m_20186_());
        assertEquals("Tu as atterri sur la terre ferme !", Server.told(player).get(Server.told(player).size() - 1).toString());
        assertTrue(System.currentTimeMillis() - player.getPersistentData().m_128454_("hearthandhoard_rtp_cooldown") < 60_000);
        assertTrue(ServerEssentialsFeature.activeRtps.isEmpty());
        // The cooldown is ten minutes, so the remaining time reads 10m 0s or, if a second has
        // passed, 9m 59s.
        assertTrue(run(player, "randomtp").get(0).matches("Tu dois attendre (9m 59s|10m 0s) avant de te téléporter à nouveau\\."));

        ServerPlayer admin = server.join("Bob", 2);
        // A fresh cooldown timestamp, in milliseconds, is stored for the admin. The teleport still
        // happens, so permission level 2 bypasses it.
        admin.getPersistentData().m_128356_("hearthandhoard_rtp_cooldown", System.currentTimeMillis());
        run(admin, "randomtp");
        server.tick(2);
        assertTrue(Math.abs(admin.m_20185_()) >= 500, "level 2 skips the cooldown");
    }

    @Test
    void kitGivesFiveStacksOnceAndDropsWhatDoesNotFit() {
        // 35 of the 36 slots are filled, so slot 35 takes one kit item and the other four stacks
        // are dropped in the listed order.
        for (int i = 0; i < 35; i++) player.m_150109_().m_6836_(i, new ItemStack(Items.f_42516_, 64));
        assertEquals(List.of("Kit de départ récupéré !"), run(player, "kit"));
        assertTrue(player.getPersistentData().m_128471_("hearthandhoard_kit_claimed"));
        assertEquals(Items.f_42427_, player.m_150109_().m_8020_(35).m_41720_());
        List<String> dropped = Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41613_() + " " + ForgeRegistries.ITEMS.getKey(((ItemEntity) e).m_32055_().m_41720_()).m_135815_()).toList();
        assertEquals(List.of("1 stone_axe", "1 shield", "64 cooked_chicken", "16 glass_bottle"), dropped);
        // The claimed flag stays in persistent data, so a second use is refused.
        assertEquals(List.of("Tu as déjà récupéré ton kit !"), run(player, "kit"));
    }

    @Test
    void invseeEditsTheLiveInventoryAndReturnsTheSpareSlots() {
        ServerPlayer admin = server.join("Bob", 2);
        player.m_150109_().m_6836_(3, new ItemStack(Items.f_42516_, 5));
        player.m_150109_().m_6836_(39, new ItemStack(Items.f_42740_));
        player.m_36327_().m_6836_(2, new ItemStack(Items.f_42412_, 7));
        // A level-0 player cannot see the command, so the reply is the unknown-command error.
        assertTrue(run(player, "invsee Bob").get(0).startsWith("Unknown"));
        run(admin, "invsee Alice");
        ChestMenu menu = assertInstanceOf(ChestMenu.class, admin.f_36096_);
        // The menu has 54 slots showing the target, followed by the admin's own 36 slots. Target
        // slots keep their inventory index, so slot 39 shows inventory slot 39.
        assertEquals(54 + 36, menu.f_38839_.size());
        assertEquals(Items.f_42740_, menu.f_38839_.get(39).m_7993_().m_41720_());
        // Moving the item from slot 3 to slot 50, a slot that maps to no inventory slot, empties
        // Alice's slot 3 at once. Closing the menu hands the 5 items in slot 50 to the admin.
        Hands.click(admin, 3, 0, ClickType.PICKUP);
        Hands.click(admin, 50, 0, ClickType.PICKUP);
        assertTrue(player.m_150109_().m_8020_(3).m_41619_());
        admin.m_6915_();
        assertEquals(5, count(admin, Items.f_42516_));

        // The ender chest view has 27 target slots plus the admin's 36.
        run(admin, "invsee Alice enderchest");
        assertEquals(7, admin.f_36096_.f_38839_.get(2).m_7993_().m_41613_());
        assertEquals(27 + 36, admin.f_36096_.f_38839_.size());
    }

    @Test
    void invseeOfAnOfflinePlayerEditsTheirSavedFile() throws Exception {
        ServerPlayer admin = server.join("Bob", 2);
        ServerPlayer carol = server.join("Carol", 0);
        carol.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_, 5));
        carol.m_150109_().m_6836_(39, new ItemStack(Items.f_42740_));
        carol.m_150109_().m_6836_(40, new ItemStack(Items.f_42412_, 2));
        // Carol leaves before the command, so the view must come from her saved player data.
        server.leave(carol);
        run(admin, "invsee Carol");
        assertEquals(Items.f_42740_, admin.f_36096_.f_38839_.get(39).m_7993_().m_41720_());
        // Shift-moving slot 0 takes Carol's 5 items into the admin's inventory.
        Hands.click(admin, 0, 0, ClickType.QUICK_MOVE);
        admin.m_150109_().m_6836_(9, new ItemStack(Items.f_42582_, 3));
        // Menu slot 54 is the admin's inventory slot 9, the first slot after the 54 target slots.
        // Its 3 items go into spare slot 50, and closing the menu gives them back to the admin.
        Hands.click(admin, 54, 0, ClickType.PICKUP);
        Hands.click(admin, 50, 0, ClickType.PICKUP);
        admin.m_6915_();
        assertEquals(5, count(admin, Items.f_42516_));
        assertEquals(3, count(admin, Items.f_42582_));
        carol = server.join("Carol", 0);
        assertTrue(carol.m_150109_().m_8020_(0).m_41619_());
        assertEquals(Items.f_42740_, carol.m_150109_().m_8020_(39).m_41720_());
        assertEquals(2, carol.m_150109_().m_8020_(40).m_41613_());
        File file = server.m_129843_(LevelResource.f_78176_).resolve(carol.m_20148_() + ".dat").toFile();
        // Only slots 39 and 40 remain in Carol's saved file, so it holds exactly 2 inventory
        // entries.
        assertEquals(2, NbtIo.m_128937_(file).m_128437_("Inventory", 10).size());
    }

    @Test
    void ecoadminAddsRemovesAndSetsMoney() {
        ServerPlayer admin = server.join("Bob", 2);
        assertTrue(run(player, "ecoadmin Alice add 5").get(0).startsWith("Unknown"));
        // Amounts are in coins, shown with a c suffix. add raises Alice's purse from 0 to 12345,
        // and remove then takes it to 12000.
        assertEquals(List.of("Ajouté 12345c à la purse de Alice"), run(admin, "ecoadmin Alice add 12345"));
        assertEquals(12345, CurrencyIntegration.getBalance(player));
        assertEquals(List.of("Retiré 345c à la purse de Alice"), run(admin, "ecoadmin Alice remove 345"));
        assertEquals(12000, CurrencyIntegration.getBalance(player));
        // Removing more than the purse holds is refused with a message, and the balance stays
        // unchanged.
        assertEquals(List.of("Alice n'a pas assez d'argent dans sa purse."), run(admin, "ecoadmin Alice remove 20000"));
        assertEquals(List.of("La purse de Alice a été définie à 250c"), run(admin, "ecoadmin Alice set 250"));
        assertEquals(250, CurrencyIntegration.getBalance(player));
        run(admin, "ecoadmin Alice set 1000");
        assertEquals(1000, CurrencyIntegration.getBalance(player));
    }

    @Test
    void ecotopRanksPurseAndBankFromTheTracker() {
        ServerPlayer bob = server.join("Bob", 0);
        CurrencyIntegration.addMoney(player, 12345);
        BankData.BankSavedData.get(server).getAccount(bob.m_20148_()).storedMoney = 20000;
        // 1200 ticks let the tracker take its periodic snapshot, which ecotop reads.
        server.tick(1200);
        // The total 12345 + 20000 = 32345 is written in base-100 groups, 3×10000 + 23×100 + 45,
        // with subscripts 2, 1 and 0. Groups equal to zero are left out, so Bob's 20000 shows only
        // 2₂. Bank money counts toward the ranking, which puts Bob first.
        assertEquals(List.of("--- Économie du Serveur ---", "Total en circulation : 3₂ 23₁ 45₀ ", "Classement (Purse + Banque) :",
                "1. Bob - 2₂ ", "2. Alice - 1₂ 23₁ 45₀ "), run(player, "ecotop"));
    }

    @Test
    void trackerRecordsAtLoginLogoutAndEveryMinuteAndKeepsIt() {
        ServerEssentialsFeature.EcoTrackerSavedData data = ServerEssentialsFeature.EcoTrackerSavedData.get(server);
        assertEquals(0L, data.cachedPurses.get(player.m_20148_()));
        assertEquals("Alice", data.cachedNames.get(player.m_20148_()));
        CurrencyIntegration.addMoney(player, 300);
        // The purse change shows up only on the 1200th tick, not after 1199.
        server.tick(1199);
        assertEquals(0L, data.cachedPurses.get(player.m_20148_()));
        server.tick(1);
        assertEquals(300L, data.cachedPurses.get(player.m_20148_()));
        CurrencyIntegration.addMoney(player, 5);
        // Leaving records the purse again, picking up the extra 5.
        server.leave(player);
        assertEquals(305L, data.cachedPurses.get(player.m_20148_()));
        Path world = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        // Stopping writes the tracker to its own data file, and a restarted server reads 305 back
        // from it.
        assertTrue(world.resolve("data/hearthandhoard_ecotracker.dat").toFile().exists());
        server = Server.start(world);
        assertEquals(305L, ServerEssentialsFeature.EcoTrackerSavedData.get(server).cachedPurses.get(player.m_20148_()));
    }

    @Test
    void illagerCoinDropsAreDividedAndCappedPerDay() {
        try {
            // With economy control off, all 10 held coins drop.
            assertEquals(List.of(10), killIllager());
            HAHConfig.ENABLE_ECONOMY_CONTROL.set(true);
            // With control on and a daily limit of 6, each kill drops 3, and the third kill drops
            // nothing because 3 + 3 already reaches 6.
            HAHConfig.DAILY_COIN_DROP_LIMIT.set(6);
            assertEquals(List.of(3), killIllager());
            assertEquals(List.of(3), killIllager());
            assertEquals(List.of(), killIllager());
            assertEquals("[action bar] Daily coin drop limit reached.", Server.told(player).get(Server.told(player).size() - 1).toString());
            assertEquals(6, player.getPersistentData().m_128451_("hearthandhoard_CoinsDroppedToday"));
        } finally {
            HAHConfig.ENABLE_ECONOMY_CONTROL.set(false);
            HAHConfig.DAILY_COIN_DROP_LIMIT.set(500);
        }
    }

    /**
     * Spawns an illager at the player holding 10 test coins and kills it with a player attack. It
     * returns the stack sizes of item entities that did not exist before the kill.
     */
    private List<Integer> killIllager() {
        Pillager pillager = Entities.spawn(PILLAGER, server.m_129783_(), player.m_20183_());
        pillager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(COIN, 10));
        // A drop chance of 2.0F on the main hand makes the held coins part of the drop.
        pillager.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        List<Entity> before = List.copyOf(Worlds.entities(server.m_129783_()));
        Entities.hurt(pillager, Entities.playerAttack(player), 100);
        return Worlds.entities(server.m_129783_()).stream().filter(e -> !before.contains(e) && e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41613_()).toList();
    }
}

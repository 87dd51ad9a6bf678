/*
 * Drives the bank feature end to end through a running game: placing and using vault blocks,
 * spawning bankers, typing into bank screens, clicking menu slots, and restarting the server. The
 * helpers place blocks, open a vault, read the player's saved account and the open menu, and poke
 * screen widgets by their index. Buttons and boxes are addressed by widget order: boxes 0 to 2
 * hold the three coin amounts, and buttons 3, 4 and 5 deposit, withdraw and buy a row. Each test
 * then checks that the server account, the client menu copy and the player's inventory or dropped
 * items agree.
 */
package me.cryo.hearthandhoard.features.bank;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.client.BankScreens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Entities;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class BankTest extends GameTest {
    /**
     * Puts a single item of the given id into the main hand, uses it on the top face of the block
     * at (x, 63, 0), then puts back whatever was held before. It returns (x, 64, 0), the spot the
     * placed block is expected to fill.
     */
    BlockPos place(ServerPlayer p, String id, int x) {
        ItemStack held = p.m_21205_();
        p.m_8061_(EquipmentSlot.MAINHAND, stack(id, 1));
        Hands.useOn(p, new BlockPos(x, 63, 0), Direction.UP);
        p.m_8061_(EquipmentSlot.MAINHAND, held);
        return new BlockPos(x, 64, 0);
    }

    /**
     * Places a bank vault at x = 2 and uses it at once, so the bank screen is the client's current
     * screen when this returns.
     */
    BankScreens.BankScreen openVault() {
        Hands.useOn(player, place(player, "hearthandhoard:bank_vault", 2), Direction.NORTH);
        return (BankScreens.BankScreen) Client.screen();
    }

    BankData.BankAccount account(ServerPlayer p) { return BankData.BankSavedData.get(server).getAccount(p.m_20148_()); }

    BankMenus.BankMenu menu() { return (BankMenus.BankMenu) player.f_36096_; }

    /**
     * Widgets are found by their position in the screen's widget list, so these helpers break if
     * the screen adds or reorders widgets.
     */
    static void type(Screen s, int i, String text) { ((EditBox) s.m_6702_().get(i)).m_94144_(text); }

    static void press(Screen s, int i) { ((Button) s.m_6702_().get(i)).m_5691_(); }

    List<String> told(ServerPlayer p) { return Server.told(p).stream().map(Server.Told::toString).toList(); }

    /**
     * Sums the stack sizes of the matching item over inventory slots 0 to 35 only, so stacks held
     * in slots beyond 35 are not counted.
     */
    int count(String id) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (player.m_150109_().m_8020_(i).m_41720_() == item(id)) n += player.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /**
     * Collects every item entity in the player's level, so callers see drops from the whole test,
     * not just the last action.
     */
    List<ItemStack> dropped() {
        return Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    @Test
    void vaultFacesPlayerOpensBankWithBalanceAndDropsItself() {
        // A yaw of 90 makes the placed vault face EAST, which the next assertion checks.
        player.m_146922_(90F);
        BlockPos pos = place(player, "hearthandhoard:bank_vault", 2);
        assertEquals(Direction.EAST, player.m_9236_().m_8055_(pos).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertEquals(InteractionResult.CONSUME, Hands.useOn(player, pos, Direction.NORTH));
        assertEquals(player.m_20148_(), menu().account.owner);
        player.m_6915_();
        // The balance is changed while no menu is open, so the reopened client menu must fetch
        // 1234 from the account rather than from an earlier copy.
        account(player).storedMoney = 1234;
        Hands.useOn(player, pos, Direction.NORTH);
        BankMenus.BankMenu client = ((BankScreens.BankScreen) Client.screen()).m_6262_();
        assertEquals(1234, client.storedMoney);
        assertEquals(2, client.unlockedRows);
        assertTrue(client.openedFromBlock);
        assertEquals("Alice", client.targetName);
        player.m_6915_();

        // The flag is reset in finally so that a failed assertion cannot leave the bank disabled
        // for later tests.
        HAHConfig.ENABLE_BANK_FEATURE.set(false);
        try {
            assertEquals(InteractionResult.FAIL, Hands.useOn(player, pos, Direction.NORTH));
        } finally {
            HAHConfig.ENABLE_BANK_FEATURE.set(true);
        }
        assertEquals("[action bar] The bank is disabled.", told(player).get(told(player).size() - 1));
        // The open container menu being the player's own inventory menu shows that the refused
        // vault opened nothing.
        assertSame(player.f_36095_, player.f_36096_);
        assertNull(Client.screen());

        // Breaking the vault must leave air and drop exactly one vault item, with no other item
        // entities in the level.
        assertTrue(Hands.breakBlock(player, pos));
        assertTrue(player.m_9236_().m_8055_(pos).m_60795_());
        assertEquals(List.of(item("hearthandhoard:bank_vault")), dropped().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void bankerFromSpawnEggKeepsVariantOpensBankAndRenders() {
        // The spawn egg is used on the top of the block at (3, 63, 0), which spawns the banker on
        // the block above it.
        player.m_8061_(EquipmentSlot.MAINHAND, stack("hearthandhoard:banker_spawn_egg", 1));
        Hands.useOn(player, new BlockPos(3, 63, 0), Direction.UP);
        BankEntities.BankerEntity banker = (BankEntities.BankerEntity) Worlds.entities(player.m_9236_()).stream()
                .filter(e -> e instanceof BankEntities.BankerEntity).findFirst().orElseThrow();
        int variant = banker.getSkinVariant();
        assertTrue(variant >= 0 && variant <= 3);
        // The variant must be written under the SkinVariant tag and read back by an entity created
        // from that saved tag.
        assertEquals(variant, Entities.save(banker).m_128451_("SkinVariant"));
        assertEquals(variant, ((BankEntities.BankerEntity) Entities.create(Entities.save(banker), player.m_9236_())).getSkinVariant());

        assertEquals(InteractionResult.CONSUME, Hands.interact(player, banker));
        BankMenus.BankMenu client = ((BankScreens.BankScreen) Client.screen()).m_6262_();
        assertFalse(client.openedFromBlock);
        assertSame(account(player), menu().account);

        // The renderer picks one skin texture per variant, and those textures sit under the
        // auctioneer path, for example skin_2.png for variant 2.
        assertEquals(new ResourceLocation("hearthandhoard", "textures/entity/auctioneer/skin_" + variant + ".png"),
                Client.renderer(BankFeature.BANKER.get()).m_5478_(banker));
    }

    @Test
    void entityFlaggedAsBankerOpensBank() {
        Skeleton skeleton = Entities.spawn(EntityType.f_20524_, (ServerLevel) player.m_9236_(), new BlockPos(4, 64, 0));
        // With only isCreativeBanker set, a player without operator rights gets the operator
        // message and no screen, yet the interaction still returns SUCCESS.
        skeleton.getPersistentData().m_128379_("isCreativeBanker", true);
        assertEquals(InteractionResult.SUCCESS, Hands.interact(player, skeleton));
        assertEquals("[action bar] Only operators can open this vault.", told(player).get(told(player).size() - 1));
        assertNull(Client.screen());
        // The creative flag is cleared before isBanker is set, so the second interaction checks
        // the plain banker path on its own.
        skeleton.getPersistentData().m_128379_("isCreativeBanker", false);
        skeleton.getPersistentData().m_128379_("isBanker", true);
        assertEquals(InteractionResult.SUCCESS, Hands.interact(player, skeleton));
        assertInstanceOf(BankScreens.BankScreen.class, Client.screen());
        assertSame(account(player), menu().account);
    }

    @Test
    void creativeVaultNeedsPermissionAndOpensAnotherPlayersBankByName() {
        // The balance of 77 is set before the admin looks at this account, so the admin view shows
        // Alice's money.
        account(player).storedMoney = 77;
        BlockPos vault = place(player, "hearthandhoard:creative_bank_vault", 5);
        Hands.useOn(player, vault, Direction.NORTH);
        assertEquals("[action bar] Only operators can open this vault.", told(player).get(told(player).size() - 1));
        assertNull(Client.screen());

        // Alice leaves and an admin with permission level 2 joins, since the vault refused her
        // above.
        server.leave(player);
        ServerPlayer admin = server.join("Admin", 2);
        Hands.useOn(admin, vault, Direction.NORTH);
        BankScreens.CreativeBankScreen screen = (BankScreens.CreativeBankScreen) Client.screen();
        assertInstanceOf(BankMenus.CreativeBankMenu.class, admin.f_36096_);
        // On the creative screen, widget 0 is the name box and widget 1 opens that player's bank
        // in admin view.
        type(screen, 0, "Alice");
        press(screen, 1);
        BankMenus.BankMenu client = ((BankScreens.BankScreen) Client.screen()).m_6262_();
        assertSame(account(player), ((BankMenus.BankMenu) admin.f_36096_).account);
        assertTrue(client.isAdminView);
        assertEquals("Alice", client.targetName);
        assertEquals(77, client.storedMoney);

        Hands.useOn(admin, vault, Direction.NORTH);
        screen = (BankScreens.CreativeBankScreen) Client.screen();
        // Here the name is submitted from the focused box by a key press instead of the button. An
        // unknown name keeps the creative menu open and reports that the player was not found.
        type(screen, 0, "Nobody");
        screen.m_7522_(screen.m_6702_().get(0));
        assertTrue(screen.m_7933_(257, 0, 0));
        assertEquals("[action bar] Player not found.", told(admin).get(told(admin).size() - 1));
        assertInstanceOf(BankMenus.CreativeBankMenu.class, admin.f_36096_);
    }

    @Test
    void depositChargesCoinsAndRaisesBalance() {
        player.m_150109_().m_36054_(stack("minecraft:gold_block", 1));
        BankScreens.BankScreen screen = openVault();
        // Two ingots and five nuggets, typed into boxes 1 and 2, make a deposit of 2 × 100 + 5 =
        // 205.
        type(screen, 1, "2");
        type(screen, 2, "5");
        press(screen, 3);
        assertEquals(205, account(player).storedMoney);
        assertEquals(205, screen.m_6262_().storedMoney);
        // The player started with one gold block, so after paying 205 the ingots and nuggets must
        // add up to 10000 − 205 = 9795. A block is therefore worth 10000, and change comes back as
        // smaller coins.
        assertEquals(10000 - 205, count("minecraft:gold_ingot") * 100 + count("minecraft:gold_nugget"));
        assertEquals(0, count("minecraft:gold_block"));

        // Boxes 1 and 2 still read 2 and 5, so this asks for 10000 + 205 = 10205, which is more
        // than the 9795 held. The deposit fails and leaves 97 ingots (9700 + 95 nuggets)
        // untouched.
        type(screen, 0, "1");
        press(screen, 3);
        assertEquals("[action bar] Not enough money.", told(player).get(told(player).size() - 1));
        assertEquals(205, account(player).storedMoney);
        assertEquals(97, count("minecraft:gold_ingot"));
    }

    @Test
    void withdrawPaysCoinsDroppingWhatDoesNotFit() {
        // 20300 is stored, and all 36 inventory slots are filled with full stacks of dirt, so any
        // coins paid out cannot fit and must be dropped.
        account(player).storedMoney = 20300;
        for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, stack("minecraft:dirt", 64));
        BankScreens.BankScreen screen = openVault();
        // Two blocks and one ingot withdraw 2 × 10000 + 100 = 20100, leaving 20300 − 20100 = 200.
        // Both stacks land as item entities in the listed order.
        type(screen, 0, "2");
        type(screen, 1, "1");
        press(screen, 4);
        assertEquals(200, account(player).storedMoney);
        assertEquals(200, screen.m_6262_().storedMoney);
        assertEquals(List.of("minecraft:gold_block x2", "minecraft:gold_ingot x1"),
                dropped().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()) + " x" + s.m_41613_()).toList());

        // Box 0 still reads 2, so the request becomes 20300, far above the 200 left, and the
        // balance must not change.
        type(screen, 1, "3");
        press(screen, 4);
        assertEquals("[action bar] Not enough money in the vault.", told(player).get(told(player).size() - 1));
        assertEquals(200, account(player).storedMoney);
    }

    @Test
    void buyingRowsChargesAndNewRowsTakeItemsAtOnce() {
        player.m_150109_().m_6836_(0, stack("minecraft:gold_ingot", 10));
        player.m_150109_().m_6836_(1, stack("minecraft:paper", 3));
        BankScreens.BankScreen screen = openVault();
        // The row purchase costs 1000, exactly the ten ingots (10 × 100) given to the player.
        assertEquals(1000, BankData.getRowCost(4));
        press(screen, 5);
        assertEquals(4, account(player).unlockedRows);
        assertEquals(4, screen.m_6262_().unlockedRows);
        assertEquals(0, count("minecraft:gold_ingot"));
        // Menu slots 0 to 89 show the bank and player slots start at 90, with inventory slot 1 at
        // 90 + 27 + 1. The paper goes to menu slot 2 × 15 = 30, the first slot of bank row 2,
        // which is usable only after the purchase.
        Hands.click(player, 90 + 27 + 1, 0, ClickType.PICKUP);
        Hands.click(player, 2 * 15, 0, ClickType.PICKUP);
        assertEquals(3, account(player).m_8020_(30).m_41613_());
        assertEquals(3, screen.m_6262_().f_38839_.get(30).m_7993_().m_41613_());

        // With no coins left, a second purchase fails and the row count stays at 4.
        press(screen, 5);
        assertEquals("[action bar] Not enough money.", told(player).get(told(player).size() - 1));
        assertEquals(4, account(player).unlockedRows);
    }

    @Test
    void itemsMoveIntoUnlockedSlotsScrollAndAreStoredAfterClosing() {
        player.m_150109_().m_6836_(0, stack("minecraft:paper", 5));
        player.m_150109_().m_6836_(1, stack("minecraft:dirt", 7));
        BankScreens.BankScreen screen = openVault();
        // Inventory slot 0 (menu slot 117) holds the paper. Dropping it on menu slot 30, which
        // lies in row 2 while only rows 0 and 1 are unlocked, is refused and the 5 paper stay on
        // the cursor.
        Hands.click(player, 90 + 27, 0, ClickType.PICKUP);
        Hands.click(player, 30, 0, ClickType.PICKUP);
        assertEquals(5, player.f_36096_.m_142621_().m_41613_());
        // Slot 15 is the first slot of unlocked row 1, so the paper is stored there as account
        // slot 15.
        Hands.click(player, 15, 0, ClickType.PICKUP);
        // Shift-moving inventory slot 1 (menu slot 118) puts the dirt into the first free bank
        // slot, account slot 0.
        Hands.click(player, 90 + 28, 0, ClickType.QUICK_MOVE);
        assertEquals(5, account(player).m_8020_(15).m_41613_());
        assertEquals(7, account(player).m_8020_(0).m_41613_());
        assertEquals(7, screen.m_6262_().f_38839_.get(0).m_7993_().m_41613_());
        Hands.click(player, 0, 0, ClickType.QUICK_MOVE);
        assertEquals(7, count("minecraft:dirt"));
        // With only two rows unlocked everything fits on screen, so scrolling is refused.
        assertFalse(screen.m_6050_(0, 0, -1));

        screen.m_7379_();
        // Eight unlocked rows are more than the view shows, so reopening allows scrolling. Each
        // step down shifts the view by one row of 15 slots.
        account(player).unlockedRows = 8;
        screen = openVault();
        assertTrue(screen.m_6050_(0, 0, -1));
        assertEquals(1, menu().proxy.offsetRow);
        // At offset 1, menu slot 0 shows account slot 15, which holds the 5 paper stored earlier.
        assertEquals(5, screen.m_6262_().f_38839_.get(0).m_7993_().m_41613_());
        assertTrue(screen.m_6050_(0, 0, -1));
        assertEquals(2, menu().proxy.offsetRow);
        // The dirt shifted back to the player lies in menu slot 125, the last hotbar slot. Menu
        // slot 89 at offset 2 is account slot 89 + 2 × 15 = 119, and closing the screen must keep
        // it there.
        Hands.click(player, 90 + 35, 0, ClickType.PICKUP);
        Hands.click(player, 89, 0, ClickType.PICKUP);
        screen.m_7379_();
        assertNull(Client.screen());
        assertEquals(7, account(player).m_8020_(119).m_41613_());
        assertEquals(5, account(player).m_8020_(15).m_41613_());
        assertEquals(0, count("minecraft:dirt"));
    }

    @Test
    void balanceRowsAndItemsSurviveARestart() {
        Path world = player.f_8924_.m_129843_(LevelResource.f_78176_).getParent();
        player.m_150109_().m_6836_(0, stack("minecraft:gold_block", 1));
        player.m_150109_().m_6836_(1, stack("minecraft:paper", 4));
        BankScreens.BankScreen screen = openVault();
        // Buying a row and then depositing 3 ingots (box 1) leaves a balance of 300 and four
        // unlocked rows. The paper from inventory slot 1 is shift-moved into account slot 0 before
        // the server stops.
        press(screen, 5);
        type(screen, 1, "3");
        press(screen, 3);
        Hands.click(player, 90 + 27 + 1, 0, ClickType.QUICK_MOVE);
        screen.m_7379_();
        server.stop();

        // A new server is started on the same world folder, and Alice joins again, so the account
        // can only come from saved data.
        server = Server.start(world);
        player = server.join("Alice", 0);
        BankData.BankAccount acc = account(player);
        assertEquals(300, acc.storedMoney);
        assertEquals(4, acc.unlockedRows);
        assertEquals(item("minecraft:paper"), acc.m_8020_(0).m_41720_());
        assertEquals(4, acc.m_8020_(0).m_41613_());
    }
}

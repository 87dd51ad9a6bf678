/*
 * Drives the vendor feature through a running game and client: a vendor is spawned from its spawn
 * egg, configured by editing the saved data directly, and then used through the shop and admin
 * screens, clicked at coordinates measured from each screen's centred panel. The `server` and
 * `player` fields are shared by every helper, and `admin()` and `restart()` replace them. Because
 * of that, `data()` is fetched again on every call instead of being cached. Global `HAHConfig`
 * values changed by a test are put back in `finally`, because other tests read the same settings.
 */
package me.cryo.hearthandhoard.features.vendor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.client.models.SharedEntityModels;
import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.vendor.VendorEntities.CustomVendorEntity;
import me.cryo.hearthandhoard.features.vendor.client.VendorRenderer;
import me.cryo.hearthandhoard.features.vendor.client.VendorScreens;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Entities;
import standin.Hands;
import standin.Server;
import standin.Worlds;

class VendorTest extends GameTest {

    /**
     * Looks up the saved data on the current `server` each time, so after `restart()` it reads the
     * new server's copy; objects fetched before a restart belong to the stopped server.
     */
    VendorData.VendorSavedData data() { return VendorData.VendorSavedData.get(server); }

    /**
     * Puts a vendor spawn egg into the player's inventory, uses it on the top face of the block at
     * (2, GROUND - 1, 0), and returns the first vendor in the player's level; `orElseThrow` fails
     * the test if nothing spawned.
     */
    CustomVendorEntity spawn() {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(VendorFeature.VENDOR_SPAWN_EGG.get()));
        Hands.useOn(player, new BlockPos(2, Worlds.GROUND - 1, 0), Direction.UP);
        // `findFirst` relies on this being the only vendor in the level, which holds because each
        // test spawns at most one.
        return (CustomVendorEntity) Worlds.entities(player.m_9236_()).stream().filter(e -> e instanceof CustomVendorEntity).findFirst().orElseThrow();
    }

    /**
     * Appends the offers to the live config object held by the saved data, so the shop sees them
     * without any save step; the config is returned so callers can set further fields on it.
     */
    VendorData.VendorConfig config(CustomVendorEntity v, VendorData.TradeOffer... offers) {
        VendorData.VendorConfig c = data().getVendor(v.m_20148_());
        c.offers.addAll(List.of(offers));
        return c;
    }

    static void give(ServerPlayer p, int slot, ItemStack s) { p.m_150109_().m_6836_(slot, s); }

    /**
     * Sums stack sizes over every slot whose item is the same object as the item of `stack(id,
     * 1)`, so stacks split across several slots all count.
     */
    int count(String id) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (player.m_150109_().m_8020_(i).m_41720_() == stack(id, 1).m_41720_()) n += player.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    int balance() { return CurrencyIntegration.getBalance(player); }

    /**
     * The world folder is taken as the parent of the path returned for `LevelResource.f_78176_`;
     * the new server is started on that same folder, so only what was saved to disk carries over.
     */
    void restart() {
        Path world = server.m_129843_(LevelResource.f_78176_).getParent();
        server.stop();
        server = Server.start(world);
    }

    boolean anyVendor() { return Worlds.entities(server.m_129783_()).stream().anyMatch(e -> e instanceof CustomVendorEntity); }

    <T extends AbstractContainerScreen<?>> T open(CustomVendorEntity v, Class<T> type) {
        // `type.cast` throws if a different screen opened, but passes null through, so a screen
        // that never opened shows up later as a NullPointerException.
        Hands.interact(player, v);
        return type.cast(Client.screen());
    }

    // clicks at (dx, dy) from the screen's top-left corner
    static void click(AbstractContainerScreen<?> s, int w, int h, int dx, int dy, int button) {
        s.m_6375_((s.f_96543_ - w) / 2 + dx + 0.5, (s.f_96544_ - h) / 2 + dy + 0.5, button);
    }

    /**
     * The shop panel is 300 by 256 and any mouse button can be passed; the admin panel is 320 by
     * 256 and is always clicked with button 0.
     */
    static void shop(VendorScreens.VendorPlayerScreen s, int dx, int dy, int button) { click(s, 300, 256, dx, dy, button); }

    static void admin(VendorScreens.VendorAdminScreen s, int dx, int dy) { click(s, 320, 256, dx, dy, 0); }

    /**
     * Clicks the field at (dx, dy) to focus it, sends key code 259 forty times, then feeds the
     * text one character at a time.
     */
    static void type(VendorScreens.VendorAdminScreen s, int dx, int dy, String text) {
        admin(s, dx, dy);
        for (int i = 0; i < 40; i++) s.m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) s.m_5534_(c, 0);
    }

    // clicks the player's inventory slot (index in Inventory) on the open vendor screen
    static void invSlot(AbstractContainerScreen<?> s, int w, int index, int button) {
        // Finds the menu slot backed by the player's `Inventory` whose index matches, so tests
        // name inventory positions and not screen layout. `orElseThrow` fails if the menu has no
        // such slot.
        Slot slot = s.m_6262_().f_38839_.stream().filter(x -> x.f_40218_ instanceof net.minecraft.world.entity.player.Inventory && x.m_150661_() == index).findFirst().orElseThrow();
        // The +8 aims at the middle of the slot's 16-pixel square, measured from its top-left
        // corner; the panel height of 256 is the same for both screens, and only the width w
        // differs.
        click(s, w, 256, slot.f_40220_ + 8, slot.f_40221_ + 8, button);
    }

    @Test
    void vendorEntityKeepsItsLookInNbtAndRendersIt() {
        CustomVendorEntity v = spawn();
        // The egg is used on the block below ground level from above, so the vendor stands one
        // block higher, at GROUND.
        assertEquals(new BlockPos(2, Worlds.GROUND, 0), v.m_20183_());
        v.m_20088_().m_135381_(CustomVendorEntity.DATA_VOICE_PRESET, "orc");
        v.m_20088_().m_135381_(CustomVendorEntity.DATA_MODEL, "villager");
        CompoundTag tag = Entities.save(v);
        assertEquals("hearthandhoard:custom_vendor", tag.m_128461_("id"));
        assertEquals(v.m_20148_(), tag.m_128342_("VendorId"));
        CustomVendorEntity copy = (CustomVendorEntity) Entities.create(tag, player.m_9236_());
        assertEquals("orc", copy.m_20088_().m_135370_(CustomVendorEntity.DATA_VOICE_PRESET));
        // After the NBT round trip, the copy's `oldVendorId` carries the UUID stored under
        // VendorId, which links it back to its saved config.
        assertEquals(v.m_20148_(), copy.oldVendorId);

        VendorRenderer r = (VendorRenderer) Client.renderer(VendorFeature.VENDOR.get());
        // The model is checked only after a render call, because `m_7200_` is read after `m_7392_`
        // with the model value that was set.
        r.m_7392_(copy, 0, 0, new com.mojang.blaze3d.vertex.PoseStack(), t -> null, 0);
        assertInstanceOf(SharedEntityModels.CustomVillagerModel.class, r.m_7200_());
        assertEquals(new ResourceLocation("minecraft", "textures/entity/villager/villager.png"), r.m_5478_(copy));
        copy.m_20088_().m_135381_(CustomVendorEntity.DATA_MODEL, "zombie");
        r.m_7392_(copy, 0, 0, new com.mojang.blaze3d.vertex.PoseStack(), t -> null, 0);
        assertInstanceOf(HumanoidModel.class, r.m_7200_());
        copy.m_20088_().m_135381_(CustomVendorEntity.DATA_SKIN_URL, "https://imgur.com/abc");
        // The expected texture shows the page link being turned into the direct image URL with a
        // .png suffix; the resource name is skins/ followed by the SHA-1 hex of that URL.
        assertEquals(new ResourceLocation("hearthandhoard", "skins/" + DigestUtils.sha1Hex("https://i.imgur.com/abc.png")), r.m_5478_(copy));
    }

    @Test
    void rightClickOpensTheShopWithItsOffersUnlessDisabled() {
        CustomVendorEntity v = spawn();
        // A stock of -1 marks an unlimited offer; the offer-restock test shows such a stock
        // staying at -1. Setting `voicePreset` on the config is enough for the entity's voice data
        // to follow once the shop opens.
        config(v, new VendorData.TradeOffer(stack("apple", 1), 5, -1, -1)).voicePreset = "dwarf";
        var s = open(v, VendorScreens.VendorPlayerScreen.class);
        assertEquals(v.m_20148_(), s.m_6262_().vendorId);
        assertEquals("dwarf", s.m_6262_().voicePreset);
        assertEquals(1, s.config.offers.size());
        assertEquals("dwarf", v.m_20088_().m_135370_(CustomVendorEntity.DATA_VOICE_PRESET));
        s.m_7379_();
        HAHConfig.ENABLE_VENDOR_FEATURE.set(false);
        try {
            Hands.interact(player, v);
            assertNull(Client.screen());
            // With the feature off, no menu is opened, so the player's two menu fields still refer
            // to the same object.
            assertSame(player.f_36095_, player.f_36096_);
            assertEquals("[action bar] Vendors are disabled.", Server.told(player).get(Server.told(player).size() - 1).toString());
        } finally {
            HAHConfig.ENABLE_VENDOR_FEATURE.set(true);
        }
    }

    @Test
    void buyingChargesLowersStockAndNeedsFunds() {
        CustomVendorEntity v = spawn();
        // The arguments read as price 150, maximum stock 2 and current stock 2; the restock test
        // confirms this order.
        VendorData.TradeOffer offer = new VendorData.TradeOffer(stack("apple", 2), 150, 2, 2);
        config(v, offer);
        give(player, 1, stack("gold_ingot", 1));
        give(player, 2, stack("gold_nugget", 60));
        var s = open(v, VendorScreens.VendorPlayerScreen.class);
        shop(s, 15, 15, 0);
        assertEquals(1, offer.currentStock);
        // Going by these balances, an ingot counts 100 and a nugget 1, so the player starts with
        // 100 + 60 = 160 and pays 150, leaving 10.
        assertEquals(10, balance());
        assertEquals(2, count("apple"));
        // With 10 left, the second buy fails on funds, so the stock stays at 1 and the "Not enough
        // money." message is sent.
        shop(s, 15, 15, 0);
        assertEquals(1, offer.currentStock);
        assertTrue(Server.told(player).stream().anyMatch(t -> t.toString().equals("[action bar] Not enough money.")));
        offer.currentStock = 0;
        give(player, 3, stack("gold_block", 1));
        // With the stock at 0 nothing is charged, so the gold block (10000) lands on top of the 10
        // left: 10010.
        shop(s, 15, 15, 0);
        assertEquals(10010, balance());
    }

    @Test
    void sellingPaysTheSellSlotOrTheRightClickedSlot() {
        CustomVendorEntity v = spawn();
        give(player, 0, stack("bread", 1));
        give(player, 1, stack("apple", 3));
        give(player, 2, stack("emerald", 1));
        int bread = CurrencyIntegration.calculateItemValue(stack("bread", 1)), apples = CurrencyIntegration.calculateItemValue(stack("apple", 3));
        // The expected payouts are the full item value halved with integer division, for example a
        // value of 5 pays 2.
        HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER.set(0.5);
        try {
            var s = open(v, VendorScreens.VendorPlayerScreen.class);
            invSlot(s, 300, 0, 0);
            // The sequence is: left-click inventory slot 0 to pick up the bread, then right-click
            // (button 1) the sell slot at (260, 153) to place it.
            shop(s, 252 + 8, 145 + 8, 1);
            assertEquals("bread", ForgeRegistries.ITEMS.getKey(s.m_6262_().sellInv.m_8020_(0).m_41720_()).m_135815_());
            shop(s, 252 + 8, 145 + 8, 0);
            // The sell slot is only checked after one server tick.
            server.tick(1);
            assertTrue(s.m_6262_().sellInv.m_8020_(0).m_41619_());
            assertEquals(bread / 2, balance());
            // Right-clicking an inventory slot sells the whole stack of 3 apples directly, without
            // the sell slot; each sale adds a buyback entry, so two are expected.
            invSlot(s, 300, 1, 1);
            assertTrue(player.m_150109_().m_8020_(1).m_41619_());
            assertEquals(bread / 2 + apples / 2, balance());
            assertEquals(2, data().getBuybacks(player.m_20148_()).size());
            invSlot(s, 300, 2, 1);
            // The emerald is refused: the stack keeps its count of 1 and the refusal message is
            // the last one sent.
            assertEquals(1, player.m_150109_().m_8020_(2).m_41613_());
            assertEquals("[action bar] This item cannot be sold.", Server.told(player).get(Server.told(player).size() - 1).toString());
        } finally {
            HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER.set(1.0);
        }
    }

    @Test
    void buybackTabBuysASoldItemBack() {
        CustomVendorEntity v = spawn();
        data().addBuyback(player.m_20148_(), stack("bread", 2));
        // The cost is the value of the 2-bread stack doubled and then truncated to int, matching
        // the multiplier set just below.
        int cost = (int) (CurrencyIntegration.calculateItemValue(stack("bread", 2)) * 2.0);
        give(player, 5, stack("gold_block", 1));
        HAHConfig.VENDOR_BUYBACK_PRICE_MULTIPLIER.set(2.0);
        try {
            var s = open(v, VendorScreens.VendorPlayerScreen.class);
            // The buyback tab lies above the panel's top edge, hence the negative dy.
            shop(s, 120, -10, 0);
            assertEquals(1, s.buybacks.size());
            shop(s, 15, 15, 0);
            assertEquals(10000 - cost, balance());
            assertTrue(data().getBuybacks(player.m_20148_()).isEmpty());
            assertEquals(2, count("bread"));
        } finally {
            HAHConfig.VENDOR_BUYBACK_PRICE_MULTIPLIER.set(1.0);
        }
    }

    @Test
    void repairAllAndRepairOne() {
        CustomVendorEntity v = spawn();
        ItemStack pick = stack("stone_pickaxe", 1), axe = stack("stone_axe", 1);
        pick.m_41721_(65);
        axe.m_41721_(100);
        // The costs are computed from the stacks before they are given, so they reflect the values
        // 65 and 100 set through `m_41721_`.
        int cost = CurrencyIntegration.calculateRepairCost(pick) + CurrencyIntegration.calculateRepairCost(axe);
        give(player, 1, pick);
        give(player, 2, axe);
        give(player, 3, stack("gold_ingot", 1));
        var s = open(v, VendorScreens.VendorPlayerScreen.class);
        // The button at (45, 153) acts on both tools at once and takes their summed cost from the
        // ingot's 100.
        shop(s, 45, 153, 0);
        assertEquals(0, player.m_150109_().m_8020_(1).m_41773_());
        assertEquals(0, player.m_150109_().m_8020_(2).m_41773_());
        assertEquals(100 - cost, balance());
        player.m_150109_().m_8020_(2).m_41721_(100);
        int one = CurrencyIntegration.calculateRepairCost(player.m_150109_().m_8020_(2));
        // The button at (20, 153) arms a single-item mode; the following click on inventory slot 2
        // then picks which item it applies to.
        shop(s, 20, 153, 0);
        invSlot(s, 300, 2, 0);
        assertEquals(0, player.m_150109_().m_8020_(2).m_41773_());
        assertEquals(100 - cost - one, balance());
        data().getVendor(v.m_20148_()).canRepair = false;
        player.m_150109_().m_8020_(1).m_41721_(65);
        // Once `canRepair` is false the same button changes nothing, so the pickaxe keeps its 65.
        shop(s, 45, 153, 0);
        assertEquals(65, player.m_150109_().m_8020_(1).m_41773_());
    }

    @Test
    void closingReturnsTheSellSlotItem() {
        CustomVendorEntity v = spawn();
        give(player, 4, stack("apple", 1));
        var s = open(v, VendorScreens.VendorPlayerScreen.class);
        invSlot(s, 300, 4, 0);
        shop(s, 252 + 8, 145 + 8, 1);
        assertTrue(player.m_150109_().m_8020_(4).m_41619_());
        // Key code 256 closes the screen; the apple left in the sell slot comes back to the
        // inventory, though not necessarily into slot 4, which is why `count` is used.
        s.m_7933_(256, 0, 0);
        assertNull(Client.screen());
        assertEquals(1, count("apple"));
    }

    /**
     * Replaces the test player with a newly joined "Admin" player, passing 2 to `server.join`;
     * every later helper acts on this player, and the tests that call it then open
     * `VendorAdminScreen`.
     */
    ServerPlayer admin() {
        server.leave(player);
        player = server.join("Admin", 2);
        player.m_150110_().f_35937_ = true;
        player.m_20260_(true);
        return player;
    }

    @Test
    void adminEditorSavesAddsRemovesAndDeletesForGood() {
        admin();
        CustomVendorEntity v = spawn();
        UUID id = v.m_20148_();
        give(player, 6, stack("bread", 3));
        var s = open(v, VendorScreens.VendorAdminScreen.class);
        // The name and skin-URL fields are filled first; the clicks at (20, 65) and (100, 65) then
        // move the voice to "dwarf" and the model to "zombie", (12, 116) turns `canRepair` off,
        // and after (140, 15) both the config and the entity show the edits.
        type(s, 20, 18, "Bob");
        type(s, 20, 44, "https://x/s.png");
        admin(s, 20, 65);
        admin(s, 100, 65);
        admin(s, 12, 116);
        admin(s, 140, 15);
        VendorData.VendorConfig c = data().getVendor(id);
        assertEquals("Bob", c.name);
        assertEquals("dwarf", c.voicePreset);
        assertEquals("zombie", c.model);
        assertFalse(c.canRepair);
        assertEquals("Bob", v.m_5446_().getString());
        assertEquals("zombie", v.m_20088_().m_135370_(CustomVendorEntity.DATA_MODEL));
        assertEquals("https://x/s.png", v.m_20088_().m_135370_(CustomVendorEntity.DATA_SKIN_URL));

        invSlot(s, 320, 6, 0);
        admin(s, 14, 96);
        // The three price fields combine as 1 * 10000 + 2 * 100 + 3 = 10203, the same weights as
        // gold block, ingot and nugget. The fourth field sets the stock to 7, and the offer takes
        // the count of 3 from the bread stack that was placed.
        type(s, 35, 95, "1");
        type(s, 57, 95, "2");
        type(s, 79, 95, "3");
        type(s, 100, 95, "7");
        admin(s, 130, 95);
        assertEquals(1, c.offers.size());
        assertEquals(10203, c.offers.get(0).price);
        assertEquals(7, c.offers.get(0).currentStock);
        assertEquals(3, c.offers.get(0).stack.m_41613_());
        admin(s, 300, 25);
        assertTrue(c.offers.isEmpty());

        // Deleting removes the entity and its config and closes the screen; after the restart no
        // vendor comes back from the saved world.
        admin(s, 140, 42);
        assertTrue(Entities.isRemoved(v));
        assertFalse(data().vendors.containsKey(id));
        assertNull(Client.screen());
        restart();
        assertFalse(anyVendor());
    }

    @Test
    void presetsExportImportAndDelete() throws Exception {
        admin();
        CustomVendorEntity v = spawn();
        // The presets file is written into the shared config folder, so `finally` deletes it and
        // reloads presets, and later tests start from the built-in ones.
        Path file = FMLPaths.CONFIGDIR.get().resolve("hearthandhoard_vendor_presets.json");
        try {
            var s = open(v, VendorScreens.VendorAdminScreen.class);
            data().getVendor(v.m_20148_()).name = "Shopkeep";
            type(s, 100, 130, "mine");
            admin(s, 160, 130);
            assertEquals("Shopkeep", data().exportedPresets.get("mine").m_128461_("Name"));
            admin(s, 50, 155);
            assertEquals(List.of("mine", "human", "villager"), s.exportNames);
            // The rows appear to start at y 35 and sit 18 apart, so 35 + 2 * 18 + 5 = 76 hits the
            // third name, "villager", which is then applied to the vendor.
            admin(s, 240, 35 + 2 * 18 + 5);
            VendorData.VendorConfig c = data().getVendor(v.m_20148_());
            assertEquals("Villager", c.name);
            assertEquals("villager", c.model);
            assertEquals(2, c.offers.size());
            assertEquals(32, c.offers.get(0).currentStock);
            assertEquals("villager", v.m_20088_().m_135370_(CustomVendorEntity.DATA_MODEL));
            admin(s, 50, 155);
            // The first click removes "mine" from the first row; the second click then removes
            // "human", which has moved up into the first row, leaving only "villager" in the list
            // and in the JSON file.
            admin(s, 280, 35 + 5);
            assertFalse(data().exportedPresets.containsKey("mine"));
            admin(s, 280, 35 + 5);
            assertEquals(List.of("villager"), s.exportNames);
            assertEquals(java.util.Set.of("villager"), com.google.gson.JsonParser.parseString(Files.readString(file)).getAsJsonObject().keySet());
        } finally {
            Files.deleteIfExists(file);
            PresetManager.loadPresets();
        }
    }

    @Test
    void offersRestockOnceADayAlsoAcrossARestart() {
        CustomVendorEntity v = spawn();
        VendorData.TradeOffer limited = new VendorData.TradeOffer(stack("apple", 1), 1, 5, 1), unlimited = new VendorData.TradeOffer(stack("bread", 1), 1, -1, -1);
        config(v, limited, unlimited);
        // After 23990 ticks the stock is still 1, and after 20 more it has risen to its maximum of
        // 5. This pins the restock point between those two tick counts, while the unlimited offer
        // stays at -1.
        server.tick(23990);
        assertEquals(1, limited.currentStock);
        server.tick(20);
        assertEquals(5, limited.currentStock);
        assertEquals(-1, unlimited.currentStock);
        limited.currentStock = 2;
        data().m_77762_();
        restart();
        server.tick(24000);
        // The stock of 2 set before the restart still restocks to 5 within 24000 ticks on the new
        // server.
        assertEquals(5, data().vendors.get(v.m_20148_()).offers.get(0).currentStock);
    }

    @Test
    void vendorsBuybacksAndExportsSurviveARestart() {
        CustomVendorEntity v = spawn();
        UUID id = v.m_20148_();
        VendorData.VendorConfig c = config(v, new VendorData.TradeOffer(stack("apple", 2), 40, 5, 3));
        c.name = "Gus";
        v.m_20088_().m_135381_(CustomVendorEntity.DATA_MODEL, "goblin");
        data().addBuyback(player.m_20148_(), stack("bread", 1));
        data().exportedPresets.put("gus", c.toNBT());
        data().m_77762_();
        restart();
        VendorData.VendorConfig back = data().vendors.get(id);
        assertEquals("Gus", back.name);
        assertEquals(3, back.offers.get(0).currentStock);
        assertEquals(1, data().getBuybacks(player.m_20148_()).size());
        assertTrue(data().exportedPresets.containsKey("gus"));
        // The reloaded entity is looked up again, because the one spawned earlier belongs to the
        // stopped server.
        Entity e = Worlds.entities(server.m_129783_()).stream().filter(x -> x instanceof CustomVendorEntity).findFirst().orElseThrow();
        assertEquals("goblin", e.m_20088_().m_135370_(CustomVendorEntity.DATA_MODEL));
        assertEquals(id, ((CustomVendorEntity) e).oldVendorId);
    }
}

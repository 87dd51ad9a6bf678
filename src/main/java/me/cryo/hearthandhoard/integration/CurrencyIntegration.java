/*
 * Tracks player money across two stores: coin items in the inventory and, when a Numismatic
 * Overhaul purse API can be bound by reflection, a purse balance. Coin items are resolved once,
 * from the item registry or from HAHConfig fallback ids, and are worth 1, 100 and 10000 for
 * bronze, silver and gold. getBalance, charge and addMoney combine the two stores, and charge
 * draws on the purse first, then clears inventory coins and pays back change. Two JSON files in
 * the config directory supply a sale blacklist and fixed resale prices, loaded lazily for
 * isBlacklisted and calculateItemValue.
 */
package me.cryo.hearthandhoard.integration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class CurrencyIntegration {

    /**
     * Filled in by resolveItems; any of the three may stay null when neither the registry scan nor
     * the configured fallback id yields an item.
     */
    public static Item GOLD_ITEM = null;
    public static Item SILVER_ITEM = null;
    public static Item BRONZE_ITEM = null;
    /**
     * Set at the start of resolveItems, so the registry scan runs once even if it finds nothing.
     */
    private static boolean itemsResolved = false;

    private static boolean reflectionInitialized = false;
    /**
     * True only after initReflection bound a complete method set for one purse API; isForgeFork
     * and isFabricOriginal then choose which set getPurseBalance and modifyPurse call.
     */
    public static boolean isPurseActive = false;

    private static boolean isForgeFork = false;
    private static boolean isFabricOriginal = false;

    private static Method forgeGetHolderMethod;
    private static Method forgeGetValueMethod;
    private static Method forgeModifyMethod;

    /**
     * Value of the original mod's static CURRENCY field; its one-argument get method is invoked
     * with the player to reach that player's currency component.
     */
    private static Object originalCurrencyKey;
    private static Method originalGetComponentMethod;
    private static Method originalGetValueMethod;
    private static Method originalModifyMethod;

    /**
     * Lets the balance and charge loops recognise coin items other than the three resolved ones,
     * valuing each stack through itemGetValueMethod.
     */
    private static Class<?> currencyItemClass;
    private static Method itemGetValueMethod;

    public static final List<String> BLACKLIST = new ArrayList<>();
    public static final Map<String, Integer> CUSTOM_RESALE_PRICES = new HashMap<>();

    private static boolean configsLoaded = false;

    /**
     * Runs at most once, because the flag is set before any file work. Missing files are first
     * written with defaults, then both files are read. An exception is printed, and the list or
     * map keeps whatever was added before it.
     */
    public static void loadConfigs() {
        if (configsLoaded) return;
        configsLoaded = true;

        // Load Blacklist
        File blacklistFile = new File(FMLPaths.CONFIGDIR.get().toFile(), "sales_blacklist.json");
        if (!blacklistFile.exists()) {
            try (FileWriter writer = new FileWriter(blacklistFile)) {
                writer.write("[\n  \"numismatic-overhaul\",\n  \"minecraft:emerald\",\n  \"minecraft:gold_ingot\",\n  \"minecraft:gold_nugget\",\n  \"minecraft:gold_block\"\n]");
            } catch (Exception e) { e.printStackTrace(); }
        }
        // If the default file could not be written, opening it fails here and the blacklist stays
        // empty.
        try (FileReader reader = new FileReader(blacklistFile)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            BLACKLIST.clear();
            for (JsonElement el : array) {
                BLACKLIST.add(el.getAsString().toLowerCase(Locale.ROOT));
            }
        } catch (Exception e) { e.printStackTrace(); }

        // Load Prices
        File pricesFile = new File(FMLPaths.CONFIGDIR.get().toFile(), "hearthandhoard_resale_prices.json");
        if (!pricesFile.exists()) {
            try (FileWriter writer = new FileWriter(pricesFile)) {
                writer.write("{\n  \"minecraft:dirt\": 1,\n  \"minecraft:cobblestone\": 2\n}");
            } catch (Exception e) { e.printStackTrace(); }
        }
        try (FileReader reader = new FileReader(pricesFile)) {
            JsonObject prices = JsonParser.parseReader(reader).getAsJsonObject();
            CUSTOM_RESALE_PRICES.clear();
            for (Map.Entry<String, JsonElement> entry : prices.entrySet()) {
                // Keys are lowercased so the lookup in calculateItemValue, which also lowercases,
                // matches regardless of case in the file.
                CUSTOM_RESALE_PRICES.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().getAsInt());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * An entry matches either a full id or a whole namespace, so "numismatic-overhaul" blocks
     * every item in that namespace, while "minecraft:emerald" blocks only that item. Items with no
     * registry key are never blacklisted.
     */
    public static boolean isBlacklisted(ItemStack stack) {
        if (!configsLoaded) loadConfigs();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;
        String strId = id.toString().toLowerCase(Locale.ROOT);
        String namespace = id.m_135827_().toLowerCase(Locale.ROOT);
        for (String entry : BLACKLIST) {
            if (strId.equals(entry) || namespace.equals(entry)) return true;
        }
        return false;
    }

    public static void resolveItems() {
        if (itemsResolved) return;
        itemsResolved = true;
        loadConfigs();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Any namespace containing "numismatic" and any path containing a coin name match, and
            // later matches overwrite earlier ones, so the last matching registry entry wins.
            if (id != null && id.m_135827_().toLowerCase(Locale.ROOT).contains("numismatic")) {
                String path = id.m_135815_().toLowerCase(Locale.ROOT);
                if (path.contains("gold_coin")) GOLD_ITEM = item;
                else if (path.contains("silver_coin")) SILVER_ITEM = item;
                else if (path.contains("bronze_coin")) BRONZE_ITEM = item;
            }
        }
        // Only bronze is checked: when it is missing, all three are replaced by the HAHConfig ids,
        // overwriting any gold or silver found above.
        if (BRONZE_ITEM == null) {
            GOLD_ITEM = ForgeRegistries.ITEMS.getValue(new ResourceLocation(HAHConfig.FALLBACK_COIN_GOLD.get()));
            SILVER_ITEM = ForgeRegistries.ITEMS.getValue(new ResourceLocation(HAHConfig.FALLBACK_COIN_SILVER.get()));
            BRONZE_ITEM = ForgeRegistries.ITEMS.getValue(new ResourceLocation(HAHConfig.FALLBACK_COIN_BRONZE.get()));
        }
    }

    /**
     * Binds the purse and coin-value methods once; the flag is set first, so a failed lookup is
     * not retried on later calls.
     */
    private static void initReflection() {
        if (reflectionInitialized) return;
        reflectionInitialized = true;
        resolveItems();

        ClassLoader cl = CurrencyIntegration.class.getClassLoader();
        // Prefer the loader of the mod's coin item class so the mod's classes can be found by
        // name.
        if (GOLD_ITEM != null) cl = GOLD_ITEM.getClass().getClassLoader();

        // Try the Forge port's capability API first, then the original component API
        try {
            Class<?> attacherClass = Class.forName("tallestred.numismaticoverhaul.cap.CurrencyHolderAttacher", true, cl);
            Class<?> holderClass = Class.forName("tallestred.numismaticoverhaul.cap.CurrencyHolder", true, cl);
            
            forgeGetHolderMethod = attacherClass.getMethod("getExampleHolderUnwrap", Entity.class);
            forgeGetValueMethod = holderClass.getMethod("getValue");
            forgeModifyMethod = holderClass.getMethod("modify", long.class);
            
            isForgeFork = true;
            isPurseActive = true;
        } catch (Throwable ignored) {
            try {
                Class<?> modComponentsClass = Class.forName("com.glisco.numismaticoverhaul.ModComponents", true, cl);
                originalCurrencyKey = modComponentsClass.getField("CURRENCY").get(null);

                // Found by name and parameter count rather than getMethod, since the parameter
                // type is not referenced here; the first match is taken.
                for (Method m : originalCurrencyKey.getClass().getMethods()) {
                    if (m.getName().equals("get") && m.getParameterCount() == 1) {
                        originalGetComponentMethod = m;
                        originalGetComponentMethod.setAccessible(true);
                        break;
                    }
                }

                Class<?> currencyComponentClass = Class.forName("com.glisco.numismaticoverhaul.currency.CurrencyComponent", true, cl);
                originalGetValueMethod = currencyComponentClass.getMethod("getValue");
                originalModifyMethod = currencyComponentClass.getMethod("modify", long.class);

                // The purse is marked active only when all three methods exist; otherwise
                // isPurseActive stays false.
                if (originalGetComponentMethod != null && originalGetValueMethod != null && originalModifyMethod != null) {
                    isFabricOriginal = true;
                    isPurseActive = true;
                }
            } catch (Throwable inner) {
                isPurseActive = false;
            }
        }

        // Coin-value lookup is separate from the purse lookup, so coin items can be counted even
        // when no purse API was bound.
        try {
            currencyItemClass = Class.forName("tallestred.numismaticoverhaul.item.CurrencyItem", true, cl);
            itemGetValueMethod = currencyItemClass.getMethod("getValue", ItemStack.class);
        } catch (Throwable ignored) {
            try {
                currencyItemClass = Class.forName("com.glisco.numismaticoverhaul.item.CurrencyItem", true, cl);
                itemGetValueMethod = currencyItemClass.getMethod("getValue", ItemStack.class);
            } catch (Throwable ignored2) {}
        }
    }

    /**
     * Returns 0 when no purse API is active, when the holder or component is null, or when any
     * reflective call throws.
     */
    public static long getPurseBalance(Player player) {
        initReflection();
        if (!isPurseActive) return 0L;
        try {
            if (isForgeFork) {
                Object holder = forgeGetHolderMethod.invoke(null, player);
                if (holder != null) return (long) forgeGetValueMethod.invoke(holder);
                return 0L;
            } else if (isFabricOriginal) {
                Object component = originalGetComponentMethod.invoke(originalCurrencyKey, player);
                if (component == null) return 0L;
                return (long) originalGetValueMethod.invoke(component);
            }
        } catch (Throwable ignored) {}
        return 0L;
    }

    /**
     * A negative amount withdraws. Returns true only when the modify call completed; false covers
     * an inactive API, a null holder and any exception.
     */
    public static boolean modifyPurse(Player player, long amount) {
        initReflection();
        if (!isPurseActive) return false;
        try {
            if (isForgeFork) {
                Object holder = forgeGetHolderMethod.invoke(null, player);
                if (holder != null) {
                    forgeModifyMethod.invoke(holder, amount);
                    return true;
                }
                return false;
            } else if (isFabricOriginal) {
                Object component = originalGetComponentMethod.invoke(originalCurrencyKey, player);
                if (component == null) return false;
                originalModifyMethod.invoke(component, amount);
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Sums the whole inventory in bronze units, for example 3 gold, 5 silver and 7 bronze give
     * 30507. Other currency items add whatever their getValue returns for the stack, and a failing
     * call adds nothing.
     */
    public static int getPhysicalBalance(Player player) {
        resolveItems();
        initReflection();
        int wealth = 0;

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_()) {
                Item item = s.m_41720_();
                
                if (BRONZE_ITEM != null && item == BRONZE_ITEM) {
                    wealth += s.m_41613_();
                } else if (SILVER_ITEM != null && item == SILVER_ITEM) {
                    wealth += s.m_41613_() * 100;
                } else if (GOLD_ITEM != null && item == GOLD_ITEM) {
                    wealth += s.m_41613_() * 10000;
                } else if (currencyItemClass != null && itemGetValueMethod != null && currencyItemClass.isInstance(item)) {
                    try {
                        wealth += (long) itemGetValueMethod.invoke(item, s);
                    } catch (Throwable ignored) {}
                }
            }
        }
        return wealth;
    }

    /**
     * The purse balance is cast to int before adding.
     */
    public static int getBalance(Player player) {
        return getPhysicalBalance(player) + (int) getPurseBalance(player);
    }

    /**
     * Returns true without touching anything when amount is 0 or less, or when no bronze coin item
     * was resolved. Example: amount 500, purse 200, coins worth 1000; the purse is reduced by 200,
     * leaving 300 to take from coins.
     */
    public static boolean charge(Player player, int amount) {
        if (amount <= 0) return true;
        resolveItems();
        if (BRONZE_ITEM == null) return true;

        long purseBalance = getPurseBalance(player);
        int physicalBalance = getPhysicalBalance(player);

        // Refuses before changing anything when the two stores together fall short.
        if (purseBalance + physicalBalance < amount) return false;

        // When the purse alone covers the cost, inventory coins are left untouched.
        if (purseBalance >= amount) {
            return modifyPurse(player, -amount);
        }

        int remainingToCharge = amount - (int) purseBalance;

        if (purseBalance > 0) {
            // Emptying the purse comes before clearing coins, so a failed purse call returns false
            // with the inventory unchanged.
            if (!modifyPurse(player, -purseBalance)) return false;
        }

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_()) {
                Item item = s.m_41720_();
                boolean isCurrency = false;
                
                if (BRONZE_ITEM != null && item == BRONZE_ITEM) isCurrency = true;
                else if (SILVER_ITEM != null && item == SILVER_ITEM) isCurrency = true;
                else if (GOLD_ITEM != null && item == GOLD_ITEM) isCurrency = true;
                else if (currencyItemClass != null && itemGetValueMethod != null && currencyItemClass.isInstance(item)) isCurrency = true;

                if (isCurrency) {
                    // Every currency stack is emptied, not only enough to cover the rest; the
                    // surplus is handed back as change below.
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }

        // Continuing the example: 1000 − 300 = 700 in change, which givePhysicalCoins pays out as
        // 7 silver.
        int change = physicalBalance - remainingToCharge;
        givePhysicalCoins(player, change);
        return true;
    }

    /**
     * Example: a 42-character message with 3 items costs 30 + 8 + 150 = 188; the 1000 cap is
     * reached at 20 items or fewer with a long message.
     */
    public static int getCost(String msg, int itemsCount, boolean global) {
        return Math.min(30 + (msg.length() / 5) + (itemsCount * 50), 1000);
    }

    public static void addMoney(Player player, int amount) {
        if (amount <= 0) return;
        // initReflection sets isPurseActive, so the check below reflects a completed lookup.
        initReflection();

        // Coins are given whenever the purse cannot take the amount, so no credit is lost.
        if (!isPurseActive || !modifyPurse(player, amount)) {
            givePhysicalCoins(player, amount);
        }
    }

    /**
     * Pays out the fewest coins, largest denomination first. For 12345 that is 1 gold, 23 silver
     * and 45 bronze. When gold or silver is unresolved, its share passes down to the next
     * denomination.
     */
    private static void givePhysicalCoins(Player player, int amount) {
        if (amount <= 0) return;
        resolveItems();

        int refund = amount;

        if (GOLD_ITEM != null) {
            giveStacks(player, GOLD_ITEM, refund / 10000);
            refund %= 10000;
        }

        if (SILVER_ITEM != null) {
            giveStacks(player, SILVER_ITEM, refund / 100);
            refund %= 100;
        }

        if (BRONZE_ITEM != null) {
            giveStacks(player, BRONZE_ITEM, refund);
        }
    }

    /**
     * Splits the count into stacks of at most 64, so 130 gives stacks of 64, 64 and 2. A stack
     * that m_36054_ rejects is passed to m_36176_ instead.
     */
    private static void giveStacks(Player p, Item item, int count) {
        while (count > 0) {
            int stackSize = Math.min(count, 64);
            ItemStack s = new ItemStack(item, stackSize);
            if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
            count -= stackSize;
        }
    }

    /**
     * A custom resale price, if present, replaces every rule below and is multiplied by
     * m_41613_(). Otherwise the value is built from a base, additions, a rarity multiplier and a
     * health factor, then multiplied by m_41613_() with a floor of 1.
     */
    public static int calculateItemValue(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (!configsLoaded) loadConfigs();

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && CUSTOM_RESALE_PRICES.containsKey(id.toString().toLowerCase(Locale.ROOT))) {
            return CUSTOM_RESALE_PRICES.get(id.toString().toLowerCase(Locale.ROOT)) * stack.m_41613_();
        }

        long value = 1;
        Item item = stack.m_41720_();

        // Base value is 50 when maxStack is 1, 5 when it is at most 16, and 1 otherwise.
        int maxStack = stack.m_41741_();
        if (maxStack == 1) value = 50;
        else if (maxStack <= 16) value = 5;

        if (stack.m_41763_()) {
            value += (stack.m_41776_() / 10);
        }

        if (stack.m_41793_()) {
            value += (stack.m_41785_().size() * 100);
        }

        if (item.m_41472_() && item.m_41473_() != null) {
            value += item.m_41473_().m_38744_() * 5;
        }

        // Rarity ordinals 1, 2 and 3 multiply by 2, 5 and 10; ordinal 0 leaves the value
        // unchanged. The BlockItem bonus is added after this multiplier, so it is never scaled by
        // rarity.
        int rarity = stack.m_41791_().ordinal();
        if (rarity == 1) value *= 2;
        else if (rarity == 2) value *= 5;
        else if (rarity == 3) value *= 10;

        if (item instanceof BlockItem) {
            value += 2;
        }

        // Scales by the remaining fraction. With value 50, m_41773_ 25 and m_41776_ 100, health is
        // 0.75 and the value becomes 37, truncated on conversion back to long.
        if (stack.m_41763_() && stack.m_41773_() > 0) {
            float health = 1.0f - ((float) stack.m_41773_() / (float) stack.m_41776_());
            value *= health;
        }

        value *= stack.m_41613_();

        return (int) Math.max(1, value);
    }

    /**
     * Half the undamaged value of a single item, times the missing fraction. With a base of 60 and
     * half of m_41776_ missing, the cost is 15, never below 1. Stacks with no damage, or where
     * m_41763_ is false, cost 0.
     */
    public static int calculateRepairCost(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41763_() || stack.m_41773_() == 0) {
            return 0;
        }
        int baseValue = calculateItemValue(new ItemStack(stack.m_41720_(), 1));
        float missing = (float) stack.m_41773_() / (float) stack.m_41776_();
        return (int) Math.max(1, baseValue * missing * 0.5f);
    }
}

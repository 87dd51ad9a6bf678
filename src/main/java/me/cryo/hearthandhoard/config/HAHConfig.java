/*
 * Declares the mod's common settings as one Forge config spec, with groups for guards, mail,
 * jukebox, elixir, gifts, pizza, trades, bank, auction house, vendors, economy control and server
 * commands. A static initializer drives one shared builder: each push opens a named section, the
 * define calls after it register keys with defaults and, for numbers, allowed ranges, and each pop
 * closes the section before the next one opens. Once every section is closed, build turns the
 * builder into COMMON_CONFIG. Other code reads a setting by calling get on one of the public
 * handles, which reflect the file's contents once the spec has been registered with Forge and
 * loaded.
 */
package me.cryo.hearthandhoard.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Every member is static, and each handle is final and assigned exactly once in the static block
 * below, so no instance is needed to read settings.
 */
public class HAHConfig {
    /**
     * Its initializer runs before the static block because static initializers run in textual
     * order, and the block needs the builder to exist already.
     */
    public static final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
    /**
     * This is assigned only after the last section is popped, so it covers every key defined in
     * the block.
     */
    public static final ForgeConfigSpec COMMON_CONFIG;

    // Guards
    public static final ForgeConfigSpec.BooleanValue ENABLE_GUARD_FEATURE;
    /**
     * Forge clamps this to 0–4, the range of Minecraft operator levels; the default of 2 is the
     * usual level for command-style tools.
     */
    public static final ForgeConfigSpec.IntValue WAND_PERMISSION_LEVEL;
    public static final ForgeConfigSpec.IntValue MAX_PATROL_POINTS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_GUARD_DROPS;
    /**
     * The health multiplier has a floor of 0.1, while the damage multiplier below may go down to
     * 0, so damage can be turned off entirely but health can never be scaled to nothing.
     */
    public static final ForgeConfigSpec.DoubleValue GLOBAL_GUARD_HEALTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue GLOBAL_GUARD_DAMAGE_MULTIPLIER;

    // Postal
    public static final ForgeConfigSpec.BooleanValue ENABLE_POSTAL_FEATURE;
    public static final ForgeConfigSpec.BooleanValue POSTAL_ALLOW_CROSS_DIMENSION;
    /**
     * Both delay bounds are in milliseconds and each is range-checked on its own, so this spec
     * does not make sure the minimum stays at or below the maximum.
     */
    public static final ForgeConfigSpec.IntValue MAIL_DELIVERY_DELAY_MIN;
    public static final ForgeConfigSpec.IntValue MAIL_DELIVERY_DELAY_MAX;
    /**
     * The lower bound of 10 means the inbox limit can never be set below ten mails.
     */
    public static final ForgeConfigSpec.IntValue MAX_INBOX_SIZE;
    public static final ForgeConfigSpec.DoubleValue GLOBAL_MAIL_COST_MULTIPLIER;

    // Jukebox
    public static final ForgeConfigSpec.BooleanValue ENABLE_JUKEBOX_FEATURE;
    public static final ForgeConfigSpec.IntValue JUKEBOX_MAX_RADIUS;

    // Elixir
    public static final ForgeConfigSpec.BooleanValue ENABLE_ELIXIR_FEATURE;
    /**
     * This is measured in game ticks; at the standard 20 ticks per second, the default of 36000 is
     * 1800 seconds, or 30 minutes.
     */
    public static final ForgeConfigSpec.IntValue ELIXIR_DURATION;
    /**
     * This is a fraction of normal size, limited to 0.1–1.0, so a value of 1.0 means no shrinking.
     */
    public static final ForgeConfigSpec.DoubleValue ELIXIR_SHRINK_SCALE;

    // Gift
    public static final ForgeConfigSpec.BooleanValue ENABLE_GIFT_FEATURE;
    /**
     * Both gift blacklists are lists of strings; the mod list holds bare mod ids and the item list
     * holds namespaced ids such as minecraft:shulker_box.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GIFT_BLACKLISTED_MODS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GIFT_BLACKLISTED_ITEMS;

    // Pineapple Pizza
    public static final ForgeConfigSpec.BooleanValue ENABLE_PINEAPPLE_PIZZA_FEATURE;
    /**
     * This is a fraction, not a whole percent; it is capped at 0.99, so the penalty can never
     * remove all max health. With the default 0.05 and 20 max health, the loss is 1 point.
     */
    public static final ForgeConfigSpec.DoubleValue PIZZA_PENALTY_PERCENT;
    public static final ForgeConfigSpec.IntValue PIZZA_PENALTY_DURATION_TICKS;

    // Trade
    public static final ForgeConfigSpec.BooleanValue ENABLE_TRADE_FEATURE;
    /**
     * This is a double distance in blocks, limited to 2–32.
     */
    public static final ForgeConfigSpec.DoubleValue TRADE_MAX_DISTANCE;

    // Bank
    public static final ForgeConfigSpec.BooleanValue ENABLE_BANK_FEATURE;
    /**
     * The base row count and the maximum row count are range-checked separately, so this spec
     * allows a base that is larger than the maximum.
     */
    public static final ForgeConfigSpec.IntValue BANK_MAX_ROWS;
    public static final ForgeConfigSpec.IntValue BANK_BASE_ROWS;
    public static final ForgeConfigSpec.DoubleValue BANK_UPGRADE_COST_MULTIPLIER;

    // Auction House
    public static final ForgeConfigSpec.BooleanValue ENABLE_AH_FEATURE;
    /**
     * The fee multiplier and the tax rate are separate settings. With the default tax of 0.02, a
     * listing priced at 1000 gives a tax part of 20.
     */
    public static final ForgeConfigSpec.DoubleValue AH_FEE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue AH_TAX_RATE;
        /**
         * Durations are whole hours. The default maximum of 168 is one week, and its upper limit
         * of 8760 is one 365-day year. The minimum and maximum are checked independently.
         */
        public static final ForgeConfigSpec.IntValue AH_MIN_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue AH_MAX_DURATION_HOURS;
    public static final ForgeConfigSpec.BooleanValue AH_ALLOW_INFINITE_DURATION;
    public static final ForgeConfigSpec.IntValue AH_MAX_LISTINGS_PER_PLAYER;
    /**
     * This is an int, limited to 1–1000000000, which keeps it well below Integer.MAX_VALUE.
     */
    public static final ForgeConfigSpec.IntValue AH_MAX_PRICE;

    // Vendor
    public static final ForgeConfigSpec.BooleanValue ENABLE_VENDOR_FEATURE;
    public static final ForgeConfigSpec.IntValue VENDOR_MAX_BUYBACK_ITEMS;
    public static final ForgeConfigSpec.DoubleValue VENDOR_SELL_PRICE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue VENDOR_BUYBACK_PRICE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue VENDOR_REPAIR_COST_MULTIPLIER;

    // Economy Control
    public static final ForgeConfigSpec.BooleanValue ENABLE_ECONOMY_CONTROL;
    /**
     * All of the settings below are independent of each other. Whether the master switch gates
     * them is decided by the code that reads them.
     */
    public static final ForgeConfigSpec.IntValue DAILY_COIN_DROP_LIMIT;
    public static final ForgeConfigSpec.IntValue COIN_DROP_DIVISOR;
    public static final ForgeConfigSpec.BooleanValue NERF_VILLAGER_COIN_TRADES;
    public static final ForgeConfigSpec.IntValue VILLAGER_MAX_RESTOCKS_PER_DAY;
    /**
     * The three fallback coins are stored as item id strings. Only their string type is checked
     * here, not whether the id names a real item.
     */
    public static final ForgeConfigSpec.ConfigValue<String> FALLBACK_COIN_GOLD;
    public static final ForgeConfigSpec.ConfigValue<String> FALLBACK_COIN_SILVER;
    public static final ForgeConfigSpec.ConfigValue<String> FALLBACK_COIN_BRONZE;

    // Server Essentials
    public static final ForgeConfigSpec.BooleanValue ENABLE_RTP_COMMAND;
    public static final ForgeConfigSpec.BooleanValue ENABLE_KIT_COMMAND;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ECO_COMMANDS;
    /**
     * The minimum and maximum radius have separate ranges, and the minimum may be 0 while the
     * maximum starts at 1, so nothing here keeps the minimum below the maximum.
     */
    public static final ForgeConfigSpec.IntValue RTP_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.IntValue RTP_MIN_RADIUS;
    public static final ForgeConfigSpec.IntValue RTP_MAX_RADIUS;
    public static final ForgeConfigSpec.IntValue ECOTOP_SIZE;

    static {
        // Each push string becomes a section in the config file. Renaming a section or a key makes
        // existing files lose the old value, and it falls back to its default.
        COMMON_BUILDER.push("Guard Feature Settings");
        ENABLE_GUARD_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Guard feature entirely.")
                .define("enableGuardFeature", true);
        WAND_PERMISSION_LEVEL = COMMON_BUILDER
                .comment("Permission level required to use Guard Wands.")
                .defineInRange("wandPermissionLevel", 2, 0, 4);
        MAX_PATROL_POINTS = COMMON_BUILDER
                .comment("Maximum number of patrol points a guard can have.")
                .defineInRange("maxPatrolPoints", 50, 1, 500);
        // This defaults to false, unlike most switches in this file, so guards keep their gear
        // unless the setting is turned on.
        ALLOW_GUARD_DROPS = COMMON_BUILDER
                .comment("If true, guards will drop their equipped items when they die.")
                .define("allowGuardDrops", false);
        GLOBAL_GUARD_HEALTH_MULTIPLIER = COMMON_BUILDER
                .comment("Global multiplier for Guard Health.")
                .defineInRange("globalHealthMultiplier", 1.0, 0.1, 100.0);
        GLOBAL_GUARD_DAMAGE_MULTIPLIER = COMMON_BUILDER
                .comment("Global multiplier for Guard Attack Damage.")
                .defineInRange("globalDamageMultiplier", 1.0, 0.0, 100.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Postal Feature Settings");
        ENABLE_POSTAL_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Postal/Mailbox feature entirely.")
                .define("enablePostalFeature", true);
        POSTAL_ALLOW_CROSS_DIMENSION = COMMON_BUILDER
                .comment("Allow players to send mail to someone in another dimension.")
                .define("postalAllowCrossDimension", true);
        // The defaults of 5000 and 20000 ms are 5 and 20 seconds. The limit of 600000 ms is 10
        // minutes.
        MAIL_DELIVERY_DELAY_MIN = COMMON_BUILDER
                .comment("Minimum delay (in milliseconds) before a sent mail arrives.")
                .defineInRange("mailDeliveryDelayMin", 5000, 0, 600000);
        MAIL_DELIVERY_DELAY_MAX = COMMON_BUILDER
                .comment("Maximum delay (in milliseconds) before a sent mail arrives.")
                .defineInRange("mailDeliveryDelayMax", 20000, 0, 600000);
        MAX_INBOX_SIZE = COMMON_BUILDER
                .comment("Maximum number of mails a player can hold in their inbox.")
                .defineInRange("maxInboxSize", 50, 10, 500);
        GLOBAL_MAIL_COST_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for the cost of sending mail.")
                .defineInRange("globalMailCostMultiplier", 1.0, 0.0, 10.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Tavern Jukebox Settings");
        ENABLE_JUKEBOX_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Tavern Jukebox feature.")
                .define("enableJukeboxFeature", true);
        JUKEBOX_MAX_RADIUS = COMMON_BUILDER
                .comment("Maximum sound radius for the Tavern Jukebox.")
                .defineInRange("jukeboxMaxRadius", 64, 1, 256);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Elixir Settings");
        ENABLE_ELIXIR_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Doppelfogger Elixir feature.")
                .define("enableElixirFeature", true);
        ELIXIR_DURATION = COMMON_BUILDER
                .comment("Duration (in ticks) of the elixir effects.")
                .defineInRange("elixirDuration", 36000, 20, 1000000);
        // A double literal 0.30 is used so that defineInRange infers a DoubleValue, which matches
        // the field type.
        ELIXIR_SHRINK_SCALE = COMMON_BUILDER
                .comment("How small the player gets (0.3 = 30% of normal size).")
                .defineInRange("elixirShrinkScale", 0.30, 0.1, 1.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Gift Settings");
        ENABLE_GIFT_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Wrapping Paper / Gift feature.")
                .define("enableGiftFeature", true);
        // The validator accepts only String entries, which keeps the list's element type
        // consistent with the List<? extends String> handle.
        GIFT_BLACKLISTED_MODS = COMMON_BUILDER
                .comment("Mods whose items cannot be wrapped in gifts (prevents NBT inception crashes).")
                .defineList("giftBlacklistedMods", Arrays.asList("sophisticatedbackpacks", "ironchest", "travelersbackpack", "quark"), obj -> obj instanceof String);
        // The default lists the plain shulker box and all sixteen colored variants, because each
        // one is a separate item id.
        GIFT_BLACKLISTED_ITEMS = COMMON_BUILDER
                .comment("Specific items that cannot be wrapped in gifts.")
                .defineList("giftBlacklistedItems", Arrays.asList(
                        "minecraft:shulker_box", "minecraft:white_shulker_box", "minecraft:orange_shulker_box", "minecraft:magenta_shulker_box",
                        "minecraft:light_blue_shulker_box", "minecraft:yellow_shulker_box", "minecraft:lime_shulker_box", "minecraft:pink_shulker_box",
                        "minecraft:gray_shulker_box", "minecraft:light_gray_shulker_box", "minecraft:cyan_shulker_box", "minecraft:purple_shulker_box",
                        "minecraft:blue_shulker_box", "minecraft:brown_shulker_box", "minecraft:green_shulker_box", "minecraft:red_shulker_box",
                        "minecraft:black_shulker_box"
                ), obj -> obj instanceof String);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Pineapple Pizza Settings");
        ENABLE_PINEAPPLE_PIZZA_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Pineapple Pizza Abomination effect.")
                .define("enablePineapplePizzaFeature", true);
        PIZZA_PENALTY_PERCENT = COMMON_BUILDER
                .comment("Max Health penalty percentage (0.05 = 5%).")
                .defineInRange("pizzaPenaltyPercent", 0.05, 0.0, 0.99);
        // The minimum of 20 ticks means the penalty always lasts at least one second.
        PIZZA_PENALTY_DURATION_TICKS = COMMON_BUILDER
                .comment("Duration of the penalty effect in ticks (600 = 30 seconds).")
                .defineInRange("pizzaPenaltyDurationTicks", 600, 20, 1000000);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Player Trade Settings");
        ENABLE_TRADE_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the player-to-player trading feature.")
                .define("enableTradeFeature", true);
        // Double literals are used here as well, so the range and default stay double and match
        // the DoubleValue handle.
        TRADE_MAX_DISTANCE = COMMON_BUILDER
                .comment("Maximum distance in blocks to initiate or maintain a trade.")
                .defineInRange("tradeMaxDistance", 6.0, 2.0, 32.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Bank Vault Settings");
        ENABLE_BANK_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Bank Vault feature.")
                .define("enableBankFeature", true);
        BANK_MAX_ROWS = COMMON_BUILDER
                .comment("Maximum number of rows a player can unlock in their bank account.")
                .defineInRange("bankMaxRows", 100, 2, 500);
        // The default gives new accounts 2 rows, which is also the lowest value allowed for the
        // maximum.
        BANK_BASE_ROWS = COMMON_BUILDER
                .comment("Number of rows unlocked by default for new accounts.")
                .defineInRange("bankBaseRows", 2, 1, 100);
        BANK_UPGRADE_COST_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for the cost of upgrading bank rows.")
                .defineInRange("bankUpgradeCostMultiplier", 1.0, 0.0, 100.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Auction House Settings");
        ENABLE_AH_FEATURE = COMMON_BUILDER
                .comment("Enable or disable the Auction House feature.")
                .define("enableAHFeature", true);
        AH_FEE_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for the base deposit fee.")
                .defineInRange("ahFeeMultiplier", 1.0, 0.0, 10.0);
        // The range of 0.0–1.0 allows any tax from nothing up to the full listing price.
        AH_TAX_RATE = COMMON_BUILDER
                .comment("Tax rate applied to the listing price for the deposit (e.g. 0.02 = 2%).")
                .defineInRange("ahTaxRate", 0.02, 0.0, 1.0);

        AH_MIN_DURATION_HOURS = COMMON_BUILDER
                .comment("Minimum duration for an auction in hours.")
                .defineInRange("ahMinDurationHours", 1, 1, 720);
        AH_MAX_DURATION_HOURS = COMMON_BUILDER
                .comment("Maximum duration for an auction in hours.")
                .defineInRange("ahMaxDurationHours", 168, 1, 8760);
        // This defaults to false, so listings expire within the hour bounds above unless the
        // setting is enabled.
        AH_ALLOW_INFINITE_DURATION = COMMON_BUILDER
                .comment("Allow players to list items infinitely (does not expire).")
                .define("ahAllowInfiniteDuration", false);
        AH_MAX_LISTINGS_PER_PLAYER = COMMON_BUILDER
                .comment("Maximum active listings a player can have at one time.")
                .defineInRange("ahMaxListingsPerPlayer", 50, 1, 5000);
        // The default of 9999999 sits well inside the 1–1000000000 range, so servers can raise it
        // roughly a hundredfold.
        AH_MAX_PRICE = COMMON_BUILDER
                .comment("Maximum price a player can set for an auction.")
                .defineInRange("ahMaxPrice", 9999999, 1, 1000000000);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Vendor Settings");
        ENABLE_VENDOR_FEATURE = COMMON_BUILDER
                .comment("Enable or disable Custom Vendors.")
                .define("enableVendorFeature", true);
        VENDOR_MAX_BUYBACK_ITEMS = COMMON_BUILDER
                .comment("Max items stored in player's buyback history.")
                .defineInRange("vendorMaxBuybackItems", 10, 1, 50);
        VENDOR_SELL_PRICE_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for items sold TO the vendor.")
                .defineInRange("vendorSellPriceMultiplier", 1.0, 0.0, 100.0);
        VENDOR_BUYBACK_PRICE_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for items bought BACK from the vendor.")
                .defineInRange("vendorBuybackPriceMultiplier", 1.0, 0.0, 100.0);
        VENDOR_REPAIR_COST_MULTIPLIER = COMMON_BUILDER
                .comment("Multiplier for item repair costs at the vendor.")
                .defineInRange("vendorRepairCostMultiplier", 1.0, 0.0, 100.0);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Economy Control Settings");
        // The master switch defaults to false, while the related options under it have active
        // defaults. Those defaults only matter to code that checks this switch.
        ENABLE_ECONOMY_CONTROL = COMMON_BUILDER
                .comment("Enable strict economy controls (limits coin drops, nerfs villager trades, limits restocks). Disabled by default.")
                .define("enableEconomyControl", false);
        DAILY_COIN_DROP_LIMIT = COMMON_BUILDER
                .comment("Maximum number of coins a player can drop from mobs per in-game day.")
                .defineInRange("dailyCoinDropLimit", 500, 0, 100000);
        // The lower bound of 1 prevents division by zero. With the default of 3, a drop of 9 coins
        // becomes 3.
        COIN_DROP_DIVISOR = COMMON_BUILDER
                .comment("Divides the amount of coins dropped by mobs by this number.")
                .defineInRange("coinDropDivisor", 3, 1, 100);
        NERF_VILLAGER_COIN_TRADES = COMMON_BUILDER
                .comment("If true, divides the amount of coins given by Vanilla villagers by 3, and makes them lock out faster.")
                .define("nerfVillagerCoinTrades", true);
        VILLAGER_MAX_RESTOCKS_PER_DAY = COMMON_BUILDER
                .comment("Maximum number of times a Vanilla villager can restock per day (Vanilla is usually 2).")
                .defineInRange("villagerMaxRestocksPerDay", 1, 0, 10);
        FALLBACK_COIN_GOLD = COMMON_BUILDER
                .comment("Fallback item for gold coin if Numismatic is not installed.")
                .define("fallbackCoinGold", "minecraft:gold_block");
        FALLBACK_COIN_SILVER = COMMON_BUILDER
                .comment("Fallback item for silver coin if Numismatic is not installed.")
                .define("fallbackCoinSilver", "minecraft:gold_ingot");
        FALLBACK_COIN_BRONZE = COMMON_BUILDER
                .comment("Fallback item for bronze coin if Numismatic is not installed.")
                .define("fallbackCoinBronze", "minecraft:gold_nugget");
        COMMON_BUILDER.pop();

        COMMON_BUILDER.push("Server Essentials Settings");
        ENABLE_RTP_COMMAND = COMMON_BUILDER
                .comment("Enable the /randomtp command.")
                .define("enableRtpCommand", true);
        ENABLE_KIT_COMMAND = COMMON_BUILDER
                .comment("Enable the /kit command (Starter Kit).")
                .define("enableKitCommand", true);
        ENABLE_ECO_COMMANDS = COMMON_BUILDER
                .comment("Enable the /ecotop and /ecoadmin commands.")
                .define("enableEcoCommands", true);

        // A cooldown of 0 minutes is allowed, which means no cooldown.
        RTP_COOLDOWN_MINUTES = COMMON_BUILDER
                .comment("Cooldown for /randomtp in minutes.")
                .defineInRange("rtpCooldownMinutes", 10, 0, 10000);
        RTP_MIN_RADIUS = COMMON_BUILDER
                .comment("Minimum radius for /randomtp.")
                .defineInRange("rtpMinRadius", 500, 0, 29999999);
        // The upper bound of 29999999 keeps the radius inside Minecraft's horizontal coordinate
        // limit.
        RTP_MAX_RADIUS = COMMON_BUILDER
                .comment("Maximum radius for /randomtp.")
                .defineInRange("rtpMaxRadius", 5000, 1, 29999999);
        ECOTOP_SIZE = COMMON_BUILDER
                .comment("Number of players to show in /ecotop.")
                .defineInRange("ecotopSize", 10, 1, 50);
        COMMON_BUILDER.pop();

        // This must run after the final pop. It freezes the spec, so any key added later would not
        // appear in COMMON_CONFIG.
        COMMON_CONFIG = COMMON_BUILDER.build();
    }
}

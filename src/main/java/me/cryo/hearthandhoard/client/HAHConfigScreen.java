/*
 * Client-side settings screen that edits the mod's common Forge config through twelve tabs of
 * toggles and text boxes. Each run of the init method discards all widgets, labels and pending
 * save actions and rebuilds them for the current tab, so switching tabs saves first and then
 * re-runs init. Boolean toggles write their config value at once on click, while number, string
 * and list boxes register a save action that reads the box text only when saveAll runs. saveAll
 * runs on tab switch, on Done and on close, and ends by writing the config file. Labels are kept
 * in a list and drawn by hand in render beside their widgets.
 */
package me.cryo.hearthandhoard.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.cryo.hearthandhoard.config.HAHConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ForgeConfigSpec;

@OnlyIn(Dist.CLIENT)
public class HAHConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Index into the tabs array built in init. It is a field so it survives the rebuild that init
     * performs, and it selects both the highlighted tab button and the switch case.
     */
    private int currentTab = 0;

    /**
     * Plain text drawn each frame at a fixed position; callers place it 6 pixels below the top of
     * its widget so it lines up with a 20-pixel-tall control.
     */
    private record RenderLabel(String text, int x, int y) {
    }

    /**
     * Both lists are filled by the add helpers during init and cleared at its start, so they match
     * only the tab currently shown.
     */
    private final List<RenderLabel> labels = new ArrayList<>();
    /**
     * Deferred writes from text boxes into config values. Without them, typed edits would be lost
     * when init discards the boxes.
     */
    private final List<Runnable> saveActions = new ArrayList<>();

    public HAHConfigScreen(Screen parent) {
        super(Component.m_237115_("gui.hearthandhoard.config.title"));
        this.parent = parent;
    }

    /**
     * Applies every pending text-box write and then saves the whole common config. That save also
     * persists toggles that addBool has already changed in memory.
     */
    private void saveAll() {
        for (Runnable action : saveActions) {
            action.run();
        }
        HAHConfig.COMMON_CONFIG.save();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Widgets are cleared before the rebuild so that switching tabs does not stack a second
        // set of buttons on top of the first.
        this.m_169413_();
        this.labels.clear();
        this.saveActions.clear();

        int tabX = 10;
        int tabY = 30;
        String[] tabs = { "Guard", "Postal", "Jukebox", "Elixir", "Gift", "Pizza", "Trade", "Bank", "AH", "Vendor",
                "Economy", "Essentials" };

        // Tabs stack in a 90-pixel-wide column 16 pixels apart: tab i sits at y = 30 + 16i, so the
        // last of the twelve is at 206.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            Button tabBtn = this
                    .m_142416_(Button.m_253074_(Component.m_237113_(tabs[i]), b -> {
                        // Saving has to come before the tab change and re-init, because re-init
                        // clears saveActions and replaces the boxes whose text would be read.
                        saveAll();
                        this.currentTab = index;
                        this.m_7856_();
                    }).m_252987_(tabX, tabY + i * 16, 90, 14).m_253136_());
            if (i == this.currentTab)
                tabBtn.setFGColor(0xFFDAA520);
        }

        int optX = 115;
        int optY = 30;

        // Each case adds rows 24 pixels apart starting at y 30. The label is drawn at optX and the
        // control sits 140 pixels to its right.
        switch (this.currentTab) {
            case 0 -> { // Guard
                this.addBool(optX, optY, "Enable Guard Feature", HAHConfig.ENABLE_GUARD_FEATURE);
                optY += 24;
                this.addInt(optX, optY, "Wand Permission Level", HAHConfig.WAND_PERMISSION_LEVEL);
                optY += 24;
                this.addInt(optX, optY, "Max Patrol Points", HAHConfig.MAX_PATROL_POINTS);
                optY += 24;
                this.addBool(optX, optY, "Allow Guard Drops", HAHConfig.ALLOW_GUARD_DROPS);
                optY += 24;
                this.addDouble(optX, optY, "Health Multiplier", HAHConfig.GLOBAL_GUARD_HEALTH_MULTIPLIER);
                optY += 24;
                this.addDouble(optX, optY, "Damage Multiplier", HAHConfig.GLOBAL_GUARD_DAMAGE_MULTIPLIER);
            }
            case 1 -> { // Postal
                this.addBool(optX, optY, "Enable Postal Feature", HAHConfig.ENABLE_POSTAL_FEATURE);
                optY += 24;
                this.addBool(optX, optY, "Allow Cross Dimension", HAHConfig.POSTAL_ALLOW_CROSS_DIMENSION);
                optY += 24;
                this.addInt(optX, optY, "Delivery Min Delay (ms)", HAHConfig.MAIL_DELIVERY_DELAY_MIN);
                optY += 24;
                this.addInt(optX, optY, "Delivery Max Delay (ms)", HAHConfig.MAIL_DELIVERY_DELAY_MAX);
                optY += 24;
                this.addInt(optX, optY, "Max Inbox Size", HAHConfig.MAX_INBOX_SIZE);
                optY += 24;
                this.addDouble(optX, optY, "Mail Cost Multiplier", HAHConfig.GLOBAL_MAIL_COST_MULTIPLIER);
            }
            case 2 -> { // Jukebox
                this.addBool(optX, optY, "Enable Jukebox Feature", HAHConfig.ENABLE_JUKEBOX_FEATURE);
                optY += 24;
                this.addInt(optX, optY, "Jukebox Max Radius", HAHConfig.JUKEBOX_MAX_RADIUS);
            }
            case 3 -> { // Elixir
                this.addBool(optX, optY, "Enable Elixir Feature", HAHConfig.ENABLE_ELIXIR_FEATURE);
                optY += 24;
                this.addInt(optX, optY, "Elixir Duration (ticks)", HAHConfig.ELIXIR_DURATION);
                optY += 24;
                this.addDouble(optX, optY, "Elixir Shrink Scale", HAHConfig.ELIXIR_SHRINK_SCALE);
            }
            case 4 -> { // Gift
                this.addBool(optX, optY, "Enable Gift Feature", HAHConfig.ENABLE_GIFT_FEATURE);
                optY += 24;
                this.addStringList(optX, optY, "Blacklisted Mods", HAHConfig.GIFT_BLACKLISTED_MODS);
                optY += 24;
                this.addStringList(optX, optY, "Blacklisted Items", HAHConfig.GIFT_BLACKLISTED_ITEMS);
            }
            case 5 -> { // Pizza
                this.addBool(optX, optY, "Enable Pineapple Pizza", HAHConfig.ENABLE_PINEAPPLE_PIZZA_FEATURE);
                optY += 24;
                this.addDouble(optX, optY, "Penalty Percentage", HAHConfig.PIZZA_PENALTY_PERCENT);
                optY += 24;
                this.addInt(optX, optY, "Penalty Duration (ticks)", HAHConfig.PIZZA_PENALTY_DURATION_TICKS);
            }
            case 6 -> { // Trade
                this.addBool(optX, optY, "Enable Player Trade", HAHConfig.ENABLE_TRADE_FEATURE);
                optY += 24;
                this.addDouble(optX, optY, "Trade Max Distance", HAHConfig.TRADE_MAX_DISTANCE);
            }
            case 7 -> { // Bank
                this.addBool(optX, optY, "Enable Bank Vaults", HAHConfig.ENABLE_BANK_FEATURE);
                optY += 24;
                this.addInt(optX, optY, "Max Bank Rows", HAHConfig.BANK_MAX_ROWS);
                optY += 24;
                this.addInt(optX, optY, "Base Unlocked Rows", HAHConfig.BANK_BASE_ROWS);
                optY += 24;
                this.addDouble(optX, optY, "Upgrade Cost Mult", HAHConfig.BANK_UPGRADE_COST_MULTIPLIER);
            }
            case 8 -> { // AH
                this.addBool(optX, optY, "Enable Auction House", HAHConfig.ENABLE_AH_FEATURE);
                optY += 24;
                this.addDouble(optX, optY, "AH Fee Multiplier", HAHConfig.AH_FEE_MULTIPLIER);
                optY += 24;
                this.addDouble(optX, optY, "AH Tax Rate", HAHConfig.AH_TAX_RATE);
                optY += 24;
                this.addInt(optX, optY, "Min Duration (Hours)", HAHConfig.AH_MIN_DURATION_HOURS);
                optY += 24;
                this.addInt(optX, optY, "Max Duration (Hours)", HAHConfig.AH_MAX_DURATION_HOURS);
                optY += 24;
                this.addBool(optX, optY, "Allow Infinite Duration", HAHConfig.AH_ALLOW_INFINITE_DURATION);
                optY += 24;
                this.addInt(optX, optY, "Max Listings Per Player", HAHConfig.AH_MAX_LISTINGS_PER_PLAYER);
                optY += 24;
                this.addInt(optX, optY, "Max Price Limit", HAHConfig.AH_MAX_PRICE);
            }
            case 9 -> { // Vendor
                this.addBool(optX, optY, "Enable Vendor Feature", HAHConfig.ENABLE_VENDOR_FEATURE);
                optY += 24;
                this.addInt(optX, optY, "Max Buyback History", HAHConfig.VENDOR_MAX_BUYBACK_ITEMS);
                optY += 24;
                this.addDouble(optX, optY, "Sell Price Mult", HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER);
                optY += 24;
                this.addDouble(optX, optY, "Buyback Price Mult", HAHConfig.VENDOR_BUYBACK_PRICE_MULTIPLIER);
                optY += 24;
                this.addDouble(optX, optY, "Repair Cost Mult", HAHConfig.VENDOR_REPAIR_COST_MULTIPLIER);
            }
            case 10 -> { // Economy
                this.addBool(optX, optY, "Enable Economy Limits", HAHConfig.ENABLE_ECONOMY_CONTROL);
                optY += 24;
                this.addInt(optX, optY, "Daily Coin Drop Limit", HAHConfig.DAILY_COIN_DROP_LIMIT);
                optY += 24;
                this.addInt(optX, optY, "Coin Drop Divisor", HAHConfig.COIN_DROP_DIVISOR);
                optY += 24;
                this.addBool(optX, optY, "Nerf Villager Trades", HAHConfig.NERF_VILLAGER_COIN_TRADES);
                optY += 24;
                this.addInt(optX, optY, "Villager Max Restocks", HAHConfig.VILLAGER_MAX_RESTOCKS_PER_DAY);
                optY += 24;
                this.addString(optX, optY, "Fallback Gold Coin", HAHConfig.FALLBACK_COIN_GOLD);
                optY += 24;
                this.addString(optX, optY, "Fallback Silver Coin", HAHConfig.FALLBACK_COIN_SILVER);
                optY += 24;
                this.addString(optX, optY, "Fallback Bronze Coin", HAHConfig.FALLBACK_COIN_BRONZE);
            }
            case 11 -> { // Essentials
                this.addBool(optX, optY, "Enable /randomtp", HAHConfig.ENABLE_RTP_COMMAND);
                optY += 24;
                this.addBool(optX, optY, "Enable /kit", HAHConfig.ENABLE_KIT_COMMAND);
                optY += 24;
                this.addBool(optX, optY, "Enable Eco Commands", HAHConfig.ENABLE_ECO_COMMANDS);
                optY += 24;
                this.addInt(optX, optY, "RTP Cooldown (minutes)", HAHConfig.RTP_COOLDOWN_MINUTES);
                optY += 24;
                this.addInt(optX, optY, "RTP Min Radius", HAHConfig.RTP_MIN_RADIUS);
                optY += 24;
                this.addInt(optX, optY, "RTP Max Radius", HAHConfig.RTP_MAX_RADIUS);
                optY += 24;
                this.addInt(optX, optY, "Ecotop Max Size", HAHConfig.ECOTOP_SIZE);
            }
        }

        // The Done button is pinned 110 pixels from the right edge and 30 from the bottom of the
        // current screen size, and it saves before returning to the parent screen.
        this.m_142416_(Button
                .m_253074_(Component.m_237115_("gui.done"), b -> {
                    saveAll();
                    this.f_96541_.m_91152_(this.parent);
                }).m_252987_(this.f_96543_ - 110, this.f_96544_ - 30, 100, 20).m_253136_());
    }

    /**
     * The toggle writes straight into the config value on each click rather than through
     * saveActions, and recolours itself green for ON and red for OFF. The file itself is written
     * only later, by saveAll.
     */
    private void addBool(int x, int y, String label, ForgeConfigSpec.BooleanValue config) {
        Button btn = this.m_142416_(Button
                .m_253074_(Component.m_237113_(config.get() ? "ON" : "OFF"), b -> {
                    config.set(!config.get());
                    b.m_93666_(Component.m_237113_(config.get() ? "ON" : "OFF"));
                    b.setFGColor(config.get() ? 0x55FF55 : 0xFF5555);
                }).m_252987_(x + 140, y, 60, 20).m_253136_());

        btn.setFGColor(config.get() ? 0x55FF55 : 0xFF5555);
        this.labels.add(new RenderLabel(label, x, y + 6));
    }

    private void addInt(int x, int y, String label, ForgeConfigSpec.IntValue config) {
        EditBox box = new EditBox(this.f_96547_, x + 140, y, 80, 20, Component.m_237119_());
        box.m_94144_(String.valueOf(config.get()));
        // The filter allows an optional leading minus followed by digits, so text such as "-" or
        // an empty box can be typed. That text, or a number too large for an int, fails parseInt,
        // and the exception is swallowed, which leaves the config value unchanged.
        box.m_94153_(s -> s.matches("-?\\d*"));
        this.m_142416_(box);
        this.labels.add(new RenderLabel(label, x, y + 6));
        this.saveActions.add(() -> {
            try { config.set(Integer.parseInt(box.m_94155_())); } catch (Exception ignored) {}
        });
    }

    private void addDouble(int x, int y, String label, ForgeConfigSpec.DoubleValue config) {
        EditBox box = new EditBox(this.f_96547_, x + 140, y, 80, 20, Component.m_237119_());
        box.m_94144_(String.valueOf(config.get()));
        // The filter admits partial forms such as "-", "." or "1.". On save, "1." parses to 1.0,
        // while "." and an empty box throw and leave the stored value as it was.
        box.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        this.m_142416_(box);
        this.labels.add(new RenderLabel(label, x, y + 6));
        this.saveActions.add(() -> {
            try { config.set(Double.parseDouble(box.m_94155_())); } catch (Exception ignored) {}
        });
    }
    
    /**
     * The box runs from x + 140 to 10 pixels short of the right edge and is capped at 200 wide: on
     * a 400-wide screen with x 115 it is 135 wide. The text is saved exactly as typed, even when
     * empty, and input is capped at 255 characters.
     */
    private void addString(int x, int y, String label, ForgeConfigSpec.ConfigValue<String> config) {
        int widthBox = Math.min(200, this.f_96543_ - x - 150);
        EditBox box = new EditBox(this.f_96547_, x + 140, y, widthBox, 20, Component.m_237119_());
        box.m_94144_(config.get());
        box.m_94199_(255);
        this.m_142416_(box);
        this.labels.add(new RenderLabel(label, x, y + 6));
        this.saveActions.add(() -> config.set(box.m_94155_()));
    }

    /**
     * The list is shown as one comma-separated string and split back apart on save. Each piece is
     * trimmed and empty pieces are dropped, so "a, ,b," saves as [a, b]. Input is capped at 2000
     * characters.
     */
    private void addStringList(int x, int y, String label, ForgeConfigSpec.ConfigValue<List<? extends String>> config) {
        int widthBox = Math.min(200, this.f_96543_ - x - 150);
        String currentStr = String.join(", ", config.get());
        EditBox box = new EditBox(this.f_96547_, x + 140, y, widthBox, 20, Component.m_237119_());
        box.m_94144_(currentStr);
        box.m_94199_(2000);
        this.m_142416_(box);
        this.labels.add(new RenderLabel(label, x, y + 6));
        this.saveActions.add(() -> {
            List<String> list = Arrays.stream(box.m_94155_().split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
            config.set(list);
        });
    }

    /**
     * Draws the background, then the widgets through super, then the centred title and a one-pixel
     * divider at x 105 between the tab column and the options, and finally the hand-placed labels
     * on top.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        gfx.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFDAA520);
        gfx.m_280509_(105, 25, 106, this.f_96544_ - 25, 0x55FFFFFF);

        for (RenderLabel lbl : this.labels) {
            gfx.m_280056_(this.f_96547_, lbl.text, lbl.x, lbl.y, 0xFFFFFF, false);
        }
    }

    /**
     * Closing the screen this way saves pending edits and returns to the parent, the same as the
     * Done button.
     */
    @Override
    public void m_7379_() {
        saveAll();
        this.f_96541_.m_91152_(parent);
    }
}

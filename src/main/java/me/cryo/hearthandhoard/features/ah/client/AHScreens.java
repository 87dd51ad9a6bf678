/*
 * Client-side auction house screen with six tabs chosen by the int field tab, which the tab
 * buttons label as buy (0), sell (1), stats (2), manage (3), a generator form (4) and the player's
 * own sales (5). Every action goes to the server as a packet through HAHNetwork.CHANNEL, and
 * requestSync asks for the data of the current tab, search, sort and page. The listing, paging and
 * stats fields are public and, apart from resets of suggestedPrice, only read in this class.
 * Widgets are rebuilt from scratch in m_7856_, which the scroll handlers also call so the per-row
 * action buttons follow the scroll position. Money is one int of bronze, split into gold = n /
 * 10000, then silver, then bronze, for display and entry; the two button classes give every button
 * its textured look.
 */
package me.cryo.hearthandhoard.features.ah.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.ah.AHData;
import me.cryo.hearthandhoard.features.ah.AHMenus;
import me.cryo.hearthandhoard.features.ah.AHPackets;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The outer class only groups the static nested screen and button classes; the annotation is
 * Forge's client-only marker.
 */
@OnlyIn(Dist.CLIENT)
public class AHScreens {

    // --- CUSTOM BUTTONS ---

    public static class CustomWoWButton extends Button {
        /**
         * One sprite sheet for all text buttons, declared as 256 by 64; each button reads a region
         * of its own size from the top-left corner, and the buttons built here are at most 120 by
         * 20, so they stay inside it.
         */
        private static final ResourceLocation BTN_TEX = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_button.png");

        public CustomWoWButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, Supplier::get);
        }

        /**
         * Draws tint, sprite, then label. f_93625_ is passed as the alpha of the shader colour,
         * and while m_198029_() is true the RGB factors rise to 1.2 so the sprite brightens.
         */
        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.f_93625_);
            if (this.m_198029_()) {
                RenderSystem.setShaderColor(1.2F, 1.2F, 1.2F, this.f_93625_);
            }

            gfx.m_280163_(BTN_TEX, this.m_252754_(), this.m_252907_(), 0, 0, this.f_93618_, this.f_93619_, 256, 64);
            // RenderSystem's shader colour is global state, so it is reset to opaque white here or
            // everything drawn after this button would keep the tint.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            // Label colour is 0xFFDAA520 when f_93623_ is true, grey when false, and white
            // whenever m_198029_() is true, overriding both.
            int color = this.f_93623_ ? 0xFFDAA520 : 0xFFAAAAAA;
            if (this.m_198029_()) color = 0xFFFFFFFF;

            // The label is centred on the horizontal midpoint and moved down by (height - 8) / 2,
            // treating text as 8 pixels tall; a 20-high button puts it 6 pixels down.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, color);
        }
    }

    public static class CustomIconButton extends Button {
        /**
         * Image drawn in place of a label; the screen passes its refresh and page-arrow textures
         * here.
         */
        private final ResourceLocation texture;

        public CustomIconButton(int x, int y, int w, int h, ResourceLocation texture, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress, Supplier::get);
            this.texture = texture;
        }

        /**
         * Same tint-then-reset sequence as CustomWoWButton but with no text; the button's own size
         * is passed both for the region and for the sheet, so the full image is scaled onto the
         * button.
         */
        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.f_93625_);
            if (this.m_198029_()) {
                RenderSystem.setShaderColor(1.2F, 1.2F, 1.2F, this.f_93625_);
            }
            gfx.m_280163_(texture, this.m_252754_(), this.m_252907_(), 0, 0, this.f_93618_, this.f_93619_, this.f_93618_, this.f_93619_);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    // --- MAIN SCREEN ---

    public static class AHScreen extends AbstractContainerScreen<AHMenus.AHMenu> {
        /**
         * The 512 by 256 background is drawn in m_7286_ with f_97726_ by f_97727_ (380 by 250) as
         * its on-screen size.
         */
        private static final ResourceLocation TEX_BG = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_bg.png");
        private static final ResourceLocation TEX_REFRESH = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_refresh.png");
        private static final ResourceLocation TEX_PREV = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_prev.png");
        private static final ResourceLocation TEX_NEXT = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_next.png");
        private static final ResourceLocation TEX_SLOT = new ResourceLocation("hearthandhoard", "textures/gui/wow_ah_slot.png");

        /**
         * Current tab, 0 to 5 as set by the tab buttons; requestSync copies it into the menu's
         * activeTab before each request, and nearly every handler branches on it.
         */
        public int tab = 0;
        /**
         * Sort mode sent with each request; the sort button cycles it 0, 1, 2, 0 and picks its
         * label key from the value.
         */
        public int sortType = 0;
        /**
         * Zero-based page; the page label shows page + 1 of maxPages, and the arrow buttons keep
         * it within 0 to maxPages - 1.
         */
        public int page = 0;
        public int maxPages = 1;
        /**
         * Listings of the current page; what is on screen is a window of 6 rows (tabs 0 and 3) or
         * 15 rows (tab 5) starting at scrollOffs times the overflow.
         */
        public List<AHData.AuctionListing> displayedItems = new ArrayList<>();

        /**
         * Stats-tab values, drawn only while tab is 2.
         */
        public int totalListings = 0;
        public long totalValue = 0;
        /**
         * Suggested total price in bronze; when positive, m_7856_ splits it into the three price
         * boxes of the sell tab.
         */
        public int suggestedPrice = 0;
        public int histSales = 0;
        public long histVol = 0;
        public int topPrice = 0;
        public String topSellerName = "";
        public long topSellerVol = 0;
        public String topItemName = "";
        /**
         * Bar values of the stats graph, drawn left to right and scaled against the largest one.
         */
        public List<Integer> recentTrend = new ArrayList<>();

        private EditBox searchBox;
        private EditBox gBox, sBox, bBox;
        private EditBox unitBox, pileBox;

        /**
         * Listing duration in hours sent with the create action; -1 comes from the infinite button
         * and counts as 72 hours in the fee estimate. Being a field, it survives widget rebuilds.
         */
        private int duration = 12;
        /**
         * Makes only the first m_7856_ call send a request; later rebuilds only re-create widgets.
         */
        private boolean requested = false;
        /**
         * Scroll position as a fraction from 0 (top) to 1 (bottom), shared by row drawing, row
         * buttons, click hit-testing and the scrollbar thumb.
         */
        private float scrollOffs = 0;
        private boolean isScrolling = false;

        /**
         * Stack last counted on the sell tab, compared in m_181908_ to notice a change of item.
         */
        private ItemStack lastCheckedItem = ItemStack.f_41583_;
        /**
         * Units of the tracked item across the sell slot, the carried stack and the player
         * inventory.
         */
        private int stockCount = 0;
        /**
         * Whole piles the stock allows at the current unit size, shown in the stock line of the
         * sell tab.
         */
        private int maxPilesDisplay = 0;

        private EditBox devCountBox, devPriceBox, devCopiesBox;

        public AHScreen(AHMenus.AHMenu menu, Inventory inv, Component title) {
            super(menu, inv, title);
            this.f_97726_ = 380;
            this.f_97727_ = 250;
            this.f_97731_ = 1000;
            this.f_97729_ = 1000;
        }

        /**
         * Sends tab, search text, sort mode and page. On the first call from m_7856_ the search
         * box has not been built yet, so the query goes out empty.
         */
        private void requestSync() {
            this.f_97732_.activeTab = this.tab;
            HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHRequestPacket(this.tab, this.searchBox != null ? this.searchBox.m_94155_() : "", this.sortType, this.page));
        }

        /**
         * Splits a bronze total across the gold, silver and bronze boxes, leaving a box empty for
         * a zero part. Example: 123456 gives 12, 34, 56; 10005 gives 1, empty, 5. Boxes not yet
         * built are skipped.
         */
        public void autoFillPrice(int suggestedPriceTotal) {
            int g = suggestedPriceTotal / 10000;
            int s = (suggestedPriceTotal - g * 10000) / 100;
            int b = (suggestedPriceTotal) - (g * 10000) - (s * 100);
            if (this.gBox != null) this.gBox.m_94144_(g > 0 ? String.valueOf(g) : "");
            if (this.sBox != null) this.sBox.m_94144_(s > 0 ? String.valueOf(s) : "");
            if (this.bBox != null) this.bBox.m_94144_(b > 0 ? String.valueOf(b) : "");
        }

        /**
         * Acts only on the sell tab: tracks the stack in sellInv slot 0, or the stack from
         * m_142621_ when the slot is empty, and counts how many units the player has of it. Counts
         * are recomputed on every call, but widgets change only when the item or the total
         * changes, so typed values are not overwritten each time.
         */
        @Override
        protected void m_181908_() {
            super.m_181908_();
            if (this.tab == 1) {
                AHMenus.AHMenu menu = this.f_97732_;
                ItemStack currentItem = menu.sellInv.m_8020_(0);
                ItemStack carriedItem = menu.m_142621_();

                ItemStack itemToTrack = !currentItem.m_41619_() ? currentItem : carriedItem;
                // When the tracked stack is the carried one the slot is empty, so inSlot adds 0.
                int inSlot = currentItem.m_41613_();
                int inHand = 0;
                int inInv = 0;

                if (!itemToTrack.m_41619_()) {
                    // The carried stack counts only if m_150942_ pairs it with the tracked one;
                    // the loop then walks every inventory index below m_6643_ and adds each paired
                    // stack, giving slot + carried + inventory.
                    if (ItemStack.m_150942_(itemToTrack, carriedItem)) inHand = carriedItem.m_41613_();
                    for (int i = 0; i < this.f_96541_.f_91074_.m_150109_().m_6643_(); i++) {
                        ItemStack s = this.f_96541_.f_91074_.m_150109_().m_8020_(i);
                        if (ItemStack.m_150942_(itemToTrack, s)) inInv += s.m_41613_();
                    }
                }

                int newStockCount = inSlot + inInv + inHand;
                // Also entered when only the count changes, such as picking up more of the same
                // item. Starting from the empty stack and 0, an empty slot and hand never enter.
                if (!ItemStack.m_41728_(itemToTrack, this.lastCheckedItem) || newStockCount != this.stockCount) {
                    this.lastCheckedItem = itemToTrack.m_41777_();
                    this.stockCount = newStockCount;

                    if (!itemToTrack.m_41619_()) {
                        // Only an item placed in the sell slot sends a request; a carried item
                        // only updates the local counts and boxes.
                        if (!currentItem.m_41619_()) this.requestSync();

                        if (this.unitBox != null) {
                            int maxUnit = this.stockCount;
                            // An empty unit field, or one above the stock (however many digits it
                            // holds), is reset to the full stock count.
                            if (this.unitBox.m_94155_().isEmpty() || new java.math.BigInteger(this.unitBox.m_94155_()).compareTo(java.math.BigInteger.valueOf(maxUnit)) > 0) this.unitBox.m_94144_(String.valueOf(maxUnit));
                        }
                        // Forced autofill: the pile box is rewritten with the new maximum even if
                        // the player typed a pile count.
                        updateMaxPiles(true);
                    } else {
                        // With nothing to track, the whole sell form is cleared, price boxes
                        // included; this is reached only after an earlier call saw an item or a
                        // nonzero count.
                        this.suggestedPrice = 0;
                        this.stockCount = 0;
                        this.maxPilesDisplay = 0;
                        if (this.gBox != null) this.gBox.m_94144_("");
                        if (this.sBox != null) this.sBox.m_94144_("");
                        if (this.bBox != null) this.bBox.m_94144_("");
                        if (this.unitBox != null) this.unitBox.m_94144_("");
                        if (this.pileBox != null) this.pileBox.m_94144_("");
                    }
                }
            }
        }

        /**
         * Computes how many whole piles of the unit size the stock allows. Example: 100 in stock
         * at 30 per pile gives 3; a unit above the stock is capped, so 500 gives 1. forceAutofill
         * writes the result into the pile box, otherwise only an empty pile box is filled. Nothing
         * happens without stock, both boxes and an item in the sell slot.
         */
        private void updateMaxPiles(boolean forceAutofill) {
            if (this.stockCount > 0 && this.unitBox != null && this.pileBox != null && !this.f_97732_.sellInv.m_8020_(0).m_41619_()) {
                int u = 1;
                // An empty box, or text that does not parse as an int such as more digits than an
                // int holds, leaves the unit size at 1, so the maximum becomes the whole stock.
                try { if (!this.unitBox.m_94155_().isEmpty()) u = Integer.parseInt(this.unitBox.m_94155_()); } catch (Exception e) {}
                if (u > this.stockCount) u = this.stockCount;
                if (u > 0) {
                    this.maxPilesDisplay = this.stockCount / u;
                    if (forceAutofill || this.pileBox.m_94155_().isEmpty()) this.pileBox.m_94144_(String.valueOf(this.maxPilesDisplay));
                } else { this.maxPilesDisplay = 0; }
            }
        }

        /**
         * Builds every widget for the current tab, after m_169413_ and the tab buttons. The scroll
         * handlers call it again so the per-row buttons, whose positions and captured listings
         * depend on scrollOffs, are rebuilt.
         */
        @Override
        public void m_7856_() {
            super.m_7856_();
            // requested is never reset in this class, so only the first build sends a request.
            if (!this.requested) { this.requested = true; requestSync(); }
            // Widgets are placed relative to f_97735_ and f_97736_, the same origin the draw
            // methods use.
            int x = this.f_97735_; int y = this.f_97736_;

            this.m_169413_();

            // Buy, my sales and manage reset page and scroll because the list changes; sell, stats
            // and the generator keep them.
            this.m_142416_(new CustomWoWButton(x + 10, y + 252, 45, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.buy"), b -> { this.tab = 0; this.scrollOffs = 0; this.page = 0; requestSync(); }));
            this.m_142416_(new CustomWoWButton(x + 60, y + 252, 45, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.sell"), b -> { this.tab = 1; requestSync(); }));
            this.m_142416_(new CustomWoWButton(x + 110, y + 252, 65, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.my_sales"), b -> { this.tab = 5; this.scrollOffs = 0; this.page = 0; requestSync(); }));

            // Three more tab buttons exist only when the local player's m_20310_(2) returns true;
            // without them tabs 2, 3 and 4 cannot be chosen here.
            if (this.f_96541_.f_91074_.m_20310_(2)) {
                this.m_142416_(new CustomWoWButton(x + 180, y + 252, 50, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.manage"), b -> { this.tab = 3; this.scrollOffs = 0; this.page = 0; requestSync(); }));
                this.m_142416_(new CustomWoWButton(x + 235, y + 252, 40, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.stats"), b -> { this.tab = 2; requestSync(); }));
                this.m_142416_(new CustomWoWButton(x + 280, y + 252, 40, 20, Component.m_237115_("gui.hearthandhoard.ah.tab.fake"), b -> { this.tab = 4; requestSync(); }));
            }

            if (this.tab == 0 || this.tab == 3 || this.tab == 5) {
                // Tab 5 gets no search, sort or scan controls, only refresh and paging.
                if (this.tab != 5) {
                    // The typed search is carried over, since every sync from the server rebuilds the widgets.
                    String query = this.searchBox != null ? this.searchBox.m_94155_() : "";
                    this.searchBox = new EditBox(this.f_96547_, x + 15, y + 15, 120, 12, Component.m_237119_());
                    this.searchBox.m_94144_(query);
                    this.searchBox.m_94182_(false); this.searchBox.m_94202_(0xFFFFFF); this.m_142416_(this.searchBox);
                    this.m_142416_(new CustomWoWButton(x + 145, y + 11, 60, 20, Component.m_237115_("gui.hearthandhoard.ah.search"), b -> { this.scrollOffs = 0; this.page = 0; requestSync(); }));
                    // The sort button cycles sortType modulo 3, relabels itself at once, then
                    // returns to page 0 and the top before requesting data.
                    this.m_142416_(new CustomWoWButton(x + 210, y + 11, 95, 20, Component.m_237115_("gui.hearthandhoard.ah.sort." + this.sortType), b -> { this.sortType = (this.sortType + 1) % 3; b.m_93666_(Component.m_237115_("gui.hearthandhoard.ah.sort." + this.sortType)); this.page = 0; this.scrollOffs = 0; requestSync(); }));
                    this.m_142416_(new CustomWoWButton(x + 315, y + 11, 40, 20, Component.m_237115_("gui.hearthandhoard.ah.scan"), b -> HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHScanPacket())));
                }
                this.m_142416_(new CustomIconButton(x + 360, y + 11, 20, 20, TEX_REFRESH, b -> requestSync()));
                // A press at either end of the page range sends nothing.
                this.m_142416_(new CustomIconButton(x + 140, y + 225, 20, 20, TEX_PREV, b -> { if (this.page > 0) { this.page--; this.scrollOffs = 0; requestSync(); } }));
                this.m_142416_(new CustomIconButton(x + 220, y + 225, 20, 20, TEX_NEXT, b -> { if (this.page < this.maxPages - 1) { this.page++; this.scrollOffs = 0; requestSync(); } }));

                // --- SCROLLABLE ACTION BUTTONS (6 rows for Buy/Manage) ---
                if (this.tab == 0 || this.tab == 3) {
                    // Six 30-pixel rows from y + 40 match the rows drawn in m_88315_ for tabs 0
                    // and 3. Example: 10 listings give maxScroll 4, and scrollOffs 0.5 makes
                    // startIdx 2, so listings 2 to 7 get buttons.
                    int visibleRows = 6;
                    int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                    int startIdx = (int) (this.scrollOffs * maxScroll);

                    for(int i = 0; i < visibleRows; i++) {
                        int idx = startIdx + i;
                        if (idx < this.displayedItems.size()) {
                            AHData.AuctionListing listing = this.displayedItems.get(idx);
                            int my = y + 40 + i * 30;
                            Component btnText = this.tab == 0 ? Component.m_237115_("gui.hearthandhoard.ah.buy") : Component.m_237115_("gui.hearthandhoard.ah.remove");
                            // Tab 0 sends action 0 and tab 3 action 2, each with the listing id
                            // captured when the button is built.
                            int action = this.tab == 0 ? 0 : 2;
                            this.m_142416_(new CustomWoWButton(x + 300, my + 5, 50, 20, btnText, b -> HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHActionPacket(action, listing.id, 0, 0, 0, 0))));
                        }
                    }
                }
            } else if (this.tab == 1) {
                // Sell form: unit and pile boxes accept only digits or nothing. Every change to
                // the unit box re-runs updateMaxPiles with forced autofill, so the pile box
                // follows it.
                this.unitBox = new EditBox(this.f_96547_, x + 135, y + 55, 40, 12, Component.m_237119_());
                this.unitBox.m_94182_(false); this.unitBox.m_94153_(s -> s.matches("\\d*"));
                this.unitBox.m_94151_(s -> updateMaxPiles(true));
                this.pileBox = new EditBox(this.f_96547_, x + 205, y + 55, 40, 12, Component.m_237119_());
                this.pileBox.m_94182_(false); this.pileBox.m_94153_(s -> s.matches("\\d*"));

                this.m_142416_(this.unitBox); this.m_142416_(this.pileBox);

                // After a rebuild the unit box is set back to the full stock, dropping any earlier
                // entry, and the pile box to the matching maximum.
                if (this.stockCount > 0) {
                    if (!this.f_97732_.sellInv.m_8020_(0).m_41619_()) {
                        this.unitBox.m_94144_(String.valueOf(this.stockCount));
                        updateMaxPiles(true);
                    }
                }

                this.gBox = new EditBox(this.f_96547_, x + 135, y + 90, 30, 12, Component.m_237119_());
                this.gBox.m_94182_(false); this.gBox.m_94153_(s -> s.matches("\\d*"));
                this.sBox = new EditBox(this.f_96547_, x + 175, y + 90, 30, 12, Component.m_237119_());
                this.sBox.m_94182_(false); this.sBox.m_94153_(s -> s.matches("\\d*"));
                this.bBox = new EditBox(this.f_96547_, x + 215, y + 90, 30, 12, Component.m_237119_());
                this.bBox.m_94182_(false); this.bBox.m_94153_(s -> s.matches("\\d*"));

                // Same split as autoFillPrice, applied to the new boxes.
                if (this.suggestedPrice > 0) {
                    int g = this.suggestedPrice / 10000; int s = (this.suggestedPrice - g * 10000) / 100; int b = (this.suggestedPrice) - (g * 10000) - (s * 100);
                    this.gBox.m_94144_(g > 0 ? String.valueOf(g) : "");
                    this.sBox.m_94144_(s > 0 ? String.valueOf(s) : "");
                    this.bBox.m_94144_(b > 0 ? String.valueOf(b) : "");
                }

                this.m_142416_(this.gBox); this.m_142416_(this.sBox); this.m_142416_(this.bBox);

                // Duration buttons sit 35 pixels apart; the fourth offers infinite (-1) or 72
                // hours, as HAHConfig.AH_ALLOW_INFINITE_DURATION decides.
                int btnX = x + 120;
                this.m_142416_(new CustomWoWButton(btnX, y + 110, 30, 20, Component.m_237113_("12h"), b -> this.duration = 12)); btnX += 35;
                this.m_142416_(new CustomWoWButton(btnX, y + 110, 30, 20, Component.m_237113_("24h"), b -> this.duration = 24)); btnX += 35;
                this.m_142416_(new CustomWoWButton(btnX, y + 110, 30, 20, Component.m_237113_("48h"), b -> this.duration = 48)); btnX += 35;

                if (HAHConfig.AH_ALLOW_INFINITE_DURATION.get()) this.m_142416_(new CustomWoWButton(btnX, y + 110, 30, 20, Component.m_237115_("gui.hearthandhoard.ah.inf"), b -> this.duration = -1));
                else this.m_142416_(new CustomWoWButton(btnX, y + 110, 30, 20, Component.m_237113_("72h"), b -> this.duration = 72));

                this.m_142416_(new CustomWoWButton(x + 270, y + 135, 60, 20, Component.m_237115_("gui.hearthandhoard.ah.create"), b -> {
                    // A price box that does not parse as an int cancels the whole action.
                    int g = 0, s = 0, c = 0;
                    try { if(!this.gBox.m_94155_().isEmpty()) g = Integer.parseInt(this.gBox.m_94155_()); } catch(Exception e){ return; }
                    try { if(!this.sBox.m_94155_().isEmpty()) s = Integer.parseInt(this.sBox.m_94155_()); } catch(Exception e){ return; }
                    try { if(!this.bBox.m_94155_().isEmpty()) c = Integer.parseInt(this.bBox.m_94155_()); } catch(Exception e){ return; }
                    // This recombines the three fields into bronze. Empty fields count as 0; a
                    // field or a total past the int range sends nothing.
                    long total = (g * 10000L) + (s * 100L) + c;
                    if (total > Integer.MAX_VALUE) return;
                    int price = (int) total;

                    // Units and piles default to 1 when empty or unparsable; action 1 carries no
                    // listing id.
                    int u = 1, p = 1;
                    try { if(!this.unitBox.m_94155_().isEmpty()) u = Integer.parseInt(this.unitBox.m_94155_()); } catch(Exception e){}
                    try { if(!this.pileBox.m_94155_().isEmpty()) p = Integer.parseInt(this.pileBox.m_94155_()); } catch(Exception e){}

                    HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHActionPacket(1, null, price, this.duration, u, p));
                }));
            } else if (this.tab == 4) {
                // Generator form preset to 64, 1000 and 10; if any box fails to parse, no packet
                // is sent.
                this.devCountBox = new EditBox(this.f_96547_, x + 200, y + 68, 40, 12, Component.m_237119_());
                this.devCountBox.m_94144_("64"); this.m_142416_(this.devCountBox);
                this.devPriceBox = new EditBox(this.f_96547_, x + 200, y + 88, 60, 12, Component.m_237119_());
                this.devPriceBox.m_94144_("1000"); this.m_142416_(this.devPriceBox);
                this.devCopiesBox = new EditBox(this.f_96547_, x + 200, y + 108, 40, 12, Component.m_237119_());
                this.devCopiesBox.m_94144_("10"); this.m_142416_(this.devCopiesBox);
                this.m_142416_(new CustomWoWButton(x + 130, y + 130, 120, 20, Component.m_237115_("gui.hearthandhoard.ah.dev.generate"), b -> {
                    try { HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SDevGeneratePacket(Integer.parseInt(this.devCountBox.m_94155_()), Integer.parseInt(this.devPriceBox.m_94155_()), Integer.parseInt(this.devCopiesBox.m_94155_()))); } catch(Exception e){}
                }));
            }
        }

        /**
         * Wheel scrolling on the list tabs moves one row per notch, since the step is 1 /
         * maxScroll. Example: 20 listings on tab 5 give maxScroll 5 and step 0.2, and delta 1
         * lowers scrollOffs by 0.2, toward the top. Widgets are rebuilt so the row buttons follow;
         * with nothing to scroll it returns false.
         */
        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            if (this.tab == 0 || this.tab == 3 || this.tab == 5) {
                int visibleRows = (this.tab == 5) ? 15 : 6;
                int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                if (maxScroll > 0) {
                    float step = 1.0F / maxScroll;
                    this.scrollOffs = (float)(this.scrollOffs - delta * step);
                    this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0F, 1.0F);
                    this.m_7856_();
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // A left press on the track starts a drag, and on tab 5 a press on a row sends an
            // action before the superclass sees the click.
            if (this.tab == 0 || this.tab == 3 || this.tab == 5) {
                int scrollX = this.f_97735_ + 360;
                int scrollY = this.f_97736_ + 40;
                // This hit box matches the track drawn in m_7286_ (10 by 175 pixels at x + 360, y
                // + 40), so a left press anywhere on it starts a drag.
                if (button == 0 && mouseX >= scrollX && mouseX < scrollX + 10 && mouseY >= scrollY && mouseY < scrollY + 175) {
                    this.isScrolling = true;
                    return true;
                }
            }

            // Tab 5 rows are 12 pixels tall from y + 40 and span x + 10 to x + 350, the same box
            // as the hover highlight in m_88315_. Button 1 sends action 4 and any other button
            // action 3 for the listing under the cursor.
            if (this.tab == 5) {
                int visibleRows = 15;
                int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                int startIdx = (int) (this.scrollOffs * maxScroll);

                for(int i = 0; i < visibleRows; i++) {
                    int idx = startIdx + i;
                    if (idx < this.displayedItems.size()) {
                        int my = this.f_97736_ + 40 + i * 12;
                        if (mouseX >= this.f_97735_ + 10 && mouseX <= this.f_97735_ + 350 && mouseY >= my && mouseY < my + 12) {
                            AHData.AuctionListing listing = this.displayedItems.get(idx);
                            int action = (button == 1) ? 4 : 3;
                            HAHNetwork.CHANNEL.sendToServer(new AHPackets.C2SAHActionPacket(action, listing.id, 0, 0, 0, 0));
                            return true;
                        }
                    }
                }
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        /**
         * Maps the cursor so the 15-pixel thumb stays centred under it on the 175-pixel track: 7.5
         * pixels below the top gives 0 and 167.5 gives 1. Example: 87.5 pixels down gives 80 / 160
         * = 0.5. While dragging it returns true even when nothing can scroll, so the drag is not
         * passed on.
         */
        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (this.isScrolling && (this.tab == 0 || this.tab == 3 || this.tab == 5)) {
                int scrollY = this.f_97736_ + 40;
                int visibleRows = (this.tab == 5) ? 15 : 6;
                int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                if (maxScroll > 0) {
                    this.scrollOffs = ((float) mouseY - scrollY - 7.5F) / (175.0F - 15.0F);
                    this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0F, 1.0F);
                    this.m_7856_();
                }
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            // Any left release ends a drag, wherever the cursor is.
            if (button == 0) this.isScrolling = false;
            return super.m_6348_(mouseX, mouseY, button);
        }

        /**
         * A key matching the f_92092_ mapping is swallowed while any of the nine edit boxes
         * reports m_93696_ as true, so super.m_7933_ does not act on it during typing.
         */
        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            if (this.searchBox != null && this.searchBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.gBox != null && this.gBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.sBox != null && this.sBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.bBox != null && this.bBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.unitBox != null && this.unitBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.pileBox != null && this.pileBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.devCountBox != null && this.devCountBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.devPriceBox != null && this.devPriceBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            if (this.devCopiesBox != null && this.devCopiesBox.m_93696_() && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        /**
         * Draws the superclass pass, m_280072_, the balance, the content of the current tab, and
         * last the one item tooltip.
         */
        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
            this.m_280072_(gfx, mouseX, mouseY);

            int x = this.f_97735_;
            int y = this.f_97736_;

            // Currency items are resolved on every frame; any may be null, and a null unit is left
            // out of the money displays.
            CurrencyIntegration.resolveItems();
            Item gold = CurrencyIntegration.GOLD_ITEM;
            Item silver = CurrencyIntegration.SILVER_ITEM;
            Item bronze = CurrencyIntegration.BRONZE_ITEM;

            int bal = CurrencyIntegration.getBalance(this.f_96541_.f_91074_);
            // A missing coin item folds its amount into the next smaller unit: with no gold item,
            // 12345 shows as 123 silver and 45 bronze; with no silver item either, all of it is
            // bronze.
            int bg = gold != null ? bal / 10000 : 0;
            int bs = silver != null ? (bal - bg * 10000) / 100 : 0;
            int bb = bal - bg * 10000 - bs * 100;

            int bbx = x + 320; int bby = y + 235;
            // Each nonzero part is its number followed by the coin icon, advancing by the text
            // width plus one, then 18 pixels past the icon.
            if (bg > 0 && gold != null) { gfx.m_280488_(this.f_96547_, String.valueOf(bg), bbx, bby, 0xFFFFFF); bbx += this.f_96547_.m_92895_(String.valueOf(bg)) + 1; gfx.m_280480_(new ItemStack(gold), bbx, bby - 4); bbx += 18; }
            if (bs > 0 && silver != null) { gfx.m_280488_(this.f_96547_, String.valueOf(bs), bbx, bby, 0xFFFFFF); bbx += this.f_96547_.m_92895_(String.valueOf(bs)) + 1; gfx.m_280480_(new ItemStack(silver), bbx, bby - 4); bbx += 18; }
            if (bb > 0 && bronze != null) { gfx.m_280488_(this.f_96547_, String.valueOf(bb), bbx, bby, 0xFFFFFF); bbx += this.f_96547_.m_92895_(String.valueOf(bb)) + 1; gfx.m_280480_(new ItemStack(bronze), bbx, bby - 4); }
            // A zero balance shows a single 0 with no icon.
            if (bal == 0) gfx.m_280488_(this.f_96547_, "0", bbx, bby, 0xFFFFFF);

            // Each tab's loop replaces this when the cursor is over an item, and it is drawn after
            // everything else.
            ItemStack tooltipStack = ItemStack.f_41583_;

            if (this.tab == 0 || this.tab == 3) {
                gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.page", this.page + 1, this.maxPages), x + 190, y + 230, 0xFFDAA520);
                int visibleRows = 6;
                int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                // Same window as the row buttons in m_7856_, so each action button lines up with
                // its row.
                int startIdx = (int) (this.scrollOffs * maxScroll);

                for(int i = 0; i < visibleRows; i++) {
                    int idx = startIdx + i;
                    if (idx < this.displayedItems.size()) {
                        AHData.AuctionListing listing = this.displayedItems.get(idx);
                        int my = y + 40 + i * 30;
                        gfx.m_280509_(x + 10, my, x + 350, my + 28, 0x55000000);
                        gfx.m_280480_(listing.stack, x + 15, my + 6);
                        gfx.m_280370_(this.f_96547_, listing.stack, x + 15, my + 6);
                        gfx.m_280614_(this.f_96547_, listing.stack.m_41786_(), x + 40, my + 5, 0xFFFFFF, false);

                        String sName = listing.sellerName;
                        // Seller names over 12 characters are cut to 12 plus a dot.
                        if (sName.length() > 12) sName = sName.substring(0, 12) + ".";
                        gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.seller", sName), x + 40, my + 15, 0xAAAAAA, false);

                        // Time left is shown in whole hours above one hour, whole minutes above
                        // one minute, else <1m; Long.MAX_VALUE marks a listing that never expires.
                        // Example: 5,400,000 ms shows 1h and 150,000 ms shows 2m; a listing
                        // already past expiry also shows <1m.
                        long left = listing.expiresAt - System.currentTimeMillis();
                        String timeStr = (listing.expiresAt == Long.MAX_VALUE) ? "∞" : (left > 3600000 ? left /3600000 + "h" : (left > 60000 ? left /60000 + "m" : "<1m"));
                        gfx.m_280056_(this.f_96547_, timeStr, x + 160, my + 10, 0xFFFF55, false);

                        // Price split as in autoFillPrice; here a missing coin item drops its part
                        // instead of folding it down.
                        int p = listing.price; int g = p / 10000; int s = (p - g * 10000) / 100; int b = p - g * 10000 - s * 100;
                        int cx = x + 195;
                        if (g > 0 && gold != null) { gfx.m_280488_(this.f_96547_, String.valueOf(g), cx, my + 10, 0xFFFFFF); cx += this.f_96547_.m_92895_(String.valueOf(g)) + 1; gfx.m_280480_(new ItemStack(gold), cx, my + 6); cx += 18; }
                        if (s > 0 && silver != null) { gfx.m_280488_(this.f_96547_, String.valueOf(s), cx, my + 10, 0xFFFFFF); cx += this.f_96547_.m_92895_(String.valueOf(s)) + 1; gfx.m_280480_(new ItemStack(silver), cx, my + 6); cx += 18; }
                        if (b > 0 && bronze != null) { gfx.m_280488_(this.f_96547_, String.valueOf(b), cx, my + 10, 0xFFFFFF); cx += this.f_96547_.m_92895_(String.valueOf(b)) + 1; gfx.m_280480_(new ItemStack(bronze), cx, my + 6); }

                        // The tooltip area is the 16-pixel item icon of the row.
                        if (mouseX >= x + 15 && mouseX <= x + 31 && mouseY >= my + 6 && mouseY <= my + 22) tooltipStack = listing.stack;
                    }
                }
            } else if (this.tab == 5) {
                // Tab 5 draws 15 compact rows with no buttons; clicks on them are handled in
                // m_6375_.
                gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.page", this.page + 1, this.maxPages), x + 190, y + 230, 0xFFDAA520);

                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.column.name"), x + 15, y + 25, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.column.duration"), x + 120, y + 25, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.column.units"), x + 160, y + 25, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.column.piles"), x + 200, y + 25, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.column.price_pile"), x + 240, y + 25, 0xAAAAAA, false);

                int visibleRows = 15;
                int maxScroll = Math.max(0, this.displayedItems.size() - visibleRows);
                int startIdx = (int) (this.scrollOffs * maxScroll);

                for(int i = 0; i < visibleRows; i++) {
                    int idx = startIdx + i;
                    if (idx < this.displayedItems.size()) {
                        AHData.AuctionListing listing = this.displayedItems.get(idx);
                        int my = y + 40 + i * 12;

                        if (mouseX >= x + 10 && mouseX <= x + 350 && mouseY >= my && mouseY < my + 12) {
                            gfx.m_280509_(x + 10, my, x + 350, my + 12, 0x55FFFFFF);
                            // The highlight covers the whole row, but the tooltip appears only
                            // over the name column from x + 15 to x + 115.
                            if (mouseX >= x + 15 && mouseX <= x + 115) {
                                tooltipStack = listing.stack;
                            }
                        }

                        String name = listing.stack.m_41786_().getString();
                        // Names longer than 15 characters are cut to 15 plus three dots.
                        if(name.length() > 15) name = name.substring(0, 15) + "...";
                        gfx.m_280056_(this.f_96547_, name, x + 15, my + 2, 0xFFFFFF, false);

                        long left = listing.expiresAt - System.currentTimeMillis();
                        String timeStr = (listing.expiresAt == Long.MAX_VALUE) ? "∞" : (left > 3600000 ? left /3600000 + "h" : (left > 60000 ? left /60000 + "m" : "<1m"));
                        gfx.m_280056_(this.f_96547_, timeStr, x + 120, my + 2, 0xFFFF55, false);

                        gfx.m_280056_(this.f_96547_, String.valueOf(listing.stack.m_41613_()), x + 160, my + 2, 0xFFFFFF, false);
                        gfx.m_280056_(this.f_96547_, listing.sellerName, x + 200, my + 2, 0xFFFFFF, false);

                        int p = listing.price; int g = p / 10000; int s = (p - g * 10000) / 100; int b = p - g * 10000 - s * 100;
                        int cx = x + 240;
                        if (g > 0 && gold != null) { gfx.m_280056_(this.f_96547_, String.valueOf(g), cx, my + 2, 0xFFFFFF, false); cx += this.f_96547_.m_92895_(String.valueOf(g)) + 1; gfx.m_280480_(new ItemStack(gold), cx, my - 2); cx += 18; }
                        if (s > 0 && silver != null) { gfx.m_280056_(this.f_96547_, String.valueOf(s), cx, my + 2, 0xFFFFFF, false); cx += this.f_96547_.m_92895_(String.valueOf(s)) + 1; gfx.m_280480_(new ItemStack(silver), cx, my - 2); cx += 18; }
                        if (b > 0 && bronze != null) { gfx.m_280056_(this.f_96547_, String.valueOf(b), cx, my + 2, 0xFFFFFF, false); cx += this.f_96547_.m_92895_(String.valueOf(b)) + 1; gfx.m_280480_(new ItemStack(bronze), cx, my - 2); }
                    }
                }

                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.cancel_hint"), x + 180, y + 218, 0x888888);
            } else if (this.tab == 1) {
                // Sell tab: labels, coin icons above the price boxes, and a fee estimate once an
                // item sits in the sell slot.
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.deposit.title"), x + 190, y + 10, 0xFFDAA520);

                if (!this.f_97732_.sellInv.m_8020_(0).m_41619_()) {
                    gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stock_info", this.stockCount, this.maxPilesDisplay), x + 190, y + 25, 0xFFDAA520);
                }

                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.unit_label"), x + 135, y + 43, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.pile_label"), x + 205, y + 43, 0xAAAAAA, false);

                Component priceLabel = Component.m_237115_("gui.hearthandhoard.ah.price");
                // Drawn at x + 130 minus its width, so the label ends just left of the price
                // boxes.
                gfx.m_280614_(this.f_96547_, priceLabel, x + 130 - this.f_96547_.m_92852_(priceLabel), y + 92, 0xAAAAAA, false);
                if (gold != null) gfx.m_280480_(new ItemStack(gold), x + 142, y + 72);
                if (silver != null) gfx.m_280480_(new ItemStack(silver), x + 182, y + 72);
                if (bronze != null) gfx.m_280480_(new ItemStack(bronze), x + 222, y + 72);

                Component durLabel = Component.m_237115_("gui.hearthandhoard.ah.duration");
                gfx.m_280614_(this.f_96547_, durLabel, x + 115 - this.f_96547_.m_92852_(durLabel), y + 116, 0xAAAAAA, false);

                ItemStack stack = this.f_97732_.sellInv.m_8020_(0);
                if (!stack.m_41619_()) {
                    // Boxes are re-read every frame; empty boxes default as in the create button
                    // (0 for price parts, 1 for units and piles).
                    int pG = 0, pS = 0, pB = 0;
                    try { if(this.gBox!=null && !this.gBox.m_94155_().isEmpty()) pG = Integer.parseInt(this.gBox.m_94155_()); } catch(Exception e){}
                    try { if(this.sBox!=null && !this.sBox.m_94155_().isEmpty()) pS = Integer.parseInt(this.sBox.m_94155_()); } catch(Exception e){}
                    try { if(this.bBox!=null && !this.bBox.m_94155_().isEmpty()) pB = Integer.parseInt(this.bBox.m_94155_()); } catch(Exception e){}
                    int price = (pG * 10000) + (pS * 100) + pB;
                    int units = 1, piles = 1;
                    try { if(this.unitBox!=null && !this.unitBox.m_94155_().isEmpty()) units = Integer.parseInt(this.unitBox.m_94155_()); } catch(Exception e){}
                    try { if(!this.pileBox.m_94155_().isEmpty()) piles = Integer.parseInt(this.pileBox.m_94155_()); } catch(Exception e){}

                    int totalNeeded = units * piles;
                    // Per-item base deposit by the ordinal of m_41791_(): 1 gives 10, 2 gives 100,
                    // 3 gives 500, anything else 2.
                    int rarityOrdinal = stack.m_41791_().ordinal();
                    int baseDepositPerItem = 2;
                    if (rarityOrdinal == 1) baseDepositPerItem = 10;
                    else if (rarityOrdinal == 2) baseDepositPerItem = 100;
                    else if (rarityOrdinal == 3) baseDepositPerItem = 500;

                    // The fee grows linearly from 12 hours, so 24 hours doubles it; infinite
                    // counts as 6, the same as 72 hours.
                    double durationMult = this.duration == -1 ? 6.0 : this.duration / 12.0;
                    // Fee = units × piles × base × duration factor × AH_FEE_MULTIPLIER, plus price
                    // × AH_TAX_RATE × duration factor × piles, each truncated to int, at least 1
                    // overall. Example with multiplier 1.0 and rate 0.05: 2 piles of 16 at ordinal
                    // 0, price 1000, 24 hours gives 128 + 200 = 328, shown as 3 silver 28 bronze.
                    int baseFee = (int)(totalNeeded * baseDepositPerItem * durationMult * HAHConfig.AH_FEE_MULTIPLIER.get());
                    int valueFee = (int)(price * HAHConfig.AH_TAX_RATE.get() * durationMult * piles);
                    int fee = Math.max(1, baseFee + valueFee);

                    Component feeLabel = Component.m_237115_("gui.hearthandhoard.ah.fee_label");
                    gfx.m_280614_(this.f_96547_, feeLabel, x + 130 - this.f_96547_.m_92852_(feeLabel), y + 140, 0xAAAAAA, false);

                    // Same number-then-coin layout as the balance, starting at x + 135.
                    int fG = fee / 10000; int fS = (fee - fG * 10000) / 100; int fB = fee - fG * 10000 - fS * 100;
                    int fx = x + 135;
                    if (fG > 0 && gold != null) { gfx.m_280056_(this.f_96547_, String.valueOf(fG), fx, y + 140, 0xFFFFFF, false); fx += this.f_96547_.m_92895_(String.valueOf(fG)) + 1; gfx.m_280480_(new ItemStack(gold), fx, y + 136); fx += 18; }
                    if (fS > 0 && silver != null) { gfx.m_280056_(this.f_96547_, String.valueOf(fS), fx, y + 140, 0xFFFFFF, false); fx += this.f_96547_.m_92895_(String.valueOf(fS)) + 1; gfx.m_280480_(new ItemStack(silver), fx, y + 136); fx += 18; }
                    if (fB > 0 && bronze != null) { gfx.m_280056_(this.f_96547_, String.valueOf(fB), fx, y + 140, 0xFFFFFF, false); fx += this.f_96547_.m_92895_(String.valueOf(fB)) + 1; gfx.m_280480_(new ItemStack(bronze), fx, y + 136); }
                    if (fee == 0) gfx.m_280056_(this.f_96547_, "0", fx, y + 140, 0xFFFFFF, false);
                }
            } else if (this.tab == 2) {
                // Stats tab: six text lines from the stats fields, then a trend graph in a 340 by
                // 50 box at x + 20, y + 150.
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.tab.stats"), x + 190, y + 15, 0xFFDAA520);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.active", this.totalListings), x + 20, y + 35, 0xFFFFFF, false);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.value", this.totalValue), x + 20, y + 50, 0xFFFFFF, false);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.hist_sales", this.histSales), x + 20, y + 65, 0x55FF55, false);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.hist_vol", this.histVol), x + 20, y + 80, 0x55FF55, false);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.top_item", this.topItemName, this.topPrice), x + 20, y + 100, 0xFFFF55, false);
                gfx.m_280614_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.ah.stats.top_seller", this.topSellerName, this.topSellerVol), x + 20, y + 115, 0xFFFF55, false);
                int graphX = x + 20; int graphY = y + 150; int graphW = 340; int graphH = 50;
                gfx.m_280509_(graphX, graphY, graphX + graphW, graphY + graphH, 0x88000000);
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.stats.trend"), graphX + graphW / 2, graphY - 12, 0xFFDAA520);
                if (this.recentTrend != null && !this.recentTrend.isEmpty()) {
                    // Bars share the width equally and scale so the largest value fills the
                    // 50-pixel height. Example: trend [5, 10] gives two 170-pixel slots with bars
                    // 25 and 50 tall, each inset 2 pixels per side. If every value is 0 the
                    // division gives NaN, which the int cast turns into 0, so no bar shows.
                    int maxVal = this.recentTrend.stream().max(Integer::compare).orElse(1); int step = graphW / Math.max(1, this.recentTrend.size());
                    for (int i = 0; i < this.recentTrend.size(); i++) {
                        int val = this.recentTrend.get(i); int h = (int) (((float) val / maxVal) * graphH);
                        gfx.m_280509_(graphX + i * step + 2, graphY + graphH - h, graphX + (i + 1) * step - 2, graphY + graphH, 0xFF00AA00);
                    }
                }
            } else if (this.tab == 4) {
                // Only labels here; the generator's boxes and button come from m_7856_.
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.dev.title"), x + 190, y + 20, 0xFFDAA520);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.dev.insert"), x + 110, y + 45, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.dev.count"), x + 110, y + 70, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.dev.price"), x + 110, y + 90, 0xAAAAAA, false);
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.ah.dev.copies"), x + 110, y + 110, 0xAAAAAA, false);
            }

            if (!tooltipStack.m_41619_()) gfx.m_280153_(this.f_96547_, tooltipStack, mouseX, mouseY);
        }

        /**
         * Background layer: the panel texture, the list scrollbar on tabs 0, 3 and 5, and on tabs
         * 1 and 4 slot frames plus a painted inventory grid.
         */
        @Override
        protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            gfx.m_280411_(TEX_BG, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_, 0, 0, 512, 256, 512, 256);

            if (this.tab == 0 || this.tab == 3 || this.tab == 5) {
                int scrollX = this.f_97735_ + 360; int scrollY = this.f_97736_ + 40;
                gfx.m_280509_(scrollX, scrollY, scrollX + 10, scrollY + 175, 0xFF1A1A1A);
                // The thumb top moves over 160 pixels (track 175 minus thumb 15), the same mapping
                // used when dragging: scrollOffs 0.5 puts it 80 pixels down.
                int thumbY = scrollY + (int)(this.scrollOffs * (175 - 15));
                gfx.m_280509_(scrollX + 1, thumbY, scrollX + 9, thumbY + 15, 0xFF666666);

                if (this.tab != 5) {
                    // Black backdrop two pixels larger on every side than the search box at x +
                    // 15, y + 15.
                    gfx.m_280509_(this.f_97735_ + 13, this.f_97736_ + 13, this.f_97735_ + 137, this.f_97736_ + 29, 0xFF000000);
                }
            }
            if (this.tab == 1) {
                // A frame goes under each slot whose m_6659_() is true, one pixel up and left of
                // the slot so the 18-pixel frame surrounds the 16-pixel item.
                for (Slot s : this.f_97732_.f_38839_) { if (s.m_6659_()) gfx.m_280163_(TEX_SLOT, this.f_97735_ + s.f_40220_ - 1, this.f_97736_ + s.f_40221_ - 1, 0, 0, 18, 18, 32, 32); }
                // Painted grid, not a texture: three rows of nine from x + 109, y + 162, then a
                // row of nine 58 pixels lower, which is 54 pixels of rows plus a 4-pixel gap. Each
                // cell is a dark 18-pixel border around a 16-pixel grey fill.
                int startX = 109; int startY = 162;
                for (int r = 0; r < 3; ++r) for (int c = 0; c < 9; ++c) {
                    int dx = this.f_97735_ + startX + c * 18; int dy = this.f_97736_ + startY + r * 18;
                    gfx.m_280509_(dx - 1, dy - 1, dx + 17, dy + 17, 0xFF373737); gfx.m_280509_(dx, dy, dx + 16, dy + 16, 0xFF8B8B8B);
                }
                for (int c = 0; c < 9; ++c) {
                    int dx = this.f_97735_ + startX + c * 18; int dy = this.f_97736_ + startY + 58;
                    gfx.m_280509_(dx - 1, dy - 1, dx + 17, dy + 17, 0xFF373737); gfx.m_280509_(dx, dy, dx + 16, dy + 16, 0xFF8B8B8B);
                }
                // Translucent panels under the unit and pile boxes at y + 53 and the three price
                // boxes at y + 88.
                int px = this.f_97735_ + 128; int py = this.f_97736_ + 53;
                gfx.m_280509_(px, py, px + 45, py + 14, 0x55000000); gfx.m_280509_(px + 70, py, px + 115, py + 14, 0x55000000);
                int sx = this.f_97735_ + 133; int sy = this.f_97736_ + 88;
                gfx.m_280509_(sx, sy, sx + 30, sy + 14, 0x55000000); gfx.m_280509_(sx + 40, sy, sx + 70, sy + 14, 0x55000000); gfx.m_280509_(sx + 80, sy, sx + 110, sy + 14, 0x55000000);
            }
            if (this.tab == 4) {
                // Tab 4 gets the same slot frames and grid as the sell tab.
                for (Slot s : this.f_97732_.f_38839_) { if (s.m_6659_()) gfx.m_280163_(TEX_SLOT, this.f_97735_ + s.f_40220_ - 1, this.f_97736_ + s.f_40221_ - 1, 0, 0, 18, 18, 32, 32); }
                int startX = 109; int startY = 162;
                for (int r = 0; r < 3; ++r) for (int c = 0; c < 9; ++c) {
                    int dx = this.f_97735_ + startX + c * 18; int dy = this.f_97736_ + startY + r * 18;
                    gfx.m_280509_(dx - 1, dy - 1, dx + 17, dy + 17, 0xFF373737); gfx.m_280509_(dx, dy, dx + 16, dy + 16, 0xFF8B8B8B);
                }
                for (int c = 0; c < 9; ++c) {
                    int dx = this.f_97735_ + startX + c * 18; int dy = this.f_97736_ + startY + 58;
                    gfx.m_280509_(dx - 1, dy - 1, dx + 17, dy + 17, 0xFF373737); gfx.m_280509_(dx, dy, dx + 16, dy + 16, 0xFF8B8B8B);
                }
            }
        }

        /**
         * Empty override, so this screen draws nothing in this step; all its text comes from
         * m_88315_.
         */
        @Override protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
    }
}

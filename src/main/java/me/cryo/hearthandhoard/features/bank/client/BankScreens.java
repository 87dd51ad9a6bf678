/*
 * Client-side screens for the bank feature: a textured button, the player vault screen and an
 * admin screen that opens a named vault. The vault screen turns the three coin boxes into one
 * bronze-unit amount and sends it to the server as a deposit or withdraw packet. It also keeps a
 * scroll fraction, and maps it to a row offset it writes into the menu's proxy and sends to the
 * server. Rendering reads the menu's stored money, unlocked rows and offset row, plus the currency
 * items and wallet balance from CurrencyIntegration.
 */
package me.cryo.hearthandhoard.features.bank.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.BankData;
import me.cryo.hearthandhoard.features.bank.BankMenus;
import me.cryo.hearthandhoard.features.bank.BankPackets;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Nested static classes share nothing; each screen reads only its own menu and the shared network
 * channel.
 */
@OnlyIn(Dist.CLIENT)
public class BankScreens {

    // --- Custom Button ---
    public static class CustomBankButton extends Button {
        /**
         * One texture is used for every state; hover and disabled differ only by shader tint and
         * text colour.
         */
        private static final ResourceLocation BTN_TEX = new ResourceLocation("hearthandhoard", "textures/gui/bank_button.png");

        public CustomBankButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            // Supplier::get passes the given default narration through unchanged.
            super(x, y, w, h, msg, onPress, Supplier::get);
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float partialTick) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.f_93625_);
            // Hover raises every channel to 1.2 to brighten the texture; the alpha term keeps any
            // fade set on the widget.
            if (this.m_198029_()) RenderSystem.setShaderColor(1.2F, 1.2F, 1.2F, this.f_93625_);

            gfx.m_280163_(BTN_TEX, this.m_252754_(), this.m_252907_(), 0, 0, this.f_93618_, this.f_93619_, 128, 32);
            // Reset to plain white so the tint does not leak into whatever is drawn after the
            // button.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            // Active buttons get gold text and inactive ones grey; hover then overrides either
            // with white.
            int color = this.f_93623_ ? 0xFFDAA520 : 0xFFAAAAAA;
            if (this.m_198029_()) color = 0xFFFFFFFF;

            // The vertical offset is (height - 8) / 2, so an 18-high button puts the text 5 pixels
            // below its top.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, color);
        }
    }

    // --- Bank Screen (Normal Player) ---
    public static class BankScreen extends AbstractContainerScreen<BankMenus.BankMenu> {

        /**
         * All textures share the mod namespace; the sheet sizes passed at each draw call must
         * match the real image sizes.
         */
        private static final ResourceLocation TEX_SLOT = new ResourceLocation("hearthandhoard", "textures/gui/bank_slot.png");
        private static final ResourceLocation TEX_LOCKED = new ResourceLocation("hearthandhoard", "textures/gui/bank_slot_locked.png");
        private static final ResourceLocation TEX_BG = new ResourceLocation("hearthandhoard", "textures/gui/bank_bg.png");
        private static final ResourceLocation TEX_FRAME = new ResourceLocation("hearthandhoard", "textures/gui/bank_frame.png");
        private static final ResourceLocation TEX_INPUT = new ResourceLocation("hearthandhoard", "textures/gui/bank_input.png");

        /**
         * Gold, silver and bronze entry boxes, combined by getMoneyInput at rates 10000, 100 and
         * 1.
         */
        private EditBox moneyGBox, moneySBox, moneyBBox;
        /**
         * Scroll position as a fraction from 0 (top) to 1 (bottom); updateScroll turns it into a
         * row offset.
         */
        private float scrollOffs = 0.0f;
        /**
         * True from a left press on the track until the left button is released; gates drag
         * handling.
         */
        private boolean isScrolling = false;

        public BankScreen(BankMenus.BankMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
            // 450 by 240 is the area the background and frame textures are drawn over in the
            // background pass.
            this.f_97726_ = 450;
            this.f_97727_ = 240;
            this.f_97731_ = 1000;
            this.f_97729_ = 1000;
        }

        @Override
        protected void m_7856_() {
            // Widgets are built after the superclass sets the screen origin, so every position
            // below is relative to it.
            super.m_7856_();
            int x = this.f_97735_;
            int y = this.f_97736_;
            // The account panel sits 305 pixels right of the origin, past the 15-column grid and
            // the scrollbar.
            int panelX = x + 305;

            this.moneyGBox = new EditBox(this.f_96547_, panelX + 12, y + 62, 18, 12, Component.m_237119_());
            // Each box draws no border of its own, since a TEX_INPUT frame is drawn under it, and
            // holds at most three characters.
            this.moneyGBox.m_94182_(false); this.moneyGBox.m_94202_(0xFFCCCCCC); this.moneyGBox.m_94199_(3);
            // The filter accepts only digits or nothing, so parsing can fail only on the empty
            // string, which is checked first.
            this.moneyGBox.m_94153_(s -> s.matches("\\d*")); this.m_142416_(this.moneyGBox);

            this.moneySBox = new EditBox(this.f_96547_, panelX + 57, y + 62, 18, 12, Component.m_237119_());
            this.moneySBox.m_94182_(false); this.moneySBox.m_94202_(0xFFCCCCCC); this.moneySBox.m_94199_(3);
            this.moneySBox.m_94153_(s -> s.matches("\\d*")); this.m_142416_(this.moneySBox);

            this.moneyBBox = new EditBox(this.f_96547_, panelX + 102, y + 62, 18, 12, Component.m_237119_());
            this.moneyBBox.m_94182_(false); this.moneyBBox.m_94202_(0xFFCCCCCC); this.moneyBBox.m_94199_(3);
            this.moneyBBox.m_94153_(s -> s.matches("\\d*")); this.m_142416_(this.moneyBBox);

            this.m_142416_(new CustomBankButton(panelX + 35, y + 80, 70, 18, Component.m_237115_("gui.hearthandhoard.bank.deposit"), b -> {
                int amt = getMoneyInput();
                // Action 0 is deposit; zero or empty input sends nothing, but the boxes are
                // cleared either way.
                if (amt > 0) HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SBankActionPacket(0, amt));
                clearBoxes();
            }));
            this.m_142416_(new CustomBankButton(panelX + 35, y + 102, 70, 18, Component.m_237115_("gui.hearthandhoard.bank.withdraw"), b -> {
                int amt = getMoneyInput();
                // Action 1 is withdraw, with the same amount rule as deposit.
                if (amt > 0) HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SBankActionPacket(1, amt));
                clearBoxes();
            }));

            this.m_142416_(new CustomBankButton(panelX + 20, y + 195, 100, 18, Component.m_237115_("gui.hearthandhoard.bank.buy_slot"), b -> {
                // Action 2 is the slot purchase; it carries no amount, and the server side decides
                // cost and limits.
                HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SBankActionPacket(2, 0));
            }));
        }

        /**
         * Empty boxes count as 0. Example: 2 gold, 5 silver and 30 bronze gives 2*10000 + 5*100 +
         * 30 = 20530. With three digits per box the largest total is 999*10000 + 999*100 + 999 =
         * 10090899, well within int range.
         */
        private int getMoneyInput() {
            int g = 0, s = 0, b = 0;
            try { if(!moneyGBox.m_94155_().isEmpty()) g = Integer.parseInt(moneyGBox.m_94155_()); } catch (Exception ignored) {}
            try { if(!moneySBox.m_94155_().isEmpty()) s = Integer.parseInt(moneySBox.m_94155_()); } catch (Exception ignored) {}
            try { if(!moneyBBox.m_94155_().isEmpty()) b = Integer.parseInt(moneyBBox.m_94155_()); } catch (Exception ignored) {}
            return (g * 10000) + (s * 100) + b;
        }

        private void clearBoxes() {
            // Called after both deposit and withdraw so the next amount starts from empty boxes.
            moneyGBox.m_94144_(""); moneySBox.m_94144_(""); moneyBBox.m_94144_("");
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Keep the inventory key from closing the screen while typing an amount
            if (moneyGBox.m_93696_() || moneySBox.m_93696_() || moneyBBox.m_93696_()) {
                // Other keys still reach the focused box through the superclass.
                if (this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // Six rows are visible, so only rows beyond six can be scrolled; with six or fewer the
            // wheel event is left unhandled.
            int maxScroll = Math.max(0, this.f_97732_.unlockedRows - 6);
            if (maxScroll > 0) {
                // One wheel step moves exactly one row. Example: 10 unlocked rows gives maxScroll
                // 4 and step 0.25; a delta of 1 lowers scrollOffs by 0.25, one row up.
                float step = 1f / maxScroll;
                this.scrollOffs = (float)(this.scrollOffs - (delta * step));
                // Clamping keeps the fraction in 0..1 so updateScroll never yields a negative or
                // too-large offset.
                this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0f, 1.0f);
                updateScroll();
                return true;
            }
            return false;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            int scrollX = this.f_97735_ + 284;
            int scrollY = this.f_97736_ + 20;
            // This is the same 14x108 track area drawn in the background. A left press here starts
            // a drag and is not passed on to the slots.
            if (button == 0 && mouseX >= scrollX && mouseX < scrollX + 14 && mouseY >= scrollY && mouseY < scrollY + 108) {
                // Dragging is armed even when there is nothing to scroll; m_7979_ then ignores
                // movement but still consumes it.
                this.isScrolling = true;
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (this.isScrolling) {
                int scrollY = this.f_97736_ + 20;
                int maxScroll = Math.max(0, this.f_97732_.unlockedRows - 6);
                if (maxScroll > 0) {
                    // Subtracting half the 15-pixel thumb centres the thumb on the cursor; the
                    // thumb travels 108 - 15 = 93 pixels. Example: a cursor 54 pixels below the
                    // track top gives (54 - 7.5) / 93 = 0.5.
                    float pos = (float)mouseY - scrollY - 7.5F;
                    this.scrollOffs = pos / (108 - 15);
                    this.scrollOffs = Mth.m_14036_(this.scrollOffs, 0.0f, 1.0f);
                    this.updateScroll();
                }
                // While a drag is active every drag event is consumed, even without a scrollable
                // range.
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            // Only the left button ends a drag, matching the left press that started it.
            if (button == 0) this.isScrolling = false;
            // The release still passes on so slot and widget handling see it.
            return super.m_6348_(mouseX, mouseY, button);
        }

        private void updateScroll() {
            int maxScroll = Math.max(0, this.f_97732_.unlockedRows - 6);
            // Rounds to the nearest row. Example: scrollOffs 0.6 with maxScroll 4 gives 2.4, so
            // offset row 2.
            int newOffset = Math.round(this.scrollOffs * maxScroll);
            // The local proxy is updated at once so the slot grid redraws on this frame, and a
            // packet goes out only when the row actually changes, not on every drag pixel.
            if (newOffset != this.f_97732_.proxy.offsetRow) {
                this.f_97732_.proxy.offsetRow = newOffset;
                HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SBankScrollPacket(newOffset));
            }
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // The superclass draws the background pass and slots; tooltips come after so they sit
            // on top of the text drawn below.
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
            this.m_280072_(gfx, mouseX, mouseY);

            int x = this.f_97735_;
            int y = this.f_97736_;
            int panelX = x + 305;

            // Title is the vault owner's name followed by the translated vault label, centred over
            // the slot grid.
            gfx.m_280653_(this.f_96547_, Component.m_237113_(this.f_97732_.targetName + " ").m_7220_(Component.m_237115_("gui.hearthandhoard.bank.vault")), x + 150, y + 5, 0xFFDAA520);
            gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.account"), panelX + 70, y + 6, 0xFFDAA520);

            // Currency items are resolved on every frame; any of them may still be null and each
            // coin split below checks for that.
            CurrencyIntegration.resolveItems();
            Item gItem = CurrencyIntegration.GOLD_ITEM;
            Item sItem = CurrencyIntegration.SILVER_ITEM;
            Item bItem = CurrencyIntegration.BRONZE_ITEM;

            long total = this.f_97732_.storedMoney;
            // Split into coins only for items that exist. Example: 1234567 gives 123 gold,
            // (1234567 - 1230000) / 100 = 45 silver and 67 bronze. With no gold item, gold is 0
            // and silver takes total / 100.
            long tg = (gItem != null) ? (total / 10000) : 0;
            long ts = (sItem != null) ? ((total - tg * 10000) / 100) : 0;
            long tb = total - (tg * 10000) - (ts * 100);

            int cx = panelX + 20;
            // Each coin is its count in text followed by its item icon; cx advances by text width
            // plus 1, then by 20 after an icon, so denominations that are zero take no space.
            if (tg > 0 && gItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(tg), cx, y + 23, 0xFFFFFF, true); cx += this.f_96547_.m_92895_(String.valueOf(tg)) + 1; gfx.m_280480_(new ItemStack(gItem), cx, y + 19); cx += 20; }
            if (ts > 0 && sItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(ts), cx, y + 23, 0xFFFFFF, true); cx += this.f_96547_.m_92895_(String.valueOf(ts)) + 1; gfx.m_280480_(new ItemStack(sItem), cx, y + 19); cx += 20; }
            if (tb > 0 && bItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(tb), cx, y + 23, 0xFFFFFF, true); cx += this.f_96547_.m_92895_(String.valueOf(tb)) + 1; gfx.m_280480_(new ItemStack(bItem), cx, y + 19); }
            // An empty account still shows a single "0" where the coins would start.
            if (total == 0) gfx.m_280056_(this.f_96547_, "0", cx, y + 23, 0xFFFFFF, true);

            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.amount"), panelX + 10, y + 45, 0xAAAAAA, false);
            // Coin icons sit beside each entry box so the player can tell which denomination each
            // box takes.
            if (gItem != null) gfx.m_280480_(new ItemStack(gItem), panelX + 34, y + 58);
            if (sItem != null) gfx.m_280480_(new ItemStack(sItem), panelX + 79, y + 58);
            if (bItem != null) gfx.m_280480_(new ItemStack(bItem), panelX + 124, y + 58);

            // The wallet line uses the same split and layout as the stored total, but with int
            // arithmetic and different rows.
            int playerBal = CurrencyIntegration.getBalance(this.f_96541_.f_91074_);
            int pg = (gItem != null) ? (playerBal / 10000) : 0;
            int ps = (sItem != null) ? ((playerBal - pg * 10000) / 100) : 0;
            int pb = playerBal - (pg * 10000) - (ps * 100);

            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.wallet"), panelX + 10, y + 122, 0xAAAAAA, false);
            int px = panelX + 10;
            if (pg > 0 && gItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(pg), px, y + 134, 0xFFFFFF, true); px += this.f_96547_.m_92895_(String.valueOf(pg)) + 1; gfx.m_280480_(new ItemStack(gItem), px, y + 130); px += 20; }
            if (ps > 0 && sItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(ps), px, y + 134, 0xFFFFFF, true); px += this.f_96547_.m_92895_(String.valueOf(ps)) + 1; gfx.m_280480_(new ItemStack(sItem), px, y + 130); px += 20; }
            if (pb > 0 && bItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(pb), px, y + 134, 0xFFFFFF, true); px += this.f_96547_.m_92895_(String.valueOf(pb)) + 1; gfx.m_280480_(new ItemStack(bItem), px, y + 130); }
            if (playerBal == 0) gfx.m_280056_(this.f_96547_, "0", px, y + 134, 0xFFFFFF, true);

            gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.upgrades"), panelX + 70, y + 155, 0xFFDAA520);

            int maxRows = HAHConfig.BANK_MAX_ROWS.get();
            // Only while rows remain below the configured maximum is the next row's cost shown;
            // otherwise a max-size label replaces it.
            if (this.f_97732_.unlockedRows < maxRows) {
                // The cost is looked up for unlockedRows + 2 and split into coins in the same way
                // as the balances.
                int cost = BankData.getRowCost(this.f_97732_.unlockedRows + 2);
                int cg = (gItem != null) ? (cost / 10000) : 0;
                int cs = (sItem != null) ? ((cost - cg * 10000) / 100) : 0;
                int cb = cost - (cg * 10000) - (cs * 100);

                int upx = panelX + 25;
                if (cg > 0 && gItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(cg), upx, y + 175, 0xFFFFFF, true); upx += this.f_96547_.m_92895_(String.valueOf(cg)) + 1; gfx.m_280480_(new ItemStack(gItem), upx, y + 171); upx += 20; }
                if (cs > 0 && sItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(cs), upx, y + 175, 0xFFFFFF, true); upx += this.f_96547_.m_92895_(String.valueOf(cs)) + 1; gfx.m_280480_(new ItemStack(sItem), upx, y + 171); upx += 20; }
                if (cb > 0 && bItem != null) { gfx.m_280056_(this.f_96547_, String.valueOf(cb), upx, y + 175, 0xFFFFFF, true); upx += this.f_96547_.m_92895_(String.valueOf(cb)) + 1; gfx.m_280480_(new ItemStack(bItem), upx, y + 171); }
            } else { gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.max_size"), panelX + 70, y + 175, 0x55FF55); }
        }

        @Override
        protected void m_7286_(GuiGraphics gfx, float pt, int mx, int my) {
            int x = this.f_97735_, y = this.f_97736_;
            // Reset the shader colour so a tint left by earlier drawing does not affect the
            // background.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            gfx.m_280163_(TEX_BG, x, y, 0, 0, this.f_97726_, this.f_97727_, 512, 256);
            // The frame is drawn over the background at the same size; both come from 512 by 256
            // sheets.
            gfx.m_280163_(TEX_FRAME, x, y, 0, 0, this.f_97726_, this.f_97727_, 512, 256);

            // Always draws the six visible rows of 15 slots at an 18-pixel pitch, one grid that
            // the scroll offset moves over.
            for(int r=0; r<6; r++) {
                for(int c=0; c<15; c++) {
                    int drawX = x + 9 + c*18;
                    int drawY = y + 19 + r*18;
                    // A row counts as open when its index in the whole vault (visible row plus
                    // offset) is below the unlocked count. Example: offset 2 with 7 unlocked rows
                    // shows rows 0 to 4 open and row 5 locked.
                    boolean active = (r + this.f_97732_.proxy.offsetRow) < this.f_97732_.unlockedRows;
                    if (active) {
                        gfx.m_280163_(TEX_SLOT, drawX, drawY, 0, 0, 18, 18, 32, 32);
                    } else {
                        gfx.m_280163_(TEX_LOCKED, drawX, drawY, 0, 0, 18, 18, 32, 32);
                    }
                }
            }

            int scrollX = x + 284;
            int scrollY = y + 20;
            // Track geometry must stay in step with the hit test in m_6375_ and the drag maths in
            // m_7979_.
            gfx.m_280509_(scrollX, scrollY, scrollX + 14, scrollY + 108, 0xFF1A1A1A);
            // Thumb top moves over the 93 pixels of travel in proportion to scrollOffs.
            int thumbY = scrollY + (int)(this.scrollOffs * (108 - 15));
            gfx.m_280509_(scrollX + 2, thumbY, scrollX + 12, thumbY + 15, 0xFF666666);
            int panelX = x + 305;
            // Input frames sit two pixels left of and above each EditBox created in m_7856_.
            gfx.m_280163_(TEX_INPUT, panelX + 10, y + 60, 0, 0, 22, 14, 32, 16);
            gfx.m_280163_(TEX_INPUT, panelX + 55, y + 60, 0, 0, 22, 14, 32, 16);
            gfx.m_280163_(TEX_INPUT, panelX + 100, y + 60, 0, 0, 22, 14, 32, 16);
        }
    }

    // --- Creative Mode Screen (Admin) ---
    public static class CreativeBankScreen extends AbstractContainerScreen<BankMenus.CreativeBankMenu> {
        /**
         * Holds the name whose vault the admin asks the server to open.
         */
        private EditBox nameBox;

        public CreativeBankScreen(BankMenus.CreativeBankMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
            // No background texture here; the size is used only to centre the plain panel.
            this.f_97726_ = 200; this.f_97727_ = 100;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            // The origin is centred from screen size directly, and render and the background pass
            // repeat the same sum.
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            this.nameBox = new EditBox(this.f_96547_, x + 20, y + 40, 160, 20, Component.m_237119_());
            // Names are capped at 16 characters.
            this.nameBox.m_94199_(16); this.m_142416_(this.nameBox);

            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.bank.open_button"), b -> {
                // Empty names are ignored; the server decides whether the name resolves to a
                // vault.
                if (!nameBox.m_94155_().isEmpty()) {
                    HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SAdminBankOpenPacket(nameBox.m_94155_()));
                }
            }).m_252987_(x + 50, y + 70, 100, 20).m_253136_());
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            if (this.nameBox.m_93696_()) {
                // As in the vault screen, the inventory key is swallowed while typing so it does
                // not close the screen.
                if (this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true;
                // 257 and 335 are the GLFW codes for Enter and keypad Enter; either one submits
                // like the button, and is consumed even when the box is empty.
                if (keyCode == 257 || keyCode == 335) {
                    if (!this.nameBox.m_94155_().isEmpty()) {
                        HAHNetwork.CHANNEL.sendToServer(new BankPackets.C2SAdminBankOpenPacket(this.nameBox.m_94155_()));
                    }
                    return true;
                }
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx); super.m_88315_(gfx, mouseX, mouseY, partialTick);
            int x = (this.f_96543_ - this.f_97726_) / 2, y = (this.f_96544_ - this.f_97727_) / 2;
            // Title centred at the top of the panel, with the prompt drawn beneath it and above
            // the box.
            gfx.m_280653_(this.f_96547_, this.f_96539_, x + this.f_97726_ / 2, y + 10, 0xFFFFFF);
            gfx.m_280430_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.bank.enter_name"), x + 20, y + 28, 0xAAAAAA);
        }

        /**
         * Empty so the container's default labels are not drawn over the custom layout.
         */
        @Override protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
        @Override protected void m_7286_(GuiGraphics gfx, float pt, int mx, int my) {
            int x = (this.f_96543_ - this.f_97726_) / 2, y = (this.f_96544_ - this.f_97727_) / 2;
            // Translucent dark fill with an outline of the same size drawn over it.
            gfx.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xEE222222);
            gfx.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF555555);
        }
    }
}

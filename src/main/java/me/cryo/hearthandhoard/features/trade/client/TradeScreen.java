/*
 * Client screen for a trade: the player types an offer as three digit-only parts worth 10000, 100
 * and 1 units, and each edit sends the combined total to the server. Sync packets update the menu,
 * which updateState and the render methods read. lastMoneySent and isSyncing keep the two
 * directions apart: a total equal to the last one sent or received is not resent, and box rewrites
 * made by the screen itself do not trigger a send. The right half shows the other player's offer
 * split into the same parts, and each half is tinted green when its side is confirmed.
 */
package me.cryo.hearthandhoard.features.trade.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import me.cryo.hearthandhoard.features.trade.TradeMenu;
import me.cryo.hearthandhoard.features.trade.TradePackets;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TradeScreen extends AbstractContainerScreen<TradeMenu> {
    private static final ResourceLocation TEX_GUI = new ResourceLocation("hearthandhoard", "textures/gui/wow_trade_gui.png");

    private EditBox moneyGBox;
    private EditBox moneySBox;
    private EditBox moneyBBox;

    private CustomWoWButton confirmBtn;
    private CustomWoWButton cancelBtn;

    /**
     * -1 is below any total this screen computes, so the first total, even 0, differs from it and
     * is sent.
     */
    private int lastMoneySent = -1;
    /**
     * True while the screen writes into the boxes itself, making sendMoneyUpdate return at once.
     */
    private boolean isSyncing = false;

    public TradeScreen(TradeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These two values are also the region size drawn in m_7286_, so the whole 256 by 256
        // texture is shown.
        this.f_97726_ = 256;
        this.f_97727_ = 256;

        this.f_97731_ = 1000;
        this.f_97729_ = 1000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = this.f_97735_;
        int y = this.f_97736_;

        CurrencyIntegration.resolveItems();

        int boxY = y + 33;

        // Gold, silver and bronze boxes sit 40 pixels apart at x+10, x+50 and x+90, and m_88315_
        // draws each currency icon 22 pixels to the right of its box.
        moneyGBox = new EditBox(this.f_96547_, x + 10, boxY, 20, 12, Component.m_237119_());
        moneyGBox.m_94182_(false); moneyGBox.m_94202_(0xFFCCCCCC); moneyGBox.m_94199_(3);
        // The filter accepts only digits, including the empty string, which sendMoneyUpdate reads
        // as 0.
        moneyGBox.m_94153_(s -> s.matches("\\d*"));
        moneyGBox.m_94151_(s -> sendMoneyUpdate());
        this.m_142416_(moneyGBox);

        moneySBox = new EditBox(this.f_96547_, x + 50, boxY, 20, 12, Component.m_237119_());
        moneySBox.m_94182_(false); moneySBox.m_94202_(0xFFCCCCCC); moneySBox.m_94199_(3);
        moneySBox.m_94153_(s -> s.matches("\\d*"));
        moneySBox.m_94151_(s -> sendMoneyUpdate());
        this.m_142416_(moneySBox);

        moneyBBox = new EditBox(this.f_96547_, x + 90, boxY, 20, 12, Component.m_237119_());
        moneyBBox.m_94182_(false); moneyBBox.m_94202_(0xFFCCCCCC); moneyBBox.m_94199_(3);
        moneyBBox.m_94153_(s -> s.matches("\\d*"));
        moneyBBox.m_94151_(s -> sendMoneyUpdate());
        this.m_142416_(moneyBBox);

        confirmBtn = this.m_142416_(new CustomWoWButton(x + 15, y + 110, 60, 20, Component.m_237115_("gui.hearthandhoard.trade.confirm"), (b) -> {
            // Action 1 with value 0 asks the server to toggle this player's confirmation; the
            // button label changes only when a later sync reaches updateState, not on the click.
            HAHNetwork.CHANNEL.sendToServer(new TradePackets.C2STradeActionPacket(1, 0));
        }));

        cancelBtn = this.m_142416_(new CustomWoWButton(x + 80, y + 110, 40, 20, Component.m_237115_("gui.hearthandhoard.trade.unconfirm"), (b) -> {
            this.f_96541_.f_91074_.m_6915_();
        }));

        // Brings the new widgets in line with the money and confirmation values the menu already
        // holds.
        updateState();
    }

    private void sendMoneyUpdate() {
        if (isSyncing) return;

        int g = 0, s = 0, b = 0;
        // An empty box stays 0, and text that fails to parse, such as a number too large for an
        // int, also leaves that part at 0.
        try { if(!moneyGBox.m_94155_().isEmpty()) g = Integer.parseInt(moneyGBox.m_94155_()); } catch(Exception e){}
        try { if(!moneySBox.m_94155_().isEmpty()) s = Integer.parseInt(moneySBox.m_94155_()); } catch(Exception e){}
        try { if(!moneyBBox.m_94155_().isEmpty()) b = Integer.parseInt(moneyBBox.m_94155_()); } catch(Exception e){}

        // Example: 1 gold, 5 silver and 20 bronze give 10000 + 500 + 20 = 10520.
        int total = g * 10000 + s * 100 + b;

        int bal = CurrencyIntegration.getBalance(this.f_96541_.f_91074_);
        // An offer above the local balance is cut to the balance and the boxes are rewritten to
        // match: with 10520 typed and a balance of 8050, the boxes become empty, 80 and 50.
        if (total > bal) {
            total = bal;

            // Without a gold item the whole amount goes to silver, and without a silver item the
            // rest after gold goes to bronze, so 10520 with no gold item shows 105 silver and 20
            // bronze.
            int tg = CurrencyIntegration.GOLD_ITEM != null ? total / 10000 : 0;
            int ts = CurrencyIntegration.SILVER_ITEM != null ? (total - tg*10000)/100 : 0;
            int tb = total - tg*10000 - ts*100;

            isSyncing = true;
            moneyGBox.m_94144_(tg > 0 ? String.valueOf(tg) : "");
            moneySBox.m_94144_(ts > 0 ? String.valueOf(ts) : "");
            moneyBBox.m_94144_(tb > 0 ? String.valueOf(tb) : "");
            isSyncing = false;
        }

        // Action 0 carries the new total; comparing with lastMoneySent keeps edits that yield the
        // same total from reaching the server again.
        if (total != lastMoneySent) {
            HAHNetwork.CHANNEL.sendToServer(new TradePackets.C2STradeActionPacket(0, total));
            lastMoneySent = total;
        }
    }

    public void updateState() {
        // Differs only when the synced value is not the one this screen last sent; the boxes are
        // then rewritten with the same split as sendMoneyUpdate, and lastMoneySent is updated so
        // the value is not sent back.
        if (this.f_97732_.myMoney != lastMoneySent) {
            isSyncing = true;

            int total = this.f_97732_.myMoney;
            int g = CurrencyIntegration.GOLD_ITEM != null ? total / 10000 : 0;
            int s = CurrencyIntegration.SILVER_ITEM != null ? (total - g*10000)/100 : 0;
            int b = total - g*10000 - s*100;

            moneyGBox.m_94144_(g > 0 ? String.valueOf(g) : "");
            moneySBox.m_94144_(s > 0 ? String.valueOf(s) : "");
            moneyBBox.m_94144_(b > 0 ? String.valueOf(b) : "");

            lastMoneySent = total;

            isSyncing = false;
        }

        // While this player is confirmed, the button shows the ready text and the boxes are passed
        // false by m_94186_; unconfirming restores the confirm text and passes true.
        if (this.f_97732_.myConfirm) {
            confirmBtn.m_93666_(Component.m_237115_("gui.hearthandhoard.trade.ready"));
            moneyGBox.m_94186_(false); moneySBox.m_94186_(false); moneyBBox.m_94186_(false);
        } else {
            confirmBtn.m_93666_(Component.m_237115_("gui.hearthandhoard.trade.confirm"));
            moneyGBox.m_94186_(true); moneySBox.m_94186_(true); moneyBBox.m_94186_(true);
        }
    }

    private void drawCleanText(GuiGraphics gfx, String text, int x, int y, int color) {
        gfx.m_280056_(this.f_96547_, text, x, y, color, false);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTicks);
        this.m_280072_(gfx, mouseX, mouseY);

        int x = this.f_97735_;
        int y = this.f_97736_;

        // Each label is centered on its half: the left half around x+66 and the right half around
        // x+189.
        drawCleanText(gfx, Component.m_237115_("gui.hearthandhoard.trade.you").getString(), x + 66 - this.f_96547_.m_92852_(Component.m_237115_("gui.hearthandhoard.trade.you"))/2, y + 15, 0xFFD100);
        drawCleanText(gfx, this.f_97732_.otherName, x + 189 - this.f_96547_.m_92895_(this.f_97732_.otherName)/2, y + 15, 0xFFD100);

        CurrencyIntegration.resolveItems();
        Item gItem = CurrencyIntegration.GOLD_ITEM, sItem = CurrencyIntegration.SILVER_ITEM, bItem = CurrencyIntegration.BRONZE_ITEM;

        int boxY = y + 31;
        if (gItem != null) gfx.m_280480_(new ItemStack(gItem), x + 32, boxY - 2);
        if (sItem != null) gfx.m_280480_(new ItemStack(sItem), x + 72, boxY - 2);
        if (bItem != null) gfx.m_280480_(new ItemStack(bItem), x + 112, boxY - 2);

        // The other offer is split like the boxes and drawn left to right from x+138 as number
        // then icon, with cx advancing by the text width plus 1 and then 18 for the icon; zero
        // parts are skipped, so 10520 shows 1 gold, 5 silver and 20 bronze.
        int theirTotal = this.f_97732_.theirMoney;
        int tg = gItem != null ? theirTotal / 10000 : 0;
        int ts = sItem != null ? (theirTotal - tg*10000)/100 : 0;
        int tb = theirTotal - tg*10000 - ts*100;

        int cx = x + 138;
        if (tg > 0 && gItem != null) {
            drawCleanText(gfx, String.valueOf(tg), cx, y + 35, 0xFFCCCCCC);
            cx += this.f_96547_.m_92895_(String.valueOf(tg)) + 1;
            gfx.m_280480_(new ItemStack(gItem), cx, y + 31); cx += 18;
        }
        if (ts > 0 && sItem != null) {
            drawCleanText(gfx, String.valueOf(ts), cx, y + 35, 0xFFCCCCCC);
            cx += this.f_96547_.m_92895_(String.valueOf(ts)) + 1;
            gfx.m_280480_(new ItemStack(sItem), cx, y + 31); cx += 18;
        }
        if (tb > 0 && bItem != null) {
            drawCleanText(gfx, String.valueOf(tb), cx, y + 35, 0xFFCCCCCC);
            cx += this.f_96547_.m_92895_(String.valueOf(tb)) + 1;
            gfx.m_280480_(new ItemStack(bItem), cx, y + 31);
        }

        // A zero offer would otherwise draw nothing, so a plain 0 is shown at the starting
        // position.
        if (theirTotal == 0) drawCleanText(gfx, "0", cx, y + 35, 0xFFCCCCCC);

        Component statusText = this.f_97732_.theirConfirm
                ? Component.m_237115_("gui.hearthandhoard.trade.ready").m_130940_(ChatFormatting.GREEN)
                : Component.m_237115_("gui.hearthandhoard.trade.not_ready").m_130940_(ChatFormatting.GRAY);
        gfx.m_280653_(this.f_96547_, statusText, x + 189, y + 115, 0xFFFFFF);
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTicks, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        gfx.m_280163_(TEX_GUI, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 256, 256);

        // An alpha of 0x22 gives a faint green tint over the left panel when this player is
        // confirmed and over the right panel when the other player is.
        int colorSelf = this.f_97732_.myConfirm ? 0x2200FF00 : 0;
        if (colorSelf != 0) gfx.m_280509_(x + 11, y + 11, x + 122, y + 134, colorSelf);

        int colorOther = this.f_97732_.theirConfirm ? 0x2200FF00 : 0;
        if (colorOther != 0) gfx.m_280509_(x + 134, y + 11, x + 245, y + 134, colorOther);
    }

    @Override
    protected void m_280003_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY) {}

    /**
     * Button drawn from a single 200 by 20 texture stretched to its own size, with a gold, gray or
     * white label.
     */
    public static class CustomWoWButton extends Button {
        private static final ResourceLocation BTN_TEX = new ResourceLocation("hearthandhoard", "textures/gui/wow_trade_button.png");
        public CustomWoWButton(int x, int y, int w, int h, Component msg, OnPress onPress) { super(x, y, w, h, msg, onPress, Supplier::get); }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
            RenderSystem.setShaderColor(1f, 1f, 1f, this.f_93625_);
            // When m_198029_ returns true, the texture is drawn with red and green raised above 1,
            // which brightens it.
            if (this.m_198029_()) RenderSystem.setShaderColor(1.5f, 1.2f, 1.2f, this.f_93625_);

            gfx.m_280411_(BTN_TEX, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0.0F, 0.0F, 200, 20, 200, 20);

            // The shader color is reset before the label so the tint does not carry into the text
            // or into later draws.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            int color = this.f_93623_ ? 0xFFDAA520 : 0xFFAAAAAA;
            if (this.m_198029_()) color = 0xFFFFFFFF;
            // The label is centered both ways; (h - 8) / 2 gives an offset of 6 for a 20-pixel
            // button.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_/2, this.m_252907_() + (this.f_93619_-8)/2, color);
        }
    }
}

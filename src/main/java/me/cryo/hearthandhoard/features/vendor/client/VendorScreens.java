/*
 * Builds the client-side vendor screens: three small button widgets with their own drawing, an
 * admin screen for editing a vendor, and a player screen for buying, selling, buyback and repairs.
 * Both screens keep no trade logic of their own; each button, slot click or grid click becomes a
 * C2S packet with an integer action code and a payload, and the screens only redraw the data they
 * hold. Each screen sends one request packet the first time its widgets are built, and rebuilds
 * all widgets through refreshUI whenever a tab, page or sub-menu changes. Prices are single
 * integers split into 10000-, 100- and 1-unit coin parts for display.
 */
package me.cryo.hearthandhoard.features.vendor.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.vendor.VendorData;
import me.cryo.hearthandhoard.features.vendor.VendorFeature;
import me.cryo.hearthandhoard.features.vendor.VendorMenus;
import me.cryo.hearthandhoard.features.vendor.VendorPackets;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Holds only the nested widget and screen classes below, all restricted to the client side.
 */
@OnlyIn(Dist.CLIENT)
public class VendorScreens {

    // -- CUSTOM UI WIDGETS --

    public static class CustomWoWButton extends Button {
        /**
         * The sheet holds button art in 20-pixel-high rows: v 0 for the normal state and v 20 for
         * the hovered state, read from a 256x64 texture.
         */
        private static final ResourceLocation BTN_TEX = new ResourceLocation("hearthandhoard", "textures/gui/wow_trade_button.png");

        public CustomWoWButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, Supplier::get);
        }

        /**
         * Draws the textured background, then the label, both in this widget's own bounds.
         */
        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // The shader colour carries the widget alpha; when hovered, channels above 1.0 tint
            // the texture lighter and warmer.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.f_93625_);
            if (this.m_198029_()) RenderSystem.setShaderColor(1.5F, 1.2F, 1.2F, this.f_93625_);
            // Picks the second row of the sheet while the pointer is over the button.
            int vOffset = this.m_198029_() ? 20 : 0;
            gfx.m_280411_(BTN_TEX, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0, vOffset, 200, 20, 256, 64);
            // The shader colour is global render state, so it is reset here or every later draw
            // this frame would keep the tint.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            // Gold text when f_93623_ is true, grey otherwise; hovering overrides both with white.
            int color = this.f_93623_ ? 0xFFDAA520 : 0xFFAAAAAA;
            if (this.m_198029_()) color = 0xFFFFFFFF;

            // Centres the label horizontally on the button's midpoint; (height - 8) / 2 centres
            // 8-pixel text vertically, e.g. a 20-pixel button gives an offset of 6.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, color);
        }
    }

    /**
     * A square check box drawn by hand; pressing it does not flip checked by itself, so the
     * owner's onPress must toggle the field.
     */
    public static class CustomCheckbox extends Button {
        /**
         * Public so the admin screen can read it when saving and flip it in its press handlers.
         */
        public boolean checked;

        public CustomCheckbox(int x, int y, int w, int h, boolean initial, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress, Supplier::get);
            this.checked = initial;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Draws a black square and then a white square one pixel inside it, leaving a
            // one-pixel black border.
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, 0xFF000000);
            gfx.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1, 0xFFFFFFFF);
            if (this.checked) {
                // The mark is centred with the same half-width and (height - 8) / 2 rule as the
                // trade button label.
                gfx.m_280137_(Minecraft.m_91087_().f_91062_, "X", this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, 0xFF0000);
            }
        }
    }

    /**
     * A button that shows one texture stretched to its size and can draw a tooltip on request.
     */
    public static class IconButton extends Button {
        private final ResourceLocation texture;
        private final Component tooltipText;

        public IconButton(int x, int y, int w, int h, ResourceLocation tex, Component tooltipText, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress, Supplier::get);
            this.texture = tex;
            this.tooltipText = tooltipText;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.f_93625_);
            if (this.m_198029_()) RenderSystem.setShaderColor(1.2F, 1.2F, 1.2F, this.f_93625_);

            // Texture size is passed as the widget's own width and height, so the whole image
            // fills the button exactly.
            gfx.m_280163_(this.texture, this.m_252754_(), this.m_252907_(), 0, 0, this.f_93618_, this.f_93619_, this.f_93618_, this.f_93619_);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        /**
         * Not called by the base class; VendorPlayerScreen calls it at the end of its render pass
         * so the tooltip is drawn over the trade grid.
         */
        public void renderToolTip(GuiGraphics gfx, int mouseX, int mouseY) {
            if (this.m_198029_() && this.tooltipText != null) {
                gfx.m_280557_(Minecraft.m_91087_().f_91062_, this.tooltipText, mouseX, mouseY);
            }
        }
    }

    // -- ADMIN GUI --

    public static class VendorAdminScreen extends AbstractContainerScreen<VendorMenus.VendorAdminMenu> {
        /**
         * Main-menu edit boxes; they are replaced with new objects on every main-menu rebuild, and
         * keep their last objects while the import menu is shown.
         */
        private EditBox nameBox, gBox, sBox, bBox, stockBox, skinUrlBox, exportNameBox;
        private CustomCheckbox cbCanRepair, cbUseVendorPrefix;
        /**
         * voiceIndex and modelIndex index into VendorFeature.VOICE_PACKS and MODELS; page is the
         * zero-based page of the offer list, five offers per page.
         */
        private int voiceIndex = 0, modelIndex = 0, page = 0;
        /**
         * Makes sure the opcode-7 packet is sent only once per screen instance, even though
         * m_7856_ runs again on every refresh.
         */
        private boolean requestedSync = false;
        /**
         * Names shown by the import menu, six per page; the delete button there sends a packet but
         * does not remove the name from this list.
         */
        public List<String> exportNames = new ArrayList<>();

        /**
         * Chooses which of the two widget layouts m_7856_ builds and which branch m_88315_ draws.
         */
        private boolean showImportMenu = false;
        private int importPage = 0;

        /**
         * The title argument is ignored in favour of a fixed translated title; the panel is a
         * fixed 320 by 256.
         */
        public VendorAdminScreen(VendorMenus.VendorAdminMenu menu, Inventory inv, Component title) {
            super(menu, inv, Component.m_237115_("gui.hearthandhoard.vendor.admin_title"));
            this.f_97726_ = 320;
            this.f_97727_ = 256;

            // MOVE DEFAULT LABELS OFF-SCREEN
            this.f_97731_ = 1000;
            this.f_97729_ = 1000;
        }

        /**
         * Rebuilds every widget for the current mode and page, keeping what was typed in the
         * price, stock and export-name boxes.
         */
        public void refreshUI() {
            // Captured before the rebuild because m_7856_ creates new EditBox objects and the
            // typed text would otherwise be lost; a missing stock box falls back to "-1".
            String g = gBox != null ? gBox.m_94155_() : "";
            String s = sBox != null ? sBox.m_94155_() : "";
            String b = bBox != null ? bBox.m_94155_() : "";
            String stock = stockBox != null ? stockBox.m_94155_() : "-1";
            String expName = exportNameBox != null ? exportNameBox.m_94155_() : "";

            // m_169413_ runs first, then m_7856_ builds the widgets for the current mode; the
            // order matters because restoring text must target the newly created boxes.
            this.m_169413_();
            this.m_7856_();

            // In import mode the boxes are not rebuilt, so the texts are left untouched and come
            // back when the main menu is built again.
            if (!showImportMenu) {
                if (gBox != null) gBox.m_94144_(g);
                if (sBox != null) sBox.m_94144_(s);
                if (bBox != null) bBox.m_94144_(b);
                if (stockBox != null) stockBox.m_94144_(stock);
                if (exportNameBox != null) exportNameBox.m_94144_(expName);
            }
        }

        /**
         * Sends opcode 0 with a full snapshot of name, voice, model, skin URL and both flags, not
         * only the changed value; it reads the main-menu fields, so it only works after
         * initMainMenu has run.
         */
        private void saveConfig() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", nameBox.m_94155_());
            tag.m_128359_("VoicePreset", VendorFeature.VOICE_PACKS.get(voiceIndex));
            tag.m_128359_("Model", VendorFeature.MODELS.get(modelIndex));
            tag.m_128359_("SkinUrl", skinUrlBox.m_94155_());
            tag.m_128379_("CanRepair", cbCanRepair.checked);
            tag.m_128379_("UseVendorPrefix", cbUseVendorPrefix.checked);
            HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(0, tag));
        }

        /**
         * Keeps keystrokes inside a focused text box from reaching the base screen.
         */
        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            if (!showImportMenu) {
                boolean isTyping = (nameBox != null && nameBox.m_93696_()) || (skinUrlBox != null && skinUrlBox.m_93696_()) || (exportNameBox != null && exportNameBox.m_93696_()) ||
                        (gBox != null && gBox.m_93696_()) || (sBox != null && sBox.m_93696_()) || (bBox != null && bBox.m_93696_()) || (stockBox != null && stockBox.m_93696_());

                // While any box has focus, a key that matches the f_92092_ mapping is consumed
                // here so typing it does not trigger the base handler; every other key falls
                // through to super.
                if (isTyping && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
                    return true;
                }
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        protected void m_7856_() {
            // super runs first so the panel position fields f_97735_ and f_97736_ are used by the
            // layouts below.
            super.m_7856_();
            if (!requestedSync) {
                requestedSync = true;
                // Opcode 7 with an empty tag, sent once on the first widget build.
                HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(7, new CompoundTag()));
            }

            if (showImportMenu) {
                initImportMenu();
            } else {
                initMainMenu();
            }
        }

        /**
         * Lays out the Back button, page arrows, and a Load and delete button pair for each of up
         * to six export names on the current import page.
         */
        private void initImportMenu() {
            int x = this.f_97735_;
            int y = this.f_97736_;
            // At least one page even with no names; 13 names give ceil(13 / 6) = 3 pages.
            int maxPages = Math.max(1, (int)Math.ceil(this.exportNames.size() / 6.0D));
            // Mirrors the mode into the menu object; initMainMenu sets the same field back to
            // false.
            this.m_6262_().showImportMenu = true;

            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.back"), b -> { showImportMenu = false; refreshUI(); }).m_252987_(x + 8, y + 8, 50, 20).m_253136_());
            // Arrow handlers capture maxPages as it was at build time; that is correct because any
            // page change rebuilds the widgets.
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { if (importPage > 0) { importPage--; refreshUI(); } }).m_252987_(x + 80, y + 148, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { if (importPage < maxPages - 1) { importPage++; refreshUI(); } }).m_252987_(x + 220, y + 148, 20, 20).m_253136_());

            for (int i = 0; i < 6; i++) {
                // Absolute index into exportNames; on page 2 (index 1), row 0 is name 6.
                int idx = (importPage * 6) + i;
                if (idx < this.exportNames.size()) {
                    String name = this.exportNames.get(idx);
                    int oy = y + 35 + (i * 18);

                    // Each lambda captures its own name, so the button keeps the right target even
                    // if the list changes before it is pressed.
                    this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.load"), b -> {
                        CompoundTag tag = new CompoundTag();
                        tag.m_128359_("ImportName", name);
                        HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(5, tag));
                        // Only the flag is cleared here; the widgets switch back to the main menu
                        // on the next rebuild.
                        showImportMenu = false;
                    }).m_252987_(x + 220, oy - 2, 50, 20).m_253136_());

                    this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130940_(ChatFormatting.RED), b -> {
                        CompoundTag tag = new CompoundTag();
                        tag.m_128359_("ExportName", name);
                        // Opcode 8 with ExportName.
                        HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(8, tag));
                    }).m_252987_(x + 275, oy - 2, 20, 20).m_253136_());
                }
            }
        }

        /**
         * Lays out the main editor: name, skin URL, voice and model cycling, price entry, two
         * flags, export and import controls, and paged offer delete buttons.
         */
        private void initMainMenu() {
            int x = this.f_97735_;
            int y = this.f_97736_;
            this.m_6262_().showImportMenu = false;
            // indexOf gives -1 for a preset not in the list, so Math.max clamps it to the first
            // entry instead of an invalid index.
            this.voiceIndex = Math.max(0, VendorFeature.VOICE_PACKS.indexOf(this.m_6262_().config.voicePreset));
            this.modelIndex = Math.max(0, VendorFeature.MODELS.indexOf(this.m_6262_().config.model));

            // Box values are seeded from the menu's config on each rebuild.
            this.nameBox = new EditBox(this.f_96547_, x + 8, y + 14, 120, 14, Component.m_237119_());
            this.nameBox.m_94144_(this.m_6262_().config.name);
            this.m_142416_(this.nameBox);
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.save"), b -> saveConfig()).m_252987_(x + 130, y + 11, 40, 20).m_253136_());

            this.skinUrlBox = new EditBox(this.f_96547_, x + 8, y + 40, 120, 14, Component.m_237119_());
            this.skinUrlBox.m_94199_(32767);
            this.skinUrlBox.m_94144_(this.m_6262_().config.skinUrl);
            this.m_142416_(this.skinUrlBox);
            // Opcode 3 with an empty tag, sent at once with no confirmation step.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.delete").m_130940_(ChatFormatting.RED), b -> HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(3, new CompoundTag()))).m_252987_(x + 130, y + 37, 40, 20).m_253136_());

            // Each press advances one entry and wraps around, e.g. with three packs index 2 goes
            // to 0; the menu config, the button label and the server (through saveConfig) are all
            // updated in the same press.
            this.m_142416_(Button.m_253074_(Component.m_237113_(VendorFeature.VOICE_PACKS.get(this.voiceIndex)), b -> { voiceIndex = (voiceIndex + 1) % VendorFeature.VOICE_PACKS.size(); this.m_6262_().config.voicePreset = VendorFeature.VOICE_PACKS.get(voiceIndex); b.m_93666_(Component.m_237113_(VendorFeature.VOICE_PACKS.get(voiceIndex))); saveConfig(); }).m_252987_(x + 8, y + 60, 80, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(VendorFeature.MODELS.get(this.modelIndex)), b -> { modelIndex = (modelIndex + 1) % VendorFeature.MODELS.size(); this.m_6262_().config.model = VendorFeature.MODELS.get(modelIndex); b.m_93666_(Component.m_237113_(VendorFeature.MODELS.get(modelIndex))); saveConfig(); }).m_252987_(x + 92, y + 60, 80, 20).m_253136_());

            // The filter lets only digits in, including the empty string, so parsing can fail only
            // on values too large for an int.
            this.gBox = new EditBox(this.f_96547_, x + 30, y + 89, 20, 18, Component.m_237119_()); this.gBox.m_94153_(s -> s.matches("\\d*"));
            this.sBox = new EditBox(this.f_96547_, x + 52, y + 89, 20, 18, Component.m_237119_()); this.sBox.m_94153_(s -> s.matches("\\d*"));
            this.bBox = new EditBox(this.f_96547_, x + 74, y + 89, 20, 18, Component.m_237119_()); this.bBox.m_94153_(s -> s.matches("\\d*"));
            // Stock has no filter and starts at "-1", which the add handler sends as MaxStock when
            // left unchanged.
            this.stockBox = new EditBox(this.f_96547_, x + 96, y + 89, 20, 18, Component.m_237119_()); this.stockBox.m_94144_("-1");

            this.m_142416_(this.gBox); this.m_142416_(this.sBox); this.m_142416_(this.bBox); this.m_142416_(this.stockBox);

            this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
                // Empty fields fall back to 0 coins and -1 stock; a coin field or a price past the
                // int range adds nothing. The stock box has no digit filter, so a non-number is
                // silently treated as -1.
                int g = 0, s = 0, br = 0, stock = -1;
                try { if(!gBox.m_94155_().isEmpty()) g = Integer.parseInt(gBox.m_94155_()); } catch(Exception e){ return; }
                try { if(!sBox.m_94155_().isEmpty()) s = Integer.parseInt(sBox.m_94155_()); } catch(Exception e){ return; }
                try { if(!bBox.m_94155_().isEmpty()) br = Integer.parseInt(bBox.m_94155_()); } catch(Exception e){ return; }
                try { if(!stockBox.m_94155_().isEmpty()) stock = Integer.parseInt(stockBox.m_94155_()); } catch(Exception e){}

                // Combines the coin fields into one price: 1 gold, 2 silver and 3 bronze give 1 *
                // 10000 + 2 * 100 + 3 = 10203; the long arithmetic keeps the sum from wrapping
                // before the range check.
                long p = g * 10000L + s * 100L + br;
                if (p > Integer.MAX_VALUE) return;
                CompoundTag tag = new CompoundTag();
                // Opcode 1 carries Price and MaxStock; the boxes are then reset to their defaults
                // for the next offer.
                tag.m_128405_("Price", (int) p); tag.m_128405_("MaxStock", stock);
                HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(1, tag));
                gBox.m_94144_(""); sBox.m_94144_(""); bBox.m_94144_(""); stockBox.m_94144_("-1");
            }).m_252987_(x + 120, y + 88, 40, 20).m_253136_());

            // The handler flips the box's own checked field first and then saves, so the packet
            // carries the new value.
            this.cbCanRepair = new CustomCheckbox(x + 8, y + 112, 14, 14, this.m_6262_().config.canRepair, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); });
            this.m_142416_(cbCanRepair);
            this.cbUseVendorPrefix = new CustomCheckbox(x + 85, y + 112, 14, 14, this.m_6262_().config.useVendorPrefix, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); });
            this.m_142416_(cbUseVendorPrefix);

            this.exportNameBox = new EditBox(this.f_96547_, x + 80, y + 125, 60, 14, Component.m_237119_());
            this.m_142416_(exportNameBox);
            // Opcode 6 with whatever is in the export-name box, including an empty string.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.export"), b -> {
                CompoundTag tag = new CompoundTag();
                tag.m_128359_("ExportName", exportNameBox.m_94155_());
                HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(6, tag));
            }).m_252987_(x + 145, y + 122, 40, 20).m_253136_());

            // Switches to the import layout at its first page.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.vendor.import_preset"), b -> {
                showImportMenu = true;
                importPage = 0;
                refreshUI();
            }).m_252987_(x + 8, y + 148, 177, 20).m_253136_());

            // Five offers per page, at least one page; 11 offers give 3 pages.
            int maxPages = Math.max(1, (int)Math.ceil(this.m_6262_().config.offers.size() / 5.0D));
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { if(page>0){ page--; refreshUI(); } }).m_252987_(x + 190, y + 150, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { if(page<maxPages-1){ page++; refreshUI(); } }).m_252987_(x + 290, y + 150, 20, 20).m_253136_());

            // One delete button per visible offer, placed on the same y + 20 + i * 25 rows that
            // m_88315_ draws.
            for(int i=0; i<5; i++) {
                int idx = (page*5)+i;
                if(idx < this.m_6262_().config.offers.size()){
                    this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130940_(ChatFormatting.RED), b -> {
                        // Sends the absolute offer index captured at build time, e.g. row 1 on
                        // page 1 sends 6.
                        CompoundTag tag = new CompoundTag(); tag.m_128405_("Index", idx);
                        HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorAdminPacket(2, tag));
                    }).m_252987_(x + 295, y + 20 + i*25, 15, 20).m_253136_());
                }
            }
        }

        /**
         * Draws background, widgets and the slot tooltip first, then either the import list or the
         * main-menu labels and offer rows on top.
         */
        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
            this.m_280072_(gfx, mouseX, mouseY);

            int x = this.f_97735_; int y = this.f_97736_;
            if (showImportMenu) {
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.import_title"), x + this.f_97726_ / 2, y + 12, 0xFFDAA520);
                // Recomputed with the same six-per-page rule as initImportMenu so the page label
                // matches the arrow limits.
                int maxPages = Math.max(1, (int)Math.ceil(this.exportNames.size() / 6.0D));
                gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.vendor.page", importPage + 1, maxPages), x + 160, y + 154, 0xFF404040);

                for(int i=0; i<6; i++) {
                    int idx = (importPage * 6)+i;
                    if(idx < this.exportNames.size()) {
                        String name = this.exportNames.get(idx);
                        int oy = y + 35 + i*18;
                        // A translucent strip behind each name, lined up with that row's Load and
                        // delete buttons, which sit two pixels higher.
                        gfx.m_280509_(x + 10, oy, x + 310, oy + 16, 0x44000000);
                        gfx.m_280056_(this.f_96547_, name, x + 15, oy + 4, 0xFFFFFFFF, false);
                    }
                }
                // Returns early so no main-menu labels are drawn over the import list.
                return;
            }

            // Labels are drawn at fixed offsets next to the boxes and check boxes placed in
            // initMainMenu; moving a widget there needs the matching label moved here.
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.label_name"), x + 8, y + 4, 0xFF404040, false);
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.label_skin_url"), x + 8, y + 30, 0xFF404040, false);
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.label_repairs"), x + 25, y + 115, 0xFF404040, false);
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.label_prefix"), x + 102, y + 115, 0xFF404040, false);
            gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.label_export_name"), x + 8, y + 128, 0xFF404040, false);

            // Same five-per-page rule as initMainMenu.
            int maxPages = Math.max(1, (int)Math.ceil(this.m_6262_().config.offers.size() / 5.0D));
            gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.vendor.page", page + 1, maxPages), x + 250, y + 156, 0xFF404040);

            for(int i=0; i<5; i++) {
                int idx = (page*5)+i;
                if(idx < this.m_6262_().config.offers.size()) {
                    VendorData.TradeOffer offer = this.m_6262_().config.offers.get(idx);
                    int oy = y + 20 + i*25;
                    // Uses the left 100x20 of the trade button sheet's normal row as the row
                    // background.
                    gfx.m_280163_(new ResourceLocation("hearthandhoard", "textures/gui/wow_trade_button.png"), x + 190, oy, 0, 0, 100, 20, 256, 64);
                    gfx.m_280480_(offer.stack, x + 192, oy + 2);
                    // Shows the stack count and the raw integer price with a "c" suffix, not split
                    // into coins.
                    gfx.m_280488_(this.f_96547_, offer.stack.m_41613_() + "x " + offer.price + "c", x + 212, oy + 6, 0xFFFFFF);

                    // The tooltip shows only while the pointer is over the 16x16 item icon, not
                    // the whole row.
                    if(mouseX >= x + 192 && mouseX <= x + 208 && mouseY >= oy + 2 && mouseY <= oy + 18) {
                        gfx.m_280153_(this.f_96547_, offer.stack, mouseX, mouseY);
                    }
                }
            }
        }
        /**
         * A flat grey panel with a black outline, plus a darker square under each slot whose
         * m_6659_ returns true.
         */
        @Override protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
            int x = this.f_97735_; int y = this.f_97736_;
            gfx.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
            gfx.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF000000);
            for (Slot s : this.m_6262_().f_38839_) { if (s.m_6659_()) gfx.m_280509_(x + s.f_40220_, y + s.f_40221_, x + s.f_40220_ + 16, y + s.f_40221_ + 16, 0xFF8B8B8B); }
        }

        // SKIP DEFAULT LABELS
        @Override
        protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) { }
    }

    // -- PLAYER GUI --

    public static class VendorPlayerScreen extends AbstractContainerScreen<VendorMenus.VendorPlayerMenu> {
        /**
         * Background sheet is read as 512x256; the slot frame texture is 32x32 and is stretched
         * per slot type.
         */
        private static final ResourceLocation TEX_BG = new ResourceLocation("hearthandhoard", "textures/gui/wow_vendor_bg.png");
        private static final ResourceLocation TEX_FRAME = new ResourceLocation("hearthandhoard", "textures/gui/wow_slot_frame.png");

        private static final ResourceLocation TEX_REPAIR = new ResourceLocation("hearthandhoard", "textures/gui/repair_button.png");
        private static final ResourceLocation TEX_REPAIR_ALL = new ResourceLocation("hearthandhoard", "textures/gui/repair_all_button.png");

        /**
         * The screen draws from this config and buybacks every frame, and reads canRepair only
         * when widgets are built, so repair buttons appear or vanish only on the next refreshUI.
         */
        public VendorData.VendorConfig config = new VendorData.VendorConfig(UUID.randomUUID());
        /**
         * Only the first ten entries are ever shown or clickable.
         */
        public List<ItemStack> buybacks = new ArrayList<>();
        /**
         * tab 0 lists offers with ten per page, tab 1 lists buybacks; page only applies to tab 0.
         */
        private int tab = 0, page = 0;
        /**
         * When set, the next left click on a player inventory slot requests a repair of that slot
         * and then clears the mode.
         */
        private boolean repairMode = false;
        private boolean requestedSync = false;

        /**
         * Null when canRepair was false at the last build; render checks for null before drawing
         * their tooltips.
         */
        private IconButton btnRep1, btnRepAll;

        /**
         * Fixed 300 by 256 panel.
         */
        public VendorPlayerScreen(VendorMenus.VendorPlayerMenu menu, Inventory inv, Component title) {
            super(menu, inv, title);
            this.f_97726_ = 300;
            this.f_97727_ = 256;

            // MOVE DEFAULT LABELS OFF-SCREEN
            this.f_97731_ = 1000;
            this.f_97729_ = 1000;
        }

        /**
         * Rebuilds every widget from the current tab, page and config.
         */
        public void refreshUI() {
            this.m_169413_(); this.m_7856_();
        }

        @Override protected void m_7856_() {
            super.m_7856_();
            // Opcode 5 with argument 0, sent once on the first build.
            if (!requestedSync) { requestedSync = true; HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(5, 0)); }

            int x = this.f_97735_; int y = this.f_97736_;
            // Switching tab resets page and leaves repair mode, so a stale page index cannot carry
            // over.
            this.m_142416_(new CustomWoWButton(x + 0, y - 20, 80, 20, Component.m_237115_("gui.hearthandhoard.vendor.tab_merchant"), b -> { tab=0; page=0; repairMode=false; refreshUI(); }));
            this.m_142416_(new CustomWoWButton(x + 82, y - 20, 80, 20, Component.m_237115_("gui.hearthandhoard.vendor.tab_buyback"), b -> { tab=1; page=0; repairMode=false; refreshUI(); }));

            // Invisible button over the sell area
            this.m_142416_(Button.m_253074_(Component.m_237119_(), b -> HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(1, -1))).m_252987_(x + 252, y + 145, 16, 16).m_253136_()).m_93650_(0.0F);

            // Repair buttons exist only when the config allows repairs; the first toggles repair
            // mode locally, the second sends opcode 3 directly.
            if (config.canRepair) {
                this.btnRep1 = this.m_142416_(new IconButton(x + 10, y + 143, 20, 20, TEX_REPAIR, Component.m_237115_("gui.hearthandhoard.vendor.tooltip_repair1"), b -> repairMode = !repairMode));
                this.btnRepAll = this.m_142416_(new IconButton(x + 35, y + 143, 20, 20, TEX_REPAIR_ALL, Component.m_237115_("gui.hearthandhoard.vendor.tooltip_repair_all"), b -> HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(3, 0))));
            }

            if(tab == 0) {
                // Ten offers per page, at least one page; 23 offers give 3 pages.
                int maxPages = Math.max(1, (int)Math.ceil(config.offers.size() / 10.0D));
                this.m_142416_(new CustomWoWButton(x + 100, y + 145, 20, 20, Component.m_237113_("<"), b -> { if(page>0){ page--; refreshUI(); } }));
                this.m_142416_(new CustomWoWButton(x + 180, y + 145, 20, 20, Component.m_237113_(">"), b -> { if(page<maxPages-1){ page++; refreshUI(); } }));
            }
        }

        /**
         * Handles clicks on player inventory slots before the container logic sees them.
         */
        @Override protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
            if(slot != null && slot.f_40218_ == this.m_6262_().playerInv) {
                // Repair takes precedence over selling, needs a left click, and sends opcode 4
                // with slot.m_150661_(); the mode is cleared after one use.
                if(repairMode && mouseButton == 0 && config.canRepair) { HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(4, slot.m_150661_())); repairMode=false; return; }
                // A right click sells from that slot with opcode 1, the same code the sell-area
                // button uses with -1; other clicks fall through to super.
                if(mouseButton == 1) { HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(1, slot.m_150661_())); return; }
            }
            super.m_6597_(slot, slotId, mouseButton, type);
        }

        /**
         * Hit-tests the ten-cell trade grid on left click before normal handling.
         */
        @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button == 0) {
                int x = this.f_97735_; int y = this.f_97736_;
                int itemSize = tab == 0 ? config.offers.size() : buybacks.size();
                for(int i=0; i<10; i++) {
                    // Offers use a paged absolute index; buybacks always start at 0.
                    int index = tab == 0 ? (page*10)+i : i;
                    if (index < itemSize) {
                        int col = i % 2; int row = i / 2;
                        // Two columns by five rows; cell i = 3 gives col 1, row 1, so it starts at
                        // x + 155, y + 35 and spans 140 by 24, matching the cells drawn in
                        // m_88315_.
                        int bx = x + 10 + col * 145; int by = y + 10 + row * 25;
                        if (mouseX >= bx && mouseX <= bx+140 && mouseY >= by && mouseY <= by+24) {
                            // Opcode 0 buys the offer at that absolute index; opcode 2 takes back
                            // the buyback entry at that index. Returning true keeps the click from
                            // reaching the slots.
                            if (tab == 0) HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(0, index));
                            else HAHNetwork.CHANNEL.sendToServer(new VendorPackets.C2SVendorPlayerPacket(2, index));
                            return true;
                        }
                    }
                }
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        /**
         * Draws over the widgets: the repair-mode hint, page or buyback caption, the sell preview,
         * the player's balance, the trade grid and, last, the tooltips.
         */
        @Override public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
            int x = this.f_97735_; int y = this.f_97736_;

            // Called every frame before any GOLD_ITEM, SILVER_ITEM or BRONZE_ITEM check below; a
            // coin whose item is null is never drawn.
            CurrencyIntegration.resolveItems();

            if (repairMode && config.canRepair) gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.repair_mode"), x + this.f_97726_ / 2, y - 10, 0xFF55FF55);

            if (tab == 0) {
                int maxPages = Math.max(1, (int)Math.ceil(config.offers.size() / 10.0D));
                gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.vendor.page", page + 1, maxPages), x + 150, y + 151, 0xFFFFFFFF);
            } else {
                gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.last_sold"), x + 150, y + 151, 0xFFDAA520);
            }

            gfx.m_280653_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.sell"), x + 261, y + 128, 0xAAAAAA);

            ItemStack sellStack = this.m_6262_().sellInv.m_8020_(0);
            if (!sellStack.m_41619_()) {
                int baseVal = CurrencyIntegration.calculateItemValue(sellStack);
                // The sell value is the item value times the sell multiplier, truncated to an int.
                int val = (int)(baseVal * HAHConfig.VENDOR_SELL_PRICE_MULTIPLIER.get());
                // Splits the value into coins: 10203 gives vg = 1, vs = (10203 - 10000) / 100 = 2
                // and vb = 3.
                int vg = val / 10000; int vs = (val - vg*10000)/100; int vb = val - vg*10000 - vs*100;

                // The total width is measured first with the same coin rules as the drawing below
                // so the line can be centred on x + 261; both parts must stay in step.
                int totalW = this.f_96547_.m_92895_("+");
                if (vg > 0 && CurrencyIntegration.GOLD_ITEM != null) totalW += this.f_96547_.m_92895_(vg + "") + 18;
                if (vs > 0 && CurrencyIntegration.SILVER_ITEM != null) totalW += this.f_96547_.m_92895_(vs + "") + 18;
                if (vb > 0 && CurrencyIntegration.BRONZE_ITEM != null) totalW += this.f_96547_.m_92895_(vb + "") + 18;
                if (val == 0) totalW += this.f_96547_.m_92895_("0c");

                // Each coin adds its digits, then an icon, then 18 pixels; the bronze icon is
                // last, so no gap follows it.
                int cx = x + 261 - totalW / 2; int cy = y + 168;
                gfx.m_280056_(this.f_96547_, "+", cx, cy + 4, 0xFF55FF55, false); cx += this.f_96547_.m_92895_("+");
                if (vg > 0 && CurrencyIntegration.GOLD_ITEM != null) { gfx.m_280056_(this.f_96547_, vg+"", cx, cy + 4, 0xFF55FF55, false); cx += this.f_96547_.m_92895_(vg+""); gfx.m_280480_(new ItemStack(CurrencyIntegration.GOLD_ITEM), cx, cy); cx += 18; }
                if (vs > 0 && CurrencyIntegration.SILVER_ITEM != null) { gfx.m_280056_(this.f_96547_, vs+"", cx, cy + 4, 0xFF55FF55, false); cx += this.f_96547_.m_92895_(vs+""); gfx.m_280480_(new ItemStack(CurrencyIntegration.SILVER_ITEM), cx, cy); cx += 18; }
                if (vb > 0 && CurrencyIntegration.BRONZE_ITEM != null) { gfx.m_280056_(this.f_96547_, vb+"", cx, cy + 4, 0xFF55FF55, false); cx += this.f_96547_.m_92895_(vb+""); gfx.m_280480_(new ItemStack(CurrencyIntegration.BRONZE_ITEM), cx, cy); }
                if (val == 0) gfx.m_280056_(this.f_96547_, "0c", cx, cy + 4, 0xFF55FF55, false);
            }

            // The balance uses the same 10000 / 100 split and stacks one coin per line, 18 pixels
            // apart.
            int pm = CurrencyIntegration.getBalance(this.f_96541_.f_91074_);
            int pg = pm / 10000; int ps = (pm - pg*10000)/100; int pbr = pm - pg*10000 - ps*100;
            int moneyX = x + 260; int moneyY = y + 186;

            // Digits are right-aligned two pixels to the left of the coin icon at moneyX.
            if (pg > 0 && CurrencyIntegration.GOLD_ITEM != null) { gfx.m_280488_(this.f_96547_, pg + "", moneyX - this.f_96547_.m_92895_(pg + "") - 2, moneyY + 4, 0xFFFFFF); gfx.m_280480_(new ItemStack(CurrencyIntegration.GOLD_ITEM), moneyX, moneyY); moneyY += 18; }
            if (ps > 0 && CurrencyIntegration.SILVER_ITEM != null) { gfx.m_280488_(this.f_96547_, ps + "", moneyX - this.f_96547_.m_92895_(ps + "") - 2, moneyY + 4, 0xFFFFFF); gfx.m_280480_(new ItemStack(CurrencyIntegration.SILVER_ITEM), moneyX, moneyY); moneyY += 18; }
            if (pbr > 0 && CurrencyIntegration.BRONZE_ITEM != null) { gfx.m_280488_(this.f_96547_, pbr + "", moneyX - this.f_96547_.m_92895_(pbr + "") - 2, moneyY + 4, 0xFFFFFF); gfx.m_280480_(new ItemStack(CurrencyIntegration.BRONZE_ITEM), moneyX, moneyY); }
            // A zero balance shows "0c" in place of any coin lines.
            if (pm == 0) gfx.m_280488_(this.f_96547_, "0c", moneyX, moneyY + 4, 0xFFFFFF);

            // The drawing loop uses the same index and cell rules as the click handler in m_6375_,
            // so drawn cells and clickable cells line up.
            int itemSize = tab == 0 ? config.offers.size() : buybacks.size();
            for(int i=0; i<10; i++) {
                int index = tab == 0 ? (page*10)+i : i;
                if (index < itemSize) {
                    ItemStack renderStack; int price; int currentStock = -1;
                    // Offers carry their own price and stock; currentStock stays -1 for buybacks,
                    // which keeps their names out of the sold-out colour and their tooltips
                    // without a stock line.
                    if (tab == 0) { VendorData.TradeOffer offer = config.offers.get(index); renderStack = offer.stack; price = offer.price; currentStock = offer.currentStock; }
                    else { renderStack = buybacks.get(index); int basePrice = CurrencyIntegration.calculateItemValue(renderStack); price = (int)(basePrice * HAHConfig.VENDOR_BUYBACK_PRICE_MULTIPLIER.get()); }

                    int col = i % 2; int row = i / 2;
                    int bx = x + 10 + col * 145; int by = y + 10 + row * 25;
                    boolean hover = mouseX >= bx && mouseX <= bx + 140 && mouseY >= by && mouseY <= by + 24;

                    gfx.m_280509_(bx, by, bx + 140, by + 24, hover ? 0x44FFFFFF : 0x22000000);
                    gfx.m_280163_(TEX_FRAME, bx, by + 2, 0, 0, 20, 20, 32, 32);
                    gfx.m_280480_(renderStack, bx + 2, by + 4);

                    // A stock of exactly 0 turns the name red; -1 leaves it the normal colour.
                    int colorName = currentStock == 0 ? 0xFFFF5555 : 0xFFDDDDDD;
                    String prefix = renderStack.m_41613_() > 1 ? renderStack.m_41613_() + "x " : "";
                    String name = prefix + renderStack.m_41786_().getString();
                    // Names over 15 characters, count prefix included, are cut to 15 and end with
                    // a dot.
                    if (name.length() > 15) name = name.substring(0, 15) + ".";
                    gfx.m_280056_(this.f_96547_, name, bx + 24, by + 2, colorName, false);

                    // Same coin split as the sell preview; here each coin adds its digits, one
                    // pixel, the icon and 16 pixels.
                    int g = price / 10000; int s = (price - g*10000)/100; int br = price - g*10000 - s*100;
                    int dx = bx + 24; int py = by + 12;
                    if (g > 0 && CurrencyIntegration.GOLD_ITEM != null) { gfx.m_280056_(this.f_96547_, g + "", dx, py + 2, 0xFFDDDDDD, false); dx += this.f_96547_.m_92895_(g+"") + 1; gfx.m_280480_(new ItemStack(CurrencyIntegration.GOLD_ITEM), dx, py - 2); dx += 16; }
                    if (s > 0 && CurrencyIntegration.SILVER_ITEM != null) { gfx.m_280056_(this.f_96547_, s + "", dx, py + 2, 0xFFDDDDDD, false); dx += this.f_96547_.m_92895_(s+"") + 1; gfx.m_280480_(new ItemStack(CurrencyIntegration.SILVER_ITEM), dx, py - 2); dx += 16; }
                    if (br > 0 && CurrencyIntegration.BRONZE_ITEM != null) { gfx.m_280056_(this.f_96547_, br + "", dx, py + 2, 0xFFDDDDDD, false); dx += this.f_96547_.m_92895_(br+"") + 1; gfx.m_280480_(new ItemStack(CurrencyIntegration.BRONZE_ITEM), dx, py - 2); }
                    // A price of 0 is labelled with the translated free text.
                    if(price == 0) gfx.m_280056_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.vendor.free").getString(), dx, py + 2, 0xFFDDDDDD, false);

                    if(hover) {
                        // Starts from the item's own tooltip lines and adds the vendor lines after
                        // them.
                        List<Component> tooltip = new ArrayList<>(renderStack.m_41651_(this.f_96541_.f_91074_, this.f_96541_.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_));
                        // The price is passed as a separate tooltip component, labelled as a price
                        // or buyback price by tab.
                        Optional<TooltipComponent> customTooltip = Optional.of(new VendorClientEvents.VendorPriceTooltip(price, tab == 0 ? Component.m_237115_("gui.hearthandhoard.vendor.price").getString() : Component.m_237115_("gui.hearthandhoard.vendor.buyback_price").getString()));

                        if(tab == 0) {
                            // A stock line is added only for limited offers, red when sold out and
                            // green otherwise.
                            if (currentStock != -1) tooltip.add(Component.m_237110_("gui.hearthandhoard.vendor.stock", currentStock).m_130940_(currentStock == 0 ? ChatFormatting.RED : ChatFormatting.GREEN));
                            tooltip.add(Component.m_237115_("gui.hearthandhoard.vendor.click_buy").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                        } else {
                            tooltip.add(Component.m_237115_("gui.hearthandhoard.vendor.click_buyback").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                        }
                        gfx.m_280677_(this.f_96547_, tooltip, customTooltip, mouseX, mouseY);
                    }
                }
            }
            // Icon button tooltips are drawn last so they sit above both the slot tooltip and the
            // grid.
            this.m_280072_(gfx, mouseX, mouseY);
            if (this.btnRep1 != null) this.btnRep1.renderToolTip(gfx, mouseX, mouseY);
            if (this.btnRepAll != null) this.btnRepAll.renderToolTip(gfx, mouseX, mouseY);
        }

        /**
         * Draws the panel texture, two dark separator bars and a frame under each slot whose
         * m_6659_ returns true.
         */
        @Override protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
            int x = this.f_97735_; int y = this.f_97736_;
            // Only the left 300x256 of the 512x256 sheet is used.
            gfx.m_280163_(TEX_BG, x, y, 0, 0, this.f_97726_, this.f_97727_, 512, 256);

            // Separator bars at y + 138 and y + 168 frame the band that holds the page arrows,
            // repair buttons and sell slot.
            gfx.m_280509_(x, y + 138, x + 300, y + 140, 0x88000000);
            gfx.m_280509_(x, y + 168, x + 300, y + 170, 0x88000000);

            for (Slot s : this.m_6262_().f_38839_) {
                if (s.m_6659_()) {
                    // Player slots get an 18-pixel frame one pixel outside the 16-pixel item; the
                    // sell slot gets a larger 22-pixel frame three pixels outside it.
                    if (s.f_40218_ == this.m_6262_().playerInv) gfx.m_280163_(TEX_FRAME, x + s.f_40220_ - 1, y + s.f_40221_ - 1, 0, 0, 18, 18, 32, 32);
                    else if (s.f_40218_ == this.m_6262_().sellInv) gfx.m_280163_(TEX_FRAME, x + s.f_40220_ - 3, y + s.f_40221_ - 3, 0, 0, 22, 22, 32, 32);
                }
            }
        }
    }
}

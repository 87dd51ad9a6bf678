/*
 * Client-side mail GUI: a HUD overlay that shows an unread-mail badge, a textured button type, and
 * a container screen for reading, claiming and composing mail. The screen is a small state machine
 * driven by `state`: 0 lists the inbox in pages of four, 1 shows one selected mail, and 2 is the
 * compose form. Each state change calls the widget-rebuild method, which clears every widget and
 * adds only those for the current state. The render method then draws the text, icons and coin
 * amounts for that same state. User actions reach the server only as
 * `PostalPackets.C2SActionPacket` messages, whose first argument selects the action.
 */
package me.cryo.hearthandhoard.features.postal.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.postal.PostalData;
import me.cryo.hearthandhoard.features.postal.PostalMenus;
import me.cryo.hearthandhoard.features.postal.PostalPackets;
import me.cryo.hearthandhoard.init.HearthandhoardModSounds;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Every class in this holder is marked client-only, so none of it may be loaded on a dedicated
 * server.
 */
@OnlyIn(Dist.CLIENT)
public class PostalScreens {

    /**
     * Draws the unread badge only while `unreadCount` is positive, so a count of zero hides it
     * completely.
     */
    public static class MailboxOverlay implements IGuiOverlay {
        /**
         * Static, so one count is shared by every overlay instance; nothing in this class changes
         * it.
         */
        public static int unreadCount = 0;
        private static final ResourceLocation ICON = new ResourceLocation("minecraft", "textures/item/paper.png");

        @Override
        public void render(ForgeGui gui, GuiGraphics gfx, float pt, int width, int height) {
            if (unreadCount > 0) {
                // Draws the 16x16 icon 20 pixels in from the right edge of the screen and 5 pixels
                // down, using the whole texture.
                gfx.m_280163_(ICON, width - 20, 5, 0, 0, 16, 16, 16, 16);
                // Draws the count centred under the icon, at the icon's horizontal middle (width -
                // 12) and y 22, in red.
                gfx.m_280137_(Minecraft.m_91087_().f_91062_, String.valueOf(unreadCount), width - 12, 22, 0xFF0000);
            }
        }
    }

    /**
     * Button that stretches one texture over its whole area and picks its text colour from the
     * active and hover states.
     */
    public static class CustomWoWButton extends Button {
        private static final ResourceLocation BTN_TEX = new ResourceLocation("hearthandhoard", "textures/gui/mailbox_button.png");
        public CustomWoWButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            // `Supplier::get` passes the default narration text through unchanged.
            super(x, y, w, h, msg, onPress, Supplier::get);
        }
        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            // Tints the texture by the widget's alpha; a hovered button is brightened to 1.2 on
            // each channel.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, f_93625_);
            if (m_198029_()) RenderSystem.setShaderColor(1.2F, 1.2F, 1.2F, f_93625_);
            // Stretches the 256x32 texture region onto the button's own width and height, so
            // buttons of any size reuse one image.
            gfx.m_280411_(BTN_TEX, m_252754_(), m_252907_(), f_93618_, f_93619_, 0, 0, 256, 32, 256, 32);
            // Resets the shader colour so the hover tint does not carry over to anything drawn
            // after this button.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // The label is gold when the button is active and grey when it is not; hovering
            // overrides both with white.
            int color = f_93623_ ? 0xFFDAA520 : 0xFFAAAAAA;
            if (m_198029_()) color = 0xFFFFFFFF;
            // Centres the label horizontally and places it about halfway down, treating the font
            // as 8 pixels tall.
            gfx.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, color);
        }
    }

    /**
     * Screen for the mailbox menu. `state`, `page` and `selectedMail` persist across widget
     * rebuilds, while the edit boxes and buttons are recreated on each rebuild.
     */
    public static class MailboxScreen extends AbstractContainerScreen<PostalMenus.MailboxMenu> {
        private static final ResourceLocation TEX_FRAME = new ResourceLocation("hearthandhoard", "textures/gui/mailbox_frame.png");
        private static final ResourceLocation TEX_PARCH = new ResourceLocation("hearthandhoard", "textures/gui/mailbox_parchment.png");
        private static final ResourceLocation TEX_SLOT = new ResourceLocation("hearthandhoard", "textures/gui/mailbox_slot.png");

        /**
         * Public, so other code can fill it; rows and pages are indexed into this list in its
         * stored order.
         */
        public List<PostalData.Mail> inbox = new ArrayList<>();
        /**
         * 0 is the inbox list, 1 is reading `selectedMail`, and 2 is composing.
         */
        private int state = 0;
        /**
         * State 1 draws and adds its buttons only while this is non-null; otherwise that state
         * shows nothing but the tabs.
         */
        private PostalData.Mail selectedMail = null;
        private EditBox targetBox;
        private EditBox senderBox;
        /**
         * Always four boxes once compose has been opened; the key handling and the send button
         * index them 0 to 3 directly.
         */
        private EditBox[] msgBoxes;
        private EditBox moneyGBox;
        private EditBox moneySBox;
        private EditBox moneyBBox;

        private CustomWoWButton btnInbox;
        private CustomWoWButton btnCompose;
        private CustomWoWButton btnSend;
        private CustomWoWButton btnClaim;
        private CustomWoWButton btnDelete;
        private CustomWoWButton btnTakeAll;

        /**
         * Zero-based inbox page; page p covers entries 4p to 4p+3.
         */
        private int page = 0;
        /**
         * Ensures the sync request is sent at most once per screen instance, even though the
         * rebuild method runs many times.
         */
        private boolean requestedSync = false;

        public MailboxScreen(PostalMenus.MailboxMenu menu, Inventory inv, Component title) {
            super(menu, inv, title);
            // The panel is 256 by 256, the same size as the frame texture drawn by the background
            // method.
            this.f_97726_ = 256;
            this.f_97727_ = 256;
            // Both label positions are pushed to 1000, far outside the 256-pixel panel.
            this.f_97731_ = 1000;
            this.f_97729_ = 1000;
        }

        /**
         * Plays the sound as a UI sound at pitch 1.0.
         */
        private void playUISound(SoundEvent sound) {
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(sound, 1.0F));
        }

        /**
         * In compose state this handles Ctrl+V pasting and moves focus between fields with Enter,
         * keypad Enter, Down and Up. Any other key goes to the default handling, except the
         * inventory key while a field has focus.
         */
        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // 86 is the GLFW key code for V, so this branch only runs for Ctrl+V while composing.
            if (state == 2 && Screen.m_96637_()) {
                if (keyCode == 86) {
                    // Finds which of the four message lines has focus; the paste only takes over
                    // when one of them does. Otherwise Ctrl+V falls through to the normal
                    // handling.
                    int focusedIdx = -1;
                    if (msgBoxes != null) for (int i = 0; i < 4; i++) {
                        if (msgBoxes[i] != null && msgBoxes[i].m_93696_()) {
                            focusedIdx = i;
                            break;
                        }
                    }
                    if (focusedIdx != -1) {
                        // Reads the system clipboard; an empty or null clipboard lets the key fall
                        // through to the normal handling.
                        String clipboard = this.f_96541_.f_91068_.m_90876_();
                        if (clipboard != null && !clipboard.isEmpty()) {
                            pasteAndWrap(clipboard, focusedIdx);
                            return true;
                        }
                    }
                }
            }

            if (state == 2) {
                // 257 is Enter, 335 is keypad Enter and 264 is Down; each of them moves focus
                // forward through sender, target and then the message lines.
                if (keyCode == 257 || keyCode == 335 || keyCode == 264) {
                    // The sender field exists only for privileged creative players, so this step
                    // is skipped for others.
                    if (f_97732_.isCreative && senderBox != null && senderBox.m_93696_()) {
                        senderBox.m_93692_(false);
                        targetBox.m_93692_(true);
                        m_7522_(targetBox);
                        return true;
                    }
                    if (targetBox != null && targetBox.m_93696_()) {
                        targetBox.m_93692_(false);
                        msgBoxes[0].m_93692_(true);
                        m_7522_(msgBoxes[0]);
                        return true;
                    }
                    if (msgBoxes != null) {
                        for(int i = 0; i < 3; i++) {
                            if(msgBoxes[i].m_93696_()) {
                                msgBoxes[i].m_93692_(false);
                                msgBoxes[i+1].m_93692_(true);
                                m_7522_(msgBoxes[i+1]);
                                return true;
                            }
                        }
                        // Only Down leaves the last message line. Focus goes to the first coin box
                        // that exists, in gold, silver, bronze order.
                        if (keyCode == 264 && msgBoxes[3].m_93696_()) {
                            msgBoxes[3].m_93692_(false);
                            if (moneyGBox != null) { moneyGBox.m_93692_(true); m_7522_(moneyGBox); }
                            else if (moneySBox != null) { moneySBox.m_93692_(true); m_7522_(moneySBox); }
                            else if (moneyBBox != null) { moneyBBox.m_93692_(true); m_7522_(moneyBBox); }
                            return true;
                        }
                    }
                }

                if (keyCode == 265) {
                    if (msgBoxes != null) {
                        if (msgBoxes[0].m_93696_()) { msgBoxes[0].m_93692_(false); targetBox.m_93692_(true); m_7522_(targetBox); return true; }
                        for (int i = 1; i < 4; i++) {
                            if (msgBoxes[i].m_93696_()) { msgBoxes[i].m_93692_(false); msgBoxes[i-1].m_93692_(true); m_7522_(msgBoxes[i-1]); return true; }
                        }
                    }
                    // Up from the target reaches the sender box only when that box was created.
                    if (targetBox != null && targetBox.m_93696_() && f_97732_.isCreative && senderBox != null) {
                        targetBox.m_93692_(false); senderBox.m_93692_(true); m_7522_(senderBox); return true;
                    }
                    // Up from any coin box clears focus on all three and returns to the last
                    // message line.
                    if ((moneyGBox != null && moneyGBox.m_93696_()) || (moneySBox != null && moneySBox.m_93696_())
                            || (moneyBBox != null && moneyBBox.m_93696_())) {
                        if (moneyGBox != null) moneyGBox.m_93692_(false);
                        if (moneySBox != null) moneySBox.m_93692_(false);
                        if (moneyBBox != null) moneyBBox.m_93692_(false);
                        msgBoxes[3].m_93692_(true); m_7522_(msgBoxes[3]); return true;
                    }
                }
            }

            // True when any text field has focus; this decides whether the inventory key is
            // swallowed below.
            boolean isTyping = (targetBox != null && targetBox.m_93696_()) || (senderBox != null && senderBox.m_93696_());
            if (msgBoxes != null) {
                for(EditBox box : msgBoxes) if(box != null && box.m_93696_()) isTyping = true;
            }
            if (moneyGBox != null && moneyGBox.m_93696_()) isTyping = true;
            if (moneySBox != null && moneySBox.m_93696_()) isTyping = true;
            if (moneyBBox != null && moneyBBox.m_93696_()) isTyping = true;

            // Keep the inventory key from closing the screen while a text box has focus
            if (isTyping && f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
                return true;
            }

            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        private void pasteAndWrap(String clipboard, int startIndex) {
            // Newlines become spaces, so clipboard line breaks are ignored and only the width
            // limit decides where lines break.
            String[] words = clipboard.replace("\n", " ").split(" ");
            int currIdx = startIndex;

            for (String word : words) {
                // Once all four lines are used, the rest of the clipboard is ignored.
                if (currIdx >= 4) break;
                // Repeated spaces produce empty tokens, which are skipped.
                if (word.isEmpty()) continue;

                String currentText = msgBoxes[currIdx].m_94155_();
                String testText = currentText.isEmpty() ? word : currentText + " " + word;

                // A word joins the current line only if the result stays within 210 pixels and 40
                // characters; 40 matches the boxes' maximum length.
                if (f_96547_.m_92895_(testText) <= 210 && testText.length() <= 40) {
                    msgBoxes[currIdx].m_94144_(testText);
                } else {
                    currIdx++;
                    if (currIdx < 4) {
                        msgBoxes[currIdx].m_94144_(word);
                        msgBoxes[currIdx-1].m_93692_(false);
                        msgBoxes[currIdx].m_93692_(true);
                        m_7522_(msgBoxes[currIdx]);
                    }
                }
            }
        }

        /**
         * Rebuilds every widget for the current state, and is called again after each tab, page or
         * read click. Because the compose boxes are recreated, text typed there is lost when
         * leaving and reopening compose.
         */
        @Override
        public void m_7856_() {
            super.m_7856_();
            // Asks the server once for inbox contents (action 3) when the list starts empty.
            if (inbox.isEmpty() && !requestedSync) {
                requestedSync = true;
                HAHNetwork.CHANNEL.sendToServer(new PostalPackets.C2SActionPacket(3, "", "", 0, null, ""));
            }

            int x = f_97735_;
            int y = f_97736_;

            // Removes all widgets first; without this, each rebuild would stack duplicate buttons
            // and boxes.
            m_169413_();
            // Tells the menu whether the compose form is showing, before any compose widgets are
            // created.
            f_97732_.composeActive = (this.state == 2);

            // Tabs sit 22 pixels above the panel. Clicking one changes `state` and rebuilds, but
            // does not reset `page` or `selectedMail`.
            btnInbox = m_142416_(new CustomWoWButton(x + 10, y - 22, 110, 20, Component.m_237115_("gui.hearthandhoard.mailbox.inbox_tab"), b -> { state = 0; playUISound(HearthandhoardModSounds.TURN_PAGES.get()); m_7856_(); }));
            btnCompose = m_142416_(new CustomWoWButton(x + 135, y - 22, 110, 20, Component.m_237115_("gui.hearthandhoard.mailbox.compose_tab"), b -> { state = 2; playUISound(HearthandhoardModSounds.TURN_PAGES.get()); m_7856_(); }));

            if (state == 0) {
                m_142416_(new CustomWoWButton(x + 20, y + 135, 20, 16, Component.m_237113_("<"), b -> { if (page > 0) { page--; playUISound(HearthandhoardModSounds.TURN_PAGES.get()); m_7856_(); } }));
                // Advances only if the next page has an entry: with 8 mails on page 1, (1+1)*4 < 8
                // is false, so nothing happens.
                m_142416_(new CustomWoWButton(x + 215, y + 135, 20, 16, Component.m_237113_(">"), b -> { if ((page + 1) * 4 < inbox.size()) { page++; playUISound(HearthandhoardModSounds.TURN_PAGES.get()); m_7856_(); } }));

                // Sends action 4 with no mail id; the inbox is not changed locally.
                btnTakeAll = m_142416_(new CustomWoWButton(x + 55, y + 135, 145, 16, Component.m_237115_("gui.hearthandhoard.mailbox.take_all"), b -> {
                    HAHNetwork.CHANNEL.sendToServer(new PostalPackets.C2SActionPacket(4, "", "", 0, null, ""));
                }));

                // Adds one read button per filled row, using the same row arithmetic as the inbox
                // rendering so each button lines up with its row.
                for (int i = 0; i < 4; i++) {
                    int idx = page * 4 + i;
                    if (idx < inbox.size()) {
                        PostalData.Mail m = inbox.get(idx);
                        final int rowY = y + 25 + (i * 28);
                        // Each button captures its own mail object, so the right mail opens even
                        // if the list is later replaced.
                        m_142416_(new CustomWoWButton(x + 205, rowY + 4, 35, 18, Component.m_237115_("gui.hearthandhoard.mailbox.read_button"), b -> {
                            selectedMail = m;
                            state = 1;
                            playUISound(HearthandhoardModSounds.TURN_PAGES.get());
                            m_7856_();
                        }));
                    }
                }
            } else if (state == 1 && selectedMail != null) {
                // Action 1 sends the selected mail's id, then returns straight to the inbox
                // without waiting for a reply.
                btnClaim = m_142416_(new CustomWoWButton(x + 45, y + 135, 100, 20, Component.m_237115_("gui.hearthandhoard.mailbox.claim_button"), b -> {
                    HAHNetwork.CHANNEL.sendToServer(new PostalPackets.C2SActionPacket(1, "", "", 0, selectedMail.id, ""));
                    state = 0; m_7856_();
                }));
                // Action 2, the delete, follows the same pattern as the claim but also plays the
                // page sound.
                btnDelete = m_142416_(new CustomWoWButton(x + 160, y + 135, 60, 20, Component.m_237115_("gui.hearthandhoard.mailbox.delete_button"), b -> {
                    HAHNetwork.CHANNEL.sendToServer(new PostalPackets.C2SActionPacket(2, "", "", 0, selectedMail.id, ""));
                    state = 0; playUISound(HearthandhoardModSounds.TURN_PAGES.get()); m_7856_();
                }));
            } else if (state == 2) {
                // Input boxes start after the wider of the "from" and "to" labels plus a 5-pixel
                // gap. The render method repeats this calculation so labels and boxes line up.
                int maxLabelW = Math.max(f_96547_.m_92852_(Component.m_237115_("gui.hearthandhoard.mailbox.compose.from")), f_96547_.m_92852_(Component.m_237115_("gui.hearthandhoard.mailbox.compose.to")));
                int startX = 20 + maxLabelW + 5;
                // Box width runs to 5 pixels short of the parchment's right edge at 236.
                int boxW = 236 - startX - 5;

                // The custom-sender field is shown only to creative players who also have
                // permission level 2.
                if (f_97732_.isCreative && f_96541_.f_91074_.m_20310_(2)) {
                    senderBox = new EditBox(f_96547_, x + startX, y + 17, boxW, 12, Component.m_237119_());
                    senderBox.m_94182_(false); senderBox.m_94202_(0xFF555555); senderBox.m_94199_(64);
                    m_142416_(senderBox);
                }

                targetBox = new EditBox(f_96547_, x + startX, y + 33, boxW, 12, Component.m_237119_());
                targetBox.m_94182_(false); targetBox.m_94202_(0xFF555555); targetBox.m_94199_(64);
                m_142416_(targetBox);

                // A fresh array of four lines, 14 pixels apart, each limited to 40 characters.
                msgBoxes = new EditBox[4];
                for (int i = 0; i < 4; i++) {
                    msgBoxes[i] = new EditBox(f_96547_, x + 20, y + 55 + (i * 14), 215, 12, Component.m_237119_());
                    msgBoxes[i].m_94182_(false); msgBoxes[i].m_94202_(0xFF555555); msgBoxes[i].m_94199_(40);
                    m_142416_(msgBoxes[i]);
                }

                // Coin boxes are created only for currency items that resolve; any of the three
                // can be missing.
                CurrencyIntegration.resolveItems();
                if (CurrencyIntegration.GOLD_ITEM != null) {
                    moneyGBox = new EditBox(f_96547_, x + 105, y + 127, 18, 12, Component.m_237119_());
                    // Limits input to three digits, so each coin field holds 0 to 999.
                    moneyGBox.m_94182_(false); moneyGBox.m_94202_(0xFF555555); moneyGBox.m_94199_(3); moneyGBox.m_94153_(s -> s.matches("\\d*"));
                    m_142416_(moneyGBox);
                }
                if (CurrencyIntegration.SILVER_ITEM != null) {
                    moneySBox = new EditBox(f_96547_, x + 135, y + 127, 18, 12, Component.m_237119_());
                    moneySBox.m_94182_(false); moneySBox.m_94202_(0xFF555555); moneySBox.m_94199_(3); moneySBox.m_94153_(s -> s.matches("\\d*"));
                    m_142416_(moneySBox);
                }
                if (CurrencyIntegration.BRONZE_ITEM != null) {
                    moneyBBox = new EditBox(f_96547_, x + 165, y + 127, 18, 12, Component.m_237119_());
                    moneyBBox.m_94182_(false); moneyBBox.m_94202_(0xFF555555); moneyBBox.m_94199_(3); moneyBBox.m_94153_(s -> s.matches("\\d*"));
                    m_142416_(moneyBBox);
                }

                // Sends action 0 with the target, the four-line message, the money total and the
                // sender, then clears every field locally.
                btnSend = m_142416_(new CustomWoWButton(x + 195, y + 120, 50, 20, Component.m_237115_("gui.hearthandhoard.mailbox.send_button"), b -> {
                    // Always joins four lines with newlines, even when some are empty, so the
                    // message keeps its line layout.
                    String fullMsg = msgBoxes[0].m_94155_() + "\n" + msgBoxes[1].m_94155_() + "\n" + msgBoxes[2].m_94155_() + "\n" + msgBoxes[3].m_94155_();
                    int gold = 0;
                    int silver = 0;
                    int bronze = 0;
                    // An empty or unparsable box leaves its amount at 0; for example, gold 2,
                    // silver 5 and bronze 30 give 20530.
                    if (moneyGBox != null) { try { gold = Integer.parseInt(moneyGBox.m_94155_()); } catch(Exception e){} }
                    if (moneySBox != null) { try { silver = Integer.parseInt(moneySBox.m_94155_()); } catch(Exception e){} }
                    if (moneyBBox != null) { try { bronze = Integer.parseInt(moneyBBox.m_94155_()); } catch(Exception e){} }
                    // Money is sent in bronze units: 100 per silver, 10000 per gold
                    int totalMoneyAttached = gold * 10000 + silver * 100 + bronze;

                    // Players without the sender field send an empty sender string.
                    String cSender = senderBox != null ? senderBox.m_94155_() : "";
                    HAHNetwork.CHANNEL.sendToServer(new PostalPackets.C2SActionPacket(0, targetBox.m_94155_(), fullMsg, totalMoneyAttached, null, cSender));

                    targetBox.m_94144_(""); if(senderBox != null) senderBox.m_94144_("");
                    for(EditBox mb : msgBoxes) mb.m_94144_("");
                    if (moneyGBox != null) moneyGBox.m_94144_("");
                    if (moneySBox != null) moneySBox.m_94144_("");
                    if (moneyBBox != null) moneyBBox.m_94144_("");
                }));
            }
        }

        /**
         * Draws the text without a drop shadow.
         */
        private void drawCleanText(GuiGraphics gfx, Component text, int x, int y, int color) {
            gfx.m_280614_(f_96547_, text, x, y, color, false);
        }

        /**
         * Draws the screen background, the widgets and slots, and the tooltip first. It then adds
         * text and icons for the current state on top, so they appear above the parchment.
         */
        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float pt) {
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, pt);
            this.m_280072_(gfx, mouseX, mouseY);

            int x = f_97735_; int y = f_97736_;

            // Resolved again on each frame; any of the three coin items may be null, and each
            // display step checks for that.
            CurrencyIntegration.resolveItems();
            Item gItem = CurrencyIntegration.GOLD_ITEM;
            Item sItem = CurrencyIntegration.SILVER_ITEM;
            Item bItem = CurrencyIntegration.BRONZE_ITEM;

            if (state == 0) {
                drawCleanText(gfx, Component.m_237115_("gui.hearthandhoard.mailbox.inbox_title"), x + f_97726_/2 - 40, y + 10, 0xFF1A1A1A);

                // Row layout is 28 pixels per mail starting 25 pixels down, matching the read
                // buttons added during the rebuild.
                for (int i = 0; i < 4; i++) {
                    int idx = page * 4 + i;
                    if (idx < inbox.size()) {
                        PostalData.Mail m = inbox.get(idx);
                        int my = y + 25 + (i * 28);
                        gfx.m_280509_(x + 15, my, x + 200, my + 26, 0x22000000);

                        // Mails with no attachments keep this default icon.
                        ItemStack iconStack = new ItemStack(Items.f_42516_);
                        if (m.hasAttachments()) {
                            if (m.attachedMoney > 0) {
                                // The coin icon is chosen by size: 150 shows silver, 9999 shows
                                // silver, and 50 shows bronze, each only if that item exists.
                                if (gItem != null && m.attachedMoney >= 10000) iconStack = new ItemStack(gItem);
                                else if (sItem != null && m.attachedMoney >= 100) iconStack = new ItemStack(sItem);
                                else if (bItem != null) iconStack = new ItemStack(bItem);
                            }
                            // The first attached item takes precedence over the coin icon
                            iconStack = m.attachments.stream().filter(s -> !s.m_41619_()).findFirst().orElse(iconStack);
                        }

                        gfx.m_280480_(iconStack, x + 19, my + 5);

                        // '&' is turned into the section sign, so colour codes in sender names and
                        // messages render as formatting.
                        Component senderComp = Component.m_237113_(m.senderName.replace('&', '§'))
                                .m_7220_(m.isGlobal ? Component.m_237115_("gui.hearthandhoard.mailbox.global_tag") : Component.m_237119_());
                        gfx.m_280614_(f_96547_, senderComp, x + 40, my + 5, 0xFF8B0000, false);

                        // The preview joins lines with spaces and cuts at 25 characters with
                        // "...".
                        String previewMsg = m.message.replace("\n", " ").replace('&', '§').trim();
                        gfx.m_280614_(f_96547_, Component.m_237113_(previewMsg.length() > 25 ? previewMsg.substring(0, 25) + "..." : previewMsg), x + 40, my + 15, 0xFF1A1A1A, false);
                    }
                }
            } else if (state == 1 && selectedMail != null) {
                // Read view: the sender line, then the message wrapped to 210 pixels with 12
                // pixels per line.
                gfx.m_280614_(f_96547_, Component.m_237110_("gui.hearthandhoard.mailbox.read.from", selectedMail.senderName.replace('&', '§')), x + 20, y + 30, 0xFF8B0000, false);

                // Each stored line is wrapped separately, so line breaks from compose are kept.
                String[] rawLines = selectedMail.message.replace('&', '§').split("\n");
                int lineY = y + 45;
                for (String rawLine : rawLines) {
                    List<FormattedCharSequence> wrappedLines = f_96547_.m_92923_(Component.m_237113_(rawLine), 210);
                    for (FormattedCharSequence wrappedLine : wrappedLines) {
                        gfx.m_280649_(f_96547_, wrappedLine, x + 20, lineY, 0xFF1A1A1A, false);
                        lineY += 12;
                    }
                }

                if (selectedMail.hasAttachments()) {
                    for(int i = 0; i < 4; i++) {
                        // Reads positions 0 to 3 without a size check, so a mail with attachments
                        // must hold at least four stacks here.
                        ItemStack att = selectedMail.attachments.get(i);
                        if (!att.m_41619_()) {
                            int bx = x + 20 + (i * 20);
                            int by = y + 115;
                            gfx.m_280163_(TEX_SLOT, bx - 1, by - 1, 0, 0, 18, 18, 32, 32);
                            gfx.m_280480_(att, bx, by);
                            gfx.m_280370_(f_96547_, att, bx, by);
                        }
                    }
                    if (selectedMail.attachedMoney > 0) {
                        // Splits bronze units into coins: 20530 gives 2 gold, 5 silver and 30
                        // bronze. Without a gold item it gives 205 silver and 30 bronze instead.
                        int am = selectedMail.attachedMoney;
                        int mg = gItem != null ? am / 10000 : 0;
                        int ms = sItem != null ? (am - mg * 10000) / 100 : 0;
                        int mb = am - mg * 10000 - ms * 100;
                        int cx = x + 105;
                        Component attLabel = Component.m_237115_("gui.hearthandhoard.mailbox.read.attached");
                        drawCleanText(gfx, attLabel, cx, y + 119, 0xFF1A1A1A);
                        // Each amount and icon pair advances the cursor by the text width, 1 pixel
                        // and 18 for the icon.
                        cx += f_96547_.m_92852_(attLabel) + 5;
                        if (mg > 0 && gItem != null) {
                            drawCleanText(gfx, Component.m_237113_(String.valueOf(mg)), cx, y + 119, 0xFF1A1A1A);
                            cx += f_96547_.m_92895_(String.valueOf(mg)) + 1;
                            gfx.m_280480_(new ItemStack(gItem), cx, y + 115);
                            cx += 18;
                        }
                        if (ms > 0 && sItem != null) {
                            drawCleanText(gfx, Component.m_237113_(String.valueOf(ms)), cx, y + 119, 0xFF1A1A1A);
                            cx += f_96547_.m_92895_(String.valueOf(ms)) + 1;
                            gfx.m_280480_(new ItemStack(sItem), cx, y + 115);
                            cx += 18;
                        }
                        if (mb > 0 && bItem != null) {
                            drawCleanText(gfx, Component.m_237113_(String.valueOf(mb)), cx, y + 119, 0xFF1A1A1A);
                            cx += f_96547_.m_92895_(String.valueOf(mb)) + 1;
                            gfx.m_280480_(new ItemStack(bItem), cx, y + 115);
                        }
                    }
                }
            } else if (state == 2) {
                // Recomputes the label offset exactly as the rebuild method does, so the underline
                // starts under the boxes.
                int maxLabelW = Math.max(f_96547_.m_92852_(Component.m_237115_("gui.hearthandhoard.mailbox.compose.from")), f_96547_.m_92852_(Component.m_237115_("gui.hearthandhoard.mailbox.compose.to")));
                int startX = 20 + maxLabelW + 5;

                // Uses the same permission test as the rebuild method, so the "from" label appears
                // only with its box.
                if (f_97732_.isCreative && f_96541_.f_91074_.m_20310_(2)) {
                    drawCleanText(gfx, Component.m_237115_("gui.hearthandhoard.mailbox.compose.from"), x + 20, y + 19, 0xFF1A1A1A);
                    gfx.m_280509_(x + startX - 2, y + 28, x + 230, y + 29, 0x333B2B18);
                }

                drawCleanText(gfx, Component.m_237115_("gui.hearthandhoard.mailbox.compose.to"), x + 20, y + 35, 0xFF1A1A1A);
                gfx.m_280509_(x + startX - 2, y + 44, x + 230, y + 45, 0x333B2B18);

                // Underlines for the four message lines
                for(int i=0; i<4; i++) gfx.m_280509_(x + 20, y + 66 + (i * 14), x + 236, y + 67 + (i * 14), 0x223B2B18);

                // Coin input backgrounds and icons
                if (gItem != null) {
                    // Each coin background covers its 18-pixel box, with the coin icon drawn just
                    // to its right.
                    gfx.m_280509_(x + 105, y + 125, x + 123, y + 137, 0x333B2B18);
                    gfx.m_280480_(new ItemStack(gItem), x + 121, y + 123);
                }
                if (sItem != null) {
                    gfx.m_280509_(x + 135, y + 125, x + 153, y + 137, 0x333B2B18);
                    gfx.m_280480_(new ItemStack(sItem), x + 151, y + 123);
                }
                if (bItem != null) {
                    gfx.m_280509_(x + 165, y + 125, x + 183, y + 137, 0x333B2B18);
                    gfx.m_280480_(new ItemStack(bItem), x + 181, y + 123);
                }

                // Counts non-empty stacks in the first four compose slots for the cost estimate.
                int itemsCount = 0;
                for(int i=0; i<4; i++) if(!f_97732_.composeInv.m_8020_(i).m_41619_()) itemsCount++;

                // Any target containing "@a" is treated as a global send for pricing.
                boolean isGlobal = targetBox.m_94155_().contains("@a");
                // Privileged creative players are shown a cost of zero.
                boolean isFree = f_97732_.isCreative && f_96541_.f_91074_.m_20310_(2);
                String fullMsg = msgBoxes[0].m_94155_() + "\n" + msgBoxes[1].m_94155_() + "\n" + msgBoxes[2].m_94155_() + "\n" + msgBoxes[3].m_94155_();

                // The estimate is scaled by the configured multiplier and cast to int, which drops
                // any fractional bronze.
                int cost = isFree ? 0 : (int) (CurrencyIntegration.getCost(fullMsg, itemsCount, isGlobal) * HAHConfig.GLOBAL_MAIL_COST_MULTIPLIER.get());

                int costX = x + 195;
                if (cost > 0) {
                    // Uses the same coin split as the attached-money display, and drops gold or
                    // silver when that item is missing.
                    int cGold = gItem != null ? cost / 10000 : 0;
                    int cSilver = sItem != null ? (cost - cGold * 10000) / 100 : 0;
                    int cBronze = cost - cGold * 10000 - cSilver * 100;
                    if (cGold > 0 && gItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(cGold)), costX, y + 145, 0xFF1A1A1A);
                        costX += f_96547_.m_92895_(String.valueOf(cGold)) + 1;
                        gfx.m_280480_(new ItemStack(gItem), costX, y + 141);
                        costX += 18;
                    }
                    if (cSilver > 0 && sItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(cSilver)), costX, y + 145, 0xFF1A1A1A);
                        costX += f_96547_.m_92895_(String.valueOf(cSilver)) + 1;
                        gfx.m_280480_(new ItemStack(sItem), costX, y + 141);
                        costX += 18;
                    }
                    if (cBronze > 0 && bItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(cBronze)), costX, y + 145, 0xFF1A1A1A);
                        costX += f_96547_.m_92895_(String.valueOf(cBronze)) + 1;
                        gfx.m_280480_(new ItemStack(bItem), costX, y + 141);
                    }
                } else {
                    // Shown whenever the cost is zero or less, including for privileged creative
                    // players.
                    drawCleanText(gfx, Component.m_237115_("gui.hearthandhoard.mailbox.free"), costX, y + 145, 0xFF1A1A1A);
                }

                // The player's balance goes at the left of the bottom row; a zero balance is drawn
                // as "0" with the bronze icon.
                int bal = CurrencyIntegration.getBalance(f_96541_.f_91074_);
                int bx = x + 20;
                if (bal == 0) {
                    drawCleanText(gfx, Component.m_237113_("0"), bx, y + 146, 0xFF1A1A1A);
                    bx += f_96547_.m_92895_("0") + 1;
                    if (bItem != null) gfx.m_280480_(new ItemStack(bItem), bx, y + 142);
                } else {
                    // A non-zero balance is split into coins the same way as the cost.
                    int bGold = gItem != null ? bal / 10000 : 0;
                    int bSilver = sItem != null ? (bal - bGold * 10000) / 100 : 0;
                    int bBronze = bal - bGold * 10000 - bSilver * 100;
                    if (bGold > 0 && gItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(bGold)), bx, y + 146, 0xFF1A1A1A);
                        bx += f_96547_.m_92895_(String.valueOf(bGold)) + 1;
                        gfx.m_280480_(new ItemStack(gItem), bx, y + 142);
                        bx += 18;
                    }
                    if (bSilver > 0 && sItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(bSilver)), bx, y + 146, 0xFF1A1A1A);
                        bx += f_96547_.m_92895_(String.valueOf(bSilver)) + 1;
                        gfx.m_280480_(new ItemStack(sItem), bx, y + 142);
                        bx += 18;
                    }
                    if (bBronze > 0 && bItem != null) {
                        drawCleanText(gfx, Component.m_237113_(String.valueOf(bBronze)), bx, y + 146, 0xFF1A1A1A);
                        bx += f_96547_.m_92895_(String.valueOf(bBronze)) + 1;
                        gfx.m_280480_(new ItemStack(bItem), bx, y + 142);
                    }
                }
            }
        }

        /**
         * Draws the frame, the parchment inset 10 pixels, and a slot backdrop under each active
         * menu slot.
         */
        @Override
        protected void m_7286_(GuiGraphics gfx, float pt, int mx, int my) {
            int x = f_97735_; int y = f_97736_;
            gfx.m_280163_(TEX_FRAME, x, y, 0, 0, f_97726_, f_97727_, 256, 256);
            // The parchment covers 236 by 146 pixels, the area every state draws its content into.
            gfx.m_280411_(TEX_PARCH, x + 10, y + 10, 236, 146, 0, 0, 256, 256, 256, 256);

            for(Slot s : f_97732_.f_38839_) {
                if (s.m_6659_()) {
                    // Slot coordinates are relative to the panel, so the panel origin is added,
                    // with 1 pixel of border around each 16-pixel slot.
                    gfx.m_280163_(TEX_SLOT, f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1, 0, 0, 18, 18, 32, 32);
                }
            }
        }

        /**
         * Left empty so the default title and inventory labels are not drawn.
         */
        @Override
        protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
    }
}

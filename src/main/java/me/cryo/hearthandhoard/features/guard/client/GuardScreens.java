/*
 * Client-side screens for a guard NPC feature: a dialogue viewer that walks a player through a
 * graph of text nodes and choice buttons, and a tabbed admin editor for a guard's config. Both
 * screens read the config object held by their menu. The dialogue screen only reads it, while the
 * admin screen copies widget values back into it and sends it to the server as NBT through
 * HAHNetwork, tagged with numeric action codes. Each screen keeps where it is (current node,
 * current tab, import page) in fields and rebuilds its widgets by calling m_7856_ again whenever
 * that changes. The two button subclasses supply the custom drawing these screens use.
 */
package me.cryo.hearthandhoard.features.guard.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import me.cryo.hearthandhoard.features.guard.GuardData;
import me.cryo.hearthandhoard.features.guard.GuardFeature;
import me.cryo.hearthandhoard.features.guard.GuardMenus;
import me.cryo.hearthandhoard.features.guard.GuardPackets;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Holds only nested static classes and has no state of its own.
 */
public class GuardScreens {

    /**
     * A button with an empty label that draws itself as a bordered box, with an X when checked is
     * set. Pressing it does not flip checked by itself: each onPress lambda given to it in
     * GuardAdminScreen flips the flag and then saves, so any new use must do the same.
     */
    public static class CustomCheckbox extends Button {
        /**
         * Public so the onPress lambdas and updateConfigFromUI can read and flip it directly; it
         * is the only record of the box's state.
         */
        public boolean checked;
        public CustomCheckbox(int x, int y, int w, int h, boolean initial, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress, Supplier::get);
            this.checked = initial;
        }
        /**
         * Draws a black rectangle over the full bounds, then a white one inset by 1 px on each
         * side, which leaves a 1 px black border; a 14x14 box gets a 12x12 white area. The X is
         * placed at half the width across and (height - 8) / 2 down, which is 3 px on a 14 px box.
         */
        @Override public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, 0xFF000000);
            gfx.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1, 0xFFFFFFFF);
            if (checked) gfx.m_280137_(Minecraft.m_91087_().f_91062_, "X", this.m_252754_() + (this.f_93618_ / 2), this.m_252907_() + ((this.f_93619_ - 8) / 2), 0xFF0000);
        }
    }

    /**
     * A dialogue choice row: a 16x16 icon at the left edge, with the label starting 20 px to its
     * right and shortened with an ellipsis when it is too wide.
     */
    public static class DialogChoiceButton extends Button {
        private static final ResourceLocation TEX_ICON = new ResourceLocation("hearthandhoard", "textures/gui/icon_dialog.png");
        private final String text;

        public DialogChoiceButton(int x, int y, int w, int h, String text, OnPress onPress) {
            super(x, y, w, h, Component.m_237119_(), onPress, Supplier::get);
            this.text = text;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Blue while m_198029_ returns true and dark grey otherwise; the label is drawn in
            // this color without shadow.
            int color = this.m_198029_() ? 0xFF0000FF : 0xFF303030;
            gfx.m_280163_(TEX_ICON, this.m_252754_(), this.m_252907_() + 2, 0, 0, 16, 16, 16, 16);
            String displayStr = this.text;
            // The label may use w - 20 px, which is the space left after the icon column. If it is
            // wider, it is cut to w - 25 so the appended "..." still fits. For example, at the 216
            // px width the dialogue screen uses, the limit is 196 px and the text is cut to 191 px
            // plus the ellipsis.
            if (Minecraft.m_91087_().f_91062_.m_92895_(displayStr) > this.f_93618_ - 20) {
                displayStr = Minecraft.m_91087_().f_91062_.m_92834_(displayStr, this.f_93618_ - 25) + "...";
            }
            gfx.m_280056_(Minecraft.m_91087_().f_91062_, displayStr, this.m_252754_() + 20, this.m_252907_() + 6, color, false);
        }
    }

    /**
     * Player-facing dialogue view. It shows the text of the node named by currentNodeId and one
     * button per choice. Picking a choice that has a valid target moves currentNodeId and
     * rebuilds, so the whole conversation runs inside one screen instance.
     */
    public static class GuardDialogueScreen extends AbstractContainerScreen<GuardMenus.GuardDialogueMenu> {
        private static final ResourceLocation TEX_BG = new ResourceLocation("hearthandhoard", "textures/gui/dialog_bg.png");
        /**
         * Can name a node that has no entry in dialogNodes; in that case neither text nor choices
         * are shown.
         */
        private UUID currentNodeId;
        /**
         * Copy of the current node's choices, cleared and refilled on every m_7856_ call.
         */
        private List<GuardData.DialogChoice> currentChoices = new ArrayList<>();

        public GuardDialogueScreen(GuardMenus.GuardDialogueMenu menu, Inventory playerInv, Component title) {
            // The title argument is ignored and an empty component is passed instead.
            super(menu, playerInv, Component.m_237119_());
            // A 256x256 window, matching the 256x256 background texture drawn in m_7286_.
            this.f_97726_ = 256;
            this.f_97727_ = 256;
            this.f_97731_ = 1000; 
            this.f_97729_ = 1000; 
            // Each new screen starts at the root node, not where a previous visit ended.
            this.currentNodeId = menu.config.rootNodeId;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            // Centers the window in the f_96543_ by f_96544_ area. m_88315_ and m_7286_ repeat the
            // same formula, so all three must change together.
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            
            this.currentChoices.clear();
            // Null when currentNodeId has no entry in dialogNodes; then no choice buttons are
            // built, but the escape row below can still appear.
            GuardData.DialogNode node = this.m_6262_().config.dialogNodes.get(currentNodeId);
            
            // Calculate text height to determine where buttons start
            int buttonY = y + 100; 
            if (node != null) {
                this.currentChoices.addAll(node.choices);
                
                // Text is drawn at y + 30. Let's see how tall it is.
                if (!node.text.isEmpty()) {
                    List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(node.text), 216);
                    // Wraps at 216 px and counts 12 px per line, the same values m_88315_ draws
                    // with. For example, 8 lines give 96 px, so buttons start at y + 30 + 96 + 10
                    // = y + 136. 3 lines give y + 76, which is above the y + 100 floor, so buttons
                    // start at y + 100.
                    int textHeight = lines.size() * 12;
                    // Buttons start at least 10px below the text, or at y+100 (whichever is lower)
                    buttonY = Math.max(y + 100, y + 30 + textHeight + 10);
                }
            }

            // Each choice gets a 216x20 row, with rows 24 px apart (a 20 px button plus a 4 px
            // gap).
            for (GuardData.DialogChoice choice : currentChoices) {
                this.m_142416_(new DialogChoiceButton(x + 20, buttonY, 216, 20, choice.label, b -> {
                    // A choice with no target, or with a target no longer in dialogNodes, does
                    // nothing when clicked, and the dialogue stays on the current node.
                    if (choice.nextNodeId != null && this.m_6262_().config.dialogNodes.containsKey(choice.nextNodeId)) {
                        this.currentNodeId = choice.nextNodeId;
                        this.refreshUI(); 
                    }
                }));
                buttonY += 24;
            }

            // Escape Hatch
            if (currentNodeId != null && !currentNodeId.equals(this.m_6262_().config.rootNodeId)) {
                // Escape row, shown only away from the root and placed right after the last choice
                // row. It jumps back to the root, so a node whose choices lead nowhere still has a
                // way out. It also appears when the current node itself is missing, as long as
                // currentNodeId is set.
                this.m_142416_(new DialogChoiceButton(x + 20, buttonY, 216, 20, Component.m_237115_("gui.hearthandhoard.guard.dialog.other").getString(), b -> {
                    this.currentNodeId = this.m_6262_().config.rootNodeId;
                    this.refreshUI(); 
                }));
            }
        }

        /**
         * Called from button callbacks after currentNodeId changes. m_169413_ runs first, then
         * m_7856_ recomputes the choice list and button positions for the new node.
         */
        public void refreshUI() {
            this.m_169413_(); 
            this.m_7856_(); 
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx);
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
            
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            
            // Looked up each frame rather than cached, so the text follows currentNodeId as soon
            // as it changes.
            GuardData.DialogNode node = this.m_6262_().config.dialogNodes.get(currentNodeId);
            if (node != null && !node.text.isEmpty()) {
                // Must keep the same 216 px width and 12 px step as m_7856_; otherwise the text
                // would overlap the buttons placed from that measurement.
                List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(node.text), 216); 
                int textY = y + 30;
                for (FormattedCharSequence line : lines) {
                    // Text starts at x + 20, the same left edge as the choice buttons.
                    gfx.m_280649_(this.f_96547_, line, x + 20, textY, 0xFF303030, false); 
                    textY += 12;
                }
            }
        }

        @Override
        protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
            // Draws the whole 256x256 texture at the same centered origin used in m_7856_.
            gfx.m_280163_(TEX_BG, (this.f_96543_ - this.f_97726_) / 2, (this.f_96544_ - this.f_97727_) / 2, 0, 0, this.f_97726_, this.f_97727_, 256, 256);
        }

        /**
         * Empty override, so nothing from the superclass version of this method is drawn.
         */
        @Override protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
    }

    /**
     * Operator editor for one guard config. It has six tabs (0 general, 1 combat, 2 behaviors, 3
     * target, 4 patrol, 5 dialog) plus an import view that lists exported presets. Only the
     * widgets of the visible tab exist at any time. updateConfigFromUI copies whatever widgets
     * exist back into the menu's config before each save, and before each tab switch or rebuild
     * that must keep typed input.
     */
    public static class GuardAdminScreen extends AbstractContainerScreen<GuardMenus.GuardAdminMenu> {
        /**
         * Static, so the last selected tab is shared by every instance and is where the next admin
         * screen opens.
         */
        public static int lastTab = 0; 
        
        /**
         * Each field is non-null only while its tab is shown. m_7856_ resets them all to null
         * first, and that is what limits updateConfigFromUI to the visible tab.
         */
        private EditBox nameBox, skinUrlBox, hpBox, dmgBox, spdBox, rangeBox, exportNameBox, respawnBox, patrolSpdBox, patrolWaitBox, ignoreBox, scaleBox;
        private MultiLineEditBox dialogNodeTextBox;
        /**
         * One box per displayed choice of the current dialog node, in the node's choice order; box
         * i edits choice i.
         */
        private List<EditBox> choiceLabelBoxes = new ArrayList<>();
        
        private CustomCheckbox cbRanged, cbMonsters, cbPlayers, cbNeutral, cbLevitating, cbRetreat, cbRegen, cbHasDialogue, cbUseVoicePrefix;
        private Button modelBtn, mountBtn, voicePresetBtn, mobTypeBtn; 
        
        /**
         * Positions in GuardFeature's MODELS, MOUNTS, VOICE_PACKS and MOB_TYPES lists. They are
         * reloaded from the config each time the main menu is built.
         */
        private int modelIndex = 0, mountIndex = 0, voicePresetIndex = 0, mobTypeIndex = 0; 
        /**
         * Index into the five horse armor names. It has no widget field, so updateConfigFromUI
         * gates it on the tab instead of a null check.
         */
        private int armorIndex = 0; 
        /**
         * Position in nodeIndexMap of the node shown on the dialog tab.
         */
        private int currentDialogNodeIndex = 0;
        /**
         * Fixes an order over the dialogNodes keys, so nodes can be shown as "i / n", stepped with
         * the < and > buttons, and named by number in choice target buttons.
         */
        private List<UUID> nodeIndexMap = new ArrayList<>();
        
        /**
         * Public and filled from outside this class; the import view pages through it six names at
         * a time.
         */
        public List<String> exportNames = new ArrayList<>();
        private boolean showImportMenu = false;
        private int importPage = 0; 
        /**
         * Set on the first sync request, so one request is sent per screen instance however often
         * m_7856_ runs.
         */
        private boolean requestedSync = false;
        private int currentTab;

        public GuardAdminScreen(GuardMenus.GuardAdminMenu menu, Inventory playerInv, Component title) {
            super(menu, playerInv, Component.m_237115_("gui.hearthandhoard.guard.admin_title"));
            this.f_97726_ = 380; 
            this.f_97727_ = 265;
            this.f_97731_ = 1000; 
            this.f_97729_ = 1000; 
            // Opens on the tab stored in lastTab.
            this.currentTab = lastTab; 
        }

        /**
         * Refills the list from the current keys and clamps the selected index into range. For
         * example, with 3 nodes an index of 4 becomes 2; with no nodes the index becomes 0, so
         * callers check for an empty list before reading from it.
         */
        private void buildNodeIndexMap() {
            this.nodeIndexMap.clear();
            this.nodeIndexMap.addAll(this.m_6262_().config.dialogNodes.keySet());
            if (currentDialogNodeIndex >= nodeIndexMap.size()) {
                currentDialogNodeIndex = Math.max(0, nodeIndexMap.size() - 1);
            }
        }

        /**
         * Copies every widget that currently exists into the config. It must run before anything
         * that rebuilds or sends, because a rebuild discards the widgets and their typed text
         * would be lost.
         */
        private void updateConfigFromUI() {
            if (nameBox != null) this.m_6262_().config.name = nameBox.m_94155_(); 
            if (skinUrlBox != null) this.m_6262_().config.skinUrl = skinUrlBox.m_94155_(); 
            if (cbRanged != null) this.m_6262_().config.isRanged = cbRanged.checked; 
            if (cbMonsters != null) this.m_6262_().config.attackMonsters = cbMonsters.checked; 
            if (cbPlayers != null) this.m_6262_().config.attackPlayers = cbPlayers.checked; 
            if (cbNeutral != null) this.m_6262_().config.isNeutral = cbNeutral.checked; 
            if (cbLevitating != null) this.m_6262_().config.isLevitating = cbLevitating.checked; 
            if (cbRetreat != null) this.m_6262_().config.tacticalRetreat = cbRetreat.checked; 
            if (cbRegen != null) this.m_6262_().config.passiveRegen = cbRegen.checked; 
            if (ignoreBox != null) this.m_6262_().config.ignoredEntities = ignoreBox.m_94155_(); 
            
            // Text that does not parse, such as "", "-" or "abc", throws here. The catch keeps the
            // previous config value for that field, and the remaining fields still update.
            try { if (respawnBox != null) this.m_6262_().config.respawnTime = Integer.parseInt(respawnBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (hpBox != null) this.m_6262_().config.maxHealth = Double.parseDouble(hpBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (dmgBox != null) this.m_6262_().config.attackDamage = Double.parseDouble(dmgBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (spdBox != null) this.m_6262_().config.movementSpeed = Double.parseDouble(spdBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (rangeBox != null) this.m_6262_().config.followRange = Double.parseDouble(rangeBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (patrolSpdBox != null) this.m_6262_().config.patrolSpeed = Double.parseDouble(patrolSpdBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (patrolWaitBox != null) this.m_6262_().config.patrolWaitTime = Integer.parseInt(patrolWaitBox.m_94155_()); } catch (Exception ignored) {} 
            try { if (scaleBox != null) this.m_6262_().config.scale = Float.parseFloat(scaleBox.m_94155_()); } catch (Exception ignored) {}
            
            if (cbHasDialogue != null) this.m_6262_().config.hasDialogue = cbHasDialogue.checked;
            if (cbUseVoicePrefix != null) this.m_6262_().config.useVoicePrefix = cbUseVoicePrefix.checked;

            // Must match the list and order used by the horse armor button on the patrol tab,
            // since armorIndex is an index into it. armorIndex is loaded only while that tab is built.
            List<String> armorTypes = Arrays.asList("none", "leather", "iron", "gold", "diamond");
            if (currentTab == 4 && armorIndex < armorTypes.size()) this.m_6262_().config.horseArmorType = armorTypes.get(armorIndex);

            // Writes the edited text and labels into the node selected by currentDialogNodeIndex.
            // Labels are matched to choices by position: boxes beyond the node's choice count are
            // ignored, and choices past the fifth have no box, so they keep their labels.
            if (currentTab == 5 && !nodeIndexMap.isEmpty() && currentDialogNodeIndex < nodeIndexMap.size()) {
                GuardData.DialogNode node = this.m_6262_().config.dialogNodes.get(nodeIndexMap.get(currentDialogNodeIndex));
                if (node != null && dialogNodeTextBox != null) {
                    node.text = dialogNodeTextBox.m_239249_();
                    for (int i = 0; i < choiceLabelBoxes.size(); i++) {
                        if (i < node.choices.size()) {
                            node.choices.get(i).label = choiceLabelBoxes.get(i).m_94155_();
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds all widgets. The export name text is read before the rebuild and put back
         * afterwards, because m_7856_ replaces exportNameBox with an empty one. Tab buttons save
         * first and then pass false: by that point currentTab has already changed, and a save here
         * would apply the tab-gated writes to the wrong tab.
         */
        public void refreshUI(boolean saveInput) {
            String expName = exportNameBox != null ? exportNameBox.m_94155_() : "";
            if (saveInput) updateConfigFromUI(); 
            this.m_169413_();
            this.m_7856_();
            if (exportNameBox != null && !showImportMenu) exportNameBox.m_94144_(expName);
        }

        /**
         * Every change path on this screen ends here. It pulls in the latest widget values and
         * sends action 0 with the full config as NBT.
         */
        private void saveConfig() {
            updateConfigFromUI();
            HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(0, this.m_6262_().config.toNBT())); 
        }

        /**
         * While any text field reports focus through m_93696_, a key that matches
         * f_96541_.f_91066_.f_92092_ via m_90832_ is consumed by returning true, so the superclass
         * never acts on it. In the import view no text fields exist, so the check is skipped.
         */
        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            if (showImportMenu) return super.m_7933_(keyCode, scanCode, modifiers); 
            boolean isTyping = (nameBox != null && nameBox.m_93696_()) || (skinUrlBox != null && skinUrlBox.m_93696_()) || (hpBox != null && hpBox.m_93696_()) || (dmgBox != null && dmgBox.m_93696_()) || (spdBox != null && spdBox.m_93696_()) || (rangeBox != null && rangeBox.m_93696_()) || (respawnBox != null && respawnBox.m_93696_()) || (exportNameBox != null && exportNameBox.m_93696_()) || (patrolSpdBox != null && patrolSpdBox.m_93696_()) || (patrolWaitBox != null && patrolWaitBox.m_93696_()) || (scaleBox != null && scaleBox.m_93696_()) || (ignoreBox != null && ignoreBox.m_93696_()) || (dialogNodeTextBox != null && dialogNodeTextBox.m_93696_());
            
            // Choice label boxes live in a list, so they are checked separately from the named
            // fields.
            for (EditBox box : choiceLabelBoxes) if (box.m_93696_()) isTyping = true;
            
            if (isTyping && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return true; 
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            
            // Uses f_97735_ and f_97736_ as the window origin, both here and in rendering, unlike
            // the dialogue screen, which computes a centered origin itself.
            int x = this.f_97735_; 
            int y = this.f_97736_; 
            
            nameBox = null; skinUrlBox = null; hpBox = null; dmgBox = null; spdBox = null; rangeBox = null; exportNameBox = null; respawnBox = null; patrolSpdBox = null; patrolWaitBox = null; ignoreBox = null; scaleBox = null; dialogNodeTextBox = null;
            // Cleared so that labels from the old node's boxes are never matched against another
            // node's choices.
            choiceLabelBoxes.clear();
            cbRanged = null; cbMonsters = null; cbPlayers = null; cbNeutral = null; cbLevitating = null; cbRetreat = null; cbRegen = null; cbHasDialogue = null; cbUseVoicePrefix = null;

            // The request carries the menu's configId.
            if (!requestedSync) { 
                requestedSync = true; 
                HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardRequestSyncPacket(this.m_6262_().configId)); 
            }

            if (showImportMenu) initImportMenu(x, y); else initMainMenu(x, y);
        }

        private void initImportMenu(int x, int y) {
            // Kept in step with this screen's flag on every build and cleared again in
            // initMainMenu.
            this.m_6262_().showImportMenu = true;
            // Six names per page, with at least one page. For example, 13 names give ceil(13 /
            // 6.0) = 3 pages, the last holding only index 12; 0 names still give 1 page, so the
            // label reads 1 / 1.
            int maxPages = Math.max(1, (int)Math.ceil(exportNames.size() / 6.0)); 
            
            // Back keeps input via refreshUI(true). With no editor widgets present, only the
            // tab-gated armor write can apply.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.back"), b -> { showImportMenu = false; refreshUI(true); }).m_252987_(x + 80, y + 10, 220, 20).m_253136_());
            // The arrows stop at the first and last page. maxPages is captured at build time and
            // recomputed on each rebuild.
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { if (importPage > 0) { importPage--; refreshUI(false); } }).m_252987_(x + 80, y + 148, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { if (importPage < maxPages - 1) { importPage++; refreshUI(false); } }).m_252987_(x + 280, y + 148, 20, 20).m_253136_());
            
            for (int i = 0; i < 6; i++) {
                // Row i of page p shows exportNames[p * 6 + i], and rows past the end of the list
                // stay empty. Rows are 18 px apart starting at y + 35, matching the row
                // backgrounds drawn in m_88315_.
                int idx = (importPage * 6) + i;
                if (idx < exportNames.size()) {
                    String name = exportNames.get(idx);
                    int oy = y + 35 + (i * 18);
                    
                    // Sends action 5 with the chosen name under "ImportName".
                    this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.load"), b -> { 
                        CompoundTag tag = new CompoundTag(); 
                        tag.m_128359_("ImportName", name); 
                        HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(5, tag)); 
                        // The import view is left without a rebuild. The screen changes when the
                        // server's sync of the imported config arrives.
                        showImportMenu = false; 
                    }).m_252987_(x + 230, oy - 2, 50, 20).m_253136_()); 
                    
                    // Sends action 8 with the name under "ExportName". Nothing changes locally, so
                    // the row stays until exportNames changes and the view is rebuilt.
                    this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130940_(ChatFormatting.RED), b -> { 
                        CompoundTag tag = new CompoundTag(); 
                        tag.m_128359_("ExportName", name); 
                        HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(8, tag)); 
                    }).m_252987_(x + 285, oy - 2, 15, 20).m_253136_()); 
                }
            }
        }

        private void initMainMenu(int x, int y) {
            // Clears the menu flag set by initImportMenu.
            this.m_6262_().showImportMenu = false; 

            // Tab buttons sit above the window frame
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.general"), b -> { updateConfigFromUI(); lastTab = 0; currentTab = 0; refreshUI(false); }).m_252987_(x + 80, y - 20, 50, 20).m_253136_());
            // Each tab button saves with updateConfigFromUI while currentTab still names the tab
            // being left, so the tab-gated armor and dialog writes apply to that tab. Only then is
            // the tab switched and the screen rebuilt, without a second save.
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.combat"), b -> { updateConfigFromUI(); lastTab = 1; currentTab = 1; refreshUI(false); }).m_252987_(x + 130, y - 20, 50, 20).m_253136_()); 
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.behaviors"), b -> { updateConfigFromUI(); lastTab = 2; currentTab = 2; refreshUI(false); }).m_252987_(x + 180, y - 20, 65, 20).m_253136_()); 
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.target"), b -> { updateConfigFromUI(); lastTab = 3; currentTab = 3; refreshUI(false); }).m_252987_(x + 245, y - 20, 50, 20).m_253136_()); 
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.patrol"), b -> { updateConfigFromUI(); lastTab = 4; currentTab = 4; refreshUI(false); }).m_252987_(x + 295, y - 20, 50, 20).m_253136_()); 
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.tab.dialog"), b -> { updateConfigFromUI(); lastTab = 5; currentTab = 5; refreshUI(false); }).m_252987_(x + 345, y - 20, 45, 20).m_253136_());
            
            // indexOf returns -1 for a value missing from the list. Clamping to 0 shows the first
            // entry, while the config keeps its own value until the button is clicked.
            modelIndex = Math.max(0, GuardFeature.MODELS.indexOf(this.m_6262_().config.model)); 
            mountIndex = Math.max(0, GuardFeature.MOUNTS.indexOf(this.m_6262_().config.mountType)); 
            voicePresetIndex = Math.max(0, GuardFeature.VOICE_PACKS.indexOf(this.m_6262_().config.voicePreset)); 
            mobTypeIndex = Math.max(0, GuardFeature.MOB_TYPES.indexOf(this.m_6262_().config.mobType));

            // Input column; the matching labels are drawn at x + 80 in m_88315_.
            int cx = x + 180;

            if (currentTab == 0) {
                nameBox = new EditBox(this.f_96547_, cx, y + 15, 120, 14, Component.m_237119_()); nameBox.m_94144_(this.m_6262_().config.name); this.m_142416_(nameBox); 
                
                skinUrlBox = new EditBox(this.f_96547_, cx, y + 33, 120, 14, Component.m_237119_()); skinUrlBox.m_94199_(32767); skinUrlBox.m_94144_(this.m_6262_().config.skinUrl); this.m_142416_(skinUrlBox); 
                // Cycling buttons advance with wraparound, writing the new value into the config,
                // relabelling themselves and saving at once. For example, with 3 entries, index 2
                // goes to (2 + 1) % 3 = 0.
                modelBtn = this.m_142416_(Button.m_253074_(Component.m_237113_(GuardFeature.MODELS.get(modelIndex)), b -> { modelIndex = (modelIndex + 1) % GuardFeature.MODELS.size(); this.m_6262_().config.model = GuardFeature.MODELS.get(modelIndex); b.m_93666_(Component.m_237113_(GuardFeature.MODELS.get(modelIndex))); saveConfig(); }).m_252987_(cx, y + 51, 120, 20).m_253136_()); 
                
                exportNameBox = new EditBox(this.f_96547_, cx, y + 74, 120, 14, Component.m_237119_()); this.m_142416_(exportNameBox); 
                // Sends action 6 with the box's current text under "ExportName".
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.export"), b -> { CompoundTag tag = new CompoundTag(); tag.m_128359_("ExportName", exportNameBox.m_94155_()); HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(6, tag)); }).m_252987_(cx + 125, y + 71, 70, 20).m_253136_()); 
                
                // Opens the import view on page 0, keeping typed input.
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.import_preset"), b -> { showImportMenu = true; importPage = 0; refreshUI(true); }).m_252987_(cx, y + 92, 120, 20).m_253136_()); 
                
                // Read back with Float.parseFloat in updateConfigFromUI; text that fails to parse
                // keeps the old scale.
                scaleBox = new EditBox(this.f_96547_, cx, y + 116, 50, 14, Component.m_237119_()); scaleBox.m_94144_(String.valueOf(this.m_6262_().config.scale)); this.m_142416_(scaleBox);
                mobTypeBtn = this.m_142416_(Button.m_253074_(Component.m_237113_(GuardFeature.MOB_TYPES.get(mobTypeIndex)), b -> { mobTypeIndex = (mobTypeIndex + 1) % GuardFeature.MOB_TYPES.size(); this.m_6262_().config.mobType = GuardFeature.MOB_TYPES.get(mobTypeIndex); b.m_93666_(Component.m_237113_(GuardFeature.MOB_TYPES.get(mobTypeIndex))); saveConfig(); }).m_252987_(cx + 55, y + 113, 80, 20).m_253136_());

            } else if (currentTab == 1) {
                hpBox = new EditBox(this.f_96547_, cx, y + 20, 60, 14, Component.m_237119_()); hpBox.m_94144_(String.valueOf(this.m_6262_().config.maxHealth)); this.m_142416_(hpBox); 
                dmgBox = new EditBox(this.f_96547_, cx, y + 40, 60, 14, Component.m_237119_()); dmgBox.m_94144_(String.valueOf(this.m_6262_().config.attackDamage)); this.m_142416_(dmgBox); 
                spdBox = new EditBox(this.f_96547_, cx, y + 60, 60, 14, Component.m_237119_()); spdBox.m_94144_(String.valueOf(this.m_6262_().config.movementSpeed)); this.m_142416_(spdBox); 
                rangeBox = new EditBox(this.f_96547_, cx, y + 80, 60, 14, Component.m_237119_()); rangeBox.m_94144_(String.valueOf(this.m_6262_().config.followRange)); this.m_142416_(rangeBox); 
                // The predicate given to m_94153_ matches an optional leading minus followed by
                // digits, so "-1" (the non-respawn value named on this tab) can be entered. "" and
                // "-" match too, but they fail parseInt and keep the old time.
                respawnBox = new EditBox(this.f_96547_, cx, y + 100, 60, 14, Component.m_237119_()); respawnBox.m_94153_(s -> s.matches("-?\\d*")); respawnBox.m_94144_(String.valueOf(this.m_6262_().config.respawnTime)); this.m_142416_(respawnBox);

            } else if (currentTab == 2) {
                // Each checkbox flips its own flag; saveConfig then copies every checkbox flag on
                // this tab into the config and sends it.
                cbRanged = new CustomCheckbox(cx, y + 20, 14, 14, this.m_6262_().config.isRanged, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbRanged); 
                cbRetreat = new CustomCheckbox(cx, y + 40, 14, 14, this.m_6262_().config.tacticalRetreat, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbRetreat); 
                cbRegen = new CustomCheckbox(cx, y + 60, 14, 14, this.m_6262_().config.passiveRegen, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbRegen); 
                cbLevitating = new CustomCheckbox(cx, y + 80, 14, 14, this.m_6262_().config.isLevitating, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbLevitating);

            } else if (currentTab == 3) {
                cbMonsters = new CustomCheckbox(cx, y + 20, 14, 14, this.m_6262_().config.attackMonsters, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbMonsters); 
                cbPlayers = new CustomCheckbox(cx, y + 40, 14, 14, this.m_6262_().config.attackPlayers, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbPlayers); 
                cbNeutral = new CustomCheckbox(cx, y + 60, 14, 14, this.m_6262_().config.isNeutral, b -> { ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked; saveConfig(); }); this.m_142416_(cbNeutral); 
                // Stored as one string in ignoredEntities; this screen does not check its format.
                ignoreBox = new EditBox(this.f_96547_, cx, y + 85, 120, 14, Component.m_237119_()); ignoreBox.m_94199_(255); ignoreBox.m_94144_(this.m_6262_().config.ignoredEntities); this.m_142416_(ignoreBox);

            } else if (currentTab == 4) {
                patrolSpdBox = new EditBox(this.f_96547_, cx, y + 20, 60, 14, Component.m_237119_()); patrolSpdBox.m_94144_(String.valueOf(this.m_6262_().config.patrolSpeed)); this.m_142416_(patrolSpdBox); 
                patrolWaitBox = new EditBox(this.f_96547_, cx, y + 40, 60, 14, Component.m_237119_()); patrolWaitBox.m_94144_(String.valueOf(this.m_6262_().config.patrolWaitTime)); this.m_142416_(patrolWaitBox); 
                mountBtn = this.m_142416_(Button.m_253074_(Component.m_237113_(GuardFeature.MOUNTS.get(mountIndex)), b -> { mountIndex = (mountIndex + 1) % GuardFeature.MOUNTS.size(); this.m_6262_().config.mountType = GuardFeature.MOUNTS.get(mountIndex); b.m_93666_(Component.m_237113_(GuardFeature.MOUNTS.get(mountIndex))); saveConfig(); }).m_252987_(cx, y + 60, 100, 20).m_253136_()); 
                
                List<String> armorTypes = Arrays.asList("none", "leather", "iron", "gold", "diamond");
                // Loads armorIndex from the config, falling back to "none" (index 0) for an
                // unrecognized value.
                armorIndex = Math.max(0, armorTypes.indexOf(this.m_6262_().config.horseArmorType));
                this.m_142416_(Button.m_253074_(Component.m_237113_(armorTypes.get(armorIndex)), b -> { armorIndex = (armorIndex + 1) % armorTypes.size(); this.m_6262_().config.horseArmorType = armorTypes.get(armorIndex); b.m_93666_(Component.m_237113_(armorTypes.get(armorIndex))); saveConfig(); }).m_252987_(cx, y + 82, 100, 20).m_253136_());

                // These three buttons send actions 9, 10 and 11 with an empty tag, without saving
                // the config.
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.wand").m_130940_(ChatFormatting.AQUA), b -> HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(9, new CompoundTag()))).m_252987_(x + 90, y + 110, 80, 20).m_253136_()); 
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.path").m_130940_(ChatFormatting.LIGHT_PURPLE), b -> HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(10, new CompoundTag()))).m_252987_(x + 180, y + 110, 80, 20).m_253136_()); 
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.clear").m_130940_(ChatFormatting.RED), b -> HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(11, new CompoundTag()))).m_252987_(x + 270, y + 110, 80, 20).m_253136_()); 

            } else if (currentTab == 5) {
                // Dialog tab toggles save typed input before flipping, write the flag directly,
                // save, and rebuild. The rebuild matters because hasDialogue decides whether the
                // node editor is built at all.
                cbHasDialogue = new CustomCheckbox(x + 80, y + 5, 14, 14, this.m_6262_().config.hasDialogue, b -> {
                    updateConfigFromUI(); ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked;
                    this.m_6262_().config.hasDialogue = ((CustomCheckbox)b).checked; saveConfig(); refreshUI(false);
                }); this.m_142416_(cbHasDialogue);

                voicePresetBtn = this.m_142416_(Button.m_253074_(Component.m_237113_(GuardFeature.VOICE_PACKS.get(voicePresetIndex)), b -> { voicePresetIndex = (voicePresetIndex + 1) % GuardFeature.VOICE_PACKS.size(); this.m_6262_().config.voicePreset = GuardFeature.VOICE_PACKS.get(voicePresetIndex); b.m_93666_(Component.m_237113_(GuardFeature.VOICE_PACKS.get(voicePresetIndex))); saveConfig(); }).m_252987_(x + 160, y + 2, 70, 20).m_253136_()); 
                cbUseVoicePrefix = new CustomCheckbox(x + 290, y + 5, 14, 14, this.m_6262_().config.useVoicePrefix, b -> {
                    updateConfigFromUI(); ((CustomCheckbox)b).checked = !((CustomCheckbox)b).checked;
                    this.m_6262_().config.useVoicePrefix = ((CustomCheckbox)b).checked; saveConfig(); refreshUI(false);
                }); this.m_142416_(cbUseVoicePrefix);

                if (this.m_6262_().config.hasDialogue) {
                    buildNodeIndexMap();
                    if (nodeIndexMap.isEmpty()) {
                        // A guard with dialogue enabled but no nodes gets a new root node here,
                        // saved at once, so the editor below always has a node to show.
                        GuardData.DialogNode root = new GuardData.DialogNode(); this.m_6262_().config.dialogNodes.put(root.id, root); this.m_6262_().config.rootNodeId = root.id;
                        buildNodeIndexMap(); saveConfig();
                    }
                    // Captured at build time; the > bound uses this count until the next rebuild.
                    int totalNodes = nodeIndexMap.size();

                    // Node navigation, add and remove
                    this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { if (currentDialogNodeIndex > 0) { updateConfigFromUI(); dialogNodeTextBox = null; choiceLabelBoxes.clear(); currentDialogNodeIndex--; refreshUI(false); } }).m_252987_(x + 80, y + 26, 20, 20).m_253136_()); 
                    this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { if (currentDialogNodeIndex < totalNodes - 1) { updateConfigFromUI(); dialogNodeTextBox = null; choiceLabelBoxes.clear(); currentDialogNodeIndex++; refreshUI(false); } }).m_252987_(x + 140, y + 26, 20, 20).m_253136_()); 
                    // Adds an empty node, rebuilds the index list, selects its last position, then
                    // saves and rebuilds.
                    this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { updateConfigFromUI(); dialogNodeTextBox = null; choiceLabelBoxes.clear(); GuardData.DialogNode n = new GuardData.DialogNode(); this.m_6262_().config.dialogNodes.put(n.id, n); buildNodeIndexMap(); currentDialogNodeIndex = nodeIndexMap.size() - 1; saveConfig(); refreshUI(false); }).m_252987_(x + 165, y + 26, 20, 20).m_253136_()); 
                    // Refused while only one node exists. After the removal, choices that pointed
                    // to the removed node get no target. If the removed node was the root, the
                    // first remaining key becomes the root, so rootNodeId does not name the
                    // removed node. The selection then returns to index 0.
                    this.m_142416_(Button.m_253074_(Component.m_237113_("-").m_130940_(ChatFormatting.RED), b -> { if (totalNodes > 1) { UUID idToRemove = nodeIndexMap.get(currentDialogNodeIndex); this.m_6262_().config.dialogNodes.remove(idToRemove); for(GuardData.DialogNode node : this.m_6262_().config.dialogNodes.values()) { for(GuardData.DialogChoice c : node.choices) if (idToRemove.equals(c.nextNodeId)) c.nextNodeId = null; } if (idToRemove.equals(this.m_6262_().config.rootNodeId)) this.m_6262_().config.rootNodeId = this.m_6262_().config.dialogNodes.keySet().iterator().next(); dialogNodeTextBox = null; choiceLabelBoxes.clear(); currentDialogNodeIndex = 0; saveConfig(); refreshUI(false); } }).m_252987_(x + 190, y + 26, 20, 20).m_253136_());
                    
                    // nodeIndexMap is non-empty here, and buildNodeIndexMap has clamped the index,
                    // so this get is in range.
                    UUID curId = nodeIndexMap.get(currentDialogNodeIndex); boolean isRoot = curId.equals(this.m_6262_().config.rootNodeId);
                    // Drawn gold when the shown node is already the root; clicking makes the shown
                    // node the root.
                    this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.dialog.root").m_130940_(isRoot ? ChatFormatting.GOLD : ChatFormatting.WHITE), b -> { this.m_6262_().config.rootNodeId = curId; saveConfig(); refreshUI(false); }).m_252987_(x + 220, y + 26, 50, 20).m_253136_()); 
                    
                    GuardData.DialogNode node = this.m_6262_().config.dialogNodes.get(curId);
                    
                    // Spans y + 50 to y + 92; the choice rows below start 4 px under it.
                    dialogNodeTextBox = new MultiLineEditBox(this.f_96547_, x + 80, y + 50, 280, 42, Component.m_237119_(), Component.m_237119_()); 
                    dialogNodeTextBox.m_240159_(node.text); 
                    this.m_142416_(dialogNodeTextBox);
                    
                    // Start choices at 96
                    int cy = y + 96;
                    // At most five choice rows, 20 px apart. A node with more choices shows only
                    // the first five, and the add button is hidden at five or more.
                    for (int i = 0; i < node.choices.size() && i < 5; i++) { 
                        GuardData.DialogChoice c = node.choices.get(i); 
                        EditBox box = new EditBox(this.f_96547_, x + 80, cy, 140, 14, Component.m_237119_()); 
                        box.m_94144_(c.label); 
                        choiceLabelBoxes.add(box); 
                        this.m_142416_(box); 
                        
                        // Cycles this choice's target through cycleChoiceTarget, saving typed
                        // labels first because the rebuild replaces the boxes.
                        this.m_142416_(Button.m_253074_(Component.m_237113_(getTargetName(c.nextNodeId)), b -> { updateConfigFromUI(); cycleChoiceTarget(c); saveConfig(); refreshUI(false); }).m_252987_(x + 225, cy - 3, 75, 20).m_253136_()); 
                        // Removes this exact choice object, so the remaining choices keep their
                        // labels and targets.
                        this.m_142416_(Button.m_253074_(Component.m_237113_("-").m_130940_(ChatFormatting.RED), b -> { updateConfigFromUI(); node.choices.remove(c); saveConfig(); refreshUI(false); }).m_252987_(x + 305, cy - 3, 20, 20).m_253136_()); 
                        cy += 20; 
                    }
                    if (node.choices.size() < 5) {
                        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.dialog.add_choice"), b -> { updateConfigFromUI(); node.choices.add(new GuardData.DialogChoice()); saveConfig(); refreshUI(false); }).m_252987_(x + 80, cy, 100, 20).m_253136_());
                    }
                }
            }

            if (currentTab != 5) {
                // Save/Delete buttons on tabs 0-4
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.save"), b -> saveConfig()).m_252987_(x + 160, y + 143, 80, 20).m_253136_());
                // Sends action 1 with an empty tag; the dialog tab does not offer it.
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.delete").m_130940_(ChatFormatting.RED), b -> HAHNetwork.CHANNEL.sendToServer(new GuardPackets.C2SGuardAdminPacket(1, new CompoundTag()))).m_252987_(x + 250, y + 143, 80, 20).m_253136_()); 
            } else {
                // Only a Save button on the dialog tab
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.guard.save"), b -> saveConfig()).m_252987_(x + 280, y + 143, 80, 20).m_253136_()); 
            }
        }

        /**
         * Names a choice target by its 1-based position in nodeIndexMap, so the node at index 2
         * shows as node 3. A null id, or an id not in the map, shows the "none" text.
         */
        private String getTargetName(UUID id) { 
            if (id == null) return Component.m_237115_("gui.hearthandhoard.guard.dialog.none").getString(); 
            int idx = nodeIndexMap.indexOf(id); 
            if (idx == -1) return Component.m_237115_("gui.hearthandhoard.guard.dialog.none").getString(); 
            return Component.m_237110_("gui.hearthandhoard.guard.dialog.node", idx + 1).getString(); 
        }
        
        /**
         * Steps a target through none, then each node in nodeIndexMap order, then back to none.
         * With 3 nodes it goes null, first, second, third, null. An id no longer in the map also
         * resets to null.
         */
        private void cycleChoiceTarget(GuardData.DialogChoice choice) { 
            if (nodeIndexMap.isEmpty()) { choice.nextNodeId = null; return; } 
            if (choice.nextNodeId == null) choice.nextNodeId = nodeIndexMap.get(0); 
            else { 
                int idx = nodeIndexMap.indexOf(choice.nextNodeId); 
                if (idx == -1 || idx == nodeIndexMap.size() - 1) choice.nextNodeId = null; 
                else choice.nextNodeId = nodeIndexMap.get(idx + 1); 
            } 
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(gfx); 
            super.m_88315_(gfx, mouseX, mouseY, partialTick); 
            // m_280072_ runs after the widgets and before the labels below.
            this.m_280072_(gfx, mouseX, mouseY); 
            
            int x = this.f_97735_; 
            int y = this.f_97736_; 
            
            if (showImportMenu) { 
                // Same page math as initImportMenu, shown 1-based; for example, the first of three
                // pages reads "1 / 3".
                int maxPages = Math.max(1, (int)Math.ceil(exportNames.size() / 6.0)); 
                gfx.m_280653_(this.f_96547_, Component.m_237110_("gui.hearthandhoard.guard.page", importPage + 1, maxPages), x + 190, y + 154, 0xFF404040); 
                
                for (int i = 0; i < 6; i++) {
                    int idx = (importPage * 6) + i;
                    if (idx < exportNames.size()) {
                        String name = exportNames.get(idx);
                        int oy = y + 35 + (i * 18);
                        // Translucent strip behind each name, on the same 18 px rows as that row's
                        // load and X buttons.
                        gfx.m_280509_(x + 80, oy, x + 300, oy + 16, 0x44000000);
                        gfx.m_280056_(this.f_96547_, name, x + 85, oy + 4, 0xFFFFFFFF, false);
                    }
                }
                // The import view skips the tab labels entirely.
                return; 
            } 
            
            int labelX = x + 80;
            // Label y values sit 3 to 6 px below each widget's y so they line up with the widget.
            // Moving a widget in initMainMenu needs its label moved here as well.
            if (currentTab == 0) { 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.name"), labelX, y + 18, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.skin_url"), labelX, y + 36, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.model"), labelX, y + 57, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.export"), labelX, y + 77, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.scale"), labelX, y + 119, 0xFF404040, false); 
                
            } else if (currentTab == 1) { 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.max_hp"), labelX, y + 24, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.damage"), labelX, y + 44, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.speed"), labelX, y + 64, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.range"), labelX, y + 84, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.respawn"), labelX, y + 104, 0xFF404040, false); 
                // A literal English hint drawn beside the respawn label rather than a translation
                // key.
                gfx.m_280056_(this.f_96547_, "(-1 = Non-Respawn)", labelX + 130, y + 104, 0xFF888888, false); 
                
            } else if (currentTab == 2) { 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.ranged"), labelX, y + 24, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.retreat"), labelX, y + 44, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.regen"), labelX, y + 64, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.levitation"), labelX, y + 84, 0xFF404040, false); 
                
            } else if (currentTab == 3) { 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.monsters"), labelX, y + 24, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.players"), labelX, y + 44, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.neutral"), labelX, y + 64, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.ignore"), labelX, y + 88, 0xFF404040, false); 
                
            } else if (currentTab == 4) { 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.patrol_speed"), labelX, y + 24, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.patrol_wait"), labelX, y + 44, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.mount"), labelX, y + 66, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.horse_armor"), labelX, y + 86, 0xFF404040, false); 
                
            } else if (currentTab == 5) {
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.dialog_active"), labelX + 18, y + 8, 0xFF404040, false); 
                gfx.m_280614_(this.f_96547_, Component.m_237115_("gui.hearthandhoard.guard.label.voice_prefix"), labelX + 228, y + 8, 0xFF404040, false); 
                
                if (this.m_6262_().config.hasDialogue) {
                    // Shows the 1-based selected node over the node count, with the total shown as
                    // at least 1.
                    gfx.m_280137_(this.f_96547_, (currentDialogNodeIndex + 1) + " / " + Math.max(1, nodeIndexMap.size()), x + 120, y + 32, 0xFF404040); 
                }
            }
        }

        @Override
        protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
            int x = this.f_97735_; 
            int y = this.f_97736_; 
            
            // Plain background with a black border
            gfx.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6); 
            gfx.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF000000); 
            
            // Backgrounds for the active slots
            for (Slot s : this.m_6262_().f_38839_) { 
                if (s.m_6659_()) { 
                    gfx.m_280509_(x + s.f_40220_, y + s.f_40221_, x + s.f_40220_ + 16, y + s.f_40221_ + 16, 0xFF8B8B8B); 
                } 
            }
        }
        
        /**
         * Empty override, as in the dialogue screen.
         */
        @Override protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
    }
}

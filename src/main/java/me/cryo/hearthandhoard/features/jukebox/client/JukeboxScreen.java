/*
 * Configuration screen for a tavern jukebox: shows the container's slots, a radius field and two
 * cycling buttons for play mode and redstone mode, and sends the chosen values to the server when
 * Save is pressed. Edits live in the screen's own fields, copied from the block entity on init;
 * the screen never writes them back to the block entity itself. All layout coordinates are offsets
 * from the top-left corner of a 200 by 190 panel centred in the window, recomputed in each draw
 * method.
 */
package me.cryo.hearthandhoard.features.jukebox.client;

import me.cryo.hearthandhoard.features.jukebox.JukeboxBlockEntity;
import me.cryo.hearthandhoard.features.jukebox.JukeboxMenu;
import me.cryo.hearthandhoard.features.jukebox.JukeboxPackets;
import me.cryo.hearthandhoard.network.HAHNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class JukeboxScreen extends AbstractContainerScreen<JukeboxMenu> {
    private EditBox boxRad;
    private Button btnMode, btnRedstone, btnSave;
    /**
     * Working copies of play mode (0 to 6) and redstone mode (0 to 2), cycled by the buttons and
     * sent on save.
     */
    private int pMode, rMode;

    public JukeboxScreen(JukeboxMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size used by every centring calculation below.
        this.f_97726_ = 200;
        this.f_97727_ = 190;
        this.f_97731_ = 1000;
        this.f_97729_ = 1000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        JukeboxBlockEntity be = this.f_97732_.be;
        // Without a block entity no widgets are added, leaving only the background and slots.
        if (be == null) return;

        // Centres the panel; e.g. a 480 by 270 window gives x = 140 and y = 40.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        this.boxRad = this.m_142416_(new EditBox(this.f_96547_, x + 70, y + 45, 50, 14, Component.m_237119_()));
        // Starts from the block entity's current radius.
        this.boxRad.m_94144_(String.valueOf(be.radius));
        this.boxRad.m_94182_(false);
        this.boxRad.m_94202_(0xFFCCCCCC);

        this.pMode = be.playMode;
        this.rMode = be.redstoneMode;

        this.btnMode = this.m_142416_(Button.m_253074_(getModeComp(), b -> {
            // Cycles 0 to 6 and wraps back to sequential; the label is rebuilt from the new value.
            pMode = (pMode + 1) % 7;
            b.m_93666_(getModeComp());
        }).m_252987_(x + 20, y + 70, 75, 20).m_253136_());

        this.btnRedstone = this.m_142416_(Button.m_253074_(getRedstoneComp(), b -> {
            // Cycles 0 to 2 and wraps.
            rMode = (rMode + 1) % 3;
            b.m_93666_(getRedstoneComp());
        }).m_252987_(x + 105, y + 70, 75, 20).m_253136_());

        this.btnSave = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.hearthandhoard.tavern_jukebox.save"), b -> {
            try {
                // Text that isn't an integer, including an empty field, throws and is swallowed:
                // no packet is sent and the screen stays open.
                int radius = Integer.parseInt(boxRad.m_94155_());
                // Sends the radius and both working modes for this block position, then closes the
                // container.
                HAHNetwork.CHANNEL.sendToServer(new JukeboxPackets.ConfigPacket(be.m_58899_(), radius, pMode, rMode));
                this.f_96541_.f_91074_.m_6915_();
            } catch (NumberFormatException ignored) {}
        }).m_252987_(x + 130, y + 42, 50, 20).m_253136_());
    }

    private Component getModeComp() {
        String s = switch(pMode) {
            case 0 -> "gui.hearthandhoard.tavern_jukebox.mode_seq";
            case 1 -> "gui.hearthandhoard.tavern_jukebox.mode_rand";
            case 2 -> "gui.hearthandhoard.tavern_jukebox.mode_s1";
            case 3 -> "gui.hearthandhoard.tavern_jukebox.mode_s2";
            case 4 -> "gui.hearthandhoard.tavern_jukebox.mode_s3";
            case 5 -> "gui.hearthandhoard.tavern_jukebox.mode_s4";
            case 6 -> "gui.hearthandhoard.tavern_jukebox.mode_disk_only";
            // Out-of-range values show the random label.
            default -> "gui.hearthandhoard.tavern_jukebox.mode_rand";
        };
        return Component.m_237115_(s);
    }

    private Component getRedstoneComp() {
        String s = switch(rMode) {
            case 1 -> "gui.hearthandhoard.tavern_jukebox.redstone_1";
            case 2 -> "gui.hearthandhoard.tavern_jukebox.redstone_2";
            // 0 and any unexpected value share this label.
            default -> "gui.hearthandhoard.tavern_jukebox.redstone_0";
        };
        return Component.m_237115_(s);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        this.m_280072_(gfx, mouseX, mouseY);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Title centred horizontally on the panel, 5 px below its top; the label below sits level
        // with the radius box at y + 45.
        gfx.m_280653_(this.f_96547_, this.f_96539_, x + this.f_97726_ / 2, y + 5, 0xFFDAA520);
        gfx.m_280488_(this.f_96547_, "Rayon:", x + 30, y + 45, 0xAAAAAA);
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        gfx.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xEE111111);
        gfx.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF555555);

        // Frame around the radius box: the box spans x+70..120 and y+45..59, the frame x+68..122
        // and y+43..59, so 2 px wider on each side and 2 px above.
        gfx.m_280509_(x + 68, y + 43, x + 122, y + 59, 0xFF333333);

        for (Slot s : this.f_97732_.f_38839_) {
            // An 18 px square one pixel outside each slot's 16 px area, then the 16 px fill on
            // top, leaving a 1 px border.
            gfx.m_280509_(x + s.f_40220_ - 1, y + s.f_40221_ - 1, x + s.f_40220_ + 17, y + s.f_40221_ + 17, 0xFF373737);
            gfx.m_280509_(x + s.f_40220_, y + s.f_40221_, x + s.f_40220_ + 16, y + s.f_40221_ + 16, 0xFF8B8B8B);
        }
    }

    /**
     * Left empty; the screen's text is drawn in the render method above instead.
     */
    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}
}

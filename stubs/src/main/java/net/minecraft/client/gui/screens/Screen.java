// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    // Called by Minecraft.setScreen: sizes the screen and rebuilds its widgets.
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        standin.Client.step(() -> { m_169413_(); m_7856_(); });
    }

    protected void m_7856_() {}

    public void m_86600_() {}

    // The screen's widgets, in the order they were added (the host presses and types through them).
    public List<AbstractWidget> m_6702_() { return Collections.unmodifiableList(widgets); }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public static boolean m_96637_() { return standin.Client.controlDown; }

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics gfx) {}

    /**
     * Tab and arrow keys do not move focus here as they do in Minecraft's screen.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { m_7379_(); return true; } // Escape
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                if (widgets.contains(w)) m_7522_(w);
                return true;
            }
        }
        return false;
    }

    /**
     * Drags, releases and scrolls reach no widget here, while Minecraft's screen passes them on to
     * its children.
     */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public void m_7379_() { f_96541_.m_91152_(null); }
}

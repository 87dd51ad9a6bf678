// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected int f_93618_, f_93619_;
    protected float f_93625_ = 1.0F;
    public boolean f_93623_ = true;
    private Component message;
    private boolean focused, hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public Component m_6035_() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    public void m_93650_(float alpha) { f_93625_ = alpha; }

    /**
     * The colour is ignored here, while Forge's widget keeps it as its text colour.
     */
    public void setFGColor(int color) {}

    public boolean m_93696_() { return focused; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_198029_() { return hovered || focused; }

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        hovered = m_5953_(mouseX, mouseY);
        m_87963_(gfx, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick);

    private boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    // A left click inside the widget runs its click action.
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound plays here, while Minecraft plays the press sound before running the
        // click action.
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {}

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean m_5534_(char c, int modifiers) { return false; }
}

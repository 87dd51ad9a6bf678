// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// A multi-line text box; typing always happens at the end, Enter (257) adds a line break.
public class MultiLineEditBox extends AbstractWidget {
    private String value = "";

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
    }

    public String m_239249_() { return value; }

    public void m_240159_(String text) { value = text; }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_93692_(true); }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || c < ' ' || c == 127 || c == '§') return false;
        value += c;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) return false;
        if (keyCode == 257 || keyCode == 335) value += "\n";
        else if (keyCode == 259 && !value.isEmpty()) value = value.substring(0, value.length() - 1);
        else return false;
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}
}

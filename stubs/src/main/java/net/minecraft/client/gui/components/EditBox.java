// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// A one-line text box; typing always happens at the end of the text.
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void m_94199_(int length) {
        maxLength = length;
        // Here the cut goes through the filter, which may reject it and leave the longer text,
        // while Minecraft cuts without the filter.
        if (value.length() > length) m_94144_(value.substring(0, length));
    }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94186_(boolean editable) { this.editable = editable; }

    public void m_94182_(boolean bordered) {}

    public void m_94202_(int color) {}

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_93692_(true); }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !editable || c < ' ' || c == 127 || c == '§') return false;
        if (value.length() < maxLength) m_94144_(value + c);
        return true;
    }

    // Backspace (259) removes the last character.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here, while Minecraft's box also takes Delete, arrows, Home,
        // End and Ctrl copy and paste.
        if (!m_93696_() || keyCode != 259) return false;
        if (editable && !value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}
}

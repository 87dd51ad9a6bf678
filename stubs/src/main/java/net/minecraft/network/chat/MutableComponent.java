// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

// Literal text, or a translation key with its arguments; no language file is loaded, so a translation reads as its key.
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    static { standin.Chat.link = MutableComponent::link; }

    // the command run by clicking the part of this message that reads text
    private static String link(Component c, String text) {
        if (!(c instanceof MutableComponent m)) return null;
        ClickEvent click = m.style.click;
        if (click != null && click.action == ClickEvent.Action.RUN_COMMAND && m.getString().equals(text)) return click.value;
        for (Component s : m.siblings) {
            String found = link(s, text);
            if (found != null) return found;
        }
        return null;
    }

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131140_(f); return this; }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    @Override public String toString() { return getString(); }
}

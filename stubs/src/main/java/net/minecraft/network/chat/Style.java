// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    private static final Set<ChatFormatting> FORMATS = EnumSet.of(ChatFormatting.BOLD, ChatFormatting.ITALIC);
    static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);
    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    final ClickEvent click;
    private final HoverEvent hover;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ClickEvent click, HoverEvent hover) {
        this.color = color;
        this.formats = formats;
        this.click = click;
        this.hover = hover;
    }

    // A colour replaces the colour; a format (bold, italic ...) is added.
    public Style m_131140_(ChatFormatting f) {
        if (!FORMATS.contains(f)) return new Style(f, formats, click, hover);
        Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        s.addAll(formats);
        s.add(f);
        return new Style(color, s, click, hover);
    }

    public Style m_131142_(ClickEvent e) { return new Style(color, formats, e, hover); }
    public Style m_131144_(HoverEvent e) { return new Style(color, formats, click, e); }
}

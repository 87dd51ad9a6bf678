// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

// A plain monospace font: every glyph advances 6 pixels, formatting codes (§x) take no room.
public class Font {
    private static final int ADVANCE = 6;

    private record Line(String text) implements FormattedCharSequence {}

    private static String plain(String s) { return s.replaceAll("§.?", ""); }

    public int m_92895_(String text) { return text == null ? 0 : plain(text).length() * ADVANCE; }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public String m_92834_(String text, int width) {
        int n = Math.max(0, width / ADVANCE);
        // A cut result here loses its § codes, while Minecraft cuts the original string, so codes
        // in the kept part stay.
        return plain(text).length() <= n ? text : plain(text).substring(0, n);
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        int n = Math.max(1, width / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : plain(text.getString()).split(" ", -1)) {
            if (line.length() > 0 && line.length() + 1 + word.length() > n) { lines.add(new Line(line.toString())); line.setLength(0); }
            while (word.length() > n) { lines.add(new Line(word.substring(0, n))); word = word.substring(n); }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        lines.add(new Line(line.toString()));
        return lines;
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;

// Literal text, or a translation key with its arguments; a translation reads as the en_us text of its key, arguments put in
// (a key that no language file names reads as the key).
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
        StringBuilder sb = new StringBuilder(text != null ? text : translated());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Only %s, %n$s and %% are matched, so another %-sequence stays as written while the rest fill
     * in; the game shows the whole text unfilled.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    // the language's text for the key, with %s taking the next argument and %n$s the n-th (a Component gives its text);
    // as in the game, a missing key gives the key, and a text that names an argument not given stays as written
    private String translated() {
        String format = Language.TEXTS.getOrDefault(key, key);
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg = "%";
            if (!m.group().equals("%%")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i < 0 || i >= args.length) return format;
                arg = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(arg));
        }
        return m.appendTail(sb).toString();
    }

    // The client's language: every assets/<namespace>/lang/en_us.json on the classpath (folders and jars), read once.
    private static final class Language {
        static final Map<String, String> TEXTS = load();

        private static Map<String, String> load() {
            Map<String, String> texts = new HashMap<>();
            try {
                for (URL root : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    if (root.openConnection() instanceof JarURLConnection jarRoot) {
                        jarRoot.setUseCaches(false);
                        try (JarFile jar = jarRoot.getJarFile()) {
                            for (JarEntry e : Collections.list(jar.entries()))
                                if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(jar.getInputStream(e), texts);
                        }
                    } else {
                        try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                                read(Files.newInputStream(file), texts);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return texts;
        }

        private static void read(InputStream in, Map<String, String> texts) throws IOException {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                    texts.put(e.getKey(), e.getValue().getAsString());
            }
        }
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

/*
 * Checks the English text the player sees. Every translation key quoted in the main sources must
 * exist in en_us.json. The mailbox's Compose tab must also take clicks and typing as a player's
 * would and report a sent mail in English. The helpers place the block, drive its client screen,
 * and find widgets by their visible text.
 */
package me.cryo.hearthandhoard;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.cryo.hearthandhoard.features.postal.PostalFeature;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Hands;
import standin.Server;

class LanguageTest extends GameTest {
    static final BlockPos BOX = new BlockPos(0, 64, 2);

    @Test
    void everyKeyTheCodeNamesHasAnEnglishText() throws IOException {
        JsonObject lang;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/assets/hearthandhoard/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Matches any quoted string made of letters, then .hearthandhoard., then letters, digits,
        // underscores and dots, for example "gui.hearthandhoard.ah.create".
        Pattern key = Pattern.compile("\"([a-zA-Z]+\\.hearthandhoard\\.[A-Za-z0-9_.]+)\"");
        TreeSet<String> missing = new TreeSet<>();
        int found = 0;
        // The path is relative, so the test must run from the project root. The found > 200 check
        // below makes an empty walk fail instead of passing with nothing missing.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = key.matcher(Files.readString(f));
                while (m.find()) {
                    if (m.group(1).endsWith(".")) continue; // a prefix the code completes
                    found++;
                    if (!lang.has(m.group(1))) missing.add(m.group(1));
                }
            }
        }
        assertTrue(found > 200, String.valueOf(found));
        // The TreeSet keeps the missing keys sorted and unique, so a failure lists each key once.
        assertEquals(List.of(), List.copyOf(missing));
    }

    // opens the mailbox, clicks its Compose tab, clicks the To box and types the name, as a player does
    EditBox typeInToBox(String name) {
        // Places the mailbox at BOX and uses it from above to open its screen.
        player.m_9236_().m_7731_(BOX, PostalFeature.MAILBOX_BLOCK.get().m_49966_(), 3);
        Hands.useOn(player, BOX, Direction.UP);
        Screen screen = Client.screen();
        click(screen, labelled(screen, "Compose"));
        // The first text box on the Compose tab is the To field.
        EditBox to = boxes().get(0);
        click(screen, to);
        // Each character goes in as a typed-char event, which only reaches the box if the click
        // gave it focus.
        for (char c : name.toCharArray()) screen.m_5534_(c, 0);
        return to;
    }

    static AbstractWidget labelled(Screen screen, String text) {
        return screen.m_6702_().stream().filter(w -> w.m_6035_().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no " + text));
    }

    static void click(Screen screen, AbstractWidget w) {
        // Clicks two pixels inside the widget's top-left corner and fails if the screen reports
        // the click as unhandled.
        assertTrue(screen.m_6375_(w.m_252754_() + 2, w.m_252907_() + 2, 0), "nothing took the click");
    }

    @Test
    void theComposeTabsToBoxTakesAClickAndTypedText() {
        EditBox to = typeInToBox("Bob");
        assertTrue(to.m_93696_());
        assertEquals("Bob", to.m_94155_());
    }

    @Test
    void aMailSentToAPlayerNamesThePlayer() {
        ServerPlayer bob = server.join("Bob", 0);
        player.m_150109_().m_36054_(stack("minecraft:gold_ingot", 1));
        typeInToBox(bob.m_7755_().getString());
        Screen screen = Client.screen();
        click(screen, labelled(screen, "Send"));
        // The sender must get exactly one message, and it must name Bob by his display name.
        assertEquals(List.of("Mail sent to Bob."), Server.told(player).stream().map(Server.Told::toString).toList());
    }
}

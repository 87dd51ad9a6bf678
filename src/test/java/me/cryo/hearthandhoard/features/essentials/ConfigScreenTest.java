/*
 * Opens the mod's config screen through the registered config screen factory, on top of a parent
 * screen, and edits it like a user would. Switching tabs and pressing done write the box values
 * into the config, and toggle buttons write theirs at once. After done, the saved config file must
 * hold the new values. The finally block restores the defaults and saves them, so later tests
 * start from them.
 */
package me.cryo.hearthandhoard.features.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import me.cryo.hearthandhoard.GameTest;
import me.cryo.hearthandhoard.client.HAHConfigScreen;
import me.cryo.hearthandhoard.config.HAHConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.ModLoader;

class ConfigScreenTest extends GameTest {
    @Test
    void tabsToggleAndBoxesSaveOnDoneAndReturnToTheParent() throws Exception {
        Screen parent = new Screen(Component.m_237113_("Mods")) {};
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(parent);
        try {
            // The factory gets the parent screen, which is where the done button must return.
            mc.m_91152_(ModLoader.extension(ConfigScreenHandler.ConfigScreenFactory.class).screenFunction().apply(mc, parent));
            HAHConfigScreen screen = assertInstanceOf(HAHConfigScreen.class, Client.screen());
            button("Trade").m_5691_();
            assertEquals(1, boxes().size());
            EditBox distance = boxes().get(0);
            distance.m_94144_("12.5");
            // The box refuses text that is not a number, so the earlier 12.5 stays.
            distance.m_94144_("12.5x");
            assertEquals("12.5", distance.m_94155_());
            // Leaving the trade tab commits its box, so the distance is already 12.5 in the
            // config.
            button("Essentials").m_5691_();
            assertEquals(12.5, HAHConfig.TRADE_MAX_DISTANCE.get());
            assertEquals(4, boxes().size());
            // The only button labelled ON is the random teleport switch. Pressing it flips its
            // label and the config value together.
            Button rtp = button("ON");
            rtp.m_5691_();
            assertEquals("OFF", rtp.m_6035_().getString());
            assertFalse(HAHConfig.ENABLE_RTP_COMMAND.get());
            EditBox cooldown = boxes().get(0);
            screen.m_7522_(cooldown);
            screen.m_7933_(259, 0, 0);
            screen.m_7933_(259, 0, 0);
            // Keys are sent through the screen to the focused cooldown box. The letter is refused,
            // leaving 7, while the config keeps 10 until done is pressed.
            for (char c : "7a".toCharArray()) screen.m_5534_(c, 0);
            assertEquals("7", cooldown.m_94155_());
            assertEquals(10, HAHConfig.RTP_COOLDOWN_MINUTES.get());
            // The done button is matched by its label string, gui.done.
            button("gui.done").m_5691_();
            assertSame(parent, Client.screen());
            assertEquals(7, HAHConfig.RTP_COOLDOWN_MINUTES.get());
            String toml = Files.readString(GAME.resolve("config/hearthandhoard-common.toml"));
            assertTrue(toml.contains("enableRtpCommand = false") && toml.contains("rtpCooldownMinutes = 7") && toml.contains("tradeMaxDistance = 12.5"), toml);
        } finally {
            // Each value changed above is set back and saved, so the file on disk is reset as
            // well.
            HAHConfig.ENABLE_RTP_COMMAND.set(true);
            HAHConfig.RTP_COOLDOWN_MINUTES.set(10);
            HAHConfig.TRADE_MAX_DISTANCE.set(6.0);
            HAHConfig.COMMON_CONFIG.save();
            mc.m_91152_(null);
        }
    }

    /**
     * Returns the first button on the current screen whose label text equals the given string. It
     * throws an AssertionError if there is none.
     */
    private static Button button(String label) {
        for (AbstractWidget w : Client.screen().m_6702_()) if (w instanceof Button b && b.m_6035_().getString().equals(label)) return b;
        throw new AssertionError("no button " + label);
    }

}

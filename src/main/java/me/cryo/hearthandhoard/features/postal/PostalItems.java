/*
 * Defines the letter item, whose only behaviour is a tooltip built from the stack's NBT: the
 * sender, an optional target and the message body. Each string has '&' replaced with '§', the
 * formatting-code character, and the message is split on newlines, then word-wrapped at about 45
 * characters.
 */
package me.cryo.hearthandhoard.features.postal;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PostalItems {

    public static class LetterItem extends Item {
        public LetterItem(Properties properties) { super(properties); }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            // A stack with no tag gets no extra tooltip lines at all.
            if (stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();

                if (tag.m_128441_("Sender")) {
                    tooltip.add(Component.m_237110_("tooltip.hearthandhoard.letter.sender", tag.m_128461_("Sender").replace('&', '§'))
                            .m_130940_(ChatFormatting.GRAY));
                }

                if (tag.m_128441_("Target")) {
                    String target = tag.m_128461_("Target").replace('&', '§');
                    // An empty target is skipped, whereas the sender line is added whenever the
                    // key exists, even if its value is empty.
                    if (!target.isEmpty()) {
                        tooltip.add(Component.m_237110_("tooltip.hearthandhoard.letter.target", target)
                                .m_130940_(ChatFormatting.GRAY));
                    }
                }

                if (tag.m_128441_("Message")) {
                    // This blank component separates the sender and target header from the message
                    // body.
                    tooltip.add(Component.m_237119_());
                    String msg = tag.m_128461_("Message").replace('&', '§');

                    // Handle manual line breaks AND word wrapping
                    String[] lines = msg.split("\n");
                    for (String rawLine : lines) {
                        // Lines that hold only whitespace are dropped, so blank lines between
                        // paragraphs do not show in the tooltip.
                        if (rawLine.trim().isEmpty()) continue; // Skip empty lines

                        // Simple word wrap (wrap at approximately 45 chars)
                        String[] words = rawLine.split(" ");
                        StringBuilder currentLine = new StringBuilder();

                        for (String word : words) {
                            // The length check counts the trailing space added after each word.
                            // For example, with "hello " (6 characters) buffered and a
                            // 40-character word next, 6 + 40 = 46 > 45, so "hello" is emitted and
                            // the word starts a new line.
                            if (currentLine.length() + word.length() > 45) {
                                tooltip.add(Component.m_237113_(currentLine.toString().trim()));
                                currentLine = new StringBuilder();
                            }
                            currentLine.append(word).append(" ");
                        }
                        // Each append adds a word plus a space, so any remaining buffered words
                        // are flushed here as the line's last tooltip row.
                        if (currentLine.length() > 0) {
                            tooltip.add(Component.m_237113_(currentLine.toString().trim()));
                        }
                    }
                }
            }
        }
    }
}

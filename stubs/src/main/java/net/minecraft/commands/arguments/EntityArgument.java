// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// Parses a player name or the selectors @s, @p (the player running it) and @a; resolved when read.
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = players(context.getSource(), context.getArgument(name, String.class));
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    static List<ServerPlayer> players(CommandSourceStack source, String selector) throws CommandSyntaxException {
        // In Minecraft @p is the nearest player; here it is the player running the command, like
        // @s.
        if (selector.equals("@s") || selector.equals("@p")) return List.of(source.m_81375_());
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_())
            if (selector.equals("@a") || p.m_36316_().getName().equalsIgnoreCase(selector)) found.add(p);
        return found;
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Unlike Minecraft, @r, bracketed selector options and UUIDs are rejected here.
        if (word.startsWith("@") ? !List.of("@s", "@p", "@a").contains(word) : !word.matches("[A-Za-z0-9_]{1,16}"))
            throw new CommandSyntaxException(word.startsWith("@") ? "Unknown selector type '" + word + "'" : "Invalid name or UUID");
        return word;
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    // Walks the tree word by word: a matching literal wins over arguments, as in Brigadier; nodes whose
    // requirement the source fails are invisible.
    public int execute(String input, S source) throws CommandSyntaxException {
        // Each argument gets exactly one space-separated word, whereas Brigadier reads with a
        // StringReader, so its quoted and greedy string arguments can span several words.
        String[] words = input.trim().split(" +");
        Map<String, Object> args = new HashMap<>();
        Command<S> command = walk(roots, words, 0, source, args);
        return command.run(new CommandContext<>(source, args));
    }

    private Command<S> walk(List<ArgumentBuilder<S, ?>> nodes, String[] words, int i, S source, Map<String, Object> args) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> node : nodes)
            if (node instanceof LiteralArgumentBuilder<?> lit && lit.getLiteral().equals(words[i]) && node.getRequirement().test(source))
                return descend(node, words, i, source, args);
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!(node instanceof RequiredArgumentBuilder<?, ?> arg) || !node.getRequirement().test(source)) continue;
            try {
                args.put(arg.getName(), arg.getType().parse(words[i]));
                return descend(node, words, i, source, args);
            } catch (CommandSyntaxException e) {
                args.remove(arg.getName());
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(i == 0 ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
    }

    private Command<S> descend(ArgumentBuilder<S, ?> node, String[] words, int i, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (i + 1 < words.length) return walk(node.getArguments(), words, i + 1, source, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.getCommand();
    }
}

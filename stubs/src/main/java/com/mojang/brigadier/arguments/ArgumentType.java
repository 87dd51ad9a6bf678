// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Every argument this mod uses is one word of the command line.
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.datafixers.util;

// Only right values are made here (the mod's tooltip components).
public class Either<L, R> {
    private final R right;

    private Either(R right) { this.right = right; }

    public static <L, R> Either<L, R> right(R value) { return new Either<>(value); }

    @Override public String toString() { return "Right[" + right + "]"; }
}

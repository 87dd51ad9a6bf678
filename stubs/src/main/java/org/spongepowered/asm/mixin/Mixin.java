// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();
}

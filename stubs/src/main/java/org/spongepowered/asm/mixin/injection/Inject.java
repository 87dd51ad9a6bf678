// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;
}

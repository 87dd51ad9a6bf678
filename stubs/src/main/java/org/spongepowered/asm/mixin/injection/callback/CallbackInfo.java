// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package org.spongepowered.asm.mixin.injection.callback;

// No Mixin runtime: the host that calls a handler by hand passes one of these and reads it back.
public class CallbackInfo {
    /**
     * Only CallbackInfoReturnable.setReturnValue sets this. Mixin's cancel() is not offered.
     */
    boolean cancelled;

    public boolean isCancelled() { return cancelled; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends org.spongepowered.asm.mixin.injection.callback.CallbackInfo {
    private R returnValue;

    /**
     * This always cancels. Mixin's version throws CancellationException when the injector is not
     * cancellable.
     */
    public void setReturnValue(R value) { returnValue = value; cancelled = true; }

    public R getReturnValue() { return returnValue; }
}

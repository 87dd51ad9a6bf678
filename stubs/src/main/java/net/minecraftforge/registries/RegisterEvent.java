// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.registries;

// Fired by the loader on the mod bus once per registry; each DeferredRegister fills its own.
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    IForgeRegistry<?> registry() { return registry; }
}

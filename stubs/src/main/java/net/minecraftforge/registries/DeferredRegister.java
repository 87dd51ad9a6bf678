// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import standin.ModRegistry;

public class DeferredRegister<T> {
    private final ModRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<String, RegistryObject<T>> byName = new LinkedHashMap<>();
    private boolean attached, filled;

    private DeferredRegister(ModRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        // The cast means only ModRegistry instances work here, where Forge's DeferredRegister
        // takes any IForgeRegistry.
        return new DeferredRegister<>((ModRegistry<T>) registry, modid);
    }

    // Registries without a Forge field (creative tabs) are named by their vanilla registry key.
    public static <T> DeferredRegister<T> create(ResourceKey<?> key, String modid) {
        return new DeferredRegister<>(ModRegistry.forKey(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (filled) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        if (byName.containsKey(name)) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<T> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(ro, sup);
        byName.put(name, ro);
        return (RegistryObject<I>) ro;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        // The event is matched by registry identity, where Forge matches it by registry key.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> { if (e.registry() == registry) fill(); });
    }

    private void fill() {
        filled = true;
        for (Map.Entry<String, RegistryObject<T>> e : byName.entrySet()) {
            T value = entries.get(e.getValue()).get();
            registry.register(new ResourceLocation(modid, e.getKey()), value);
            e.getValue().bind(value);
        }
    }
}

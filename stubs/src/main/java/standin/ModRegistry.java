// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

// The registries behind ForgeRegistries (and vanilla-keyed ones such as creative tabs). Vanilla owners put
// their minecraft: entries in with vanilla(...); mods' entries arrive through DeferredRegister.
public class ModRegistry<V> implements IForgeRegistry<V> {
    static final List<ModRegistry<?>> ALL = new ArrayList<>();

    private final ResourceKey<?> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private Supplier<? extends Map<String, ? extends V>> vanilla;

    // vanilla (may be null) gives the minecraft: entries, taken on first use so the vanilla holders load late.
    public ModRegistry(ResourceKey<?> key, String defaultPath, Supplier<? extends Map<String, ? extends V>> vanilla) {
        this.key = key;
        this.defaultKey = defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath);
        this.vanilla = vanilla;
        synchronized (ALL) { ALL.add(this); }
    }

    @SuppressWarnings("unchecked")
    public static <V> ModRegistry<V> forKey(ResourceKey<?> key) {
        synchronized (ALL) {
            for (ModRegistry<?> r : ALL) if (r.key == key) return (ModRegistry<V>) r;
        }
        return new ModRegistry<>(key, null, null);
    }

    private void loadVanilla() {
        if (vanilla == null) return;
        Supplier<? extends Map<String, ? extends V>> s = vanilla;
        vanilla = null;
        s.get().forEach((path, v) -> register(new ResourceLocation("minecraft", path), v));
    }

    /**
     * Entries can be added at any time here, unlike Forge, whose registries are frozen once
     * loading ends.
     */
    public synchronized void register(ResourceLocation id, V value) {
        loadVanilla();
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        loadVanilla();
        ResourceLocation id = byValue.get(value);
        return id != null || !byId.containsKey(defaultKey) ? id : defaultKey;
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        loadVanilla();
        V v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    @Override
    public synchronized Collection<V> getValues() { loadVanilla(); return Collections.unmodifiableCollection(new ArrayList<>(byId.values())); }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) { loadVanilla(); return byId.containsKey(id); }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * Each call makes a new key, where the game interns tag keys so equal ones are identical;
     * compare with equals.
     */
    static <T> TagKey<T> of(String registry, String tag) {
        return new TagKey<>(ResourceKey.<Registry<T>>m_135785_(null, new ResourceLocation("minecraft", registry)), new ResourceLocation("minecraft", tag));
    }

    @Override public boolean equals(Object o) { return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location); }
    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}

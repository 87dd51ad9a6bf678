// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public List<T> m_6908_() { return values; }

    @Override public String toString() { return name; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    // Every combination of property values, first values first.
    final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition() {}

    public S m_61090_() { return states.values().iterator().next(); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) {
            // A property added twice is skipped here, whereas vanilla throws for a duplicate name.
            for (Property<?> p : props) if (!properties.contains(p)) properties.add(p);
            return this;
        }

        StateDefinition<O, S> build(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(Map.of());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new HashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
                combos = next;
            }
            StateDefinition<O, S> def = new StateDefinition<>();
            for (Map<Property<?>, Comparable<?>> c : combos) def.states.put(c, factory.apply(owner, Map.copyOf(c)));
            return def;
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class AttributeInstance {
    static {
        standin.Entities.attributeValue = AttributeInstance::value;
        // A modifier whose UUID is already present silently replaces the old one here, whereas
        // Minecraft's AttributeInstance throws.
        standin.Entities.addModifier = (i, m) -> i.modifiers.put(m.id, m);
        standin.Entities.removeModifier = (i, id) -> i.modifiers.remove(id);
        standin.Entities.attributesSave = map -> {
            CompoundTag tag = new CompoundTag();
            // Only base values are saved here, while Minecraft also saves the modifiers.
            map.forEach((a, i) -> tag.m_128347_(a.id, i.base));
            return tag;
        };
        standin.Entities.attributesLoad = (map, tag) -> map.forEach((a, i) -> { if (tag.m_128441_(a.id)) i.base = tag.m_128459_(a.id); });
    }

    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public void m_22100_(double value) { base = value; }

    // base plus additions, then scaled by (1 + sum of base multipliers), then by each (1 + total multiplier)
    private double value() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation == AttributeModifier.Operation.ADDITION) v += m.amount;
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.amount;
        for (AttributeModifier m : modifiers.values()) if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0 + m.amount;
        return attribute.sanitize(r);
    }
}

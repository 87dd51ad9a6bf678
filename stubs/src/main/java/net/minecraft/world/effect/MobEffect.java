// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(AttributeModifier modifier, UUID id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, Template> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        UUID id = UUID.fromString(uuid);
        modifiers.put(attribute, new Template(new AttributeModifier(id, "effect", amount, operation), id, amount, operation));
        return this;
    }

    // the amount of this effect's modifier at the given amplifier (level 0 = amount, level 1 = twice ...)
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Only modifiers this effect registered are accepted and any other throws, where the game
        // scales any modifier's own amount by amplifier + 1.
        for (Template t : modifiers.values()) if (t.modifier == modifier) return t.amount * (amplifier + 1);
        throw new IllegalArgumentException("not a modifier of this effect: " + modifier);
    }

    void addModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance inst = entity.m_21051_(attribute);
            if (inst == null) return;
            standin.Entities.removeModifier.accept(inst, t.id);
            standin.Entities.addModifier.accept(inst, new AttributeModifier(t.id, "effect " + amplifier, m_7048_(amplifier, t.modifier), t.operation));
        });
    }

    void removeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance inst = entity.m_21051_(attribute);
            if (inst != null) standin.Entities.removeModifier.accept(inst, t.id);
        });
    }

    @Override public String toString() { return "MobEffect{" + category + ", #" + Integer.toHexString(color) + "}"; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    final UUID id;
    private final String name;
    final double amount;
    final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    @Override public String toString() { return "AttributeModifier{" + name + " " + operation + " " + amount + "}"; }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    final String id;
    final double defaultValue, min, max;

    Attribute(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    double sanitize(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }

    @Override public String toString() { return id; }
}

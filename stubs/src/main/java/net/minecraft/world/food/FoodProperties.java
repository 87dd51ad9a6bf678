// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.food;

// Only nutrition is kept: the stand-in does not model hunger or saturation.
public class FoodProperties {
    private final int nutrition;

    private FoodProperties(int nutrition) { this.nutrition = nutrition; }

    public int m_38744_() { return nutrition; }

    public static class Builder {
        private int nutrition;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder m_38758_(float saturationModifier) { return this; }
        public Builder m_38765_() { return this; }
        public FoodProperties m_38767_() { return new FoodProperties(nutrition); }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.entity;

public class EntityDimensions {
    final float width, height;
    private final boolean fixed;

    private EntityDimensions(float width, float height, boolean fixed) {
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }

    public EntityDimensions m_20388_(float scale) { return fixed || scale == 1.0F ? this : new EntityDimensions(width * scale, height * scale, false); }
}

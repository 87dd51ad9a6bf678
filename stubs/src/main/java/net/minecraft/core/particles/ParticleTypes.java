// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123758_ = new SimpleParticleType("minecraft:note");

    private ParticleTypes() {}
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;

    SimpleParticleType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}

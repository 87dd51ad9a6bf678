// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.damagesource;

// only named as the element type of damage-type tags
public final class DamageType {
    private DamageType() {}
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.blaze3d.vertex;

/**
 * No methods here, unlike the real interface.
 */
public interface VertexConsumer {
}

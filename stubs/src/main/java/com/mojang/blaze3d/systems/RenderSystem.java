// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /**
     * Does nothing here, unlike the real call, which sets the shader colour.
     */
    public static void setShaderColor(float r, float g, float b, float a) {}
}

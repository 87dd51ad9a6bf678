// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public static RenderType m_110470_(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    @Override
    public String toString() { return name + "(" + texture + ")"; }
}

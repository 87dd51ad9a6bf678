// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

// Vanilla layers the mod names; standin.ClientLayers gives each its layer definition.
public class ModelLayers {
    public static final ModelLayerLocation f_171142_ = main("enderman");
    public static final ModelLayerLocation f_171161_ = main("pillager");
    public static final ModelLayerLocation f_171162_ = main("player");
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "inner_armor");
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "outer_armor");
    public static final ModelLayerLocation f_171186_ = main("horse");
    public static final ModelLayerLocation f_171192_ = main("iron_golem");
    public static final ModelLayerLocation f_171210_ = main("villager");
    public static final ModelLayerLocation f_171221_ = main("wolf");
    public static final ModelLayerLocation f_171223_ = main("zombie");
    public static final ModelLayerLocation f_171236_ = main("skeleton");
    public static final ModelLayerLocation f_233547_ = main("allay");

    private static ModelLayerLocation main(String name) { return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main"); }
}

/*
 * Declares four public ModelLayerLocation constants: the goblin, its inner and outer armor, and
 * the custom villager. All sit in the hearthandhoard namespace under the layer name "main", and
 * each is created once when the class loads.
 */
package me.cryo.hearthandhoard.client.models;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class SharedModelLayers {
    public static final ModelLayerLocation GOBLIN = new ModelLayerLocation(
        new ResourceLocation("hearthandhoard", "goblin"), "main");
    public static final ModelLayerLocation GOBLIN_INNER_ARMOR = new ModelLayerLocation(
        new ResourceLocation("hearthandhoard", "goblin_inner_armor"), "main");
    public static final ModelLayerLocation GOBLIN_OUTER_ARMOR = new ModelLayerLocation(
        new ResourceLocation("hearthandhoard", "goblin_outer_armor"), "main");
    public static final ModelLayerLocation CUSTOM_VILLAGER = new ModelLayerLocation(
        new ResourceLocation("hearthandhoard", "custom_villager"), "main");
}

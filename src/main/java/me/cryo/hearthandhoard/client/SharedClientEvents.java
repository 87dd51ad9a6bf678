/*
 * Registers the client-side model layer definitions for the goblin body, its two armor layers and
 * a custom villager model when Forge fires the layer-definition event on the mod bus.
 */
package me.cryo.hearthandhoard.client;

import me.cryo.hearthandhoard.client.models.SharedEntityModels;
import me.cryo.hearthandhoard.client.models.SharedModelLayers;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SharedClientEvents {

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The body uses the shared CubeDeformation constant. The two armor layers build the same
        // armor mesh inflated by 0.5 and 1.0, so the outer layer renders outside the inner one.
        event.registerLayerDefinition(SharedModelLayers.GOBLIN, () -> SharedEntityModels.GoblinModel.createBodyLayer(CubeDeformation.f_171458_));
        event.registerLayerDefinition(SharedModelLayers.GOBLIN_INNER_ARMOR, () -> SharedEntityModels.GoblinModel.createArmorLayer(new CubeDeformation(0.5f)));
        event.registerLayerDefinition(SharedModelLayers.GOBLIN_OUTER_ARMOR, () -> SharedEntityModels.GoblinModel.createArmorLayer(new CubeDeformation(1.0f)));
        // A method reference works here because the villager's createBodyLayer takes no
        // deformation argument.
        event.registerLayerDefinition(SharedModelLayers.CUSTOM_VILLAGER, SharedEntityModels.CustomVillagerModel::createBodyLayer);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

// Registrations are kept in standin.Client (LAYERS, RENDERERS).
public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            standin.Client.LAYERS.put(layer, definition);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            standin.Client.RENDERERS.put(type, provider);
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager modelManager = new ModelManager();

        // Bakes a layer registered through EntityRenderersEvent.RegisterLayerDefinitions (kept in standin.Client.LAYERS).
        public ModelPart m_174023_(ModelLayerLocation layer) {
            var definition = standin.Client.LAYERS.get(layer);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
            LayerDefinition def = definition.get();
            return def.bakeRoot();
        }

        public ModelManager m_266367_() { return modelManager; }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

// Layer definitions of the vanilla layers the mod names: the standard part trees (cube shapes do not matter here).
final class ClientLayers {
    private ClientLayers() {}

    static Map<ModelLayerLocation, Supplier<LayerDefinition>> vanilla() {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();
        layers.put(ModelLayers.f_171223_, () -> humanoid(CubeDeformation.f_171458_));
        layers.put(ModelLayers.f_171236_, () -> humanoid(CubeDeformation.f_171458_));
        layers.put(ModelLayers.f_171142_, () -> humanoid(CubeDeformation.f_171458_));
        layers.put(ModelLayers.f_171164_, () -> humanoid(CubeDeformation.f_171458_));
        layers.put(ModelLayers.f_171165_, () -> humanoid(CubeDeformation.f_171458_));
        layers.put(ModelLayers.f_171162_, () -> parts(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F),
                "ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"));
        layers.put(ModelLayers.f_171210_, () -> LayerDefinition.m_171565_(VillagerModel.m_171052_(), 64, 64));
        layers.put(ModelLayers.f_171161_, () -> parts(new MeshDefinition(), "head", "head/hat", "head/nose", "body", "arms",
                "arms/left_shoulder", "right_leg", "left_leg", "right_arm", "left_arm"));
        layers.put(ModelLayers.f_171186_, () -> parts(new MeshDefinition(), "body", "body/tail", "head_parts", "head_parts/head",
                "head_parts/mane", "head_parts/upper_mouth", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg",
                "right_hind_baby_leg", "left_hind_baby_leg", "right_front_baby_leg", "left_front_baby_leg"));
        layers.put(ModelLayers.f_171221_, () -> parts(new MeshDefinition(), "head", "head/real_head", "body", "upper_body",
                "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg", "tail", "tail/real_tail"));
        layers.put(ModelLayers.f_233547_, () -> parts(new MeshDefinition(), "root", "root/head", "root/body", "root/body/right_arm",
                "root/body/left_arm", "root/body/right_wing", "root/body/left_wing"));
        layers.put(ModelLayers.f_171192_, () -> parts(new MeshDefinition(), "head", "body", "right_arm", "left_arm", "right_leg", "left_leg"));
        return layers;
    }

    private static LayerDefinition humanoid(CubeDeformation deformation) {
        return LayerDefinition.m_171565_(HumanoidModel.m_170681_(deformation, 0.0F), 64, 32);
    }

    // Adds empty parts to the mesh; "a/b" is part b under part a (added before it).
    private static LayerDefinition parts(MeshDefinition mesh, String... paths) {
        for (String path : paths) {
            PartDefinition part = mesh.m_171576_();
            String[] names = path.split("/");
            for (int i = 0; i < names.length - 1; i++) part = part.m_171597_(names[i]);
            part.m_171599_(names[names.length - 1], CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        // Every layer built by parts uses a 64 by 64 texture size, whatever model it names. Its
        // mesh holds only the listed parts, not the game's full model.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}

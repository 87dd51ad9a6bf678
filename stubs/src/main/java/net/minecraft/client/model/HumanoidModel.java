// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    private static final float PI = (float) Math.PI, DEG = PI / 180.0F;
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY, f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    // The humanoid part tree; cube shapes are not kept by the plain renderer, so each part is an empty box list.
    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        for (String part : new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"})
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.m_171419_(0, yOffset, 0));
        return mesh;
    }

    // Plain posing: the head follows the look angles; arms and legs swing with the walk, opposite pairs in turn.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = f_102809_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = f_102809_.f_104203_ = headPitch * DEG;
        // No 0.6662 frequency or separate arm and leg factors here, unlike Minecraft.
        float swing = (float) Math.cos(limbSwing) * limbSwingAmount;
        f_102811_.f_104203_ = f_102814_.f_104203_ = -swing;
        f_102812_.f_104203_ = f_102813_.f_104203_ = swing;
        poseArm(f_102816_, true);
        poseArm(f_102815_, false);
    }

    // An arm holding something points where the head looks.
    private void poseArm(ArmPose armPose, boolean right) {
        if (armPose != ArmPose.EMPTY) (right ? f_102811_ : f_102812_).f_104203_ = f_102808_.f_104203_ - PI / 2;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(pose); }

    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW, CROSSBOW_CHARGE, CROSSBOW_HOLD }
}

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

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, deformation), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, deformation.m_171469_(0.5F)), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, deformation), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    // Plain humanoid animation: look, walk swing, riding pose and held-item arm poses; pivots go back to the standard ones.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        ModelPart head = f_102808_, rightArm = f_102811_, leftArm = f_102812_, rightLeg = f_102813_, leftLeg = f_102814_;
        head.f_104204_ = netHeadYaw * DEG;
        head.f_104203_ = headPitch * DEG;
        head.f_104201_ = f_102809_.f_104201_ = f_102810_.f_104201_ = 0.0F;
        f_102810_.f_104204_ = 0.0F;
        rightArm.f_104201_ = leftArm.f_104201_ = 2.0F;
        rightLeg.f_104201_ = leftLeg.f_104201_ = 12.0F;
        rightArm.f_104202_ = leftArm.f_104202_ = rightLeg.f_104202_ = leftLeg.f_104202_ = 0.0F;
        float swing = limbSwing * 0.6662F;
        rightArm.f_104203_ = (float) Math.cos(swing + PI) * limbSwingAmount;
        leftArm.f_104203_ = (float) Math.cos(swing) * limbSwingAmount;
        rightLeg.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        leftLeg.f_104203_ = (float) Math.cos(swing + PI) * 1.4F * limbSwingAmount;
        for (ModelPart p : new ModelPart[] {rightArm, leftArm, rightLeg, leftLeg}) p.f_104204_ = p.f_104205_ = 0.0F;
        if (f_102609_) {
            rightArm.f_104203_ -= PI / 5;
            leftArm.f_104203_ -= PI / 5;
            rightLeg.f_104203_ = leftLeg.f_104203_ = -1.4137167F;
            rightLeg.f_104204_ = PI / 10;
            leftLeg.f_104204_ = -PI / 10;
            rightLeg.f_104205_ = 0.07853982F;
            leftLeg.f_104205_ = -0.07853982F;
        }
        poseArm(entity, f_102816_, true);
        poseArm(entity, f_102815_, false);
        f_102809_.f_104203_ = head.f_104203_;
        f_102809_.f_104204_ = head.f_104204_;
        f_102809_.f_104205_ = head.f_104205_;
    }

    private void poseArm(T entity, ArmPose armPose, boolean right) {
        ModelPart arm = right ? f_102811_ : f_102812_, other = right ? f_102812_ : f_102811_, head = f_102808_;
        switch (armPose) {
            case ITEM -> { arm.f_104203_ = arm.f_104203_ * 0.5F - PI / 10; arm.f_104204_ = 0.0F; }
            case BOW_AND_ARROW -> {
                arm.f_104204_ = (right ? -0.1F : 0.1F) + head.f_104204_;
                other.f_104204_ = (right ? 0.5F : -0.5F) + head.f_104204_;
                arm.f_104203_ = other.f_104203_ = -PI / 2 + head.f_104203_;
            }
            case CROSSBOW_HOLD -> AnimationUtils.m_102097_(f_102811_, f_102812_, head, right);
            case CROSSBOW_CHARGE -> AnimationUtils.m_102086_(f_102811_, f_102812_, entity, right);
            default -> {}
        }
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(pose); }

    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW, CROSSBOW_CHARGE, CROSSBOW_HOLD }
}

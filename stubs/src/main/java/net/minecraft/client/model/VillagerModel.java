// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root, head, rightLeg, leftLeg;

    public VillagerModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    // The villager part tree, with empty box lists (the plain renderer keeps no cube shapes).
    public static MeshDefinition m_171052_() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        head.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_).m_171599_("hat_rim", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        head.m_171599_("nose", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_).m_171599_("jacket", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        for (String part : new String[] {"arms", "right_leg", "left_leg"}) root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return mesh;
    }

    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        // Minecraft computes this as cos(limbSwing * 0.6662) * 1.4 * limbSwingAmount * 0.5 and
        // rolls the head while the villager is unhappy; neither happens here.
        rightLeg.f_104203_ = (float) Math.cos(limbSwing) * limbSwingAmount;
        leftLeg.f_104203_ = -rightLeg.f_104203_;
    }

    /**
     * Draws nothing, whereas Minecraft's villager model renders its root part.
     */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}
}

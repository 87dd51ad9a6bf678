/*
 * Client-only entity models that a guard can be drawn with. GoblinModel builds its own humanoid
 * mesh. The Safe* classes wrap a root baked from some other layer and pose only the parts they can
 * find in it, so a root lacking a part is left partly static rather than failing.
 * CustomIllagerModel poses separate arms for combat and supports held items through ArmedModel.
 * The goblin and illager models read the guard's synced mount type, and any value other than
 * "none" switches them to a seated leg pose.
 */
package me.cryo.hearthandhoard.features.guard.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import me.cryo.hearthandhoard.features.guard.CustomGuardEntity;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GuardModels {

    /**
     * Generic over any entity, so it can render non-guard entities too. The seated pose then never
     * applies, because the mount check needs a CustomGuardEntity.
     */
    public static class GoblinModel<T extends Entity> extends EntityModel<T> {
        private final ModelPart root;
        private final ModelPart head;
        private final ModelPart rightArm;
        private final ModelPart leftArm;
        private final ModelPart rightLeg;
        private final ModelPart leftLeg;

        /**
         * Every named child must exist in the supplied root. The root should come from
         * createBodyLayer, which defines all five.
         */
        public GoblinModel(ModelPart root) {
            this.root = root;
            this.head = root.m_171324_("head");
            this.rightArm = root.m_171324_("right_arm");
            this.leftArm = root.m_171324_("left_arm");
            this.rightLeg = root.m_171324_("right_leg");
            this.leftLeg = root.m_171324_("left_leg");
        }

        /**
         * Coordinates are model pixels with Y growing downward. Head, body and legs stack from Y 0
         * to 8, 8 to 16 and 16 to 24, so the feet end at 24.
         */
        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition part = mesh.m_171576_();

            // Head is 8x8x8 at Y=8
            PartDefinition head = part.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
            // The nose is a child of the head and turns with it. Its cube ends at Z -4, the head's
            // front face, and sticks out 2 pixels in front.
            head.m_171599_("nose", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-1.0F, -3.0F, -6.0F, 2.0F, 2.0F, 2.0F), PartPose.f_171404_);
            // Ears stick out sideways from the head
            head.m_171599_("right_ear", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-6.0F, -5.0F, 0.0F, 6.0F, 2.0F, 1.0F), PartPose.m_171419_(-4.0F, 0.0F, 0.0F));
            head.m_171599_("left_ear", CubeListBuilder.m_171558_().m_171514_(32, 3).m_171481_(0.0F, -5.0F, 0.0F, 6.0F, 2.0F, 1.0F), PartPose.m_171419_(4.0F, 0.0F, 0.0F));

            // The body's cube starts at its pivot and extends down 8, filling Y 8 to 16 under the
            // head.
            part.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 4.0F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));

            // Arms pivot 1 pixel below the shoulder line at X ±5, beside the 8-wide body, and hang
            // 10 pixels.
            part.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-2.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F), PartPose.m_171419_(-5.0F, 9.0F, 0.0F));
            part.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171481_(-1.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F), PartPose.m_171419_(5.0F, 9.0F, 0.0F));

            // Legs pivot at hip height Y 16 with 8-pixel cubes, reaching Y 24.
            part.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F), PartPose.m_171419_(-2.0F, 16.0F, 0.0F));
            part.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171481_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F), PartPose.m_171419_(2.0F, 16.0F, 0.0F));

            // All texture offsets above must fit a 64 by 64 texture.
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Yaw and pitch arrive in degrees and are converted to radians. For example, 90
            // degrees becomes about 1.571.
            this.head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            this.head.f_104203_ = headPitch * ((float)Math.PI / 180F);

            // The arm amplitude works out to 2.0 * 0.5 = limbSwingAmount, and the added π makes
            // the right arm swing opposite to the right leg. At limbSwing 0 and amount 1, the
            // right arm pitches -1 and the left arm +1.
            this.rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 2.0F * limbSwingAmount * 0.5F;
            this.leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;

            // Legs swing with amplitude 1.4 × limbSwingAmount. At limbSwing 0 and amount 1, the
            // right leg is at +1.4 rad and the left at -1.4.
            this.rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
            this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;
            // Yaw and roll are reset every frame because the seated pose below sets them.
            this.rightLeg.f_104204_ = 0.0F;
            this.rightLeg.f_104205_ = 0.0F;
            this.leftLeg.f_104204_ = 0.0F;
            this.leftLeg.f_104205_ = 0.0F;

            // Any mount type other than "none" counts as mounted, including values this model
            // knows nothing about.
            if (entity instanceof CustomGuardEntity guard && !"none".equals(guard.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                // Mounted pose
                this.rightArm.f_104203_ += -0.62831855F;
                // The arms get an extra -π/5 (36°) on top of the walking swing, so they still sway
                // while riding.
                this.leftArm.f_104203_ += -0.62831855F;

                // The legs are overwritten, not added to: -1.4137167 rad is about -81°, and they
                // splay outward by ±π/10 yaw and ±π/40 roll.
                this.rightLeg.f_104203_ = -1.4137167F;
                this.rightLeg.f_104204_ = 0.31415927F;
                this.rightLeg.f_104205_ = 0.07853982F;

                this.leftLeg.f_104203_ = -1.4137167F;
                this.leftLeg.f_104204_ = -0.31415927F;
                this.leftLeg.f_104205_ = -0.07853982F;
            }
        }

        @Override
        public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    // Only poses parts the model actually has
    public static class SafeIronGolemModel extends EntityModel<CustomGuardEntity> {
        /**
         * Holds a root baked elsewhere. Nothing here checks which parts it contains until the pose
         * method runs.
         */
        private final ModelPart root;
        public SafeIronGolemModel(ModelPart root) { this.root = root; }
        @Override
        public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Each part is looked up only after its existence check, so a missing child is skipped
            // instead of being fetched.
            if (this.root.m_233562_("head")) {
                this.root.m_171324_("head").f_104203_ = headPitch * ((float)Math.PI / 180F);
                this.root.m_171324_("head").f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            }
            // Both phases are computed once and shared by all four limbs. At limbSwing 0, cos is 1
            // and cosOpposite is -1.
            float cos = Mth.m_14089_(limbSwing * 0.6662F);
            float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);
            if (this.root.m_233562_("right_leg")) this.root.m_171324_("right_leg").f_104203_ = cos * 1.4F * limbSwingAmount;
            if (this.root.m_233562_("left_leg")) this.root.m_171324_("left_leg").f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
            // Arms move with the opposite-side leg's phase: the right arm uses cosOpposite, the left leg's
            // phase.
            if (this.root.m_233562_("right_arm")) this.root.m_171324_("right_arm").f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
            if (this.root.m_233562_("left_arm")) this.root.m_171324_("left_arm").f_104203_ = cos * 1.4F * limbSwingAmount;
        }
        @Override
        public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * Same guarded pattern as the golem, but only the head and wings move. There are no walking
     * limbs to drive.
     */
    public static class SafeAllayModel extends EntityModel<CustomGuardEntity> {
        private final ModelPart root;
        public SafeAllayModel(ModelPart root) { this.root = root; }
        @Override
        public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            if (this.root.m_233562_("head")) {
                this.root.m_171324_("head").f_104203_ = headPitch * ((float)Math.PI / 180F);
                this.root.m_171324_("head").f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            }
            // The wings are posed only when both exist, so a root with one wing keeps both static.
            if (this.root.m_233562_("right_wing") && this.root.m_233562_("left_wing")) {
                // The flap is driven by ageInTicks, not limbSwing, so it continues while standing
                // still. One cycle takes 2π / 0.5, about 12.6 ticks, and each wing swings ±0.5 rad
                // of yaw in mirror image.
                float wingPhase = ageInTicks * 0.5F;
                this.root.m_171324_("right_wing").f_104204_ = -Mth.m_14089_(wingPhase) * 0.5F;
                this.root.m_171324_("left_wing").f_104204_ = Mth.m_14089_(wingPhase) * 0.5F;
            }
        }
        @Override
        public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * Looks parts up on the root or one level under "body", so roots that nest legs under the body
     * still animate.
     */
    public static class SafeHorseModel extends EntityModel<CustomGuardEntity> {
        private final ModelPart root;

        public SafeHorseModel(ModelPart root) {
            this.root = root;
            // The baby legs are hidden once at construction. The pose method never touches
            // visibility, so they stay hidden for this instance.
            this.hidePart("right_hind_baby_leg");
            this.hidePart("left_hind_baby_leg");
            this.hidePart("right_front_baby_leg");
            this.hidePart("left_front_baby_leg");
        }

        /**
         * Searches only the root and the "body" child, not deeper, and returns null when neither
         * has the part. Callers must null-check.
         */
        private ModelPart getPart(String name) {
            if (this.root.m_233562_(name)) return this.root.m_171324_(name);
            if (this.root.m_233562_("body") && this.root.m_171324_("body").m_233562_(name)) return this.root.m_171324_("body").m_171324_(name);
            return null;
        }

        private void hidePart(String name) {
            ModelPart part = getPart(name);
            if (part != null) part.f_104207_ = false;
        }

        @Override
        public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Any exception skips the rest of this frame's pose. Parts set before the failure keep
            // their new angles, and the others keep whatever they had.
            try {
                float cos = Mth.m_14089_(limbSwing * 0.6662F);
                float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);

                ModelPart rightHindLeg = getPart("right_hind_leg");
                // The legs move in diagonal pairs: right hind with left front on cos, and left
                // hind with right front on cosOpposite.
                if (rightHindLeg != null) rightHindLeg.f_104203_ = cos * 1.4F * limbSwingAmount;

                ModelPart leftHindLeg = getPart("left_hind_leg");
                if (leftHindLeg != null) leftHindLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;

                ModelPart rightFrontLeg = getPart("right_front_leg");
                if (rightFrontLeg != null) rightFrontLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;

                ModelPart leftFrontLeg = getPart("left_front_leg");
                if (leftFrontLeg != null) leftFrontLeg.f_104203_ = cos * 1.4F * limbSwingAmount;

                // "head_parts" is preferred and "head" is the fallback. With neither present, the
                // head is left unposed.
                ModelPart head = getPart("head_parts");
                if (head == null) head = getPart("head");
                if (head != null) {
                    head.f_104203_ = headPitch * ((float)Math.PI / 180F);
                    head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
                }
            } catch (Exception ignored) {}
        }

        @Override
        public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    // Safe Wrapper for quadrupeds
    public static class SafeWolfModel extends EntityModel<CustomGuardEntity> {
        /**
         * Unlike the horse wrapper, nothing is hidden at construction.
         */
        private final ModelPart root;
        public SafeWolfModel(ModelPart root) { this.root = root; }

        /**
         * Same two-level lookup as the horse wrapper, returning null for a part found in neither
         * place.
         */
        private ModelPart getPart(String name) {
            if (this.root.m_233562_(name)) return this.root.m_171324_(name);
            if (this.root.m_233562_("body") && this.root.m_171324_("body").m_233562_(name)) return this.root.m_171324_("body").m_171324_(name);
            return null;
        }

        @Override
        public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // The head is posed first, so an exception while posing the legs still leaves the head
            // turned.
            try {
                ModelPart head = getPart("head");
                if (head != null) { head.f_104203_ = headPitch * ((float)Math.PI / 180F); head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F); }

                float cos = Mth.m_14089_(limbSwing * 0.6662F);
                float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);

                ModelPart rightHindLeg = getPart("right_hind_leg");
                if (rightHindLeg != null) rightHindLeg.f_104203_ = cos * 1.4F * limbSwingAmount;

                ModelPart leftHindLeg = getPart("left_hind_leg");
                if (leftHindLeg != null) leftHindLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;

                ModelPart rightFrontLeg = getPart("right_front_leg");
                if (rightFrontLeg != null) rightFrontLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;

                ModelPart leftFrontLeg = getPart("left_front_leg");
                if (leftFrontLeg != null) leftFrontLeg.f_104203_ = cos * 1.4F * limbSwingAmount;
            } catch (Exception ignored) {}
        }

        @Override
        public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * The constructor needs all six named children in the root and fails if any is absent.
     */
    public static class CustomIllagerModel extends EntityModel<CustomGuardEntity> implements ArmedModel {
        private final ModelPart root;
        private final ModelPart head;
        private final ModelPart arms;
        private final ModelPart rightArm;
        private final ModelPart leftArm;
        private final ModelPart rightLeg;
        private final ModelPart leftLeg;

        public CustomIllagerModel(ModelPart root) {
            this.root = root;
            this.head = root.m_171324_("head");
            this.arms = root.m_171324_("arms");
            this.rightLeg = root.m_171324_("right_leg");
            this.leftLeg = root.m_171324_("left_leg");
            this.rightArm = root.m_171324_("right_arm");
            this.leftArm = root.m_171324_("left_arm");
            // The combined "arms" part is hidden so that only the separate right and left arms,
            // which the pose method drives, are drawn.
            this.arms.f_104207_ = false;
        }

        @Override
        public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Every rotation written below is reset at the start of each frame, because later
            // branches add to it (the swinging arm's pitch and roll).
            this.head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            this.head.f_104203_ = headPitch * ((float)Math.PI / 180F);

            // Leg swing at half amplitude
            this.rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount * 0.5F;
            // Leg yaw and roll are zeroed each frame because the mounted pose sets them. The half
            // amplitude caps the walking leg swing at 0.7 × limbSwingAmount.
            this.rightLeg.f_104204_ = 0.0F;
            this.rightLeg.f_104205_ = 0.0F;
            this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount * 0.5F;
            this.leftLeg.f_104204_ = 0.0F;
            this.leftLeg.f_104205_ = 0.0F;

            // Arm swing, opposite in phase to the leg on the same side
            this.rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 2.0F * limbSwingAmount * 0.5F;
            this.leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
            // Arm yaw and roll are zeroed before the combat branches, which may set or add to
            // them.
            this.rightArm.f_104204_ = 0.0F;
            this.rightArm.f_104205_ = 0.0F;
            this.leftArm.f_104204_ = 0.0F;
            this.leftArm.f_104205_ = 0.0F;

            // Any arm value other than RIGHT counts as left-handed.
            boolean rightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
            ItemStack mainHand = entity.m_21205_();
            ItemStack offHand = entity.m_21206_();
            // Combat posing runs when m_5912_() is true or a crossbow is charging. Otherwise the
            // arms keep the walking swing.
            if (entity.m_5912_() || entity.isChargingCrossbow()) {
                // A crossbow in either hand chooses the crossbow poses and skips the bow check
                // below.
                if (mainHand.m_41720_() instanceof CrossbowItem || offHand.m_41720_() instanceof CrossbowItem) {
                    if (entity.isChargingCrossbow()) {
                        AnimationUtils.m_102086_(this.rightArm, this.leftArm, entity, rightHanded);
                    } else {
                        AnimationUtils.m_102097_(this.rightArm, this.leftArm, this.head, rightHanded);
                    }
                } else if (!(mainHand.m_41720_() instanceof BowItem) && !(offHand.m_41720_() instanceof BowItem) || !entity.m_6117_()) {
                    // The left arm is passed first and the right second, and the flag and
                    // ageInTicks are passed straight through to AnimationUtils.
                    AnimationUtils.m_102102_(this.leftArm, this.rightArm, entity.m_5912_(), this.f_102608_, ageInTicks);
                    // f_102608_ is the swing progress from 0 to 1. The extra chop is added only
                    // while it is above zero.
                    if (this.f_102608_ > 0.0F) {
                        HumanoidArm arm = entity.m_5737_();
                        ModelPart swingingArm = arm == HumanoidArm.RIGHT ? this.rightArm : this.leftArm;
                        float progress = this.f_102608_;
                        // Eases the progress as 1 - (1 - p)². At p = 0.5 this gives 0.75, so
                        // swingSin = sin(0.75π) ≈ 0.707, and 0.707 × 1.2 ≈ 0.85 rad is taken off
                        // the arm's pitch.
                        progress = 1.0F - progress;
                        progress *= progress;
                        progress = 1.0F - progress;
                        float swingSin = Mth.m_14031_(progress * (float)Math.PI);
                        // The offset grows as the head pitches up. With head pitch 0 and p = 0.5
                        // it is sin(0.5π) × 0.7 × 0.75 = 0.525, so the total pitch change is about
                        // -1.37. The roll gains sin(0.5π) × -0.4 = -0.4.
                        float swingOffset = Mth.m_14031_(this.f_102608_ * (float)Math.PI) * -(this.head.f_104203_ - 0.7F) * 0.75F;
                        swingingArm.f_104203_ -= swingSin * 1.2F + swingOffset;
                        swingingArm.f_104205_ += Mth.m_14031_(this.f_102608_ * (float)Math.PI) * -0.4F;
                    }
                } else {
                    // Both arms are set to -π/2 (held straight forward) plus the head's pitch, and
                    // spread ±0.1 rad around the head's yaw, so they follow where the head points.
                    this.rightArm.f_104203_ = -1.5707964F + this.head.f_104203_;
                    this.leftArm.f_104203_ = -1.5707964F + this.head.f_104203_;
                    this.rightArm.f_104204_ = -0.1F + this.head.f_104204_;
                    this.leftArm.f_104204_ = 0.1F + this.head.f_104204_;
                }
            }

            // This block runs after the combat branches, so the seated legs always replace the
            // walking or combat leg angles while mounted.
            if (!"none".equals(entity.m_20088_().m_135370_(me.cryo.hearthandhoard.features.guard.CustomGuardEntity.DATA_MOUNT_TYPE))) {
                // Mounted leg pose
                this.rightLeg.f_104203_ = -1.4137167F;
                this.rightLeg.f_104204_ = 0.31415927F;
                this.rightLeg.f_104205_ = 0.07853982F;
                this.leftLeg.f_104203_ = -1.4137167F;
                this.leftLeg.f_104204_ = -0.31415927F;
                this.leftLeg.f_104205_ = -0.07853982F;

                // Riding arm pose while neither aggressive nor charging a crossbow
                if (!entity.m_5912_() && !entity.isChargingCrossbow()) {
                    // The arms are reset only when the combat branch above was skipped, so combat
                    // arm poses survive while riding.
                    this.rightArm.f_104203_ = -0.5F;
                    this.leftArm.f_104203_ = -0.5F;
                }
            }
        }

        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }

        @Override
        public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
            // Moves the pose stack into the chosen arm's space so a held item is drawn attached to
            // that arm. Any value other than RIGHT uses the left arm.
            if (arm == HumanoidArm.RIGHT) {
                this.rightArm.m_104299_(poseStack);
            } else {
                this.leftArm.m_104299_(poseStack);
            }
        }
    }
}

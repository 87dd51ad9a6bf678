/*
 * Defines client-only models for the mod's entities. GoblinModel builds its own humanoid mesh with
 * a short torso and an optional nose and ears. CustomIllagerModel and CustomVillagerModel pose
 * their limbs from the walk cycle and head angles, then apply weapon and mount poses when the
 * entity is a CustomGuardEntity, reading its mount type by key. The four remaining models keep
 * only a root part and find children by name on each call, skipping any the mesh lacks. Every
 * class except GoblinModel renders by handing its m_7695_ arguments straight to the root part.
 */
package me.cryo.hearthandhoard.client.models;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import me.cryo.hearthandhoard.features.guard.CustomGuardEntity;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SharedEntityModels {

    /**
     * Humanoid model with a shorter torso: head, hat and body pivot at y 8 and legs at y 16, and
     * m_6973_ forces those pivots back every frame.
     */
    public static class GoblinModel<T extends LivingEntity> extends HumanoidModel<T> {
        public GoblinModel(ModelPart root) {
            super(root);
        }

        /**
         * Starts from HumanoidModel.m_170681_ with the given deformation, then re-declares each
         * standard part at goblin sizes on a 64x64 texture. Worked heights: the head spans y 0 to
         * 8 (pivot 8, cube from -8), the body 8 to 16, the arms 8 to 18 (pivot 9, cube from -1, 10
         * tall) and the legs 16 to 24.
         */
        public static LayerDefinition createBodyLayer(CubeDeformation deformation) {
            MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0F);
            PartDefinition partdefinition = meshdefinition.m_171576_();

            partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));

            // The hat shares the head's cube and pivot but uses texture offset 32,0 and the
            // deformation returned by m_171469_(0.5F).
            partdefinition.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation.m_171469_(0.5F)),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));

            partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                    .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));

            partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                    .m_171488_(-2.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F, deformation),
                    PartPose.m_171419_(-5.0F, 9.0F, 0.0F));

            // The left arm and leg reuse the right side's texture offsets with m_171480_ added.
            // Their cubes mirror the right ones about the pivots: the right arm's cube runs x -2
            // to 1 at pivot -5, and the left arm's runs -1 to 2 at pivot 5.
            partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                    .m_171480_().m_171488_(-1.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F, deformation),
                    PartPose.m_171419_(5.0F, 9.0F, 0.0F));

            partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                    .m_171488_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(-2.0F, 16.0F, 0.0F));

            partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                    .m_171480_().m_171488_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(2.0F, 16.0F, 0.0F));

            // Nose and ears are children of head, so they turn with it. They are added only when
            // deformation equals CubeDeformation.f_171458_, so a layer built with any other
            // deformation has no nose or ears.
            if (CubeDeformation.f_171458_.equals(deformation)) {
                PartDefinition headGroup = partdefinition.m_171597_("head");

                headGroup.m_171599_("nose", CubeListBuilder.m_171558_().m_171514_(24, 0)
                        .m_171488_(-1.0F, -3.0F, -6.0F, 2.0F, 2.0F, 2.0F, deformation),
                        PartPose.f_171404_);

                // Ear pivots sit at x -4 and 4, the head cube's side faces, and each ear reaches 6
                // units outward from there: the right one from -6 to 0, the left one from 0 to 6.
                headGroup.m_171599_("right_ear", CubeListBuilder.m_171558_().m_171514_(32, 0)
                        .m_171488_(-6.0F, -5.0F, 0.0F, 6.0F, 2.0F, 1.0F, deformation),
                        PartPose.m_171419_(-4.0F, 0.0F, 0.0F));

                headGroup.m_171599_("left_ear", CubeListBuilder.m_171558_().m_171514_(32, 3)
                        .m_171488_(0.0F, -5.0F, 0.0F, 6.0F, 2.0F, 1.0F, deformation),
                        PartPose.m_171419_(4.0F, 0.0F, 0.0F));
            }
            return LayerDefinition.m_171565_(meshdefinition, 64, 64);
        }

        /**
         * Declares the same head, hat, body, arms and legs as createBodyLayer, with the same
         * pivots and cube sizes, so its parts line up with the body layer's. It never adds a nose
         * or ears, and it declares a 64x32 texture instead of 64x64.
         */
        public static LayerDefinition createArmorLayer(CubeDeformation deformation) {
            MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0F);
            PartDefinition partdefinition = meshdefinition.m_171576_();
            partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));
            partdefinition.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                    .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation.m_171469_(0.5F)),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));
            partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                    .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(0.0F, 8.0F, 0.0F));
            partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                    .m_171488_(-2.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F, deformation),
                    PartPose.m_171419_(-5.0F, 9.0F, 0.0F));
            partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                    .m_171480_().m_171488_(-1.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F, deformation),
                    PartPose.m_171419_(5.0F, 9.0F, 0.0F));
            partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                    .m_171488_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(-2.0F, 16.0F, 0.0F));
            partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                    .m_171480_().m_171488_(-1.5F, 0.0F, -2.0F, 3.0F, 8.0F, 4.0F, deformation),
                    PartPose.m_171419_(2.0F, 16.0F, 0.0F));
            return LayerDefinition.m_171565_(meshdefinition, 64, 32);
        }

        /**
         * Lets HumanoidModel compute its pose first, then overwrites each part's f_104201_ with
         * the pivot from createBodyLayer: 8 for head, hat and body, 9 for the arms, 16 for the
         * legs. It also sets the legs' f_104202_ to 0, so whatever the super call left in those
         * fields does not carry over.
         */
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            this.f_102808_.f_104201_ = 8.0F;
            this.f_102809_.f_104201_ = 8.0F;
            this.f_102810_.f_104201_ = 8.0F;

            this.f_102811_.f_104201_ = 9.0F;
            this.f_102812_.f_104201_ = 9.0F;

            this.f_102813_.f_104201_ = 16.0F;
            this.f_102814_.f_104201_ = 16.0F;

            this.f_102813_.f_104202_ = 0.0F;
            this.f_102814_.f_104202_ = 0.0F;

            // The leg swing is recomputed here, replacing any value the super call set. With
            // limbSwing 0 and limbSwingAmount 1, the right leg gets cos(0)*1.4 = 1.4 and the left
            // leg, shifted by pi, gets -1.4, so the two legs always move in opposite phase.
            this.f_102813_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
            this.f_102814_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;

            // When f_102609_ is true, both arms tilt by a further -0.62831855F. The legs take the
            // same fixed angles the illager and villager models use for a mounted guard, which
            // replaces the walk swing computed just above.
            if (this.f_102609_) {
                this.f_102811_.f_104203_ += -0.62831855F;
                this.f_102812_.f_104203_ += -0.62831855F;

                this.f_102813_.f_104203_ = -1.4137167F;
                this.f_102813_.f_104204_ = 0.31415927F;
                this.f_102813_.f_104205_ = 0.07853982F;
                this.f_102814_.f_104203_ = -1.4137167F;
                this.f_102814_.f_104204_ = -0.31415927F;
                this.f_102814_.f_104205_ = -0.07853982F;
                this.f_102813_.f_104201_ = 16.0F;
                this.f_102814_.f_104201_ = 16.0F;
            }
        }
    }

    /**
     * Illager-shaped model that also implements ArmedModel through m_6002_. The constructor clears
     * f_104207_ on the combined arms part, and only the separate right and left arms are ever
     * posed.
     */
    public static class CustomIllagerModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
        private final ModelPart root;
        private final ModelPart head;
        private final ModelPart arms;
        private final ModelPart rightArm;
        private final ModelPart leftArm;
        private final ModelPart rightLeg;
        private final ModelPart leftLeg;

        /**
         * Unlike the villager constructor, these six lookups are not guarded by m_233562_.
         */
        public CustomIllagerModel(ModelPart root) {
            this.root = root;
            this.head = root.m_171324_("head");
            this.arms = root.m_171324_("arms");
            this.rightLeg = root.m_171324_("right_leg");
            this.leftLeg = root.m_171324_("left_leg");
            this.rightArm = root.m_171324_("right_arm");
            this.leftArm = root.m_171324_("left_arm");
            this.arms.f_104207_ = false;
        }

        /**
         * Rebuilds the whole pose on every call. The head takes netHeadYaw and headPitch converted
         * to radians. Legs and arms follow the walk cycle at half amplitude, and every leg and arm
         * f_104204_ and f_104205_ is reset to 0 so an earlier mounted or weapon pose never
         * lingers. With limbSwing 0 and limbSwingAmount 1: right leg 0.7, left leg -0.7, right arm
         * cos(pi)*2*0.5 = -1.0, left arm 1.0, so each arm swings against the leg on its side.
         */
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            this.head.f_104203_ = headPitch * ((float)Math.PI / 180F);
            this.rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount * 0.5F;
            this.rightLeg.f_104204_ = 0.0F;
            this.rightLeg.f_104205_ = 0.0F;
            this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount * 0.5F;
            this.leftLeg.f_104204_ = 0.0F;
            this.leftLeg.f_104205_ = 0.0F;
            this.rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 2.0F * limbSwingAmount * 0.5F;
            this.leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
            this.rightArm.f_104204_ = 0.0F;
            this.rightArm.f_104205_ = 0.0F;
            this.leftArm.f_104204_ = 0.0F;
            this.leftArm.f_104205_ = 0.0F;

            // Weapon and mount poses apply only to a CustomGuardEntity; any other entity keeps the
            // plain walk pose.
            if (entity instanceof CustomGuardEntity guard) {
                boolean rightHanded = guard.m_5737_() == HumanoidArm.RIGHT;
                ItemStack mainHand = guard.m_21205_();
                ItemStack offHand = guard.m_21206_();

                // Weapon poses run only while m_5912_ is true or the guard is charging a crossbow.
                // A crossbow in either hand is tested before a bow, so a guard holding both takes
                // the crossbow branch.
                if (guard.m_5912_() || guard.isChargingCrossbow()) {
                    if ((mainHand.m_41720_() instanceof CrossbowItem) || (offHand.m_41720_() instanceof CrossbowItem)) {
                        // While the guard is charging, AnimationUtils.m_102086_ poses both arms
                        // from the guard itself. Otherwise m_102097_ poses them from the head
                        // part. Both calls are told whether the right hand is dominant.
                        if (guard.isChargingCrossbow()) {
                            AnimationUtils.m_102086_(this.rightArm, this.leftArm, guard, rightHanded);
                        } else {
                            AnimationUtils.m_102097_(this.rightArm, this.leftArm, this.head, rightHanded);
                        }
                    } else if (((mainHand.m_41720_() instanceof BowItem) || (offHand.m_41720_() instanceof BowItem)) && guard.m_6117_()) {
                        this.rightArm.f_104203_ = -1.5707964F + this.head.f_104203_;
                        this.leftArm.f_104203_ = -1.5707964F + this.head.f_104203_;
                        this.rightArm.f_104204_ = -0.1F + this.head.f_104204_;
                        this.leftArm.f_104204_ = 0.1F + this.head.f_104204_;
                    } else {
                        // Every other weapon case goes to AnimationUtils.m_102102_, which takes
                        // the left arm first. Then, while f_102608_ is above 0, the dominant arm
                        // gets an extra swing on top.
                        AnimationUtils.m_102102_(this.leftArm, this.rightArm, guard.m_5912_(), this.f_102608_, ageInTicks);
                        if (this.f_102608_ > 0.0F) {
                            HumanoidArm arm = guard.m_5737_();
                            ModelPart swingingArm = arm == HumanoidArm.RIGHT ? this.rightArm : this.leftArm;
                            // The progress is eased as 1 - (1 - p)^2. For p = 0.5 that gives 0.75,
                            // and sin(0.75*pi) is about 0.707, so the pitch drops by about 0.849
                            // plus headOffset. With a head pitch of 0, headOffset is
                            // sin(0.5*pi)*0.7*0.75 = 0.525. The roll gains sin(0.5*pi)*-0.4 =
                            // -0.4.
                            float easedProgress = this.f_102608_;
                            easedProgress = 1.0F - easedProgress;
                            easedProgress *= easedProgress;
                            easedProgress = 1.0F - easedProgress;
                            float sinPi = Mth.m_14031_(easedProgress * (float)Math.PI);
                            float headOffset = Mth.m_14031_(this.f_102608_ * (float)Math.PI) * -(this.head.f_104203_ - 0.7F) * 0.75F;
                            swingingArm.f_104203_ -= sinPi * 1.2F + headOffset;
                            swingingArm.f_104205_ += Mth.m_14031_(this.f_102608_ * (float)Math.PI) * -0.4F;
                        }
                    }
                }

                // The mount type is read from m_20088_() under CustomGuardEntity.DATA_MOUNT_TYPE.
                // Any value other than exactly "none", null included, switches the legs to a fixed
                // pose with pitch -1.4137167F and yaw and roll mirrored between the two sides.
                String mountType = guard.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE);
                if (!"none".equals(mountType)) {
                    this.rightLeg.f_104203_ = -1.4137167F;
                    this.rightLeg.f_104204_ = 0.31415927F;
                    this.rightLeg.f_104205_ = 0.07853982F;
                    this.leftLeg.f_104203_ = -1.4137167F;
                    this.leftLeg.f_104204_ = -0.31415927F;
                    this.leftLeg.f_104205_ = -0.07853982F;

                    // Mounted arms drop to -0.5 only under the opposite of the weapon-block
                    // condition, so any aiming or charging arm angles set above are kept.
                    if (!guard.m_5912_() && !guard.isChargingCrossbow()) {
                        this.rightArm.f_104203_ = -0.5F;
                        this.leftArm.f_104203_ = -0.5F;
                    }
                }
            }
        }

        /**
         * Passes every argument to root.m_104306_, so the whole tree is drawn, including parts
         * this class holds no field for.
         */
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }

        /**
         * Only HumanoidArm.RIGHT selects the right arm; any other value falls to the left arm.
         * m_104299_ is then called on that arm with poseStack.
         */
        @Override
        public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
            if (arm == HumanoidArm.RIGHT) {
                this.rightArm.m_104299_(poseStack);
            } else {
                this.leftArm.m_104299_(poseStack);
            }
        }
    }

    /**
     * Villager-shaped model with a head, two legs and one combined arms part. createBodyLayer
     * wraps the mesh from VillagerModel.m_171052_ on a 64x64 texture.
     */
    public static class CustomVillagerModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;
        private final ModelPart head;
        private final ModelPart rightLeg;
        private final ModelPart leftLeg;
        private final ModelPart arms;

        public CustomVillagerModel(ModelPart root) {
            this.root = root;
            this.head = root.m_171324_("head");
            this.arms = root.m_171324_("arms");
            this.rightLeg = root.m_171324_("right_leg");
            this.leftLeg = root.m_171324_("left_leg");
            // The hat, hat_rim and the body's jacket are each checked with m_233562_ before being
            // fetched, and any that exist get f_104207_ set to true. Absent parts are skipped.
            if (this.head.m_233562_("hat")) {
                this.head.m_171324_("hat").f_104207_ = true;
            }
            if (this.head.m_233562_("hat_rim")) {
                this.head.m_171324_("hat_rim").f_104207_ = true;
            }
            if (root.m_233562_("body") && root.m_171324_("body").m_233562_("jacket")) {
                root.m_171324_("body").m_171324_("jacket").f_104207_ = true;
            }
        }

        public static LayerDefinition createBodyLayer() {
            return LayerDefinition.m_171565_(VillagerModel.m_171052_(), 64, 64);
        }

        /**
         * Uses the same head angles and halved walk cycle as the illager model: limbSwing 0 and
         * limbSwingAmount 1 give a right leg of 0.7 and a left leg of -0.7. The arms part is reset
         * to -0.75 on every call and is raised to -1.5 only for a guard whose m_5912_ is true or
         * that is charging a crossbow.
         */
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
            this.head.f_104203_ = headPitch * ((float)Math.PI / 180F);
            this.rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount * 0.5F;
            this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount * 0.5F;
            // Yaw and roll are reset every frame because the riding pose below sets them.
            this.rightLeg.f_104204_ = 0.0F;
            this.rightLeg.f_104205_ = 0.0F;
            this.leftLeg.f_104204_ = 0.0F;
            this.leftLeg.f_104205_ = 0.0F;
            this.arms.f_104203_ = -0.75F;

            if (entity instanceof CustomGuardEntity guard) {
                if (guard.m_5912_() || guard.isChargingCrossbow()) {
                    this.arms.f_104203_ = -1.5F;
                }
                // The mounted leg angles match the illager model's, and here too a null or any
                // non-"none" mount type counts as mounted. Mounting leaves the arms' pitch
                // unchanged.
                String mountType = guard.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE);
                if (!"none".equals(mountType)) {
                    this.rightLeg.f_104203_ = -1.4137167F;
                    this.rightLeg.f_104204_ = 0.31415927F;
                    this.rightLeg.f_104205_ = 0.07853982F;
                    this.leftLeg.f_104203_ = -1.4137167F;
                    this.leftLeg.f_104204_ = -0.31415927F;
                    this.leftLeg.f_104205_ = -0.07853982F;
                }
            }
        }

        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * Four-legged model that asks nothing of the mesh up front: each part is looked up by name on
     * every call, and any part not found is skipped.
     */
    public static class SafeWolfModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;
        public SafeWolfModel(ModelPart root) { this.root = root; }
        /**
         * Searches directly under root first, then under a child named body, and returns null if
         * neither holds the name, so every caller null-checks the result. No deeper level is
         * searched.
         */
        private ModelPart getPart(String name) {
            if (this.root.m_233562_(name)) return this.root.m_171324_(name);
            if (this.root.m_233562_("body") && this.root.m_171324_("body").m_233562_(name)) return this.root.m_171324_("body").m_171324_(name);
            return null;
        }
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            // Any exception thrown while posing is caught and dropped, so parts set before it keep
            // their new angles and the rest keep their previous ones.
            try {
                ModelPart head = getPart("head");
                if (head != null) { head.f_104203_ = headPitch * ((float)Math.PI / 180F); head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F); }
                // Diagonal legs share a phase: right hind and left front use cos, while left hind
                // and right front use the pi-shifted cosOpposite. With limbSwing 0 and
                // limbSwingAmount 1, that gives 1.4 for the first pair and -1.4 for the second.
                // Only f_104203_ is set on the legs.
                float cos = Mth.m_14089_(limbSwing * 0.6662F); float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);
                ModelPart rightHindLeg = getPart("right_hind_leg"); if (rightHindLeg != null) rightHindLeg.f_104203_ = cos * 1.4F * limbSwingAmount;
                ModelPart leftHindLeg = getPart("left_hind_leg"); if (leftHindLeg != null) leftHindLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
                ModelPart rightFrontLeg = getPart("right_front_leg"); if (rightFrontLeg != null) rightFrontLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
                ModelPart leftFrontLeg = getPart("left_front_leg"); if (leftFrontLeg != null) leftFrontLeg.f_104203_ = cos * 1.4F * limbSwingAmount;
            } catch (Exception ignored) {}
        }
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha); }
    }

    public static class SafeHorseModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;
        /**
         * Sets f_104207_ to false on the four baby-leg parts that getPart finds. Nothing in this
         * class sets it back.
         */
        public SafeHorseModel(ModelPart root) { this.root = root; hidePart("right_hind_baby_leg"); hidePart("left_hind_baby_leg"); hidePart("right_front_baby_leg"); hidePart("left_front_baby_leg"); }
        /**
         * Uses the same two-level lookup as SafeWolfModel.getPart: root first, then body,
         * otherwise null.
         */
        private ModelPart getPart(String name) {
            if (this.root.m_233562_(name)) return this.root.m_171324_(name);
            if (this.root.m_233562_("body") && this.root.m_171324_("body").m_233562_(name)) return this.root.m_171324_("body").m_171324_(name);
            return null;
        }
        private void hidePart(String name) { ModelPart part = getPart(name); if (part != null) part.f_104207_ = false; }
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            try {
                // The legs use the same diagonal pairing and 1.4 amplitude as the wolf model.
                float cos = Mth.m_14089_(limbSwing * 0.6662F); float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);
                ModelPart rightHindLeg = getPart("right_hind_leg"); if (rightHindLeg != null) rightHindLeg.f_104203_ = cos * 1.4F * limbSwingAmount;
                ModelPart leftHindLeg = getPart("left_hind_leg"); if (leftHindLeg != null) leftHindLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
                ModelPart rightFrontLeg = getPart("right_front_leg"); if (rightFrontLeg != null) rightFrontLeg.f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
                ModelPart leftFrontLeg = getPart("left_front_leg"); if (leftFrontLeg != null) leftFrontLeg.f_104203_ = cos * 1.4F * limbSwingAmount;
                // A part named head_parts takes precedence over one named head, so the pitch and
                // yaw go to whichever is found first.
                ModelPart head = getPart("head_parts"); if (head == null) head = getPart("head");
                if (head != null) { head.f_104203_ = headPitch * ((float)Math.PI / 180F); head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F); }
            } catch (Exception ignored) {}
        }
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha); }
    }

    /**
     * Poses only the head and the wings, each only when present, and ignores limbSwing and
     * limbSwingAmount.
     */
    public static class SafeAllayModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;
        public SafeAllayModel(ModelPart root) { this.root = root; }
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch) {
            if (root.m_233562_("head")) { root.m_171324_("head").f_104203_ = pitch * ((float)Math.PI / 180F); root.m_171324_("head").f_104204_ = yaw * ((float)Math.PI / 180F); }
            // The wings follow ageInTicks rather than movement and move only if both exist. At
            // ageInTicks 0 the right wing's f_104204_ is -cos(0)*0.5 = -0.5 and the left wing's is
            // 0.5, so the two always mirror each other. The cycle repeats every 4*pi, about 12.57
            // ticks.
            if (root.m_233562_("right_wing") && root.m_233562_("left_wing")) { float wingPhase = ageInTicks * 0.5F; root.m_171324_("right_wing").f_104204_ = -Mth.m_14089_(wingPhase) * 0.5F; root.m_171324_("left_wing").f_104204_ = Mth.m_14089_(wingPhase) * 0.5F; }
        }
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha); }
    }

    public static class SafeIronGolemModel<T extends LivingEntity> extends EntityModel<T> {
        private final ModelPart root;
        public SafeIronGolemModel(ModelPart root) { this.root = root; }
        @Override
        public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch) {
            if (root.m_233562_("head")) { root.m_171324_("head").f_104203_ = pitch * ((float)Math.PI / 180F); root.m_171324_("head").f_104204_ = yaw * ((float)Math.PI / 180F); }
            // Each arm swings against the leg on its own side: the right arm takes cosOpposite
            // while the right leg takes cos. All four use amplitude 1.4 with no halving, and any
            // limb the mesh lacks is skipped.
            float cos = Mth.m_14089_(limbSwing * 0.6662F); float cosOpposite = Mth.m_14089_(limbSwing * 0.6662F + (float)Math.PI);
            if (root.m_233562_("right_leg")) root.m_171324_("right_leg").f_104203_ = cos * 1.4F * limbSwingAmount;
            if (root.m_233562_("left_leg")) root.m_171324_("left_leg").f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
            if (root.m_233562_("right_arm")) root.m_171324_("right_arm").f_104203_ = cosOpposite * 1.4F * limbSwingAmount;
            if (root.m_233562_("left_arm")) root.m_171324_("left_arm").f_104203_ = cos * 1.4F * limbSwingAmount;
        }
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { this.root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha); }
    }
}

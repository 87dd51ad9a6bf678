/*
 * Draws the guard entity on the client using one of several mob models, chosen on each call from
 * the synced DATA_MODEL string, with an optional wolf or horse mount drawn beneath it. m_7392_
 * picks the model into f_115290_ and sets arm poses from the held items. It then draws any mount
 * in its own matrix and lifts the pose stack before calling the inherited m_7392_. The player,
 * zombie, skeleton, villager and player-armor models are anonymous subclasses whose m_6973_ zeroes
 * limb swing and applies a riding pose whenever DATA_MOUNT_TYPE is not "none". m_5478_ supplies
 * the texture: a skin downloaded from DATA_SKIN_URL and registered once per URL hash in a static
 * set, or else a fixed texture per model. The model instances are fields, so every guard this
 * renderer draws reuses the same part rotations and arm poses, which each call resets or
 * overwrites.
 */
package me.cryo.hearthandhoard.features.guard.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import me.cryo.hearthandhoard.client.models.SharedEntityModels;
import me.cryo.hearthandhoard.client.models.SharedModelLayers;
import me.cryo.hearthandhoard.features.guard.CustomGuardEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Uses EntityModel as the model type so that f_115290_ can hold any of the non-player models that
 * m_7392_ assigns to it.
 */
@OnlyIn(Dist.CLIENT)
public class GuardRenderer extends MobRenderer<CustomGuardEntity, EntityModel<CustomGuardEntity>> {

    /**
     * One instance per look; m_7392_ assigns one of these to f_115290_ before each draw, so
     * rotations left on their parts carry over to the next guard unless that guard's posing
     * overwrites them.
     */
    private final PlayerModel<CustomGuardEntity> playerModel;
    private final HumanoidModel<CustomGuardEntity> zombieModel;
    private final HumanoidModel<CustomGuardEntity> skeletonModel;
    private final VillagerModel<CustomGuardEntity> villagerModel;
    private final SharedEntityModels.CustomIllagerModel<CustomGuardEntity> pillagerModel;
    private final EndermanModel<CustomGuardEntity> endermanModel;
    private final SharedEntityModels.GoblinModel<CustomGuardEntity> goblinModel;
    private final SharedEntityModels.SafeWolfModel<CustomGuardEntity> wolfModel;
    private final SharedEntityModels.SafeAllayModel<CustomGuardEntity> allayModel;
    private final SharedEntityModels.SafeIronGolemModel<CustomGuardEntity> ironGolemModel;
    /**
     * The mount models are separate instances from wolfModel, so a wolf mount and a guard drawn as
     * a wolf never share part rotations.
     */
    private final SharedEntityModels.SafeHorseModel<CustomGuardEntity> horseMountModel;
    private final SharedEntityModels.SafeWolfModel<CustomGuardEntity> wolfMountModel;

    /**
     * Each armor layer has its own inner and outer models; the armor layer added in the
     * constructor uses goblinArmorLayer for the "goblin" model and playerArmorLayer for every
     * other model.
     */
    private final HumanoidArmorLayer<CustomGuardEntity, HumanoidModel<CustomGuardEntity>, HumanoidModel<CustomGuardEntity>> playerArmorLayer;
    private final HumanoidArmorLayer<CustomGuardEntity, HumanoidModel<CustomGuardEntity>, HumanoidModel<CustomGuardEntity>> goblinArmorLayer;

    // Cache for registered skins
    private static final Set<String> REGISTERED_SKINS = new HashSet<>();

    /**
     * Builds every model up front from the context's layers, wraps the two armor layers around an
     * adapter, and adds an armor layer and a held item layer; the PlayerModel passed to super is
     * only in place until the first m_7392_ call replaces f_115290_.
     */
    public GuardRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);

        this.horseMountModel = new SharedEntityModels.SafeHorseModel<>(context.m_174023_(ModelLayers.f_171186_));
        this.wolfMountModel = new SharedEntityModels.SafeWolfModel<>(context.m_174023_(ModelLayers.f_171221_));

        // When mounted, limbSwingAmount is forced to 0 so the super call adds no walking swing,
        // and setupRidingPose runs after super so its leg and arm rotations are the ones left in
        // place.
        this.playerModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    setupRidingPose(this, entity);
                }
            }
        };
        this.playerModel.f_102809_.f_104207_ = true;
        this.playerModel.f_103378_.f_104207_ = true;
        this.playerModel.f_103376_.f_104207_ = true;
        this.playerModel.f_103377_.f_104207_ = true;
        this.playerModel.f_103374_.f_104207_ = true;
        this.playerModel.f_103375_.f_104207_ = true;

        // The zombie and skeleton models repeat the player model's mounted handling unchanged.
        this.zombieModel = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    setupRidingPose(this, entity);
                }
            }
        };
        this.skeletonModel = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171236_)) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    setupRidingPose(this, entity);
                }
            }
        };
        // The villager model reaches its parts by name through m_142109_().m_171324_ instead of
        // calling setupRidingPose.
        this.villagerModel = new VillagerModel<>(context.m_174023_(ModelLayers.f_171210_)) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    // These match setupRidingPose's leg angles; the left leg negates Y and Z
                    // (0.31415927 becomes -0.31415927) so the legs splay symmetrically, and "arms"
                    // is tilted to -0.5.
                    this.m_142109_().m_171324_("right_leg").f_104203_ = -1.4137167F;
                    this.m_142109_().m_171324_("right_leg").f_104204_ = 0.31415927F;
                    this.m_142109_().m_171324_("right_leg").f_104205_ = 0.07853982F;
                    this.m_142109_().m_171324_("left_leg").f_104203_ = -1.4137167F;
                    this.m_142109_().m_171324_("left_leg").f_104204_ = -0.31415927F;
                    this.m_142109_().m_171324_("left_leg").f_104205_ = -0.07853982F;
                    this.m_142109_().m_171324_("arms").f_104203_ = -0.5F;
                } else {
                    // The parts are shared by every guard drawn with this model, so the riding
                    // pose is undone: legs straight, arms folded at -0.75 rad.
                    this.m_142109_().m_171324_("right_leg").f_104204_ = 0.0F;
                    this.m_142109_().m_171324_("right_leg").f_104205_ = 0.0F;
                    this.m_142109_().m_171324_("left_leg").f_104204_ = 0.0F;
                    this.m_142109_().m_171324_("left_leg").f_104205_ = 0.0F;
                    this.m_142109_().m_171324_("arms").f_104203_ = -0.75F;
                }
            }
        };
        // These models have no riding override, so a mounted guard drawn with them keeps whatever
        // pose their own m_6973_ gives.
        this.goblinModel = new SharedEntityModels.GoblinModel<>(context.m_174023_(SharedModelLayers.GOBLIN));
        this.pillagerModel = new SharedEntityModels.CustomIllagerModel<>(context.m_174023_(ModelLayers.f_171161_));
        this.endermanModel = new EndermanModel<>(context.m_174023_(ModelLayers.f_171142_));
        this.wolfModel = new SharedEntityModels.SafeWolfModel<>(context.m_174023_(ModelLayers.f_171221_));
        this.allayModel = new SharedEntityModels.SafeAllayModel<>(context.m_174023_(ModelLayers.f_233547_));
        this.ironGolemModel = new SharedEntityModels.SafeIronGolemModel<>(context.m_174023_(ModelLayers.f_171192_));

        // Adapter handed to both armor layers: it reports the renderer's current model cast to
        // HumanoidModel and the renderer's own texture. Both armor layers are driven only from
        // inside the instanceof HumanoidModel check further down.
        RenderLayerParent<CustomGuardEntity, HumanoidModel<CustomGuardEntity>> dummyArmorParent = new RenderLayerParent<>() {
            @Override
            @SuppressWarnings("unchecked")
            public HumanoidModel<CustomGuardEntity> m_7200_() {
                return (HumanoidModel<CustomGuardEntity>) GuardRenderer.this.m_7200_();
            }

            @Override
            public ResourceLocation m_5478_(CustomGuardEntity entity) {
                return GuardRenderer.this.m_5478_(entity);
            }
        };

        // The armor models copy the player model's mounted handling, so armor pieces follow the
        // same frozen legs and riding pose as the body they cover.
        HumanoidModel<CustomGuardEntity> playerInnerArmor = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    setupRidingPose(this, entity);
                }
            }
        };
        HumanoidModel<CustomGuardEntity> playerOuterArmor = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)) {
            @Override
            public void m_6973_(CustomGuardEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    limbSwingAmount = 0.0F;
                }
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (!"none".equals(entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE))) {
                    setupRidingPose(this, entity);
                }
            }
        };
        this.playerArmorLayer = new HumanoidArmorLayer<>(dummyArmorParent, playerInnerArmor, playerOuterArmor, context.m_266367_());

        HumanoidModel<CustomGuardEntity> goblinInnerArmor = new SharedEntityModels.GoblinModel<>(context.m_174023_(SharedModelLayers.GOBLIN_INNER_ARMOR));
        HumanoidModel<CustomGuardEntity> goblinOuterArmor = new SharedEntityModels.GoblinModel<>(context.m_174023_(SharedModelLayers.GOBLIN_OUTER_ARMOR));
        // Both armor layers share dummyArmorParent and the context's m_266367_() value; they
        // differ only in their inner and outer models.
        this.goblinArmorLayer = new HumanoidArmorLayer<>(dummyArmorParent, goblinInnerArmor, goblinOuterArmor, context.m_266367_());

        // Armor layer, only drawn while a humanoid model is active
        this.m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, CustomGuardEntity entity,
                               float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                // Models that are not a HumanoidModel get no armor. Otherwise DATA_MODEL picks
                // goblin armor shapes for "goblin" and player armor shapes for any other value,
                // including null, since "goblin".equals(null) is false.
                if (GuardRenderer.this.m_7200_() instanceof HumanoidModel) {
                    String model = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MODEL);
                    if ("goblin".equals(model)) {
                        GuardRenderer.this.goblinArmorLayer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
                    } else {
                        GuardRenderer.this.playerArmorLayer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
                    }
                }
            }
        });

        // Held item layer for the custom models
        this.m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, CustomGuardEntity entity,
                               float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                // Drawn only for models that implement ArmedModel. The two locals hold the stacks
                // for the right arm and the left arm: for a left-handed guard the right arm gets
                // m_21206_ and the left arm gets m_21205_. The outer push/pop runs only when at
                // least one of the stacks is non-empty.
                if (this.m_117386_() instanceof ArmedModel armedModel) {
                    boolean isRightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
                    ItemStack mainHandItem = isRightHanded ? entity.m_21205_() : entity.m_21206_();
                    ItemStack offHandItem = isRightHanded ? entity.m_21206_() : entity.m_21205_();
                    if (!mainHandItem.m_41619_() || !offHandItem.m_41619_()) {
                        poseStack.m_85836_();
                        this.renderArmWithItem(entity, mainHandItem, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, poseStack, buffer, packedLight, armedModel);
                        this.renderArmWithItem(entity, offHandItem, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, poseStack, buffer, packedLight, armedModel);
                        poseStack.m_85849_();
                    }
                }
            }

            // Each arm pushes its own matrix and moves to the arm through armedModel.m_6002_. It
            // turns by -90.0F and then 180.0F about two axes and offsets the item by 1/16 = 0.0625
            // sideways (-0.0625 for the left arm), 0.125 and -0.625. The item renderer then gets
            // isLeftHand and the entity's m_19879_() value.
            private void renderArmWithItem(LivingEntity entity, ItemStack itemStack, ItemDisplayContext context, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight, ArmedModel armedModel) {
                if (!itemStack.m_41619_()) {
                    poseStack.m_85836_();
                    armedModel.m_6002_(arm, poseStack);
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                    boolean isLeftHand = arm == HumanoidArm.LEFT;
                    poseStack.m_85837_((isLeftHand ? -1 : 1) / 16.0F, 0.125F, -0.625F);
                    Minecraft.m_91087_().m_91291_().m_269491_(entity, itemStack, context, isLeftHand, poseStack, buffer, entity.m_9236_(), packedLight, OverlayTexture.f_118083_, entity.m_19879_());
                    poseStack.m_85849_();
                }
            }
        });
    }

    /**
     * Multiplies all three axes by DATA_SCALE before the inherited call; wither_skeleton takes an
     * extra factor of 1.2, so a DATA_SCALE of 1.5 becomes 1.8.
     */
    @Override
    protected void m_7546_(CustomGuardEntity entity, PoseStack poseStack, float partialTickTime) {
        float scale = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_SCALE);
        String model = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MODEL);
        if ("wither_skeleton".equals(model)) scale *= 1.2f;
        poseStack.m_85841_(scale, scale, scale);
        super.m_7546_(entity, poseStack, partialTickTime);
    }

    /**
     * Picks the model, sets the humanoid arm poses, and draws any mount in its own pushed matrix.
     * It then pushes a second matrix, lifted by the mount offset, which stays active through the
     * inherited m_7392_ and is popped afterwards.
     */
    @Override
    public void m_7392_(CustomGuardEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        String model = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MODEL);
        // A null DATA_MODEL and any unlisted name both end on playerModel here, and on
        // DefaultPlayerSkin in m_5478_.
        if (model == null) model = "player";

        // skeleton and wither_skeleton share skeletonModel; they differ only by texture in m_5478_
        // and by the 1.2 factor in m_7546_.
        this.f_115290_ = switch (model) {
            case "zombie" -> zombieModel;
            case "skeleton", "wither_skeleton" -> skeletonModel;
            case "villager" -> villagerModel;
            case "pillager" -> pillagerModel;
            case "enderman" -> endermanModel;
            case "goblin" -> goblinModel;
            case "wolf" -> wolfModel;
            case "allay" -> allayModel;
            case "iron_golem" -> ironGolemModel;
            default -> playerModel;
        };

        String mountType = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MOUNT_TYPE);
        // Only the exact string "none" means no mount; any other string counts as mounted,
        // including a type this method has no mount model for.
        boolean hasMount = !"none".equals(mountType);

        // Both poses are reset to EMPTY first because the model instance is shared; without this,
        // one guard's bow pose would linger on the next guard drawn with empty hands.
        if (this.f_115290_ instanceof HumanoidModel<?> humanoidModel) {
            ItemStack mainHand = entity.m_21205_();
            ItemStack offHand = entity.m_21206_();

            // Arm Pose Logic (Crossbows & Bows)
            humanoidModel.f_102816_ = HumanoidModel.ArmPose.EMPTY;
            humanoidModel.f_102815_ = HumanoidModel.ArmPose.EMPTY;

            // A crossbow gives CROSSBOW_CHARGE while isChargingCrossbow() is true, CROSSBOW_HOLD
            // while m_6117_() is true, and ITEM otherwise. A bow gets BOW_AND_ARROW only while
            // m_6117_() is true, and any other item gets ITEM.
            if (!mainHand.m_41619_()) {
                if (mainHand.m_41720_() instanceof CrossbowItem) {
                    if (entity.isChargingCrossbow()) humanoidModel.f_102816_ = HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                    else if (entity.m_6117_()) humanoidModel.f_102816_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    else humanoidModel.f_102816_ = HumanoidModel.ArmPose.ITEM; // Hold ready
                } else if (mainHand.m_41720_() instanceof BowItem && entity.m_6117_()) {
                    humanoidModel.f_102816_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
                } else {
                    humanoidModel.f_102816_ = HumanoidModel.ArmPose.ITEM;
                }
            }

            // The off hand follows the same rules and reads the same entity-wide
            // isChargingCrossbow() and m_6117_() flags, so a guard with crossbows in both hands
            // poses both arms alike.
            if (!offHand.m_41619_()) {
                if (offHand.m_41720_() instanceof CrossbowItem) {
                    if (entity.isChargingCrossbow()) humanoidModel.f_102815_ = HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                    else if (entity.m_6117_()) humanoidModel.f_102815_ = HumanoidModel.ArmPose.CROSSBOW_HOLD;
                    else humanoidModel.f_102815_ = HumanoidModel.ArmPose.ITEM;
                } else if (offHand.m_41720_() instanceof BowItem && entity.m_6117_()) {
                    humanoidModel.f_102815_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
                } else {
                    humanoidModel.f_102815_ = HumanoidModel.ArmPose.ITEM;
                }
            }
            // The poses above are by hand, the model's by arm: a left-handed guard holds its main
            // hand item in the left arm.
            if (entity.m_5737_() == HumanoidArm.LEFT) {
                // For example, a left-handed guard drawing a bow in its main hand first gets
                // BOW_AND_ARROW in f_102816_, and the swap moves it to f_102815_. This matches
                // setupRidingPose, which pairs f_102815_ with the left-arm stack.
                HumanoidModel.ArmPose mainPose = humanoidModel.f_102816_;
                humanoidModel.f_102816_ = humanoidModel.f_102815_;
                humanoidModel.f_102815_ = mainPose;
            }
        }

        // Mounted Render
        if (hasMount) {
            // The mount gets its own matrix, popped before the rider's matrix is pushed, so its
            // scale, turn, flip and shift don't stack onto the rider's transform.
            poseStack.m_85836_();
            // Apply scale to mount
            float entityScale = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_SCALE);
            poseStack.m_85841_(entityScale, entityScale, entityScale);

            // The mount is drawn outside the inherited render, so it builds its own orientation.
            // It turns by 180 - bodyYaw (a bodyYaw of 30 gives 150), scales by (-1, -1, 1) and
            // shifts by -1.501 on Y.
            float bodyYaw = Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            poseStack.m_85837_(0.0D, -1.501D, 0.0D);

            // Limb values are read from f_267362_ only while m_6084_() is true; otherwise both
            // stay 0 and the mount is posed with no limb swing.
            float limbSwingAmount = 0.0F;
            float limbSwing = 0.0F;
            if (entity.m_6084_()) {
                limbSwingAmount = entity.f_267362_.m_267711_(partialTicks);
                limbSwing = entity.f_267362_.m_267590_(partialTicks);
            }
            float ageInTicks = entity.f_19797_ + partialTicks;

            // The wolf mount always uses the plain wolf texture. Any type containing "horse" uses
            // the horse model, brown unless it is exactly zombie_horse or skeleton_horse. A type
            // matching neither draws no mount, but the rider is still lifted below.
            if ("wolf".equals(mountType)) {
                this.wolfMountModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, 0.0F, 0.0F);
                ResourceLocation tex = new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
                VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(tex));
                this.wolfMountModel.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            } else if (mountType.contains("horse")) {
                this.horseMountModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, 0.0F, 0.0F);

                ResourceLocation tex = new ResourceLocation("minecraft", "textures/entity/horse/horse_brown.png");
                if (mountType.equals("zombie_horse")) tex = new ResourceLocation("minecraft", "textures/entity/horse/horse_zombie.png");
                else if (mountType.equals("skeleton_horse")) tex = new ResourceLocation("minecraft", "textures/entity/horse/horse_skeleton.png");

                VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(tex));
                this.horseMountModel.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

                // Horse armor is a second pass of the same posed horse model with an armor
                // texture; null, "none" and unknown names draw no armor.
                String horseArmor = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_HORSE_ARMOR);
                if (horseArmor != null && !horseArmor.equals("none")) {
                    ResourceLocation armorTex = switch (horseArmor) {
                        case "leather" -> new ResourceLocation("minecraft", "textures/entity/horse/armor/horse_armor_leather.png");
                        case "iron" -> new ResourceLocation("minecraft", "textures/entity/horse/armor/horse_armor_iron.png");
                        case "gold" -> new ResourceLocation("minecraft", "textures/entity/horse/armor/horse_armor_gold.png");
                        case "diamond" -> new ResourceLocation("minecraft", "textures/entity/horse/armor/horse_armor_diamond.png");
                        default -> null;
                    };

                    if (armorTex != null) {
                        VertexConsumer armorVc = buffer.m_6299_(RenderType.m_110458_(armorTex));
                        this.horseMountModel.m_7695_(poseStack, armorVc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
                    }
                }
            }
            poseStack.m_85849_();

            // Translate up for passenger
            poseStack.m_85836_();
            // The lift is multiplied by DATA_SCALE here because this matrix sits outside the
            // popped mount matrix. If getMountOffset returned 1.0 and the scale were 2.0, the
            // rider would rise (1.0 - 0.12) * 2.0 = 1.76.
            poseStack.m_85837_(0.0D, (CustomGuardEntity.getMountOffset(mountType) - 0.12D) * entityScale, 0.0D);
        }

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        // Pops the rider's matrix; the mount's matrix was already popped, so each push while
        // mounted has exactly one pop.
        if (hasMount) {
            poseStack.m_85849_();
        }
    }

    /**
     * Texture lookup, also reached through dummyArmorParent. A DATA_SKIN_URL starting with "http"
     * (which covers https) is rewritten, hashed and registered once as a downloaded texture, and
     * later calls for the same URL return the same location. An exception, or any other URL, falls
     * back to the per-model texture.
     */
    @Override
    public ResourceLocation m_5478_(CustomGuardEntity entity) {
        String skinUrl = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_SKIN_URL);

        if (skinUrl != null && !skinUrl.isEmpty() && skinUrl.startsWith("http")) {
            try {
                String processedUrl = skinUrl;
                if (processedUrl.contains("namemc.com/skin/")) {
                    String[] parts = processedUrl.split("/");
                    String id = parts[parts.length - 1];
                    if (id.contains("?")) id = id.substring(0, id.indexOf('?'));
                    processedUrl = "https://s.namemc.com/i/" + id + ".png";
                } else if (processedUrl.matches("https?:\\/\\/imgur\\.com\\/[a-zA-Z0-9]+")) {
                    processedUrl = processedUrl.replace("imgur.com", "i.imgur.com") + ".png";
                }

                // The SHA-1 hex of the rewritten URL names both the texture location and the cache
                // file, so two raw URLs that rewrite to the same address share one texture.
                String urlHash = DigestUtils.sha1Hex(processedUrl);
                ResourceLocation loc = new ResourceLocation("hearthandhoard", "skins/" + urlHash);

                // REGISTERED_SKINS is static, so registration happens once per hash across all
                // GuardRenderer instances rather than once per guard.
                if (!REGISTERED_SKINS.contains(urlHash)) {
                    // The cache directory sits under Minecraft.m_91087_().f_91069_ and is created
                    // on first use; the file handed to HttpTexture is named after the hash plus
                    // ".png".
                    File skinCacheDir = new File(Minecraft.m_91087_().f_91069_, "hearthandhoard_skins");
                    if (!skinCacheDir.exists()) skinCacheDir.mkdirs();

                    File cacheFile = new File(skinCacheDir, urlHash + ".png");
                    ResourceLocation defaultSkin = new ResourceLocation("minecraft", "textures/entity/steve.png");
                    // HttpTexture gets the cache file, the URL and steve.png as its default. The
                    // hash is recorded only after m_118495_ returns, so if registration throws,
                    // the hash stays unrecorded and the next call tries again.
                    HttpTexture httpTexture = new HttpTexture(cacheFile, processedUrl, defaultSkin, false, null);
                    Minecraft.m_91087_().m_91097_().m_118495_(loc, httpTexture);
                    REGISTERED_SKINS.add(urlHash);
                }
                return loc;
            } catch (Exception e) {
                // Fall back to the model's default texture
            }
        }

        // Fixed textures per DATA_MODEL; the player model and unknown names take a
        // DefaultPlayerSkin chosen from the entity's m_20148_() value.
        String model = entity.m_20088_().m_135370_(CustomGuardEntity.DATA_MODEL);
        if (model == null) model = "player";

        return switch (model) {
            case "zombie" -> new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
            case "skeleton" -> new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");
            case "wither_skeleton" -> new ResourceLocation("minecraft", "textures/entity/skeleton/wither_skeleton.png");
            case "villager" -> new ResourceLocation("minecraft", "textures/entity/villager/villager.png");
            case "pillager" -> new ResourceLocation("minecraft", "textures/entity/illager/pillager.png");
            case "enderman" -> new ResourceLocation("minecraft", "textures/entity/enderman/enderman.png");
            case "goblin" -> new ResourceLocation("hearthandhoard", "textures/entity/goblin.png");
            case "wolf" -> new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
            case "allay" -> new ResourceLocation("minecraft", "textures/entity/allay/allay.png");
            case "iron_golem" -> new ResourceLocation("minecraft", "textures/entity/iron_golem/iron_golem.png");
            default -> DefaultPlayerSkin.m_118627_(entity.m_20148_());
        };
    }

    /**
     * Writes riding angles after the model's own posing: both legs get the same pitch with
     * mirrored Y and Z. The arm check reads f_102816_ and f_102815_, so callers must set those
     * first, as m_7392_ does before drawing.
     */
    public static void setupRidingPose(HumanoidModel<?> model, CustomGuardEntity entity) {
        // Riding pose for the legs
        model.f_102813_.f_104203_ = -1.4137167F;
        model.f_102813_.f_104204_ = 0.31415927F;
        model.f_102813_.f_104205_ = 0.07853982F;

        model.f_102814_.f_104203_ = -1.4137167F;
        model.f_102814_.f_104204_ = -0.31415927F;
        model.f_102814_.f_104205_ = -0.07853982F;

        // Arms rest low, and are raised further when holding an item
        boolean isRightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
        // Stacks are picked per arm, not per hand: a left-handed guard's right arm checks
        // m_21206_.
        ItemStack mainHand = isRightHanded ? entity.m_21205_() : entity.m_21206_();
        ItemStack offHand = isRightHanded ? entity.m_21206_() : entity.m_21205_();

        // Unless aiming a bow or crossbow, set the arm's pitch and reset its Y and Z rotations,
        // so the aiming poses keep their own rotations.
        if (model.f_102816_ != HumanoidModel.ArmPose.BOW_AND_ARROW
                && model.f_102816_ != HumanoidModel.ArmPose.CROSSBOW_HOLD
                && model.f_102816_ != HumanoidModel.ArmPose.CROSSBOW_CHARGE) {
            // For example, a right-handed guard with a sword and an empty off hand gets a pitch of
            // -0.5 on f_102811_ and -0.15 on f_102812_. Resetting Y and Z clears any rotation left
            // from an earlier aiming pose on the shared model.
            model.f_102811_.f_104203_ = !mainHand.m_41619_() ? -0.5F : -0.15F;
            model.f_102811_.f_104204_ = 0.0F;
            model.f_102811_.f_104205_ = 0.0F;
        }
        if (model.f_102815_ != HumanoidModel.ArmPose.BOW_AND_ARROW
                && model.f_102815_ != HumanoidModel.ArmPose.CROSSBOW_HOLD
                && model.f_102815_ != HumanoidModel.ArmPose.CROSSBOW_CHARGE) {
            model.f_102812_.f_104203_ = !offHand.m_41619_() ? -0.5F : -0.15F;
            model.f_102812_.f_104204_ = 0.0F;
            model.f_102812_.f_104205_ = 0.0F;
        }
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    // The outer layer follows the part it covers.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        follow(f_103374_, f_102812_);
        follow(f_103375_, f_102811_);
        follow(f_103376_, f_102814_);
        follow(f_103377_, f_102813_);
        follow(f_103378_, f_102810_);
    }

    /**
     * Unlike Minecraft's ModelPart.copyFrom, which also copies x, this leaves the outer part's x
     * at its baked pivot.
     */
    private static void follow(ModelPart outer, ModelPart inner) {
        outer.f_104201_ = inner.f_104201_; outer.f_104202_ = inner.f_104202_;
        outer.f_104203_ = inner.f_104203_; outer.f_104204_ = inner.f_104204_; outer.f_104205_ = inner.f_104205_;
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

// Simple arm poses: arms forward for crossbows, raised and swaying for zombie-style attackers.
public class AnimationUtils {
    private static final float HALF_PI = (float) Math.PI / 2;

    public static void m_102097_(ModelPart rightArm, ModelPart leftArm, ModelPart head, boolean rightHanded) {
        ModelPart main = rightHanded ? rightArm : leftArm, off = rightHanded ? leftArm : rightArm;
        main.f_104204_ = (rightHanded ? -0.3F : 0.3F) + head.f_104204_;
        off.f_104204_ = (rightHanded ? 0.6F : -0.6F) + head.f_104204_;
        main.f_104203_ = -HALF_PI + head.f_104203_ + 0.1F;
        off.f_104203_ = -1.5F + head.f_104203_;
    }

    public static <T extends LivingEntity> void m_102086_(ModelPart rightArm, ModelPart leftArm, T entity, boolean rightHanded) {
        ModelPart main = rightHanded ? rightArm : leftArm, off = rightHanded ? leftArm : rightArm;
        main.f_104204_ = rightHanded ? -0.8F : 0.8F;
        main.f_104203_ = -0.97079635F;
        off.f_104203_ = main.f_104203_;
        off.f_104204_ = rightHanded ? 0.4F : -0.4F;
    }

    public static void m_102102_(ModelPart leftArm, ModelPart rightArm, boolean aggressive, float attackTime, float ageInTicks) {
        float swing = (float) Math.sin(attackTime * Math.PI);
        float raise = -HALF_PI / (aggressive ? 1.5F : 3.0F);
        float sway = (float) Math.sin(ageInTicks * 0.067F) * 0.05F;
        rightArm.f_104203_ = raise + swing * 1.2F - sway;
        leftArm.f_104203_ = raise + swing * 1.2F + sway;
        rightArm.f_104204_ = -(0.1F - swing * 0.6F);
        leftArm.f_104204_ = 0.1F - swing * 0.6F;
        rightArm.f_104205_ = (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.f_104205_ = -rightArm.f_104205_;
    }
}

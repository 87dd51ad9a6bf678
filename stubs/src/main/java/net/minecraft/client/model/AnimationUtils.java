// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

// Plain arm poses: both arms held forward along the look for crossbows, raised for attackers (higher when aggressive).
public class AnimationUtils {
    private static final float HALF_PI = (float) Math.PI / 2;

    public static void m_102097_(ModelPart rightArm, ModelPart leftArm, ModelPart head, boolean rightHanded) {
        rightArm.f_104203_ = leftArm.f_104203_ = head.f_104203_ - HALF_PI;
        rightArm.f_104204_ = leftArm.f_104204_ = head.f_104204_;
    }

    public static <T extends LivingEntity> void m_102086_(ModelPart rightArm, ModelPart leftArm, T entity, boolean rightHanded) {
        rightArm.f_104203_ = leftArm.f_104203_ = -HALF_PI;
    }

    public static void m_102102_(ModelPart leftArm, ModelPart rightArm, boolean aggressive, float attackTime, float ageInTicks) {
        rightArm.f_104203_ = leftArm.f_104203_ = -HALF_PI / (aggressive ? 1 : 2) + (float) Math.sin(attackTime * Math.PI);
    }
}

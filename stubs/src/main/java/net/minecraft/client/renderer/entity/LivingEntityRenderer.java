// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    protected final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M m_7200_() { return f_115290_; }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) { return RenderType.m_110458_(m_5478_(entity)); }

    // Scales (m_7546_), poses the model and runs its layers; the vertices go nowhere.
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        m_7546_(entity, pose, partialTick);
        boolean alive = entity.m_6084_();
        float speed = alive ? entity.f_267362_.m_267711_(partialTick) : 0.0F;
        float position = alive ? entity.f_267362_.m_267590_(partialTick) : 0.0F;
        // Unlike Minecraft, head yaw and pitch are not interpolated by partialTick, and no body
        // rotation or flip is applied.
        float age = entity.f_19797_ + partialTick, headYaw = entity.f_20885_ - entity.f_20883_, pitch = entity.m_146909_();
        f_115290_.m_6973_(entity, position, Math.min(speed, 1.0F), age, headYaw, pitch);
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) f_115290_.m_7695_(pose, buffers.m_6299_(type), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        // Layers get the unclamped speed here, while Minecraft passes them the value clamped to 1.
        for (RenderLayer<T, M> layer : layers) layer.m_6494_(pose, buffers, light, entity, position, speed, partialTick, age, headYaw, pitch);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}

// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

// A baked part: pivot, rotation, visibility and named children. Rendering draws nothing.
public class ModelPart {
    /**
     * In Minecraft x is a public field that can be posed like y and z; here it stays at the baked
     * pivot.
     */
    private final float x;
    public float f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children, PartPose pose) {
        this.children = Map.copyOf(children);
        this.x = pose.x; this.f_104201_ = pose.y; this.f_104202_ = pose.z;
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public boolean m_233562_(String name) { return children.containsKey(name); }

    public void m_104299_(PoseStack pose) {
        pose.m_85837_(x / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}
}

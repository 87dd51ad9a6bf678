// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

// A real matrix stack; nothing is drawn with it.
public class PoseStack {
    /**
     * Keeps no normal matrix, unlike the real PoseStack.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>(java.util.List.of(new Matrix4f()));

    public void m_85836_() { stack.push(new Matrix4f(stack.peek())); }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    public void m_85837_(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }

    public void m_252781_(Quaternionf q) { stack.peek().rotate(q); }
}

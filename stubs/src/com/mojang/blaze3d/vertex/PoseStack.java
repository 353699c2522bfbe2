// Stands in for the game's pose stack: a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static class Pose {
        private final Matrix4f matrix;

        Pose(Matrix4f matrix) {
            this.matrix = matrix;
        }

        public Matrix4f m_252922_() { return matrix; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void m_85836_() { stack.push(new Pose(new Matrix4f(m_85850_().matrix))); }
    public void m_85849_() { stack.pop(); }
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { m_85850_().matrix.translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { m_85850_().matrix.scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { m_85850_().matrix.rotate(rotation); }
    public Pose m_85850_() { return stack.peek(); }
}

// Stands in for the game's level renderer: records a line box, both corners through the pose, into a vertex consumer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class LevelRenderer {
    /**
     * One corner-to-corner line, where the game draws twelve edges.
     */
    public static void m_109608_(PoseStack pose, VertexConsumer consumer, double x1, double y1, double z1,
                                 double x2, double y2, double z2, float r, float g, float b, float a) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        int color = Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
        consumer.add(new BufferSource.Shape(null, color,
                matrix.transformPosition(new Vector3f((float) x1, (float) y1, (float) z1)),
                matrix.transformPosition(new Vector3f((float) x2, (float) y2, (float) z2))));
    }
}

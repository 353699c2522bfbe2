// Stands in for the game's buffer source: records the lines and labels drawn into the world, in batches of one type, a frame at a time.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class BufferSource {
    /** A line from one point to another (text null), or a label at one point, in its ARGB colour. */
    public record Shape(String text, int color, Vector3f from, Vector3f to) {}

    private final List<Shape> recorded = new ArrayList<>();
    private List<Shape> drawn = List.of();

    private RenderType batchType;
    private VertexConsumer batch;

    /** The consumer of a type's batch; asking for another type ends the batch, whose consumer then refuses shapes. */
    public VertexConsumer m_6299_(RenderType type) {
        if (type != batchType) {
            batchType = type;
            batch = new VertexConsumer() {
                @Override
                public void add(Shape shape) {
                    if (batch != this) throw new IllegalStateException("Not building: the batch has ended");
                    recorded.add(shape);
                }
            };
        }
        return batch;
    }

    /** Ends the frame: what was recorded since the last end becomes what was drawn. */
    public void m_109911_() {
        batchType = null;
        batch = null;
        drawn = List.copyOf(recorded);
        recorded.clear();
    }

    /** What the last ended frame drew. */
    public List<Shape> drawn() { return drawn; }
}

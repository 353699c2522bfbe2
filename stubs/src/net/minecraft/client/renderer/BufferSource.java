// Stands in for the game's buffer source: records the lines and labels drawn into the world, a frame at a time.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class BufferSource implements VertexConsumer {
    /** A line from one point to another (text null), or a label at one point, in its ARGB colour. */
    public record Shape(String text, int color, Vector3f from, Vector3f to) {}

    private final List<Shape> recorded = new ArrayList<>();
    private List<Shape> drawn = List.of();

    public VertexConsumer m_6299_(RenderType type) { return this; }

    @Override
    public void add(Shape shape) { recorded.add(shape); }

    /** Ends the frame: what was recorded since the last end becomes what was drawn. */
    public void m_109911_() {
        drawn = List.copyOf(recorded);
        recorded.clear();
    }

    /** What the last ended frame drew. */
    public List<Shape> drawn() { return drawn; }
}

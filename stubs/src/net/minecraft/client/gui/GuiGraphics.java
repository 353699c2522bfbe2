// Stands in for the game's GUI drawing: fills and text into an ARGB image through the current pose, keeping the strings drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<String> strings = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() { return image; }
    /** The strings drawn so far, in order. */
    public List<String> strings() { return strings; }
    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = graphics(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    public void m_280488_(Font font, String text, int x, int y, int color) {
        strings.add(text);
        Graphics2D g = graphics((color & 0xFF000000) == 0 ? color | 0xFF000000 : color);
        g.setFont(Font.FACE);
        g.drawString(text, x, y + 8);
        g.dispose();
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    private Graphics2D graphics(int color) {
        Graphics2D g = image.createGraphics();
        Matrix4f m = pose.m_85850_().m_252922_();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setColor(new Color(color, true));
        return g;
    }
}

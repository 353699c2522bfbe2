// Stands in for the game's font: 6 px a character and 9 px a line; text drawn into the world goes to the buffer source.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public enum DisplayMode { NORMAL }

    /** The face that GuiGraphics draws text with: about 6 px a character. */
    static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    public int m_92895_(String text) { return 6 * text.length(); }
    public int m_92852_(Component text) { return m_92895_(text.text()); }

    public void m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                          BufferSource buffers, DisplayMode mode, int background, int light) {
        Vector3f point = matrix.transformPosition(new Vector3f(x, y, 0));
        buffers.m_6299_(RenderType.text()).add(new BufferSource.Shape(text.text(), color, point, point));
    }
}

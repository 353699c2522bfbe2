// Stands in for the game's render types: m_110504_() is the lines type, text() the one the font draws in.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();
    private static final RenderType TEXT = new RenderType();

    public static RenderType m_110504_() { return LINES; }
    public static RenderType text() { return TEXT; }
}

// Stands in for the game's render types: m_110504_() is the lines type.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType m_110504_() { return LINES; }
}

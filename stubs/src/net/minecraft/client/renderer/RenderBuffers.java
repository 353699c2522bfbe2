// Stands in for the game's render buffers: they hold the buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final BufferSource bufferSource = new BufferSource();

    public BufferSource m_110104_() { return bufferSource; }
}

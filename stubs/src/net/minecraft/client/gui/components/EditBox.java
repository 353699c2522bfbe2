// Stands in for the game's text field: typed characters are appended while it has focus, Backspace removes the last.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private final StringBuilder text = new StringBuilder();

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return text.toString(); }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFFA0A0A0);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        guiGraphics.m_280488_(font, m_94155_(), x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }

    @Override
    public void keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_BACKSPACE && text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
        }
    }

    @Override
    public void charTyped(char character) { text.append(character); }
}

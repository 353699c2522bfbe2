// Stands in for the game's widget: a box on a screen with a label, drawn, and given clicks, keys and characters.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93666_(Component message) { this.message = message; }

    public abstract void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks);

    /** Whether the widget takes a click there; the screen then focuses it. */
    public boolean clicked(double mouseX, double mouseY, int button) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void keyPressed(int key) {}
    public void charTyped(char character) {}
}

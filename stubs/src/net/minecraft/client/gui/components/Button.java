// Stands in for the game's button: a box with its label centred; a left click inside presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }

    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF808080);
        guiGraphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        guiGraphics.m_280137_(Minecraft.m_91087_().f_91062_, message.text(), x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    @Override
    public boolean clicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !super.clicked(mouseX, mouseY, button)) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }
}

// Stands in for the game's screen: a titled GUI page with widgets, given clicks, keys and typed characters.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    public final Component title;
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Shown by the client: takes the GUI's size, drops its widgets and builds them anew. */
    public void open(Minecraft minecraft) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = minecraft.m_91268_().m_85445_();
        f_96544_ = minecraft.m_91268_().m_85446_();
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return m_7787_(widget);
    }

    protected <T extends AbstractWidget> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        for (AbstractWidget widget : renderables) {
            widget.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }

    public void m_280273_(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = null;
        for (AbstractWidget widget : children) {
            if (widget.clicked(mouseX, mouseY, button)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public void keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
        } else if (focused != null) {
            focused.keyPressed(key);
        }
    }

    public void charTyped(char character) {
        if (focused != null) {
            focused.charTyped(character);
        }
    }

    public void m_7379_() { f_96541_.m_91152_(null); }
    public boolean m_7043_() { return true; }
}

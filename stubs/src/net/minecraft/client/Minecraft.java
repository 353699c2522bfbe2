// Stands in for the game's client: the one current instance, with its player, level, open screen, font and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final Window window;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    /** Makes a client with a GUI of that size, and makes it the current one. */
    public Minecraft(int guiWidth, int guiHeight) {
        this.window = new Window(guiWidth, guiHeight);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }
    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.open(this);
        }
    }

    /** One frame: the world's stage after translucent blocks, the HUD, then the open screen. */
    public void renderFrame(GuiGraphics graphics, int mouseX, int mouseY) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack()));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        }
    }

    /** A key press, given a GLFW key code: the open screen takes it first, then it is posted. */
    public void keyPress(int key) {
        if (f_91080_ != null) {
            f_91080_.keyPressed(key);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, GLFW.GLFW_PRESS));
    }
}

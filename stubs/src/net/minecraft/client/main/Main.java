// The start: a Swing window that plays the game's part for the mod named in its argument, over a small made-up world.
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 300;

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        ClientLevel level = new ClientLevel(-128, -128, 256);
        for (int x = -128; x < 128; x++) {
            for (int z = -128; z < 128; z++) {
                int height = (int) (140 + 45 * Math.sin(x / 23.0) * Math.cos(z / 19.0) + 12 * Math.sin((x + 2 * z) / 11.0));
                level.setColumn(x, z, height, height < 110 ? Blocks.WATER : height < 118 ? Blocks.SAND
                        : height > 175 ? Blocks.STONE : Blocks.GRASS_BLOCK);
            }
        }
        minecraft.f_91074_ = new LocalPlayer(0.5, 150, 0.5);
        minecraft.f_91073_ = level;
        level.entities.add(minecraft.f_91074_);
        level.entities.add(new Animal(9, 150, 6));
        level.entities.add(new Animal(-12, 150, 14));
        level.entities.add(new Monster(16, 150, -10));
        level.entities.add(new Villager(-7, 150, -18));
        level.entities.add(new Entity(4, 150, 20));
        ModLoader.load(Class.forName(args[0]));

        SwingUtilities.invokeLater(() -> show(minecraft));
    }

    private static void show(Minecraft minecraft) {
        BufferedImage[] frame = {new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB)};
        int[] mouse = {0, 0};
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(frame[0], 0, 0, 2 * GUI_WIDTH, 2 * GUI_HEIGHT, null);
            }
        };
        panel.setPreferredSize(new Dimension(2 * GUI_WIDTH, 2 * GUI_HEIGHT));
        panel.setFocusable(true);
        MouseAdapter mouseInput = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mouse[0] = e.getX() / 2;
                mouse[1] = e.getY() / 2;
            }

            @Override
            public void mousePressed(MouseEvent e) {
                Screen screen = minecraft.f_91080_;
                if (screen != null) screen.m_6375_(e.getX() / 2.0, e.getY() / 2.0, button(e));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                Screen screen = minecraft.f_91080_;
                if (screen != null) screen.m_6348_(e.getX() / 2.0, e.getY() / 2.0, button(e));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Screen screen = minecraft.f_91080_;
                if (screen != null) {
                    screen.m_7979_(e.getX() / 2.0, e.getY() / 2.0, button(e), e.getX() / 2.0 - mouse[0], e.getY() / 2.0 - mouse[1]);
                }
                mouseMoved(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                Screen screen = minecraft.f_91080_;
                if (screen != null) screen.m_6050_(e.getX() / 2.0, e.getY() / 2.0, -e.getPreciseWheelRotation());
            }
        };
        panel.addMouseListener(mouseInput);
        panel.addMouseMotionListener(mouseInput);
        panel.addMouseWheelListener(mouseInput);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                minecraft.keyPress(code == KeyEvent.VK_ESCAPE ? GLFW.GLFW_KEY_ESCAPE
                        : code == KeyEvent.VK_BACK_SPACE ? GLFW.GLFW_KEY_BACKSPACE : code);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                if (minecraft.f_91080_ != null && !Character.isISOControl(e.getKeyChar())) {
                    minecraft.f_91080_.charTyped(e.getKeyChar());
                }
            }
        });

        JFrame window = new JFrame("promap on the stand-in game");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.add(panel);
        window.pack();
        window.setVisible(true);
        panel.requestFocusInWindow();
        new Timer(50, e -> {
            BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
            minecraft.renderFrame(new GuiGraphics(image), mouse[0], mouse[1]);
            frame[0] = image;
            panel.repaint();
        }).start();
    }

    private static int button(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e) ? 1 : SwingUtilities.isLeftMouseButton(e) ? 0 : 2;
    }
}

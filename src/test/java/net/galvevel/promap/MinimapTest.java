package net.galvevel.promap;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import com.mojang.blaze3d.vertex.PoseStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The mod as the loader joins it, on the stand-in game: a GUI of 480×300, so the corner map is at
 * x 390..470, y 10..90, and the full map at x 140..340, y 50..250.
 */
class MinimapTest {
    private static final int GRASS = 0xFF3F591C; // grass at height 160 of 320: half as bright
    private static final int RED = 0xFFFF0000;
    private static final int GREY = 0xFF808080;
    private static final Minimap.WaypointManager WAYPOINTS = Minimap.WaypointManager.getInstance();
    private Minecraft minecraft;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.load(Minimap.class);
    }

    @BeforeEach
    void world() {
        world(0.5, 0.5);
    }

    /** A new client whose level is grass at height 160 over x and z in [-64, 64), the player on it. */
    private void world(double x, double z) {
        minecraft = new Minecraft(480, 300);
        minecraft.f_91073_ = new ClientLevel(-64, -64, 128);
        for (int i = -64; i < 64; i++) {
            for (int j = -64; j < 64; j++) {
                minecraft.f_91073_.setColumn(i, j, 160, Blocks.GRASS_BLOCK);
            }
        }
        minecraft.f_91074_ = new LocalPlayer(x, 161, z);
        minecraft.f_91073_.entities.add(minecraft.f_91074_);
    }

    @AfterEach
    void cleanUp() {
        while (minecraft.f_91080_ != null) {
            minecraft.keyPress(GLFW.GLFW_KEY_ESCAPE);
        }
        WAYPOINTS.getWaypoints().forEach(WAYPOINTS::removeWaypoint);
    }

    private GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(480, 300, BufferedImage.TYPE_INT_ARGB));
        minecraft.renderFrame(graphics, 0, 0);
        return graphics;
    }

    private static int pixel(GuiGraphics graphics, int x, int y) {
        return graphics.image().getRGB(x, y);
    }

    /** Whether the HUD alone, with no screen over it, has the corner map's border. */
    private boolean cornerMapShown() {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(480, 300, BufferedImage.TYPE_INT_ARGB));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return pixel(graphics, 389, 9) == 0xFFFFFFFF;
    }

    private void click(double x, double y, int button) {
        minecraft.f_91080_.m_6375_(x, y, button);
    }

    private void type(String text) {
        text.chars().forEach(c -> minecraft.f_91080_.charTyped((char) c));
    }

    private String screenTitle() {
        return minecraft.f_91080_ == null ? null : minecraft.f_91080_.title.text();
    }

    @Test
    void loadedModDrawsCornerMapAndOpensMapOnM() {
        GuiGraphics graphics = frame();
        assertEquals(0xFFFFFFFF, pixel(graphics, 389, 9));
        assertEquals(GRASS, pixel(graphics, 395, 15));

        minecraft.keyPress(GLFW.GLFW_KEY_M);
        assertEquals("Minimap", screenTitle());
    }

    @Test
    void cornerMapShadesByHeightLeavesNoChunkBlackAndMarksEntitiesByKind() {
        world(50.5, 0.5);
        for (int x = -64; x < 64; x++) {
            for (int z = 20; z < 64; z++) {
                minecraft.f_91073_.setColumn(x, z, 20, Blocks.GRASS_BLOCK);
            }
        }
        List<Entity> entities = minecraft.f_91073_.entities;
        entities.add(new Monster(58, 161, 0));
        entities.add(new Animal(50, 161, 8));
        entities.add(new Villager(50, 161, -8));
        entities.add(new Entity(42, 161, 0));
        GuiGraphics graphics = frame();

        assertEquals(GRASS, pixel(graphics, 400, 50));
        assertEquals(0xFF263510, pixel(graphics, 400, 80)); // height 20: kept at 0.3
        assertEquals(0xFF000000, pixel(graphics, 465, 50)); // x = 78, outside the level
        assertEquals(RED, pixel(graphics, 440, 50));
        assertEquals(GREY, pixel(graphics, 430, 60));
        assertEquals(GREY, pixel(graphics, 430, 40));
        assertEquals(GRASS, pixel(graphics, 420, 50));

        assertEquals(RED, pixel(graphics, 430, 53)); // yaw 0: the arrow points south, down the map
        assertNotEquals(RED, pixel(graphics, 430, 46));
        minecraft.f_91074_.yaw = 180;
        graphics = frame();
        assertEquals(RED, pixel(graphics, 430, 46));
        assertNotEquals(RED, pixel(graphics, 430, 53));
    }

    @Test
    void fullMapShowsTerrainCompassCoordinatesEntitiesAndControls() {
        minecraft.f_91073_.entities.add(new Monster(8, 161, 0));
        minecraft.f_91073_.entities.add(new Animal(0, 161, -8));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            minecraft.keyPress(GLFW.GLFW_KEY_M);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("M key pressed, toggling minimap"));

        assertFalse(cornerMapShown());
        GuiGraphics graphics = frame();
        assertEquals(0xFFFFFFFF, pixel(graphics, 139, 49));
        assertEquals(0xFFFFFFFF, pixel(graphics, 340, 250));
        assertEquals(GRASS, pixel(graphics, 150, 60));
        assertEquals(RED, pixel(graphics, 252, 150));
        assertEquals(GREY, pixel(graphics, 240, 137));
        assertTrue(graphics.strings().containsAll(List.of("N", "E", "S", "W", "X: 0  Z: 0", "+", "-", "1.0x", "Waypoints")));
    }

    /** How many pixels of that colour the frame has in that rectangle. */
    private static long count(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        return Arrays.stream(graphics.image().getRGB(x, y, width, height, null, 0, width)).filter(c -> c == color).count();
    }

    private void assertZoom(String zoom) {
        assertTrue(frame().strings().contains(zoom), zoom);
    }

    @Test
    void zoomButtonsAndWheelScaleTheTerrainWithinLimits() {
        int sand = 0xFF7B7451; // sand at height 160
        minecraft.f_91073_.setColumn(5, -5, 160, Blocks.SAND);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        assertTrue(count(frame(), 0, 0, 480, 300, sand) <= 4); // a 2 px tile at 1.56 px a block
        click(360, 60, 0);
        assertZoom("1.5x");
        for (int i = 0; i < 4; i++) {
            click(360, 60, 0);
        }
        assertZoom("4.0x");
        assertEquals(25, count(frame(), 0, 0, 480, 300, sand)); // 6.25 px a block, less the shaded top and left edge
        click(360, 85, 0);
        assertZoom("2.7x");
        for (int i = 0; i < 4; i++) {
            click(360, 85, 0);
        }
        assertZoom("1.0x");

        minecraft.f_91080_.m_6050_(10, 10, 1);
        assertZoom("1.0x");
        minecraft.f_91080_.m_6050_(240, 150, 1);
        assertZoom("1.1x");
        minecraft.f_91080_.m_6050_(240, 150, -1);
        minecraft.f_91080_.m_6050_(240, 150, -1);
        assertZoom("1.0x");
    }

    /** Right-clicks the open map there, names the waypoint and creates it; returns its block. */
    private BlockPos waypointFromMap(double x, double y) {
        click(x, y, 1);
        assertEquals("Create Waypoint", screenTitle());
        click(150, 175, 0);
        type("Here");
        click(150, 205, 0);
        assertEquals("Minimap", screenTitle());
        return WAYPOINTS.getWaypoint("Here").getPosition();
    }

    @Test
    void rightClickOnMapMakesWaypointAtBlockUnderCursor() {
        minecraft.f_91073_.setColumn(32, 16, 200, Blocks.STONE);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        assertEquals(new BlockPos(32, 200, 16), waypointFromMap(290, 175)); // 50 and 25 px at 1.5625 px a block
    }

    @Test
    void rightClickTakesTheDrawnTileAtFractionalAndNegativePositions() {
        world(10.9, -3.5);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        for (int i = 0; i < 4; i++) {
            click(360, 60, 0);
        }
        // At zoom 4 the tiles are 6.25 px: 3 px right of the middle is tile 10, 3 px up is tile -4.
        assertEquals(new BlockPos(10, 160, -4), waypointFromMap(243, 147));
    }

    @Test
    void createWaypointTakesColourFromPickersAndNeedsAName() {
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        click(240, 150, 1);
        click(250, 110, 0); // hue 0.5
        assertEquals(0xFF00FFFF, pixel(frame(), 280, 65));
        minecraft.f_91080_.m_6348_(250, 110, 0);
        click(200, 60, 0);
        minecraft.f_91080_.m_7979_(180, 110, 0, -20, 50); // saturation and value 0.5
        minecraft.f_91080_.m_6348_(180, 110, 0);
        minecraft.f_91080_.m_7979_(200, 60, 0, 20, -50);
        assertEquals(0xFF3F7F7F, pixel(frame(), 280, 65));

        type("x"); // the name field has no focus yet
        click(150, 205, 0);
        assertEquals("Create Waypoint", screenTitle());
        click(150, 175, 0);
        type("Homes");
        minecraft.keyPress(GLFW.GLFW_KEY_BACKSPACE);
        assertTrue(frame().strings().contains("Home"));
        click(150, 205, 0);
        assertEquals("Minimap", screenTitle());
        Minimap.Waypoint home = WAYPOINTS.getWaypoint("Home");
        assertEquals(new BlockPos(0, 160, 0), home.getPosition());
        assertEquals(0xFF3F7F7F, home.getColor());

        click(240, 150, 1);
        click(150, 175, 0);
        type("Other");
        click(150, 230, 0);
        assertEquals("Minimap", screenTitle());
        assertEquals(1, WAYPOINTS.getWaypoints().size());
    }

    @Test
    void waypointListTogglesDeletesAddsAndGoesBack() {
        WAYPOINTS.addWaypoint("A", new BlockPos(1, 2, 3), 0xFF00FF00);
        WAYPOINTS.addWaypoint("B", new BlockPos(4, 5, 6), 0xFF0000FF);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        click(360, 140, 0);
        assertEquals("Waypoints", screenTitle());
        GuiGraphics graphics = frame();
        assertTrue(graphics.strings().containsAll(List.of("A", "(1, 2, 3)", "B", "(4, 5, 6)", "\u2714", "\u00D7")));
        assertTrue(count(graphics, 165, 76, 6, 10, 0xFF00FF00) > 0);
        assertTrue(count(graphics, 165, 102, 6, 10, 0xFF0000FF) > 0);

        click(150, 80, 0);
        assertFalse(WAYPOINTS.getWaypoint("A").isEnabled());
        assertTrue(frame().strings().contains("\u2718"));
        click(150, 80, 0);
        assertTrue(WAYPOINTS.getWaypoint("A").isEnabled());

        click(330, 80, 0);
        assertNull(WAYPOINTS.getWaypoint("A"));
        assertFalse(frame().strings().contains("A"));
        assertTrue(count(frame(), 165, 76, 6, 10, 0xFF0000FF) > 0);

        click(240, 50, 0);
        assertEquals("Create Waypoint", screenTitle());
        click(150, 175, 0);
        type("C");
        click(150, 205, 0);
        assertEquals("Waypoints", screenTitle());
        assertEquals(new BlockPos(0, 161, 0), WAYPOINTS.getWaypoint("C").getPosition());

        click(240, 270, 0);
        assertEquals("Minimap", screenTitle());
    }

    private List<BufferSource.Shape> renderLevel(RenderLevelStageEvent.Stage stage) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
        return minecraft.m_91269_().m_110104_().drawn();
    }

    @Test
    void beamsAndLabelsForEnabledWaypointsOnlyAtTheirStage() {
        WAYPOINTS.addWaypoint("A", new BlockPos(5, 64, -3), 0xFF3366CC);
        WAYPOINTS.addWaypoint("B", new BlockPos(9, 64, 9), 0xFFFFFFFF);
        WAYPOINTS.getWaypoint("B").setEnabled(false);
        assertEquals(List.of(), renderLevel(RenderLevelStageEvent.Stage.AFTER_SKY));

        List<BufferSource.Shape> drawn = renderLevel(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS);
        assertEquals(2, drawn.size());
        BufferSource.Shape beam = drawn.get(0);
        BufferSource.Shape label = drawn.get(1);
        // Relative to the camera at the player's eyes, (0.5, 162.62, 0.5).
        assertNull(beam.text());
        assertEquals(0xFF3366CC, beam.color());
        assertEquals(5, beam.from().x, 1e-4);
        assertEquals(-162.62, beam.from().y, 1e-4);
        assertEquals(-3, beam.from().z, 1e-4);
        assertEquals(157.38, beam.to().y, 1e-4);
        assertEquals(5, beam.to().x, 1e-4);
        assertEquals("A", label.text());
        assertEquals(0xFF3366CC, label.color());
        assertEquals(0.38, label.from().y, 1e-4);

        // A second beam after the first label, which drew in another batch.
        WAYPOINTS.addWaypoint("C", new BlockPos(-2, 64, 7), 0xFF00FF00);
        drawn = renderLevel(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS);
        assertEquals(4, drawn.size());
        assertEquals(-2, drawn.get(2).from().x, 1e-4);
        assertEquals("C", drawn.get(3).text());
    }

    @Test
    void escapeClosesMapAndCornerMapReturns() {
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        assertFalse(cornerMapShown());
        minecraft.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(minecraft.f_91080_);
        assertTrue(cornerMapShown());
    }

    @Test
    void waypointManagerFindsCopiesAndRemovesByInstance() {
        WAYPOINTS.addWaypoint("X", new BlockPos(3, 4, 0), 1);
        WAYPOINTS.addWaypoint("X", new BlockPos(7, 7, 7), 2);
        Minimap.Waypoint first = WAYPOINTS.getWaypoint("X");
        assertEquals(1, first.getColor());
        assertNull(WAYPOINTS.getWaypoint("Y"));
        assertEquals(5, first.getDistanceTo(new Vec3(0, 0, 0)), 1e-9);

        WAYPOINTS.getWaypoints().clear();
        assertEquals(2, WAYPOINTS.getWaypoints().size());
        WAYPOINTS.removeWaypoint(new Minimap.Waypoint("X", new BlockPos(3, 4, 0), 1));
        assertEquals(2, WAYPOINTS.getWaypoints().size());
        WAYPOINTS.removeWaypoint(first);
        assertEquals(2, WAYPOINTS.getWaypoint("X").getColor());
    }

    @Test
    void mClosesTheMapButLeavesOtherScreens() {
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        assertNull(minecraft.f_91080_);
        assertTrue(cornerMapShown());

        minecraft.keyPress(GLFW.GLFW_KEY_M);
        click(240, 150, 1);
        click(150, 175, 0);
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        type("m");
        assertEquals("Create Waypoint", screenTitle());
        assertTrue(frame().strings().contains("m"));
    }

    @Test
    void escapeFromListOrCreateWaypointBringsCornerMapBack() {
        minecraft.keyPress(GLFW.GLFW_KEY_M);
        click(360, 140, 0);
        minecraft.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(minecraft.f_91080_);
        assertTrue(cornerMapShown());

        minecraft.keyPress(GLFW.GLFW_KEY_M);
        click(240, 150, 1);
        minecraft.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(minecraft.f_91080_);
        assertTrue(cornerMapShown());
    }
}

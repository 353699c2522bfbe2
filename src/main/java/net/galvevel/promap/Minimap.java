/*
 * Client-side map mod: a small map sits in the top-right corner of the HUD after each GUI render,
 * pressing M opens a zoomable full-screen map, and waypoints can be created, listed, toggled and
 * deleted, then drawn in the world as vertical lines with name labels. Both maps colour each
 * column from the first block found by scanning down from the level's m_151558_ value, shade it by
 * that Y, and mark nearby monsters, animals and villagers. The static minimapOpen flag is shared
 * state: the key handler sets it, the corner renderer skips drawing while it is true, and each
 * screen's m_7379_ clears it. Waypoints live in one WaypointManager list; the creation screen adds
 * to it, while the list screen and the world renderer read copies of it.
 */
package net.galvevel.promap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import org.lwjgl.glfw.GLFW;

@Mod("promap")
public class Minimap {
    /**
     * Shared by the key handler, the corner renderer and the three screens: true while the full
     * map is meant to be up, and the corner map draws only while it is false.
     */
    private static boolean minimapOpen = false;
    private static final ResourceLocation MINIMAP_BACKGROUND = new ResourceLocation("promap", "textures/minimap_background.png");
    /**
     * Side of the corner map in pixels; renderCornerMinimap spreads 64 blocks over it, so each
     * block steps 1.25 pixels.
     */
    private static final int CORNER_MAP_SIZE = 80;
    private static final int WAYPOINT_BEAM_HEIGHT = 256;

    /**
     * Holds one waypoint; only the enabled flag can change after construction, and it starts true
     * so a new waypoint is drawn in the world straight away.
     */
    public static class Waypoint {
        private String name;
        private BlockPos position;
        private int color;
        private boolean enabled;

        public Waypoint(String name, BlockPos position, int color) {
            this.name = name;
            this.position = position;
            this.color = color;
            this.enabled = true;
        }

        public String getName() { return name; }
        public BlockPos getPosition() { return position; }
        public int getColor() { return color; }
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        
        /**
         * Euclidean distance between the position's three integer components and the vector's
         * three fields, paired in the order written, with no 0.5 centring; components (0, 64, 0)
         * against (3, 68, 0) give sqrt(9 + 16) = 5.
         */
        public double getDistanceTo(Vec3 playerPos) {
            return Math.sqrt(Math.pow(position.m_123341_() - playerPos.f_82479_, 2) + 
                           Math.pow(position.m_123342_() - playerPos.f_82480_, 2) + 
                           Math.pow(position.m_123343_() - playerPos.f_82481_, 2));
        }
    }

    /**
     * Single shared store of waypoints reached through getInstance; the private constructor keeps
     * INSTANCE the only one.
     */
    public static class WaypointManager {
        private static final WaypointManager INSTANCE = new WaypointManager();
        /**
         * Keeps insertion order and accepts duplicate names, since addWaypoint does no checks.
         */
        private final List<Waypoint> waypoints = new ArrayList<>();

        private WaypointManager() {}

        public static WaypointManager getInstance() {
            return INSTANCE;
        }

        public void addWaypoint(String name, BlockPos pos, int color) {
            waypoints.add(new Waypoint(name, pos, color));
        }

        /**
         * Removes the first element equal to the argument; Waypoint does not override equals, so
         * only that same object matches, and an absent waypoint leaves the list unchanged.
         */
        public void removeWaypoint(Waypoint waypoint) {
            waypoints.remove(waypoint);
        }

        /**
         * Returns a new list on each call, so a caller can loop over it while the delete button
         * removes from the store; the Waypoint objects are shared, so setEnabled on them does
         * reach the store.
         */
        public List<Waypoint> getWaypoints() {
            return new ArrayList<>(waypoints);
        }

        /**
         * Linear scan returning the first waypoint whose name equals the argument, or null when
         * none does; with duplicate names only the earliest added is found.
         */
        public Waypoint getWaypoint(String name) {
            return waypoints.stream()
                    .filter(w -> w.getName().equals(name))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Registers this instance, which carries onRenderLevel, together with a new key handler and a
     * new corner renderer on the Forge event bus.
     */
    public Minimap() {
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new MinimapKeyHandler());
        MinecraftForge.EVENT_BUS.register(new CornerMinimapRenderer());
    }

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event) {
        new Minimap();
    }

    @Mod.EventBusSubscriber
    private static class MinimapForgeBusEvents {
        @SubscribeEvent
        public static void serverLoad(ServerStartingEvent event) {
        }

        @OnlyIn(Dist.CLIENT)
        @SubscribeEvent
        public static void clientLoad(FMLClientSetupEvent event) {
            MinecraftForge.EVENT_BUS.register(new MinimapKeyHandler());
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static class MinimapKeyHandler {
        @SubscribeEvent
        public void onKeyInput(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // The key is handled while no screen or the map is open, so M on the map closes it.
            if (minecraft.f_91074_ != null && minecraft.f_91073_ != null
                    && (minecraft.f_91080_ == null || minecraft.f_91080_ instanceof MinimapScreen)) {
                if (event.getKey() == GLFW.GLFW_KEY_M && event.getAction() == GLFW.GLFW_PRESS) {
                    System.out.println("M key pressed, toggling minimap");
                    // Which way to toggle is decided by the current screen, not by minimapOpen;
                    // passing null to m_91152_ leaves no screen, and the flag is cleared so the
                    // corner map returns.
                    if (minecraft.f_91080_ instanceof MinimapScreen) {
                        minecraft.m_91152_(null);
                        minimapOpen = false;
                    } else {
                        // The flag is set before the screen is built so the corner renderer stops
                        // as soon as the full map is shown.
                        minimapOpen = true;
                        minecraft.m_91152_(new MinimapScreen());
                    }
                }
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static class MinimapScreen extends Screen {
        /**
         * Side of the full map in pixels; the layout offsets below, such as the map centre at +100
         * and the buttons at +10 past the right edge, derive from it.
         */
        private int mapSize = 200;
        /**
         * Kept between MIN_ZOOM and MAX_ZOOM by every change in the click and scroll handlers; it
         * divides BASE_BLOCKS_TO_SHOW, so higher values show fewer, larger blocks.
         */
        private float zoom = 1.0F;
        private static final int MIN_ZOOM = 1;
        private static final int MAX_ZOOM = 4;
        private static final int BASE_BLOCKS_TO_SHOW = 128;
        private final int fixedMapX;
        private final int fixedMapY;
        /**
         * Pixels per block, written by each render and again by a right click so the click uses
         * the current zoom.
         */
        private float blockSize;

        public MinimapScreen() {
            super(Component.m_237113_("Minimap"));
            Minecraft minecraft = Minecraft.m_91087_();
            // Center the map in the screen
            this.fixedMapX = (minecraft.m_91268_().m_85445_() - mapSize) / 2;
            this.fixedMapY = (minecraft.m_91268_().m_85446_() - mapSize) / 2;
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            this.m_280273_(guiGraphics);

            // The cast truncates toward zero, so -3.7 becomes column -3; the right-click handler
            // uses the same cast so clicked columns line up with drawn ones.
            int playerX = (int) Minecraft.m_91087_().f_91074_.m_20185_();
            int playerZ = (int) Minecraft.m_91087_().f_91074_.m_20189_();

            // The map stays at a fixed screen position
            int mapX = fixedMapX;
            int mapY = this.fixedMapY;

            guiGraphics.m_280509_(mapX, mapY, mapX + mapSize, mapY + mapSize, 0xFF000000);

            // At zoom 1 this is 128 blocks, so blockSize is 200 / 128 = 1.5625 pixels; at the
            // maximum zoom of 4 it is 32 blocks of 6.25 pixels.
            int blocksToShow = (int)(BASE_BLOCKS_TO_SHOW / zoom);
            blockSize = (float)mapSize / blocksToShow;

            int halfBlocks = blocksToShow / 2;
            // The loop covers halfBlocks on both sides inclusive, one column more than
            // blocksToShow; at zoom 1 column 64 lands at mapX + 200 and is dropped by the bounds
            // check, while column -64 lands exactly on mapX.
            for (int x = -halfBlocks; x <= halfBlocks; x++) {
                for (int z = -halfBlocks; z <= halfBlocks; z++) {
                    int worldX = playerX + x;
                    int worldZ = playerZ + z;
                    // Every column is scanned from the top with getHighestYAt on every frame, and
                    // the tile shows the block where that scan stopped.
                    BlockPos pos = new BlockPos(worldX, getHighestYAt(worldX, worldZ), worldZ);
                    
                    // Columns failing the m_46749_ test are not drawn and keep the black of the
                    // background fill.
                    if (Minecraft.m_91087_().f_91073_.m_46749_(pos)) {
                        Block block = Minecraft.m_91087_().f_91073_.m_8055_(pos).m_60734_();
                        float scaledX = x * blockSize;
                        float scaledZ = z * blockSize;
                        
                        // Calculate minimap position relative to the fixed map position
                        int minimapX = mapX + (mapSize / 2) + (int)scaledX;
                        int minimapZ = mapY + (mapSize / 2) + (int)scaledZ;
                        
                        if (minimapX >= mapX && minimapX < mapX + mapSize && 
                            minimapZ >= mapY && minimapZ < mapY + mapSize) {
                            // Rounding up makes each tile at least as wide as the step between
                            // tiles, so truncated positions leave no gaps; 1.5625 becomes 2, so
                            // neighbours overlap by part of a pixel.
                            int actualBlockSize = Math.max(1, (int)Math.ceil(blockSize));
                            drawMapBlock(guiGraphics, minimapX, minimapZ, actualBlockSize, block, pos);
                        }
                    }
                }
            }

            // Draw map border
            guiGraphics.m_280509_(mapX - 1, mapY - 1, mapX + mapSize + 1, mapY, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX - 1, mapY + mapSize, mapX + mapSize + 1, mapY + mapSize + 1, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX - 1, mapY, mapX, mapY + mapSize, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX + mapSize, mapY, mapX + mapSize + 1, mapY + mapSize, 0xFFFFFFFF);

            // Draw compass
            drawCompassRose(guiGraphics, mapX + 30, mapY + 30, 20);

            // Draw player marker at center of map
            float playerRotation = (Minecraft.m_91087_().f_91074_.m_146908_() + 180.0F) % 360.0F;
            drawPlayerMarker(guiGraphics, mapX + (mapSize / 2), mapY + (mapSize / 2), playerRotation);

            // Draw controls and info
            drawZoomControls(guiGraphics, mouseX, mouseY);
            drawCoordinates(guiGraphics, mapX, mapY, playerX, playerZ);
            drawEntities(guiGraphics, mapX, mapY, playerX, playerZ, blockSize);

            int buttonWidth = 80;
            int buttonHeight = 20;
            // The same button bounds are repeated in m_6375_; both must change together or clicks
            // will miss the drawn Waypoints button.
            int buttonX = fixedMapX + mapSize + 10;
            int buttonY = fixedMapY + 80;

            boolean hoverWaypoints = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                                   mouseY >= buttonY && mouseY <= buttonY + buttonHeight;
            drawButton(guiGraphics, buttonX, buttonY, buttonWidth, buttonHeight, "Waypoints", hoverWaypoints);

            super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        /**
         * Fills one tile in the height-shaded colour of its block; edge strips are added only at
         * zoom 2 and above.
         */
        private void drawMapBlock(GuiGraphics guiGraphics, int x, int y, int size, Block block, BlockPos pos) {
            int baseColor = getShadedBlockColor(block, pos);
            guiGraphics.m_280509_(x, y, x + size, y + size, baseColor);

            // At zoom 2 blocksToShow is 64 and tiles are ceil(3.125) = 4 pixels, wide enough that
            // a one-pixel edge still leaves the base colour showing.
            if (zoom >= 2) {
                // Masking with 0xFEFEFE drops the original alpha and the lowest bit of each
                // channel, so the shift halves each channel, and OR-ing 0x22000000 gives a faint
                // translucent darker overlay along the tile's top and left edges.
                int shadingColor = ((baseColor & 0xFEFEFE) >> 1) | 0x22000000;
                guiGraphics.m_280509_(x, y, x + size, y + 1, shadingColor);
                guiGraphics.m_280509_(x, y, x + 1, y + size, shadingColor);
            }
        }

        /**
         * Scales each RGB channel of the block's map colour by the position's m_123342_ value over
         * the level's m_151558_ value, clamped to 0.3–1; half that height gives 0.5, so a red of
         * 200 becomes 100, while anything at or below 30%, negative values included, uses 0.3. The
         * source alpha is dropped and replaced by full opacity.
         */
        private int getShadedBlockColor(Block block, BlockPos pos) {
            int baseColor = block.m_284356_().f_283871_;
            int height = pos.m_123342_();
            float heightFactor = (float)height / Minecraft.m_91087_().f_91073_.m_151558_();
            heightFactor = Math.min(1.0f, Math.max(0.3f, heightFactor));
            
            int r = (baseColor >> 16) & 0xFF;
            int g = (baseColor >> 8) & 0xFF;
            int b = baseColor & 0xFF;
            
            r = (int)(r * heightFactor);
            g = (int)(g * heightFactor);
            b = (int)(b * heightFactor);
            
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        /**
         * Pushes the pose, moves to (x, y) and rotates by rotation degrees about Axis.f_252403_,
         * so the arrow points are given around the origin; the pop at the end keeps this transform
         * out of later drawing.
         */
        private void drawPlayerMarker(GuiGraphics guiGraphics, int x, int y, float rotation) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(x, y, 0);
            guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rotation));

            // Draw an arrow-like shape for the player marker
            int[] xPoints = {0, -5, -3, 3, 5};
            int[] yPoints = {-8, 4, 8, 8, 4};

            // Draw outline
            for (int i = 0; i < xPoints.length; i++) {
                int nextI = (i + 1) % xPoints.length;
                // Each consecutive pair of the five points, wrapping from the last back to the
                // first through the modulo, is used as opposite corners of a fill grown one pixel
                // each way, giving a black border around the red pass that follows.
                guiGraphics.m_280509_(xPoints[i] - 1, yPoints[i] - 1, xPoints[nextI] + 1, yPoints[nextI] + 1, 0xFF000000);
            }

            // Draw main shape
            for (int i = 0; i < xPoints.length; i++) {
                int nextI = (i + 1) % xPoints.length;
                // Same corner pairs without the growth, drawn after the black pass so red covers
                // its centre.
                guiGraphics.m_280509_(xPoints[i], yPoints[i], xPoints[nextI], yPoints[nextI], 0xFFFF0000);
            }

            guiGraphics.m_280168_().m_85849_();
        }

        /**
         * Places N, E, S and W size pixels above, right, below and left of (x, y), each centred on
         * its own width and raised 4 pixels, with a black copy one pixel down and right beneath
         * the white text.
         */
        private void drawCompassRose(GuiGraphics guiGraphics, int x, int y, int size) {
            String[] directions = {"N", "E", "S", "W"};
            int[] xOffsets = {0, size, 0, -size};
            int[] yOffsets = {-size, 0, size, 0};

            for (int i = 0; i < directions.length; i++) {
                int textX = x + xOffsets[i] - this.f_96547_.m_92895_(directions[i]) / 2;
                int textY = y + yOffsets[i] - 4;
                
                // Draw shadow
                guiGraphics.m_280488_(this.f_96547_, directions[i], textX + 1, textY + 1, 0xFF000000);
                // Draw text
                guiGraphics.m_280488_(this.f_96547_, directions[i], textX, textY, 0xFFFFFFFF);
            }
        }

        /**
         * Centres the truncated player coordinates over the map in a translucent band from mapY -
         * 24 to mapY - 10, just outside the map square.
         */
        private void drawCoordinates(GuiGraphics guiGraphics, int mapX, int mapY, int playerX, int playerZ) {
            String coords = String.format("X: %d  Z: %d", playerX, playerZ);
            int textWidth = this.f_96547_.m_92895_(coords);
            int textX = mapX + (mapSize - textWidth) / 2;
            
            guiGraphics.m_280509_(textX - 4, mapY - 24, textX + textWidth + 4, mapY - 10, 0xAA000000);
            guiGraphics.m_280488_(this.f_96547_, coords, textX, mapY - 20, 0xFFFFFFFF);
        }

        /**
         * Walks down from the level's m_151558_ value to 1 and returns the first Y whose block
         * state fails the m_60795_ test; if all pass it returns 0, and Y = 0 and below are never
         * examined.
         */
        private int getHighestYAt(int x, int z) {
            for (int y = Minecraft.m_91087_().f_91073_.m_151558_(); y > 0; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (!Minecraft.m_91087_().f_91073_.m_8055_(pos).m_60795_()) {
                    return y;
                }
            }
            return 0;
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // These click regions must match the "+" and "-" buttons drawn in drawZoomControls
            // (x offset +10, 20 px wide, y 0–20 and 25–45).
            if (mouseX >= fixedMapX + mapSize + 10 && mouseX <= fixedMapX + mapSize + 30) {
                if (mouseY >= fixedMapY && mouseY <= fixedMapY + 20) {
                    // Zoom in
                    zoom = Math.min(MAX_ZOOM, zoom * 1.5f);
                    return true;
                } else if (mouseY >= fixedMapY + 25 && mouseY <= fixedMapY + 45) {
                    // Zoom out
                    zoom = Math.max(MIN_ZOOM, zoom / 1.5f);
                    return true;
                }
            }
            
            int buttonWidth = 80;
            int buttonHeight = 20;
            int buttonX = fixedMapX + mapSize + 10;
            int buttonY = fixedMapY + 80;
            
            if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                mouseY >= buttonY && mouseY <= buttonY + buttonHeight) {
                // The full map becomes the list's parent, so the list's Back button returns here.
                f_96541_.m_91152_(new WaypointListScreen(this));
                return true;
            }

            if (button == 1 && // Right click
                mouseX >= fixedMapX && mouseX <= fixedMapX + mapSize &&
                mouseY >= fixedMapY && mouseY <= fixedMapY + mapSize) {

                // Calculate world coordinates from click position relative to map center
                int blocksToShow = (int)(BASE_BLOCKS_TO_SHOW / zoom);
                // Recomputed rather than read from the field because a scroll since the last
                // render may have changed zoom; the int cast must match the one in m_88315_ so
                // clicks map to the drawn grid.
                blockSize = (float)mapSize / blocksToShow;
                
                // Pixel offset from the map centre converted to blocks; at zoom 1 a click 10
                // pixels right of centre gives 10 / 1.5625 = 6.4 blocks, floored below to 6.
                double relativeX = (mouseX - (fixedMapX + mapSize/2)) / blockSize;
                double relativeZ = (mouseY - (fixedMapY + mapSize/2)) / blockSize;
                
                // As the map is drawn: the player's position truncated, plus the offset in blocks
                // rounded down.
                int worldX = (int) Minecraft.m_91087_().f_91074_.m_20185_() + (int) Math.floor(relativeX);
                int worldZ = (int) Minecraft.m_91087_().f_91074_.m_20189_() + (int) Math.floor(relativeZ);
                // The waypoint's Y is the top block the map shows for that column, or 0 when the
                // scan found none.
                int worldY = getHighestYAt(worldX, worldZ);

                // This map is passed as parent so Create and Cancel both come back to it.
                Minecraft.m_91087_().m_91152_(new WaypointCreationScreen(new BlockPos(worldX, worldY, worldZ), this));
                return true;
            }

            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // Scrolling zooms only while the pointer is over the map, by a factor of 1.1 per event
            // within the same 1–4 range; scrolling elsewhere falls through to the base screen.
            if (mouseX >= fixedMapX && mouseX <= fixedMapX + mapSize &&
                mouseY >= fixedMapY && mouseY <= fixedMapY + mapSize) {
                if (delta > 0) {
                    zoom = Math.min(MAX_ZOOM, zoom * 1.1f);
                } else {
                    zoom = Math.max(MIN_ZOOM, zoom / 1.1f);
                }
                return true;
            }
            return super.m_6050_(mouseX, mouseY, delta);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        @Override
        public void m_7379_() {
            // Clears the shared flag before the base handling so the corner map is drawn again
            // afterwards.
            minimapOpen = false;
            super.m_7379_();
        }

        /**
         * Draws the 20-pixel "+" and "-" buttons at fixedMapY and fixedMapY + 25 beside the map,
         * then the zoom factor below them; the hover rectangles match the click regions in
         * m_6375_.
         */
        private void drawZoomControls(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            int buttonWidth = 20;
            int buttonHeight = 20;
            int buttonX = fixedMapX + mapSize + 10;
            
            // Zoom in button
            boolean hoverZoomIn = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                                mouseY >= fixedMapY && mouseY <= fixedMapY + buttonHeight;
            drawButton(guiGraphics, buttonX, fixedMapY, buttonWidth, buttonHeight, "+", hoverZoomIn);
            
            // Zoom out button
            boolean hoverZoomOut = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                                 mouseY >= fixedMapY + 25 && mouseY <= fixedMapY + 25 + buttonHeight;
            drawButton(guiGraphics, buttonX, fixedMapY + 25, buttonWidth, buttonHeight, "-", hoverZoomOut);
            
            // Zoom level indicator
            String zoomText = String.format("%.1fx", zoom);
            guiGraphics.m_280488_(this.f_96547_, zoomText, buttonX, fixedMapY + 50, 0xFFFFFFFF);
        }

        /**
         * Common look for the map's buttons: a dark fill, a one-pixel border drawn as four strips
         * inside the rectangle, and centred text; hovering brightens fill, border and text.
         */
        private void drawButton(GuiGraphics guiGraphics, int x, int y, int width, int height, String text, boolean hovered) {
            // Button background
            int bgColor = hovered ? 0xFF444444 : 0xFF222222;
            guiGraphics.m_280509_(x, y, x + width, y + height, bgColor);
            
            // Button border
            int borderColor = hovered ? 0xFFFFFFFF : 0xFF888888;
            // Top
            guiGraphics.m_280509_(x, y, x + width, y + 1, borderColor);
            // Bottom
            guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, borderColor);
            // Left
            guiGraphics.m_280509_(x, y, x + 1, y + height, borderColor);
            // Right
            guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, borderColor);
            
            // Button text
            int textX = x + (width - this.f_96547_.m_92895_(text)) / 2;
            // Treats the text as 8 pixels tall when centring vertically; for the 20-pixel buttons
            // here it starts 6 pixels down.
            int textY = y + (height - 8) / 2;
            int textColor = hovered ? 0xFFFFFFFF : 0xFFAAAAAA;
            guiGraphics.m_280488_(this.f_96547_, text, textX, textY, textColor);
        }

        /**
         * Marks monsters, animals and villagers as 2-pixel squares on the full map, placed with
         * the same blockSize as the terrain.
         */
        private void drawEntities(GuiGraphics guiGraphics, int mapX, int mapY, int playerX, int playerZ, float blockSize) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Half the visible width in blocks: 64 at zoom 1 and 16 at zoom 4.
            int renderDistance = (int)(BASE_BLOCKS_TO_SHOW / (2 * zoom)); // Only show entities within visible area
            
            // The query result is not used: every path in the predicate returns false, so the
            // lambda serves only to visit each entity in the m_20191_ box grown by renderDistance
            // and draw it along the way.
            minecraft.f_91073_.m_6249_(null, minecraft.f_91074_.m_20191_().m_82400_(renderDistance), entity -> {
                if (entity != minecraft.f_91074_) { // Don't render player
                    // Calculate relative position from player
                    double relativeX = entity.m_20185_() - playerX;
                    double relativeZ = entity.m_20189_() - playerZ;
                    
                    // Check if entity is within visible area
                    if (Math.abs(relativeX) <= renderDistance && Math.abs(relativeZ) <= renderDistance) {
                        // Convert to map coordinates
                        int entityX = mapX + (mapSize / 2) + (int)(relativeX * blockSize);
                        int entityZ = mapY + (mapSize / 2) + (int)(relativeZ * blockSize);
                        
                        // The pixel bounds check keeps markers inside the map square, since the
                        // block-distance check above only limits the offset in whole blocks.
                        if (entityX >= mapX && entityX < mapX + mapSize && 
                            entityZ >= mapY && entityZ < mapY + mapSize) {
                            int color;
                            int markerSize = 2;
                            
                            // Anything that is not a Monster, Animal or Villager gets no marker;
                            // its return false only ends this visit.
                            if (entity instanceof Monster) {
                                color = 0xFFFF0000; // Red for hostile mobs
                            } else if (entity instanceof Animal || entity instanceof Villager) {
                                color = 0xFF808080; // Gray for passive mobs
                            } else {
                                return false;
                            }
                            
                            // With markerSize 2 the square runs from one pixel left of and above
                            // the point to one pixel right of and below it.
                            guiGraphics.m_280509_(entityX - markerSize/2, entityZ - markerSize/2, 
                                                entityX + markerSize/2, entityZ + markerSize/2, color);
                        }
                    }
                }
                return false;
            });
        }
    }

    /**
     * Draws the corner map after the GUI each frame unless minimapOpen is true; its helpers repeat
     * the full map's logic with a fixed 64-block view, a smaller arrow and no edge shading.
     */
    @OnlyIn(Dist.CLIENT)
    private static class CornerMinimapRenderer {
        @SubscribeEvent
        public void onRenderGui(RenderGuiEvent.Post event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Nothing is drawn until both f_91074_ and f_91073_ are non-null, since the drawing
            // code dereferences both.
            if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
            
            // Only render if we're not in the main minimap screen
            if (!minimapOpen) {
                GuiGraphics guiGraphics = event.getGuiGraphics();
                renderCornerMinimap(guiGraphics);
            }
        }

        /**
         * Anchors the square 10 pixels from the top and from the right of the width given by
         * m_91268_, then draws background, terrain, border, entities and arrow in that order so
         * later layers sit on top.
         */
        private void renderCornerMinimap(GuiGraphics guiGraphics) {
            Minecraft minecraft = Minecraft.m_91087_();
            int screenWidth = minecraft.m_91268_().m_85445_();
            int margin = 10;
            int mapX = screenWidth - CORNER_MAP_SIZE - margin;
            int mapY = margin;

            // Draw map background
            guiGraphics.m_280509_(mapX, mapY, mapX + CORNER_MAP_SIZE, mapY + CORNER_MAP_SIZE, 0xFF000000);

            int playerX = (int) minecraft.f_91074_.m_20185_();
            int playerZ = (int) minecraft.f_91074_.m_20189_();
            // Fixed view: 64 blocks over 80 pixels is 1.25 pixels per block, drawn as 2-pixel
            // tiles after ceil, for columns -32 to 32 around the player.
            int blocksToShow = 64;
            float blockSize = (float) CORNER_MAP_SIZE / blocksToShow;
            int halfBlocks = blocksToShow / 2;

            // Draw terrain
            for (int x = -halfBlocks; x <= halfBlocks; x++) {
                for (int z = -halfBlocks; z <= halfBlocks; z++) {
                    int worldX = playerX + x;
                    int worldZ = playerZ + z;
                    BlockPos pos = new BlockPos(worldX, getHighestYAt(worldX, worldZ), worldZ);

                    if (minecraft.f_91073_.m_46749_(pos)) {
                        Block block = minecraft.f_91073_.m_8055_(pos).m_60734_();
                        float scaledX = x * blockSize;
                        float scaledZ = z * blockSize;

                        int minimapX = mapX + (CORNER_MAP_SIZE / 2) + (int) scaledX;
                        int minimapZ = mapY + (CORNER_MAP_SIZE / 2) + (int) scaledZ;

                        if (minimapX >= mapX && minimapX < mapX + CORNER_MAP_SIZE &&
                            minimapZ >= mapY && minimapZ < mapY + CORNER_MAP_SIZE) {
                            int actualBlockSize = Math.max(1, (int) Math.ceil(blockSize));
                            drawMapBlock(guiGraphics, minimapX, minimapZ, actualBlockSize, block, pos);
                        }
                    }
                }
            }

            // Draw border
            guiGraphics.m_280509_(mapX - 1, mapY - 1, mapX + CORNER_MAP_SIZE + 1, mapY, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX - 1, mapY + CORNER_MAP_SIZE, mapX + CORNER_MAP_SIZE + 1, mapY + CORNER_MAP_SIZE + 1, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX - 1, mapY, mapX, mapY + CORNER_MAP_SIZE, 0xFFFFFFFF);
            guiGraphics.m_280509_(mapX + CORNER_MAP_SIZE, mapY, mapX + CORNER_MAP_SIZE + 1, mapY + CORNER_MAP_SIZE, 0xFFFFFFFF);

            // Draw entities
            minecraft.f_91073_.m_6249_(null, minecraft.f_91074_.m_20191_().m_82400_(halfBlocks), entity -> {
                // Unlike the full map there is no block-distance check; the query box is the
                // m_20191_ box grown by halfBlocks, and the pixel bounds test alone keeps markers
                // inside the square.
                if (entity != minecraft.f_91074_) {
                    double relativeX = entity.m_20185_() - playerX;
                    double relativeZ = entity.m_20189_() - playerZ;
                    
                    int entityX = mapX + (CORNER_MAP_SIZE / 2) + (int)(relativeX * blockSize);
                    int entityZ = mapY + (CORNER_MAP_SIZE / 2) + (int)(relativeZ * blockSize);
                    
                    if (entityX >= mapX && entityX < mapX + CORNER_MAP_SIZE && 
                        entityZ >= mapY && entityZ < mapY + CORNER_MAP_SIZE) {
                        int color;
                        int markerSize = 2;
                        
                        if (entity instanceof Monster) {
                            color = 0xFFFF0000; // Red for hostile mobs
                        } else if (entity instanceof Animal || entity instanceof Villager) {
                            color = 0xFF808080; // Gray for passive mobs
                        } else {
                            return false;
                        }
                        
                        guiGraphics.m_280509_(entityX - markerSize/2, entityZ - markerSize/2, 
                                            entityX + markerSize/2, entityZ + markerSize/2, color);
                    }
                }
                return false;
            });

            // Draw player marker in the center
            float playerRotation = (minecraft.f_91074_.m_146908_() + 180.0F) % 360.0F;
            // Drawn last so the arrow stays above terrain and entity markers.
            drawPlayerMarker(guiGraphics, mapX + (CORNER_MAP_SIZE / 2), mapY + (CORNER_MAP_SIZE / 2), playerRotation);
        }

        /**
         * Flat tile only; this renderer has no zoom, so it never adds the edge strips the full map
         * uses.
         */
        private void drawMapBlock(GuiGraphics guiGraphics, int x, int y, int size, Block block, BlockPos pos) {
            int baseColor = getShadedBlockColor(block, pos);
            guiGraphics.m_280509_(x, y, x + size, y + size, baseColor);
        }

        /**
         * Same shading as the full map: channels scaled by the m_123342_ value over m_151558_,
         * clamped to 0.3–1, with alpha forced opaque.
         */
        private int getShadedBlockColor(Block block, BlockPos pos) {
            int baseColor = block.m_284356_().f_283871_;
            int height = pos.m_123342_();
            float heightFactor = (float)height / Minecraft.m_91087_().f_91073_.m_151558_();
            heightFactor = Math.min(1.0f, Math.max(0.3f, heightFactor));
            
            int r = (baseColor >> 16) & 0xFF;
            int g = (baseColor >> 8) & 0xFF;
            int b = baseColor & 0xFF;
            
            r = (int)(r * heightFactor);
            g = (int)(g * heightFactor);
            b = (int)(b * heightFactor);
            
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        /**
         * Same top-down scan as the full map, from m_151558_ down to 1, returning 0 when every
         * state passes the m_60795_ test.
         */
        private int getHighestYAt(int x, int z) {
            for (int y = Minecraft.m_91087_().f_91073_.m_151558_(); y > 0; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (!Minecraft.m_91087_().f_91073_.m_8055_(pos).m_60795_()) {
                    return y;
                }
            }
            return 0;
        }

        /**
         * Same push, translate, rotate and pop sequence as the full map, with points about half
         * the size to suit the 80-pixel square.
         */
        private void drawPlayerMarker(GuiGraphics guiGraphics, int x, int y, float rotation) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(x, y, 0);
            guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rotation));

            int[] xPoints = {0, -3, -2, 2, 3};
            int[] yPoints = {-4, 2, 4, 4, 2};

            // Draw outline
            for (int i = 0; i < xPoints.length; i++) {
                int nextI = (i + 1) % xPoints.length;
                guiGraphics.m_280509_(xPoints[i] - 1, yPoints[i] - 1, xPoints[nextI] + 1, yPoints[nextI] + 1, 0xFF000000);
            }

            // Draw main shape
            for (int i = 0; i < xPoints.length; i++) {
                int nextI = (i + 1) % xPoints.length;
                guiGraphics.m_280509_(xPoints[i], yPoints[i], xPoints[nextI], yPoints[nextI], 0xFFFF0000);
            }

            guiGraphics.m_280168_().m_85849_();
        }
    }

    /**
     * Form for naming a waypoint at a fixed position and choosing its colour with a
     * saturation/value square and a hue bar; Create stores it in the WaypointManager, and both
     * buttons return to the screen that opened the form.
     */
    @OnlyIn(Dist.CLIENT)
    private static class WaypointCreationScreen extends Screen {
        private final BlockPos position;
        private final Screen parentScreen;
        private EditBox nameField;
        /**
         * Rewritten from the HSV fields with full alpha after every picker update; the starting
         * red equals hue 0, saturation 1 and value 1.
         */
        private int selectedColor = 0xFFFF0000; // Default red
        /**
         * Set by a press inside the square or the bar, read by drag events and both cleared on any
         * release, so a drag keeps updating the control it started on even after the pointer
         * leaves it.
         */
        private boolean isDraggingHue = false;
        private boolean isDraggingSV = false;
        /**
         * All three stay within 0–1; hue 1.0 comes out red again in hsvToRgb.
         */
        private float hue = 0.0f;
        private float saturation = 1.0f;
        private float value = 1.0f;
        private static final int PICKER_SIZE = 100;
        private static final int HUE_SLIDER_WIDTH = 15;
        private static final int HUE_SLIDER_HEIGHT = 100;

        public WaypointCreationScreen(BlockPos pos, Screen parentScreen) {
            super(Component.m_237113_("Create Waypoint"));
            this.position = pos;
            this.parentScreen = parentScreen;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            // Positions use the screen's own size fields; the name field, Create and Cancel sit at
            // centerY + 20, + 50 and + 75, below the picker, which spans centerY - 90 to centerY +
            // 10.
            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;

            // Name field
            nameField = new EditBox(this.f_96547_, centerX - 100, centerY + 20, 200, 20, Component.m_237113_("Waypoint Name"));
            // Added with m_7787_ rather than m_142416_ like the buttons, and drawn explicitly in
            // m_88315_.
            this.m_7787_(nameField);

            // Create button
            this.m_142416_(Button.m_253074_(Component.m_237113_("Create"), button -> {
                // An empty name makes Create do nothing and keeps the form open; otherwise the
                // waypoint is stored with the current colour and the parent screen is shown again.
                if (!nameField.m_94155_().isEmpty()) {
                    WaypointManager.getInstance().addWaypoint(nameField.m_94155_(), position, selectedColor);
                    this.f_96541_.m_91152_(parentScreen);
                }
            }).m_252794_(centerX - 100, centerY + 50).m_253046_(200, 20).m_253136_());

            // Cancel button
            this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> {
                // Leaves without adding anything to the manager.
                this.f_96541_.m_91152_(parentScreen);
            }).m_252794_(centerX - 100, centerY + 75).m_253046_(200, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            this.m_280273_(guiGraphics);

            // Title
            guiGraphics.m_280137_(this.f_96547_, "Create New Waypoint", this.f_96543_ / 2, this.f_96544_ / 2 - 120, 0xFFFFFF);

            // Draw color picker
            int centerX = this.f_96543_ / 2;
            // This layout is recomputed identically in m_6375_, updateSVFromMouse and
            // updateHueFromMouse, so hit areas follow the drawing; a change here must be made in
            // all four.
            int pickerY = (this.f_96544_ / 2) - 90;
            
            // Draw saturation/value picker
            int pickerX = centerX - PICKER_SIZE - 10;
            // The square starts 110 pixels left of centre, the hue bar starts 15 pixels past its
            // right edge, and the preview 15 pixels past the bar.
            drawSVPicker(guiGraphics, pickerX, pickerY, PICKER_SIZE, PICKER_SIZE);
            
            // Draw hue slider
            int hueX = pickerX + PICKER_SIZE + 15;
            int hueY = pickerY;
            drawHueSlider(guiGraphics, hueX, hueY, HUE_SLIDER_WIDTH, HUE_SLIDER_HEIGHT);
            
            // Draw color preview
            int previewX = hueX + HUE_SLIDER_WIDTH + 15;
            int previewY = pickerY;
            int previewSize = 35;
            guiGraphics.m_280509_(previewX, previewY, previewX + previewSize, previewY + previewSize, selectedColor);
            guiGraphics.m_280488_(this.f_96547_, "Selected Color", previewX, previewY + previewSize + 5, 0xFFFFFF);

            // Draw text field
            nameField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

            super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        /**
         * Fills one-pixel cells: saturation grows left to right and value falls top to bottom, all
         * at the current hue, so the square is redrawn from 10,000 fills each frame.
         */
        private void drawSVPicker(GuiGraphics guiGraphics, int x, int y, int width, int height) {
            // Draw the saturation/value picker
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    float s = (float) i / width;
                    float v = 1.0f - (float) j / height;
                    int color = hsvToRgb(hue, s, v);
                    guiGraphics.m_280509_(x + i, y + j, x + i + 1, y + j + 1, 0xFF000000 | color);
                }
            }
            // Draw selected point
            int selX = x + (int)(saturation * width);
            int selY = y + (int)((1.0f - value) * height);
            guiGraphics.m_280509_(selX - 2, selY - 2, selX + 2, selY + 2, 0xFFFFFFFF);
        }

        /**
         * Vertical strip running from hue 0 at the top to just under 1 at the bottom, fully
         * saturated and bright, with a white bar at the current hue reaching 2 pixels past each
         * side.
         */
        private void drawHueSlider(GuiGraphics guiGraphics, int x, int y, int width, int height) {
            // Draw the hue slider
            for (int i = 0; i < height; i++) {
                float h = (float) i / height;
                int color = hsvToRgb(h, 1.0f, 1.0f);
                guiGraphics.m_280509_(x, y + i, x + width, y + i + 1, 0xFF000000 | color);
            }
            // Draw current hue indicator
            int selY = y + (int)(hue * height);
            guiGraphics.m_280509_(x - 2, selY - 2, x + width + 2, selY + 2, 0xFFFFFFFF);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // A press inside the square or bar starts a drag and applies the pointer position at
            // once; presses elsewhere go to the base screen and its widgets.
            int centerX = this.f_96543_ / 2;
            int pickerY = (this.f_96544_ / 2) - 90;
            int pickerX = centerX - PICKER_SIZE - 10;
            int hueX = pickerX + PICKER_SIZE + 15;

            if (mouseX >= pickerX && mouseX < pickerX + PICKER_SIZE && 
                mouseY >= pickerY && mouseY < pickerY + PICKER_SIZE) {
                isDraggingSV = true;
                updateSVFromMouse(mouseX, mouseY);
                return true;
            }
            if (mouseX >= hueX && mouseX < hueX + HUE_SLIDER_WIDTH && 
                mouseY >= pickerY && mouseY < pickerY + HUE_SLIDER_HEIGHT) {
                isDraggingHue = true;
                updateHueFromMouse(mouseY);
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
            // Drags keep feeding the control the press began on, even outside its bounds, because
            // the update methods clamp.
            if (isDraggingSV) {
                updateSVFromMouse(mouseX, mouseY);
                return true;
            }
            if (isDraggingHue) {
                updateHueFromMouse(mouseY);
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            // Any release ends both drags before the base handling.
            isDraggingSV = false;
            isDraggingHue = false;
            return super.m_6348_(mouseX, mouseY, button);
        }

        private void updateSVFromMouse(double mouseX, double mouseY) {
            int centerX = this.f_96543_ / 2;
            int pickerY = (this.f_96544_ / 2) - 90;
            int pickerX = centerX - PICKER_SIZE - 10;
            
            // Pointer offset inside the square as a fraction of its 100 pixels; 25 pixels right
            // and 75 down give saturation 0.25 and value 0.25.
            saturation = (float)(mouseX - pickerX) / PICKER_SIZE;
            value = 1.0f - (float)(mouseY - pickerY) / PICKER_SIZE;
            
            // Clamp values
            saturation = Math.min(1.0f, Math.max(0.0f, saturation));
            // Clamping pins a drag that leaves the square to its edge rather than giving
            // out-of-range components.
            value = Math.min(1.0f, Math.max(0.0f, value));
            
            // Update selected color
            selectedColor = 0xFF000000 | hsvToRgb(hue, saturation, value);
        }

        private void updateHueFromMouse(double mouseY) {
            int pickerY = (this.f_96544_ / 2) - 90;
            
            // Fraction of the way down the bar, clamped to 0–1; the pointer's x plays no part
            // during a drag, so vertical movement alone sets the hue.
            hue = (float)(mouseY - pickerY) / HUE_SLIDER_HEIGHT;
            hue = Math.min(1.0f, Math.max(0.0f, hue));
            
            // Update selected color
            selectedColor = 0xFF000000 | hsvToRgb(hue, saturation, value);
        }

        /**
         * Converts hue, saturation and value in 0–1 to a packed 0xRRGGBB int with no alpha: c is
         * the chroma, x the middle component and m the amount added to all three, with h split
         * into six equal sectors.
         */
        private static int hsvToRgb(float h, float s, float v) {
            float c = v * s;
            // With h = 0.5 and s = v = 1: h * 6 = 3, 3 % 2 = 1, so x = c = 1; 0.5 is not below
            // 3/6, so the fourth branch gives r = 0, g = 1, b = 1, i.e. 0x00FFFF.
            float x = c * (1 - Math.abs((h * 6) % 2 - 1));
            float m = v - c;
            
            float r, g, b;
            // h = 1.0 reaches the last branch with x = 0 because 6 % 2 = 0, giving pure red just
            // as h = 0 does.
            if (h < 1.0f/6.0f) { r = c; g = x; b = 0; }
            else if (h < 2.0f/6.0f) { r = x; g = c; b = 0; }
            else if (h < 3.0f/6.0f) { r = 0; g = c; b = x; }
            else if (h < 4.0f/6.0f) { r = 0; g = x; b = c; }
            else if (h < 5.0f/6.0f) { r = x; g = 0; b = c; }
            else { r = c; g = 0; b = x; }
            
            // For components in 0–1 the products stay within 0–255; the casts truncate, so 0.999
            // becomes 254.
            int ri = (int)((r + m) * 255);
            int gi = (int)((g + m) * 255);
            int bi = (int)((b + m) * 255);
            
            return (ri << 16) | (gi << 8) | bi;
        }

        @Override
        public void m_7379_() {
            // Clears the shared flag before the base handling, as the other screens do.
            minimapOpen = false;
            super.m_7379_();
        }
    }

    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent event) {
        // Other stages return at once, so waypoints are drawn only at the stage after translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        poseStack.m_85836_();
        // Shifting by the negative camera position lets the line and label be given in world
        // coordinates; this push is matched by the pop at the end.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        // Iterates a copy from getWaypoints; disabled waypoints are skipped for both line and
        // label.
        for (Waypoint waypoint : WaypointManager.getInstance().getWaypoints()) {
            if (!waypoint.isEnabled()) continue;
            
            // Get the vertex consumer for each waypoint, as drawing the previous label ended the lines batch
            VertexConsumer builder = minecraft.m_91269_().m_110104_()
                .m_6299_(RenderType.m_110504_());

            // The line given to LevelRenderer.m_109608_ has zero width, sits at +0.5 on the
            // m_123341_ and m_123343_ components, and runs from Y 0 to the level's m_151558_
            // value, whatever the waypoint's own Y.
            BlockPos pos = waypoint.getPosition();
            int color = waypoint.getColor();

            // Draw vertical line
            float r = ((color >> 16) & 0xFF) / 255.0f;
            // The colour's top byte is ignored; the line is drawn with alpha 1.
            float g = ((color >> 8) & 0xFF) / 255.0f;
            float b = (color & 0xFF) / 255.0f;
            float a = 1.0f;

            // Use LevelRenderer's line drawing method
            LevelRenderer.m_109608_(poseStack, builder,
                pos.m_123341_() + 0.5, 0, pos.m_123343_() + 0.5,
                pos.m_123341_() + 0.5, minecraft.f_91073_.m_151558_(), pos.m_123343_() + 0.5,
                r, g, b, a);

            // Draw waypoint name
            poseStack.m_85836_();
            // The label sits above the same +0.5 point but at the player's m_20186_ value plus 2,
            // so it follows the player's height rather than the waypoint's Y.
            poseStack.m_85837_(pos.m_123341_() + 0.5, minecraft.f_91074_.m_20186_() + 2, pos.m_123343_() + 0.5);
            // The rotation comes from the camera's m_253121_ and is applied after the move, so the
            // text turns about its own anchor.
            poseStack.m_252781_(minecraft.f_91063_.m_109153_().m_253121_());
            
            float scale = 0.05f;
            // Negative X and Y flip the font's layout axes, whose Y grows downward, and 0.05 makes
            // one font unit a twentieth of a block, so a name 100 units wide spans 5 blocks.
            poseStack.m_85841_(-scale, -scale, scale);
            
            Component text = Component.m_237113_(waypoint.getName());
            int textWidth = minecraft.f_91062_.m_92852_(text);
            
            // Offsetting by half the measured width centres the name on the anchor; it uses the
            // waypoint's own colour and the shared buffer source.
            minecraft.f_91062_.m_272077_(text, -textWidth/2f, 0, color, false,
                poseStack.m_85850_().m_252922_(),
                minecraft.m_91269_().m_110104_(),
                Font.DisplayMode.NORMAL, 0, 15728880);
            
            // Pops only this label's transform, leaving the camera offset in place for the next
            // waypoint.
            poseStack.m_85849_();
        }

        // Finish rendering
        minecraft.m_91269_().m_110104_().m_109911_();
        // m_109911_ on the buffer source runs before this final pop, which undoes the camera
        // offset pushed at the start.
        poseStack.m_85849_();
    }

    /**
     * Lists each stored waypoint with a toggle and a delete button per row, plus a button that
     * starts a new waypoint at the player's block position.
     */
    @OnlyIn(Dist.CLIENT)
    private static class WaypointListScreen extends Screen {
        private final Screen parentScreen;
        private static final int ENTRY_HEIGHT = 24;
        private static final int SPACING = 2;

        public WaypointListScreen(Screen parentScreen) {
            super(Component.m_237113_("Waypoints"));
            this.parentScreen = parentScreen;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            
            int centerX = this.f_96543_ / 2;
            // Top of the add button; rows start 30 pixels lower at 70, the same value m_88315_
            // uses for its text.
            int startY = 40;

            // Add waypoint button
            this.m_142416_(Button.m_253074_(Component.m_237113_("+ New Waypoint"), button -> {
                // Uses the player's current block position and passes this list as parent, so
                // Create or Cancel comes back here.
                BlockPos playerPos = this.f_96541_.f_91074_.m_20183_();
                this.f_96541_.m_91152_(new WaypointCreationScreen(playerPos, this));
            }).m_252794_(centerX - 100, startY).m_253046_(200, 20).m_253136_());

            // Back button
            this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> {
                // Returns to the screen that opened the list, which is the full map when opened
                // from its Waypoints button.
                this.f_96541_.m_91152_(this.parentScreen);
            }).m_252794_(centerX - 100, this.f_96544_ - 40).m_253046_(200, 20).m_253136_());

            // Waypoint entries
            List<Waypoint> waypoints = WaypointManager.getInstance().getWaypoints();
            int listStartY = startY + 30;
            
            for (int i = 0; i < waypoints.size(); i++) {
                final Waypoint waypoint = waypoints.get(i);
                // Each row starts 26 pixels (ENTRY_HEIGHT + SPACING) below the previous one; the
                // third row is at 70 + 52 = 122.
                int entryY = listStartY + (ENTRY_HEIGHT + SPACING) * i;
                
                // Enable/disable toggle
                final boolean[] enabled = {waypoint.isEnabled()};
                // The one-element array lets the lambda flip a captured value; each press inverts
                // it, writes it to the shared Waypoint so the world renderer sees it, and swaps
                // the label between the two glyph strings.
                this.m_142416_(Button.m_253074_(Component.m_237113_(enabled[0] ? "\u2714" : "\u2718"), button -> {
                    enabled[0] = !enabled[0];
                    waypoint.setEnabled(enabled[0]);
                    button.m_93666_(Component.m_237113_(enabled[0] ? "\u2714" : "\u2718"));
                }).m_252794_(centerX - 100, entryY).m_253046_(20, ENTRY_HEIGHT - 4).m_253136_());

                // Delete button
                this.m_142416_(Button.m_253074_(Component.m_237113_("\u00D7"), button -> {
                    // After removal the list is replaced by a fresh screen with the same parent,
                    // so rows and their buttons are laid out again from the updated store.
                    WaypointManager.getInstance().removeWaypoint(waypoint);
                    this.f_96541_.m_91152_(new WaypointListScreen(this.parentScreen));
                }).m_252794_(centerX + 80, entryY).m_253046_(20, ENTRY_HEIGHT - 4).m_253136_());
            }
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            this.m_280273_(guiGraphics);

            // Title
            guiGraphics.m_280137_(this.f_96547_, "Waypoints", this.f_96543_ / 2, 20, 0xFFFFFF);

            // Draw waypoint information
            List<Waypoint> waypoints = WaypointManager.getInstance().getWaypoints();
            int centerX = this.f_96543_ / 2;
            // Must equal listStartY in m_7856_ so each name and coordinate line sits in the row of
            // its buttons.
            int startY = 70;

            for (int i = 0; i < waypoints.size(); i++) {
                Waypoint waypoint = waypoints.get(i);
                int entryY = startY + (ENTRY_HEIGHT + SPACING) * i;

                // Draw coordinates
                BlockPos pos = waypoint.getPosition();
                String coords = String.format("(%d, %d, %d)", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                
                // Draw waypoint name and coordinates
                guiGraphics.m_280488_(this.f_96547_, waypoint.getName(), centerX - 75, entryY + 6, waypoint.getColor());
                // The coloured name starts right after the toggle at centerX - 75 and the
                // coordinates at the centre, both left of the delete button at centerX + 80.
                guiGraphics.m_280488_(this.f_96547_, coords, centerX, entryY + 6, 0xAAAAAA);
            }

            super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        @Override
        public void m_7379_() {
            // Clears the shared flag before the base handling, as the other screens do.
            minimapOpen = false;
            super.m_7379_();
        }
    }
}

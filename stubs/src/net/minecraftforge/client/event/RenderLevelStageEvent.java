// Stands in for Forge's level render event: posted at each stage of drawing the world, with the pose.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

public class RenderLevelStageEvent {
    /**
     * Forge has many more stages.
     */
    public enum Stage { AFTER_SKY, AFTER_TRANSLUCENT_BLOCKS }

    private final Stage stage;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack) {
        this.stage = stage;
        this.poseStack = poseStack;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
}

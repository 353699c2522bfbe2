// Stands in for the game's map colour: an RGB value.
package net.minecraft.world.level.material;

public class MapColor {
    public final int f_283871_;

    public MapColor(int rgb) {
        this.f_283871_ = rgb;
    }
}

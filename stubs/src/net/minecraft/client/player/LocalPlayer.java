// Stands in for the game's player on the client.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer(double x, double y, double z) {
        super(x, y, z);
    }
}

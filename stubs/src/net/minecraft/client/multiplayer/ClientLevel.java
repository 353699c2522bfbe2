// Stands in for the game's client level: the level the client holds.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(int minX, int minZ, int size) {
        super(minX, minZ, size);
    }
}

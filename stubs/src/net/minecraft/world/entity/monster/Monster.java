// Stands in for the game's monster entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;

public class Monster extends Entity {
    public Monster(double x, double y, double z) {
        super(x, y, z);
    }
}

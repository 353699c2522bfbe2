// Stands in for the game's animal entity.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;

public class Animal extends Entity {
    public Animal(double x, double y, double z) {
        super(x, y, z);
    }
}

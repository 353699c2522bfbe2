// Stands in for the game's villager entity.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.Entity;

public class Villager extends Entity {
    public Villager(double x, double y, double z) {
        super(x, y, z);
    }
}

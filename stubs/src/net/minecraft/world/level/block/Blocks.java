// Stands in for the game's blocks: the few that the made-up worlds use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(0);
    public static final Block GRASS_BLOCK = new Block(0x7FB238);
    public static final Block SAND = new Block(0xF7E9A3);
    public static final Block STONE = new Block(0x707070);
    public static final Block WATER = new Block(0x4040FF);
}

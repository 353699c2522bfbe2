// Stands in for the game's block: its map colour and its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final MapColor mapColor;
    public final BlockState state = new BlockState(this);

    public Block(int rgb) {
        this.mapColor = new MapColor(rgb);
    }

    public MapColor m_284356_() { return mapColor; }
}

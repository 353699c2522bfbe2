// Stands in for the game's level: a square grid of columns, each a surface height and a top block, and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    private final int minX;
    private final int minZ;
    private final int size;
    private final int[] heights;
    private final Block[] tops;
    public final List<Entity> entities = new ArrayList<>();

    /** A grid of size × size columns from (minX, minZ), with no block from y 0 up until set. */
    public Level(int minX, int minZ, int size) {
        this.minX = minX;
        this.minZ = minZ;
        this.size = size;
        this.heights = new int[size * size];
        this.tops = new Block[size * size];
        Arrays.fill(tops, Blocks.AIR);
    }

    /** Sets a column: the top block at that height, stone below it, air above. */
    public void setColumn(int x, int z, int height, Block top) {
        heights[column(x, z)] = height;
        tops[column(x, z)] = top;
    }

    private int column(int x, int z) { return (x - minX) * size + z - minZ; }

    public boolean m_46749_(BlockPos pos) {
        return pos.x() >= minX && pos.x() < minX + size && pos.z() >= minZ && pos.z() < minZ + size;
    }

    public BlockState m_8055_(BlockPos pos) {
        if (!m_46749_(pos)) {
            return Blocks.AIR.state;
        }
        int column = column(pos.x(), pos.z());
        if (pos.y() > heights[column]) {
            return Blocks.AIR.state;
        }
        return (pos.y() == heights[column] ? tops[column] : Blocks.STONE).state;
    }

    /**
     * Always 320 here, where the game reads it from the dimension.
     */
    public int m_151558_() { return 320; }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Tests only the entity's position, where the game tests its box.
            if (entity != except && box.contains(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }
}

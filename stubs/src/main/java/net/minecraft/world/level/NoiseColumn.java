// Stand-in for Minecraft's NoiseColumn: a column of block states from a generator.
package net.minecraft.world.level;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) { this.minY = minY; this.column = column; }

    public BlockState m_183556_(int y) { // getBlock
        int i = y - minY;
        return i < 0 || i >= column.length ? Blocks.f_50016_.m_49966_() : column[i];
    }

    public void m_183639_(int y, BlockState state) { // setBlock
        int i = y - minY;
        if (i >= 0 && i < column.length) column[i] = state;
    }
}

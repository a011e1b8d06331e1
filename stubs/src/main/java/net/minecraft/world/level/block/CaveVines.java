// Stand-in for Minecraft's CaveVines: the shared BERRIES property and light of cave vines.
package net.minecraft.world.level.block;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CaveVines {
    VoxelShape f_152948_ = Block.m_49796_(1, 0, 1, 15, 16, 15); // SHAPE
    BooleanProperty f_152949_ = BlockStateProperties.BERRIES; // BERRIES

    static ToIntFunction<BlockState> m_181217_(int light) { return s -> s.m_61143_(f_152949_) ? light : 0; } // emission
    static boolean m_152951_(BlockState s) { return s.m_61138_(f_152949_) && s.m_61143_(f_152949_); } // hasGlowBerries
}

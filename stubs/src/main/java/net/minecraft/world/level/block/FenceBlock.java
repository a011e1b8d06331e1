// Stand-in for Minecraft's FenceBlock: a fence post joining other fences and sturdy faces, 1.5 blocks tall to collide with.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties p) { super(2.0F, 2.0F, 16.0F, 16.0F, 24.0F, p); }

    @Override protected boolean connectsTo(BlockState n, BlockGetter level, BlockPos np, Direction toward) {
        if (n.m_60734_() instanceof FenceBlock) return true;
        return !n.m_204336_(BlockTags.f_13035_) && n.m_60783_(level, np, toward.m_122424_());
    }
}

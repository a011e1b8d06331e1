// Stand-in for Minecraft's EndPortalBlock: a thin portal slab; an entity inside it travels to the End (from the End, home).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EndPortalBlock extends ShapedBlock {
    public EndPortalBlock(BlockBehaviour.Properties p) { super(p, Block.m_49796_(0, 6, 0, 16, 12, 16)); }

    @Override
    public void m_7892_(BlockState s, Level level, BlockPos pos, Entity e) { // entityInside
        if (!(level instanceof ServerLevel sl) || e.m_20159_() || e.m_20160_() || !e.m_6072_()) return;
        ServerLevel dest = sl.m_7654_().m_129880_(level.m_46472_() == Level.f_46430_ ? Level.f_46428_ : Level.f_46430_);
        if (dest != null) e.m_5489_(dest);
    }
}

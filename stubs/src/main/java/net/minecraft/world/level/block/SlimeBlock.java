// Stand-in for Minecraft's SlimeBlock: bounces what lands on it and softens falls unless the faller sneaks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SlimeBlock extends Block {
    public SlimeBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public void m_142072_(Level level, BlockState s, BlockPos pos, Entity e, float fallDistance) {
        if (e.m_20162_()) super.m_142072_(level, s, pos, e, fallDistance); // suppressing bounce (sneaking)
        else e.m_142535_(fallDistance, 0.0F, level.m_269111_().m_268989_());
    }
    @Override public void m_5548_(BlockGetter level, Entity e) {
        if (e.m_20162_()) { super.m_5548_(level, e); return; }
        Vec3 v = e.m_20184_();
        // Flips the full downward speed for every entity; Minecraft bounces entities that are not
        // living at 0.8 of it.
        if (v.f_82480_ < 0.0) e.m_20334_(v.f_82479_, -v.f_82480_, v.f_82481_);
    }
}

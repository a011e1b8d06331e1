// Stand-in for Minecraft's RedstoneLampBlock: a lamp that is LIT (light 15) while powered.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneLampBlock extends Block {
    public static final BooleanProperty f_55654_ = BlockStateProperties.LIT; // LIT

    public RedstoneLampBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_55654_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_55654_); }

    @Override public void m_6861_(BlockState s, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        if (level.f_46443_) return;
        boolean powered = level.m_276867_(pos);
        // The lamp goes dark at once here. Minecraft's lamp only lights at once and schedules a
        // four-tick delay before turning off.
        if (powered != s.m_61143_(f_55654_)) level.m_7731_(pos, s.m_61124_(f_55654_, powered), 2);
    }
}

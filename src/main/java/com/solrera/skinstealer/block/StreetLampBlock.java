/*
 * A lamp whose LIT state controls both its light (13 when lit, 0 when not) and its ambient
 * effects. While lit, a display tick now and then drops a few falling particles below the fixture
 * and plays a quiet, high-pitched sound there. New lamps start lit, and this class never clears
 * LIT.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StreetLampBlock extends Block {
    /**
     * Reuses the shared lit property from BlockStateProperties instead of defining a new one.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * The box floats between pixel heights 4 and 12, so the bottom and top quarters of the cell
     * are empty.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 4, 3, 13, 12, 13);

    public StreetLampBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_).m_60913_(2.0F, 6.0F).m_60918_(SoundType.f_56762_)
                .m_60953_(s -> s.m_61143_(LIT) ? 13 : 0)
                .m_60955_());
        this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(LIT, true));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(LIT); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) { return SHAPE; }

    @Override
    public void m_214162_(BlockState s, Level l, BlockPos p, RandomSource r) {
        // An unlit lamp skips all effects.
        if (!s.m_61143_(LIT)) return;
        // m_188503_(40) returns a value from 0 to 39, so about one display tick in 40 starts a
        // burst.
        if (r.m_188503_(40) == 0) {
            for (int i = 0; i < 4; i++) {
                // Four particles start a quarter block up, within ±0.2 of the centre horizontally,
                // with only a downward speed of 0.05.
                l.m_7106_(ParticleTypes.f_175830_,
                        p.m_123341_() + 0.5D + (r.m_188500_() - 0.5D) * 0.4D,
                        p.m_123342_() + 0.25D,
                        p.m_123343_() + 0.5D + (r.m_188500_() - 0.5D) * 0.4D,
                        0, -0.05D, 0);
            }
            // The sound plays at the lamp centre at volume 0.25 and a pitch from 1.6 to 1.9.
            l.m_7785_(p.m_123341_() + 0.5D, p.m_123342_() + 0.5D, p.m_123343_() + 0.5D,
                    SoundEvents.f_12374_, SoundSource.BLOCKS, 0.25F, 1.6F + r.m_188501_() * 0.3F, false);
        }
    }
}

// Stand-in for Minecraft's CaveVinesBlock (head) and, with plant=true, CaveVinesPlantBlock (body): hanging vines.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla cave vines, these have no growth, berry picking or support check; the state only
 * holds BERRIES and, on the head, AGE.
 */
public class CaveVinesBlock extends Block implements CaveVines {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_25;
    private final boolean plant;

    public CaveVinesBlock(BlockBehaviour.Properties p, boolean plant) {
        super(p);
        this.plant = plant;
        BlockState d = m_49966_().m_61124_(f_152949_, false);
        if (!plant) d = d.m_61124_(AGE, 0);
        m_49959_(d);
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(f_152949_);
        if (!isPlantDuringInit()) b.m_61104_(AGE);
    }
    // createBlockStateDefinition runs before fields are set; the plant variant is told apart by its subclass
    private boolean isPlantDuringInit() { return this instanceof CaveVinesPlantBlock; }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return plant ? f_152948_ : Block.m_49796_(1, 7, 1, 15, 16, 15);
    }
}

// Stand-in for Minecraft's GlowLichenBlock (a MultifaceBlock): thin glowing patches on any of its six faces.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * There is no survival check or neighbour-update override here, so faces stay when their support
 * goes, whereas Minecraft's MultifaceBlock drops unsupported faces and turns to air when none
 * remain.
 */
public class GlowLichenBlock extends Block {
    public static final BooleanProperty f_153902_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> PLATES = new EnumMap<>(Direction.class);
    static {
        FACES.put(Direction.NORTH, BlockStateProperties.NORTH); FACES.put(Direction.EAST, BlockStateProperties.EAST);
        FACES.put(Direction.SOUTH, BlockStateProperties.SOUTH); FACES.put(Direction.WEST, BlockStateProperties.WEST);
        FACES.put(Direction.UP, BlockStateProperties.UP); FACES.put(Direction.DOWN, BlockStateProperties.DOWN);
        PLATES.put(Direction.UP, Block.m_49796_(0, 15, 0, 16, 16, 16));
        PLATES.put(Direction.DOWN, Block.m_49796_(0, 0, 0, 16, 1, 16));
        PLATES.put(Direction.WEST, Block.m_49796_(0, 0, 0, 1, 16, 16));
        PLATES.put(Direction.EAST, Block.m_49796_(15, 0, 0, 16, 16, 16));
        PLATES.put(Direction.SOUTH, Block.m_49796_(0, 0, 15, 16, 16, 16));
        PLATES.put(Direction.NORTH, Block.m_49796_(0, 0, 0, 16, 16, 1));
    }
    // light for the glow lichen block: 7 when it covers any face
    public static java.util.function.ToIntFunction<BlockState> m_181222_(int light) { // emission
        return s -> { for (BooleanProperty p : FACES.values()) if (s.m_61143_(p)) return light; return 0; };
    }

    public GlowLichenBlock(BlockBehaviour.Properties p) {
        super(p);
        BlockState d = m_49966_().m_61124_(f_153902_, false);
        for (BooleanProperty bp : FACES.values()) d = d.m_61124_(bp, false);
        m_49959_(d);
    }

    public static BooleanProperty m_153933_(Direction d) { return FACES.get(d); } // getFaceProperty

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        for (BooleanProperty p : FACES.values()) b.m_61104_(p);
        b.m_61104_(f_153902_);
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        VoxelShape r = Shapes.m_83040_();
        for (Map.Entry<Direction, BooleanProperty> e : FACES.entrySet()) if (s.m_61143_(e.getValue())) r = Shapes.m_83110_(r, PLATES.get(e.getKey()));
        return r.m_83281_() ? Shapes.m_83144_() : r;
    }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60819_().m_76178_(); }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_153902_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}

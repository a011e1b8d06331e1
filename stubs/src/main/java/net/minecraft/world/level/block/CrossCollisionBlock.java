// Stand-in for Minecraft's CrossCollisionBlock: a centre post with arms toward connected sides (fences, panes, bars).
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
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
 * Vanilla CrossCollisionBlock has no placement, neighbour-update or connection rule of its own,
 * leaving them to subclasses such as fences and panes; it also overrides rotate and mirror, which
 * this stub lacks, so side flags stay unchanged when a structure is rotated.
 */
public class CrossCollisionBlock extends Block {
    public static final BooleanProperty f_52309_ = BlockStateProperties.NORTH; // NORTH
    public static final BooleanProperty f_52310_ = BlockStateProperties.EAST; // EAST
    public static final BooleanProperty f_52311_ = BlockStateProperties.SOUTH; // SOUTH
    public static final BooleanProperty f_52312_ = BlockStateProperties.WEST; // WEST
    public static final BooleanProperty f_52313_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    protected static final Map<Direction, BooleanProperty> f_52314_ = Map.of(Direction.NORTH, f_52309_, Direction.EAST, f_52310_,
            Direction.SOUTH, f_52311_, Direction.WEST, f_52312_); // PROPERTY_BY_DIRECTION
    private final float nodeWidth, extWidth, nodeHeight, extHeight, collisionHeight;

    public CrossCollisionBlock(float nodeWidth, float extensionWidth, float nodeHeight, float extensionHeight, float collisionHeight, BlockBehaviour.Properties p) {
        super(p);
        this.nodeWidth = nodeWidth;
        this.extWidth = extensionWidth;
        this.nodeHeight = nodeHeight;
        this.extHeight = extensionHeight;
        this.collisionHeight = collisionHeight;
        m_49959_(m_49966_().m_61124_(f_52309_, false).m_61124_(f_52310_, false).m_61124_(f_52311_, false)
                .m_61124_(f_52312_, false).m_61124_(f_52313_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52309_, f_52310_, f_52312_, f_52311_, f_52313_); }

    protected VoxelShape shape(BlockState s, double node, double ext, double nodeH, double extH) {
        double n0 = 8 - node, n1 = 8 + node, e0 = 8 - ext, e1 = 8 + ext;
        VoxelShape r = Block.m_49796_(n0, 0, n0, n1, nodeH, n1);
        if (s.m_61143_(f_52309_)) r = Shapes.m_83110_(r, Block.m_49796_(e0, 0, 0, e1, extH, 8));
        if (s.m_61143_(f_52311_)) r = Shapes.m_83110_(r, Block.m_49796_(e0, 0, 8, e1, extH, 16));
        if (s.m_61143_(f_52312_)) r = Shapes.m_83110_(r, Block.m_49796_(0, 0, e0, 8, extH, e1));
        if (s.m_61143_(f_52310_)) r = Shapes.m_83110_(r, Block.m_49796_(8, 0, e0, 16, extH, e1));
        return r;
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shape(s, nodeWidth, extWidth, nodeHeight, extHeight); }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60443_ ? shape(s, nodeWidth, extWidth, collisionHeight, collisionHeight) : Shapes.m_83040_();
    }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return !s.m_61143_(f_52313_); }

    // whether this block joins a neighbour on the given side; subclasses decide
    protected boolean connectsTo(BlockState n, BlockGetter level, BlockPos np, Direction toward) {
        // With this rule every fence, pane or bar joins any other one; in vanilla, fences and
        // panes do not connect to each other.
        return n.m_60734_() instanceof CrossCollisionBlock || n.m_60783_(level, np, toward.m_122424_());
    }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockGetter level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState s = m_49966_().m_61124_(f_52313_, ctx.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_);
        for (Map.Entry<Direction, BooleanProperty> e : f_52314_.entrySet()) {
            BlockPos np = pos.m_121945_(e.getKey());
            s = s.m_61124_(e.getValue(), connectsTo(level.m_8055_(np), level, np, e.getKey()));
        }
        return s;
    }

    /**
     * Unlike vanilla subclasses, no water tick is scheduled when the block is waterlogged.
     */
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        BooleanProperty p = f_52314_.get(dir);
        return p == null ? s : s.m_61124_(p, connectsTo(n, level, np, dir));
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_52313_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}

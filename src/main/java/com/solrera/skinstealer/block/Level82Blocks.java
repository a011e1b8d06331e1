/*
 * Builds reusable block classes for one level's decor: a shared property factory plus Block
 * subclasses that differ in their state properties and shapes. props gives every block a map
 * colour, a sound, a fixed light value and the same -1 / 3,600,000 strength pair. The directional
 * classes keep a facing that defaults to SOUTH and build their shapes by rotating pixel boxes
 * through OfficeBlocks.rot, via the shape helper. Deco caches one shape per facing, while DecoPart
 * and Panel rebuild theirs on every call. When a block is not flagged solid, its second shape
 * method returns an empty shape while the first keeps the real one.
 */
package com.solrera.skinstealer.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Level82Blocks {
    private Level82Blocks() {}

    /**
     * The light function ignores its state argument, so every state gets the same value; for
     * example, light 7 gives 7 for every facing and part.
     */
    public static BlockBehaviour.Properties props(MapColor color, SoundType sound, int light) {
        return BlockBehaviour.Properties.m_284310_()
            .m_284180_(color)
            .m_60913_(-1.0F, 3_600_000.0F)
            .m_222994_()
            .m_60918_(sound)
            .m_60953_(state -> light);
    }

    /** Birim küp kutular (x1,y1,z1,x2,y2,z2 piksel) → yöne göre döndürülmüş şekil. */
    static VoxelShape shape(Direction facing, double[][] boxes) {
        // Starts from an empty shape and joins each rotated box into it, so an empty boxes array
        // gives an empty shape. Each row must hold at least six values, in the order x1, y1, z1,
        // x2, y2, z2.
        VoxelShape shape = Shapes.m_83040_();
        for (double[] b : boxes) {
            // Rotation of each box is left to OfficeBlocks.rot with the facing. One union runs per
            // box, so the cost grows with the box count, which is why Deco caches the result.
            shape = Shapes.m_83110_(shape, OfficeBlocks.rot(facing, b[0], b[1], b[2], b[3], b[4], b[5]));
        }
        return shape;
    }

    /** Yönlü dekor; şekiller yön başına önbelleğe alınır. */
    public static class Deco extends HorizontalDirectionalBlock {
        private final double[][] boxes;
        private final boolean solid;
        /**
         * One slot per facing index read on the lines below, so that index must lie in 0..3. Slots
         * are filled lazily, and each facing is normally built once per block instance.
         */
        private final VoxelShape[] cache = new VoxelShape[4];

        public Deco(BlockBehaviour.Properties props, boolean solid, double[]... boxes) {
            // The extra property call on props is applied in Deco, DecoPart, Panel, Tube, Bars,
            // Glass and BallPit, but not in Kind, Trampoline or Stairs.
            super(props.m_60955_());
            this.boxes = boxes;
            this.solid = solid;
            // The default state faces SOUTH, so a state created without a placement context still
            // has a facing.
            m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            // The facing must be registered here; without it, setting the facing in the
            // constructor or at placement would throw.
            b.m_61104_(f_54117_);
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext ctx) {
            // Stores the opposite of the context's direction; for example, a context direction of
            // NORTH stores SOUTH.
            return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            int i = state.m_61143_(f_54117_).m_122416_();
            // The shape is built only while its slot is still null, and every later call for that
            // facing returns the stored object.
            if (cache[i] == null) cache[i] = shape(state.m_61143_(f_54117_), boxes);
            return cache[i];
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            // A non-solid Deco returns an empty shape here but keeps its rotated shape in the
            // method above, so the two shapes differ.
            return solid ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
        }
    }

    /** Çok parçalı dekor. */
    public static class DecoPart extends HorizontalDirectionalBlock {
        /**
         * PART holds 0..7 and is only stored; the shape code ignores it, so every part of one
         * block shares one shape. Panel reuses this same property object.
         */
        public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 7);
        private final double[][] boxes;
        private final boolean solid;

        public DecoPart(BlockBehaviour.Properties p, boolean solid, double[]... boxes) {
            super(p.m_60955_());
            this.boxes = boxes;
            this.solid = solid;
            m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(PART, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, PART);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            // An empty box list gives a full cube instead of the empty union that shape would
            // return. Otherwise the rotated union is rebuilt on every call, with no cache as in
            // Deco.
            return boxes.length == 0 ? Shapes.m_83144_() : shape(state.m_61143_(f_54117_), boxes);
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return solid ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
        }
    }

    /** Düz birim küp; KIND ile türü seçilir. */
    public static class Kind extends Block {
        /**
         * KIND (0..5) is the only state property; this class attaches no behaviour or shape to it.
         */
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 5);

        public Kind(BlockBehaviour.Properties p) {
            super(p);
            m_49959_(this.f_49792_.m_61090_().m_61124_(KIND, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(KIND);
        }
    }

    /** Cam bloğu — üstünde mob doğmaz, boğmaz, görüşü kapatmaz. */
    public static class Glass extends AbstractGlassBlock {
        public Glass(BlockBehaviour.Properties p) {
            // The four predicates return false for every argument, so the properties passed in
            // cannot turn them back on.
            super(p.m_60955_()
                .m_60922_((s, l, pos, e) -> false)
                .m_60924_((s, l, pos) -> false)
                .m_60960_((s, l, pos) -> false)
                .m_60971_((s, l, pos) -> false));
        }
    }

    /** Demir parmaklık. */
    public static class Bars extends IronBarsBlock {
        public Bars(BlockBehaviour.Properties p) {
            super(p.m_60955_());
        }
    }

    /** Vanilla basamaklı merdiven. */
    public static class Stairs extends StairBlock {
        public Stairs(Supplier<BlockState> base, BlockBehaviour.Properties p) {
            super(base, p);
        }
    }

    /** Top havuzu — içinden geçilir, hareketi yavaşlatır, arada ses çıkarır. */
    public static class BallPit extends Block {
        public BallPit(BlockBehaviour.Properties p) {
            super(p.m_60910_()
                .m_60955_()
                .m_60960_((s, l, pos) -> false)
                .m_60971_((s, l, pos) -> false));
        }

        @Override
        public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
            if (entity instanceof LivingEntity) {
                // İçindeki canlıları yavaşlatır.
                entity.m_7601_(state, new Vec3(0.55, 0.6, 0.55));
            }
            // Four gates must all pass: the level's f_46443_ flag is set, the entity's tick
            // counter is a multiple of 6, its horizontal speed squared exceeds 0.002, and a 1-in-3
            // roll comes up 0. For example, a moving entity at tick 12 passes the first three
            // gates and then needs the roll.
            if (level.f_46443_ && entity.f_19797_ % 6 == 0
                && entity.m_20184_().m_165925_() > 0.002
                && level.f_46441_.m_188503_(3) == 0) {
                // Pitch is 1.6 plus a random float times 0.3, which gives a range of 1.6 up to
                // just under 1.9.
                level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12591_, SoundSource.BLOCKS, 0.35f,
                    1.6f + level.f_46441_.m_188501_() * 0.3f, false);
            }
        }

        @Override
        public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
            // Constant 1.0 for every state and position; the override below likewise returns true
            // for every state.
            return 1.0f;
        }

        @Override
        public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
            return true;
        }
    }

    /** Trambolin — düşme hasarı yok, aşağı inen varlığı geri zıplatır. */
    public static class Trampoline extends Block {
        public Trampoline(BlockBehaviour.Properties p) {
            super(p);
        }

        @Override
        public void m_142072_(Level level, BlockState state, BlockPos pos,
                              Entity entity, float fallDistance) {
            // hasar çarpanı 0: düşme hasarı verilmez
            entity.m_142535_(fallDistance, 0.0f, level.m_269111_().m_268989_());
        }

        @Override
        public void m_5548_(BlockGetter level, Entity entity) {
            Vec3 v = entity.m_20184_();
            // The parent's handling runs when the entity's m_20162_ flag is set or its y velocity
            // is zero or upward, so only a descending entity bounces.
            if (entity.m_20162_() || v.f_82480_ >= 0) {
                super.m_5548_(level, entity);
                return;
            }
            // düşüş hızına göre yukarı it (0.62..1.25) + kısa ses
            double up = Math.min(1.25, Math.max(0.62, -v.f_82480_ * 1.05));
            // Horizontal velocity is kept and only y is replaced.
            entity.m_20334_(v.f_82479_, up, v.f_82481_);
            if (entity instanceof LivingEntity) {
                entity.m_183634_();
            }
            // As in the ball pit, the sound plays only when the entity's level has its f_46443_
            // flag set.
            if (((Entity) entity).m_9236_().f_46443_) {
                ((Entity) entity).m_9236_().m_7785_(entity.m_20185_(), entity.m_20186_() , entity.m_20189_(),
                    SoundEvents.f_12390_, SoundSource.BLOCKS, 0.5f, 1.4f, false);
            }
        }
    }

    /** Boru — eksen (axis) ve köşeye (corner) göre ince duvar şekli. */
    public static class Tube extends Block {
        /**
         * AXIS and CORNER together choose one of eight precomputed shapes, and KIND plays no part
         * in the shape.
         */
        public static final IntegerProperty AXIS = IntegerProperty.m_61631_("axis", 0, 1);
        public static final IntegerProperty CORNER = IntegerProperty.m_61631_("corner", 0, 3);
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 3);
        /**
         * The array is sized to match the property ranges (2 by 4), so every valid state maps to a
         * prebuilt entry and the shape method is a plain lookup.
         */
        private static final VoxelShape[][] SHAPES = new VoxelShape[2][4];

        static {
            for (int a = 0; a < 2; a++)
                for (int c = 0; c < 4; c++) {
                    // Bit 0 of CORNER moves the wall from the 0..2 pixel slab to 14..16. Values 2
                    // and 3 also add a horizontal slab at y 14..16; for example, corner 3 on axis
                    // 0 is a wall at x 14..16 plus a slab at the top.
                    boolean south = (c & 1) == 1, east = c >= 2;
                    double sx0 = south ? 14.0 : 0.0, sx1 = south ? 16.0 : 2.0;
                    double y0 = east ? 14.0 : 0.0, y1 = east ? 16.0 : 2.0;
                    // Axis 0 places the thin wall across x, full in y and z; axis 1 places it
                    // across z.
                    VoxelShape run = a == 0 ? Block.m_49796_(sx0, 0.0, 0.0, sx1, 16.0, 16.0)
                        : Block.m_49796_(0.0, 0.0, sx0, 16.0, 16.0, sx1);
                    SHAPES[a][c] = east
                        ? Shapes.m_83110_(run, Block.m_49796_(0.0, y0, 0.0, 16.0, y1, 16.0))
                        : run;
                }
        }

        public Tube(BlockBehaviour.Properties p) {
            super(p.m_60955_());
            m_49959_(this.f_49792_.m_61090_().m_61124_(AXIS, 0).m_61124_(CORNER, 0).m_61124_(KIND, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(AXIS, CORNER, KIND);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPES[s.m_61143_(AXIS)][s.m_61143_(CORNER)];
        }
    }

    /**
     * Thin directional panel that stores the shared PART property but, like DecoPart, ignores it
     * in its shape.
     */
    public static class Panel extends HorizontalDirectionalBlock {
        public static final IntegerProperty PART = DecoPart.PART;
        private final boolean solid;

        public Panel(BlockBehaviour.Properties p, boolean solid) {
            super(p.m_60955_());
            this.solid = solid;
            m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(PART, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, PART);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter l, BlockPos p, CollisionContext c) {
            // Before rotation the box spans the full 16 by 16 pixels and is 3 pixels deep along z;
            // it is rebuilt on every call.
            return OfficeBlocks.rot(state.m_61143_(f_54117_), 0, 0, 0, 16, 16, 3);
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter l, BlockPos p, CollisionContext c) {
            return solid ? m_5940_(state, l, p, c) : Shapes.m_83040_();
        }
    }
}

/*
 * Defines the play-area props as static nested classes, most built from the private props recipe,
 * with fixed shapes, light lambdas that read their own state, and one decor piece that emits
 * particles at random. Rug, Machine and BallPit write their settings out in full instead of
 * calling props. Rug and Machine carry a part index in their state rather than computing their
 * look, and Rug.part turns world coordinates into that index. isTable is a static test by block
 * class, and empty supplies BallPit's collision shape.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Oyun alanı temalı dekor blokları. Hepsi kırılmaz ve yağma bırakmaz.
 */
public final class FunProps {

    private FunProps() {}

    /**
     * Differs from DreamBlocks.props by the trailing m_60955_, so every block built from it gets
     * that setting too. Table, Chair, Decor, Bunting and Vcr use this recipe.
     */
    private static BlockBehaviour.Properties props(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_60918_(sound)
                .m_60955_();
    }

    /** Masa; NORTH/EAST/SOUTH/WEST ve LEG durumları modeli seçer. */
    public static class Table extends Block {
        public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
        public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
        public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
        public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
        /**
         * The five booleans are independent, giving 32 states. All default to false, and nothing
         * in this class derives them from neighbours, so callers must set them, for example
         * through with.
         */
        public static final BooleanProperty LEG = BooleanProperty.m_61465_("leg");

        /**
         * Only the top 4 units (12 to 16) form the outline, the same for all 32 states, so LEG
         * never changes the shape.
         */
        private static final VoxelShape SHAPE = m_49796_(0, 12, 0, 16, 16, 16);

        public Table() {
            super(props(MapColor.f_283811_, SoundType.f_56743_));
            m_49959_(f_49792_.m_61090_()
                    .m_61124_(NORTH, false).m_61124_(EAST, false).m_61124_(SOUTH, false).m_61124_(WEST, false)
                    .m_61124_(LEG, false));
        }

        /**
         * Starts from the default state, so LEG is false in the result. For example, with(true,
         * false, true, false) gives NORTH and SOUTH true, EAST and WEST false, LEG false.
         */
        public BlockState with(boolean n, boolean e, boolean s, boolean w) {
            return m_49966_().m_61124_(NORTH, n).m_61124_(EAST, e)
                    .m_61124_(SOUTH, s).m_61124_(WEST, w);
        }

        public BlockState with(boolean n, boolean e, boolean s, boolean w, boolean leg) {
            // Delegates to the four-argument form and then sets LEG, so the last flag is the only
            // difference.
            return with(n, e, s, w).m_61124_(LEG, leg);
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(NORTH, EAST, SOUTH, WEST, LEG);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /** Küçük sandalye. */
    public static class Chair extends HorizontalDirectionalBlock {
        /**
         * A 10-unit-square base inset 3 units on each side and 9 tall. It does not turn with
         * f_54117_.
         */
        private static final VoxelShape SHAPE = m_49796_(3, 0, 3, 13, 9, 13);

        public Chair() {
            super(props(MapColor.f_283811_, SoundType.f_56743_));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(f_54117_);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /** Zemin süsü; kind 0..5 çeşidi seçer. */
    public static class Decor extends Block {
        /**
         * Six variants, 0 to 5. Only 1 has behaviour in this class, both in the light lambda and
         * in m_214162_.
         */
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 5);
        private static final VoxelShape SMALL = m_49796_(4, 0, 4, 12, 8, 12);

        public Decor() {
            super(props(MapColor.f_283913_, SoundType.f_56745_)
                    .m_60910_()
                    // yalnızca kind 1 ışık yayar
                    .m_60953_(s -> s.m_61143_(KIND) == 1 ? 6 : 0));
            m_49959_(f_49792_.m_61090_().m_61124_(KIND, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(KIND);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SMALL;
        }

        @Override
        public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
            // Returns at once for every KIND other than 1, and for KIND 1 unless r.m_188503_(3)
            // gives 0. Particles are added only past this check.
            if (s.m_61143_(KIND) != 1 || r.m_188503_(3) != 0) return;
            // kind 1 ara sıra parçacık, daha seyrek de duman çıkarır
            level.m_7106_(ParticleTypes.f_175834_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.62, pos.m_123343_() + 0.5, 0, 0, 0);
            // A second draw, r.m_188503_(6), must also give 0 for the second particle type. That
            // call uses 0.7 in place of 0.62 and 0.01 in place of the middle zero.
            if (r.m_188503_(6) == 0)
                level.m_7106_(ParticleTypes.f_123762_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5, 0, 0.01, 0);
        }
    }

    /** Asılı bayrak dizisi; along_x yönü, color rengi seçer. */
    public static class Bunting extends Block {
        public static final BooleanProperty ALONG_X = BooleanProperty.m_61465_("along_x");
        public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 3);

        /**
         * X spans the full 16 units along x and is 2 units thick (7 to 9) along z; Z is the same
         * panel turned. Both hang from 6 to 16.
         */
        private static final VoxelShape X = m_49796_(0, 6, 7, 16, 16, 9);
        private static final VoxelShape Z = m_49796_(7, 6, 0, 9, 16, 16);

        public Bunting() {
            super(props(MapColor.f_283765_, SoundType.f_56745_)
                    .m_60910_());
            // New buntings default to ALONG_X true and COLOR 0, so the X shape applies until
            // ALONG_X is cleared.
            m_49959_(f_49792_.m_61090_().m_61124_(ALONG_X, true).m_61124_(COLOR, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(ALONG_X, COLOR);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return s.m_61143_(ALONG_X) ? X : Z;
        }
    }

    /** Halı; her blok 8×8 desenin bir parçasını (part) gösterir. */
    public static class Rug extends Block {
        /**
         * 64 values, one per cell of the 8×8 pattern, matching the 0 to 63 range that part
         * returns.
         */
        public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 63);

        public Rug() {
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                    .m_60918_(SoundType.f_56745_));
            m_49959_(f_49792_.m_61090_().m_61124_(PART, 0));
        }

        /** Dünya koordinatından 8×8 desendeki parça indeksini verir. */
        public static int part(int mx, int mz) {
            // floorMod keeps negative coordinates in 0 to 7, so the pattern repeats without a seam
            // across zero. For example, part(-1, 9) gives 7 + 1 × 8 = 15, where plain % would give
            // -1 for x.
            return (Math.floorMod(mx, 8)) + (Math.floorMod(mz, 8)) * 8;
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(PART);
        }
    }

    /** Üç parçalı makine; part 1 daha parlak yanar. */
    public static class Machine extends Block {
        public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 2);

        public Machine() {
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                    .m_60918_(SoundType.f_56743_).m_60953_(s -> s.m_61143_(PART) == 1 ? 12 : 3));
            m_49959_(f_49792_.m_61090_().m_61124_(PART, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(PART);
        }
    }

    /** Video oynatıcı. */
    public static class Vcr extends HorizontalDirectionalBlock {
        public Vcr() {
            super(props(MapColor.f_283927_, SoundType.f_56743_).m_60953_(s -> 3));
            // Defaults to EAST, unlike the SOUTH default of the other directional blocks in these
            // files.
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.EAST));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            // A fresh 14-by-14, 6-unit-tall box is built on each call and does not follow
            // f_54117_.
            return m_49796_(1, 0, 1, 15, 6, 15);
        }
    }

    /** Top havuzu; full değilse alçak bir katman olup içinden geçilebilir. */
    public static class BallPit extends Block {
        public static final BooleanProperty FULL = BooleanProperty.m_61465_("full");
        /**
         * LAYER is the bottom 10 units. FULL defaults to true, so a new pit is a full cube until
         * FULL is set false.
         */
        private static final VoxelShape LAYER = m_49796_(0, 0, 0, 16, 10, 16);

        public BallPit() {
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_)
                    .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                    .m_60918_(SoundType.f_56745_).m_60955_());
            m_49959_(f_49792_.m_61090_().m_61124_(FULL, true));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(FULL);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return s.m_61143_(FULL) ? Shapes.m_83144_() : LAYER;
        }

        @Override
        public VoxelShape m_5939_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            // When FULL is false, the outline stays the 10-unit LAYER while collision is empty(),
            // so the layer has an outline but nothing to collide with.
            return s.m_61143_(FULL) ? Shapes.m_83144_() : empty();
        }
    }

    public static boolean isTable(BlockState state) {
        // Tests the block behind the state with instanceof, so subclasses of Table also count.
        return state.m_60734_() instanceof Table;
    }

    static VoxelShape empty() {
        // Package-private; BallPit uses it as the collision shape when FULL is false.
        return Shapes.m_83040_();
    }
}

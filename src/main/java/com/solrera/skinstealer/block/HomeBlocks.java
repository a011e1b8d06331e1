/*
 * Groups the home-area block classes as static nested types. They share two helpers: props builds
 * the common properties chain from a map colour and a sound, and rot forwards facing-relative
 * boxes to OfficeBlocks.rot. Most blocks combine a horizontal facing with integer properties that
 * pick a variant, and HomeProp.of and ParkedCar.state assemble states from the blocks registered
 * in SkinStealerMod. Teddy and ToyShelf hand use to PinkHouseQuest only on the server and only for
 * the main hand. The rest add particle effects, light, or custom outline and collision shapes.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.level.PinkHouseQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Home-suburb blocks: props, the parked car, the teddy, the toy shelf,
 * screens, the projector and windows.
 */
public final class HomeBlocks {
    /**
     * Only holds nested types and helpers; the private constructor keeps it from being
     * instantiated.
     */
    private HomeBlocks() {}

    /**
     * A shared base builder. HomeProp, Screen and Facing append a light lambda to the returned
     * chain. SecretShelf and Window build their own chains because they add settings this one
     * lacks.
     */
    static BlockBehaviour.Properties props(MapColor c, SoundType s) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(c)
            .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(s).m_60955_();
    }

    /**
     * Boxes are given in 0–16 coordinates as laid out for the SOUTH facing. Any change to the
     * rotation rule belongs in OfficeBlocks.rot and affects every caller here.
     */
    static VoxelShape rot(Direction f, double x0, double y0, double z0, double x1, double y1, double z1) {
        return OfficeBlocks.rot(f, x0, y0, z0, x1, y1, z1);
    }

    /* ==================== HOME_PROP ==================== */

    public static class HomeProp extends HorizontalDirectionalBlock {
        /**
         * KIND picks the furniture piece through the constants below and must stay within 0–17.
         * STYLE has two values and is not read by the shape or light code in this class.
         */
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 17);
        public static final IntegerProperty STYLE = IntegerProperty.m_61631_("style", 0, 1);
        /**
         * These constants are the KIND values. Adding a piece means raising the KIND maximum as
         * well, or setting the new value will be rejected.
         */
        public static final int SOFA = 0, ARMCHAIR = 1, TABLE = 2, CHAIR = 3, TV = 4, FRIDGE = 5, STOVE = 6, COUNTER = 7;
        public static final int DRESSER = 8, LAMP = 9, BOOKCASE = 10, BED_HEAD = 11, BED_FOOT = 12;
        public static final int TOYBOX = 13, BOILER = 14, LOCKER = 15, DRUM = 16, CRATE = 17;

        public HomeProp() {
            // Light is computed per state: LAMP gives 12, TV gives 4 and every other kind gives 0.
            // Changing KIND on a placed block therefore changes its light.
            super(props(MapColor.f_283825_, SoundType.f_56736_)
                .m_60953_(s -> s.m_61143_(KIND) == LAMP ? 12 : s.m_61143_(KIND) == TV ? 4 : 0));
            // The default state is SOFA facing SOUTH with STYLE 0.
            m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
                .m_61124_(f_54117_, Direction.SOUTH)).m_61124_(KIND, SOFA).m_61124_(STYLE, 0));
        }

        /**
         * Reads the default state of the registered HOME_PROP block, so it is usable only after
         * registration. kind must be 0–17 and style 0–1, since values outside a property's range
         * are not allowed.
         */
        public static BlockState of(int kind, Direction f, int style) {
            return (BlockState) ((BlockState) ((BlockState) SkinStealerMod.HOME_PROP.get().m_49966_()
                .m_61124_(KIND, kind)).m_61124_(f_54117_, f)).m_61124_(STYLE, style);
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_, KIND, STYLE}); }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            Direction f = s.m_61143_(f_54117_);
            // Symmetric pieces use fixed boxes. DRESSER, TV, TOYBOX, CHAIR, SOFA and ARMCHAIR are
            // off-centre in depth, so they go through rot and turn with the facing.
            return switch ((int) s.m_61143_(KIND)) {
                case TABLE -> Block.m_49796_(0, 0, 0, 16, 15, 16);
                case FRIDGE, LOCKER -> Block.m_49796_(1, 0, 1, 15, 16, 15);
                case DRESSER -> rot(f, 0, 0, 2, 16, 15, 16);
                case BED_HEAD, BED_FOOT -> Block.m_49796_(0, 0, 0, 16, 10, 16);
                case TV -> rot(f, 1, 0, 4, 15, 16, 14);
                case CRATE -> Block.m_49796_(1, 0, 1, 15, 14, 15);
                case DRUM -> Block.m_49796_(2, 0, 2, 14, 15, 14);
                case LAMP -> Block.m_49796_(4, 0, 4, 12, 16, 12);
                case TOYBOX -> rot(f, 1, 0, 2, 15, 11, 14);
                // The union of a seat 9 high and a back slab spanning z 3–5 from height 9 to 16,
                // both rotated to the facing.
                case CHAIR -> Shapes.m_83110_(rot(f, 3, 0, 3, 13, 9, 13), rot(f, 3, 9, 3, 13, 16, 5));
                // The union of a base 8 high across z 2–14 and a backrest spanning z 1–5 that
                // rises from 8 to full height.
                case SOFA, ARMCHAIR -> Shapes.m_83110_(rot(f, 0, 0, 2, 16, 8, 14), rot(f, 0, 8, 1, 16, 16, 5));
                // STOVE, COUNTER, BOOKCASE, BOILER and any unlisted kind fall back to
                // Shapes.m_83144_().
                default -> Shapes.m_83144_();
            };
        }
    }

    /* ==================== PARKED_CAR (2x4) ==================== */

    public static class ParkedCar extends HorizontalDirectionalBlock {
        /**
         * PART 0–7 indexes the eight cells of a car two cells wide and four long. COLOR has four
         * values and does not affect the shape.
         */
        public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 7);
        public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 3);
        /**
         * Every part uses this same 13-high box, whatever its facing or position in the car.
         */
        private static final VoxelShape S = Block.m_49796_(0, 0, 0, 16, 13, 16);

        public ParkedCar() {
            super(props(MapColor.f_283906_, SoundType.f_56743_));
            m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
                .m_61124_(f_54117_, Direction.SOUTH)).m_61124_(PART, 0).m_61124_(COLOR, 0));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_, PART, COLOR}); }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return S; }

        /** (x, z) offset of a car part's cell from the car's center, rotated for the given facing. */
        public static int[] cell(int part, Direction f) {
            // Column part%2 and row part/2 are shifted by 0.5 and 1.5 so the grid is centred,
            // giving x in ±0.5 and z in ±0.5 or ±1.5. Example: part 5 gives lx 0.5 and lz 0.5.
            double lx = part % 2 - 0.5, lz = part / 2 - 1.5;
            // SOUTH takes zero quarter turns; WEST, NORTH and EAST take one, two and three.
            int steps = switch (f) { case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> 0; };
            for (int n = 0; n < steps; n++) {
                // Each step maps (x, z) to (-z, x). Example: part 0 facing WEST starts at (-0.5,
                // -1.5) and becomes (1.5, -0.5).
                double t = lx; lx = -lz; lz = t;
            }
            // Flooring turns half-unit centres into cell offsets, so the WEST example returns {1,
            // -1}. Facing SOUTH, x ranges over -1..0 and z over -2..1, which puts the car's centre
            // on a cell corner.
            return new int[]{(int) Math.floor(lx), (int) Math.floor(lz)};
        }

        /**
         * Like HomeProp.of, this reads the registered PARKED_CAR block, so part must be 0–7 and
         * color 0–3.
         */
        public static BlockState state(int part, Direction f, int color) {
            return (BlockState) ((BlockState) ((BlockState) SkinStealerMod.PARKED_CAR.get().m_49966_()
                .m_61124_(PART, part)).m_61124_(f_54117_, f)).m_61124_(COLOR, color);
        }
    }

    /* ==================== PARK_LOCKER ==================== */

    public static class ParkLocker extends WardrobeBlock {
    }

    /* ==================== SECRET_SHELF ==================== */

    public static class SecretShelf extends Block {
        /**
         * Builds its own chain instead of props. It omits m_60955_, adds m_60910_, and adds two
         * predicates that always return false.
         */
        public SecretShelf() {
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(SoundType.f_56736_).m_60910_()
                .m_60960_((s, l, p) -> false).m_60971_((s, l, p) -> false));
        }

        @Override public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
            // Proceeds only when the m_188503_(3) draw is 0, so most calls emit nothing.
            if (r.m_188503_(3) != 0) return;
            // The first particle sits at the block position offset on each axis by an m_188500_
            // draw, with a velocity of -0.02 in x and 0.01 in y.
            level.m_7106_(ParticleTypes.f_123790_, pos.m_123341_() + r.m_188500_(),
                pos.m_123342_() + r.m_188500_(), pos.m_123343_() + r.m_188500_(), -0.02, 0.01, 0.0);
            // A further m_188503_(6) gate. The second particle sits 0.05 past the low-x face, with
            // y and z offsets of 0.2 plus 0.6 times a draw.
            if (r.m_188503_(6) == 0)
                level.m_7106_(ParticleTypes.f_123810_, pos.m_123341_() - 0.05, pos.m_123342_() + 0.2 + r.m_188500_() * 0.6,
                    pos.m_123343_() + 0.2 + r.m_188500_() * 0.6, -0.01, 0.002, 0.0);
        }
    }

    /* ==================== TEDDY (right-click -> collect) ==================== */

    public static class Teddy extends HorizontalDirectionalBlock {
        /**
         * When true, the teddy emits no particles and ignores use. When false, it can be
         * collected.
         */
        public static final BooleanProperty DISPLAY = BooleanProperty.m_61465_("display");
        /**
         * Outline box 10 wide, 13 high, spanning z 4–15. Collision is empty, per the override
         * below.
         */
        private static final VoxelShape S = Block.m_49796_(3, 0, 4, 13, 13, 15);

        public Teddy() {
            super(props(MapColor.f_283748_, SoundType.f_56745_));
            m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
                .m_61124_(f_54117_, Direction.SOUTH)).m_61124_(DISPLAY, false));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_, DISPLAY}); }
        @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return S; }
        @Override public VoxelShape m_5939_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.m_83040_(); }

        @Override
        public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
            // A displayed teddy never emits particles. An undisplayed one emits only when the
            // m_188503_(5) draw is 0, with a small upward velocity from its top centre.
            if (s.m_61143_(DISPLAY) || r.m_188503_(5) != 0) return;
            level.m_7106_(ParticleTypes.f_123750_, pos.m_123341_() + 0.5,
                pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 0.0, 0.02, 0.0);
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            // Off-hand uses and displayed teddies pass the interaction on, so only an undisplayed
            // teddy in the main hand gets further.
            if (hand != InteractionHand.MAIN_HAND || st.m_61143_(DISPLAY)) return InteractionResult.PASS;
            // collect needs both a server level and a server player. The client skips it but still
            // returns the sided result below rather than PASS.
            if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp)
                PinkHouseQuest.collect(sl, sp, pos);
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /* ==================== TOYSHELF (right-click: deposit) ==================== */

    public static class ToyShelf extends HorizontalDirectionalBlock {
        /**
         * Has no state beyond facing, so every placed shelf behaves the same.
         */
        public ToyShelf() {
            super(props(MapColor.f_283765_, SoundType.f_56736_));
            m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_}); }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            // Unlike Teddy, there is no state gate. Every main-hand use reaches the check below.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            // deposit gets the level and the player but not the shelf position, so which shelf was
            // used is not passed on.
            if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp)
                PinkHouseQuest.deposit(sl, sp);
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /* ==================== SCREEN ==================== */

    public static class Screen extends HorizontalDirectionalBlock {
        /**
         * TILE has 27 values (0–26). Light is a constant 8 for every tile, and no shape override
         * exists here.
         */
        public static final IntegerProperty TILE = IntegerProperty.m_61631_("tile", 0, 26);

        public Screen() {
            super(props(MapColor.f_283811_, SoundType.f_56745_).m_60953_(s -> 8));
            m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
                .m_61124_(f_54117_, Direction.SOUTH)).m_61124_(TILE, 0));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_, TILE}); }
    }

    /* ==================== FACING GEOMETRY (shape given for south, rotated per facing) ==================== */

    public static class Facing extends HorizontalDirectionalBlock {
        /**
         * Outline box for the SOUTH facing. When it is null, every facing returns
         * Shapes.m_83144_().
         */
        private final VoxelShape south;
        /**
         * When false, collision is empty. When true, collision equals the rotated outline.
         */
        private final boolean solid;

        public Facing(MapColor c, SoundType s, int light, VoxelShape south, boolean solid) {
            // The lambda captures the constructor argument, so every state of one instance has the
            // same light setting.
            super(props(c, s).m_60953_(st -> light));
            this.south = south;
            this.solid = solid;
            m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{f_54117_}); }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            if (south == null) return Shapes.m_83144_();
            // Only the bounding box of south is used, so a shape made of several boxes collapses
            // to its bounds before rotation. The bounds are multiplied by 16 to return to the 0–16
            // units rot takes.
            AABB b = south.m_83215_();
            return rot(s.m_61143_(f_54117_), b.f_82288_ * 16, b.f_82289_ * 16, b.f_82290_ * 16,
                b.f_82291_ * 16, b.f_82292_ * 16, b.f_82293_ * 16);
        }

        @Override
        public VoxelShape m_5939_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // Reuses the outline method, so solid collision always turns with the facing exactly
            // as the outline does.
            return solid ? m_5940_(s, l, p, c) : Shapes.m_83040_();
        }
    }

    /* ==================== PROJECTOR ==================== */

    public static class Projector extends Facing {
        /**
         * SOUTH box 10 wide, 14 high and 12 deep, with a light setting of 7 and solid collision.
         */
        public Projector() {
            super(MapColor.f_283927_, SoundType.f_56743_, 7,
                Block.m_49796_(3, 0, 1, 13, 14, 13), true);
        }

        @Override
        public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
            Direction f = s.m_61143_(f_54117_).m_122424_(); // beam travels opposite the facing
            // Two particles per call, each at a random distance d from 0 to 6 along the beam, with
            // zero velocity.
            for (int i = 0; i < 2; i++) {
                // Sideways jitter is up to ±0.125·d and vertical jitter runs from -0.045·d to
                // +0.105·d, so the spread widens with distance. Example: at d 4, x and z vary by
                // up to ±0.5 and the height ranges from 0.52 to 1.12.
                double d = r.m_188500_() * 6.0;
                level.m_7106_(ParticleTypes.f_123790_,
                    pos.m_123341_() + 0.5 + f.m_122429_() * d + (r.m_188500_() - 0.5) * d * 0.25,
                    pos.m_123342_() + 0.7 + (r.m_188500_() - 0.3) * d * 0.15,
                    pos.m_123343_() + 0.5 + f.m_122431_() * d + (r.m_188500_() - 0.5) * d * 0.25,
                    0.0, 0.0, 0.0);
            }
        }
    }

    /* ==================== WINDOW ==================== */

    public static class Window extends AbstractGlassBlock {
        /**
         * Builds its own chain matching props, then adds the same two always-false predicates that
         * SecretShelf uses.
         */
        public Window() {
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_)
                .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(SoundType.f_56744_)
                .m_60955_().m_60960_((s, l, p) -> false).m_60971_((s, l, p) -> false));
        }
    }
}

/*
 * Defines the unbreakable blocks of an office level and passes some player clicks on to quest and
 * level logic. Every block except Rain starts from the shared props builder. Blocks that depend on
 * facing build their hitbox with rot, so one box written for SOUTH serves all four horizontal
 * facings. Vending turns a click point into face pixels with faceUV, then into a keypad number
 * that it hands to OfficeQuest. ResetButton and the HUB door also call OfficeQuest, and the EXIT
 * door calls LevelManager. Vent and Door are two-block pieces: each half finds its partner from
 * the UPPER flag and updates it too.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.level.LevelManager;
import com.solrera.skinstealer.level.OfficeQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ofis seviyesi blokları: dekor, otomat, ekran, kamera, pencere, havalandırma,
 * kapı ve yağmur.
 *
 * <p>Yön çözümü tek bir formülle yapılır
 * ({@code VoxelShape rot(front, x0,y0,z0,x1,y1,z1)}): SOUTH kutuyu olduğu gibi
 * bırakır; diğer yönler kutuyu o yöne döndürür.</p>
 */
public final class OfficeBlocks {

    private OfficeBlocks() {}

    /** Ortak ofis bloğu özellikleri: kırılamaz, ganimet bırakmaz, görüşü kapatmaz. */
    static BlockBehaviour.Properties props(MapColor c, SoundType s) {
        // A destroy time of -1 is what makes these blocks unbreakable, and the 3.6E6 resistance
        // keeps explosions from removing them. Callers chain light level or no-collision onto the
        // builder this returns.
        return BlockBehaviour.Properties.m_284310_().m_284180_(c)
                .m_60913_(-1.0f, 3.6E6f).m_222994_().m_60918_(s).m_60955_();
    }

    /** Baktığı yön 'front' olacak şekilde döndürülmüş gövde kutusu. */
    static VoxelShape rot(Direction f, double x0, double y0, double z0, double x1, double y1, double z1) {
        // Coordinates are pixels from 0 to 16, with the box written as if facing SOUTH. NORTH
        // mirrors both x and z, EAST and WEST swap x and z with one side mirrored, and any other
        // direction, UP or DOWN included, returns the box unchanged. Example: the cabinet box x
        // 2–14, z 3–15 facing NORTH becomes x 2–14, z 1–13. The partition box z 7–9 facing EAST
        // becomes x 7–9, z 0–16, a wall running north to south.
        return switch (f) {
            case NORTH -> Block.m_49796_(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
            case EAST -> Block.m_49796_(z0, y0, 16 - x1, z1, y1, 16 - x0);
            case WEST -> Block.m_49796_(16 - z1, y0, x0, 16 - z0, y1, x1);
            default -> Block.m_49796_(x0, y0, z0, x1, y1, z1);
        };
    }

    /** Tıklanan noktanın ön yüzdeki (u,v) konumu, 0-16 piksel; v=0 üst kenar. */
    static double[] faceUV(BlockState st, BlockPos pos, BlockHitResult hit, Direction front) {
        // Subtracting the block's corner from the hit point leaves local coordinates between 0 and
        // 1 on each axis.
        Vec3 l = hit.m_82450_().m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        // Each branch picks the axis and sign so that u grows from the viewer's left to right when
        // facing the front. WEST takes the default branch.
        double u = switch (front) {
            case SOUTH -> l.f_82479_;
            case NORTH -> 1 - l.f_82479_;
            case EAST -> 1 - l.f_82481_;
            default -> l.f_82481_;
        };
        // Scaling by 16 gives pixels, and y is flipped so v counts down from the top edge: a hit
        // at local height 0.75 gives v = 4.
        return new double[]{u * 16, (1 - l.f_82480_) * 16};
    }

    /** Ofis tefrişi: masa, sandalye, su soğutucu, dolap, saksı... */
    public static class Prop extends HorizontalDirectionalBlock {
        /**
         * The range 0–11 covers exactly the twelve kind constants below.
         */
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 11);
        public static final int DESK = 0, CHAIR = 1, STOOL = 2, TABLE = 3, COOLER = 4,
                BOOKS = 5, CABINET = 6, PLANT = 7, PARTITION = 8, PRINTER = 9,
                IDIOT_PC = 10, TRASH = 11;

        public Prop() {
            // Only the IDIOT_PC kind gives light, at level 9; every other kind gives none.
            super(props(MapColor.f_283818_, SoundType.f_56743_).m_60953_(s -> s.m_61143_(KIND) == IDIOT_PC ? 9 : 0));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(KIND, DESK));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, KIND);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            Direction f = s.m_61143_(f_54117_);
            // Only CABINET and PARTITION turn with facing; every other kind keeps the same box
            // whatever its facing. PARTITION reaches y 24, half a block above its own space. Every
            // valid KIND has its own case, so the default box matches TRASH.
            return switch (s.m_61143_(KIND)) {
                default -> m_49796_(5, 0, 5, 11, 9, 11);
                case CHAIR -> m_49796_(3, 0, 3, 13, 10, 13);
                case STOOL -> m_49796_(4, 0, 4, 12, 10, 12);
                case TABLE -> m_49796_(1, 0, 1, 15, 12, 15);
                case COOLER -> m_49796_(4, 0, 4, 12, 16, 12);
                case BOOKS -> m_49796_(3, 0, 3, 13, 8, 13);
                case CABINET -> rot(f, 2, 0, 3, 14, 16, 15);
                case PLANT -> m_49796_(4, 0, 4, 12, 14, 12);
                case PARTITION -> rot(f, 0, 0, 7, 16, 24, 9);
                case PRINTER -> m_49796_(1, 0, 2, 15, 12, 14);
                case DESK, IDIOT_PC -> m_49796_(0, 0, 0, 16, 12, 16);
                case TRASH -> m_49796_(5, 0, 5, 11, 9, 11);
            };
        }
    }

    /** Otomat: ön yüzdeki 3x3 tuş takımına basılan tuşu OfficeQuest'e bildirir. */
    public static class Vending extends HorizontalDirectionalBlock {
        /**
         * UPPER marks the top half, which shines brighter and ignores keypad clicks. ICON (0–3)
         * and OK are carried in the state but are not read by this class.
         */
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");
        public static final BooleanProperty OK = BooleanProperty.m_61465_("ok");
        public static final IntegerProperty ICON = IntegerProperty.m_61631_("icon", 0, 3);

        public Vending() {
            // The upper half gives light 7 and the lower half gives light 2.
            super(props(MapColor.f_283927_, SoundType.f_56743_).m_60953_(s -> s.m_61143_(UPPER) ? 7 : 2));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false)
                    .m_61124_(ICON, 0).m_61124_(OK, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, UPPER, ICON, OK);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // In the SOUTH frame the box spans z 3–16, so it sits flush with the front face and
            // stops 3 px short of the back.
            return rot(s.m_61143_(f_54117_), 1, 0, 3, 15, 16, 16);
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            // On the client it returns SUCCESS at once; every press is handled on the server.
            if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
            // The off-hand call is consumed without effect, so a click is acted on once, through
            // the main hand.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.CONSUME;
            // Only a hit on the front face of the lower half counts as a key press. Any other
            // face, or the upper half, falls through to the descriptive message.
            if (!st.m_61143_(UPPER) && hit.m_82434_() == st.m_61143_(f_54117_)) {
                double[] uv = faceUV(st, pos, hit, st.m_61143_(f_54117_));
                // The keypad covers u from 9.5 and v up to 8.5. Clicks anywhere else on the front
                // only show the empty-tray message.
                if (uv[0] < 9.5 || uv[1] > 8.5) {
                    player.m_5661_(Component.m_237113_("§8Hazne boş."), true);
                    return InteractionResult.CONSUME;
                }
                // Keys are 2 px wide starting at u 10 and 2.5 px tall starting at v 1, each index
                // clamped to 0–2. Example: u 13.2, v 4.0 gives col floor(1.6) = 1 and row
                // floor(1.2) = 1. A click at u 9.7 gives floor(-0.15) = -1, which is clamped to 0.
                int col = (int) Math.max(0, Math.min(2, Math.floor((uv[0] - 10) / 2)));
                int row = (int) Math.max(0, Math.min(2, Math.floor((uv[1] - 1) / 2.5)));
                // Keys are numbered 1–9 in rows from the top: row 1, col 1 from the example above
                // is key 5.
                OfficeQuest.onVendingPress(sl, pos, st, row * 3 + col + 1, player);
                return InteractionResult.CONSUME;
            }
            player.m_5661_(Component.m_237113_("§7Bir otomat. Ön yüzünde bir tuş takımı var."), true);
            return InteractionResult.CONSUME;
        }
    }

    /** Duvar ekranı; STATE 0 iken ışık vermez. */
    public static class Screen extends HorizontalDirectionalBlock {
        /**
         * STATE runs from 0 to 2. State 0 gives no light; states 1 and 2 both give 8.
         */
        public static final IntegerProperty STATE = IntegerProperty.m_61631_("state", 0, 2);

        public Screen() {
            super(props(MapColor.f_283927_, SoundType.f_56744_)
                    .m_60953_(s -> s.m_61143_(STATE) == 0 ? 0 : 8));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(STATE, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, STATE);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // In the SOUTH frame the panel fills z 0–2, against the back face, so it hangs on the
            // wall behind it and shows toward the facing.
            return rot(s.m_61143_(f_54117_), 0, 1, 0, 16, 15, 2);
        }
    }

    /** Sıfırlama butonu: ana elle basılınca OfficeQuest'e bildirir. */
    public static class ResetButton extends HorizontalDirectionalBlock {
        public ResetButton() {
            super(props(MapColor.f_283913_, SoundType.f_56743_));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // Like Screen, the 4 px plate sits against the back face.
            return rot(s.m_61143_(f_54117_), 1, 1, 0, 15, 15, 4);
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            // Off-hand clicks and client calls skip the reset, so it fires once per main-hand
            // click.
            if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) {
                OfficeQuest.onReset(sl, pos, player);
            }
            // This returns SUCCESS on the client and CONSUME on the server, even when the reset
            // was skipped.
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /** Güvenlik kamerası: çarpışmasız; STATE 1 iken daha parlak. */
    public static class Camera extends HorizontalDirectionalBlock {
        public static final IntegerProperty STATE = IntegerProperty.m_61631_("state", 0, 2);

        public Camera() {
            // The camera has no collision. Light is 6 in STATE 1 and 1 otherwise; new cameras
            // start in STATE 2.
            super(props(MapColor.f_283811_, SoundType.f_56743_).m_60910_()
                    .m_60953_(s -> s.m_61143_(STATE) == 1 ? 6 : 1));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(STATE, 2));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, STATE);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // This fixed, unrotated box fills the top half of the block, whatever its facing.
            return m_49796_(4, 8, 4, 12, 16, 12);
        }
    }

    /** Pencere camı: ışığı geçirir, boğmaz, gölge düşürmez. */
    public static class Window extends Block {
        /**
         * DARK is only stored here; it changes neither shape nor light in this class.
         */
        public static final BooleanProperty DARK = BooleanProperty.m_61465_("dark");

        public Window() {
            // Both predicates always return false, so the glass never blocks view and never
            // suffocates.
            super(props(MapColor.f_283779_, SoundType.f_56744_)
                    .m_60971_((s, l, p) -> false).m_60960_((s, l, p) -> false));
            m_49959_(m_49966_().m_61124_(DARK, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(DARK);
        }

        @Override
        public float m_7749_(BlockState s, BlockGetter l, BlockPos p) {
            // Full shade brightness keeps the block from darkening its neighbours.
            return 1.0f;
        }

        @Override
        public boolean m_7420_(BlockState s, BlockGetter l, BlockPos p) {
            // Returning true lets skylight pass straight down through the glass.
            return true;
        }
    }

    /** İki blokluk havalandırma kapağı: CROWBAR ise levye (ya da yaratıcı mod) ister, bir kez açılır. */
    public static class Vent extends Block {
        public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
        public static final BooleanProperty CROWBAR = BooleanProperty.m_61465_("crowbar");
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");

        public Vent() {
            super(props(MapColor.f_283906_, SoundType.f_56743_));
            // New vents start closed, lower-half and crowbar-locked.
            m_49959_(m_49966_().m_61124_(OPEN, false).m_61124_(CROWBAR, true).m_61124_(UPPER, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(OPEN, CROWBAR, UPPER);
        }

        @Override
        public RenderShape m_7514_(BlockState s) {
            // An opened vent is no longer drawn, and its shape below becomes empty, so the opening
            // can be walked through.
            return s.m_61143_(OPEN) ? RenderShape.INVISIBLE : RenderShape.MODEL;
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return s.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            // Off-hand and client calls return early, so the state changes only on the server.
            if (!(level instanceof ServerLevel sl) || hand != InteractionHand.MAIN_HAND) {
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // Once open, a vent stays open. Later clicks pass, so there is no way to close it
            // here.
            if (st.m_61143_(OPEN)) return InteractionResult.PASS; // aç-kapa yok, bir kez aç
            boolean hasCrowbar = player.m_21205_()
                    .m_150930_(SkinStealerMod.CROWBAR.get());
            // A vent with the CROWBAR flag needs the crowbar item in the main hand; creative mode
            // bypasses this. Without either, it only plays a sound and shows a message.
            if (st.m_61143_(CROWBAR) && !hasCrowbar && !player.m_7500_()) {
                sl.m_5594_(null, pos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.8f, 0.8f);
                player.m_5661_(Component.m_237113_("§7Vidalı, paslı bir havalandırma kapağı."), true);
                return InteractionResult.CONSUME;
            }
            // The partner is the block below for an upper half and above for a lower half. Both
            // halves are set with flag 3, which notifies neighbours and clients.
            BlockPos other = st.m_61143_(UPPER) ? pos.m_7495_() : pos.m_7494_();
            sl.m_7731_(pos, st.m_61124_(OPEN, true), 3);
            BlockState o = sl.m_8055_(other);
            // The partner is changed only if it is still a Vent, so a lone vent block opens by
            // itself without touching other blocks.
            if (o.m_60734_() instanceof Vent) sl.m_7731_(other, o.m_61124_(OPEN, true), 3);
            sl.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 1.6f);
            sl.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 1.0f, 0.7f);
            return InteractionResult.CONSUME;
        }
    }

    /**
     * İki blokluk (alt/üst yarım) ofis kapısı. Açılır/kapanır; kilitliyse açılmaz.
     * HUB tipi OfficeQuest'e, EXIT tipi LevelManager'a yönlendirir.
     */
    public static class Door extends HorizontalDirectionalBlock {
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");
        public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
        public static final BooleanProperty LOCKED = BooleanProperty.m_61465_("locked");
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 3);
        /**
         * VENDING has no branch of its own in the click handler below, so it opens and closes like
         * WOOD.
         */
        public static final int WOOD = 0, HUB = 1, EXIT = 2, VENDING = 3;

        public Door() {
            super(props(MapColor.f_283825_, SoundType.f_56736_)
                    .m_60953_(s -> s.m_61143_(UPPER) && s.m_61143_(KIND) == EXIT ? 6 : 0));
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false)
                    .m_61124_(OPEN, false).m_61124_(LOCKED, false).m_61124_(KIND, WOOD));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, UPPER, OPEN, LOCKED, KIND);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            Direction f = s.m_61143_(f_54117_);
            // Closed, the door is a 3 px slab across the middle (z 6.5–9.5). Open, the slab swings
            // to x 0–3, running from the middle to the front edge (z 6.5–16) in the SOUTH frame.
            return s.m_61143_(OPEN) ? rot(f, 0, 0, 6.5, 3, 16, 16) : rot(f, 0, 0, 6.5, 16, 16, 9.5);
        }

        // --- yardımcılar: iki yarımı birlikte günceller ---

        public static void setOpen(Level level, BlockPos pos, boolean open) {
            // It does nothing if pos holds no Door. The partner half is updated only if it is a
            // Door too.
            BlockState st = level.m_8055_(pos);
            if (!(st.m_60734_() instanceof Door)) return;
            BlockPos other = st.m_61143_(UPPER) ? pos.m_7495_() : pos.m_7494_();
            level.m_7731_(pos, st.m_61124_(OPEN, open), 3);
            BlockState o = level.m_8055_(other);
            if (o.m_60734_() instanceof Door) level.m_7731_(other, o.m_61124_(OPEN, open), 3);
        }

        public static void setLocked(Level level, BlockPos pos, boolean locked) {
            BlockState st = level.m_8055_(pos);
            if (!(st.m_60734_() instanceof Door)) return;
            BlockPos other = st.m_61143_(UPPER) ? pos.m_7495_() : pos.m_7494_();
            // Locking or unlocking always closes both halves as well.
            level.m_7731_(pos, st.m_61124_(LOCKED, locked).m_61124_(OPEN, false), 3);
            BlockState o = level.m_8055_(other);
            if (o.m_60734_() instanceof Door) {
                level.m_7731_(other, o.m_61124_(LOCKED, locked).m_61124_(OPEN, false), 3);
            }
        }

        @Override
        public InteractionResult m_6227_(BlockState st, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            if (!(level instanceof ServerLevel sl) || hand != InteractionHand.MAIN_HAND) {
                return InteractionResult.m_19078_(level.f_46443_);
            }
            int kind = st.m_61143_(KIND);
            // The lock is checked before the kind, so a locked HUB or EXIT door only gives the
            // locked sound and message.
            if (st.m_61143_(LOCKED)) {
                sl.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.7f, 0.6f);
                player.m_5661_(Component.m_237113_("§cKilitli."), true);
                return InteractionResult.CONSUME;
            }
            // Merkez kapısı
            if (kind == HUB && player instanceof ServerPlayer sp) {
                OfficeQuest.onHubDoor(sl, sp);
                return InteractionResult.CONSUME;
            }
            // Çıkış kapısı: açılmaz, LevelManager'a bildirir
            if (kind == EXIT && player instanceof ServerPlayer sp2) {
                sl.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.0f, 0.8f);
                LevelManager.onExitTouched(sp2);
                return InteractionResult.CONSUME;
            }
            // Any other door flips its OPEN state, moves both halves through setOpen, and plays
            // the open or close sound.
            boolean open = !st.m_61143_(OPEN);
            setOpen(sl, pos, open);
            sl.m_5594_(null, pos, open ? SoundEvents.f_12627_ : SoundEvents.f_12626_,
                    SoundSource.BLOCKS, 1.0f, 0.9f);
            return InteractionResult.CONSUME;
        }
    }

    /** Yağmur bloğu: görünmez ve çarpışmasız; parçacık saçar, ara sıra yağmur sesi çalar. */
    public static class Rain extends Block {
        public Rain() {
            // Rain uses the same unbreakable, no-loot settings as props, but sets no map colour or
            // sound and adds no collision.
            super(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0f, 3.6E6f).m_222994_().m_60910_().m_60955_());
        }

        @Override
        public RenderShape m_7514_(BlockState s) {
            // Rain is never drawn itself; only the particles below are visible.
            return RenderShape.INVISIBLE;
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            // The empty shape makes the block impossible to hit or target.
            return Shapes.m_83040_();
        }

        @Override
        public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) {
            // Each call spawns three particles at random points inside the block, with zero
            // velocity.
            for (int i = 0; i < 3; i++) {
                level.m_7106_(ParticleTypes.f_123804_, pos.m_123341_() + r.m_188500_(),
                        pos.m_123342_() + r.m_188500_(), pos.m_123343_() + r.m_188500_(), 0, 0, 0);
            }
            // A 1 in 120 chance per call plays a quiet local rain sound, with pitch between 0.8
            // and 1.0.
            if (r.m_188503_(120) == 0) {
                level.m_245747_(pos, SoundEvents.f_12541_, SoundSource.WEATHER,
                        0.35f, 0.8f + r.m_188501_() * 0.2f, false);
            }
        }
    }
}

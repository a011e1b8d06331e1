/*
 * Defines the hotel-themed dream blocks as static nested classes that start from one shared
 * settings recipe, props, and add their own state properties, fixed shapes or light lambdas.
 * Directional blocks inherit f_54117_ from HorizontalDirectionalBlock and default it to SOUTH.
 * Each constructor's default state may only set properties that the same class lists in m_7926_,
 * so adding a property means changing both places. Only ElevatorPanel reacts to use, passing
 * main-hand clicks on the server to NightmareHandler.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.nightmare.NightmareHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Rüya bölümlerinin otel temalı dekor blokları.
 * Hepsi kırılmaz ve yağma bırakmaz.
 */
public final class DreamBlocks {

    private DreamBlocks() {}

    /**
     * Package-private recipe every block here starts from. Callers chain extra calls onto the
     * returned object, so additions like Violet's stack on top of the color, the
     * -1.0F/3_600_000.0F pair, m_222994_ and the sound rather than replacing them.
     */
    static BlockBehaviour.Properties props(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_222994_()
                .m_60918_(sound);
    }

    /** Cephe kaplaması; kind 0..3 görünüm çeşidini seçer. */
    public static class Facade extends HorizontalDirectionalBlock {
        /**
         * Four values, 0 to 3. The constructor starts every Facade at 0, so other values appear
         * only where a state is set explicitly.
         */
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 3);

        public Facade() {
            super(props(MapColor.f_283811_, SoundType.f_56736_));
            // Sets both f_54117_ and KIND, exactly the two properties added in m_7926_ below; the
            // two lists must stay in step.
            m_49959_(f_49792_.m_61090_()
                    .m_61124_(f_54117_, Direction.SOUTH).m_61124_(KIND, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, KIND);
        }
    }

    /** Çarpışmasız, anında kırılan çiçek. */
    public static class Violet extends Block {
        /**
         * Inset 2 units on each side of the 16-unit block and 12 tall. It is returned for every
         * state, since Violet has no properties.
         */
        private static final VoxelShape SHAPE = m_49796_(2, 0, 2, 14, 12, 14);

        public Violet() {
            super(props(MapColor.f_283889_, SoundType.f_56740_)
                    .m_60910_().m_60955_().m_60966_());
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /** İnce direk. */
    public static class Pole extends Block {
        /**
         * A 3-unit-wide post centred in the block (6.5 to 9.5) that runs the full 16-unit height.
         */
        private static final VoxelShape SHAPE = m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5);

        public Pole() {
            super(props(MapColor.f_283906_, SoundType.f_56743_)
                    .m_60955_());
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /** Tam parlaklıkta ışık veren lamba. */
    public static class Lamp extends Block {
        private static final VoxelShape SHAPE = m_49796_(2, 0, 2, 14, 11, 14);

        public Lamp() {
            // The light lambda ignores the state and always returns 15.
            super(props(MapColor.f_283811_, SoundType.f_56762_)
                    .m_60955_().m_60953_(s -> 15));
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /** Otel penceresi; lit iken ışık verir. */
    public static class HotelWindow extends Block {
        public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

        public HotelWindow() {
            // LIT defaults to false on the next line, so a new window's lambda yields 0 until LIT
            // is set true, when it yields 9.
            super(props(MapColor.f_283818_, SoundType.f_56744_)
                    .m_60953_(s -> s.m_61143_(LIT) ? 9 : 0));
            m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(LIT);
        }
    }

    /** Otel kapısı; upper üst yarıyı belirtir. */
    public static class HotelDoor extends HorizontalDirectionalBlock {
        /**
         * UPPER only marks which half this block is. Nothing in this class places, links or checks
         * the other half.
         */
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");

        public HotelDoor() {
            super(props(MapColor.f_283818_, SoundType.f_56743_));
            m_49959_(f_49792_.m_61090_()
                    .m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_, UPPER);
        }
    }

    /** Klima ünitesi; şekli yöne göre döner. */
    public static class AirCon extends HorizontalDirectionalBlock {
        public AirCon() {
            super(props(MapColor.f_283811_, SoundType.f_56743_).m_60955_());
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_);
        }

        @Override
        public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
            // The box 1,0,3 to 15,13,15 is handed to OfficeBlocks.rot together with the state's
            // f_54117_, so the outline depends on the facing. It is built anew on every call, not
            // kept in a static field like the other shapes here.
            return OfficeBlocks.rot(s.m_61143_(f_54117_), 1.0, 0.0, 3.0, 15.0, 13.0, 15.0);
        }
    }

    /** Asansör paneli; ana elle tıklanınca NightmareHandler'a bildirir. */
    public static class ElevatorPanel extends HorizontalDirectionalBlock {
        public ElevatorPanel() {
            super(props(MapColor.f_283906_, SoundType.f_56743_)
                    .m_60953_(s -> 3));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                         Player player, InteractionHand hand, BlockHitResult hit) {
            // Off-hand calls return PASS here, so only the main-hand call plays the sound and
            // reaches NightmareHandler.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            // Runs before the side check, so the sound call happens on both client and server. The
            // null first argument passes no player.
            level.m_5594_(null, pos, SoundEvents.f_12444_, SoundSource.BLOCKS, 0.8F, 1.4F);
            // Only a ServerPlayer reaches elevatorPressed, so the handler runs on the server and
            // never for a client-side player object.
            if (player instanceof ServerPlayer sp) {
                NightmareHandler.elevatorPressed(sp);
            }
            // The result is picked from the level's f_46443_ flag, so the same click returns
            // different results on the two sides.
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /** Işık veren gösterge paneli. */
    public static class Indicator extends HorizontalDirectionalBlock {
        public Indicator() {
            super(props(MapColor.f_283906_, SoundType.f_56743_)
                    .m_60953_(s -> 6));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(f_54117_);
        }
    }

    /** Boş şekil. */
    public static VoxelShape none() {
        return Shapes.m_83040_();
    }
}

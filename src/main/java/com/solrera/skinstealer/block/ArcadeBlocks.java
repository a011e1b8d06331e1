/*
 * The Neon 3999 arcade's blocks as static nested types: the lit floor lane, the neon wall (KIND
 * 0..3), the ceiling lamp, two-block cabinets (UPPER, ART 0..5), the six-part big blue machine
 * (PART 0..5), the ticket table and the two-block VIP door (UPPER, OPEN). All are unbreakable.
 * The machine, the table and the door hand a server player's main-hand click to NightmareHandler,
 * which decides what the Frontrooms ending's steps do.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.nightmare.NightmareHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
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

public final class ArcadeBlocks {
    private ArcadeBlocks() {}

    static BlockBehaviour.Properties props(MapColor c, SoundType s, int light) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(c)
            .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(s).m_60955_().m_60953_(st -> light);
    }

    /** Lit neon floor lane, one pixel high; its facing orients the stripe. */
    public static class CarpetNeon extends HorizontalDirectionalBlock {
        private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);

        public CarpetNeon() {
            super(props(MapColor.f_283818_, SoundType.f_56745_, 6));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_); }
        @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return SHAPE; }
    }

    /** Neon wall strip; KIND picks its colour. */
    public static class Neon extends Block {
        public static final IntegerProperty KIND = IntegerProperty.m_61631_("kind", 0, 3);

        public Neon() {
            super(props(MapColor.f_283743_, SoundType.f_56742_, 10));
            m_49959_(f_49792_.m_61090_().m_61124_(KIND, 0));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(KIND); }
    }

    /** Ceiling lamp. */
    public static class Lamp extends Block {
        public Lamp() {
            super(props(MapColor.f_283779_, SoundType.f_56742_, 15));
        }
    }

    /** One half of a two-block arcade cabinet; both halves carry the same ART. */
    public static class Cabinet extends HorizontalDirectionalBlock {
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");
        public static final IntegerProperty ART = IntegerProperty.m_61631_("art", 0, 5);

        public Cabinet() {
            super(props(MapColor.f_283743_, SoundType.f_56743_, 3));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false).m_61124_(ART, 0));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, UPPER, ART); }
    }

    /** One of the six blocks (PART = row * 2 + column) of the big blue machine. */
    public static class Meg extends HorizontalDirectionalBlock {
        public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 5);

        public Meg() {
            super(props(MapColor.f_283743_, SoundType.f_56743_, 7));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(PART, 0));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, PART); }

        @Override
        public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
            if (!l.f_46443_ && h == InteractionHand.MAIN_HAND && pl instanceof ServerPlayer sp) NightmareHandler.megPressed(sp);
            return InteractionResult.m_19078_(l.f_46443_);
        }
    }

    /** The lobby's ticket counter. */
    public static class TicketTable extends HorizontalDirectionalBlock {
        public TicketTable() {
            super(props(MapColor.f_283818_, SoundType.f_56736_, 0));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_); }

        @Override
        public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
            if (!l.f_46443_ && h == InteractionHand.MAIN_HAND && pl instanceof ServerPlayer sp) NightmareHandler.takeTicket(sp, p);
            return InteractionResult.m_19078_(l.f_46443_);
        }
    }

    /**
     * One half of the VIP door. Closed it blocks the way; OPEN lets the player through. A click on
     * either half is handed on with the lower half's position, since the handler opens that one
     * and the one above it.
     */
    public static class VipDoor extends HorizontalDirectionalBlock {
        public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");
        public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");

        public VipDoor() {
            super(props(MapColor.f_283743_, SoundType.f_56743_, 4));
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.SOUTH).m_61124_(UPPER, false).m_61124_(OPEN, false));
        }

        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, UPPER, OPEN); }

        @Override
        public VoxelShape m_5939_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return s.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
        }

        @Override
        public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
            if (!l.f_46443_ && h == InteractionHand.MAIN_HAND && pl instanceof ServerPlayer sp)
                NightmareHandler.useVipDoor(sp, s.m_61143_(UPPER) ? p.m_7495_() : p);
            return InteractionResult.m_19078_(l.f_46443_);
        }
    }
}

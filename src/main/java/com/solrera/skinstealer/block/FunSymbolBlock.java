/*
 * A wall-mounted symbol block with a horizontal facing and a SYMBOL value from 0 to 9. Its outline
 * is a thin plate, and the facing chooses which cell edge the plate sits against. It has no
 * collision shape. Only symbol values 4 through 7 react to use: on the server, for the main hand,
 * they pass the value rebased to 0–3 to FunQuest.onSymbolUse. Every other value returns PASS.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.FunQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FunSymbolBlock extends HorizontalDirectionalBlock {
    /**
     * Ten values. The use handler treats only 4–7 as interactive; the rest pass.
     */
    public static final IntegerProperty SYMBOL = IntegerProperty.m_61631_("symbol", 0, 9);
    /**
     * One-unit-thick plates with the same 12 by 12 face. N sits at z 15–16, S at z 0–1, E at x 0–1
     * and W at x 15–16.
     */
    private static final VoxelShape N = Block.m_49796_(2, 2, 15, 14, 14, 16);
    private static final VoxelShape S = Block.m_49796_(2, 2, 0, 14, 14, 1);
    private static final VoxelShape E = Block.m_49796_(0, 2, 2, 1, 14, 14);
    private static final VoxelShape W = Block.m_49796_(15, 2, 2, 16, 14, 14);

    public FunSymbolBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
            .m_60913_(-1.0F, 3600000.0F).m_222994_().m_60910_().m_60955_()
            .m_60918_(SoundType.f_56742_));
        // The default state is symbol 0 facing NORTH.
        m_49959_((BlockState)((BlockState)((BlockState)this.f_49792_.m_61090_())
            .m_61124_(SYMBOL, 0)).m_61124_(f_54117_, Direction.NORTH));
    }

    /**
     * SYMBOL and the facing must both be registered here, because the constructor sets them and
     * the shape and use methods read them on every state.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(new Property[]{SYMBOL, f_54117_}); }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        // Every facing except SOUTH, EAST and WEST falls to N. On a horizontal block that means
        // NORTH.
        return switch ((Direction) s.m_61143_(f_54117_)) { case SOUTH -> S; case EAST -> E; case WEST -> W; default -> N; };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        int s = state.m_61143_(SYMBOL);
        // Example: symbol 6 passes this check and reaches FunQuest as index 2. Symbol 3 or 8
        // returns PASS without touching the quest.
        if (s < 4 || s > 7) return InteractionResult.PASS;
        // The quest call needs a server level and the main hand, so each main-hand click reaches
        // it once at most.
        if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) FunQuest.onSymbolUse(sl, pos, s - 4, player);
        // Symbols 4–7 reach this line on both sides and with either hand. An off-hand use
        // therefore returns this result rather than PASS, even though no quest call was made.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }
}

/*
 * A party balloon in one of six colours (COLOR 0..5). It has no collision, so players walk through
 * it, and it cannot be mined; a player's main-hand use pops it on the server: the block becomes
 * air with a pop sound and FunQuest decides what the pop means (the party key, Simon's rounds).
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.FunQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BalloonBlock extends Block {

    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 5);
    private static final VoxelShape SHAPE = Block.m_49796_(3, 2, 3, 13, 16, 13);

    public BalloonBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                .m_60913_(-1.0F, 3_600_000.0F).m_222994_().m_60910_().m_60955_()
                .m_60918_(SoundType.f_56745_));
        m_49959_(f_49792_.m_61090_().m_61124_(COLOR, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(COLOR);
    }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) {
            // The colour is read before the balloon is removed; FunQuest may put it back.
            int color = state.m_61143_(COLOR);
            sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            sl.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 1.0F, 0.6F);
            FunQuest.onBalloonPop(sl, pos, color, player);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

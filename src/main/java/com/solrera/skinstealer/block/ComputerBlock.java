/*
 * A desk computer that faces its placer. STATE is 0 while idle, 1 while a check runs and 2 once
 * approved; the screen glows brighter as it advances. A server player's main-hand use hands the
 * click to Level9Quest (the library's computers are handled by LibraryQuest's own event).
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level9.Level9Quest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public class ComputerBlock extends HorizontalDirectionalBlock {

    public static final IntegerProperty STATE = IntegerProperty.m_61631_("state", 0, 2);

    public ComputerBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                .m_60913_(-1.0F, 3_600_000.0F).m_222994_().m_60918_(SoundType.f_56743_).m_60955_()
                .m_60953_(s -> 4 + 3 * s.m_61143_(STATE)));
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(STATE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(f_54117_, STATE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext c) {
        return m_49966_().m_61124_(f_54117_, c.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
        if (!l.f_46443_ && h == InteractionHand.MAIN_HAND && pl instanceof ServerPlayer sp) {
            Level9Quest.onComputerUsed(sp, p);
        }
        return InteractionResult.m_19078_(l.f_46443_);
    }
}

/*
 * Defines a shelf block with a facing. A main-hand click on a server level passes the position,
 * state and player to LibraryQuest.onShelf, and the block changes nothing itself. TAPE is declared
 * and defaults to false; this class never sets it.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.LibraryQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Kütüphane rafı — sağ tıklama sunucuda LibraryQuest'e iletilir; TAPE bant durumunu tutar.
 */
public class LibraryShelfBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty TAPE = BooleanProperty.m_61465_("tape");

    public LibraryShelfBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60913_(-1.0f, 3_600_000.0f)
            .m_222994_()
            .m_60955_()
            .m_60918_(SoundType.f_56736_));
        // The default faces NORTH with no tape; there is no placement override here, so placement
        // uses the inherited behaviour.
        m_49959_(this.f_49792_.m_61090_()
            .m_61124_(f_54117_, Direction.NORTH)
            .m_61124_(TAPE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(f_54117_, TAPE);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                    Player player, InteractionHand hand, BlockHitResult hit) {
        // Only main-hand clicks on a server level are passed on, so one click reaches the quest
        // once and never from the client copy of the level.
        if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) {
            LibraryQuest.onShelf(sl, pos, state, player);
        }
        // The result depends only on the f_46443_ flag, and it is returned even when the quest
        // call was skipped.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

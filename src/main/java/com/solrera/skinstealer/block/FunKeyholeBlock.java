/*
 * Defines a keyhole block whose four-valued COLOR and boolean FILLED state sets its light value.
 * Main-hand clicks on the server go to FunQuest.onKeyhole with the level, position, current state
 * and player. FunQuest decides what a click does; this class only holds the state and routes the
 * click.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.level.FunQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Anahtar deliği; sunucuda ana elle yapılan tıklamalar {@link FunQuest}'e iletilir.
 * Doluyken daha parlak yanar.
 */
public class FunKeyholeBlock extends Block {

    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 3);
    public static final BooleanProperty FILLED = BooleanProperty.m_61465_("filled");

    public FunKeyholeBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                .m_60918_(SoundType.f_56743_)
                .m_60953_(s -> s.m_61143_(FILLED) ? 9 : 3));
        // Every keyhole starts as COLOR 0 and not FILLED. Other colors come only from states set
        // elsewhere.
        m_49959_(f_49792_.m_61090_().m_61124_(COLOR, 0).m_61124_(FILLED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(COLOR, FILLED);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) {
            // The state passed is the one at click time, so FunQuest sees the block's current
            // COLOR and FILLED values.
            FunQuest.onKeyhole(sl, pos, state, player);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

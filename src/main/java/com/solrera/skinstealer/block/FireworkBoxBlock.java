/*
 * Defines a box block with a fixed low shape and a SPENT state that defaults to false; its use
 * handler only shows a fixed text to the clicking player on the server.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Havai fişek kutusu; ana elle tıklanınca oyuncuya kutunun boş olduğunu söyler. */
public class FireworkBoxBlock extends Block {

    public static final BooleanProperty SPENT = BooleanProperty.m_61465_("spent");

    private static final VoxelShape SHAPE = m_49796_(2, 0, 2, 14, 10, 14);

    public FireworkBoxBlock() {
        // Same settings chain as DreamBlocks.props plus m_60955_, written out inline instead of
        // calling it.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                .m_60913_(-1.0F, 3_600_000.0F).m_222994_().m_60955_()
                .m_60918_(SoundType.f_56736_));
        m_49959_(f_49792_.m_61090_().m_61124_(SPENT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SPENT);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The text is sent only on a ServerLevel and for the main hand. The block state, SPENT
        // included, is never read, so every click gets the same text.
        if (level instanceof ServerLevel sl && hand == InteractionHand.MAIN_HAND) {
            // The §8 prefix is a formatting code carried inside the literal text.
            player.m_5661_(Component.m_237113_("§8Kutu boş."), true);
        }
        // The result comes from f_46443_, so client and server return different results even
        // though only the server sends the text.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

/*
 * A decorative block that cannot be mined or blown up, with a small post-shaped outline, a
 * five-value COLOR state and a constant light level of 5. A main-hand use on the server only shows
 * a short gray action-bar message to that player, and nothing else changes.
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PlayButtonBlock extends Block {
    /**
     * COLOR runs from 0 to 4 inclusive and starts at 0; nothing in this class ever changes it.
     */
    public static final IntegerProperty COLOR = IntegerProperty.m_61631_("color", 0, 4);
    /**
     * Pixel box from (3,0,3) to (13,12,13): a post 10 pixels wide and 12 tall, centred in the
     * cell.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 12, 13);

    public PlayButtonBlock() {
        // A destroy time of -1 and a very high blast resistance keep survival players and
        // explosions from removing it. The light lambda ignores the state and always gives 5.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283930_).m_60913_(-1.0F, 3600000.0F).m_222994_().m_60955_().m_60918_(SoundType.f_56745_).m_60953_(s -> 5));
        this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(COLOR, 0));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(COLOR); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) { return SHAPE; }

    @Override public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
        if (l instanceof ServerLevel sv && h == InteractionHand.MAIN_HAND) {
            // The true flag sends the gray "§7" text to the action bar rather than to chat; the
            // client side and the off hand show nothing.
            pl.m_5661_(Component.m_237113_("§7Tık."), true);
        }
        // Gives SUCCESS on the client and CONSUME on the server, chosen by l.f_46443_, so the hand
        // swings and the use is consumed even when no message was sent.
        return InteractionResult.m_19078_(l.f_46443_);
    }
}

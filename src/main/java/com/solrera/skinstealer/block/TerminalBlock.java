/*
 * A terminal that cannot be mined or blown up. It turns to face the player who places it, and when
 * a server player uses it, it opens the Level9Quest map for that player. Its only state is the
 * horizontal facing, which defaults to NORTH. Its outline rises 24 pixels, half a block above its
 * own cell.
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
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TerminalBlock extends HorizontalDirectionalBlock {
    /**
     * The outline is 10 by 10 pixels and 24 tall, so it can be targeted from above its own cell.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 24, 13);

    public TerminalBlock() {
        // Unmineable, drops no loot, gives light level 6, and is non-occluding, so neighbouring
        // faces still render around the thin shape.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1.0F, 3600000.0F).m_222994_().m_60918_(SoundType.f_56743_).m_60953_(s -> 6).m_60955_());
        this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_); }
    /**
     * Faces opposite the placer's look direction; a player looking north places a terminal facing
     * south, toward them.
     */
    @Override public BlockState m_5573_(BlockPlaceContext c) { return (BlockState) this.m_49966_().m_61124_(f_54117_, c.m_8125_().m_122424_()); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) { return SHAPE; }

    @Override public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult r) {
        // Only the server side, with a ServerPlayer, opens the map. The client does nothing here
        // but still returns success below.
        if (!l.f_46443_ && pl instanceof ServerPlayer sp) {
            Level9Quest.openMap(sp);
        }
        // SUCCESS on the client swings the hand; CONSUME on the server stops further handling.
        return InteractionResult.m_19078_(l.f_46443_);
    }
}

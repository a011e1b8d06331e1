/*
 * A two-block wardrobe made of a lower and an upper half that a player can stand inside. Its
 * outline is a full cube, but its collision is only thin walls plus a floor or ceiling plate.
 * Placing the lower half at once fills the cell above with the upper half. A neighbour update
 * turns either half into air once its partner is gone. Using either half on the server passes the
 * lower half's position and the facing to WardrobeManager.toggle, so both halves act as one
 * wardrobe.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.world.WardrobeManager;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WardrobeBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;
    /**
     * Collision shapes for each horizontal facing and each half, built once in the static block
     * and read by m_5939_.
     */
    private static final Map<Direction, VoxelShape> LOWER = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> UPPER = new EnumMap<>(Direction.class);

    /**
     * Turns a box given in north-facing pixel coordinates around the vertical axis to face f,
     * leaving y alone. For example, the back wall (0,0,15)-(16,16,16) becomes (0,0,0)-(16,16,1)
     * for SOUTH and (0,0,0)-(1,16,16) for EAST.
     */
    private static VoxelShape rot(Direction f, double x1, double y1, double z1, double x2, double y2, double z2) {
        return switch (f) {
            case SOUTH -> Block.m_49796_(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case EAST -> Block.m_49796_(16 - z2, y1, x1, 16 - z1, y2, x2);
            case WEST -> Block.m_49796_(z1, y1, 16 - x2, z2, y2, 16 - x1);
            // NORTH, and any non-horizontal direction, keeps the box as given.
            default -> Block.m_49796_(x1, y1, z1, x2, y2, z2);
        };
    }

    static {
        for (Direction f : Direction.Plane.HORIZONTAL) {
            // One-pixel walls on all four sides. The set is symmetric, so every facing yields the
            // same union.
            VoxelShape walls = Shapes.m_83124_(
                    rot(f, 0, 0, 15, 16, 16, 16),
                    rot(f, 0, 0, 0, 1, 16, 16),
                    rot(f, 15, 0, 0, 16, 16, 16),
                    rot(f, 0, 0, 0, 16, 16, 1));
            // The lower half adds a 1-pixel floor and the upper half a 1-pixel ceiling, leaving a
            // hollow 30 pixels tall across the two cells.
            LOWER.put(f, Shapes.m_83110_(walls, Block.m_49796_(0, 0, 0, 16, 1, 16)));
            UPPER.put(f, Shapes.m_83110_(walls, Block.m_49796_(0, 15, 0, 16, 16, 16)));
        }
    }

    public WardrobeBlock() {
        // Never conducts redstone or suffocates, and refuses piston pushes.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283748_)
                .m_60978_(2.5F).m_60918_(SoundType.f_56736_)
                .m_60955_()
                .m_60960_((s, g, p) -> false)
                .m_60971_((s, g, p) -> false)
                .m_278166_(PushReaction.BLOCK));
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, HALF); }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
        // A full-cube outline lets a player target either half from any side, while movement uses
        // the hollow collision shape.
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
        // HALF picks the map and facing picks the entry; every horizontal facing was filled in, so
        // the lookup finds a shape.
        return (s.m_61143_(HALF) == DoubleBlockHalf.LOWER ? LOWER : UPPER).get(s.m_61143_(f_54117_));
    }

    /**
     * The third shape query gets an empty shape, and the next method lets skylight pass straight
     * down through both halves.
     */
    @Override public VoxelShape m_5909_(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) { return Shapes.m_83040_(); }
    @Override public boolean m_7420_(BlockState s, BlockGetter g, BlockPos p) { return true; }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext c) {
        BlockPos p = c.m_8083_();
        Level l = c.m_43725_();
        // There must be room for the upper half: the position must be below the top build row, and
        // the block above must be replaceable. Otherwise null cancels placement. With a build
        // limit of 320, the lower half can sit at y 318 at most.
        if (p.m_123342_() < l.m_151558_() - 1 && l.m_8055_(p.m_7494_()).m_60629_(c)) {
            return this.m_49966_().m_61124_(f_54117_, c.m_8125_().m_122424_()).m_61124_(HALF, DoubleBlockHalf.LOWER);
        }
        return null;
    }

    @Override
    public void m_6402_(Level l, BlockPos p, BlockState s, @Nullable LivingEntity e, ItemStack i) {
        // Runs after the lower half is set. It copies that state, facing included, into the cell
        // above as the upper half; flag 3 notifies neighbours and clients.
        l.m_7731_(p.m_7494_(), s.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    public boolean m_7898_(BlockState s, LevelReader l, BlockPos p) {
        // A lower half always survives; an upper half needs a lower half of this block directly
        // beneath it.
        if (s.m_61143_(HALF) == DoubleBlockHalf.LOWER) return true;
        BlockState below = l.m_8055_(p.m_7495_());
        return below.m_60713_(this) && below.m_61143_(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    public BlockState m_7417_(BlockState s, Direction d, BlockState n, LevelAccessor a, BlockPos p, BlockPos np) {
        DoubleBlockHalf half = s.m_61143_(HALF);
        // Only the partner's side matters: the lower half watches UP and the upper half watches
        // DOWN. Updates from any other direction keep the state.
        if (d.m_122434_() != Direction.Axis.Y || (half == DoubleBlockHalf.LOWER) != (d == Direction.UP))
            return s;
        // If the neighbour is still this block with the other half, nothing changes; otherwise
        // this half becomes air, so breaking one half removes both.
        return n.m_60713_(this) && n.m_61143_(HALF) != half ? s : Blocks.f_50016_.m_49966_();
    }

    @Override
    public void m_5707_(Level l, BlockPos p, BlockState s, Player pl) {
        // In creative mode, breaking the upper half clears the lower half first with flag 35 (3
        // plus drop suppression), so it drops nothing before normal breaking goes on.
        if (!l.f_46443_ && pl.m_7500_() && s.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos below = p.m_7495_();
            if (l.m_8055_(below).m_60713_(this))
                l.m_7731_(below, Blocks.f_50016_.m_49966_(), 35);
        }
        super.m_5707_(l, p, s, pl);
    }

    @Override
    public InteractionResult m_6227_(BlockState s, Level l, BlockPos p, Player pl, InteractionHand hand, BlockHitResult h) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client reports success at once so the hand swings; only the server goes on.
        if (l.f_46443_) return InteractionResult.SUCCESS;
        // Either half resolves to the lower position, so WardrobeManager sees one position per
        // wardrobe.
        BlockPos lower = s.m_61143_(HALF) == DoubleBlockHalf.LOWER ? p : p.m_7495_();
        if (pl instanceof ServerPlayer sp)
            WardrobeManager.toggle(sp, lower, s.m_61143_(f_54117_));
        return InteractionResult.CONSUME;
    }
}

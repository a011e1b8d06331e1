/*
 * A door that adds two boolean block-state flags, LOCKED and SEALED, on top of normal door
 * behaviour. The interaction handler checks them in a fixed order: SEALED first, then sneaking,
 * then LOCKED, and only then the normal door toggle. Entity-driven opening and neighbour updates
 * are blocked whenever isLocked reports either flag. setLock writes LOCKED to both halves so the
 * two halves keep matching.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Kilitlenebilen kapı.
 *
 * - Normal sağ tık açar/kapatır.
 * - {@link #LOCKED}: sağ tık "kilitli" der, shift+sağ tık kilidi açar/kapatır.
 * - {@link #SEALED}: kalıcı kilitli; hiçbir şekilde açılmaz.
 */
public class LockableDoorBlock extends DoorBlock {

    public static final BooleanProperty LOCKED = BooleanProperty.m_61465_("locked");
    public static final BooleanProperty SEALED = BooleanProperty.m_61465_("sealed");

    public LockableDoorBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50488_)
                        .m_60913_(-1.0F, 3_600_000F).m_222994_(),
                BlockSetType.f_271528_);
        // Placed doors start with both flags false, so a new door opens normally until someone
        // sneak-clicks it.
        this.m_49959_(this.m_49966_()
                .m_61124_(LOCKED, false).m_61124_(SEALED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // The parent call must come first so the door's own properties, including the half
        // property that setLock reads, stay in the state definition alongside LOCKED and SEALED.
        super.m_7926_(b);
        b.m_61104_(LOCKED, SEALED);
    }

    /**
     * Can be passed any block state: it returns false for blocks that are not a LockableDoorBlock,
     * and a sealed door counts as locked even when LOCKED is false.
     */
    public static boolean isLocked(BlockState st) {
        return st.m_60734_() instanceof LockableDoorBlock
                && (st.m_61143_(LOCKED) || st.m_61143_(SEALED));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Mühürlü kapı asla açılmaz.
        if (state.m_61143_(SEALED)) {
            // Sound and message are produced only when level.f_46443_ is false; the returned
            // result is derived from the same flag on both sides.
            if (!level.f_46443_) {
                level.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.5F, 0.6F);
                player.m_5661_(Component.m_237113_("§7Kilitli. Bu evin kapısı açılmıyor."), true);
            }
            // Returning here before the sneak branch means sneak-clicking cannot change LOCKED on
            // a sealed door.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Shift + sağ tık: kilidi aç/kapa.
        if (player.m_6144_()) {
            // Sneak-clicking toggles the lock even on an unlocked door, so it never opens the
            // door. For example, with LOCKED false a sneak-click sets lock to true and plays the
            // first sound at pitch 0.8.
            if (!level.f_46443_) {
                boolean lock = !state.m_61143_(LOCKED);
                setLock(level, pos, state, lock);
                level.m_5594_(null, pos, lock ? SoundEvents.f_12011_ : SoundEvents.f_12012_,
                        SoundSource.BLOCKS, 0.8F, lock ? 0.8F : 1.2F);
                player.m_5661_(Component.m_237113_(lock ? "§eKapıyı kilitledin." : "§7Kilidi açtın."), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Kilitliyse: açma denemesi.
        if (state.m_61143_(LOCKED)) {
            if (!level.f_46443_) {
                level.m_5594_(null, pos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.5F, 0.5F);
                player.m_5661_(Component.m_237113_("§7Kilitli. §8(eğilip sağ tıkla açılır)"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Normal açma/kapama.
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // Both locked and sealed doors ignore this open request, and the state is left unchanged.
        if (isLocked(state)) return; // kilitliyken entity açamaz
        super.m_153165_(entity, level, state, pos, open);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean moving) {
        if (isLocked(state)) {
            // Kilitli ya da mühürlü kapı redstone ile açılıp kapanmaz.
            return;
        }
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, moving);
    }

    /** Alt + üst yarıya aynı kilit durumunu uygular. */
    private static void setLock(Level level, BlockPos pos, BlockState state, boolean lock) {
        // A lower half pairs with the block above; any other half pairs with the block below.
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        level.m_7731_(pos, state.m_61124_(LOCKED, lock), 10);
        BlockState os = level.m_8055_(other);
        // The partner is written only if it is also a LockableDoorBlock, so an unrelated block in
        // that spot is not modified.
        if (os.m_60734_() instanceof LockableDoorBlock) {
            level.m_7731_(other, os.m_61124_(LOCKED, lock), 10);
        }
    }
}

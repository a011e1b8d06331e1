/*
 * Holds at most one parking key through its HAS_KEY state, which also sets the light level to 5
 * while true and 0 otherwise. On the server, using a stand with a key clears HAS_KEY and gives the
 * player a new key. It then reports progress with KeyShutterBlock.countKeys, the same count the
 * shutter checks. Nothing in this class ever sets HAS_KEY back to true.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.SkinStealerMod;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stand that may hold one parking key (and glows while it does).
 * Right-clicking takes the key and reports how many of the 4 needed
 * keys the player now carries.
 */
public class KeyStandBlock extends Block {

    public static final BooleanProperty HAS_KEY = BooleanProperty.m_61465_("has_key");
    /**
     * A centred 10 by 10 column, 12 pixels tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 12, 13);

    public KeyStandBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1f, 3600000f).m_222994_().m_60918_(SoundType.f_56743_).m_60955_()
                .m_60953_(s -> s.m_61143_(HAS_KEY) ? 5 : 0));
        // A stand starts empty unless it is placed with HAS_KEY already true.
        m_49959_(m_49966_().m_61124_(HAS_KEY, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(new Property[] { HAS_KEY });
    }

    @Override
    public VoxelShape m_5940_(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player p, InteractionHand h, BlockHitResult r) {
        // For an empty stand only the server sends the message, so it shows once, and both sides
        // return the same side-dependent result.
        if (!s.m_61143_(HAS_KEY)) {
            if (!level.f_46443_) p.m_5661_(net.minecraft.network.chat.Component.m_237113_("§7Masa boş."), true);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!level.f_46443_) {
            // The state is cleared before the key is handed out, so a later use finds the stand
            // empty and cannot give a second key.
            level.m_7731_(pos, s.m_61124_(HAS_KEY, false), 3);
            ItemStack key = new ItemStack(SkinStealerMod.PARKING_KEY.get());
            // If the inventory cannot take the key, it is dropped for the player instead of being
            // lost.
            if (!p.m_150109_().m_36054_(key)) p.m_36176_(key, false);
            // The count is taken after the key is added, so it includes the new one; the display
            // is capped at 4, so six keys show as 4/4.
            int have = KeyShutterBlock.countKeys(p);
            level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 1f, 1.4f);
            p.m_5661_(net.minecraft.network.chat.Component.m_237113_("§eAnahtar aldın §7(" + Math.min(have, 4) + "/4)"), true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

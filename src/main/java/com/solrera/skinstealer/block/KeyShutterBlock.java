/*
 * Unlocks the parking shutter on the server. Use is refused outside the parking level. Otherwise
 * the player's parking keys are counted across two inventory lists, and with four or more, or in
 * creative mode, four are removed and ParkingQuest.openShutter does the opening. countKeys and
 * takeKeys are public static so KeyStandBlock reports the same count the shutter checks, and the
 * block keeps no state of its own.
 */
package com.solrera.skinstealer.block;

import com.solrera.skinstealer.SkinStealerMod;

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
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The parking garage's shutter. Only opens in the parking level: right-click
 * with at least 4 parking keys (4 are consumed, none in creative) to open it.
 */
public class KeyShutterBlock extends Block {

    public KeyShutterBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1f, 3600000f).m_222994_().m_60918_(SoundType.f_56743_));
    }

    /**
     * Adds up the stack sizes of every PARKING_KEY stack in f_35974_ and then f_35976_; keys in
     * any other inventory list are not counted, and it returns 0 when none are found.
     */
    public static int countKeys(Player p) {
        int n = 0;
        for (ItemStack st : p.m_150109_().f_35974_) if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) n += st.m_41613_();
        for (ItemStack st : p.m_150109_().f_35976_) if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) n += st.m_41613_();
        return n;
    }

    /**
     * Removes up to n keys in the same list order as countKeys, emptying earlier stacks first; for
     * example, stacks of 1 and 5 with n=4 end as 0 and 2. With fewer than n keys it removes them
     * all, and n of zero or less removes nothing.
     */
    public static void takeKeys(Player p, int n) {
        for (ItemStack st : p.m_150109_().f_35974_) {
            if (n <= 0) return;
            if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) { int k = Math.min(n, st.m_41613_()); st.m_41774_(k); n -= k; }
        }
        for (ItemStack st : p.m_150109_().f_35976_) {
            if (n <= 0) return;
            if (st.m_150930_(SkinStealerMod.PARKING_KEY.get())) { int k = Math.min(n, st.m_41613_()); st.m_41774_(k); n -= k; }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState s, Level level, net.minecraft.core.BlockPos pos, Player p, InteractionHand h, BlockHitResult r) {
        // The client returns at once, so all checks and key removal happen only on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (com.solrera.skinstealer.level.SolreraLevel.of(level) != com.solrera.skinstealer.level.SolreraLevel.PARKING) {
            p.m_5661_(net.minecraft.network.chat.Component.m_237113_("§7Kalın çelik bir kapı. Kilitli; başka bir yerden açılıyor olmalı."), true);
            return InteractionResult.CONSUME;
        }
        int have = countKeys(p);
        // Creative players pass even with fewer than 4 keys; otherwise the refusal sound plays and
        // the message reports the exact number held.
        if (have < 4 && !p.m_7500_()) {
            level.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.8f, 0.6f);
            p.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cKepenk kilitli. §74 anahtar gerekiyor §8(sende " + have + " var)"), true);
            return InteractionResult.CONSUME;
        }
        // Keys are removed before the shutter opens, and never from creative players.
        if (!p.m_7500_()) takeKeys(p, 4);
        if (level instanceof net.minecraft.server.level.ServerLevel sl) com.solrera.skinstealer.level.ParkingQuest.openShutter(sl);
        return InteractionResult.CONSUME;
    }
}

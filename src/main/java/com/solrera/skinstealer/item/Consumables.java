/*
 * Consumables holds the shared timed sound scripts for the consumable items, with each item
 * picking a kind by its int constant. tick runs on every use tick and plays each sound on a fixed
 * elapsed-tick schedule, while finish plays a closing sound. Both do nothing on the client, so the
 * sounds are only played from the server.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Consumables {
    public static final int BOTTLE = 0, PAIN = 1, JUICE = 2, BAR = 3;

    private Consumables() {}

    /**
     * Sounds come from 85% of the entity's eye height rather than from its feet.
     */
    private static void play(Level l, LivingEntity e, SoundEvent s, float vol, float pitch) {
        l.m_6263_(null, e.m_20185_(), e.m_20186_() + e.m_20192_() * 0.85, e.m_20189_(), s, SoundSource.PLAYERS, vol, pitch);
    }

    public static void tick(int kind, Level l, LivingEntity e, ItemStack st, int remaining) {
        if (l.f_46443_) return;
        // Elapsed ticks are the stack's use duration minus the ticks remaining. For a 32-tick
        // bottle, remaining 31 gives el 1, which plays the cap sound.
        int el = st.m_41779_() - remaining;
        // The random pitch falls between 0.92 and 1.08, so repeated sounds vary slightly.
        float rp = 0.92f + l.f_46441_.m_188501_() * 0.16f;
        switch (kind) {
            case BOTTLE -> {
                if (el == 1) play(l, e, ModSounds.ITEM_CAP_OPEN.get(), 0.8f, rp);
                if (el == 9 || el == 15 || el == 21 || el == 27)
                    play(l, e, ModSounds.ITEM_GULP.get(), 0.75f, rp);
            }
            case PAIN -> {
                if (el == 1) play(l, e, ModSounds.ITEM_CORK_POP.get(), 0.9f, rp);
                // The gulps for PAIN are pitched lower, at 0.75 times the random pitch.
                if (el == 11 || el == 20)
                    play(l, e, ModSounds.ITEM_GULP.get(), 0.85f, 0.75f * rp);
            }
            case JUICE -> {
                if (el == 1) play(l, e, ModSounds.ITEM_STRAW_IN.get(), 0.7f, rp);
                if (el == 7 || el == 16) play(l, e, ModSounds.ITEM_SLURP.get(), 0.6f, rp);
                if (el == 25) play(l, e, ModSounds.ITEM_SLURP_EMPTY.get(), 0.6f, rp);
            }
            case BAR -> {
                if (el == 1) play(l, e, ModSounds.ITEM_WRAPPER.get(), 0.7f, rp);
                if (el == 9 || el == 17) play(l, e, ModSounds.ITEM_BITE.get(), 0.8f, rp);
                if (el == 22) play(l, e, ModSounds.ITEM_CHEW.get(), 0.6f, rp);
            }
        }
    }

    /**
     * JUICE and any unknown kind have no finishing sound.
     */
    public static void finish(int kind, Level l, LivingEntity e) {
        if (l.f_46443_) return;
        switch (kind) {
            case BOTTLE -> play(l, e, ModSounds.ITEM_BOTTLE_DONE.get(), 0.6f, 1.0f);
            case PAIN -> play(l, e, ModSounds.ITEM_COUGH.get(), 0.9f, 0.95f + l.f_46441_.m_188501_() * 0.1f);
            case BAR -> play(l, e, ModSounds.ITEM_WRAPPER.get(), 0.4f, 1.3f);
        }
    }
}

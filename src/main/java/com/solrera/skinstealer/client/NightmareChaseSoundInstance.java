/*
 * The chase loop's lifetime is tied to RunOverlay: it has no timer of its own and ends only
 * through m_7788_ or an outside call to stopSound().
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * A looping chase sound relative to the listener. It stops itself as soon as
 * RunOverlay.isActive() goes false or the local player is gone.
 */
public class NightmareChaseSoundInstance extends AbstractTickableSoundInstance {

    public NightmareChaseSoundInstance() {
        // Plays under the PLAYERS sound source.
        super(ModSounds.CHASE.get(), SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.f_119578_   = true;
        this.f_119579_   = 0;
        // Both are fixed at 1.0, since m_7788_ never changes them.
        this.f_119573_   = 1.0f;
        this.f_119574_   = 1.0f;
        this.f_119582_   = true;   // relative to the listener
    }

    @Override
    public void m_7788_() {
        // Self-stop the instant the overlay's active flag drops or the player is gone.
        if (!RunOverlay.isActive() || Minecraft.m_91087_().f_91074_ == null) {
            stopSound();
        }
    }

    /**
     * Public so callers can end the loop early; it is the same call m_7788_ makes.
     */
    public void stopSound() {
        m_119609_();
    }
}

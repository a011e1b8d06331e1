/*
 * Plays the boss theme while BossBarOverlay reports its bar as recently drawn and not yet empty,
 * and the bossMusic option is on. Each END client tick checks this and, while it holds, makes sure
 * one looping Track exists. When it stops holding, or on logout, the Track is told to fade out and
 * the reference is dropped, so the next appearance builds a new Track. Track does the fading
 * itself in its own tick, scaling its volume by the bossMusicVolume option.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boss çubuğu görünürken boss müziğini çalar, çubuk kaybolunca müziği söndürür.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class BossMusic {

    private static Track current = null;

    private static final class Track extends AbstractTickableSoundInstance {
        private float fade = 0f;
        private boolean fadingOut = false;

        Track() {
            super(ModSounds.BOSS_THEME.get(), SoundSource.MUSIC, SoundInstance.m_235150_());
            this.f_119578_ = true; // döngü
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = Attenuation.NONE;
            // The volume starts near zero rather than at zero and rises with fade, 0.02 per tick,
            // reaching full after 50 ticks.
            this.f_119573_ = 0.0001f;
        }

        void fadeOut() { fadingOut = true; }

        @Override
        public void m_7788_() {
            // Fading out takes 0.012 per tick, about 84 ticks from full, and the volume floor of
            // 0.0001 holds until the stop.
            fade = Mth.m_14036_(fade + (fadingOut ? -0.012f : 0.02f), 0f, 1f);
            f_119573_ = Math.max(0.0001f, fade * SSConfig.CLIENT.bossMusicVolume.get().floatValue());
            // Stops the sound only once fading out has brought fade to zero, so fading out never
            // cuts the music abruptly.
            if (fadingOut && fade <= 0f) m_119609_();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        if (current != null) current.fadeOut();
        // The reference is dropped at once, and the old Track finishes its own fade; a later track
        // starts fresh.
        current = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Çubuk son 1,5 saniyede çizildiyse ve boss ölmediyse boss görünür sayılır.
        boolean bossVisible = System.currentTimeMillis() - com.solrera.skinstealer.client.BossBarOverlay.lastSeenMs < 1500L
                && com.solrera.skinstealer.client.BossBarOverlay.lastProgress > 0.0005f
                && SSConfig.CLIENT.bossMusic.get();

        if (bossVisible) {
            // A fresh Track is made when there is none or when the current one's check returns
            // true, and it is then handed to the client's sound manager.
            if (current == null || current.m_7801_()) {
                current = new Track();
                mc.m_91106_().m_120367_(current);
            }
            // vanilla müziğini sustur
            mc.m_91397_().m_120186_();
        } else if (current != null) {
            current.fadeOut();
            current = null;
        }
    }
}

/*
 * Plays a looping per-level music track and a separate environmental sound bed on the client,
 * choosing both every client tick from the current SolreraLevel and the client config.
 * onClientTick handles the toggle key, calls tickAmbience, picks a music id, and starts a fresh
 * Track whenever that id changes or the old track has gone silent after its retry cooldown; the
 * replaced Track keeps ticking until its own fade-out ends it. The static fields current,
 * currentId, amb, ambKey, the two retry counters, paused and cutRequested are shared by every
 * handler here and reset on logout. cut() only raises a flag; the next tick turns it into a
 * channel pause with a static burst.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.FunQuest;
import com.solrera.skinstealer.level.LevelFunLayout;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Subscribed on the game event bus for the client only, so onLogout and onClientTick are called
 * without any other wiring.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class LevelMusic {

    /**
     * Default key code 77; it only works once Keys has registered it, and its presses are read in
     * onClientTick.
     */
    public static final KeyMapping TOGGLE = new KeyMapping(
        "key.skinstealer.level_music", InputConstants.Type.KEYSYM,
        77, "key.categories.skinstealer");

    /**
     * The music Track currently wanted, or null when none plays. A replaced Track is not kept
     * here; it finishes its fade-out on its own.
     */
    private static Track current = null;
    /**
     * Id of the track held in current: fun, l94, aero or playland, and empty when there is none.
     * It is compared with the wanted id every tick, so a level change restarts the music.
     */
    private static String currentId = "";

    /**
     * Key mappings are registered through a MOD-bus event, while the outer class listens on the
     * game bus, so this nested class is a separate subscriber.
     */
    @Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Keys {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent e) {
            e.register(TOGGLE);
        }
    }

    /**
     * A looping, non-positional track that eases in/out.
     * Categorised under MUSIC (scaled by the level-music volume setting) or AMBIENT (level beds).
     */
    private static final class Track extends AbstractTickableSoundInstance {
        /**
         * Runs from 0 to 1; m_7788_ steps it every tick and multiplies it into f_119573_.
         */
        private float fade = 0f;
        /**
         * Set once and never cleared, so a Track only fades down and then ends itself.
         */
        private boolean fadingOut = false;
        /**
         * True only for the MUSIC source; only then is levelMusicVolume applied to the volume.
         */
        private final boolean music;

        /**
         * Defaults to the MUSIC source; the ambience bed passes AMBIENT instead.
         */
        Track(SoundEvent ev) { this(ev, SoundSource.MUSIC); }

        Track(SoundEvent ev, SoundSource src) {
            super(ev, src, SoundInstance.m_235150_());
            this.music = (src == SoundSource.MUSIC);
            this.f_119578_     = true;
            this.f_119579_     = 0;
            this.f_119582_     = true;
            this.f_119580_     = SoundInstance.Attenuation.NONE;
            // Starts at the same 0.0001 floor that m_7788_ never goes below, and rises from there
            // as fade grows.
            this.f_119573_     = 0.0001f;
        }

        void fadeOut() { fadingOut = true; }

        @Override
        public void m_7788_() {
            // About 3.3 s in / 2.5 s out at 20 tps.
            fade = Mth.m_14036_(fade + (fadingOut ? -0.02f : 0.015f), 0f, 1f);
            // Example: a music Track at fade 0.5 with levelMusicVolume 0.8 gets 0.4; an AMBIENT
            // Track at the same fade ignores the setting and gets 0.5.
            this.f_119573_ = Math.max(0.0001f, fade
                * (music ? ((Double) SSConfig.CLIENT.levelMusicVolume.get()).floatValue() : 1.0f));
            // Only a Track that is fading out and has reached zero calls m_119609_; one that is
            // fading in or held at full keeps looping until it is replaced.
            if (fadingOut && fade <= 0f) m_119609_();
        }
    }

    /**
     * Fades the old Track and forgets it. It also drops a pending cut, so the cut cannot reach a
     * later track.
     */
    private static void stopCurrent() {
        if (current != null) current.fadeOut();
        current = null;
        currentId = "";
        paused = false;  // the music object is gone; nothing left to resume
        cutRequested = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Clears both layers, so the next world starts with no stale track id, pause or cut state.
        stopCurrent();
        stopAmbience();
    }

    /** The per-level environmental sound bed — looping, fades like the music. */
    private static Track amb = null;
    /**
     * Key of the bed held in amb, as returned by ambienceKey; empty when there is none.
     */
    private static String ambKey = "";

    /**
     * Retry guard: if the music isn't actually playing and its retry cooldown has elapsed,
     * restart it.
     */
    private static int musicRetry = 0;

    /**
     * Gives the suffix of the level's loop sound, level.<key>_loop. An empty result means the
     * level has no bed. A null level also gives empty, and any level not listed falls back to the
     * motion loop.
     */
    private static String ambienceKey(SolreraLevel l) {
        if (l == null) return "";
        switch (l) {
            case LOBBY:    return "lobby";
            case MOTION:   return "motion";
            case FUN:      return "fun";
            case POOLS:    return "pools";
            case PARKING:  return "parking";
            case OFFICE:   return "office";
            case SUBURBS:  return "suburbs";
            case CAVES:    return "caves";
            case LIBRARY:  return "library";
            case HUB:      return "hub";
            case PINK:     return "pink";
            case AERO:     return "";          // no ambience loop
            case PLAYLAND: return "";          // no ambience loop
            default:       return "motion";
        }
    }

    /**
     * The bed's counterpart of stopCurrent; the faded Track ends on its own.
     */
    private static void stopAmbience() {
        if (amb != null) amb.fadeOut();
        amb = null;
        ambKey = "";
    }

    /**
     * Ticks left before a dead bed may be restarted. It is set to 40 on each start and counts down
     * once per tick.
     */
    private static int ambRetry = 0;

    /** Keep the level's environmental sound bed looping (AMBIENT source). */
    private static void tickAmbience(Minecraft mc, SolreraLevel lvl) {
        String want = ambienceKey(lvl);
        // No bed for this level: any running bed fades out. ambRetry is not touched here.
        if (want.isEmpty()) {
            if (amb != null) stopAmbience();
            return;
        }
        // Refresh on level change OR once the bed has died — guarded by a retry cooldown so we
        // never spam when the engine is just slow to report the sound as active.
        if (ambRetry > 0) ambRetry--;
        // Dead means never started, ended after a fade, or no longer reported by m_120403_.
        // Example: a bed started 10 ticks ago that already reads as dead waits 30 more ticks. A
        // bed that has been running for a while is restarted the first tick it dies.
        boolean dead = amb == null || amb.m_7801_() || !mc.m_91106_().m_120403_(amb);
        // A level change restarts the bed at once, whatever the cooldown.
        if (!want.equals(ambKey) || (dead && ambRetry <= 0)) {
            // The old bed fades out while the new one fades in, so the two overlap.
            if (amb != null) amb.fadeOut();
            // The event is built from the key; for example, pools gives
            // skinstealer:level.pools_loop.
            amb = new Track(
                SoundEvent.m_262824_(
                    new ResourceLocation("skinstealer", "level." + want + "_loop")),
                SoundSource.AMBIENT);
            ambKey = want;
            ambRetry = 40;                       // ~2 s before re-checking this bed's liveness
            mc.m_91106_().m_120367_(amb);
        }
    }

    /** Whether the level music is currently paused by a cut. */
    private static boolean paused = false;

    /** Set by {@link #cut()}; consumed on the next client tick to pause the fun-level music. */
    private static boolean cutRequested = false;

    /**
     * Only sets a flag. onClientTick applies it on its next END phase, and only while the fun
     * track is current.
     */
    public static void cut() { cutRequested = true; }

    /**
     * Pause/resume a sound instance without freeing it, by reflecting into the sound engine's
     * channel map. Returns false if anything in the chain is missing.
     */
    static boolean setPaused(SoundInstance s, boolean pause) {
        // A null sound, a missing map or handle, or any thrown error all return false, and callers
        // then leave their own paused flags unchanged.
        if (s == null) return false;
        try {
            // Reads the SoundManager's private field f_120349_ by reflection, then that engine's
            // map f_120226_ from sound instances to channel handles. A missing field throws, and
            // the catch below turns that into false.
            Object engine = ObfuscationReflectionHelper.getPrivateValue(SoundManager.class,
                Minecraft.m_91087_().m_91106_(), "f_120349_");
            @SuppressWarnings("unchecked")
            Map<SoundInstance, ChannelAccess.ChannelHandle> map
                = (Map<SoundInstance, ChannelAccess.ChannelHandle>)
                ObfuscationReflectionHelper.getPrivateValue(SoundEngine.class,
                    (SoundEngine) engine, "f_120226_");
            if (map == null) return false;
            ChannelAccess.ChannelHandle h = map.get(s);
            // A sound that has no channel entry has no handle to pause.
            if (h == null) return false;
            // Applies Channel::m_83677_ when pausing and Channel::m_83678_ when resuming through
            // the handle. The Track itself goes on ticking, so its fade is unaffected.
            h.m_120154_(pause ? Channel::m_83677_ : Channel::m_83678_);
            return true;
        } catch (Throwable t) {
            // Catches Throwable, so no reflection or cast error reaches the tick handlers that
            // call this.
            return false;
        }
    }

    /** The radio-static burst played when the music cuts out or comes back. */
    private static void staticBurst(Minecraft mc) {
        // Pitch is 0.9 plus up to 0.2 from the level's random source. The level must be non-null,
        // which onClientTick checks before it can get here.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
            ModSounds.RADIO_STATIC.get(), 0.9f + mc.f_91073_.f_46441_.m_188501_() * 0.2f, 0.9f));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level, the music stops. The bed is not stopped here; onLogout clears
        // it.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            if (current != null) stopCurrent();
            return;
        }

        // Toggle.
        while (TOGGLE.m_90859_()) {
            boolean on = !SSConfig.CLIENT.levelMusic.get();
            SSConfig.CLIENT.levelMusic.set(on); SSConfig.CLIENT.levelMusic.save();
            mc.f_91074_.m_5661_(Component.m_237113_(
                on ? "§a♪ Arka plan müziği: AÇIK" : "§c♪ Arka plan müziği: KAPALI"), true);
        }

        // lvl may be null; ambienceKey and every comparison below accept that.
        SolreraLevel lvl = SolreraLevel.of(mc.f_91073_);

        // Environmental bed is independent of the music toggle / boss suppression.
        tickAmbience(mc, lvl);

        // FUN is tested first, so it wins even if FUN.dream() is true. MOTION and any dream()
        // level get l94, then AERO and PLAYLAND; every other level, or music switched off, leaves
        // the id empty.
        String want = "";
        if (SSConfig.CLIENT.levelMusic.get() && lvl == SolreraLevel.FUN) want = "fun";
        else if (SSConfig.CLIENT.levelMusic.get() && lvl != null && (lvl == SolreraLevel.MOTION || lvl.dream())) want = "l94";
        else if (SSConfig.CLIENT.levelMusic.get() && lvl == SolreraLevel.AERO)   want = "aero";
        else if (SSConfig.CLIENT.levelMusic.get() && lvl == SolreraLevel.PLAYLAND) want = "playland";

        // Step back while a boss bar has been seen recently.
        if (System.currentTimeMillis() - BossBarOverlay.lastSeenMs < 1500) want = "";

        // An empty id stops only the music; the bed was already handled above.
        if (want.isEmpty()) {
            if (current != null) stopCurrent();
            return;
        }

        // (Re)start if we have no music yet; the retry cooldown re-checks it rather than assuming
        // a sound we started is still alive one frame later.
        if (musicRetry > 0) musicRetry--;
        // The m_120403_ check is skipped while paused, so a cut-paused track is never counted as
        // silent and restarted.
        boolean silent = current == null || current.m_7801_()
            || (!paused && !mc.m_91106_().m_120403_(current));
        // Example: walking from FUN into MOTION changes fun to l94, so the fun track fades out and
        // l94 starts at once. A track that dies inside FUN is restarted only after musicRetry has
        // counted down its 40 ticks.
        if (!want.equals(currentId) || (silent && musicRetry <= 0)) {
            musicRetry = 40;
            if (current != null) current.fadeOut();
            // Any id not listed falls through to MUSIC_STILL_LIFE.
            current = new Track(
                want.equals("aero") ? ModSounds.MUSIC_AERO.get()
                : want.equals("playland") ? ModSounds.MUSIC_PLAYLAND.get()
                : want.equals("fun") ? ModSounds.MUSIC_LEVEL_FUN.get()
                : want.equals("l94") ? ModSounds.MUSIC_LEVEL_94.get()
                : ModSounds.MUSIC_STILL_LIFE.get());
            currentId = want;
            mc.m_91106_().m_120367_(current);
        }

        // A requested cut pauses the fun music unless the player is hidden; the request is
        // consumed either way.
        boolean hidden = FunQuest.underTable(mc.f_91074_)
            || LevelFunLayout.safeZone(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_());
        // The request is cleared before the check. A cut that cannot apply (hidden player, another
        // track, failed pause) is dropped, not kept for later.
        if (cutRequested) {
            cutRequested = false;
            // paused is set only when setPaused succeeds, so a failed pause leaves the music
            // playing and plays no static.
            if (!paused && !hidden && "fun".equals(currentId) && setPaused(current, true)) {
                paused = true;
                staticBurst(mc);
            }
        }
        // Resume once the player is hidden, or the fun music is no longer the current track.
        if (paused && (hidden || !"fun".equals(currentId))) {
            // The result of the unpause is ignored; paused is cleared and the static plays either
            // way.
            setPaused(current, false);
            paused = false;
            staticBurst(mc);
        }

        // Keep the vanilla music manager ticking.
        mc.m_91397_().m_120186_();
    }
}

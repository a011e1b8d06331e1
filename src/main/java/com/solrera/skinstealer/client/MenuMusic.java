/*
 * Each END client tick, onTick first decides whether menu music is wanted at all. It then sets
 * worldMode from the open screen and keeps one audible track: the world track in world mode, the
 * menu track otherwise. The menu track lives on through world mode in a paused channel, tracked by
 * menuPaused, while the world track is dropped and built anew each time. stopAll retires both
 * tracks and resets the flags once a world is loaded or the setting is off.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.client.gui.SolreraTitleScreen;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Background music for the title screen and its menus *before* a world loads. Two tracks:
 *
 *  - {@code menu} — on the title screens (vanilla and SolreraTitleScreen).
 *  - {@code world} — on the world select / create / edit screens, the multiplayer and server
 *    screens, and the connecting / world-loading screens.
 *
 * Any other screen keeps whichever mode was active. Entering a world screen *pauses* the menu
 * track (keeping its position) rather than fading it out; returning to a title screen fades out
 * the world track and resumes the menu track in place. Pausing goes through
 * {@link LevelMusic#setPaused}. Silent inside a world or when menu music is disabled.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class MenuMusic {

    /**
     * Kept across world screens so its position survives; null after stopAll or before the first
     * title screen.
     */
    private static Track menu;         // title screens
    /**
     * Created on entering world mode and faded out and dropped on returning to a title screen.
     */
    private static Track world;        // world-creation / connecting / loading
    /**
     * Changed only by a screen in one of the two lists, so screens in neither list keep the mode.
     */
    private static boolean worldMode = false;
    private static boolean menuPaused = false; // the menu track is paused (a world screen is up)

    /**
     * Fades like LevelMusic's Track but faster and capped. At +0.02 per tick it reaches full in 50
     * ticks, at -0.03 it empties in about 34 ticks, and the volume peaks at 0.9.
     */
    private static final class Track extends AbstractTickableSoundInstance {
        private float fade = 0f; private boolean out = false;
        Track(SoundEvent ev) {
            super(ev, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.f_119578_ = true; this.f_119579_ = 0; this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.0001f;
        }
        /**
         * One-way; nothing sets out back to false.
         */
        void fadeOut() { out = true; }
        @Override public void m_7788_() {
            fade = Mth.m_14036_(fade + (out ? -0.03f : 0.02f), 0f, 1f);
            this.f_119573_ = Math.max(0.0001f, fade * 0.90f);
            // Only a Track that is fading out ends itself; otherwise it loops.
            if (out && fade <= 0f) m_119609_();
        }
    }

    /** Whether either track is still alive (a paused track counts). */
    public static boolean playing() {
        // A null track or one that has ended counts as not playing.
        return (menu != null && !menu.m_7801_()) || (world != null && !world.m_7801_());
    }

    /** A menu screen where the world track takes over from the menu music (world set-up + loading). */
    private static boolean isWorldScreen(Screen s) {
        return s instanceof SelectWorldScreen
            || s instanceof CreateWorldScreen
            || s instanceof EditWorldScreen
            || s instanceof JoinMultiplayerScreen
            || s instanceof EditServerScreen
            || s instanceof DirectJoinServerScreen
            || s instanceof ConnectScreen
            || s instanceof LevelLoadingScreen
            || s instanceof ReceivingLevelScreen;
    }

    /** The title screens that play the menu track. */
    private static boolean isMenuScreen(Screen s) {
        return s instanceof TitleScreen
            || s instanceof SolreraTitleScreen;
    }

    /**
     * Also resets worldMode, so the next visit to the menus starts in menu mode.
     */
    private static void stopAll() {
        // Un-pause the menu track first so its fade-out is heard.
        if (menu != null)  { if (menuPaused) { LevelMusic.setPaused(menu, false); } menu.fadeOut(); }
        if (world != null) { world.fadeOut(); }
        // The references are dropped at once; each faded Track ends itself when its fade reaches
        // zero.
        menu = world = null; menuPaused = false; worldMode = false;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only a true main menu — not in a world.
        boolean want = mc.f_91073_ == null && mc.f_91074_ == null && SSConfig.CLIENT.menuMusic.get();
        // The player and the level must both be null, so screens opened inside a world never play
        // this music. When it is not wanted, both tracks stop on the first such tick; after that
        // the null checks do nothing.
        if (!want) { if (menu != null || world != null) stopAll(); return; }

        // Tick the vanilla music manager.
        mc.m_91397_().m_120186_();

        // mc.f_91080_ may be null; null matches neither list, so the mode is kept.
        if (isWorldScreen(mc.f_91080_)) worldMode = true;
        else if (isMenuScreen(mc.f_91080_)) worldMode = false;
        // else (a screen neither list knows): keep the current mode.

        if (worldMode) {
            // A world screen is up: pause the menu track so the world track can play alone.
            if (menu != null && !menu.m_7801_() && !menuPaused && LevelMusic.setPaused(menu, true))
                menuPaused = true;
            // A new world track starts whenever none is live. Because it is dropped on each return
            // to a title screen, every entry into world mode starts it from the beginning.
            if (world == null || world.m_7801_()) {
                world = new Track(ModSounds.MUSIC_WORLD_CREATE.get());
                mc.m_91106_().m_120367_(world);
            }
        } else {
            // Back on a title screen: retire the world track and resume the menu track in place.
            if (world != null) { world.fadeOut(); world = null; }
            // A live menu track is resumed only if it was paused. If resuming fails, menuPaused
            // stays true and the next tick tries again.
            if (menu != null && !menu.m_7801_()) {
                if (menuPaused && LevelMusic.setPaused(menu, false)) menuPaused = false;
            } else {
                // No live menu track: start a fresh one.
                menu = new Track(ModSounds.MUSIC_MAIN_MENU.get());
                // A fresh track has never been paused.
                menuPaused = false;
                mc.m_91106_().m_120367_(menu);
            }
        }
    }
}

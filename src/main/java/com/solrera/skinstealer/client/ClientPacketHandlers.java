/*
 * Turns already-unpacked packet values into client-side effects by handing them to an overlay,
 * HUD, screen, sound or render-state holder in this package. The jumpscare and smiler handlers
 * first check the local player and do nothing when it is absent; the others forward their values
 * without checks. handleFx carries many small one-shot effects on a single (type, value) pair, and
 * each type decides how it reads the value.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.client.gui.GuideScreen;
import com.solrera.skinstealer.client.gui.TerminalMapScreen;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.level.Level94Cycle;
import com.solrera.skinstealer.network.TerminalMapPacket;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Client-side actions for incoming packets. */
public final class ClientPacketHandlers {
    private ClientPacketHandlers() {}

    /** Local jumpscare: sounds, plus the screen effect when enabled in the client config. */
    public static void handleJumpscare() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Both sounds always play, whatever the client config says; only the screen overlay below
        // depends on the jumpscares setting.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.JUMPSCARE.get(), 1.0F, 1.0F));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FLESH_TEAR.get(), 1.0F, 0.3F));
        if (SSConfig.CLIENT.jumpscares.get()) JumpscareOverlay.trigger(40);
    }

    /** One-shot presentation effects selected by {@code type}. */
    public static void handleFx(int type, int value) {
        // A type with no matching case does nothing, since the arrow switch has no default; cases
        // that take no argument ignore value.
        switch (type) {
            case 0 -> PuppetJumpscareOverlay.trigger();
            // Any non-zero value turns the wardrobe overlay on, and zero turns it off.
            case 1 -> WardrobeOverlay.set(value != 0);
            case 2 -> SecretEndingOverlay.start();
            case 3 -> StairwellHud.setFloor(value);
            // Writes straight into the shared static offset on Level94Cycle, so later reads of
            // that field see the new value.
            case 4 -> Level94Cycle.offset = value;
            case 5 -> NightmareTheme.set(value);
            case 6 -> EntityJumpscareOverlay.trigger(value);
            case 7 -> LevelMusic.cut();
            case 8 -> PinkEndingOverlay.start();
            // For example, a value of 25 becomes a shake of 2.5f.
            case 9 -> BossFx.shake(value / 10f);                                          // value is in tenths
            case 10 -> EmptyCityOverlay.start();
            case 11 -> FrontroomsOverlay.start();
            case 12 -> CreditsOverlay.start();
        }
    }

    public static void handleFinale(boolean trueEnding) {
        FinaleOverlay.start(trueEnding);
    }

    public static void openGuide() {
        Minecraft.m_91087_().m_91152_(new GuideScreen());
    }

    public static void handleCameraFlash(float intensity, boolean photo) {
        CameraOverlay.flash(intensity, photo);
    }

    public static void handleMorph(UUID player, String form) {
        MorphRenderHandler.setForm(player, form);
    }

    public static void openTerminalMap(TerminalMapPacket m) {
        Minecraft.m_91087_().m_91152_(new TerminalMapScreen(m));
    }

    public static void handleSmilerFlash(int duration, boolean center) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // The sound starts before the overlay, so both begin in the same call.
        mc.f_91074_.m_5496_(ModSounds.TINNITUS.get(), 0.5f, 1.0f);
        SmilerOverlay.triggerFlash(duration, center);
    }
}

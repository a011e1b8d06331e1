/*
 * Shows a timed full-screen jumpscare on top of both the in-game HUD and any open screen. trigger
 * plays a sound and, only when the client config allows jumpscares, stores a start time in the
 * shared static start. Both render-event handlers pass a width and height to draw, which does
 * nothing while start is negative. Within the 1900 ms window draw shows a black frame, then a
 * jittering, tilting, growing face image whose randomness is fixed per 70 ms step, then grain,
 * darkened edges and a closing fade.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class PuppetJumpscareOverlay {

    private PuppetJumpscareOverlay() {}

    private static final ResourceLocation FACE = new ResourceLocation("skinstealer", "textures/gui/puppet_jumpscare.png");
    private static final long DURATION = 1900;
    private static final Random RNG = new Random();

    /**
     * Wall-clock milliseconds of the current jumpscare, or -1 when none is running; draw and reset
     * both write it.
     */
    private static long start = -1;
    private static long frameSeed = 0;
    private static boolean secondSound = false;

    /**
     * With no player it returns before playing anything; the sound plays even when jumpscares are
     * turned off, and calling it mid-scare restarts the timer.
     */
    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        SoundManager sm = mc.m_91106_();
        sm.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.JUMPSCARE_PUPPET.get(), 1.0f, 1.0f));
        secondSound = true;
        if (SSConfig.CLIENT.jumpscares.get()) {
            start = System.currentTimeMillis();
        }
    }

    public static void reset() {
        start = -1;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        draw(event.getGuiGraphics(), event.getGuiGraphics().m_280182_(), event.getGuiGraphics().m_280206_());
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        draw(event.getGuiGraphics(), mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
    }

    private static void draw(GuiGraphics g, int w, int h) {
        if (start < 0) return;
        long t = System.currentTimeMillis() - start;
        // The scare ends lazily: start is only cleared by the first frame drawn after 1900 ms.
        if (t > DURATION) { start = -1; return; }

        Minecraft.m_91087_();
        g.m_280168_().m_85836_();
        // Pushes a pose and shifts it 950 along z so everything below layers in front of other GUI
        // drawing; every exit path must pop it.
        g.m_280168_().m_252880_(0, 0, 950);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        g.m_280509_(0, 0, w, h, 0xFF000000);

        // For the first 160 ms only the black frame shows; the early return pops the pose itself.
        if (t < 160) {
            g.m_280168_().m_85849_();
            return;
        }

        // Divides the time after 160 ms into 70 ms steps, e.g. t = 500 gives step 4.
        long step = (t - 160) / 70;
        if (step != frameSeed) {
            frameSeed = step;
            RNG.setSeed(step * 7919 + 13);
        }

        // Seeding a fresh generator from the step makes every redraw within one step, from either
        // handler, produce the same jitter, so the image jumps only every 70 ms.
        Random fr = new Random(step * 7919 + 13);
        Mth.m_14036_((t - 160) / 1440f, 0f, 1f);
        float stepP = Mth.m_14036_(step * 70f / 1440f, 0f, 1f);
        // Zoom grows with the step and speeds up after 1600 ms; at step 4 stepP is 280/1440 ≈ 0.19
        // and zoom ≈ 0.70, and at t = 1900 stepP clamps to 1 and zoom reaches 0.55 + 0.75 + 1.6 =
        // 2.9.
        float zoom = 0.55f + stepP * 0.75f + (t > 1600 ? (t - 1600) / 300f * 1.6f : 0f);
        // Random tilt within ±17 degrees, with an extra 18 on every step where step % 4 == 2.
        float tilt = (fr.nextFloat() - .5f) * 34 + (step % 4 == 2 ? 18 : 0);
        // Sized from the smaller screen side, e.g. h = 480 with zoom 1 gives 552 pixels.
        int size = (int) (Math.min(w, h) * 1.15f * zoom);
        int ox = (int) ((fr.nextFloat() - .5f) * w * .06f);
        int oy = (int) ((fr.nextFloat() - .5f) * h * .05f);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f + ox, h / 2f + oy, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(tilt));
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280411_(FACE, -size / 2, -size / 2, size, size, 0.0f, 0.0f, 256, 256, 256, 256);
        g.m_280168_().m_85849_();

        // On about one step in nine a near-opaque black layer almost hides the face.
        if (fr.nextInt(9) == 0) g.m_280509_(0, 0, w, h, 0xE0000000);
        for (int i = 0; i < 4; i++) {
            // Math.max keeps the bound positive, since nextInt throws when given zero.
            int x = fr.nextInt(Math.max(1, w));
            g.m_280509_(x, 0, x + 1, h, 0x50E8D8B0);
        }

        g.m_280509_(0, 0, w, h, 0x22301000);
        // Sixteen bands darken the edges: top and bottom bands are 3 pixels tall with alpha 11 ×
        // (16 − i), from 176 at the edge down to 11; side bands are 4 pixels wide at half that
        // alpha.
        for (int i = 0; i < 16; i++) {
            int a = 11 * (16 - i);
            g.m_280509_(0, i * 3, w, i * 3 + 3, a << 24);
            g.m_280509_(0, h - i * 3 - 3, w, h - i * 3, a << 24);
            g.m_280509_(i * 4, 0, i * 4 + 4, h, (a / 2) << 24);
            g.m_280509_(w - i * 4 - 4, 0, w - i * 4, h, (a / 2) << 24);
        }

        if (t > 1740) {
            // Fades to opaque black over the last 160 ms, e.g. t = 1820 gives fade 0.5 and alpha
            // 127.
            float fade = Mth.m_14036_((t - 1740) / 160f, 0f, 1f);
            g.m_280509_(0, 0, w, h, ((int) (255 * fade)) << 24);
        }

        RenderSystem.disableBlend();
        g.m_280168_().m_85849_();
    }
}

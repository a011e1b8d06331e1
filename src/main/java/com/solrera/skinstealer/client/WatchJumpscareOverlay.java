/*
 * trigger plays two sounds and, if the client jumpscare option is on, records a start time that
 * runs a 1.8-second full-screen animation. The same draw routine runs from two places: render as a
 * GUI overlay, and the screen-render event so the animation also covers open menus. Timing uses
 * wall-clock milliseconds rather than ticks, so it keeps running while paused. draw clears start
 * when time runs out, and reset clears it early. Each frame draws a new random shake, colour-split
 * offset and set of noise bands.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Saat jumpscare'i: sesler çalar, ayar açıksa 1.8 saniye boyunca titreyen,
 * büyüyen ve bozulan bir göz görüntüsü ekranı kaplar.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class WatchJumpscareOverlay implements IGuiOverlay {

    /**
     * All state is static, so this shared instance and any other draw the same animation.
     */
    public static final WatchJumpscareOverlay INSTANCE = new WatchJumpscareOverlay();

    private static final ResourceLocation EYE =
            new ResourceLocation("skinstealer", "textures/gui/watch_jumpscare.png");

    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 1800L;
    private static final Random RNG = new Random();
    /**
     * Start time in milliseconds, or -1 when idle; every draw path checks it first.
     */
    private static long start = -1L;

    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player nothing happens, and neither sound plays.
        if (mc.f_91074_ == null) return;
        SoundManager sm = mc.m_91106_();
        sm.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.JUMPSCARE_WATCHER.get(), 1.0F, 1.0F));
        sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11880_, 0.55F, 0.35F));
        // Ses her zaman çalar; görüntü yalnızca jumpscare ayarı açıksa.
        if (SSConfig.CLIENT.jumpscares.get()) {
            // Triggering again while the animation runs restarts it from the beginning.
            start = System.currentTimeMillis();
        }
    }

    public static void reset() { start = -1L; }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        // Here the caller supplies width and height; the screen handler reads them from the window
        // instead.
        draw(g, w, h);
    }

    /** Açık ekranların (envanter, menü...) üstüne de çizer. */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post e) {
        if (start < 0) return;
        Minecraft mc = Minecraft.m_91087_();
        draw(e.getGuiGraphics(), mc.m_91268_().m_85445_(),
                mc.m_91268_().m_85446_());
    }

    private static void draw(GuiGraphics g, int w, int h) {
        if (start < 0) return;
        long elapsed = System.currentTimeMillis() - start;
        // Expiry is only noticed on the next draw, so start stays set until something renders.
        if (elapsed > DURATION) { start = -1; return; }

        // The pose is pushed and moved 900 toward the viewer so these layers sit above other GUI.
        // It must be popped on every exit, which is why the early black-screen return pops it
        // itself.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 900);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // İlk 90 ms yalnızca siyah ekran.
        if (elapsed < 90) {
            g.m_280509_(0, 0, w, h, 0xFF000000);
            g.m_280168_().m_85849_();
            return;
        }

        // Yaklaşma: ease-out karesel, büyüyerek doluyor.
        float t = (elapsed - 90) / 1710f;
        // t runs from 0 to 1 over the 1710 ms after the black opening and is eased as 1-(1-t)^2.
        // At t 0.5 eased is 0.75, so scale is about 1.76. The size is based on the larger screen
        // side, so the image always overflows and x, y go negative to keep it centred.
        float eased = 1f - (1f - t) * (1f - t);
        float scale = 1.12f + eased * 0.85f;
        int size = (int) (Math.max(w, h) * scale);
        // Titreme azalır ama hiç durmaz.
        float shake = Mth.m_14179_(t, 22f, 7f);
        // Shake amplitude goes from 22 pixels down to 7, and each frame's offset falls within plus
        // or minus that amount.
        int shakeX = (int) ((RNG.nextFloat() - 0.5f) * 2f * shake);
        int shakeY = (int) ((RNG.nextFloat() - 0.5f) * 2f * shake);
        int x = (w - size) / 2 + shakeX;
        int y = (h - size) / 2 + shakeY;

        g.m_280509_(0, 0, w, h, 0xFF000000);
        // RGB ayrışması: kaydırılmış kırmızı ve camgöbeği kopyalar.
        int off = 4 + RNG.nextInt(6);
        // A red copy is shifted left by 4 to 9 pixels, a cyan copy right and one pixel down, and
        // the full-colour image is drawn over both. The shader colour must go back to white
        // afterwards, or later drawing stays tinted.
        RenderSystem.setShaderColor(1f, 0.15f, 0.15f, 0.55f);
        g.m_280411_(EYE, x - off, y, size, size, 0.0F, 0.0F, 256, 256, 256, 256);
        RenderSystem.setShaderColor(0.2f, 0.9f, 1f, 0.35f);
        g.m_280411_(EYE, x + off, y + 1, size, size, 0.0F, 0.0F, 256, 256, 256, 256);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.m_280411_(EYE, x, y, size, size, 0.0F, 0.0F, 256, 256, 256, 256);

        // Kırmızı nabız.
        float pulse = 0.18f + 0.17f * Mth.m_14031_(elapsed * 0.045f);
        // The pulse alpha swings from 0.01 to 0.35, an alpha byte of 2 to 89.
        g.m_280509_(0, 0, w, h, ((int) (pulse * 255f) << 24) | 0x900000);

        // Statik cızırtı + yer yer yırtık VHS bantları.
        for (int i = 0; i < 10; i++) {
            // Ten thin noise lines, 1 to 4 pixels tall, each with a random red level of 60 to 219
            // and green and blue at a third of it.
            int ny = RNG.nextInt(h);
            int nh = 1 + RNG.nextInt(4);
            int v = 60 + RNG.nextInt(160);
            g.m_280509_(0, ny, w, ny + nh, 0x6E000000 | v << 16 | (v / 3) << 8 | (v / 3));
        }
        for (int i = 0; i < 2; i++) {
            int by = RNG.nextInt(h);
            int bh = 6 + RNG.nextInt(18);
            // Dark bands are shifted sideways by -15 to 14 pixels to look torn.
            int bx = RNG.nextInt(30) - 15;
            g.m_280509_(bx, by, w + bx, by + bh, 0x55000000);
        }

        // Açılışta beyaz patlama; kapanışta karartma.
        if (elapsed < 220) {
            // The white flash alpha falls from 220 at 90 ms to 0 at 220 ms.
            g.m_280509_(0, 0, w, h, ((int) ((1f - (elapsed - 90) / 130f) * 220f) << 24) | 0xFFFFFF);
        }
        if (elapsed > 1450) {
            // From 1450 ms, black rises over the last 350 ms and reaches full opacity at 1800 ms.
            float k = Mth.m_14036_((elapsed - 1450) / 350f, 0f, 1f);
            g.m_280509_(0, 0, w, h, (int) (k * 255) << 24);
        }
        // Üst ve alt kenar karartması.
        for (int i = 0; i < 14; i++) {
            // Fourteen 3-pixel strips at the top and bottom, with alpha 126 at the edge falling to
            // 9 at 42 pixels in.
            int a = (14 - i) * 9;
            g.m_280509_(0, i * 3, w, i * 3 + 3, a << 24);
            g.m_280509_(0, h - i * 3 - 3, w, h - i * 3, a << 24);
        }

        RenderSystem.disableBlend();
        // Pops the pose pushed at the start of the frame.
        g.m_280168_().m_85849_();
    }
}

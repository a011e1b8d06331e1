/*
 * Draws one boss bar, the one whose name is the translatable key
 * bossbar.skinstealer.lord_of_nightmares, in place of the vanilla bar; every other bar is left
 * untouched. onBossBar filters by that key, cancels the vanilla draw, reserves vertical space and
 * publishes lastSeenMs and lastProgress for BossMusic before calling render. render keeps per-bar
 * state in SHOWN, keyed by the boss event's UUID: an eased fill and a delayed damage trail that
 * waits, then slides down to the fill. At progress 0.33 or less the bar turns enraged, with a ±1
 * px jitter, a faster pulse, red tinting and pulsing lines.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lord of Nightmares boss çubuğunu vanilla çubuğu yerine özel çerçeve,
 * kayan dolgu ve gecikmeli hasar iziyle çizer.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class BossBarOverlay {

    private static final ResourceLocation FRAME =
            new ResourceLocation("skinstealer", "textures/gui/boss_bar_frame.png");
    private static final ResourceLocation FILL =
            new ResourceLocation("skinstealer", "textures/gui/boss_bar_fill.png");

    // Çerçeve dokusunun ölçüleri ve içindeki dolgu yuvası.
    private static final int FRAME_W = 256;
    private static final int FRAME_H = 32;
    /**
     * The slot is 224×10 at (16, 13) inside the 256×32 frame; 16 + 224 + 16 = 256, so it is
     * centred horizontally.
     */
    private static final int SLOT_X = 16;
    private static final int SLOT_Y = 13;
    private static final int SLOT_W = 224;
    private static final int SLOT_H = 10;

    private static final class BarState {
        float shown;   // ekrandaki dolgu
        float trail;   // gerideki hasar izi
        long holdUntil; // bu ana kadar iz kımıldamıyor
        /**
         * Millisecond timestamp of the last render, used to evict bars not drawn for more than 5
         * s.
         */
        long lastSeen;
        /**
         * Both values start at the current progress, so a bar seen for the first time shows no
         * trail.
         */
        BarState(float p) { shown = p; trail = p; }
    }
    private static final Map<UUID, BarState> SHOWN = new HashMap<>();
    private static final Random RNG = new Random();
    private static final long START_MS = System.currentTimeMillis();

    /** Çubuğun son çizildiği an; BossMusic okur. */
    public static volatile long lastSeenMs = 0L;
    /** Son ilerleme değeri; BossMusic okur. */
    public static volatile float lastProgress = 1f;

    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        LerpingBossEvent boss = event.getBossEvent();
        // Bars whose name is not translatable content return here without cancelling, so vanilla
        // still draws them.
        if (!(boss.m_18861_().m_214077_() instanceof TranslatableContents contents)) return;
        if (!"bossbar.skinstealer.lord_of_nightmares".equals(contents.m_237508_())) return;

        event.setCanceled(true);
        event.setIncrement(48); // çerçeve için dikey boşluk

        lastSeenMs = System.currentTimeMillis();
        // Stored unclamped, unlike the value render works with; BossMusic tests it against 0.0005.
        lastProgress = boss.m_142717_();
        render(event.getGuiGraphics(), boss, event.getY());
    }

    private static void render(GuiGraphics g, LerpingBossEvent boss, int y) {
        Minecraft mc = Minecraft.m_91087_();
        int sw = mc.m_91268_().m_85445_();
        long now = System.currentTimeMillis();
        // Seconds, as a float, driving both the pulse and the texture scroll.
        float t = (now - START_MS) / 1000f;

        float progress = Mth.m_14036_(boss.m_142717_(), 0f, 1f);

        // 5 saniyedir çizilmeyen çubukları unut
        SHOWN.values().removeIf(b -> now - b.lastSeen > 5000L);
        BarState st = SHOWN.computeIfAbsent(boss.m_18860_(), k -> new BarState(progress));
        st.lastSeen = now;

        // Hasar gelince iz eski dolgudan başlar ve 500 ms bekler.
        if (progress < st.shown - 0.002f && st.trail <= st.shown + 0.001f) {
            st.trail = st.shown;
            st.holdUntil = now + 500L;
        }
        // Each render call closes 20% of the gap, so the easing speed follows the frame rate: 0.80
        // toward 0.70 becomes 0.78, and it snaps once within 0.001.
        st.shown += (progress - st.shown) * 0.2f;
        if (Math.abs(progress - st.shown) < 0.001f) st.shown = progress;

        // Bekleme bitince iz yavaşça dolguya iner.
        if (now > st.holdUntil) st.trail += (st.shown - st.trail) * 0.08f;
        // The trail is never drawn below the fill, and it snaps to the fill once within 0.002.
        if (st.trail < st.shown || st.trail - st.shown < 0.002f) st.trail = st.shown;
        st.trail = Mth.m_14036_(st.trail, 0f, 1f);

        boolean enraged = progress <= 0.33f;
        float pulse = 0.5f + 0.5f * Mth.m_14031_(t * (enraged ? 10f : 3f));

        // The frame is centred on the scaled screen width, and when enraged it moves by -1, 0 or
        // +1 px on every frame.
        int x = (sw - FRAME_W) / 2 + (enraged ? RNG.nextInt(3) - 1 : 0);
        int barY = y + 6;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // 1) yuvanın koyu arka planı
        g.m_280509_(x + SLOT_X, barY + SLOT_Y, x + SLOT_X + SLOT_W, barY + SLOT_Y + SLOT_H, 0xFF120606);

        // 2) gecikmeli hasar izi
        int trailW = Math.round(SLOT_W * st.trail);
        int fillW = Math.round(SLOT_W * Mth.m_14036_(st.shown, 0f, 1f));
        if (trailW > fillW)
            g.m_280509_(x + SLOT_X + fillW, barY + SLOT_Y, x + SLOT_X + trailW, barY + SLOT_Y + SLOT_H, 0xFFF2E6C8);

        // 3) kayan dolgu
        if (fillW > 0) {
            float redBoost = enraged ? 0.75f + 0.25f * pulse : 1f;
            RenderSystem.enableBlend();
            // When enraged, red follows the pulse between 0.75 and 1 and green and blue are held
            // at 0.8 of it, which tints the texture red.
            RenderSystem.setShaderColor(redBoost, enraged ? 0.8f * redBoost : redBoost, enraged ? 0.8f * redBoost : redBoost, 1f);
            // The offset grows 6 px per second and wraps at 224, and the fill is drawn in two
            // pieces to wrap the texture. For example, with scroll 200 and fillW 157, 24 px come
            // from u=200 and the remaining 133 from u=0.
            int scroll = (int) ((t * 6f) % SLOT_W);
            int firstPart = Math.min(fillW, SLOT_W - scroll);
            g.m_280163_(FILL, x + SLOT_X, barY + SLOT_Y, scroll, 0, firstPart, SLOT_H, SLOT_W, SLOT_H);
            if (fillW > firstPart) g.m_280163_(FILL, x + SLOT_X + firstPart, barY + SLOT_Y, 0, 0, fillW - firstPart, SLOT_H, SLOT_W, SLOT_H);
            // Resets the shader colour so the highlight, frame and text that follow are not
            // tinted.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // dolgunun parlak ucu
            g.m_280509_(x + SLOT_X + fillW - 1, barY + SLOT_Y, x + SLOT_X + fillW, barY + SLOT_Y + SLOT_H, 0xCCFFD0C0);
        }

        // faz işaretleri
        for (float mark : new float[]{0.66f, 0.33f}) {
            // Marks sit round(224×0.66)=148 px and round(224×0.33)=74 px into the slot, and are
            // opaque black while progress is still above them.
            int mx = x + SLOT_X + Math.round(SLOT_W * mark);
            g.m_280509_(mx, barY + SLOT_Y - 1, mx + 1, barY + SLOT_Y + SLOT_H + 1,
                    progress > mark ? 0xFF000000 : 0x66000000);
        }

        // 4) çerçeve
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.m_280163_(FRAME, x, barY, 0, 0, FRAME_W, FRAME_H, FRAME_W, FRAME_H);

        // öfke fazında nabız atan kırmızı çizgiler
        if (enraged) {
            // Alpha scales up to 0x46 with the pulse and is shifted into the top byte of the red
            // colour.
            int a = (int) (0x46 * pulse);
            g.m_280509_(x + 10, barY + SLOT_Y - 5, x + FRAME_W - 10, barY + SLOT_Y - 4, (a << 24) | 0xFF2020);
            g.m_280509_(x + 10, barY + SLOT_Y + SLOT_H + 4, x + FRAME_W - 10, barY + SLOT_Y + SLOT_H + 5, (a << 24) | 0xFF2020);
        }

        // isim
        Font font = mc.f_91062_;
        Component name = Component.m_237115_("bossbar.skinstealer.lord_of_nightmares");
        int nameW = font.m_92852_(name);
        int nx = (sw - nameW) / 2 + (enraged ? RNG.nextInt(3) - 1 : 0);
        // When enraged the name colour moves between the two colours with the pulse; otherwise it
        // is a fixed red.
        int nameColor = enraged ? lerp(0xFFFF3030, 0xFFFFE0E0, pulse) : 0xFFE8463C;
        g.m_280614_(font, name, nx, y - 3, nameColor, true);

        // faz ve yüzde, çerçevenin sağ altında küçük yazı
        String phase = progress > 0.66f ? "I. FAZ" : progress > 0.33f ? "II. FAZ" : "ÖFKE";
        String info = phase + "  %" + Math.round(progress * 100f);
        g.m_280168_().m_85836_();
        // The text is drawn at 0.6 scale, so its width times 0.6 is subtracted to right-align it
        // 10 px inside the frame; push and pop keep the scale from leaking into later draws.
        g.m_280168_().m_252880_(x + FRAME_W - 10 - font.m_92895_(info) * 0.6f, barY + FRAME_H - 2, 0);
        g.m_280168_().m_85841_(0.6f, 0.6f, 1f);
        g.m_280056_(font, info, 0, 0, enraged ? 0xFFFF6A5A : 0xFFD9C77A, true);
        g.m_280168_().m_85849_();
    }

    private static int lerp(int a, int b, float f) {
        // Interpolates each RGB channel separately and always returns alpha FF; f=0 gives a, f=1
        // gives b, and each channel is truncated by the int cast.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000 | ((int) (ar + (br - ar) * f) << 16) | ((int) (ag + (bg - ag) * f) << 8) | (int) (ab + (bb - ab) * f);
    }

    /** Çubuk durumunu sıfırlar. */
    public static void reset() { SHOWN.clear(); lastSeenMs = 0L; lastProgress = 1f; }
}

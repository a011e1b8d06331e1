/*
 * Plays a full-screen end-credits sequence over the HUD. start() stamps the start time, captures
 * the player's name and starts a private Music instance. render() then derives everything each
 * frame from the elapsed time: the backdrop fade, the drifting dust, the scroll position of LINES
 * and the final fade-out. skip() and stop() change only the shared static state (start, skipAt,
 * music.target), which render and the Music tick read back. Until render sees the elapsed time
 * pass the computed duration, the overlay keeps itself active.
 */
package com.solrera.skinstealer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * End-credits scroll. Plays the main-menu music (fading out at the end) and
 * scrolls the credits text; pressing Space/Enter skips, fading to black.
 */
public class CreditsOverlay implements IGuiOverlay {

    public static final CreditsOverlay INSTANCE = new CreditsOverlay();

    /**
     * Scroll speed in pixels per second.
     */
    private static final float SPEED = 17f;
    /**
     * Vertical spacing per entry of LINES, so the block is LINES.length * LH pixels tall.
     */
    private static final float LH = 14f;

    /**
     * Milliseconds when the credits began; any negative value means inactive, which both render
     * and active() test.
     */
    private static long start = -1;
    private static float duration = 0;
    private static String name = "";

    /**
     * Fade and target are read each tick: target 1 fades in, target 0 fades out and then releases
     * the sound.
     */
    private static final class Music extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {
        float fade = 0f, target = 1f;
        Music() {
            super(com.solrera.skinstealer.sound.ModSounds.MUSIC_MAIN_MENU.get(),
                    net.minecraft.sounds.SoundSource.MUSIC,
                    net.minecraft.client.resources.sounds.SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.0001f;
        }
        @Override public void m_7788_() {
            // Rising is slower than falling: from 0 to 1 takes 167 ticks at 0.006, from 1 to 0
            // takes 125 ticks at 0.008.
            float step = target > fade ? 0.006f : 0.008f;
            fade = fade < target ? Math.min(target, fade + step) : Math.max(target, fade - step);
            // The floor of 0.0001 keeps this field above zero even when fade reaches 0.
            this.f_119573_ = Math.max(0.0001f, fade);
            // The instance is released only when a fade-out is both requested and finished, so a
            // fade-in never triggers it.
            if (target <= 0 && fade <= 0) this.m_119609_();
        }
    }
    private static Music music;
    private static float skipAt = -1; // seconds when skipped; -1 = running to end

    // ---- Credits content: '#' title, '@' sub-label, '$' player name, '*' closing line ----
    private static final String[] LINES = {
        "#DERİ HIRSIZI", "Bir Minecraft korku modu", "Escape the Solrera'tan ilham alınmıştır", "", "", "",
        "Lanet sona erdi.", "Kabusların Efendisi yok edildi.", "Solrera'un kapıları sonsuza dek kapandı.", "", "", "",
        "@ANA SON", "Kabusların Sonu", "", "", "",

        "#SEVİYELER", "", "Seviye 0", "Lobi", "",
        "Level Fun+", "Parti hiç bitmez =)", "",
        "Seviye 37", "Havuz Odaları", "",
        "Otopark", "Kat -∞", "",
        "Seviye 4", "Terk Edilmiş Ofis", "",
        "Seviye 9", "Kararmış Banliyö", "",
        "Seviye 8", "Mağara Sistemi", "",
        "The End", "Son Kütüphane", "",
        "Seviye 94", "Hareket", "",
        "Rüyalar", "Mahalle · Koridor · Avlu · Tepe", "",
        "The Hub", "Kapılar Salonu", "",
        "Seviye 974", "Pembe Ev", "",
        "Frutiger Aero", "Cam, su ve bitmeyen bir öğleden sonra", "",
        "Playland", "Oyun saati çoktan bitti", "",
        "", "",

        "#KABUSLAR", "", "Sarı Odalar", "Otopark", "Tepeler", "Teraslar", "Borulu Koridorlar",
        "Parti Salonu", "Havuz Odaları", "Run For Your Life", "Terk Edilmiş Ofis",
        "Pembe Ev", "Kapılar Salonu", "Çimenli Odalar", "Atari Salonu", "", "", "",

        "#YARATIKLAR", "", "Deri Hırsızı", "Kabusların Efendisi", "Bakteri", "Particiler", "Parti Ev Sahibi",
        "Otopark Hırsızı", "Pencere Gözcüleri", "Mahalle Bekçisi", "Sefil", "Dev Güve", "Dinleyici",
        "Uzun Gölge", "Kukla", "Smiler", "Tazı", "Yüzsüz", "Mağara Sürüngeni", "Animasyon",
        "", "", "",

        "#HAYATTA KALANLARIN ÇANTASINDAN", "", "Badem Suyu", "Meyve Suyu", "Sancı Sıvısı", "Enerji Barı",
        "El Feneri", "Fotoğraf Makinesi", "Işık Çubukları", "Çıkış Pusulası", "Yarık Kılıcı", "Yarık Zırhı",
        "Kayıp kaşiflerin notları", "", "", "",

        "#SONLAR", "", "@ANA SON", "Kabusların Sonu", "", "@SON KAÇIŞ", "Burada Bitmez",
        "", "@GİZLİ SON", "Merdivenin Dibi", "", "@GİZLİ SON", "Kat 11",
        "", "@GİZLİ SON", "Tatlı Rüyalar, Küçüğüm", "", "@GİZLİ SON", "Frontrooms", "", "", "", "",

        "Bazı kapılar hâlâ açık olabilir.", "Ama bu gece değil.", "", "", "", "",

        "#VE SEN", "", "$NAME", "", "", "", "", "",

        "*Oynadığın için teşekkürler."
    };

    /** Start the credits and the main-menu music. */
    public static void start() {
        // Resets all run state, so calling start() again restarts the credits from the top.
        Minecraft mc = Minecraft.m_91087_();
        start = System.currentTimeMillis();
        // With no player the name stays empty, and render then shows a fallback label instead.
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        duration = 0;
        skipAt = -1;
        // Stop any current music and start the main-menu track now.
        mc.m_91397_().m_120186_();
        // The previous instance is passed to the same call stop() uses to free it, so a restart
        // does not stack two tracks.
        if (music != null) mc.m_91106_().m_120399_(music);
        music = new Music();
        mc.m_91106_().m_120367_(music);
    }
    /** Skip: fade the music to silence (first time only). */
    public static void skip() { if (start >= 0 && skipAt < 0) { skipAt = (System.currentTimeMillis() - start) / 1000f; if (music != null) music.target = 0f; } }
    /**
     * The skip guard reads the start time directly (start >= 0) without going through this method.
     */
    public static boolean active() { return start >= 0; }
    /** End the credits and fade out the music. */
    public static void stop() {
        // When fade is already 0 the sound is freed at once; otherwise the Music tick releases
        // itself once its fade reaches zero.
        if (music != null) { music.target = 0f; // fade out, then free
            if (music.fade <= 0f) net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120399_(music); }
        start = -1;
    }
    /** Enter/Space skip. */
    @Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
    public static final class Keys {
        @SubscribeEvent public static void onKey(InputEvent.Key e) {
            // Only the initial press counts, not repeats or releases, and only while credits run;
            // skip() ignores any press after the first.
            if (!CreditsOverlay.active() || e.getAction() != org.lwjgl.glfw.GLFW.GLFW_PRESS) return;
            int k = e.getKey();
            if (k == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE || k == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER || k == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) skip();
        }
    }
    @Override
    public void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        // Inactive: nothing is drawn.
        if (start < 0) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = (System.currentTimeMillis() - start) / 1000f;
        float total = LINES.length * LH;
        // The scroll covers h*0.5 + total pixels, so the last line comes to rest near mid-screen;
        // with h = 240 and 200 lines (2800 px) that is (120 + 2800) / 17 ≈ 171.8 s.
        float lead = 4, scrollDur = (h + total - h * 0.50f) / SPEED, hold = 6, outDur = 6;
        duration = lead + scrollDur + hold + outDur;
        // A skip before the fade-out cuts the run to 3 s after the press with a 3 s fade, e.g.
        // skipping at 20 s ends it at 23 s; a skip during the fade-out lets it finish.
        if (skipAt >= 0 && skipAt < duration - outDur) { duration = skipAt + 3; outDur = 3; }
        if (t > duration) { stop(); return; }
        // The music is told to fade out during the same outDur window in which the picture fades
        // to black.
        if (music != null && t > duration - outDur) music.target = 0f; // music fade ends when the scene is black
        mc.m_91300_().m_94919_();
        mc.m_91397_().m_120186_(); // keep the vanilla music silent
        Font font = mc.f_91062_;

        // in rises over the first 3 s and out falls over the last outDur seconds; every alpha
        // below multiplies both.
        float in = smooth(seg(t, 0, 3));
        float out = 1 - smooth(seg(t, duration - outDur, duration));

        g.m_280168_().m_85836_();
        // Lifted to z 1300 so the whole layer draws above other GUI elements.
        g.m_280168_().m_252880_(0, 0, 1300);
        Draw2D.begin(g, false);
        // Opaque black backdrop, faded in and out with the scene.
        Draw2D.rect(0, 0, w, h, Draw2D.argb(in * out, 0));
        float br = 0.5f + 0.5f * Mth.m_14031_(t * 0.25f);
        // The gradient is fully transparent at the top (in * 0f) and tinted blue toward the
        // bottom.
        Draw2D.vgrad(0, 0, w, h, Draw2D.argb(in * 0f, 0x0A1020),
                Draw2D.argb(in * (0.35f + 0.15f * br) * out, 0x14203A)); // cool slow glow
        Draw2D.flush();

        // Particles: slowly drifting dust.
        Draw2D.begin(g, true);
        // Each particle reads five hashF values with offsets of 70, so 70 particles need indices
        // 0..349 and keep stable paths across frames.
        for (int i = 0; i < 70; i++) {
            float sx = (hashF(i) * w + t * (4f + hashF(i + 70) * 6f)) % w;
            float sy = (hashF(i + 140) * h - t * (6f + hashF(i + 210) * 10f)) % h;
            // Java's % keeps the sign, so the upward drift goes negative and is wrapped back into
            // 0..h here.
            if (sy < 0) sy += h;
            float a = (0.08f + 0.12f * hashF(i + 280)) * in * out * (0.6f + 0.4f * Mth.m_14031_(t * 0.7f + i));
            Draw2D.rect(sx, sy, sx + 1, sy + 1, Draw2D.argb(a, 0xE8E0C8));
        }
        Draw2D.flush();

        // Starts 10 px below the screen, waits lead seconds, then stops moving after scrollDur.
        float y0 = (h + 10) - SPEED * Math.max(0, Math.min(t - lead, scrollDur));
        float cx = w / 2f;
        for (int i = 0; i < LINES.length; i++) {
            String s = LINES[i];
            if (s.isEmpty()) continue;
            float y = y0 + i * LH;
            // Lines more than 30 px off-screen are skipped.
            if (y < -30 || y > h + 30) continue;
            // Alpha ramps over the outer 18% of the height; with h = 240 that is 43.2 px, so a
            // line at y = 20 gets 30 / 43.2 ≈ 0.69.
            float edge = Mth.m_14036_(Math.min(y + 10, h - y) / (h * 0.18f), 0, 1);
            float a = edge * out * in;
            if (a < 0.03f) continue;
            // The prefix picks the scale and colour and is stripped before drawing; $NAME is
            // replaced by the captured name.
            if (s.startsWith("#")) center(g, font, s.substring(1), cx, y - 3, 1.6f, Draw2D.argb(a, 0xF0D890));
            else if (s.startsWith("@")) center(g, font, s.substring(1), cx, y, 0.85f, Draw2D.argb(a * 0.65f, 0xA8B4C8));
            else if (s.equals("$NAME")) center(g, font, name.isEmpty() ? "Kaşif" : name, cx, y - 6, 2.2f, Draw2D.argb(a, 0xFFFFFF));
            else if (s.startsWith("*")) center(g, font, s.substring(1), cx, y, 1.3f, Draw2D.argb(a, 0xFFF4D8));
            else center(g, font, s, cx, y, 1.0f, Draw2D.argb(a * 0.9f, 0xE8ECF2));
        }

        // Skip hint (bottom-right, after a moment, until skipped).
        if (skipAt < 0 && t > 2) {
            // Shown only after 2 s and only until skipped.
            String hint = "Boşluk / Enter: atla";
            float ha = 0.35f * in * out;
            g.m_280168_().m_85836_();
            // The width is multiplied by the same 0.75 scale, so the scaled text ends 8 px from
            // the right edge.
            g.m_280168_().m_252880_(w - 8 - font.m_92895_(hint) * 0.75f, h - 14, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1);
            Draw2D.text(g, font, hint, 0, 0, Draw2D.argb(ha, 0xC8C8C8), false);
            g.m_280168_().m_85849_();
        }
        // Matches the push at the start of the layer.
        g.m_280168_().m_85849_();
    }

    /**
     * Position of t between a and b, limited to 0..1; for a = 0, b = 3, t = 1.5 gives 0.5.
     */
    private static float seg(float t, float a, float b) { return Mth.m_14036_((t - a) / (b - a), 0, 1); }
    /**
     * Eases 0..1 with zero slope at both ends; 0.25 gives 0.15625.
     */
    private static float smooth(float v) { return v * v * (3 - 2 * v); }
    /**
     * Deterministic per index; masking clears the sign bit so the result lies in 0..0.9999.
     */
    private static float hashF(int i) { int x = i * 668265261; x ^= x >>> 15; x *= 374761393; return ((x & 0x7FFFFFFF) % 10000) / 10000f; }
    private static void center(GuiGraphics g, Font font, String s, float cx, float y, float scale, int color) {
        // Colours whose top byte is below 6 are dropped, so nearly transparent text is never
        // drawn.
        if (color >>> 24 < 6) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        // Shifting left by half the unscaled width centres the text on cx after scaling.
        Draw2D.text(g, font, s, -font.m_92895_(s) / 2f, 0, color, false);
        g.m_280168_().m_85849_();
    }
}

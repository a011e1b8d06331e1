/*
 * Shows a warning about jumpscares, loud sounds and flashing effects, with accept and reject
 * buttons and a "don't show again" checkbox. Accepting can write a marker file in the config
 * directory and then closes the screen; isPermanentlyAccepted only checks that this file exists.
 * Rejecting leaves the current world, then opens the title screen for a local world or the
 * multiplayer list for a server. Escape cannot close the screen, so one of the two buttons must be
 * used. Each frame draws the dark background, the pulsing box and the text, then the widgets.
 */
package com.solrera.skinstealer.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * "Bu modda neler var" korku uyarı ekranı. Kabul edilirse ekran kapanır,
 * reddedilirse dünyadan/sunucudan çıkılır.
 * "Bir daha gösterme" işaretlenirse config/skinstealer_uyari_kabul.txt
 * dosyasına onay yazılır ve isPermanentlyAccepted() true döner.
 */
public class HorrorWarningScreen extends Screen {
    /**
     * Only whether this file exists is checked; isPermanentlyAccepted never reads its text.
     */
    private static final Path ACCEPT_FILE = FMLPaths.CONFIGDIR.get().resolve("skinstealer_uyari_kabul.txt");

    /**
     * Body lines are drawn centred, 11 pixels apart, each prefixed with white; § codes recolour
     * parts of a line and empty strings leave blank rows.
     */
    private static final String[] LINES = {
            "Bu mod §cani korkutmalar (jumpscare)§f, §cyüksek ve rahatsız edici sesler§f,",
            "§cyanıp sönen ekran efektleri§f ve §ckorku/gerilim öğeleri§f içerir.",
            "",
            "§7Işığa duyarlı epilepsi, kalp rahatsızlığı veya yoğun kaygı yaşıyorsan",
            "§7oynamadan önce dikkatli ol. Sesi kısarak oynamak da bir seçenek.",
            "",
            "§eDevam etmek istiyor musun?"
    };

    private Checkbox dontShowAgain;
    /**
     * Set when the object is constructed rather than in init, so the border pulse in render counts
     * from construction.
     */
    private final long openedAt = System.currentTimeMillis();

    public HorrorWarningScreen() {
        super(Component.m_237113_("Deri Hırsızı - Uyarı"));
    }

    public static boolean isPermanentlyAccepted() {
        return Files.exists(ACCEPT_FILE);
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        // The button row sits 52 pixels below the vertical centre and the checkbox 26 above that;
        // for a 480-tall screen that gives buttons at y 292 and the checkbox at 266, inside the
        // box that ends at 320.
        int by = this.f_96544_ / 2 + 52;

        this.dontShowAgain = new Checkbox(cx - 70, by - 26, 140, 20,
                Component.m_237113_("Bir daha gösterme"), false);
        this.m_142416_(this.dontShowAgain);

        // The two 150-wide buttons leave an 8-pixel gap around cx: accept spans cx-154 to cx-4 and
        // reject spans cx+4 to cx+154.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§a§l✔ Kabul Et ve Oyna"), b -> accept())
                .m_252987_(cx - 154, by, 150, 20).m_253136_());

        // "Reddet ve Çık" — dünyadan/sunucudan çıkıp ana menüye döner.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§c§l✘ Reddet ve Çık"), b -> reject())
                .m_252987_(cx + 4, by, 150, 20).m_253136_());
    }

    private void accept() {
        // dontShowAgain is assigned only in init, so accept depends on init having run. Write
        // failures are swallowed: the screen still closes, but the marker is missing and the
        // warning will come back.
        if (this.dontShowAgain.m_93840_()) {
            try {
                Files.writeString(ACCEPT_FILE, "Deri Hırsızı korku uyarısı kabul edildi.");
            } catch (Exception ignored) {
            }
        }
        // Setting the screen to null closes this screen.
        this.f_96541_.m_91152_(null);
    }

    private void reject() {
        Minecraft mc = this.f_96541_;
        // This flag is read before the level is torn down because it picks both the interim screen
        // and the final one.
        boolean local = mc.m_91090_();
        if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
        if (local) {
            // A local world is cleared behind a saving-level message screen; a server connection
            // is cleared without one.
            mc.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
        } else {
            mc.m_91399_();
        }
        TitleScreen title = new TitleScreen();
        // The multiplayer list receives the title screen as its parent, so leaving the list lands
        // on the title screen.
        mc.m_91152_(local ? title : new JoinMultiplayerScreen(title));
    }

    @Override
    public boolean m_6913_() {
        // Escape ile kapatılamaz.
        return false;
    }

    @Override
    public boolean m_7043_() {
        // Marks this screen as a pause screen.
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Seconds since construction; this drives the border pulse.
        float t = (System.currentTimeMillis() - openedAt) / 1000F;
        int cx = this.f_96543_ / 2;

        // Dimmed arka plan
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xF0050302);

        // Uyarı kutusu
        int boxW = Math.min(360, this.f_96543_ - 20);
        // The box runs from 92 pixels above the vertical centre to 80 below it, and is 360 wide or
        // the window width minus 20 if that is smaller.
        int top = this.f_96544_ / 2 - 92;
        int bottom = this.f_96544_ / 2 + 80;
        int left = cx - boxW / 2;
        int right = cx + boxW / 2;
        // Hafif yanıp sönen kırmızı kenarlık
        float pulse = 0.5F + 0.5F * Mth.m_14031_(t * 3.0F);
        // Only red pulses, between 120 and 220, while green and blue stay at 0x10; for example,
        // pulse 0.5 gives red 170 and the colour 0xFFAA1010. The sine of t*3 repeats about every
        // 2.1 seconds.
        int border = 0xFF000000 | ((int) (120 + 100 * pulse) << 16) | 0x1010;
        g.m_280509_(left, top, right, bottom, 0xE0120A08);
        // The four one-pixel edge fills are drawn after the box fill so the box does not cover
        // them.
        g.m_280509_(left, top, right, top + 1, border);
        g.m_280509_(left, bottom - 1, right, bottom, border);
        g.m_280509_(left, top, left + 1, bottom, border);
        g.m_280509_(right - 1, top, right, bottom, border);

        // Başlık — iki kat büyük
        RenderSystem.enableBlend();
        // The pose is pushed, moved to the title anchor, then scaled by two, so an x offset of
        // half the unscaled text width centres the doubled title on cx; popping restores the pose
        // for the rest of the frame.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, top + 10, 0);
        g.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
        String title = "⚠ UYARI ⚠";
        g.m_280056_(this.f_96547_, title, -this.f_96547_.m_92895_(title) / 2, 0, 0xFFFF4A3A, true);
        g.m_280168_().m_85849_();

        // Subtitle
        g.m_280137_(this.f_96547_, "§6DERİ HIRSIZI §7· Escape the Solrera korku modu", cx, top + 32, 0xFFFFFF);

        // Body metni
        int y = top + 50;
        for (String line : LINES) {
            g.m_280137_(this.f_96547_, "§f" + line, cx, y, 0xFFFFFF);
            y += 11;
        }

        // Widgets are drawn last so they sit over the background and the box.
        super.m_88315_(g, mouseX, mouseY, partialTick);

    }
}

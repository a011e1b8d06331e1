/*
 * Drives the look of the level_94 dimension on the client from the Level94Cycle clock. Each client
 * tick and each render frame push the cycle's sky time into the client level, while fog distance,
 * fog colour and a screen-edge darkening all scale with the cycle's night factor. The tick handler
 * also keeps two pieces of static state, the last seen phase and a dusk-warning flag, so each chat
 * message and sound fires once per transition. Every handler returns early unless the current
 * client level's dimension equals DIM, so other dimensions are never touched.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.level.Level94Cycle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Level 94 — döngüyü ({@link Level94Cycle}) gökyüzüne ve sise yansıtan istemci tarafı.
 *
 *  - Gök zamanı döngüye göre akar.
 *  - Gece sis yoğunlaşır, sis rengi kararır ve ekran kenarlardan kararır.
 *  - Gün batmadan 400 tick (~20 sn) kala altyazı uyarısı ve ses
 *    ("G\u00fcneş birazdan batacak... bir eve gir").
 *  - Faz geçişlerinde ses ve altyazı ipuçları.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "skinstealer")
public final class Level94Sky {
    private Level94Sky() {
    }

    /**
     * Dimension key that inLevel compares against the current client level.
     */
    private static final ResourceLocation DIM = new ResourceLocation("skinstealer", "level_94");

    /**
     * -1 means no phase has been seen yet in this dimension, so the first tick after entering only
     * records the phase and announces nothing.
     */
    private static int lastPhase = -1;
    /**
     * Set when the dusk warning fires and cleared once the time to dusk is back above 400 ticks,
     * so the warning plays at most once per cycle.
     */
    private static boolean warned = false;

    /**
     * A null level, such as when no world is loaded, counts as not being in the level.
     */
    private static boolean inLevel(Minecraft mc) {
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().equals(DIM);
    }

    /** Duraklatılmışsa 0, değilse kare arası oran. */
    private static float partial(Minecraft mc) {
        return mc.m_91104_() ? 0.0F : mc.m_91296_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires at both START and END, so this filter makes the body run once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (!inLevel(mc)) {
            // Resetting here stops a phase recorded on an earlier visit from triggering a
            // transition message on re-entry.
            lastPhase = -1;
            return;
        }
        // One time value feeds the sky, the phase and the dusk countdown, so all three agree
        // within this tick.
        long t = Level94Cycle.now(mc.f_91073_);
        // Güneşin açısı döngüye göre akar.
        mc.f_91073_.m_104746_(Level94Cycle.skyTime(t, 0.0F));

        int ph = Level94Cycle.phase(t);
        long toDusk = Level94Cycle.ticksToDusk(t);
        // Gün batımı öncesi: batıma son ~20 sn'de bir uyarı (döngü başına tek seferlik,
        // 400 tickin üzerine çıkınca sıfırlanır = yeni döngünün başı).
        if (toDusk > 0 && toDusk <= 400 && !warned && mc.f_91074_ != null) {
            warned = true;
            mc.f_91065_.m_93063_(
                Component.m_237113_("\u00a76G\u00fcne\u015f birazdan batacak... \u00a7eBir eve gir ve dolaba saklan."), false);
            // Two sounds are layered, with volume/pitch 1.0/0.5 and 0.6/0.6.
            mc.f_91074_.m_5496_(SoundEvents.f_11699_, 1.0F, 0.5F);
            mc.f_91074_.m_5496_(SoundEvents.f_11700_, 0.6F, 0.6F);
        }
        // Example: at toDusk 401 the flag clears, at 400 the warning fires once, and at 0 nothing
        // fires because the check above needs toDusk > 0.
        if (toDusk > 400) {
            warned = false;
        }

        // The lastPhase >= 0 test skips the first tick after entering, and the player null check
        // suppresses output while lastPhase is still updated below.
        if (lastPhase >= 0 && ph != lastPhase && mc.f_91074_ != null) {
            if (ph == 1) {
                mc.f_91065_.m_93063_(
                    Component.m_237113_("\u00a7cG\u00fcne\u015f bat\u0131yor! \u00a77Karanl\u0131kta bir \u015fey uyan\u0131yor..."), false);
                mc.f_91074_.m_5496_(SoundEvents.f_11738_, 1.0F, 0.5F);
            } else if (ph == 2) {
                // Phase 2 gets only a sound and no message; phase 0 or any other value produces
                // nothing.
                mc.f_91074_.m_5496_(SoundEvents.f_11689_.m_203334_(), 1.0F, 0.6F);
            } else if (ph == 3) {
                mc.f_91065_.m_93063_(
                    Component.m_237113_("\u00a7eG\u00fcne\u015f yeniden do\u011fuyor. \u00a77Art\u0131k g\u00fcvendesin."), false);
                mc.f_91074_.m_5496_(SoundEvents.f_11736_, 0.8F, 0.7F);
            }
        }
        // Updated even without a player, so a missed transition is not replayed later.
        lastPhase = ph;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // At START the frame has not been drawn yet, so the sky time set here replaces the
        // whole-tick value from onClientTick with an interpolated one for this frame.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (!inLevel(mc)) {
            return;
        }
        long t = Level94Cycle.now(mc.f_91073_);
        int ph = Level94Cycle.phase(t);
        // Uses the event's renderTickTime rather than partial(mc); pausing still forces it to 0.
        float partial = mc.m_91104_() ? 0.0F : event.renderTickTime;
        // Faz 1/3'te gök hareket eder, kare arası interpolasyon eklenir;
        // faz 0/2'de sabit tutulur.
        boolean moving = (ph == 1 || ph == 3);
        mc.f_91073_.m_104746_(Level94Cycle.skyTime(t, moving ? partial : 0.0F));
    }

    // --- Sis: gece görüşü daraltır ---
    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inLevel(mc)) {
            return;
        }
        float f = Level94Cycle.nightFactor(Level94Cycle.now(mc.f_91073_), partial(mc));
        if (f <= 0.0F) {
            return;
        }
        // The 8-block floor keeps the starting point of the logarithmic blend from being very
        // short when the incoming far plane is tiny.
        float baseFar = Math.max(8.0F, event.getFarPlaneDistance());
        // Far düzlemini logaritmik ölçekte 4.5 bloğa doğru daralt.
        float far = (float) Math.exp(Mth.m_14139_(f, Math.log(baseFar), Math.log(4.5)));
        // Example for the far value above: with baseFar 192 and f 0.5, far = exp((ln 192 + ln 4.5)
        // / 2) ≈ 29.4 blocks, and near moves halfway to 0.
        float near = Mth.m_14179_(f, event.getNearPlaneDistance(), 0.0F);
        event.setFarPlaneDistance(far);
        // Capping near at half of far keeps near below far even when far has shrunk to 4.5 blocks.
        event.setNearPlaneDistance(Math.min(near, far * 0.5F));
        // Forge applies the changed plane distances only when this event is cancelled.
        event.setCanceled(true);
    }

    /** Gece sis rengini karartır, hafif mavi bırakır. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inLevel(mc)) {
            return;
        }
        float f = Level94Cycle.nightFactor(Level94Cycle.now(mc.f_91073_), partial(mc));
        if (f <= 0.0F) {
            return;
        }
        // Example: f 1 leaves black fog with 0.012 blue; f 0.5 halves every channel and adds 0.006
        // blue.
        float k = 1.0F - f;
        event.setRed(event.getRed() * k);
        event.setGreen(event.getGreen() * k);
        event.setBlue(event.getBlue() * k + 0.012F * f);
    }

    /** Radyal karartma: merkez yarı saydam, kenarlara doğru koyulaşır;
     *  geceye göre yoğunlaşır. */
    @SubscribeEvent
    public static void onDarkness(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inLevel(mc)) {
            return;
        }
        float f = Level94Cycle.nightFactor(Level94Cycle.now(mc.f_91073_), partial(mc));
        // Below 0.01 the overlay would be invisible, so drawing is skipped.
        if (f <= 0.01F) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        // Example: a 480x270 GUI gives centre (240, 135), a corner distance of about 275.4 and a
        // drawn radius of about 289.1.
        float cx = w / 2.0F;
        float cy = h / 2.0F;
        // Ekran köşesini geçen yarıçap → köşeler hedef renkte başlar.
        float r = (float) Math.sqrt(cx * cx + cy * cy);
        // The radial draw sits between Draw2D.begin and Draw2D.flush; the inner and outer values
        // scale with f from 0.62 and 0.97.
        Draw2D.begin(g, false);
        Draw2D.radial(cx, cy, r * 1.05F,
            Draw2D.argb(0.62F * f, 0),
            Draw2D.argb(0.97F * f, 0), 48);
        Draw2D.flush();
    }
}

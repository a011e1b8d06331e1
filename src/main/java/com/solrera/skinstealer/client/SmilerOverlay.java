/*
 * Draws a horror overlay of glowing eyes and teeth on the HUD each frame, driven by the sanity
 * value read from SanityOverlay.clientSanity. At 10 or below it plays tinnitus every 16 seconds
 * and may place one apparition; at 0 or below it keeps a swarm filled, and triggerFlash lets other
 * code force a single apparition at any time. The spawners, the per-frame driver in render and the
 * drawing code all share static fields, and every timing uses wall-clock milliseconds rather than
 * ticks. render updates lifetimes first, then drawAll fades the vignette and draws swarm members
 * behind the single one; reset clears the shared state.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class SmilerOverlay implements IGuiOverlay {

    /**
     * All state is static, so this instance only serves to carry the render callback.
     */
    public static final SmilerOverlay INSTANCE = new SmilerOverlay();

    // ── Texturas ─────────────────────────────────────────────────────────────
    private static final ResourceLocation EYES   = tex("smiler_eyes_v3");
    private static final ResourceLocation TEETH  = tex("smiler_teeth_v3");
    private static final ResourceLocation SHADOW = tex("smiler_shadow");
    /**
     * All four textures get linear filtering from smoothTextures just before each draw.
     */
    private static final ResourceLocation VIGNETTE = tex("smiler_vignette");

    /**
     * Side of every face texture in pixels; faces are drawn centred from -256 to 256, and this
     * value is also the divisor that turns size into screen scale.
     */
    private static final int  FACE      = 512;
    // Borde inferior de los ojos, relativo al centro de la textura
    private static final float EYE_LINE   = -106f;
    // Línea de la boca, relativa al centro de la textura
    private static final float TEETH_LINE = 70f;

    // ── Timing de desvanecimiento ────────────────────────────────────────────
    private static final long VANISH_MS = 750;
    /**
     * Also the length of the giggle envelope, a half sine that peaks about 650 ms in.
     */
    private static final long GIGGLE_MS = 1300;  // carcajada ~1.3s

    /**
     * updateSwarm fills the list while it holds fewer than SWARM_SIZE + 1, so the swarm holds up
     * to seven members, the big one included.
     */
    private static final int SWARM_SIZE = 6;

    private static final Random RNG = new Random();

    // ── Apariciones ──────────────────────────────────────────────────────────
    private static class Apparition {
        float x, y;          // posición inicial (fracción de pantalla)
        float vx, vy;        // deriva por segundo
        float size;          // escala base
        /**
         * Milliseconds; start can lie in the future for swarm members, and renderApparition draws
         * nothing until it is reached.
         */
        long start, end;
        /**
         * -1 means not vanishing; startVanish sets it once and never moves it.
         */
        long vanishStart = -1;
        long giggleUntil = 0;
        /**
         * glitchUntil ends the current cut, nextGlitch is the earliest next cut, and glitchReroll
         * is when the slice offsets may be drawn again.
         */
        long glitchUntil = 0;
        long nextGlitch  = 0;
        long glitchReroll = 0;
        /**
         * Horizontal offsets for ten horizontal bands of the texture, each FACE / 10 = 51 pixels
         * tall.
         */
        final float[] glitchSlices = new float[10];
        /**
         * In [0,1); it sets noise phases and the blink period, and a single apparition giggles
         * only when it is below 0.45.
         */
        float seed;
        float spawnYaw;
        boolean lookToVanish;
        /**
         * Flash apparitions are not cut short when sanity climbs back above 10.
         */
        boolean fromFlash;
        boolean giggled;
        /**
         * Marks the swarm leader that updateSwarm keeps replacing.
         */
        boolean big;
    }

    /**
     * The foreground apparition; at most one exists, and a new flash replaces it outright.
     */
    private static Apparition single = null;
    private static final List<Apparition> swarm = new ArrayList<>();

    /**
     * Zero makes tinnitus play on the first frame sanity is at or below 10.
     */
    private static long nextTinnitusTime = 0;
    private static long nextSwarmGiggle  = 0;
    /**
     * Zero means no frame yet, so drawAll assumes a 16 ms step.
     */
    private static long lastFrame        = 0;
    private static float darkness        = 0f;   // vignette fade

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("skinstealer", "textures/gui/" + name + ".png");
    }

    public static void triggerFlash(int ticks) { triggerFlash(ticks, false); }

    /**
     * Ticks become milliseconds at 50 per tick, so 40 ticks give a 2000 ms life. A centred flash
     * uses spawnClose and stays until it expires; an edge flash uses size 0.60 and vanishes once
     * the player turns away.
     */
    public static void triggerFlash(int ticks, boolean center) {
        Minecraft mc = Minecraft.getInstance();
        long now  = System.currentTimeMillis();
        Apparition a = center ? spawnClose(now, ticks * 50L) : spawnAtEdge(0.60f, now, ticks * 50L);
        a.fromFlash   = true;
        a.lookToVanish = !center;
        // Baseline yaw for the look-away test in render.
        a.spawnYaw    = mc.player != null ? mc.player.getYRot() : 0f;
        single = a;
        playSound(ModSounds.SMILER_APPEAR.get(), 0.9f, 0.85f + RNG.nextFloat() * 0.15f);
    }

    // ── Spawners ─────────────────────────────────────────────────────────────

    private static Apparition spawn(float x, float y, float size, long start, long duration) {
        Apparition a = new Apparition();
        a.x = x; a.y = y; a.size = size;
        a.start = start; a.end = start + duration;
        a.seed = RNG.nextFloat();
        // The first glitch cut comes between 1600 and 3399 ms after start.
        a.nextGlitch = start + 1600 + RNG.nextInt(1800);
        double ang = RNG.nextDouble() * Math.PI * 2;
        // Speed is 0.006 to 0.016 screen fractions per second.
        float speed = 0.006f + RNG.nextFloat() * 0.010f;
        if (size > 0.7f) speed *= 0.4f; // las grandes se mueven casi parado
        a.vx = (float) Math.cos(ang) * speed;
        // Vertical drift is scaled by 0.6; for example, heading straight down at speed 0.01 gives
        // vy 0.006 per second.
        a.vy = (float) Math.sin(ang) * speed * 0.6f;
        return a;
    }

    // Memoria de la última posición de aparición: evita "saltos" predecibles
    // (cada spawn brota bien lejos del último).
    private static float lastSpawnX = -1f, lastSpawnY = -1f;

    /**
     * Makes up to 12 tries, each picking a zone (35% sides, 40% wide band, 25% corners). It takes
     * the first candidate more than 0.22 from the last spawn on either axis and otherwise keeps
     * the twelfth. If that last try is rejected at the centre, the central point is returned with
     * the unscaled size.
     */
    private static Apparition spawnAtEdge(float size, long start, long duration) {
        float x = 0.5f, y = 0.5f, s = size;
        for (int tries = 0; tries < 12; tries++) {
            float mode = RNG.nextFloat();
            s = size;
            if (mode < 0.35f) {
                // Flanco lateral: justo al borde de la visión
                boolean left = RNG.nextBoolean();
                // Sides use x 0.05 to 0.13 or 0.87 to 0.95.
                x = left ? 0.05f + RNG.nextFloat() * 0.08f : 0.87f + RNG.nextFloat() * 0.08f;
                y = 0.28f + RNG.nextFloat() * 0.44f;
                s = size * 1.2f;
            } else if (mode < 0.75f) {
                // Zona amplia de la periferia (con margen respecto al centro)
                x = 0.18f + RNG.nextFloat() * 0.64f;
                y = 0.22f + RNG.nextFloat() * 0.56f;
                // Skips points within 0.12 of the centre on both axes; the continue also bypasses
                // the distance check.
                if (Math.abs(x - 0.5f) < 0.12f && Math.abs(y - 0.5f) < 0.12f) continue;
                s = size * (0.80f + RNG.nextFloat() * 0.35f);
            } else {
                // Esquinas
                x = RNG.nextBoolean() ? 0.14f + RNG.nextFloat() * 0.18f : 0.68f + RNG.nextFloat() * 0.18f;
                y = RNG.nextBoolean() ? 0.16f + RNG.nextFloat() * 0.10f : 0.74f + RNG.nextFloat() * 0.10f;
                s = size * 0.85f;
            }
            // A negative lastSpawnX means no spawn yet, so any point is accepted.
            if (lastSpawnX < 0 || Math.abs(x - lastSpawnX) > 0.22f || Math.abs(y - lastSpawnY) > 0.22f) break;
        }
        // Shared with spawnClose, so edge and centred spawns both avoid the previous spot.
        lastSpawnX = x; lastSpawnY = y;
        return spawn(x, y, s, start, duration);
    }

    private static Apparition spawnClose(long start, long duration) {
        // Centro-pantalla: tamaño moderado, bien visible
        float x = 0.5f, y = 0.5f;
        for (int tries = 0; tries < 12; tries++) {
            x = 0.20f + RNG.nextFloat() * 0.60f;
            y = 0.30f + RNG.nextFloat() * 0.40f;
            // A candidate is rejected only when it is within 0.20 of the last spawn on both axes,
            // or within 0.08 of the centre on both axes.
            boolean nearLast = lastSpawnX >= 0 && Math.abs(x - lastSpawnX) < 0.20f && Math.abs(y - lastSpawnY) < 0.20f;
            boolean dead     = Math.abs(x - 0.5f) < 0.08f && Math.abs(y - 0.5f) < 0.08f;
            if (!nearLast && !dead) break;
        }
        lastSpawnX = x; lastSpawnY = y;
        // Centred apparitions get size 0.48 to 0.68, ignoring the caller's size.
        return spawn(x, y, 0.48f + RNG.nextFloat() * 0.20f, start, duration);
    }

    // Posición actual con deriva (fracción de pantalla)
    private static float posX(Apparition a, long now) {
        // Time before start counts as zero, so delayed members stay at their spawn point; for
        // example, vx 0.01 over 10 s moves x by 0.1, then it is clamped to 0.04..0.96.
        float sec = Math.max(0, now - a.start) / 1000f;
        return Mth.clamp(a.x + a.vx * sec, 0.04f, 0.96f);
    }

    private static float posY(Apparition a, long now) {
        float sec = Math.max(0, now - a.start) / 1000f;
        return Mth.clamp(a.y + a.vy * sec, 0.10f, 0.90f);
    }

    private static void smoothTextures() {
        TextureManager tm = Minecraft.getInstance().getTextureManager();
        for (ResourceLocation loc : new ResourceLocation[]{EYES, TEETH, SHADOW, VIGNETTE}) {
            // Turns on linear filtering without mipmaps; this runs every frame that draws
            // anything.
            tm.getTexture(loc).setFilter(true, false);
        }
    }

    private static void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player the sound is dropped silently.
        if (mc.player != null) mc.player.playSound(sound, volume, pitch);
    }

    private static void giggle(Apparition a, long now, float volume, float pitch) {
        // giggleUntil drives the teeth chatter and the eye squint in renderApparition.
        a.giggleUntil = now + GIGGLE_MS;
        playSound(ModSounds.SMILER_GIGGLE.get(), volume, pitch);
    }

    private static void startVanish(Apparition a, long now, boolean withSound) {
        // The guard keeps the first start time when this is called every frame, as the swarm
        // fade-out does.
        if (a.vanishStart >= 0) return;
        a.vanishStart = now;
        if (withSound) {
            playSound(ModSounds.SMILER_VANISH.get(), 0.8f, 0.7f + RNG.nextFloat() * 0.2f);
        }
    }

    // ── Hook al sistema de sanidad ────────────────────────────────────────────

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int sw, int sh) {
        // Updates timers and lifetimes from sanity, then always ends in drawAll, which owns the
        // vignette fade.
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world drops every apparition and the vignette at once.
        if (mc.player == null) {
            single = null; swarm.clear(); darkness = 0f;
            return;
        }

        long now = System.currentTimeMillis();
        // Creative and spectator players count as sanity 100, so nothing spawns and active
        // apparitions fade.
        boolean immune = mc.player.isCreative() || mc.player.isSpectator();
        float sanity = immune ? 100f : SanityOverlay.clientSanity;

        // Tinnitus + aparición a <=10% sanidad
        if (sanity <= 10f) {
            if (now >= nextTinnitusTime) {
                nextTinnitusTime = now + 16000;
                playSound(ModSounds.TINNITUS.get(), 0.6f, 1.0f);
                // No single spawns at exactly 0 or below, where the swarm takes over; it gets size
                // 0.55 and lives 4800 ms.
                if (single == null && sanity > 0f) {
                    Apparition a = spawnAtEdge(0.55f, now, 4800);
                    a.lookToVanish = true;
                    a.spawnYaw = mc.player.getYRot();
                    single = a;
                    playSound(ModSounds.SMILER_APPEAR.get(), 0.9f, 0.8f + RNG.nextFloat() * 0.2f);
                }
            }
        } else {
            // Resetting the timer makes tinnitus play at once on the next drop to 10.
            nextTinnitusTime = 0;
            if (single != null && !single.fromFlash) startVanish(single, now, false);
        }

        // Insanidad: enjambre
        if (sanity <= 0f) {
            updateSwarm(now);
        } else {
            for (Apparition a : swarm) startVanish(a, now, false);
            // Members leave only after their fade has fully played.
            swarm.removeIf(a -> a.vanishStart >= 0 && now - a.vanishStart > VANISH_MS);
        }

        // Drivers por aparición individual: desvanecer + carcajada
        if (single != null) {
            Apparition a = single;
            long age = now - a.start;
            if (a.vanishStart < 0) {
                // The test waits 800 ms; wrapDegrees folds the yaw difference into -180..180, so a
                // turn from 170 to -170 counts as 20 degrees.
                if (a.lookToVanish && age > 800
                        && Math.abs(Mth.wrapDegrees(mc.player.getYRot() - a.spawnYaw)) > 35f) {
                    // Looking away is the only vanish that plays a sound.
                    startVanish(a, now, true);
                } else if (now >= a.end) {
                    startVanish(a, now, false);
                } else if (!a.giggled && age > 2100) {
                    // This is checked once, at 2.1 s, so an apparition giggles at most once from
                    // this path.
                    a.giggled = true;
                    if (a.seed < 0.45f) giggle(a, now, 0.6f, 0.50f + RNG.nextFloat() * 0.15f);
                }
            } else if (now - a.vanishStart > VANISH_MS) {
                // Cleared only after the whole vanish animation has been drawn.
                single = null;
            }
        }

        drawAll(g, sw, sh, now, sanity <= 0f);
    }

    // ── Render principal ─────────────────────────────────────────────────────

    private static void drawAll(GuiGraphics g, int sw, int sh, long now, boolean insanity) {
        // Frame time in seconds, clamped to 0..0.1 so a stall cannot overshoot the fade.
        float dt = lastFrame == 0 ? 0.016f : Mth.clamp((now - lastFrame) / 1000f, 0f, 0.1f);
        lastFrame = now;

        boolean anyVisible = single != null || !swarm.isEmpty();
        // Vignette: se desvanece suavemente al acabar
        float targetDark = !anyVisible ? 0f : (insanity ? 0.88f : 0.70f);
        // Eases darkness toward its target by dt*3 of the gap each frame; at 60 fps that is 5%, so
        // going from 0 toward 0.70 covers half the way in about 0.23 s.
        darkness += (targetDark - darkness) * Math.min(1f, dt * 3f);

        // Returns before any render state changes once nothing is left and the vignette has faded;
        // snapping to 0 stops the endless approach.
        if (!anyVisible && darkness < 0.01f) { darkness = 0f; return; }

        smoothTextures();

        if (darkness > 0.01f) {
            // Vignette respirando (latido suave)
            float breath = 0.94f + 0.06f * (float) Math.sin(now * 0.002);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1f, 1f, 1f, Mth.clamp(darkness * breath, 0f, 1f));
            g.blit(VIGNETTE, 0, 0, sw, sh, 0, 0, 512, 512, 512, 512);
        }

        // Enjambre por detrás, jefe al frente
        for (Apparition a : swarm) renderApparition(g, a, sw, sh, now, true);
        if (single != null) renderApparition(g, single, sw, sh, now, false);

        if (insanity) renderStaticBands(g, sw, sh, now);

        // Restores white colour and normal blending so later HUD layers are not tinted or
        // additive.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Expires members, makes sure a big leader exists, tops up small members away from the others,
     * and schedules group giggles.
     */
    private static void updateSwarm(long now) {
        Iterator<Apparition> it = swarm.iterator();
        boolean hasBig = false;
        while (it.hasNext()) {
            Apparition a = it.next();
            // Vencidas: desvanecer y quitar al terminar
            if (a.vanishStart < 0 && now >= a.end) startVanish(a, now, false);
            // Removal goes through the iterator because the list is being walked.
            if (a.vanishStart >= 0 && now - a.vanishStart > VANISH_MS) { it.remove(); continue; }
            if (a.big) hasBig = true;
        }
        // Jefe del enjambre: grande, siempre presente
        if (!hasBig) {
            // A vanishing leader still counts as big, so its replacement appears only after
            // removal; the new one starts 300 ms later and lives 7 to 10 s.
            Apparition big = spawn(0.30f + RNG.nextFloat() * 0.4f, 0.36f + RNG.nextFloat() * 0.28f,
                    0.52f + RNG.nextFloat() * 0.14f, now + 300, 7000 + RNG.nextInt(3000));
            big.big = true;
            swarm.add(big);
        }
        // Shifters: rellenar el enjambre
        int tries = 0;
        // The try counter caps the work at 60 candidates per frame when the screen is crowded.
        while (swarm.size() < SWARM_SIZE + 1 && tries++ < 60) {
            float x = 0.10f + RNG.nextFloat() * 0.8f;
            float y = 0.15f + RNG.nextFloat() * 0.7f;
            boolean crowded = false;
            for (Apparition o : swarm) {
                // Crowding compares spawn points, not the drifted positions.
                float dx = o.x - x;
                float dy = o.y - y;
                boolean bigPair = o.big;
                // The leader claims a wider box than small members.
                if (bigPair ? (Math.abs(dx) < 0.25f && Math.abs(dy) < 0.28f)
                            : (Math.abs(dx) < 0.20f && Math.abs(dy) < 0.24f)) { crowded = true; break; }
            }
            if (!crowded) {
                // Small members start up to 1.5 s late, live 2.5 to 5 s and have size 0.22 to
                // 0.32.
                swarm.add(spawn(x, y, 0.22f + RNG.nextFloat() * 0.10f, now + RNG.nextInt(1500),
                        2500 + RNG.nextInt(2500)));
            }
        }
        if (now >= nextSwarmGiggle) {
            nextSwarmGiggle = now + 5000 + RNG.nextInt(4000);
            // The list cannot be empty here because a leader was just ensured.
            Apparition loudest = swarm.get(RNG.nextInt(swarm.size()));
            giggle(loudest, now, 0.7f, 0.45f + RNG.nextFloat() * 0.25f);
        }
    }

    // ── Helpers de animación ─────────────────────────────────────────────────

    private static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }
    /**
     * Maps v from [from, to] to 0..1 and clamps it; for example, seg(700, 550, 1500) is 150 / 950,
     * about 0.16.
     */
    private static float seg(float v, float from, float to) { return clamp01((v - from) / (to - from)); }
    private static float smooth(float v) { return v * v * (3f - 2f * v); }
    private static float easeOutCubic(float v) { float u = 1f - v; return 1f - u * u * u; }
    private static float easeInCubic(float v) { return v * v * v; }

    // Movimiento de "tic de postura": mezcla de seno a frecuencias distintas
    private static float noise(float t, float seed) {
        // The amplitudes sum to 1, so the result stays within -1..1.
        return 0.55f * Mth.sin(t * 0.73f + seed * 11f)
             + 0.30f * Mth.sin(t * 1.91f + seed * 5f)
             + 0.15f * Mth.sin(t * 3.70f + seed * 2f);
    }

    // Secuencia de ignición de ojos en ms desde el spawn: prende-falla-prende-se queda
    private static float ignite(float ms) {
        // Gives a stepped flicker, then a ramp from 0.35 at 300 ms to 1 at 650 ms; at 475 ms it is
        // 0.35 + 0.65 * 0.5 = 0.675.
        if (ms < 60f) return 0f;
        if (ms < 120f) return 0.9f;     // primer destello bravo
        if (ms < 190f) return 0.08f;    // micro-apagón
        if (ms < 230f) return 0.7f;     // prende de nuevo
        if (ms < 300f) return 0.15f;    // duda
        // rampa final hasta 1
        return 0.35f + 0.65f * smooth(seg(ms, 300f, 650f));
    }

    // ── Dibujo de una aparición ──────────────────────────────────────────────

    private static void renderApparition(GuiGraphics g, Apparition a, int sw, int sh,
                                         long now, boolean glitchy) {
        long age = now - a.start;
        // Delayed swarm members are not drawn until their start time.
        if (age < 0) return;
        // At least 1 ms, so the age / life ratios never divide by zero.
        float life = Math.max(1, a.end - a.start);
        // Seconds since spawn; the seed offsets keep apparitions out of step.
        float t = age * 0.001f;

        // ── Curvas de tiempo ─────────────────────────────────────────────────
        float eyeLight   = ignite(age);
        float teethReveal = easeOutCubic(seg(age, 550f, 1500f));                // tiras filosas aparecen
        float teethLight  = smooth(seg(age, 500f, 900f));
        float focus       = 1f - easeOutCubic(seg(age, 0f, 1300f));             // RGB splitting al enfocar
        float appearScale = 0.90f + 0.10f * easeOutCubic(seg(age, 0f, 900f));   // bloom 90→100%

        // ── Curvas de desvanecimiento ────────────────────────────────────────
        float vp = a.vanishStart >= 0 ? clamp01((now - a.vanishStart) / (float) VANISH_MS) : 0f;
        float burst      = seg(vp, 0f, 0.35f);                 // golpe de luz
        // Height falls to 1.5% between vanish progress 0.30 and 0.62.
        float collapseY  = 1f - 0.985f * easeInCubic(seg(vp, 0.30f, 0.62f));   // línea horizontal
        // Width grows to 1.2 over the same span, then drops to 0.21 by 0.95.
        float collapseX  = 1f + 0.20f * seg(vp, 0.30f, 0.62f)                  // ...que luego se chupa
                               - 0.99f * easeInCubic(seg(vp, 0.62f, 0.95f));
        // Brightness peaks at 1.6 when burst hits 1 at progress 0.35, eases back after 0.62, and
        // reaches 0 at 1.
        float vanishLight = (1f + 0.6f * burst * (1f - seg(vp, 0.62f, 0.9f))) * (1f - seg(vp, 0.9f, 1f));

        // ── Estado de presencia ──────────────────────────────────────────────
        // Glitch de presencia (stepping): corte seco breve a intervalos aleatorios
        boolean glitchNow = false;
        // Cuts last 90 to 199 ms, and the next one comes 1800 to 4199 ms later, or 900 to 3299 ms
        // for the swarm.
        if (vp <= 0f && age > 1200) {
            if (now >= a.nextGlitch && now >= a.glitchUntil) {
                a.glitchUntil = now + 90 + RNG.nextInt(110);
                a.nextGlitch  = now + (glitchy ? 900 : 1800) + RNG.nextInt(2400);
            }
            glitchNow = now < a.glitchUntil;
        }
        // The early vanish is always glitched.
        if (vp > 0.05f && vp < 0.5f) glitchNow = true;
        if (glitchNow && now >= a.glitchReroll) {
            // Offsets are redrawn every 40 ms; each band has a 45% chance of a shift up to ±22
            // texture pixels, or ±30 for the swarm.
            a.glitchReroll = now + 40;
            for (int i = 0; i < a.glitchSlices.length; i++) {
                a.glitchSlices[i] = RNG.nextFloat() < 0.45f ? (RNG.nextFloat() - 0.5f) * (glitchy ? 60f : 44f) : 0f;
            }
        }

        // ── Carcajada ────────────────────────────────────────────────────────
        float giggle = 0f;
        if (now < a.giggleUntil && vp <= 0f) {
            // Progress runs from 0 to 1, so the sine rises to 1 at mid-giggle and falls back to 0.
            float gp = 1f - (a.giggleUntil - now) / (float) GIGGLE_MS;
            giggle = Mth.sin(gp * Mth.PI);
        }
        // Teeth jitter up to 5 texture pixels at about 6 Hz.
        float chatter = giggle * 5f * Mth.sin(t * 38f);

        // ── Parpadeo mecánico ────────────────────────────────────────────────
        float blink = 1f;
        if (age > 1600 && vp <= 0f) {
            // The period is 3000 to 4800 ms, and the blink fills the last 4.5% of it; with 3000 ms
            // that is 135 ms, closing to 6% height at its middle.
            float period = 3000f + a.seed * 1800f;
            float ph = (age % (long) period) / period;
            if (ph > 0.955f) {
                float p = (ph - 0.955f) / 0.045f;
                blink = 1f - 0.94f * smooth(p < 0.5f ? p * 2f : (1f - p) * 2f);
            }
        }
        // En carcajada apretá los ojos (guiño feliz)
        blink *= (1f - 0.35f * giggle);

        // ── Cuerpo/tilt (tic derivando) ──────────────────────────────────────
        float tilt   = 3.5f * noise(t, a.seed);
        // Drift and tilt follow wall time, so they keep moving through a vanish.
        float driftX = 4f * noise(t * 0.6f, a.seed + 0.37f);
        float driftY = 2.5f * noise(t * 0.8f, a.seed + 0.71f);

        // ── Mirada (la cara apunta hacia el centro de la pantalla) ───────────
        float px  = posX(a, now);
        float py  = posY(a, now);
        // Eyes shift toward the screen centre in face pixels; for example, px 0.2 gives 0.3 * 28 =
        // 8.4, clamped to ±12.
        float lookX = Mth.clamp((0.5f - px) * 28f, -12f, 12f);
        float lookY = Mth.clamp((0.5f - py) * 10f, -4f, 4f);

        // ── Timing escalofriante / RGB splitting ─────────────────────────────
        float grinCreep = 1f + 0.05f * smooth(clamp01(age / life));
        // The face grows from 0.90 to 1.06 across its life.
        float approach  = 0.90f + 0.16f * smooth(clamp01(age / life));
        float pulse     = 0.92f + 0.08f * Mth.sin(t * 2.3f + a.seed * 6f);
        // Base offset in face pixels between the red and blue passes, widened by focus, glitch,
        // burst and giggle.
        float chroma    = 3.2f + 1.3f * Mth.sin(t * 1.7f + a.seed * 3f)
                + 16f * focus + (glitchNow ? 9f : 0f) + 26f * burst + 2.5f * giggle;

        // ── Matriz en pantalla ───────────────────────────────────────────────
        float base = a.size * Math.min(sw, sh) / (float) FACE * approach * appearScale;

        // Translation comes before rotation and scale, so the offsets that follow are in 512-unit
        // face space; for example, size 0.5 makes the face span half of the smaller screen side.
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(px * sw + driftX, py * sh + driftY, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(tilt));
        pose.scale(base * collapseX, base * collapseY, 1f);

        // Sombra negra correlacionada con las apariciones lumínicas
        float shadowA = 0.85f * Math.max(eyeLight, teethLight) * (1f - seg(vp, 0.5f, 1f));
        // The shadow uses normal alpha blending and fades out over the second half of the vanish.
        if (shadowA > 0.01f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1, 1, 1, shadowA);
            pose.pushPose();
            // Dividing by collapseY keeps the shadow tall while the face flattens; at collapseY
            // 0.5 the net height is 1.25 times the face.
            pose.scale(1.4f, 1.25f / Math.max(0.05f, collapseY), 1f);
            g.blit(SHADOW, -256, -256, 0, 0, FACE, FACE, FACE, FACE);
            pose.popPose();
        }

        // Additive blending makes the shader colour act as brightness, so black texels add nothing
        // and alpha is ignored.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE);

        // Null tells drawChroma to skip band shifting.
        float[] slices = glitchNow ? a.glitchSlices : null;

        // ── Dientes (debajo de los ojos) ─────────────────────────────────────
        float teethK = teethLight * pulse * vanishLight;
        if (teethK > 0.01f) {
            pose.pushPose();
            // The translate, scale, translate sequence scales the grin about the mouth line rather
            // than the face centre.
            pose.translate(0, TEETH_LINE + chatter, 0);
            pose.scale(grinCreep, grinCreep, 1f);
            pose.translate(0, -TEETH_LINE, 0);
            drawChroma(g, pose, TEETH, teethK, chroma, slices, teethReveal);
            pose.popPose();
        }

        // ── Ojos (estiran/cierran según blink, miran al centro) ──────────────
        float eyeK = eyeLight * pulse * vanishLight * (1f + 0.25f * burst);
        if (eyeK > 0.01f) {
            pose.pushPose();
            // Eyes squash about their lower edge, never below 4% height.
            pose.translate(lookX, EYE_LINE + lookY, 0);
            pose.scale(1f, Math.max(0.04f, blink), 1f);
            pose.translate(0, -EYE_LINE, 0);
            drawChroma(g, pose, EYES, eyeK, chroma, slices, 1f);
            pose.popPose();
        }

        // Pops the face transform pushed above.
        pose.popPose();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.defaultBlendFunc();
    }

    // Dibuja una textura con separación cromática RGB + barras de glitch de presencia
    private static void drawChroma(GuiGraphics g, PoseStack pose, ResourceLocation tex,
                                   float k, float chroma, float[] slices, float reveal) {
        // Draws three additive passes, one per colour channel; red is shifted right by chroma and
        // blue left, so the overlapping parts add back to full colour.
        float kk = Math.min(1.6f, k); // clamp de intensidad
        for (int pass = 0; pass < 3; pass++) {
            float r = pass == 0 ? kk : 0f;
            float gr = pass == 1 ? kk : 0f;
            float b = pass == 2 ? kk : 0f;
            // The vertical shift is 15% of the horizontal one.
            float off = pass == 0 ? chroma : (pass == 2 ? -chroma : 0f);
            pose.pushPose();
            pose.translate(off, off * 0.15f, 0);
            // Los canales de color se desalinean más, también por barras horizontales corridas
            if (slices != null) {
                RenderSystem.setShaderColor(r, gr, b, 1f);
                int n = slices.length;
                int h = FACE / n;
                for (int s = 0; s < n; s++) {
                    pose.pushPose();
                    // Red and blue bands move 15% further than green, pulling the channels apart.
                    pose.translate(slices[s] * (pass == 1 ? 1f : 1.15f), 0, 0);
                    g.blit(tex, -FACE / 2, -FACE / 2 + s * h, 0, s * h, FACE, h, FACE, FACE);
                    pose.popPose();
                }
            } else if (reveal < 0.999f) {
                // Apertura horizontal: la tira se revela desde el centro (filo nuevo)
                int strip = 8;
                // 64 columns of 8 pixels, where dist is 0 at the centre and 1 at the edges. A
                // column is full once reveal * 1.4 - dist reaches 0.4; at reveal 0.5, columns
                // beyond dist 0.7 stay dark.
                for (int u = 0; u < FACE; u += strip) {
                    float dist = Math.abs(u + strip * 0.5f - FACE / 2f) / (FACE / 2f);
                    float a = smooth(clamp01((reveal * 1.4f - dist) / 0.4f));
                    if (a <= 0.01f) continue;
                    // Under additive blending, scaling the colour fades the column.
                    RenderSystem.setShaderColor(r * a, gr * a, b * a, 1f);
                    g.blit(tex, -FACE / 2 + u, -FACE / 2, u, 0, strip, FACE, FACE, FACE);
                }
            } else {
                RenderSystem.setShaderColor(r, gr, b, 1f);
                g.blit(tex, -FACE / 2, -FACE / 2, 0, 0, FACE, FACE, FACE, FACE);
            }
            pose.popPose();
        }
    }

    private static void renderStaticBands(GuiGraphics g, int sw, int sh, long now) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        for (int i = 0; i < 2; i++) {
            // Two 2-pixel bands sit half a screen apart and move down one pixel every 9 ms,
            // wrapping at the bottom.
            int lineY = (int) ((now / 9 + i * sh / 2) % sh);
            g.fill(0, lineY, sw, lineY + 2, 0x0CEFEFEF);
        }
    }

    /**
     * Clears apparitions, the vignette and both timers; the last spawn point and lastFrame are
     * kept.
     */
    public static void reset() {
        single = null;
        swarm.clear();
        darkness = 0f;
        nextTinnitusTime = 0;
        nextSwarmGiggle = 0;
    }
}

/*
 * Runs client-side visual effects for several Solrera levels through static Forge event handlers
 * that share state. On the END phase of each client tick, onClientTick spawns, moves and removes
 * bubble and butterfly motes in AERO, keeping current and previous positions in BUBBLES and FLIES,
 * and clears both lists in every other level; in PLAYLAND it spawns dust particles instead. During
 * the AFTER_PARTICLES render stage, onStage reads those lists, interpolates each mote between its
 * previous and current position with the partial tick, and draws camera-facing quads; it also
 * draws the DREAM_HILL cloud. openSky runs once per client world to set a sky flag by reflection,
 * and the fog handlers change fog distance and colour for DREAM_HILL and PLAYLAND.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.level.AeroLayout;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.DreamLayouts;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Aero Havuzu baloncuk ve kelebek efektleri, açık gök ayarı, Uykulu Tepe bulutu ve
 * Playland / Uykulu Tepe sis ayarları. Yalnız istemcide çalışır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class Level82Fx {

    /**
     * Never instantiated; all state and handlers are static, and the class-level subscription
     * registers those static handlers.
     */
    private Level82Fx() {
    }

    private static final ResourceLocation BUBBLE =
            new ResourceLocation("skinstealer", "textures/misc/aero_bubble.png");
    private static final ResourceLocation FLY =
            new ResourceLocation("skinstealer", "textures/misc/aero_butterfly.png");
    /**
     * Single random source for every spawn position, size, lifetime, phase and direction change in
     * this class.
     */
    private static final RandomSource R = RandomSource.m_216327_();

    /** Bir baloncuğun ya da kuş‑kelebeğin durumu. */
    private static final class Mote {
        double x, y, z;          // anlık
        /**
         * Overwritten from x, y, z before each tick's move, so rendering can always blend from the
         * previous tick to the current one.
         */
        double px, py, pz;       // önceki tickin konumu (lerplenmiş pozisyon için)
        /**
         * Bubbles only use vy; butterflies rewrite all three on their first tick and then every 25
         * ticks.
         */
        double vx, vy, vz;
        /**
         * Half extent of the drawn quad, which spans from -size to +size, so the visible width is
         * twice this value.
         */
        float size;
        float hue;               // kelebek rengi parametresi
        float phase;             // per‑mote titreşim fazı
        /**
         * Bubbles are removed once age exceeds life; butterflies leave life at zero and use age
         * only for heading changes and bobbing.
         */
        int age;
        int life;
    }

    /**
     * Both lists are cleared when the player leaves AERO, so motes never carry over between
     * levels.
     */
    private static final List<Mote> BUBBLES = new ArrayList<>();
    private static final List<Mote> FLIES = new ArrayList<>();

    /** İstemci dünyasının hangi Solrera seviyesi olduğunu döndürür; dünya yoksa null. */
    private static SolreraLevel here(Minecraft mc) {
        // Returns null when there is no client world, and a null result matches none of the level
        // checks below.
        return mc.f_91073_ == null ? null : SolreraLevel.of(mc.f_91073_);
    }

    //  —— İstemci tick'i ———————————————————————————————————————————————

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so motes advance exactly once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Called before the level branch so the sky flag is applied on the first tick in a new
        // world, whichever branch follows.
        openSky(mc);
        SolreraLevel lvl = here(mc);
        if (lvl == SolreraLevel.AERO && mc.f_91074_ != null) {
            // While m_91104_() is true the method returns before any update, so motes keep their
            // state instead of being cleared.
            if (mc.m_91104_()) {
                return;
            }
            Vec3 p = mc.f_91074_.m_20182_();
            // Baloncuk yaydırıcıları
            if (BUBBLES.size() < 220) {
                // Sources are added only while fewer than 220 bubbles exist, although one tick's
                // spawns can go slightly past that number. Each source is read as {x, y, z,
                // radius}, and s[3] scales both the spawn disc and the spawn chance.
                for (double[] s : AeroLayout.BUBBLE_SOURCES) {
                    double dx = s[0] - p.f_82479_;
                    double dz = s[2] - p.f_82481_;
                    // Sources more than 72 blocks from the player horizontally are skipped;
                    // comparing squared distances avoids a square root.
                    if (dx * dx + dz * dz > 72 * 72) {
                        continue;
                    }
                    // The threshold rises with radius: s[3] = 4 gives 0.18 + 0.08 = 0.26, and s[3]
                    // = 0 gives 0.18.
                    if (R.m_188501_() > 0.18f + (float) s[3] * 0.02f) {
                        continue;          // daha fazla sıklık daha büyük kaynaklarda
                    }
                    Mote m = new Mote();
                    double a = R.m_188500_() * Math.PI * 2;
                    // Taking the square root of the draw pushes radii outward, so points spread
                    // over the disc's area instead of crowding the centre.
                    double rr = Math.sqrt(R.m_188500_()) * s[3];
                    // The 0.5 offsets centre the disc on the source block rather than its corner.
                    // Setting px equal to x keeps the first frame from showing an interpolation
                    // streak.
                    m.x = m.px = s[0] + 0.5 + Math.cos(a) * rr;
                    m.z = m.pz = s[2] + 0.5 + Math.sin(a) * rr;
                    m.y = m.py = s[1] + R.m_188500_() * 1.5;
                    m.vy = 0.025 + R.m_188500_() * 0.035;       // yukarı doğru süzülüş
                    m.size = 0.12f + R.m_188501_() * 0.32f;
                    m.phase = R.m_188501_() * 6.28f;
                    m.life = 120 + R.m_188503_(160);
                    BUBBLES.add(m);
                }
                // Oyuncunun çevresinde ara sıra ek baloncuk
                if (R.m_188503_(5) == 0) {
                    Mote m = new Mote();
                    m.x = m.px = p.f_82479_ + R.m_188583_() * 10;
                    m.z = m.pz = p.f_82481_ + R.m_188583_() * 10;
                    m.y = m.py = p.f_82480_ + R.m_188500_() * 2.0;
                    m.vy = 0.015 + R.m_188500_() * 0.02;
                    m.size = 0.08f + R.m_188501_() * 0.18f;
                    m.phase = R.m_188501_() * 6.28f;
                    m.life = 140 + R.m_188503_(100);
                    BUBBLES.add(m);
                }
            }
            // Baloncukları ilerlet, ömrü dolanları sil
            for (int i = BUBBLES.size() - 1; i >= 0; i--) {
                // The loop runs from the end, so remove(i) never shifts a mote that has not yet
                // been visited.
                Mote m = BUBBLES.get(i);
                m.px = m.x;
                m.py = m.y;
                m.pz = m.z;
                m.age++;
                // Two sines at different rates, offset by phase, make neighbouring bubbles sway
                // out of step; the drift is at most 0.012 blocks per tick on each axis.
                m.x += Math.sin(m.age * 0.07 + m.phase) * 0.012;
                m.z += Math.cos(m.age * 0.05 + m.phase) * 0.012;
                m.y += m.vy;
                // Removal happens after the move. At this point age / life is past 1, where the
                // render fade has already reached zero alpha.
                if (m.age > m.life) {
                    BUBBLES.remove(i);
                }
            }
            // Oyuncunun çevresinde 14 kuş‑kelebek tut
            while (FLIES.size() < 14) {
                // The list is refilled to 14 every tick, so a butterfly dropped for distance is
                // replaced at once, up to 18 blocks from the player on each horizontal axis.
                Mote m = new Mote();
                m.x = m.px = p.f_82479_ + (R.m_188500_() - 0.5) * 36;
                m.z = m.pz = p.f_82481_ + (R.m_188500_() - 0.5) * 36;
                m.y = m.py = p.f_82480_ + 0.5 + R.m_188500_() * 3.5;
                m.hue = R.m_188501_();
                m.phase = R.m_188501_() * 6.28f;
                m.size = 0.22f + R.m_188501_() * 0.12f;
                FLIES.add(m);
            }
            // Iterates backwards for the same reason as the bubble loop, since butterflies can be
            // removed inside it.
            for (int i = FLIES.size() - 1; i >= 0; i--) {
                Mote m = FLIES.get(i);
                m.px = m.x;
                m.py = m.y;
                m.pz = m.z;
                m.age++;
                // The age == 1 check gives a new butterfly its first heading, because vx and vz
                // start at zero.
                if (m.age % 25 == 0 || m.age == 1) {         // ara sıra yeni rastgele yön
                    double a = R.m_188500_() * Math.PI * 2;
                    m.vx = Math.cos(a) * 0.06;
                    m.vz = Math.sin(a) * 0.06;
                    // Subtracting 0.45 instead of 0.5 gives vertical speed a slight upward bias.
                    m.vy = (R.m_188500_() - 0.45) * 0.03;
                }
                m.x += m.vx;
                m.z += m.vz;
                m.y += m.vy + Math.sin(m.age * 0.4 + m.phase) * 0.02;     // dalgalı kelebek
                // Flipping the sign of vy keeps butterflies roughly between 0.3 and 5 blocks above
                // the player's feet; the bob term can still carry them a little past either bound.
                if (m.y < p.f_82480_ + 0.3) m.vy = Math.abs(m.vy) + 0.005;
                if (m.y > p.f_82480_ + 5) m.vy = -Math.abs(m.vy);
                // Bloğa çarparsa geri döner
                if (!mc.f_91073_.m_8055_(BlockPos.m_274561_(m.x, m.y, m.z)).m_60795_()) {
                    // When m_60795_() is false at the new position, the butterfly turns around
                    // horizontally, gets a small upward push, and returns to last tick's x and z.
                    // Its y is kept, so the push lifts it clear.
                    m.vx = -m.vx;
                    m.vz = -m.vz;
                    m.vy = 0.03;
                    m.x = m.px;
                    m.z = m.pz;
                }
                double dx = m.x - p.f_82479_;
                double dz = m.z - p.f_82481_;
                // Butterflies more than 30 blocks from the player horizontally are dropped, and
                // the refill loop replaces them on the next tick.
                if (dx * dx + dz * dz > 30 * 30) {
                    FLIES.remove(i);
                }
            }
        } else {
            // When the player returns to AERO, bubbles start from empty and build up gradually,
            // while butterflies refill to 14 on the first tick.
            BUBBLES.clear();
            FLIES.clear();
            if (lvl == SolreraLevel.PLAYLAND && mc.f_91074_ != null && !mc.m_91104_()) {
                playlandDust(mc);
            }
        }
    }

    /**
     * The last client world openSky handled, compared by reference, so each new world object gets
     * exactly one attempt.
     */
    private static Object skyFixedFor = null;
    /**
     * Looked up on first use and reused for every later world.
     */
    private static Field flatField;

    /**
     * Açık gökyüzü olan seviyelerde ClientLevelData'nın düz dünya bayrağını (f_104832_)
     * yansıtmayla true yapar; her dünya için bir kez denenir.
     */
    private static void openSky(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91073_ == skyFixedFor) {
            return;
        }
        // Set before the level check and the reflective write, so levels without an open sky, and
        // failed writes, are not retried every tick.
        skyFixedFor = mc.f_91073_;
        SolreraLevel l = here(mc);
        boolean open = l == SolreraLevel.AERO || l == SolreraLevel.MOTION
                || l == SolreraLevel.DREAM_HILL || l == SolreraLevel.DREAM_SUBURB;
        if (!open) {
            return;
        }
        // Throwable is caught, so a missing field or an access error only logs a warning and the
        // tick continues.
        try {
            if (flatField == null) {
                flatField = ObfuscationReflectionHelper.findField(
                        ClientLevel.ClientLevelData.class, "f_104832_");
            }
            flatField.setBoolean(mc.f_91073_.m_6106_(), true);
        } catch (Throwable t) {
            LogUtils.getLogger().warn("Açık gökyüzü ayarı uygulanamadı: {}", t.toString());
        }
    }

    /**
     * Called only in PLAYLAND with a non-null f_91074_ and m_91104_() false, so the player
     * position can be read without further checks.
     */
    private static void playlandDust(Minecraft mc) {
        // Ortalama üç tickte bir, oyuncunun çevresine yavaşça düşen bir toz parçacığı.
        if (R.m_188503_(3) != 0) return;
        Vec3 p = mc.f_91074_.m_20182_();
        // Particles appear in a box 18 blocks wide on x and z, from the player's feet up to 4
        // blocks above.
        double x = p.f_82479_ + (R.m_188500_() - 0.5) * 18;
        double y = p.f_82480_ + R.m_188500_() * 4.0;
        double z = p.f_82481_ + (R.m_188500_() - 0.5) * 18;
        mc.f_91073_.m_7106_(ParticleTypes.f_123790_, x, y, z, 0, -0.002, 0); // hafifçe aşağı süzülür
    }

    //  —— Çizim ———————————————————————————————————————————————————————

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent e) {
        // Everything here draws only at AFTER_PARTICLES, after the world's own particles.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // The cloud is drawn before the AERO check because it belongs to DREAM_HILL, where the
        // mote lists are always empty.
        hillCloud(e);
        Minecraft mc = Minecraft.m_91087_();
        if (here(mc) != SolreraLevel.AERO || (BUBBLES.isEmpty() && FLIES.isEmpty())) {
            return;
        }
        Camera cam = e.getCamera();
        Vec3 c = cam.m_90583_();
        Quaternionf rot = cam.m_253121_();
        float pt = e.getPartialTick();
        // The pose matrix for this stage. Every vertex position below is camera-relative, made by
        // subtracting the camera position from world coordinates.
        Matrix4f m = e.getPoseStack().m_85850_().m_252922_();
        MultiBufferSource.BufferSource bs = mc.m_91269_().m_110104_();
        // Wing frames use world time rather than mote age, so flapping continues at a steady
        // rhythm.
        long now = mc.f_91073_.m_46467_();

        // The bubble quads are added to this render type and then submitted by m_109912_ before
        // the butterfly type is requested, so each texture goes out as its own batch.
        final RenderType bt = RenderType.m_110473_(BUBBLE);
        VertexConsumer b = bs.m_6299_(bt);
        for (Mote o : BUBBLES) {
            // Position is blended from last tick's value to this tick's using the partial tick,
            // then made camera-relative.
            float x = (float) (Mth.m_14139_(pt, o.px, o.x) - c.f_82479_);
            float y = (float) (Mth.m_14139_(pt, o.py, o.y) - c.f_82480_);
            float z = (float) (Mth.m_14139_(pt, o.pz, o.z) - c.f_82481_);
            // Bubbles more than 80 blocks from the camera are skipped; butterflies need no such
            // check because ticking already removes them at 30 blocks.
            if (x * x + y * y + z * z > 80 * 80) {
                continue;
            }
            float life = (o.age + pt) / (float) o.life;
            // Fades in over the first sixth of life and out over the last quarter: at life 0.1 the
            // value is min(0.6, 3.6) × 0.85 = 0.51, and mid-life it clamps to 1, giving 0.85.
            float a = Mth.m_14036_(Math.min(life * 6, (1 - life) * 4), 0, 1) * 0.85f;
            quad(b, m, rot, x, y, z, o.size, o.size, 0, 0, 1, 1, 1, 1, 1, a);
        }
        bs.m_109912_(bt);

        final RenderType ft = RenderType.m_110473_(FLY);
        VertexConsumer f = bs.m_6299_(ft);
        for (Mote o : FLIES) {
            float x = (float) (Mth.m_14139_(pt, o.px, o.x) - c.f_82479_);
            float y = (float) (Mth.m_14139_(pt, o.py, o.y) - c.f_82480_);
            float z = (float) (Mth.m_14139_(pt, o.pz, o.z) - c.f_82481_);
            // The frame alternates between 0 and 1 every 3 ticks, and phase × 10 offsets each
            // butterfly so they do not flap in unison; with now = 30 and phase 0, 30 / 3 % 2 = 0.
            int frame = (int) ((now + (long) (o.phase * 10)) / 3 % 2);
            // Kelebek rengi: hue'ya göre HSV'den
            int rgb = Mth.m_14169_(0.45f + o.hue * 0.35f, 0.55f, 1.0f);
            // The hue argument runs from 0.45 upward by up to 0.35 × hue, with saturation 0.55.
            // The packed colour is split into red, green and blue fractions here.
            float rr = ((rgb >> 16) & 0xFF) / 255f, gg = ((rgb >> 8) & 0xFF) / 255f, bb = (rgb & 0xFF) / 255f;
            // Frame 1 narrows the quad to 45 % width and takes the right half of the texture (u
            // 0.5 to 1); frame 0 uses the left half at full width.
            float w = frame == 0 ? o.size : o.size * 0.45f;
            quad(f, m, rot, x, y, z, w, o.size, (float) frame * 0.5f, 0, (float) frame * 0.5f + 0.5f, 1, rr, gg, bb, 0.95f);
        }
        bs.m_109912_(ft);
    }

    /**
     * Sis renginde, yukarı doğru saydamlaşan bir ufuk halkası çizer; şu an çağrılmıyor.
     */
    @SuppressWarnings("unused")
    private static void horizon(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (here(mc) != SolreraLevel.AERO && here(mc) != SolreraLevel.DREAM_HILL) {
            return;
        }
        float[] fog = RenderSystem.getShaderFogColor();
        float r = fog[0], g = fog[1], b = fog[2];
        Matrix4f m = e.getPoseStack().m_85850_().m_252922_();

        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        final float R = 100f, top = 6f, mid = -2f, bot = -100f;   // halka yarıçapı ve üst / orta / alt yükseklikler
        int seg = 48;
        for (int i = 0; i < seg; i++) {
            double a0 = Math.PI * 2 * i / seg;
            double a1 = Math.PI * 2 * (i + 1) / seg;
            float x0 = (float) Math.cos(a0) * R, z0 = (float) Math.sin(a0) * R;
            float x1 = (float) Math.cos(a1) * R, z1 = (float) Math.sin(a1) * R;
            bb.m_252986_(m, x0, mid, z0).m_85950_(r, g, b, 1f).m_5752_();
            bb.m_252986_(m, x1, mid, z1).m_85950_(r, g, b, 1f).m_5752_();
            bb.m_252986_(m, x1, top, z1).m_85950_(r, g, b, 0f).m_5752_();
            bb.m_252986_(m, x0, top, z0).m_85950_(r, g, b, 0f).m_5752_();
            bb.m_252986_(m, x0, bot, z0).m_85950_(r * 0.85f, g * 0.92f, b, 1f).m_5752_();
            bb.m_252986_(m, x1, bot, z1).m_85950_(r * 0.85f, g * 0.92f, b, 1f).m_5752_();
            bb.m_252986_(m, x1, mid, z1).m_85950_(r, g, b, 1f).m_5752_();
            bb.m_252986_(m, x0, mid, z0).m_85950_(r, g, b, 1f).m_5752_();
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    private static final ResourceLocation CLOUD =
            new ResourceLocation("skinstealer", "textures/misc/dream_cloud.png");

    /**
     * Uykulu Tepe'de, yatayda kameraya dönük, iki yüzlü büyük bir bulut panosu çizer.
     */
    private static void hillCloud(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (here(mc) != SolreraLevel.DREAM_HILL) {
            return;
        }
        Vec3 c = e.getCamera().m_90583_();
        Matrix4f m = e.getPoseStack().m_85850_().m_252922_();
        // Bulut merkezi (6, -90)
        double cx = 6, cz = -90;
        // Horizontal vector from the cloud centre to the camera. The 1e-6 added to its length
        // prevents division by zero when the camera is directly over the centre.
        double dx = c.f_82479_ - cx, dz = c.f_82481_ - cz;
        double len = Math.sqrt(dx * dx + dz * dz) + 1.0e-6;
        // Rotating that vector 90 degrees gives the cloud's width axis, so the panel turns to face
        // the camera while staying upright; a camera at (6, -80) gives rx = -1, rz = 0.
        double rx = -dz / len, rz = dx / len;          // kamera yönüne dik yatay eksen
        double hw = 55.0, hh = 93.0;                   // yarı genişlik, yükseklik
        // The bottom is set below two blocks over the crest by hh × 0.19 ≈ 17.67, so the cloud
        // spans from crest − 15.67 to crest + 77.33.
        double y0 = DreamLayouts.Hill.crest() + 2 - hh * 0.19, y1 = y0 + hh;
        float ax = (float) (cx - rx * hw - c.f_82479_), az = (float) (cz - rz * hw - c.f_82481_);
        float bx = (float) (cx + rx * hw - c.f_82479_), bz = (float) (cz + rz * hw - c.f_82481_);
        float fy0 = (float) (y0 - c.f_82480_), fy1 = (float) (y1 - c.f_82480_);

        MultiBufferSource.BufferSource bs = mc.m_91269_().m_110104_();
        final RenderType rt = RenderType.m_110497_(CLOUD);
        VertexConsumer v = bs.m_6299_(rt);
        // Ön yüz ve ters köşe sırasıyla arka yüz.
        float[][] q = {
                {ax, fy0, az, 0f, 1f}, {bx, fy0, bz, 1f, 1f},
                {bx, fy1, bz, 1f, 0f}, {ax, fy1, az, 0f, 0f},
        };
        // The second pass emits the same corners in reverse order, flipping the winding so the
        // panel can also be seen from behind when back faces are culled.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 4; i++) {
                float[] p = q[side == 0 ? i : 3 - i];
                v.m_252986_(m, p[0], p[1], p[2]).m_85950_(1f, 1f, 1f, 1f)
                        .m_7421_(p[3], p[4]).m_85969_(15728880).m_5752_();
            }
        }
        bs.m_109912_(rt);
    }

    /** Kamera dönüşüne göre döndürülmüş, verilen konumda bir billboard dörtgen çizer. */
    private static void quad(VertexConsumer b, Matrix4f m, Quaternionf rot, float x, float y, float z,
                             float hw, float hh, float u0, float v0, float u1, float v1,
                             float r, float g, float bl, float a) {
        // Corners lie in the quad's own plane with hw and hh as half extents. Rotating them by the
        // camera rotation turns the quad toward the viewer before it is moved to its
        // camera-relative centre.
        Vector3f[] cs = {new Vector3f(-hw, -hh, 0), new Vector3f(-hw, hh, 0),
                new Vector3f(hw, hh, 0), new Vector3f(hw, -hh, 0)};
        // UVs are matched to corners by index, so corner 0 at (-hw, -hh) gets (u1, v1), and u runs
        // opposite to local x.
        float[][] uv = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
        for (int i = 0; i < 4; i++) {
            // rotate and add change the vector in place, so fresh corner vectors are built on
            // every call.
            Vector3f v = cs[i].rotate(rot).add(x, y, z);
            b.m_252986_(m, v.x(), v.y(), v.z()).m_85950_(r, g, bl, a)
                    .m_7421_(uv[i][0], uv[i][1]).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880).m_5601_(0, 1, 0).m_5752_();
        }
    }

    //  —— Sis ——————————————————————————————————————————————————————————

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog e) {
        Minecraft mc = Minecraft.m_91087_();
        if (here(mc) == SolreraLevel.DREAM_HILL) {
            // Uykulu Tepe: sisi görüş mesafesinin ötesine itip uzakta başlatır.
            e.setNearPlaneDistance(e.getFarPlaneDistance() * 0.92f);
            // Near was set just above from the unchanged far value. With an incoming far of 192,
            // fog starts at 176.64 and ends at 307.2.
            e.setFarPlaneDistance(e.getFarPlaneDistance() * 1.6f);
            // Cancelling the event is what makes the changed fog distances take effect, in both
            // the DREAM_HILL and the PLAYLAND case.
            e.setCanceled(true);
            return;
        }
        if (here(mc) != SolreraLevel.PLAYLAND) {
            return;
        }
        // Playland: sis en fazla 58 blokta tamamen kapanır ve erken başlar.
        float far = Math.min(e.getFarPlaneDistance(), 58.0f);
        // With an incoming far of 200, far becomes 58 and near becomes 58 × 0.18 = 10.44; a
        // smaller incoming far is kept and scaled the same way.
        e.setNearPlaneDistance(far * 0.18f);
        e.setFarPlaneDistance(far);
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor e) {
        // Only PLAYLAND gets these fixed values; every other level keeps the colour that was
        // already computed.
        Minecraft mc = Minecraft.m_91087_();
        if (here(mc) != SolreraLevel.PLAYLAND) {
            return;
        }
        // Playland'de neredeyse siyah sis rengi.
        e.setRed(0.012f);
        e.setGreen(0.008f);
        e.setBlue(0.02f);
    }
}

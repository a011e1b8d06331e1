/*
 * Draws a banded half-ring of colour into the world view on the client, at the particle-finished
 * render stage, and only while the client level is DREAM_SUBURB. onStage sets the size, a slowly
 * changing alpha and a shared vertex consumer, then draws through arc, strip and quad for the
 * colour bands and through ring and quad for a pale haze. All geometry sits on a plane at depth
 * -dist in the pose-stack frame. The buffer for the render type is finished once, after every
 * vertex has been added.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.level.SolreraLevel;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws a faint rainbow dome in the sky of the Dream Suburb, after particles are rendered.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class DreamRainbow {

    private DreamRainbow() {}

    /**
     * Every vertex samples the same texel of this texture, so colour comes entirely from vertex
     * colour.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("skinstealer", "textures/misc/white.png");

    /** Band colours, from the outer band inward. */
    private static final int[] BANDS = {
            0xFF4A4A, 0xFF9A3C, 0xFFE45A, 0x7ED957, 0x4FB6FF, 0x6A6CFF, 0xB46CFF
    };

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || SolreraLevel.of(mc.f_91073_) != SolreraLevel.DREAM_SUBURB) return;

        Matrix4f m = e.getPoseStack().m_85850_().m_252922_();
        // Slow global breathing of the alpha.
        float t = (System.currentTimeMillis() % 600_000L) / 1000f;
        // The wave's amplitude is 0.15 around 0.85, so breathe stays between 0.7 and 1.0.
        float breathe = 0.85f + 0.15f * Mth.m_14031_(t * 0.35f);

        MultiBufferSource.BufferSource bs = mc.m_91269_().m_110104_();
        RenderType rt = RenderType.m_110497_(WHITE);
        VertexConsumer b = bs.m_6299_(rt);

        // Scale with the render distance, capped at 1.
        float k = Math.min(1f, mc.f_91063_.m_172790_() * 0.7f / 140f);
        // At k=1 the arc sits at depth 140 with radius 112 and bands 4.2 wide, so the seven bands
        // span radii 112 down to 82.6. At k=0.5 every value halves.
        float dist = 140f * k;
        float cy = -28f * k;
        float R = 112f * k;
        float bw = 4.2f * k;
        arc(b, m, dist, cy, R, bw, BANDS, 0.34f * breathe, false);
        // Faint secondary arc just outside, with the band order reversed.
        arc(b, m, dist, cy, R + 34f * k, bw * 1.15f, BANDS, 0.07f * breathe, true);
        // Pale haze just inside the innermost band.
        ring(b, m, dist, cy, R - BANDS.length * bw - 10f * k, R - BANDS.length * bw, 0xFFFFFF, 0x18FFFFFF, breathe);

        // Runs once, after all three layers have written to the same consumer.
        bs.m_109912_(rt);
    }

    /** Falloff towards both ends of the arc: full near the apex, zero near the horizon. */
    private static float endFade(float ang) {
        float s = Mth.m_14031_(ang);
        // With s taken from the angle, the fade is 0 for s ≤ 0.02 and 1 for s ≥ 0.37. Example: s =
        // 0.195 gives 0.5.
        return Mth.m_14036_((s - 0.02f) / 0.35f, 0f, 1f);
    }

    /** One screen-space arc of bands, starting at radius {@code R} and stepping inward by {@code bw}. */
    private static void arc(VertexConsumer b, Matrix4f m, float dist, float cy, float R,
                            float bw, int[] bands, float alpha, boolean reverse) {
        int n = bands.length;
        for (int i = 0; i < n; i++) {
            // Reversing only changes which colour goes on which radius; radii still step inward
            // from R.
            int c = bands[reverse ? (n - 1 - i) : i];
            float r0 = R - i * bw;        // outer edge
            float r1 = r0 - bw;           // inner edge
            // Only the outer edge of the outermost band and the inner edge of the innermost band
            // are exposed, so only those fade out.
            float aOut = i == 0 ? 0f : alpha;
            float aIn = i == n - 1 ? 0f : alpha;
            strip(b, m, dist, cy, r0, r1, c, alpha, aOut, aIn);
        }
    }

    /**
     * One colour band in 64 angular segments, split at its middle radius so that the outer and inner
     * edges can fade independently from the solid centre.
     */
    private static void strip(VertexConsumer b, Matrix4f m, float dist, float cy, float r0, float r1,
                              int rgb, float alpha, float aOut, float aIn) {
        // Angles run over a half turn in 64 steps, and each step draws two quads, one per half of
        // the band.
        int seg = 64;
        float rr = ((rgb >> 16) & 0xFF) / 255f;
        float gg = ((rgb >> 8) & 0xFF) / 255f;
        float bb = (rgb & 0xFF) / 255f;
        float mid = (r0 + r1) / 2f;
        for (int k = 0; k < seg; k++) {
            float a0 = 3.1415927f * k / seg;
            float a1 = 3.1415927f * (k + 1) / seg;
            float f0 = endFade(a0), f1 = endFade(a1);
            // Outer half: edge alpha aOut at r0 rises to alpha at mid. Interior band edges keep
            // full alpha, so neighbouring bands join without a dark seam.
            quad(b, m, dist, cy, r0, mid, a0, a1, rr, gg, bb, aOut * f0, alpha * f0, aOut * f1, alpha * f1);
            quad(b, m, dist, cy, mid, r1, a0, a1, rr, gg, bb, alpha * f0, aIn * f0, alpha * f1, aIn * f1);
        }
    }

    /** One quad of the band: left point at angle a0, right point at a1, outer edge ra, inner rb. */
    private static void quad(VertexConsumer b, Matrix4f m, float dist, float cy, float ra, float rb,
                             float a0, float a1, float r, float g, float bl,
                             float aA0, float aB0, float aA1, float aB1) {
        // Vertices go outer a0, outer a1, inner a1, inner a0. The UV is fixed at the texture
        // centre and the light value is the same for all four.
        b.m_252986_(m, Mth.m_14089_(a0) * ra, cy + Mth.m_14031_(a0) * ra, -dist).m_85950_(r, g, bl, aA0).m_7421_(0.5f, 0.5f)
                .m_85969_(15728880).m_5752_();
        b.m_252986_(m, Mth.m_14089_(a1) * ra, cy + Mth.m_14031_(a1) * ra, -dist).m_85950_(r, g, bl, aA1).m_7421_(0.5f, 0.5f)
                .m_85969_(15728880).m_5752_();
        b.m_252986_(m, Mth.m_14089_(a1) * rb, cy + Mth.m_14031_(a1) * rb, -dist).m_85950_(r, g, bl, aB1).m_7421_(0.5f, 0.5f)
                .m_85969_(15728880).m_5752_();
        b.m_252986_(m, Mth.m_14089_(a0) * rb, cy + Mth.m_14031_(a0) * rb, -dist).m_85950_(r, g, bl, aB0).m_7421_(0.5f, 0.5f)
                .m_85969_(15728880).m_5752_();
    }

    /** A white half-annulus whose edge alphas come from {@code inner}/{@code outer}, scaled by {@code k}. */
    private static void ring(VertexConsumer b, Matrix4f m, float dist, float cy, float r1, float r0,
                             int inner, int outer, float k) {
        int seg = 64;
        // Alpha bytes become 0..1 and are scaled by k. The RGB bytes of inner and outer are
        // ignored, and the haze is always white.
        float ia = ((inner >>> 24) / 255f) * k, oa = ((outer >>> 24) / 255f) * k;
        for (int i = 0; i < seg; i++) {
            float a0 = 3.1415927f * i / seg;
            float a1 = 3.1415927f * (i + 1) / seg;
            float f0 = endFade(a0), f1 = endFade(a1);
            // Radius r0 gets the outer alpha and r1 the inner alpha; endFade thins both toward the
            // ends just as it does for the bands.
            quad(b, m, dist, cy, r0, r1, a0, a1, 1f, 1f, 1f, oa * f0, ia * f0, oa * f1, ia * f1);
        }
    }
}

/*
 * After every screen render, when a system property is set, draws the bacteria model four times
 * side by side on a grey backdrop, each turned to a different yaw. A frame counter drives both the
 * model animation and a fixed schedule: screenshots at frames 30 and 90, then a final call at
 * frame 100.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dev-only, flag-gated preview: renders the bacteria model at four cardinal
 * yaws over the current screen, takes two screenshots and then quits.
 *
 * Enable with -Dss.previewshot=true.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class DevPreview {

    /**
     * Read once when the class loads; without the property every handler call returns immediately.
     */
    private static final boolean ON = Boolean.getBoolean("ss.previewshot");
    private static final ResourceLocation TEX =
            new ResourceLocation("skinstealer", "textures/entity/bacteria.png");
    /**
     * Counts rendered frames; it drives the animation and the screenshot schedule and is never
     * reset.
     */
    private static int frames = 0;
    private static LevelMonsterRenderers.BacteriaModel<Mob> model;

    private DevPreview() {}

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post e) {
        if (!ON) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gg = e.getGuiGraphics();
        int w = gg.m_280182_();
        int h = gg.m_280206_();
        gg.m_280509_(0, 0, w, h, 0xFF8A8F96); // grey backdrop

        // Created on first use and reused for every later frame.
        if (model == null) model = new LevelMonsterRenderers.BacteriaModel<>();
        float age = frames * 0.5F;
        // The second argument stays 0 for the first 40 frames and is 0.8 afterwards, so frame 30
        // is captured in the first pose and frame 90 in the second.
        model.m_6973_(null, frames * 0.15f, frames > 40 ? 0.8f : 0f, age, 0f, 0f);

        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        Lighting.m_166384_();

        float[] yaws = {180f, 270f, 0f, 90f};
        float s = h * 0.24f;
        for (int i = 0; i < 4; i++) {
            PoseStack ps = gg.m_280168_();
            ps.m_85836_();
            // Each copy sits at the centre of one quarter of the width, 90% of the way down the
            // screen.
            ps.m_252880_(w * (i + 0.5f) / 4f, h * 0.90f, 200f);
            ps.m_85841_(s, s, -s);
            ps.m_252781_(Axis.f_252403_.m_252961_((float) Math.PI));
            ps.m_252781_(Axis.f_252436_.m_252977_(180f - yaws[i]));
            ps.m_85841_(-1f, -1f, 1f);
            ps.m_252880_(0f, -1.501f, 0f); // stand the model on the ground
            model.m_7695_(ps, buf.m_6299_(model.m_103119_(TEX)), 0xF000F0,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            ps.m_85849_();
        }
        // One flush after the loop draws all four copies queued in the shared buffer.
        buf.m_109911_();
        Lighting.m_84931_();

        frames++;
        // Files are named by frame number: ss_preview_30.png and ss_preview_90.png.
        if (frames == 30 || frames == 90) {
            Screenshot.m_92295_(mc.f_91069_,
                    "ss_preview_" + frames + ".png", mc.m_91385_(), m -> { });
        }
        // Frame 100 ends the sequence, ten frames after the last screenshot.
        if (frames == 100) mc.m_91395_();
    }
}

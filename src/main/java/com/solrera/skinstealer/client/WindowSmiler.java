/*
 * Runs a client-only apparition whose state lives in static fields shared by two event handlers.
 * The tick handler either updates a live face (distance, gaze, flashlight and lifetime checks) or,
 * when none is live, makes a gated random spawn roll that searches nearby glass for a spot outside
 * a window. The render handler draws the face as two additive, camera-facing quads and animates
 * its fade-in and fade-out. Vanishing is two-stage: vanish() records a start time, rendering
 * animates the fade from that time, and the tick handler clears the active flag once the same fade
 * length has passed. Animation timing uses wall-clock milliseconds, while the cooldown uses game
 * ticks.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.item.FlashlightItem;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * A glowing smiler face that shows up just outside a nearby window at night
 * while the player is indoors. It giggles when stared at, and vanishes when
 * lit with a flashlight, approached too closely, or after its lifetime ends.
 * A cooldown keeps it from reappearing right away.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class WindowSmiler {

    private static final ResourceLocation EYES =
            new ResourceLocation("skinstealer", "textures/gui/smiler_eyes_v3.png");
    private static final ResourceLocation TEETH =
            new ResourceLocation("skinstealer", "textures/gui/smiler_teeth_v3.png");

    private static boolean active = false;
    private static Vec3 pos = Vec3.ZERO;
    private static long startMs;
    /**
     * -1 means no fade is running. Any value of zero or more is the wall-clock time the fade
     * began, and both handlers test it with ">= 0".
     */
    private static long vanishMs = -1;
    /**
     * Lifetime in milliseconds counted from startMs, drawn at spawn from 25 to just under 45
     * seconds.
     */
    private static long lifeMs;
    private static boolean giggled = false;
    private static boolean fastVanish = false;

    /**
     * Game-time tick before which no new spawn roll is made; zero means there is no cooldown.
     */
    private static long cooldownUntilTick = 0;

    /**
     * Takes the tick within the current day and accepts 13000 to 23000 inclusive. For example, a
     * day time of 37000 gives 13000, which counts as night.
     */
    private static boolean isNight(Level level) {
        long t = level.getDayTime() % 24000L;
        return t >= 13000 && t <= 23000;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the face and any cooldown, so the next world starts fresh. vanishMs is left alone
        // because every spawn resets it.
        active = false;
        cooldownUntilTick = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases, so filtering on END handles each
        // tick once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) { active = false; return; }
        // A pause skips all checks, but the millisecond timers keep running, so time spent paused
        // still uses up the lifetime and the fade.
        if (mc.isPaused()) return;
        long now = System.currentTimeMillis();

        if (active) {
            // While fading, wait out the same 450 or 1500 ms that rendering uses, then deactivate
            // and start the cooldown. The early return stops the checks below from running again
            // during the fade.
            if (vanishMs >= 0) {
                if (now - vanishMs > (fastVanish ? 450 : 1500)) {
                    active = false;
                    cooldownUntilTick = mc.level.getGameTime() + 6000L; // 5 min quiet
                }
                return;
            }
            Vec3 eye = mc.player.getEyePosition();
            double dist = eye.distanceTo(pos);
            // Cosine of the angle between the view direction and the direction to the face, where
            // 1 is dead centre. 0.90 is about 26 degrees off centre and 0.97 about 14 degrees.
            double lookDot = mc.player.getViewVector(1F).dot(pos.subtract(eye).normalize());
            boolean flashlight = FlashlightItem.isActive(mc.player.getMainHandItem())
                    || FlashlightItem.isActive(mc.player.getOffhandItem());

            // Only the first matching branch runs. Leaving the overworld, daylight, moving beyond
            // 28 blocks or an active RunOverlay ends it with a silent slow fade.
            if (mc.level.dimension() != Level.OVERWORLD || !isNight(mc.level)
                    || dist > 28 || RunOverlay.isActive()) {
                vanish(false);
            } else if (flashlight && lookDot > 0.90 && dist < 22) {
                // Light aimed at it: it screams and is gone fast
                vanish(true);
                mc.level.playLocalSound(pos.x, pos.y, pos.z, ModSounds.SMILER_VANISH.get(),
                        SoundSource.HOSTILE, 0.9F, 1.15F, false);
            } else if (dist < 2.6) {
                vanish(true);
                mc.level.playLocalSound(pos.x, pos.y, pos.z, ModSounds.SMILER_VANISH.get(),
                        SoundSource.HOSTILE, 0.7F, 0.9F, false);
            } else if (now - startMs > lifeMs) {
                vanish(false);
            } else if (!giggled && lookDot > 0.97 && now - startMs > 1500) {
                giggled = true;
                mc.level.playLocalSound(pos.x, pos.y, pos.z, ModSounds.SMILER_GIGGLE.get(),
                        SoundSource.HOSTILE, 0.55F, 0.95F, false);
            }
            return;
        }

        // Not active — rare spawn roll while indoors
        if (!SSConfig.CLIENT.windowSmiler.get()) return;
        // Rolls at most once every 100 player ticks, which is every 5 seconds at 20 ticks per
        // second.
        if (mc.player.tickCount % 100 != 0) return;
        if (mc.level.dimension() != Level.OVERWORLD || !isNight(mc.level)) return;
        if (mc.level.getGameTime() < cooldownUntilTick) return;
        if (RunOverlay.isActive() || mc.player.isSpectator()) return;
        // The player counts as indoors when the block above their feet cannot see the sky.
        if (mc.level.canSeeSky(mc.player.blockPosition().above())) return; // inside only
        // The config value is the chance per roll. For example, 0.02 spawns on about one roll in
        // fifty that pass the gates above.
        if (mc.level.random.nextDouble() >= SSConfig.CLIENT.windowSmilerChance.get()) return;

        Vec3 found = findWindow(mc);
        if (found == null) return;
        pos = found;
        active = true;
        startMs = now;
        vanishMs = -1;
        giggled = false;
        // 25000 plus 0 to 19999 gives a lifetime of 25 to about 45 seconds.
        lifeMs = 25000 + mc.level.random.nextInt(20000);
    }

    private static void vanish(boolean fast) {
        // Only the first call counts, so a later call cannot restart the fade or switch it between
        // fast and slow.
        if (vanishMs >= 0) return;
        vanishMs = System.currentTimeMillis();
        fastVanish = fast;
    }

    /** Picks a glass block near the player's view with open sky behind it and
     * returns a spot just outside it, or null if there is none. */
    private static Vec3 findWindow(Minecraft mc) {
        Level level = mc.level;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getViewVector(1F);
        BlockPos c = mc.player.blockPosition();
        List<Vec3> options = new ArrayList<>();
        // Scans a 21 by 21 area, from 2 blocks below to 4 above the player's block: 3087 positions
        // in all.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-10, -2, -10), c.offset(10, 4, 10))) {
            BlockState st = level.getBlockState(p);
            if (!(st.is(Tags.Blocks.GLASS) || st.is(Tags.Blocks.GLASS_PANES))) continue;
            Vec3 center = Vec3.atCenterOf(p);
            Vec3 to = center.subtract(eye);
            double dist = to.length();
            // Measured from the eye to the glass centre, so only glass between 3 and 11 blocks
            // away qualifies.
            if (dist < 3 || dist > 11) continue;
            double dot = look.dot(to.normalize());
            // The glass must be in front of the player but not dead centre, roughly 23 to 69
            // degrees off the view direction, so the face appears at the edge of vision.
            if (dot < 0.35 || dot > 0.92) continue;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                Vec3 dv = Vec3.atLowerCornerOf(d.getNormal());
                // A dot of at least 0.25 keeps only the faces on the far side of the glass from
                // the player.
                if (dv.dot(to.normalize()) < 0.25) continue; // on the side facing away from the viewer
                // Needs two air blocks outward, with sky above the first, so the face hangs in
                // open air outside.
                BlockPos out1 = p.relative(d), out2 = out1.relative(d);
                if (level.getBlockState(out1).isAir() && level.getBlockState(out2).isAir()
                        && level.canSeeSky(out1)) {
                    // Open air behind the glass; the glass itself must be in clear sight
                    BlockHitResult hit = level.clip(new ClipContext(eye, center,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
                    // Accepted when the ray from the eye reaches the glass centre without hitting
                    // anything, or when the block it hits is this glass.
                    if (hit.getType() != HitResult.Type.BLOCK || hit.getBlockPos().equals(p)) {
                        // The glass centre plus 1.9 lands inside the second outside block near its
                        // inner edge, lifted 0.05. Breaking here keeps one candidate per glass
                        // block.
                        options.add(center.add(dv.scale(1.9)).add(0, 0.05, 0));
                        break;
                    }
                }
            }
            // The scan stops at 25 candidates, so blocks visited earlier in the iteration order
            // are favoured.
            if (options.size() > 24) break;
        }
        if (options.isEmpty()) return null;
        return options.get(mc.level.random.nextInt(options.size()));
    }

    /**
     * Smoothstep: clamps to 0..1, then eases with zero slope at both ends. For example, 0.5 gives
     * 0.5 and 0.25 gives 0.15625.
     */
    private static float smooth(float v) {
        v = Mth.clamp(v, 0, 1);
        return v * v * (3 - 2 * v);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws only at one render stage, and keeps drawing through the fade because active stays
        // true until the tick handler clears it.
        if (!active || event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        long now = System.currentTimeMillis();
        float t = (now - startMs) / 1000F;

        // Eyes flicker while fading in; the whole face breathes slowly
        float eyesA = smooth(t / 1.4F) * (Mth.sin(t * 37F) > -0.6F || t > 1.4F ? 1.0F : 0.3F);
        // The teeth start at 0.9 s and reach full strength at 2.1 s, after the eyes.
        float teethA = smooth((t - 0.9F) / 1.2F);
        // Size changes by plus or minus 3% over a period of about 3.7 s (2π divided by 1.7).
        float breathe = 1.0F + 0.03F * Mth.sin(t * 1.7F);
        float sx = 1F, sy = 1F, flash = 0F;

        if (vanishMs >= 0) {
            // v runs from 0 to 1 over the fade. It can briefly pass 1 before the next tick clears
            // active, and smooth() clamps it.
            float v = (now - vanishMs) / (fastVanish ? 450F : 1500F);
            if (fastVanish) {
                // Flash, stretch flat, gone within 450ms
                sy = Math.max(0.02F, 1.0F - smooth(v / 0.6F));
                sx = 1.0F + 0.6F * smooth(v / 0.6F);
                flash = Mth.clamp(1.0F - v * 1.5F, 0, 1) * 0.6F;
                eyesA *= 1.0F - smooth((v - 0.6F) / 0.4F);
                teethA *= 1.0F - smooth((v - 0.4F) / 0.4F);
            } else {
                // In the slow fade the eyes take the full 1.5 s, while the teeth are gone by v ≈
                // 0.77, about 1.15 s.
                eyesA *= 1.0F - smooth(v);
                teethA *= 1.0F - smooth(v * 1.3F);
            }
        }
        // Skips all texture and render state work when neither layer would be visible.
        if (eyesA <= 0.01F && teethA <= 0.01F) return;

        TextureManager tm = mc.getTextureManager();
        // Linear filtering without mipmaps, so the glowing textures look smooth up close.
        tm.getTexture(EYES).setFilter(true, false);
        tm.getTexture(TEETH).setFilter(true, false);

        Vec3 cam = event.getCamera().getPosition();
        PoseStack ps = event.getPoseStack();
        ps.pushPose();
        // Poses in this stage are camera-relative, so the world position is offset by the camera
        // position.
        ps.translate(pos.x - cam.x, pos.y - cam.y, pos.z - cam.z);
        // Applying the camera rotation turns the quad to face the viewer from every angle.
        ps.mulPose(event.getCamera().rotation());
        float size = 0.85F * breathe;
        // The quad spans -1 to 1, so a size of 0.85 makes the face about 1.7 blocks wide before
        // stretching.
        ps.scale(size * sx, size * sy, size);
        Matrix4f m = ps.last().pose();

        RenderSystem.enableBlend();
        // Additive ONE/ONE blending: black texels add nothing. Brightness, rather than alpha,
        // controls visibility, which is why drawQuad scales the RGB values.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();
        // Depth testing lets solid blocks in front hide the face. Without depth writes, the
        // overlapping eye and teeth quads do not hide each other.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);

        // The vanish flash is added to both layers and capped at 1.
        drawQuad(m, EYES, Math.min(1F, eyesA + flash));
        drawQuad(m, TEETH, Math.min(1F, teethA * 0.95F + flash));

        // Puts back the default state changed above, so later render stages are unaffected.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        ps.popPose();
    }

    private static void drawQuad(Matrix4f m, ResourceLocation tex, float a) {
        if (a <= 0.01F) return;
        RenderSystem.setShaderTexture(0, tex);
        // The strength is applied to RGB, slightly lowered in green and more in blue for a warm
        // tint. Alpha stays 1 because the additive blend ignores it.
        RenderSystem.setShaderColor(a, a * 0.98F, a * 0.95F, 1F);
        BufferBuilder bb = Tesselator.getInstance().getBuilder();
        bb.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // u runs from 1 at x = -1 to 0 at x = 1, and v from 0 at the top (y = 1) to 1 at the
        // bottom.
        bb.vertex(m, -1, -1, 0).uv(1, 1).endVertex();
        bb.vertex(m, -1, 1, 0).uv(1, 0).endVertex();
        bb.vertex(m, 1, 1, 0).uv(0, 0).endVertex();
        bb.vertex(m, 1, -1, 0).uv(0, 1).endVertex();
        BufferUploader.drawWithShader(bb.end());
    }
}

// Stand-in for Minecraft's GameRenderer: per frame, sets up the camera, FOV, fog (with the Forge viewport events), posts the level
// render stages, renders every entity of the client level through its renderer into the shared buffers, then the first-person hands.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex", DefaultVertexFormat.f_85817_);
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color", DefaultVertexFormat.f_85819_);
    public static final int FULL_BRIGHT = 15728880;

    public record Rendered(Entity entity, EntityRenderer<?> renderer, ResourceLocation texture) {
    }

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /**
     * Fixed at 12 chunks in this stub, unlike Minecraft, which takes the render distance from the
     * client options each frame.
     */
    private int renderDistanceChunks = 12;
    /**
     * Fixed at 70 degrees in this stub, unlike Minecraft, which starts from the FOV option and the
     * player's FOV modifier.
     */
    private double configuredFov = 70.0;
    private int frames;

    // what the last frame computed and drew (read by tests)
    public float cameraYaw, cameraPitch, cameraRoll;
    public double fov;
    public float fogStart, fogEnd;
    public final float[] fogColor = new float[3];
    public final List<RenderLevelStageEvent.Stage> stagesPosted = new ArrayList<>();
    private final List<Rendered> rendered = new ArrayList<>();
    private final List<Entity> withoutRenderer = new ArrayList<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }


    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }


    public static ShaderInstance getPositionTexShader() { return POSITION_TEX; }





    public float m_172790_() { return renderDistanceChunks * 16.0F; }



    public int frames() { return frames; }

    public List<Rendered> renderedLastFrame() { return Collections.unmodifiableList(rendered); }

    public List<Entity> withoutRendererLastFrame() { return Collections.unmodifiableList(withoutRenderer); }

    private static float lerp(float t, float a, float b) { return a + t * (b - a); }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    // Sun brightness for the level's time of day (1 at noon, 0 at night), as the sky colour uses it.
    private static float daylight(long dayTime, float partialTick) {
        double d = ((dayTime + partialTick) / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1.0;
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        float angle = (float) (d * 2.0 + e) / 3.0F;
        float b = (float) Math.cos(angle * Math.PI * 2.0) * 2.0F + 0.5F;
        return Math.max(0.0F, Math.min(1.0F, b));
    }

    public void renderWorld(float partialTick) {
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        if (level == null || player == null) return;
        frames++;
        rendered.clear();
        withoutRenderer.clear();
        stagesPosted.clear();
        boolean firstPerson = minecraft.f_91066_.m_92176_().m_90612_();
        mainCamera.m_90575_(level, player, !firstPerson, false, partialTick);

        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick,
                mainCamera.m_90589_(), mainCamera.m_90590_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        mainCamera.setAnglesInternal(cameraYaw, cameraPitch);

        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(this, mainCamera, partialTick, configuredFov, true);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        // The aspect ratio is fixed at 16:9 in this stub, unlike Minecraft, which uses the
        // window's width and height.
        float aspect = 16.0F / 9.0F;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05F, m_172790_() * 4.0F);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);

        DimensionSpecialEffects effects = DimensionSpecialEffects.m_108876_(level.m_6042_());
        float brightness = daylight(level.m_46468_(), partialTick);
        Vec3 base = effects.m_5927_(new Vec3(0.7529412F, 0.84705883F, 1.0F), brightness);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(this, mainCamera, partialTick,
                (float) base.f_82479_, (float) base.f_82480_, (float) base.f_82481_);
        MinecraftForge.EVENT_BUS.post(color);
        fogColor[0] = color.getRed();
        fogColor[1] = color.getGreen();
        fogColor[2] = color.getBlue();
        RenderSystem.setShaderFogColor(fogColor[0], fogColor[1], fogColor[2]);

        Vec3 cam = mainCamera.m_90583_();
        float far = m_172790_();
        float near = far - Math.max(4.0F, Math.min(far / 10.0F, 64.0F));
        if (effects.m_5781_((int) Math.floor(cam.f_82479_), (int) Math.floor(cam.f_82481_))) {
            near = far * 0.05F;
            far = Math.min(far, 192.0F) * 0.5F;
        }
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(this, mainCamera, partialTick, near, far);
        if (MinecraftForge.EVENT_BUS.post(fog)) {
            near = fog.getNearPlaneDistance();
            far = fog.getFarPlaneDistance();
        }
        fogStart = near;
        fogEnd = far;
        RenderSystem.setShaderFogStart(near);
        RenderSystem.setShaderFogEnd(far);

        PoseStack pose = new PoseStack();
        pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(cameraRoll)));
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(cameraPitch)));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(cameraYaw + 180.0F)));
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                // This stub draws entities itself, unlike Minecraft, where the level renderer
                // draws them together with the terrain and sky and posts the stage events.
                renderEntities(level, player, firstPerson, cam, partialTick, pose, buffers);
                buffers.m_109911_();
            }
            stagesPosted.add(stage);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, frames, partialTick, mainCamera));
        }
        buffers.m_109911_();
        if (firstPerson && !player.m_5833_())
            minecraft.m_91290_().m_234586_().m_109314_(partialTick, new PoseStack(), buffers, player, FULL_BRIGHT);
    }

    private void renderEntities(ClientLevel level, LocalPlayer player, boolean firstPerson, Vec3 cam, float partialTick, PoseStack pose, MultiBufferSource.BufferSource buffers) {
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        List<Entity> toRender = new ArrayList<>();
        for (Entity e : level.m_104735_())
            if (!(e instanceof Player)) toRender.add(e);
        for (AbstractClientPlayer p : level.m_6907_())
            if (!(p == player && firstPerson) && !p.m_5833_()) toRender.add(p);
        for (Entity e : toRender) {
            if (!dispatcher.hasRenderer(e)) {
                withoutRenderer.add(e);
                continue;
            }
            double x = lerp(partialTick, e.f_19790_, e.m_20185_()) - cam.f_82479_;
            double y = lerp(partialTick, e.f_19791_, e.m_20186_()) - cam.f_82480_;
            double z = lerp(partialTick, e.f_19792_, e.m_20189_()) - cam.f_82481_;
            float yaw = lerp(partialTick, e.f_19859_, e.m_146908_());
            EntityRenderer<? super Entity> r = dispatcher.m_114382_(e);
            // Every entity is drawn at full brightness in this stub, unlike Minecraft, which takes
            // the packed light from the level at the entity's position.
            dispatcher.m_114384_(e, x, y, z, yaw, partialTick, pose, buffers, FULL_BRIGHT);
            rendered.add(new Rendered(e, r, r.lastTexture));
        }
    }
}

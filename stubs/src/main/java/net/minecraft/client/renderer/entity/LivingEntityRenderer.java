// Stand-in for Minecraft's LivingEntityRenderer: poses the model (rotations, scale, setupAnim), draws it with the entity's texture, then runs the layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public RenderType lastRenderType;
    public int layerCalls;

    public LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    @Override
    public M m_7200_() { return f_115290_; }

    public List<RenderLayer<T, M>> layers() { return f_115291_; }

    private static float rotLerp(float partial, float from, float to) {
        float d = to - from;
        while (d < -180.0F) d += 360.0F;
        while (d >= 180.0F) d -= 360.0F;
        return from + partial * d;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // No RenderLivingEvent Pre or Post is posted here, unlike Forge's renderer, so listeners
        // can neither cancel nor follow this draw.
        renderCount++;
        pose.m_85836_();
        M model = f_115290_;
        model.f_102608_ = entity.m_21324_(partialTick);
        model.f_102609_ = entity.m_20159_();
        model.f_102610_ = entity.m_6162_();
        float bodyRot = rotLerp(partialTick, entity.f_20884_, entity.f_20883_);
        float headRot = rotLerp(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = headRot - bodyRot;
        float headPitch = entity.f_19860_ + partialTick * (entity.m_146909_() - entity.f_19860_);
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, pose, age, bodyRot, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        float speed = 0.0F, position = 0.0F;
        if (!entity.m_20159_() && entity.m_6084_()) {
            speed = Math.min(1.0F, entity.f_267362_.m_267711_(partialTick));
            position = entity.f_267362_.m_267590_(partialTick);
            if (entity.m_6162_()) position *= 3.0F;
        }
        model.m_6839_(entity, position, speed, partialTick);
        model.m_6973_(entity, position, speed, age, netHeadYaw, headPitch);
        boolean visible = !entity.m_20145_();
        ResourceLocation tex = m_5478_(entity);
        lastTexture = tex;
        // An invisible entity is never drawn here, while Minecraft draws it translucent when the
        // local player can still see it and uses an outline type when it glows.
        RenderType type = visible ? model.m_103119_(tex) : null;
        lastRenderType = type;
        if (type != null) {
            VertexConsumer vc = buffers.m_6299_(type);
            model.m_7695_(pose, vc, light, m_115338_(entity, m_6931_(entity, partialTick)), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        // Layers run for every entity, spectators too; Minecraft skips them for spectators.
        for (RenderLayer<T, M> layer : f_115291_) {
            layerCalls++;
            layer.m_6494_(pose, buffers, light, entity, position, speed, partialTick, age, netHeadYaw, headPitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.m_118093_(whiteOverlay, entity.f_20916_ > 0 || entity.f_20919_ > 0);
    }

    protected float m_6931_(T entity, float partialTick) { return 0.0F; }

    // Turns the body to its yaw; a dying entity tips over sideways.
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyRot, float partialTick) {
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyRot)));
        if (entity.f_20919_ > 0) {
            float f = (float) Math.sqrt(Math.min(1.0F, (entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F));
            pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(f * 90.0F)));
        }
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    @Override
    protected boolean m_6512_(T entity) {
        // Only invisibility hides the name here; Minecraft also checks the viewing player, team
        // visibility and whether names are rendered at all.
        return !entity.m_20145_();
    }
}

// Stand-in for Minecraft's EntityRenderer: renders one kind of entity; the base draws the name tag (recorded) and remembers what it rendered.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    // what this renderer did (read by tests)
    public int renderCount;
    public ResourceLocation lastTexture;
    public final List<String> nameTags = new ArrayList<>();

    protected EntityRenderer(EntityRendererProvider.Context ctx) {
        this.f_114476_ = ctx.m_174022_();
        this.font = ctx.m_174028_();
    }

    public abstract ResourceLocation m_5478_(T entity);

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (m_6512_(entity)) m_7649_(entity, entity.m_5446_(), pose, buffers, light);
    }

    protected boolean m_6512_(T entity) {
        return entity.m_6052_() && entity.m_8077_();
    }

    // Records the tag text; nothing is drawn.
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
        nameTags.add(name.getString());
        if (nameTags.size() > 256) nameTags.remove(0);
    }


    public EntityRenderDispatcher dispatcher() { return f_114476_; }

    public float shadowRadius() { return f_114477_; }
}

// Stand-in for Minecraft's EntityRenderDispatcher: builds every registered renderer once and renders an entity at a camera-relative position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private Map<String, EntityRenderer<? extends Player>> playerRenderers;
    private ItemInHandRenderer itemInHandRenderer;
    private EntityRendererProvider.Context context;

    public EntityRenderDispatcher() {
    }

    public ItemInHandRenderer m_234586_() {
        if (itemInHandRenderer == null) itemInHandRenderer = new ItemInHandRenderer();
        return itemInHandRenderer;
    }

    public EntityRendererProvider.Context context() {
        if (context == null) {
            Minecraft mc = Minecraft.m_91087_();
            context = new EntityRendererProvider.Context(this, mc.m_91291_(), mc.m_91289_(), m_234586_(), mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
        }
        return context;
    }

    // Builds the renderers from the registered providers (as on a resource reload).
    public void m_6213_(Object resourceManager) {
        EntityRendererProvider.Context ctx = context();
        renderers = EntityRenderers.m_174049_(ctx);
        playerRenderers = EntityRenderers.m_174051_(ctx);
    }

    private void ensureBuilt() {
        if (renderers == null) m_6213_(null);
    }

    public boolean hasRenderer(Entity entity) {
        ensureBuilt();
        return entity instanceof AbstractClientPlayer || renderers.containsKey(entity.m_6095_());
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        ensureBuilt();
        if (entity instanceof AbstractClientPlayer p) {
            EntityRenderer<? extends Player> r = playerRenderers.get(p.m_108564_());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get("default"));
        }
        EntityRenderer<?> r = renderers.get(entity.m_6095_());
        // A type without a renderer throws in this stub, unlike Minecraft, whose lookup gives
        // null.
        if (r == null) throw new IllegalStateException("No renderer registered for " + entity.m_6095_());
        return (EntityRenderer<? super T>) r;
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        ensureBuilt();
        return renderers;
    }

    public Map<String, EntityRenderer<? extends Player>> playerRenderers() {
        ensureBuilt();
        return playerRenderers;
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = m_114382_(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Only the renderer is called in this stub, unlike Minecraft, which also draws the shadow,
        // fire and debug hitbox and applies the renderer's render offset.
        r.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }
}

// Stand-in for Minecraft's EntityRendererProvider: a factory of renderers from a Context holding the client's render services.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context ctx);

    default EntityRenderer<T> create(Context ctx) { return m_174009_(ctx); }

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final ItemInHandRenderer itemInHandRenderer;
        private final ResourceManager resourceManager;
        private final EntityModelSet modelSet;
        private final Font font;
        /**
         * A fresh model manager for each context in this stub, unlike Minecraft, which returns the
         * one the block render dispatcher's model shaper uses.
         */
        private final ModelManager modelManager = new ModelManager();

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer,
                       ItemInHandRenderer itemInHandRenderer, ResourceManager resourceManager, EntityModelSet modelSet, Font font) {
            this.entityRenderDispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.blockRenderDispatcher = blockRenderer;
            this.itemInHandRenderer = itemInHandRenderer;
            this.resourceManager = resourceManager;
            this.modelSet = modelSet;
            this.font = font;
        }

        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }



        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; }


        public EntityModelSet m_174027_() { return modelSet; }

        public ModelManager m_266367_() { return modelManager; }

        public ModelPart m_174023_(ModelLayerLocation loc) { return modelSet.m_171103_(loc); }

        public ModelPart bakeLayer(ModelLayerLocation loc) { return m_174023_(loc); }

        public Font m_174028_() { return font; }
    }
}

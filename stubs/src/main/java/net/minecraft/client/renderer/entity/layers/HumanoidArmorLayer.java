// Stand-in for Minecraft's HumanoidArmorLayer: draws each worn armour piece with the inner (legs) or outer armour model, posed like the body.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;
    public int piecesDrawn;

    /**
     * The ModelManager is unused here; Minecraft takes its armour trim atlas from it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A inner, A outer, ModelManager models) {
        super(parent);
        this.innerModel = inner;
        this.outerModel = outer;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        renderPiece(pose, buffers, entity, EquipmentSlot.CHEST, light, outerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.LEGS, light, innerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.FEET, light, outerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.HEAD, light, outerModel);
    }

    private void renderPiece(PoseStack pose, MultiBufferSource buffers, T entity, EquipmentSlot slot, int light, A model) {
        ItemStack stack = entity.m_6844_(slot);
        if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) return;
        m_117386_().m_102872_(model);
        model.m_8009_(false);
        switch (slot) {
            case HEAD -> { model.f_102808_.f_104207_ = true; model.f_102809_.f_104207_ = true; }
            case CHEST -> { model.f_102810_.f_104207_ = true; model.f_102811_.f_104207_ = true; model.f_102812_.f_104207_ = true; }
            case LEGS -> { model.f_102810_.f_104207_ = true; model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
            case FEET -> { model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
            default -> { }
        }
        String material = armor.m_40401_().m_6082_();
        String ns = "minecraft", name = material;
        int colon = material.indexOf(':');
        if (colon >= 0) { ns = material.substring(0, colon); name = material.substring(colon + 1); }
        ResourceLocation tex = new ResourceLocation(ns, "textures/models/armor/" + name + "_layer_" + (model == innerModel ? 2 : 1) + ".png");
        // Only the base layer is drawn: no dye tint or overlay for dyeable armour, no trims, no
        // glint and no Forge armour model or texture hooks.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(tex)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        piecesDrawn++;
    }
}

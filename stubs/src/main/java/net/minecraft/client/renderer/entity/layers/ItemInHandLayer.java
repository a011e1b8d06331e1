// Stand-in for Minecraft's ItemInHandLayer: moves to each hand of the model and has the held item drawn there (recorded by ItemInHandRenderer).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer itemInHandRenderer) {
        super(parent);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        HumanoidArm main = entity.m_5737_();
        ItemStack mainStack = entity.m_21205_();
        ItemStack offStack = entity.m_21206_();
        // Nothing is scaled for baby models here; Minecraft moves and halves held items when the
        // parent model is young.
        renderArmWithItem(entity, main == HumanoidArm.RIGHT ? mainStack : offStack, HumanoidArm.RIGHT, pose, buffers, light);
        renderArmWithItem(entity, main == HumanoidArm.LEFT ? mainStack : offStack, HumanoidArm.LEFT, pose, buffers, light);
    }

    protected void renderArmWithItem(T entity, ItemStack stack, HumanoidArm arm, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        m_117386_().m_6002_(arm, pose);
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-90.0F)));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.PI));
        pose.m_252880_((arm == HumanoidArm.LEFT ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        itemInHandRenderer.renderItem(entity, stack, arm == HumanoidArm.LEFT ? "third_person_left_hand" : "third_person_right_hand", pose, buffers, light);
        pose.m_85849_();
    }
}

/*
 * Draws the WindowWatcher mob using the player model layer and one fixed texture. An inline model
 * subclass removes limb swing, pins the arms and tilts the head, and a scale override stretches
 * the body taller and narrower.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.WindowWatcher;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class WindowWatcherRenderer extends HumanoidMobRenderer<WindowWatcher, HumanoidModel<WindowWatcher>> {
    private static final ResourceLocation TEX =
            new ResourceLocation("skinstealer", "textures/entity/window_watcher.png");

    public WindowWatcherRenderer(EntityRendererProvider.Context ctx) {
        // The anonymous model subclass replaces the animation. The final 0.0F argument sets the
        // shadow radius, so no shadow is drawn.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)) {
            @Override
            public void m_6973_(WindowWatcher e, float limbSwing, float limbSwingAmount,
                                  float age, float yaw, float pitch) {
                // Passing zero limb swing removes the walking motion, while the inherited code
                // still turns the head by yaw and pitch.
                super.m_6973_(e, 0, 0, age, yaw, pitch);
                // Arms hang straight down, slightly splayed
                rightArm.xRot = 0.0F;
                leftArm.xRot = 0.0F;
                rightArm.zRot = 0.04F;
                leftArm.zRot = -0.04F;
                // Head tilted to one side, swaying slowly
                head.zRot = 0.22F + Mth.sin(age * 0.02F) * 0.04F;
                // The hat overlay copies the head's pose so it follows the tilt.
                hat.copyFrom(head);
            }
        }, 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(WindowWatcher e) {
        return TEX;
    }

    @Override
    protected void m_7546_(WindowWatcher e, PoseStack pose, float partialTick) {
        // Narrowed to 90% and stretched to 112% on the vertical axis.
        pose.scale(0.90F, 1.12F, 0.90F); // slightly taller — wrong proportions
    }
}

/*
 * Draws the Puppet mob with a jointed model built entirely in code. The renderer bakes PuppetModel
 * from the layer named by LAYER, so createBodyLayer has to be registered under that layer, and it
 * always uses one texture and halves the model before drawing. The model looks up its parts by the
 * names createBodyLayer gives them, so the two must stay in step. Each frame the animation method
 * sets part rotations from walk phase, speed and age, and the draw method renders only the root
 * parts, which carry their children with them.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.Puppet;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class PuppetRenderer extends MobRenderer<Puppet, PuppetRenderer.PuppetModel<Puppet>> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("skinstealer", "puppet"), "main");
    private static final ResourceLocation TEX = new ResourceLocation("skinstealer", "textures/entity/puppet.png");

    public PuppetRenderer(EntityRendererProvider.Context ctx) {
        // The last argument is the shadow radius passed to the mob renderer.
        super(ctx, new PuppetModel<>(ctx.m_174023_(LAYER)), 0.3f);
    }

    @Override
    public ResourceLocation m_5478_(Puppet e) {
        return TEX;
    }

    @Override
    protected void m_7546_(Puppet e, PoseStack pose, float partial) {
        // Scales every axis by 0.5 before the model draws, so the puppet appears at half its built
        // size.
        pose.m_85841_(0.5f, 0.5f, 0.5f);
    }

    public static class PuppetModel<T extends Puppet> extends EntityModel<T> {

        private final ModelPart torso, head, headString;
        /**
         * Index 0 holds the parts placed on the negative-x side in createBodyLayer, index 1 the
         * positive side.
         */
        private final ModelPart[] armU = new ModelPart[2], armL = new ModelPart[2], legU = new ModelPart[2], legL = new ModelPart[2], strings = new ModelPart[2];

        /**
         * Every name fetched here must exist in createBodyLayer; "lower" and "string" are children
         * of the arm and leg parts, not of root.
         */
        public PuppetModel(ModelPart root) {
            torso = root.m_171324_("torso");
            head = root.m_171324_("head");
            headString = head.m_171324_("string");
            for (int i = 0; i < 2; i++) {
                armU[i] = root.m_171324_("arm" + i);
                armL[i] = armU[i].m_171324_("lower");
                strings[i] = armL[i].m_171324_("string");
                legU[i] = root.m_171324_("leg" + i);
                legL[i] = legU[i].m_171324_("lower");
            }
        }

        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            root.m_171599_("torso", CubeListBuilder.m_171558_()
                    .m_171514_(0, 24).m_171481_(-5, 0, -3, 10, 12, 6)
                    .m_171514_(0, 48).m_171481_(-5.5f, -.5f, -3.5f, 11, 2, 7),
                    PartPose.m_171419_(0, -2, 0));
            PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-5, -11, -5, 10, 10, 10)
                    .m_171514_(40, 0).m_171481_(-5.5f, -12.5f, -5.5f, 11, 3, 11)
                    .m_171514_(88, 0).m_171481_(-1, -6.5f, -13, 2, 2, 8)
                    .m_171514_(108, 0).m_171481_(-1, -1, -1, 2, 1, 2),
                    PartPose.m_171419_(0, -2, 0));
            // The head string hangs from a pivot 12 units above the head and starts with a 0.15
            // radian roll, which the animation method then replaces every frame.
            head.m_171599_("string", CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_(-.25f, -12, -.25f, .5f, 12, .5f),
                    PartPose.m_171423_(1.5f, -12, 0, 0, 0, 0.15f));
            for (int i = 0; i < 2; i++) {
                // s mirrors the limbs, e.g. i = 0 puts the arm at x = −6.5 and the leg at x =
                // −2.5.
                float s = i == 0 ? -1 : 1;
                PartDefinition arm = root.m_171599_("arm" + i, CubeListBuilder.m_171558_()
                        .m_171514_(40, 24).m_171481_(-1, 0, -1, 2, 6, 2)
                        .m_171514_(56, 32).m_171481_(-1.5f, -1.5f, -1.5f, 3, 3, 3), PartPose.m_171419_(s * 6.5f, -1, 0));
                PartDefinition lower = arm.m_171599_("lower", CubeListBuilder.m_171558_()
                        .m_171514_(48, 24).m_171481_(-1, 0, -1, 2, 6, 2)
                        .m_171514_(56, 24).m_171481_(-1.5f, 5.5f, -1.5f, 3, 3, 3), PartPose.m_171419_(0, 6, 0));
                // The arm string hangs from the lower arm at y = 8.5, so it follows both arm
                // joints.
                lower.m_171599_("string", CubeListBuilder.m_171558_().m_171514_(124, 0).m_171481_(-.25f, 0, -.25f, .5f, 9, .5f),
                        PartPose.m_171419_(0, 8.5f, 0));
                PartDefinition leg = root.m_171599_("leg" + i, CubeListBuilder.m_171558_()
                        .m_171514_(72, 24).m_171481_(-1.5f, 0, -1.5f, 3, 7, 3), PartPose.m_171419_(s * 2.5f, 10, 0));
                leg.m_171599_("lower", CubeListBuilder.m_171558_().m_171514_(84, 24).m_171481_(-1.5f, 0, -1.5f, 3, 6, 3)
                        .m_171514_(96, 24).m_171481_(-2, 6, -3.5f, 4, 1, 5)
                        .m_171514_(72, 40).m_171481_(-1.75f, -1, -1.75f, 3.5f, 2, 3.5f), PartPose.m_171419_(0, 7, 0));
            }
            // The 128 × 64 texture size must fit every UV offset used above, the largest being
            // 124.
            return LayerDefinition.m_171565_(mesh, 128, 64);
        }

        @Override
        public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // Boosts walk amount and caps it at 1, e.g. 0.5 becomes 0.65 and 0.8 becomes 1.
            amount = Math.min(1, amount * 1.3f);
            float s = limbSwing * 0.95f;
            // jerk changes only in whole steps of age, so the small head wobble derived from it
            // moves in stutters instead of smoothly.
            float jerk = Mth.m_14143_(age / 2f) * 2f;
            torso.f_104203_ = 0.32f * amount;
            torso.f_104205_ = Mth.m_14031_(s * 0.5f) * 0.08f * amount;
            // 0.017453292 converts degrees to radians.
            head.f_104204_ = yaw * 0.017453292f;
            head.f_104203_ = pitch * 0.017453292f * 0.7f + 0.2f * amount;
            // Brief periodic head snaps, timed only from age and independent of movement.
            boolean snap = (Mth.m_14143_(age / 23f) % 3 == 1) && (Mth.m_14143_(age) % 23 < 4);
            // A still puppet leans its head by 0.42 radians, and the lean vanishes at full walk
            // amount; the snap adds 0.55 on top.
            head.f_104205_ = (1 - amount) * 0.42f + Mth.m_14031_(jerk * 0.21f) * 0.08f + (snap ? 0.55f : 0);
            headString.f_104205_ = 0.15f + Mth.m_14031_(age * 0.09f) * 0.12f;
            for (int i = 0; i < 2; i++) {
                float side = i == 0 ? 1 : -1;
                // Offsetting side 1 by π makes the two legs and arms swing opposite each other.
                float ph = s + (i == 0 ? 0 : 3.1415927f);
                legU[i].f_104203_ = Mth.m_14089_(ph) * 1.25f * amount;
                // Math.max keeps the lower leg's bend on one side only, so the knee never folds
                // the other way.
                legL[i].f_104203_ = Math.max(0, -Mth.m_14031_(ph)) * 1.4f * amount;
                float arm = -Mth.m_14089_(ph) * 1.15f * amount;
                armU[i].f_104203_ = arm - 0.25f * amount;
                armU[i].f_104205_ = side * (0.18f + 0.25f * amount + Mth.m_14031_(age * 0.07f + i) * 0.05f);
                armL[i].f_104203_ = -0.35f - Math.max(0, Mth.m_14031_(ph)) * 0.9f * amount;
                // Because the string inherits both arm joints' rotations, subtracting their sum
                // keeps it hanging roughly upright, plus a small sway.
                strings[i].f_104203_ = -armU[i].f_104203_ - armL[i].f_104203_ + Mth.m_14031_(age * 0.11f + i * 2) * 0.15f;
                // Undoes the upper arm's roll for the same reason.
                strings[i].f_104205_ = -armU[i].f_104205_;
            }
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            // Lower limbs and strings are children of these parts and draw with them; drawing them
            // here again would draw them twice.
            torso.m_104306_(pose, vc, light, overlay, r, g, b, a);
            head.m_104306_(pose, vc, light, overlay, r, g, b, a);
            for (int i = 0; i < 2; i++) {
                armU[i].m_104306_(pose, vc, light, overlay, r, g, b, a);
                legU[i].m_104306_(pose, vc, light, overlay, r, g, b, a);
            }
        }
    }
}

/*
 * Renders the party host with a two-part model: a cake body with legs that never moves, and an eye
 * cube that setupAnim turns and scales on every frame. The renderer passes the baked layer to
 * CakeModel, draws it with TEX, and adds an EyesLayer that draws the same model again with GLOW.
 * createBodyLayer has to be registered under LAYER, because the model constructor looks its parts
 * up by the names that method defines.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.PartyHost;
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
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Party Host: a cake body on a few short stubby legs, with a large eye on
 * the front. The eye turns with the head yaw/pitch and faintly pulses; a glow
 * layer renders its emissive texture.
 */
public class PartyHostRenderer extends MobRenderer<PartyHost, PartyHostRenderer.CakeModel> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("skinstealer", "party_host"), "main");
	private static final ResourceLocation TEX = new ResourceLocation("skinstealer", "textures/entity/party_host.png");
	private static final ResourceLocation GLOW = new ResourceLocation("skinstealer", "textures/entity/party_host_eye.png");

	public PartyHostRenderer(EntityRendererProvider.Context ctx) {
		// The 0f shadow radius means no shadow is drawn under it.
		super(ctx, new CakeModel(ctx.m_174023_(LAYER)), 0f);
		m_115326_(new EyesLayer<PartyHost, CakeModel>(this) {
			@Override
			public RenderType m_5708_() {
				return RenderType.m_110488_(GLOW);
			}
		});
	}

	@Override
	public ResourceLocation m_5478_(PartyHost e) {
		return TEX;
	}

	public static class CakeModel extends EntityModel<PartyHost> {
		private final ModelPart cake;
		private final ModelPart eye;

		public CakeModel(ModelPart root) {
			// These names must match the children added in createBodyLayer, or the lookup fails.
			this.cake = root.m_171324_("cake");
			this.eye = root.m_171324_("eye");
		}

		public static LayerDefinition createBodyLayer() {
			MeshDefinition mesh = new MeshDefinition();
			PartDefinition root = mesh.m_171576_();
			root.m_171599_("cake", CubeListBuilder.m_171558_()
					.m_171514_(0, 0).m_171481_(-7f, 8f, -7f, 14f, 10f, 14f)  // cake body, y8..18
					// short legs under the body edges, slightly varied in length
					.m_171514_(0, 48).m_171481_(-6f, 18f, -7.2f, 2f, 3f, 1f)
					.m_171514_(0, 48).m_171481_(2f, 18f, -7.2f, 2f, 4f, 1f)
					.m_171514_(0, 48).m_171481_(6.2f, 18f, -3f, 1f, 3f, 2f)
					.m_171514_(0, 48).m_171481_(-7.2f, 18f, 1f, 1f, 5f, 2f)
					.m_171514_(0, 48).m_171481_(-2f, 18f, 6.2f, 3f, 3f, 1f),
					PartPose.f_171404_);
			// eye cube pivoted at the front of the body
			root.m_171599_("eye", CubeListBuilder.m_171558_()
					.m_171514_(0, 28).m_171481_(-4.5f, -4.5f, -4.5f, 9f, 9f, 9f),
					PartPose.m_171419_(0f, 18f, -3.5f));
			return LayerDefinition.m_171565_(mesh, 64, 64);
		}

		@Override
		public void m_6973_(PartyHost e, float limbSwing, float amount, float age, float yaw, float pitch) {
			// Head angles arrive in degrees, so a yaw of 90 becomes π/2 radians; the pivot sits at
			// the cube's centre, so the eye turns in place.
			eye.f_104204_ = yaw * ((float) Math.PI / 180f);
			eye.f_104203_ = pitch * ((float) Math.PI / 180f);
			// faint pulse of the eye (±3%)
			float pulse = 1f + Mth.m_14031_(age * 0.15f) * 0.03f;
			eye.f_233553_ = pulse;
			eye.f_233554_ = pulse;
			eye.f_233555_ = pulse;
		}

		@Override
		public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
			// The cake part is never posed, so only the eye moves.
			cake.m_104306_(pose, vc, light, overlay, r, g, b, a);
			eye.m_104306_(pose, vc, light, overlay, r, g, b, a);
		}
	}
}

/*
 * Draws the partygoer with a stretched humanoid model whose arms carry hook children, plus a layer
 * that hangs a balloon block from the left hand. createBodyLayer builds the tall skeleton.
 * setupAnim lets the vanilla humanoid pose run first, then overwrites pivots and angles with the
 * tall proportions, stepped twitches, stride swing, attack pose and hook sway. BalloonLayer reads
 * the left arm angles that setupAnim set on the same model instance for that frame.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.LevelFunLayout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The Partygoer: a tall lanky humanoid (long body, arms and legs, raised head)
 * with a small hook on each hand that swings with the arms. It twitches its
 * head and arms in jerky steps and holds a balloon on a string in its left
 * hand.
 */
public class PartygoerRenderer extends HumanoidMobRenderer<SolreraMonster.Partygoer, PartygoerRenderer.PartygoerModel> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("skinstealer", "partygoer"), "main");
	private static final ResourceLocation TEX = new ResourceLocation("skinstealer", "textures/entity/partygoer_tall.png");

	public PartygoerRenderer(EntityRendererProvider.Context ctx) {
		super(ctx, new PartygoerModel(ctx.m_174023_(LAYER)), 0.5f);
		m_115326_(new BalloonLayer(this));
	}

	@Override
	public ResourceLocation m_5478_(SolreraMonster.Partygoer e) {
		return TEX;
	}

	public static class PartygoerModel extends HumanoidModel<SolreraMonster.Partygoer> {
		/** Hook parts on the arms; they ride the arm parts' animation, so
		 *  they swing with the arms. */
		private final ModelPart rightHook = f_102811_.m_171324_("hook");
		/**
		 * Field initializers run after super(root) has filled the arm fields, so both arms exist
		 * when the hooks are looked up; a missing "hook" child fails here.
		 */
		private final ModelPart leftHook = f_102812_.m_171324_("hook");

		public PartygoerModel(ModelPart root) {
			super(root);
		}

		public static LayerDefinition createBodyLayer() {
			MeshDefinition mesh = new MeshDefinition();
			PartDefinition root = mesh.m_171576_();
			root.m_171599_("head", CubeListBuilder.m_171558_()
					.m_171514_(0, 0).m_171481_(-4f, -8f, -4f, 8f, 8f, 8f),
					PartPose.m_171419_(0f, -5f, 0f));
			// HumanoidModel looks up a hat part, so an empty one is kept at the head pivot.
			root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.m_171419_(0f, -5f, 0f)); // no vanilla hat
			// A body pivot of -5 and a height of 14 span y -5 to 9, meeting the leg pivots at 9;
			// legs 15 long then end at 24.
			root.m_171599_("body", CubeListBuilder.m_171558_()
					.m_171514_(16, 16).m_171481_(-4f, 0f, -2f, 8f, 14f, 4f),
					PartPose.m_171419_(0f, -5f, 0f));
			// long arms, each with a hook below the hand
			PartDefinition ra = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
					.m_171514_(40, 16).m_171481_(-2f, -1.5f, -1.5f, 3f, 17f, 3f),
					PartPose.m_171419_(-5f, -3f, 0f));
			ra.m_171599_("hook", CubeListBuilder.m_171558_()
					.m_171514_(52, 16).m_171481_(-1.5f, 0f, -2.5f, 2f, 4f, 2f)      // handle
					.m_171514_(52, 22).m_171481_(-1.5f, 3f, -3.5f, 2f, 2f, 2f),    // hook tip
					PartPose.m_171423_(0f, 15f, 0f, -0.4f, 0f, 0f));               // below the hand, tilted
			PartDefinition la = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
					.m_171514_(40, 16).m_171480_().m_171481_(-1f, -1.5f, -1.5f, 3f, 17f, 3f),
					PartPose.m_171419_(5f, -3f, 0f));
			la.m_171599_("hook", CubeListBuilder.m_171558_()
					.m_171514_(52, 16).m_171480_().m_171481_(-0.5f, 0f, -2.5f, 2f, 4f, 2f)
					.m_171514_(52, 22).m_171480_().m_171481_(-0.5f, 3f, -3.5f, 2f, 2f, 2f),
					PartPose.m_171423_(0f, 15f, 0f, -0.4f, 0f, 0f));
			// long legs, the left one mirrored
			root.m_171599_("right_leg", CubeListBuilder.m_171558_()
					.m_171514_(0, 34).m_171481_(-2f, 0f, -2f, 4f, 15f, 4f),
					PartPose.m_171419_(-2f, 9f, 0f));
			root.m_171599_("left_leg", CubeListBuilder.m_171558_()
					.m_171514_(0, 34).m_171480_().m_171481_(-2f, 0f, -2f, 4f, 15f, 4f),
					PartPose.m_171419_(2f, 9f, 0f));
			return LayerDefinition.m_171565_(mesh, 64, 64);
		}

		@Override
		public void m_6973_(SolreraMonster.Partygoer e, float limbSwing, float amount, float age, float yaw, float pitch) {
			// super applies the vanilla pose first; every pivot this model depends on is written
			// again below, otherwise the values left by super would remain.
			super.m_6973_(e, limbSwing, amount, age, yaw, pitch);
			// twitch value changes in steps every 2 ticks, varied per entity
			float jerk = (float) java.lang.Math.floor(age * 0.5f);
			// tw lies in 0..1, and adding the entity id shifts the phase so separate partygoers
			// twitch differently.
			float tw = Mth.m_14031_(jerk * 1.7f + e.m_19879_()) * 0.5f + 0.5f;
			boolean spastic = tw > 0.85f;
			// Taken from the parity of jerk: jerk 3 gives -1 and jerk 4 gives 1, so successive
			// flicks alternate sides.
			float side = (((int) jerk & 1) == 0) ? 1f : -1f;
			// head tilt: a sideways flick on strong twitches, alternating
			// direction, plus a slow constant wobble
			f_102808_.f_104205_ = (spastic ? 0.35f * side : 0f) + Mth.m_14031_(age * 0.1f) * 0.05f;
			f_102808_.f_104201_ = -5f + (tw > 0.92f ? -0.6f : 0f); // head jerks up on the strongest twitches
			f_102809_.f_104201_ = f_102808_.f_104201_;
			f_102813_.f_104201_ = 9f;
			f_102814_.f_104201_ = 9f;
			// reset the arm pivots to the tall model's shoulders
			f_102811_.f_104201_ = -3f;
			f_102812_.f_104201_ = -3f;
			// The crouch offsets are added after the base heights, so they stack on -5 and -3.
			if (f_102817_) { // crouching: lower head and arms, move the legs back
				f_102808_.f_104201_ += 3f;
				f_102811_.f_104201_ += 2.5f;
				f_102812_.f_104201_ += 2.5f;
				f_102813_.f_104202_ = 3f;
				f_102814_.f_104202_ = 3f;
			}
			// walking: legs and arms swing against each other
			float stride = Mth.m_14089_(limbSwing * 0.9f) * 1.4f * amount;
			f_102813_.f_104203_ = stride;
			f_102814_.f_104203_ = -stride;
			// Each arm swings opposite to the leg on its own side, at 0.9 of the leg angle.
			f_102811_.f_104203_ = -stride * 0.9f - 0.15f; // arms swing too, with a forward tilt
			f_102812_.f_104203_ = stride * 0.9f - 0.15f;
			f_102811_.f_104205_ = 0.12f + (tw > 0.88f ? 0.25f : 0f); // arms splayed out, flicking on twitches
			// The left arm flicks on tw < 0.1 rather than tw > 0.88, so the two arms twitch on
			// different steps.
			f_102812_.f_104205_ = -0.12f - (tw < 0.1f ? 0.25f : 0f);
			// Model y grows downward, so the bob lowers the body by up to 0.8 at the peak of each
			// step.
			f_102810_.f_104201_ = -5f + Math.abs(Mth.m_14031_(limbSwing * 0.9f)) * amount * 0.8f; // body bobs with the stride
			// attacking: both arms raised high and brought down with the swing
			if (f_102608_ > 0f) {
				// Overrides the stride swing: at an attack value of 0 the arms sit raised at -2.2
				// rad, and at 1 they drop to -0.6.
				f_102811_.f_104203_ = -2.2f + f_102608_ * 1.6f;
				f_102812_.f_104203_ = -2.2f + f_102608_ * 1.6f;
			}
			// hooks dangle back and forth in opposite directions
			rightHook.f_104203_ = -0.4f - Mth.m_14031_(age * 0.2f) * 0.15f;
			leftHook.f_104203_ = -0.4f + Mth.m_14031_(age * 0.2f) * 0.15f;
		}
	}

	static class BalloonLayer extends RenderLayer<SolreraMonster.Partygoer, PartygoerModel> {
		BalloonLayer(RenderLayerParent<SolreraMonster.Partygoer, PartygoerModel> parent) {
			super(parent);
		}

		@Override
		public void m_6494_(PoseStack pose, MultiBufferSource buf, int light, SolreraMonster.Partygoer e,
				float limbSwing, float limbAmount, float pt, float age, float headYaw, float headPitch) {
			PartygoerModel m = m_117386_();
			// A string from the left hand up to a balloon block model (LevelFunLayout.balloon(3)),
			// swaying gently.
			pose.m_85836_();
			m.m_6002_(HumanoidArm.LEFT, pose);                 // move to the left arm
			pose.m_252880_(0f, 1f, 0f);                        // down to the hand
			// undo the arm's rotation so the string stays upright
			pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(-m.f_102812_.f_104203_)); // pitch
			pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(-m.f_102812_.f_104205_)); // roll
			// Both y and x are negated, which keeps the determinant positive, so face winding is
			// unchanged.
			pose.m_85841_(-1f, -1f, 1f);                       // flip so +y points up
			// At rest only the idle term remains, keeping sway within ±0.12; walking adds up to
			// ±0.10 more.
			float sway = Mth.m_14031_(age * 0.09f + e.m_19879_()) * 0.12f + limbAmount * Mth.m_14031_(limbSwing * 0.6f) * 0.10f;
			float len = 1.3f;                                  // string length
			float tx = sway, tz = Mth.m_14089_(age * 0.07f + e.m_19879_()) * 0.08f; // drift of the string end
			VertexConsumer vc = buf.m_6299_(RenderType.m_110475_());
			var mat = pose.m_85850_().m_252922_();
			line(vc, mat, 0, 0, 0, tx, len, tz, 0.012f, light);
			// the balloon block sits at the string end, tilting with the sway
			pose.m_252880_(tx - 0.5f, len - 0.28f, tz - 0.5f);         // centre the block on the string end
			// Translating, rotating and translating back turns the block about its own centre
			// rather than its corner.
			pose.m_252880_(0.5f, 0.5f, 0.5f);
			pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(-sway * 0.6f));
			pose.m_252880_(-0.5f, -0.5f, -0.5f);
			Minecraft.m_91087_().m_91289_()
					.m_110912_(LevelFunLayout.balloon(3), pose, buf, light, OverlayTexture.f_118083_);
			pose.m_85849_();
		}

		/** A thin pale string between two points (local space), as two crossed quads. */
		private static void line(VertexConsumer vc, org.joml.Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1, float w, int light) {
			float r = 0.92f, g = 0.92f, b = 0.95f;       // pale string colour
			// The first quad spreads along x and the second, from the fifth vertex on, spreads
			// along z, so the string stays visible from any side.
			vc.m_252986_(m, x0 - w, y0, z0).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x0 + w, y0, z0).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x1 + w, y1, z1).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x1 - w, y1, z1).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x0, y0, z0 - w).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x0, y0, z0 + w).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x1, y1, z1 + w).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
			vc.m_252986_(m, x1, y1, z1 - w).m_85950_(r, g, b, 1f).m_85969_(light).m_5752_();
		}
	}
}

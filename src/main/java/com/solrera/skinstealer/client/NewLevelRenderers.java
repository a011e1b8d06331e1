/*
 * Defines the client-side models and renderers for five SolreraMonster creatures: a spider-like
 * crawler, a floating eye on three legs, a bent humanoid, a jerky blocky biped and a moth. For
 * each creature, a ModelLayerLocation names the layer, and a model's static createBodyLayer builds
 * that layer's part tree. A MobRenderer bakes the layer through the renderer context and supplies
 * the texture. Each frame the model's animation method overwrites part angles and heights,
 * starting from the rest values written in createBodyLayer, and the draw method then renders root
 * parts, with child parts following their parents. Some renderers also add an EyesLayer, scale the
 * pose, draw extra geometry or apply a perch transform.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.SolreraMonster;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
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
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Entity models + renderers for Cave Crawler, Night Watcher, Listener, Animation, Moth. */
public final class NewLevelRenderers {
    private NewLevelRenderers() {}
    /**
     * Builds the texture path under the skinstealer namespace; for example, tex("moth") gives
     * skinstealer:textures/entity/moth.png. Every renderer below takes its textures from here.
     */
    private static ResourceLocation tex(String n) { return new ResourceLocation("skinstealer", "textures/entity/" + n + ".png"); }

    // ===================================================================== CAVE CRAWLER
    public static final ModelLayerLocation CRAWLER_LAYER = new ModelLayerLocation(
            new ResourceLocation("skinstealer", "cave_crawler"), "main");
    /**
     * Declared beside the crawler layer but used by AnimationRenderer; like the other locations,
     * it points at the layer called main for its entity id.
     */
    public static final ModelLayerLocation ANIMATION_LAYER = new ModelLayerLocation(
            new ResourceLocation("skinstealer", "animation"), "main");

    public static class CrawlerRenderer extends MobRenderer<SolreraMonster.CaveCrawler, CrawlerModel<SolreraMonster.CaveCrawler>> {
        private static final ResourceLocation TEX = tex("cave_crawler"), EYES = tex("cave_crawler_eyes");
        public CrawlerRenderer(EntityRendererProvider.Context ctx) {
            // The model is baked from CRAWLER_LAYER, so that layer must contain every part
            // CrawlerModel looks up; 0.9 is the shadow radius passed to MobRenderer.
            super(ctx, new CrawlerModel<>(ctx.m_174023_(CRAWLER_LAYER)), 0.9F);
            // The anonymous EyesLayer only overrides which render type it uses, built from the
            // EYES texture, and redraws the same model with it.
            m_115326_(new EyesLayer<>(this) { public RenderType m_5708_() { return RenderType.m_110488_(EYES); } });
        }
        /**
         * Every crawler gets the same texture; the entity argument is never read.
         */
        @Override public ResourceLocation m_5478_(SolreraMonster.CaveCrawler e) { return TEX; }
    }

    /** Low wide spider: head, thorax, abdomen and 8 jointed legs. */
    public static class CrawlerModel<T extends Mob> extends EntityModel<T> {
        private final ModelPart head, thorax, abdomen;
        /**
         * Only the eight shoulder segments are stored; each knee segment is a child named lower,
         * so it moves and draws with its shoulder.
         */
        private final ModelPart[] upper = new ModelPart[8];
        /**
         * Indexed by pair k from front to back; right legs use the value as is and left legs
         * negate it, so the two sides mirror each other.
         */
        private static final float[] SPREAD = {0.78f, 0.30f, -0.30f, -0.78f};   // fan of splay per leg
        /**
         * Both sides share these offsets, so legs i and i + 4 sit at the same Z.
         */
        private static final float[] LEG_Z = {-3f, -1f, 1f, 3f};                // body→leg attachment along Z
        /**
         * Looks up parts by the names created in createBodyLayer, so a renamed or missing part
         * there breaks this constructor.
         */
        public CrawlerModel(ModelPart root) {
            head = root.m_171324_("head"); thorax = root.m_171324_("thorax"); abdomen = root.m_171324_("abdomen");
            for (int i = 0; i < 8; i++) upper[i] = root.m_171324_("leg" + i);
        }
        public static LayerDefinition createBodyLayer() {
            // Builds the rest pose that setupAnim starts from: the head, thorax and leg roots sit
            // at y 14, while the abdomen sits at y 13 with a 0.32 rad tilt.
            MeshDefinition mesh = new MeshDefinition(); PartDefinition root = mesh.m_171576_();
            root.m_171599_("head", CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171481_(-3f, -2.5f, -6f, 6, 5, 6)
                            .m_171514_(24, 0).m_171481_(-2f, 1.5f, -7f, 1, 3, 1)     // mandibles
                            .m_171514_(24, 0).m_171481_(1f, 1.5f, -7f, 1, 3, 1),
                    PartPose.m_171419_(0, 14, -4f));
            root.m_171599_("thorax", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171481_(-4f, -3f, -4f, 8, 6, 8),
                    PartPose.m_171419_(0, 14, 0));
            // abdomen: large and tilted
            root.m_171599_("abdomen", CubeListBuilder.m_171558_().m_171514_(0, 26).m_171481_(-5f, -5f, 0f, 10, 9, 13),
                    PartPose.m_171423_(0, 13, 3.5f, 0.32f, 0, 0));
            // Right legs hang off x -3.5 with their cube running from -12 to 0, and left legs hang
            // off x 3.5 running from 0 to 12, so each cube extends away from the body; the knee is
            // placed at the cube's far end, ±12.
            for (int i = 0; i < 8; i++) {
                boolean right = i < 4;                          // 0..3 right, 4..7 left
                int k = i % 4;                                  // pair index front→back
                // Example: i = 5 gives k = 1 and yRot = -0.30, the mirror of leg 1's 0.30.
                float yRot = right ? SPREAD[k] : -SPREAD[k];
                // leg segment: a long shoulder segment angling outward/down
                PartDefinition up = root.m_171599_("leg" + i,
                        CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(right ? -12f : 0f, -1f, -1f, 12, 2, 2),
                        PartPose.m_171423_(right ? -3.5f : 3.5f, 14, LEG_Z[k], 0, yRot, right ? 0.6f : -0.6f));
                // lower segment: long thin run bent sharply down from the knee
                up.m_171599_("lower",
                        CubeListBuilder.m_171558_().m_171514_(0, 50).m_171481_(right ? -16f : 0f, -0.75f, -0.75f, 16, 1.5f, 1.5f),
                        PartPose.m_171423_(right ? -12f : 12f, 0, 0, 0, 0, right ? -1.9f : 1.9f));
            }
            // The 64×64 texture size must cover every UV offset used above, the lowest being the
            // knee strip at (0, 50).
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }
        /**
         * Recomputes every animated angle from its rest value each frame instead of adding to the
         * previous one, so nothing accumulates between frames.
         */
        @Override public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // Head yaw is converted from degrees to radians and damped to 60 percent; for example,
            // 30° becomes about 0.314 rad.
            head.f_104204_ = yaw * ((float) Math.PI / 180f) * 0.6f;
            head.f_104203_ = pitch * ((float) Math.PI / 180f) * 0.5f;
            float s = limbSwing * 0.9f;
            for (int i = 0; i < 8; i++) {
                boolean right = i < 4; int k = i % 4;
                // alternating gait: pair 0,2 swing together, pair 1,3 opposite
                float phase = ((k % 2) == 0 ? 0f : (float) Math.PI) + (right ? 0f : (float) Math.PI);
                // Tracing the phase: leg 0 (right, k 0) gets 0, leg 1 gets π, leg 4 (left, k 0)
                // gets π and leg 5 gets 2π, which acts as 0. Legs 0, 2, 5 and 7 therefore move
                // together, against legs 1, 3, 4 and 6.
                float swingY = Mth.m_14089_(s + phase) * 0.45f * amount;     // whole leg yaw swing
                // Math.abs keeps the lift non-negative through the whole cycle, so it peaks twice
                // per stride; the left side then negates it to mirror the roll.
                float lift = Math.abs(Mth.m_14031_(s + phase)) * 0.35f * amount; // raises the step a touch
                // Adds the swing to the same splay used in createBodyLayer, so with amount 0 the
                // legs return exactly to their built yaw.
                upper[i].f_104204_ = (right ? SPREAD[k] : -SPREAD[k]) + swingY;
                upper[i].f_104205_ = (right ? 0.6f : -0.6f) + (right ? lift : -lift);
            }
            // Idle motion on the abdomen, driven only by age: 0.32 is the built tilt and the sine
            // adds at most 0.03, giving a range of 0.29 to 0.35 rad.
            abdomen.f_104203_ = 0.32f + Mth.m_14031_(age * 0.15f) * 0.03f;
        }
        /**
         * Drawing each shoulder also draws its knee child, so only root parts are listed here.
         */
        @Override public void m_7695_(PoseStack p, VertexConsumer vc, int l, int o, float r, float g, float b, float a) {
            head.m_104306_(p, vc, l, o, r, g, b, a); thorax.m_104306_(p, vc, l, o, r, g, b, a); abdomen.m_104306_(p, vc, l, o, r, g, b, a);
            for (ModelPart u : upper) u.m_104306_(p, vc, l, o, r, g, b, a);
        }
    }

    // ======================================================================= NIGHT WATCHER
    public static final ModelLayerLocation WATCHER_LAYER = new ModelLayerLocation(
            new ResourceLocation("skinstealer", "night_watcher"), "main");

    public static class WatcherRenderer extends MobRenderer<SolreraMonster.NightWatcher, WatcherModel<SolreraMonster.NightWatcher>> {
        private static final ResourceLocation TEX = tex("night_watcher"), EYE = tex("night_watcher_eye");
        public WatcherRenderer(EntityRendererProvider.Context ctx) {
            // 3.6 is the shadow radius; the model itself is enlarged by the scale hook below.
            super(ctx, new WatcherModel<>(ctx.m_174023_(WATCHER_LAYER)), 3.6f);
            // Same pattern as the crawler: an EyesLayer whose only change is a render type built
            // from the EYE texture.
            m_115326_(new EyesLayer<>(this) { public RenderType m_5708_() { return RenderType.m_110488_(EYE); } });
        }
        @Override public ResourceLocation m_5478_(SolreraMonster.NightWatcher e) { return TEX; }
        /**
         * Scales the model pose uniformly by 3.8 before drawing, so the legs' 25-unit reach
         * appears 3.8 times longer.
         */
        @Override protected void m_7546_(SolreraMonster.NightWatcher e, PoseStack p, float pt) { p.m_85841_(3.8f, 3.8f, 3.8f); }

        /** Draws a glowing cone reaching from the eye out along the Watcher's look direction. */
        @Override
        public void m_7392_(SolreraMonster.NightWatcher e, float entityYaw, float pt, PoseStack p, MultiBufferSource buf, int light) {
            // Draws the body and its layers first; the cone below uses the pose this method
            // received, so its points are offsets from the entity position and not from the scaled
            // model.
            super.m_7392_(e, entityYaw, pt, p, buf, light);
            // The view vector is unit length, so len and the radii below are measured along it in
            // blocks.
            Vec3 look = e.m_20252_(pt);                 // forward = where the eye points
            // Eye height is added to every vertex by hand because the pose here starts at the
            // entity position.
            double eyeY = e.m_20192_();                  // height of the eye centre
            VertexConsumer vc = buf.m_6299_(RenderType.m_110502_());
            // The current pose matrix is applied to every cone vertex position.
            Matrix4f m = p.m_85850_().m_252922_();
            // basis perpendicular to look for a small cross-section
            Vec3 up = Math.abs(look.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            // a is perpendicular to both look and up, and b is perpendicular to look and a, so a
            // and b form a unit ring basis around the look axis. Switching up to (1,0,0) when
            // |look.y| > 0.95 stops the cross product from shrinking toward zero when the watcher
            // looks almost straight up or down.
            Vec3 a = look.m_82537_(up).m_82541_(), b = look.m_82537_(a).m_82541_();
            float len = 14f, r0 = 0.30f, r1 = 2.6f;     // origin radius, tip radius (flares wide)
            int seg = 12;
            // Twelve segments give 30° slices: i = 0 spans 0 to π/6 and i = 11 spans 11π/6 to 2π,
            // which closes the ring.
            for (int i = 0; i < seg; i++) {
                double t0 = i * Math.PI * 2 / seg, t1 = (i + 1) * Math.PI * 2 / seg;
                // n0 and n1 are unit radial directions at the slice's two angles; for example, at
                // t0 = 0, n0 is exactly a.
                Vec3 n0 = a.m_82490_(Math.cos(t0)).m_82549_(b.m_82490_(Math.sin(t0)));
                Vec3 n1 = a.m_82490_(Math.cos(t1)).m_82549_(b.m_82490_(Math.sin(t1)));
                // small end near the eye (offset up to eyeY so it lines up with the body)
                Vec3 s0 = n0.m_82490_(r0).m_82520_(0, eyeY, 0), s1 = n1.m_82490_(r0).m_82520_(0, eyeY, 0);
                // wide end pushed out along the look direction
                Vec3 e0 = look.m_82490_(len).m_82549_(n0.m_82490_(r1)).m_82520_(0, eyeY, 0);
                // Both tip vertices share the centre point 14 along look and differ only by their
                // 2.6 radial offsets.
                Vec3 e1 = look.m_82490_(len).m_82549_(n1.m_82490_(r1)).m_82520_(0, eyeY, 0);
                // one quad per segment, fading out toward the tip
                vc.m_252986_(m, (float)s0.f_82479_, (float)s0.f_82480_, (float)s0.f_82481_).m_85950_(1f, 0.6f, 0.30f, 0.10f).m_5752_();
                vc.m_252986_(m, (float)s1.f_82479_, (float)s1.f_82480_, (float)s1.f_82481_).m_85950_(1f, 0.6f, 0.30f, 0.10f).m_5752_();
                vc.m_252986_(m, (float)e1.f_82479_, (float)e1.f_82480_, (float)e1.f_82481_).m_85950_(1f, 0.75f, 0.35f, 0.0f).m_5752_();
                vc.m_252986_(m, (float)e0.f_82479_, (float)e0.f_82480_, (float)e0.f_82481_).m_85950_(1f, 0.75f, 0.35f, 0.0f).m_5752_();
            }
        }
    }

    /** Floating eye body with one drooping tendril and three thin jointed legs. */
    public static class WatcherModel<T extends Mob> extends EntityModel<T> {
        /**
         * tendrilTip is a child of tendril, so it inherits the tendril's swing before adding its
         * own.
         */
        private final ModelPart eye, tendril, tendrilTip;
        /**
         * Three chains of hip → upper → lower; index i in each array refers to the same leg.
         */
        private final ModelPart[] upper = new ModelPart[3], lower = new ModelPart[3], hips = new ModelPart[3];
        /**
         * Leg yaw angles of 60°, 180° and −60°, which leave 120° between neighbouring legs.
         */
        private static final float[] ANGLES = {(float) Math.PI / 3f, (float) Math.PI, -(float) Math.PI / 3f};
        public WatcherModel(ModelPart root) {
            eye = root.m_171324_("eye"); tendril = root.m_171324_("tendril"); tendrilTip = tendril.m_171324_("tip");
            // Walks each leg chain by name, so hip0..hip2, upper and lower must match
            // createBodyLayer.
            for (int i = 0; i < 3; i++) { hips[i] = root.m_171324_("hip" + i); upper[i] = hips[i].m_171324_("upper"); lower[i] = upper[i].m_171324_("lower"); }
        }
        /**
         * The eye is four overlapping boxes: a 10-unit cube plus three 12×8×8 slabs, one along
         * each axis.
         */
        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition(); PartDefinition root = mesh.m_171576_();
            // near-sphere built from overlapping offset cubes
            root.m_171599_("eye", CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171481_(-5f, -5f, -5f, 10, 10, 10)
                            .m_171514_(0, 20).m_171481_(-6f, -4f, -4f, 12, 8, 8)
                            .m_171514_(0, 36).m_171481_(-4f, -6f, -4f, 8, 12, 8)
                            .m_171514_(0, 56).m_171481_(-4f, -4f, -6f, 8, 8, 12),
                    PartPose.m_171419_(0, 1f, 0));
            // single drooping tendril under the front of the body
            PartDefinition t = root.m_171599_("tendril",
                    CubeListBuilder.m_171558_().m_171514_(76, 0).m_171481_(-0.5f, 0, -0.5f, 1, 8, 1),
                    PartPose.m_171423_(0, 5.5f, -2.5f, 0.25f, 0, 0));
            // The tip hangs from the tendril's far end; its y of 8 matches the tendril cube's
            // height.
            t.m_171599_("tip", CubeListBuilder.m_171558_().m_171514_(76, 0).m_171481_(-0.5f, 0, -0.5f, 1, 8, 1),
                    PartPose.m_171423_(0, 8, 0, -0.2f, 0, 0));
            // three side legs — thin, evenly splayed around the body
            for (int i = 0; i < 3; i++) {
                // Hips are empty pivots that carry only the leg yaw and the 5-unit drop from the
                // eye, so the upper leg pitches in its own turned frame.
                PartDefinition hip = root.m_171599_("hip" + i, CubeListBuilder.m_171558_(), PartPose.m_171423_(0, 5f, 0, 0, ANGLES[i], 0));
                // The upper leg is pitched -1 rad and set 2 units along the hip's -Z, which the
                // hip's yaw turns toward that leg's direction.
                PartDefinition up = hip.m_171599_("upper",
                        CubeListBuilder.m_171558_().m_171514_(64, 0).m_171481_(-1f, 0, -1f, 2, 12, 2),
                        PartPose.m_171423_(0, 0, -2f, -1f, 0, 0));
                // The lower segment starts at the upper segment's 12-unit end and bends back 1.3
                // rad; together the two reach 25 units.
                up.m_171599_("lower", CubeListBuilder.m_171558_().m_171514_(72, 0).m_171481_(-0.5f, 0, -0.5f, 1, 13, 1),
                        PartPose.m_171423_(0, 12, 0, 1.3f, 0, 0));
            }
            // The eye slabs' UVs run past 64 rows, so this layer uses a 128×128 texture.
            return LayerDefinition.m_171565_(mesh, 128, 128);
        }
        @Override public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // Unlike the crawler's head, the eye's yaw follows the head yaw fully, while its pitch
            // is damped to 60 percent.
            eye.f_104204_ = yaw * ((float) Math.PI / 180f); eye.f_104203_ = pitch * ((float) Math.PI / 180f) * 0.6f;
            // bob mixes a walk bounce scaled by amount with a slow idle float; with amount 1 it
            // stays within ±0.9 units.
            float bob = Mth.m_14031_(limbSwing * 0.6f) * 0.6f * amount + Mth.m_14031_(age * 0.05f) * 0.3f;
            // The eye, hips and tendril are separate root children, so each gets the same bob
            // added to its own rest height (1, 5 and 5.5) to keep the body moving as one piece.
            eye.f_104201_ = 1f + bob;
            float s = limbSwing * 0.6f;
            for (int i = 0; i < 3; i++) {
                // Phases of 0, 2π/3 and 4π/3 give each leg a different third of the cycle, so no
                // two legs swing in step.
                float phase = i * 2 * (float) Math.PI / 3;
                float swing = Mth.m_14031_(s + phase) * 0.28f * amount;     // staggered gait, 3 legs
                hips[i].f_104201_ = 5f + bob;
                // Adds a ±0.04 rad wander to each leg's built yaw; the + i term keeps the three
                // legs out of sync.
                hips[i].f_104204_ = ANGLES[i] + Mth.m_14031_(age * 0.03f + i) * 0.04f;
                upper[i].f_104203_ = -1f + swing;
                // The knee counters the hip swing at 60 percent and bends further only while cos
                // is positive; with amount 1 and s + phase = 0, it gives 1.3 + 0.25 = 1.55 rad.
                lower[i].f_104203_ = 1.3f - swing * 0.6f + Math.max(0, Mth.m_14089_(s + phase)) * 0.25f * amount;
            }
            tendril.f_104201_ = 5.5f + bob;
            // Tendril sway uses age alone, so it moves even when the watcher stands still; 0.25 is
            // the tendril's built pitch.
            tendril.f_104203_ = 0.25f + Mth.m_14031_(age * 0.07f) * 0.12f;
            tendril.f_104205_ = Mth.m_14031_(age * 0.05f + 1f) * 0.10f;
            // The tip's pitch varies ±0.20 around its built -0.2 at its own rate, so the two
            // joints do not move in lockstep.
            tendrilTip.f_104203_ = -0.2f + Mth.m_14031_(age * 0.09f + 0.5f) * 0.20f;
        }
        @Override public void m_7695_(PoseStack p, VertexConsumer vc, int l, int o, float r, float g, float b, float a) {
            eye.m_104306_(p, vc, l, o, r, g, b, a);
            // The tip is a child of the tendril, so drawing the tendril draws both.
            tendril.m_104306_(p, vc, l, o, r, g, b, a);
            // Each hip carries its upper and lower leg, so drawing the hip draws the whole leg.
            for (ModelPart h : hips) h.m_104306_(p, vc, l, o, r, g, b, a);
        }
    }

    // ============================================================================= LISTENER
    public static final ModelLayerLocation LISTENER_LAYER = new ModelLayerLocation(
            new ResourceLocation("skinstealer", "listener"), "main");

    public static class ListenerRenderer extends MobRenderer<SolreraMonster.Listener, ListenerModel<SolreraMonster.Listener>> {
        private static final ResourceLocation TEX = tex("listener"), EYES = tex("listener_eyes");
        public ListenerRenderer(EntityRendererProvider.Context ctx) {
            // 1.0 is the shadow radius; the scale hook below doubles the model's size.
            super(ctx, new ListenerModel<>(ctx.m_174023_(LISTENER_LAYER)), 1.0f);
            m_115326_(new EyesLayer<>(this) { public RenderType m_5708_() { return RenderType.m_110488_(EYES); } });
        }
        @Override public ResourceLocation m_5478_(SolreraMonster.Listener e) { return TEX; }
        @Override protected void m_7546_(SolreraMonster.Listener e, PoseStack p, float pt) { p.m_85841_(2f, 2f, 2f); }
    }

    /** Bent humanoid: tall, leaning forward, long thin limbs, elongated head, visible knees. */
    public static class ListenerModel<T extends Mob> extends EntityModel<T> {
        /**
         * One tree rooted at hips: torso, neck and head hang off it in turn, with the legs on hips
         * and the arms on the torso.
         */
        private final ModelPart hips, torso, neck, head;
        private final ModelPart[] thigh = new ModelPart[2], shin = new ModelPart[2], upperArm = new ModelPart[2], foreArm = new ModelPart[2];
        public ListenerModel(ModelPart root) {
            // Follows the tree by name outward from hips; index 0 and 1 are the two sides,
            // matching sx in createBodyLayer.
            hips = root.m_171324_("hips"); torso = hips.m_171324_("torso"); neck = torso.m_171324_("neck"); head = neck.m_171324_("head");
            for (int i = 0; i < 2; i++) { thigh[i] = hips.m_171324_("thigh" + i); shin[i] = thigh[i].m_171324_("shin"); upperArm[i] = torso.m_171324_("arm" + i); foreArm[i] = upperArm[i].m_171324_("fore"); }
        }
        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition(); PartDefinition root = mesh.m_171576_();
            // hips is the only root part, at y 8 and z 4; every other part is built relative to
            // it.
            PartDefinition hips = root.m_171599_("hips", CubeListBuilder.m_171558_().m_171514_(40, 0).m_171481_(-2.5f, -2f, -2f, 5, 4, 4), PartPose.m_171419_(0, 8, 4));
            // body leans FORWARD (negative X rotation) and the neck juts forward again → head-first stance
            PartDefinition torso = hips.m_171599_("torso", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3f, -2f, -13f, 6, 4, 13),
                    PartPose.m_171423_(0, -0.5f, 0, -0.42f, 0, 0));
            // The neck is set at z -12.5, near the front end of the 13-long torso, and the head
            // sits near the front end of the neck.
            PartDefinition neck = torso.m_171599_("neck", CubeListBuilder.m_171558_().m_171514_(40, 10).m_171481_(-1f, -1f, -5f, 2, 2, 5),
                    PartPose.m_171423_(0, -0.5f, -12.5f, -0.15f, 0, 0));
            neck.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-2.5f, -6f, -5f, 5, 7, 6),   // tall head
                    PartPose.m_171423_(0, 0, -4.5f, 0.55f, 0, 0));
            for (int i = 0; i < 2; i++) {
                // sx is -1 for i = 0 and +1 for i = 1, mirroring the x offsets and roll angles
                // between the sides.
                float sx = i == 0 ? -1 : 1;
                // A thigh pitch of -0.55 and a shin pitch of 0.95 are the rest values that
                // setupAnim adds its swing to.
                PartDefinition th = hips.m_171599_("thigh" + i, CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(-1f, 0, -1f, 2, 9, 2),
                        PartPose.m_171423_(sx * 2.2f, 1, 0, -0.55f, 0, sx * 0.12f));
                th.m_171599_("shin", CubeListBuilder.m_171558_().m_171514_(8, 20).m_171481_(-1f, 0, -1f, 2, 9, 2)          // long shin — knee visible
                                .m_171514_(32, 26).m_171481_(-1.5f, 8, -3f, 3, 1, 4),                                       // foot
                        PartPose.m_171423_(0, 8.5f, 0, 0.95f, 0, 0));
                // Arms hang from the torso's front end at z -11.5, so they follow the torso's
                // lean.
                PartDefinition ua = torso.m_171599_("arm" + i, CubeListBuilder.m_171558_().m_171514_(16, 20).m_171481_(-1f, 0, -1f, 2, 11, 2),
                        PartPose.m_171423_(sx * 3.6f, 0, -11.5f, 0.16999999f, 0, sx * 0.18f));   // arms drift forward too
                // The forearm's roll of −sx·0.18 turns back the same 0.18 that the upper arm rolls
                // outward.
                ua.m_171599_("fore", CubeListBuilder.m_171558_().m_171514_(24, 20).m_171481_(-0.75f, 0, -0.75f, 2, 12, 2)
                                .m_171514_(32, 20).m_171481_(-1.5f, 11, -3f, 3, 1, 4),
                        PartPose.m_171423_(0, 10.5f, 0, 0.25f, 0, -sx * 0.18f));
            }
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }
        @Override public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // a boosts stride strength and caps it at 1: amount 0.5 gives 0.7, and any amount from
            // about 0.71 up gives 1.
            float s = limbSwing * 0.55f, a = Math.min(1f, amount * 1.4f);
            float breath = Mth.m_14031_(age * 0.08f) * 0.03f;
            // abs of the sine makes the hips rise twice per stride, by up to 0.6 units.
            hips.f_104201_ = 8f + Math.abs(Mth.m_14031_(s)) * 0.6f * a;
            torso.f_104203_ = -0.42f + breath;
            // head flinch-and-twitch — uncanny motion
            neck.f_104204_ = Mth.m_14036_(yaw, -50f, 50f) * ((float) Math.PI / 180f) * 0.5f;
            head.f_104204_ = Mth.m_14036_(yaw, -50f, 50f) * ((float) Math.PI / 180f) * 0.5f;
            head.f_104203_ = 0.55f + pitch * ((float) Math.PI / 180f) * 0.5f;
            // The twitch adds 0.35 whenever the slow sine is above 0.93. That holds for about 12
            // percent of its roughly 483-tick period, so the burst lasts about 58 ticks.
            head.f_104205_ = Mth.m_14031_(age * 0.045f) * 0.12f + (Mth.m_14031_(age * 0.013f) > 0.93f ? 0.35f : 0f);   // twitch
            for (int i = 0; i < 2; i++) {
                // The legs are half a cycle apart; the arms use −sw, so each arm swings against
                // the leg on its own side.
                float ph = i == 0 ? 0 : (float) Math.PI, sw = Mth.m_14031_(s + ph) * 0.55f * a;
                thigh[i].f_104203_ = -0.55f + sw;
                // The knee bends extra only while cos is negative and the forearm only while it is
                // positive, so they flex in opposite halves of the stride.
                shin[i].f_104203_ = 0.95f + Math.max(0, -Mth.m_14089_(s + ph)) * 0.45f * a;
                upperArm[i].f_104203_ = 0.17f - sw * 0.9f;
                foreArm[i].f_104203_ = 0.25f + Math.max(0, Mth.m_14089_(s + ph)) * 0.35f * a;
            }
        }
        @Override public void m_7695_(PoseStack p, VertexConsumer vc, int l, int o, float r, float g, float b, float a) {
            // Only hips is drawn, because every other part descends from it.
            hips.m_104306_(p, vc, l, o, r, g, b, a);
        }
    }

    // ============================================================================= ANIMATION
    public static class AnimationRenderer extends MobRenderer<SolreraMonster.Animation, AnimationModel<SolreraMonster.Animation>> {
        private static final ResourceLocation TEX = tex("animation");
        /**
         * No eyes layer and no scale hook here; 0.5 is the shadow radius.
         */
        public AnimationRenderer(EntityRendererProvider.Context ctx) { super(ctx, new AnimationModel<>(ctx.m_174023_(ANIMATION_LAYER)), 0.5f); }
        @Override public ResourceLocation m_5478_(SolreraMonster.Animation e) { return TEX; }
    }

    /** Blocky biped with deliberately jerky motion. */
    public static class AnimationModel<T extends Mob> extends EntityModel<T> {
        private final ModelPart head, body, armL, armR, legL, legR;
        public AnimationModel(ModelPart root) {
            head = root.m_171324_("head"); body = root.m_171324_("body");
            armL = root.m_171324_("arm_l"); armR = root.m_171324_("arm_r");
            legL = root.m_171324_("leg_l"); legR = root.m_171324_("leg_r");
        }
        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition(); PartDefinition root = mesh.m_171576_();
            // boxy: one big cube head, one block torso, straight blocky limbs
            root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6f, -11f, -5f, 12, 11, 10), PartPose.m_171419_(0, 8, 0));
            // The head and body share the pivot at y 8: the head box rises from it and the body
            // hangs below it.
            root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 21).m_171481_(-4f, 0, -3f, 8, 10, 6), PartPose.m_171419_(0, 8, 0));
            // Arm pivots sit at x ∓5, just outside the 8-wide body, and legs pivot at y 18, the
            // bottom of the body.
            root.m_171599_("arm_r", CubeListBuilder.m_171558_().m_171514_(40, 21).m_171481_(-1f, 0, -1f, 2, 13, 2), PartPose.m_171419_(-5, 9, 0));
            root.m_171599_("arm_l", CubeListBuilder.m_171558_().m_171514_(40, 21).m_171480_().m_171481_(-1f, 0, -1f, 2, 13, 2), PartPose.m_171419_(5, 9, 0));
            root.m_171599_("leg_r", CubeListBuilder.m_171558_().m_171514_(28, 21).m_171481_(-1.5f, 0, -1.5f, 3, 6, 3), PartPose.m_171419_(-2, 18, 0));
            root.m_171599_("leg_l", CubeListBuilder.m_171558_().m_171514_(28, 21).m_171480_().m_171481_(-1.5f, 0, -1.5f, 3, 6, 3), PartPose.m_171419_(2, 18, 0));
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }
        /**
         * Every input is quantized before use, so the pose changes in steps rather than smoothly.
         */
        @Override public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // quantized jerky motion: animation updates only every 2.5 ticks (choppy feel)
            float q = (float) Math.floor(age / 2.5f) * 2.5f;
            // Worked numbers: age 7.3 gives q = floor(2.92)·2.5 = 5.0, limbSwing 1.9 gives ls =
            // 5/3 ≈ 1.667, and amount 0.6 gives a = round(2.4)/4 = 0.5.
            float ls = (float) Math.floor(limbSwing * 3f) / 3f, a = Math.round(amount * 4f) / 4f;
            // head snaps to discrete 15° look angles
            head.f_104204_ = Math.round(yaw / 15f) * 15f * ((float) Math.PI / 180f);
            head.f_104203_ = Math.round(pitch / 15f) * 15f * ((float) Math.PI / 180f) * 0.6f;
            // tiny persistent head twitch
            head.f_104205_ = Mth.m_14031_(q * 0.31f) * 0.14f;
            // limbs swing hard on the quantized walk cycle
            legR.f_104203_ = Mth.m_14089_(ls * 0.6662f) * 1.2f * a;
            // The legs are π apart, and each arm takes the phase of the opposite leg; 0.6662 sets
            // the stride rate.
            legL.f_104203_ = Mth.m_14089_(ls * 0.6662f + (float) Math.PI) * 1.2f * a;
            armR.f_104203_ = Mth.m_14089_(ls * 0.6662f + (float) Math.PI) * 1.1f * a - 0.1f;
            armL.f_104203_ = Mth.m_14089_(ls * 0.6662f) * 1.1f * a - 0.1f;
            armR.f_104205_ = 0.12f + Mth.m_14031_(q * 0.2f) * 0.05f;                  // arms splay slightly out from the body
            armL.f_104205_ = -0.12f - Mth.m_14031_(q * 0.2f) * 0.05f;
            // When the inherited f_102608_ is positive, it replaces both arms' walk pitch with
            // -1.6·sin(f_102608_·π), for example -1.6 at 0.5, so this line must stay after the arm
            // lines above.
            if (f_102608_ > 0) { float sw = Mth.m_14031_(f_102608_ * (float) Math.PI); armR.f_104203_ = -1.6f * sw; armL.f_104203_ = -1.6f * sw; }
            // Driven by q, so the body sway also advances in 2.5-tick steps.
            body.f_104205_ = Mth.m_14031_(q * 0.17f) * 0.04f;                         // body rocks aside in steps
        }
        /**
         * None of these parts has children, so each one is drawn separately.
         */
        @Override public void m_7695_(PoseStack p, VertexConsumer vc, int l, int o, float r, float g, float b, float a) {
            head.m_104306_(p, vc, l, o, r, g, b, a); body.m_104306_(p, vc, l, o, r, g, b, a);
            armL.m_104306_(p, vc, l, o, r, g, b, a); armR.m_104306_(p, vc, l, o, r, g, b, a);
            legL.m_104306_(p, vc, l, o, r, g, b, a); legR.m_104306_(p, vc, l, o, r, g, b, a);
        }
    }

    // =================================================================================== MOTH
    public static final ModelLayerLocation MOTH_LAYER = new ModelLayerLocation(
            new ResourceLocation("skinstealer", "moth"), "main");

    public static class MothRenderer extends MobRenderer<SolreraMonster.Moth, MothModel<SolreraMonster.Moth>> {
        private static final ResourceLocation TEX = tex("moth"), EYES = tex("moth_eyes");
        public MothRenderer(EntityRendererProvider.Context ctx) {
            // 0.8 is the shadow radius; the model is scaled by 2.4 and tipped when perched below.
            super(ctx, new MothModel<>(ctx.m_174023_(MOTH_LAYER)), 0.8f);
            m_115326_(new EyesLayer<>(this) { public RenderType m_5708_() { return RenderType.m_110488_(EYES); } });
        }
        @Override public ResourceLocation m_5478_(SolreraMonster.Moth e) { return TEX; }
        @Override protected void m_7546_(SolreraMonster.Moth e, PoseStack p, float pt) { p.m_85841_(2.4f, 2.4f, 2.4f); }
        @Override protected void m_7523_(SolreraMonster.Moth e, PoseStack p, float age, float yaw, float pt) {
            // The standard setup transforms run first, so the perch offset and tilt are applied in
            // the entity's already-turned frame.
            super.m_7523_(e, p, age, yaw, pt);
            // perched: shift the model and tip it 90° about X onto the surface
            if (e.isPerched()) { p.m_252880_(0, 1.15f, -0.85f); p.m_252781_(Axis.f_252529_.m_252977_(90f)); }
        }
    }

    /** Moth: body, four wings and antennae; wings barely move while perched. */
    public static class MothModel<T extends Mob> extends EntityModel<T> {
        /**
         * root is the model's own pivot part named root, not the baked top part handed to the
         * constructor.
         */
        private final ModelPart root, wingLU, wingRU, wingLL, wingRL, antL, antR;
        public MothModel(ModelPart root) {
            // Every moth part is a child of the part named root, so all lookups go through
            // this.root.
            this.root = root.m_171324_("root");
            wingLU = this.root.m_171324_("wing_lu"); wingRU = this.root.m_171324_("wing_ru");
            wingLL = this.root.m_171324_("wing_ll"); wingRL = this.root.m_171324_("wing_rl");
            antL = this.root.m_171324_("ant_l"); antR = this.root.m_171324_("ant_r");
        }
        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition(); PartDefinition top = mesh.m_171576_();
            // An empty pivot at y 18 holds the whole body, so setupAnim can bob everything by
            // moving this one part.
            PartDefinition r = top.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 18, 0));
            r.m_171599_("thorax", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.5f, -2.5f, -3, 5, 5, 6), PartPose.f_171404_);
            r.m_171599_("abdomen", CubeListBuilder.m_171558_().m_171514_(0, 11).m_171481_(-2, -2, 0, 4, 4, 8), PartPose.m_171423_(0, 0.5f, 3f, -0.15f, 0, 0));
            r.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-2, -2, -3, 4, 4, 3), PartPose.m_171419_(0, -0.5f, -3));
            // Antennae and wings have zero size on one axis, making each a flat sheet.
            r.m_171599_("ant_l", CubeListBuilder.m_171558_().m_171514_(40, 0).m_171481_(-0.5f, 0, -7, 1, 0, 7), PartPose.m_171423_(1f, -2.5f, -5f, 0.5f, -0.35f, 0f));
            r.m_171599_("ant_r", CubeListBuilder.m_171558_().m_171514_(40, 0).m_171480_().m_171481_(-0.5f, 0, -7, 1, 0, 7), PartPose.m_171423_(-1f, -2.5f, -5f, 0.5f, 0.35f, 0f));
            // wings extend from the shoulders (±2.5), a forewing pair near the head and a hindwing pair near the body
            r.m_171599_("wing_lu", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171481_(0, 0, -9, 18, 0, 13), PartPose.m_171419_(2.5f, -2f, 0f));
            // Left wings span x from 0 to 18 or 13, and right wings span the matching negative
            // range, each hinged at its shoulder ±2.5.
            r.m_171599_("wing_ru", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171480_().m_171481_(-18, 0, -9, 18, 0, 13), PartPose.m_171419_(-2.5f, -2f, 0f));
            r.m_171599_("wing_ll", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(0, 0, 0, 13, 0, 11), PartPose.m_171419_(2.5f, -1.5f, 2f));
            r.m_171599_("wing_rl", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171480_().m_171481_(-13, 0, 0, 13, 0, 11), PartPose.m_171419_(-2.5f, -1.5f, 2f));
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }
        @Override public void m_6973_(T e, float limbSwing, float limbAmount, float age, float headYaw, float headPitch) {
            // Any entity that is not a Moth is treated as aloft.
            boolean perched = e instanceof SolreraMonster.Moth m && m.isPerched();
            // Perched wings only shiver by ±0.04 rad; aloft they flap ±0.75 rad at a rate 15 times
            // faster (0.9 vs 0.06).
            float flap = perched ? Mth.m_14031_(age * 0.06f) * 0.04f : Mth.m_14031_(age * 0.9f) * 0.75f;
            // Opposite signs make the two sides mirror each other; the hindwings move at 80
            // percent of the forewings.
            wingLU.f_104205_ = flap;  wingRU.f_104205_ = -flap;
            wingLL.f_104205_ = flap * 0.8f; wingRL.f_104205_ = -flap * 0.8f;
            // 18 is root's built height; the aloft bob runs at the flap rate, offset by 1.2 rad,
            // so the body and wings peak at different moments.
            root.f_104201_ = perched ? 18f : 18f + Mth.m_14031_(age * 0.9f + 1.2f) * 1.2f;   // hover bob when aloft
            // Both antennae share one slow rate with a 1 rad offset between them, around their
            // built pitch of 0.5.
            antL.f_104203_ = 0.5f + Mth.m_14031_(age * 0.2f) * 0.08f;
            antR.f_104203_ = 0.5f + Mth.m_14031_(age * 0.2f + 1f) * 0.08f;
        }
        @Override public void m_7695_(PoseStack p, VertexConsumer vc, int l, int o, float r, float g, float b, float a) {
            // Drawing root draws the thorax, abdomen, head, wings and antennae, since all of them
            // are its children.
            root.m_104306_(p, vc, l, o, r, g, b, a);
        }
    }
}

/*
 * Provides entity renderers and models for three monster kinds. The first is a textured humanoid
 * scaled per axis, built on vanilla humanoid or player models. The second is a box-part hound with
 * its own layer definition and walk cycle. The third is a creature drawn from a triangle-mesh
 * resource. The hound and bacteria renderers obtain their models through the renderer context from
 * HOUND_LAYER and BACTERIA_LAYER. The bacteria model's animation method fills a per-instance
 * rotation table, and its render method loads the mesh once into static arrays shared by every
 * instance, then emits each part rotated about its pivot.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.SolreraMonster;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Yaratık görünümleri — üç TÜR:
 *
 *  1) {@link Humanoid} — doku ve ölçek parametreli insansı yaratık.
 *  2) {@link HoundRenderer} — kutu parçalı, dört ayaklı animasyonlu köpek modeli.
 *  3) {@link BacteriaRenderer} — .mesh dosyasından okunan üçgen ağını kullanır
 *     ({@link BacteriaModel}); parçalar pivot noktaları etrafında döndürülerek canlandırılır.
 */
public final class LevelMonsterRenderers {
    private LevelMonsterRenderers() {}

    /** Genel insansı yaratık: doku + ölçek. */
    public static class Humanoid<T extends Mob> extends HumanoidMobRenderer<T, HumanoidModel<T>> {
        /**
         * Built once from the tex argument: "foo" becomes skinstealer:textures/entity/foo.png,
         * returned for every entity.
         */
        private final ResourceLocation texture;
        private final float sx;
        private final float sy;

        /**
         * Defaults to the humanoid model rather than the player model.
         */
        public Humanoid(EntityRendererProvider.Context ctx, String tex, float sx, float sy) {
            this(ctx, tex, sx, sy, false);
        }

        /** playerSkin=true ise oyuncu modeli, değilse insansı model kullanılır. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Humanoid(EntityRendererProvider.Context ctx, String tex, float sx, float sy, boolean playerSkin) {
            // The shadow radius follows the width factor: sx 2 gives 1.0. The raw PlayerModel
            // needs an unchecked cast to HumanoidModel<T>.
            super(ctx, playerSkin
                    ? (HumanoidModel<T>) new PlayerModel(ctx.m_174023_(ModelLayers.f_171162_), false)
                    : new HumanoidModel<T>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5F * sx);
            this.texture = new ResourceLocation("skinstealer", "textures/entity/" + tex + ".png");
            this.sx = sx;
            this.sy = sy;
        }

        @Override
        public ResourceLocation m_5478_(T entity) {
            return texture;
        }

        @Override
        protected void m_7546_(T entity, PoseStack pose, float partialTick) {
            // x and z share sx, so the footprint stays proportional while sy stretches height
            // alone.
            pose.m_85841_(sx, sy, sx); // genişlik sx, boy sy
        }
    }

    // ============================== KÖPEK ==============================
    public static class HoundRenderer
            extends MobRenderer<SolreraMonster.Hound, HoundModel<SolreraMonster.Hound>> {
        private static final ResourceLocation TEX = new ResourceLocation("skinstealer",
                "textures/entity/hound.png");

        public HoundRenderer(EntityRendererProvider.Context ctx) {
            // The model's parts come from the definition under HOUND_LAYER; 0.6 is the shadow
            // radius.
            super(ctx, new HoundModel<>(ctx.m_174023_(HOUND_LAYER)), 0.6F);
        }

        @Override
        public ResourceLocation m_5478_(SolreraMonster.Hound entity) {
            return TEX;
        }
    }

    /**
     * The model constructor looks up body, head and leg0–leg3 by name, so the definition bound to
     * this key must come from HoundModel.createBodyLayer.
     */
    public static final ModelLayerLocation HOUND_LAYER =
            new ModelLayerLocation(new ResourceLocation("skinstealer", "hound"), "main");

    /** Dört ayaklı köpek modeli (mesh YOK — saf kutu parçaları + yürüme animasyonu).
     *  Boyutlar Minecraft model birimi (16 birim ≈ 1 blok). */
    public static class HoundModel<T extends Mob> extends EntityModel<T> {
        private final ModelPart body;
        private final ModelPart head;
        private final ModelPart leg0; // ön
        private final ModelPart leg1; // ön
        private final ModelPart leg2; // arka
        private final ModelPart leg3; // arka

        /**
         * Each name must match a part created in createBodyLayer.
         */
        public HoundModel(ModelPart root) {
            this.body = root.m_171324_("body");
            this.head = root.m_171324_("head");
            this.leg0 = root.m_171324_("leg0");
            this.leg1 = root.m_171324_("leg1");
            this.leg2 = root.m_171324_("leg2");
            this.leg3 = root.m_171324_("leg3");
        }

        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition();
            // The body pivot at y 12 with a box from -3 to +3 spans y 9–15. The legs pivot at y 15
            // and hang 9 units down to y 24, the ground line of entity models. The head pivot (0,
            // 11, -9) sits on the body's front face at z -9.
            PartDefinition root = mesh.m_171576_();
            // gövde: uzun, alçak
            root.m_171599_("body", CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-4, -3, -9, 8, 6, 18), PartPose.m_171419_(0, 12, 0));
            // kafa: önde
            root.m_171599_("head", CubeListBuilder.m_171558_()
                    .m_171514_(0, 24).m_171481_(-3, -3, -6, 6, 6, 6), PartPose.m_171419_(0, 11, -9));
            // dört bacak (3x9x3)
            root.m_171599_("leg0", CubeListBuilder.m_171558_()
                    .m_171514_(24, 24).m_171481_(-1.5F, 0, -1.5F, 3, 9, 3), PartPose.m_171419_(-2.5F, 15, -6.5F));
            // Legs sit at x ±2.5 and z ±6.5, inside the 8x18 body footprint; leg1 mirrors leg0
            // across x.
            root.m_171599_("leg1", CubeListBuilder.m_171558_()
                    .m_171514_(36, 24).m_171481_(-1.5F, 0, -1.5F, 3, 9, 3), PartPose.m_171419_(2.5F, 15, -6.5F));
            // leg2 is the rear twin of leg0 and leg3 the rear twin of leg1.
            root.m_171599_("leg2", CubeListBuilder.m_171558_()
                    .m_171514_(48, 24).m_171481_(-1.5F, 0, -1.5F, 3, 9, 3), PartPose.m_171419_(-2.5F, 15, 6.5F));
            root.m_171599_("leg3", CubeListBuilder.m_171558_()
                    .m_171514_(0, 36).m_171481_(-1.5F, 0, -1.5F, 3, 9, 3), PartPose.m_171419_(2.5F, 15, 6.5F));
            // Texture offsets (0,0), (0,24), (24,24), (36,24), (48,24) and (0,36) are laid out for
            // this 64x64 sheet.
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        @Override
        public void m_6973_(T entity, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
            // Köpek animasyonu: çapraz bacak çiftleri birlikte sallanır; baş bakış
            // yönünü izler; gövde hafifçe iner-kalkar (nefes).
            this.head.f_104204_ = yaw * (float) (Math.PI / 180.0);
            // Yaw and pitch arrive in degrees and are converted to radians.
            this.head.f_104203_ = pitch * (float) (Math.PI / 180.0);
            // b is the same cosine shifted by π, so b = -a. Example: limbSwing 0 and limbAmount 1
            // give a = 1.4 rad and b = -1.4 rad.
            float a = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbAmount;
            float b = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbAmount;
            // leg0 (front, x -2.5) and leg3 (rear, x +2.5) form one diagonal pair, and leg1 with
            // leg2 the other.
            this.leg0.f_104203_ = a; // çapraz çift
            this.leg3.f_104203_ = a;
            this.leg1.f_104203_ = b; // diğer çapraz çift
            this.leg2.f_104203_ = b;
            // The body's y is overwritten around the layer value of 12 rather than incremented, so
            // the ±0.2-unit bob cannot drift; head and legs stay put.
            this.body.f_104201_ = 12.0F + Mth.m_14031_(age * 0.12F) * 0.2F; // solunum
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay,
                            float r, float g, float b, float a) {
            // Each part draws with its own pose; there is no shared parent part.
            this.body.m_104306_(pose, vc, light, overlay, r, g, b, a);
            this.head.m_104306_(pose, vc, light, overlay, r, g, b, a);
            this.leg0.m_104306_(pose, vc, light, overlay, r, g, b, a);
            this.leg1.m_104306_(pose, vc, light, overlay, r, g, b, a);
            this.leg2.m_104306_(pose, vc, light, overlay, r, g, b, a);
            this.leg3.m_104306_(pose, vc, light, overlay, r, g, b, a);
        }
    }

    // ============================== BAKTERİ ==============================
    /** Bakteri modeli: geo/bacteria.mesh dosyasından okunan, parçalara ayrılmış
     *  üçgen ağı; parçalar pivot noktaları etrafında döndürülerek canlandırılır. */
    public static class BacteriaModel<T extends Mob> extends EntityModel<T> {
        private static final ResourceLocation MESH =
            new ResourceLocation("skinstealer", "geo/bacteria.mesh");
        /** Mesh'teki parça adları; indeksleri tris/pivots/rot ile aynı. */
        static final String[] NAMES = {"head", "body", "left_arm", "right_arm", "left_leg", "right_leg"};

        /** Bir kez yüklenen geometri: parça başına üçgen köşeleri [x,y,z,u,v] ×3;
         *  dosya koordinatları (-x, 1.501-y, z) ve v → 1-v ile çevrilir. */
        private static float[][] tris; // [g][i..]
        /**
         * Parts whose name never appears on a G line keep pivot (0, 0, 0).
         */
        private static float[][] pivots; // [g] = {px, py, pz}
        /**
         * Once set, load returns immediately on every call, so the model draws nothing for the
         * rest of the session.
         */
        private static boolean loadFailed;
        /**
         * Per-instance rotations in radians, indexed [part][axis] in NAMES order. They are
         * rewritten by every animation call and read by the render method.
         */
        final float[][] rot = new float[6][3]; // [g] = {rx, ry, rz}

        /**
         * The baked root is ignored; all geometry comes from the mesh file.
         */
        public BacteriaModel(ModelPart root) {
            super(RenderType::m_110458_);
        }

        /** Katman parçası olmadan oluşturma. */
        public BacteriaModel() {
            super(RenderType::m_110458_);
        }

        /**
         * An empty definition, so BACTERIA_LAYER has something to bake even though no box parts
         * are used.
         */
        public static LayerDefinition createBodyLayer() {
            return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
        }

        /**
         * The parsed format: "G name px py pz" starts a part, and each following line of at least
         * 15 numbers adds one triangle as three x y z u v groups. Lines before the first known G
         * line, under an unknown name, or with fewer than 15 tokens are skipped.
         */
        private static void load() {
            // Both fields are static, so the file is read at most once for all instances.
            if (tris != null || loadFailed) return;
            float[][] t = new float[6][];
            float[][] p = new float[6][3];
            List<List<Float>> acc = new ArrayList<>();
            for (int i = 0; i < 6; i++) acc.add(new ArrayList<>());
            try {
                Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(MESH);
                // A missing resource is turned into an exception so it follows the same failure
                // path as a parse error.
                if (res.isEmpty()) throw new IOException("yok: " + MESH);
                try (BufferedReader r = res.get().m_215508_()) {
                    int g = -1;
                    for (String line; (line = r.readLine()) != null; ) {
                        line = line.trim();
                        if (line.isEmpty()) continue;
                        String[] s = line.split("\\s+");
                        // Example: "G head 0 1.2 0" selects index 0 with pivot (-0, 0.301, 0).
                        if (s[0].equals("G")) {
                            // An unknown name gives -1, so triangles after it are dropped until
                            // the next recognised G line.
                            g = Arrays.asList(NAMES).indexOf(s[1]);
                            if (g >= 0) {
                                p[g][0] = -Float.parseFloat(s[2]);
                                p[g][1] = 1.501F - Float.parseFloat(s[3]);
                                p[g][2] = Float.parseFloat(s[4]);
                            }
                        } else if (g >= 0 && s.length >= 15) {
                            for (int k = 0; k < 3; k++) {
                                int o = k * 5;
                                // Vertices get the same x negation and 1.501 - y flip as pivots,
                                // keeping both in one space.
                                acc.get(g).add(-Float.parseFloat(s[o])); // x
                                acc.get(g).add(1.501F - Float.parseFloat(s[o + 1])); // y
                                acc.get(g).add(Float.parseFloat(s[o + 2])); // z
                                acc.get(g).add(Float.parseFloat(s[o + 3])); // u
                                acc.get(g).add(1.0F - Float.parseFloat(s[o + 4])); // v
                            }
                        }
                    }
                }
                // Copies the boxed lists into primitive arrays; a part with no triangles gets a
                // zero-length array.
                for (int i = 0; i < 6; i++) {
                    t[i] = new float[acc.get(i).size()];
                    for (int k = 0; k < t[i].length; k++) t[i][k] = acc.get(i).get(k);
                }
                // tris is assigned only after every part is built, and a non-null tris is what
                // marks success, so a half-read mesh is never used.
                tris = t;
                pivots = p;
            } catch (Exception ex) {
                loadFailed = true;
                LogUtils.getLogger().error("Bakteri modeli okunamadı", ex);
            }
        }

        @Override
        public void m_6973_(T e, float limbSwing, float amount, float age, float yaw, float pitch) {
            // Cleared first so only components set below carry into this frame.
            for (float[] r : rot) Arrays.fill(r, 0F);
            // Yürürken bacak/kol salınımı; boştayken hafif sallanma ve baş takibi.
            float walk = limbSwing * 0.5F;
            // Walk strength is capped at 1: amount 0.5 gives 0.7 and amount 1 gives 1.
            float a = Math.min(1F, amount * 1.4F);
            // Legs swing in opposite phase. Each arm shares the phase of the opposite-side leg:
            // left arm with right leg.
            rot[4][0] = Mth.m_14089_(walk) * 0.7F * a;
            rot[5][0] = Mth.m_14089_(walk + (float) Math.PI) * 0.7F * a;
            float sway = Mth.m_14031_(age * 0.05F) * 0.06F; // kollarda hafif sallanma
            rot[2][0] = Mth.m_14089_(walk + (float) Math.PI) * 0.4F * a + sway;
            rot[3][0] = Mth.m_14089_(walk) * 0.4F * a - sway;
            // A small roll with opposite signs on the two arms, independent of walking.
            rot[2][2] = Mth.m_14031_(age * 0.07F) * 0.04F;
            rot[3][2] = -Mth.m_14031_(age * 0.07F) * 0.04F;
            // Saldırı: iki kol birlikte savrulur
            if (this.f_102608_ > 0.0F) {
                float s = Mth.m_14031_(this.f_102608_ * (float) Math.PI);
                rot[2][0] -= s * 1.6F;
                rot[3][0] -= s * 1.6F;
            }
            // The body tilts forward more with walk strength plus a 0.02-rad breathing wave; the
            // head pitch below adds this tilt.
            rot[1][0] = 0.08F * a + Mth.m_14031_(age * 0.08F) * 0.02F; // nefes (gövde)
            // The twitch is active only during the first 3 of every 70 whole ticks of age;
            // floorMod keeps the remainder non-negative.
            float twitch = (Math.floorMod((int) age, 70) < 3) ? Mth.m_14031_(age * 4F) * 0.45F : 0F;
            rot[0][1] = yaw * (float) (Math.PI / 180.0); // baş bakış yönünü izler
            rot[0][0] = pitch * (float) (Math.PI / 180.0) * 0.6F + rot[1][0];
            rot[0][2] = twitch; // 70 tikte bir kısa kafa seğirmesi
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay,
                            float r, float g, float b, float al) {
            // The first render triggers the load, which needs the game's resource manager to be
            // available.
            load();
            // Before a successful load or after a failure, nothing is drawn.
            if (tris == null) return;
            for (int gi = 0; gi < 6; gi++) {
                float[] t = tris[gi];
                float[] pv = pivots[gi];
                float[] ro = rot[gi];
                // Push/pop per part keeps rotations separate. Translating to the pivot, rotating
                // and translating back turns the part about its pivot.
                pose.m_85836_();
                pose.m_252880_(pv[0], pv[1], pv[2]);
                // rotationZYX takes the z, y and x angles in that order, matching ro[2], ro[1],
                // ro[0].
                pose.m_252781_(new Quaternionf().rotationZYX(ro[2], ro[1], ro[0]));
                pose.m_252880_(-pv[0], -pv[1], -pv[2]);
                // Both matrices are read after the rotation, so vertex positions and normals
                // include it.
                Matrix4f m = pose.m_85850_().m_252922_();
                Matrix3f n = pose.m_85850_().m_252943_();
                // Köşe dizisi 15'li bloklar (3 köşe × x,y,z,u,v); normal üçgenden.
                for (int i = 0; i + 15 <= t.length; i += 15) {
                    float ax = t[i + 5] - t[i], ay = t[i + 6] - t[i + 1], az = t[i + 7] - t[i + 2];
                    float bx = t[i + 10] - t[i], by = t[i + 11] - t[i + 1], bz = t[i + 12] - t[i + 2];
                    // The cross product of the two edges; negating both x and y on load is a turn,
                    // so the winding and the outward side are kept.
                    float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
                    float len = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
                    // A zero-area triangle gets a fixed (0, -1, 0) normal instead of dividing by a
                    // zero length.
                    if (len < 1.0E-7F) {
                        nx = 0;
                        ny = -1;
                        nz = 0;
                    } else {
                        nx /= len;
                        ny /= len;
                        nz /= len;
                    }
                    // Entity render types take quads, so each triangle is sent as four vertices
                    // with the third repeated, giving a degenerate quad.
                    for (int k = 0; k < 4; k++) {
                        int o = i + Math.min(k, 2) * 5; // 4. köşe = 3. (quad)
                        vc.m_252986_(m, t[o], t[o + 1], t[o + 2]).m_85950_(r, g, b, al)
                                .m_7421_(t[o + 3], t[o + 4])
                                .m_86008_(overlay).m_85969_(light)
                                .m_252939_(n, nx, ny, nz).m_5752_();
                    }
                }
                // Matches the push at the start of this part's loop.
                pose.m_85849_();
            }
        }
    }

    public static class BacteriaRenderer
            extends MobRenderer<SolreraMonster.Bacteria, BacteriaModel<SolreraMonster.Bacteria>> {
        private static final ResourceLocation TEX = new ResourceLocation("skinstealer",
                "textures/entity/bacteria.png");

        public BacteriaRenderer(EntityRendererProvider.Context ctx) {
            // The BacteriaModel ignores the baked part it receives; 0.4 is the shadow radius.
            super(ctx, new BacteriaModel<>(ctx.m_174023_(BACTERIA_LAYER)), 0.4F);
        }

        @Override
        protected void m_7546_(SolreraMonster.Bacteria entity, PoseStack pose, float partialTick) {
            // A uniform 1.6 scale enlarges the mesh's own units.
            pose.m_85841_(1.6F, 1.6F, 1.6F); // mesh oyun boyuna büyütülür
        }

        @Override
        public ResourceLocation m_5478_(SolreraMonster.Bacteria entity) {
            return TEX;
        }
    }

    /**
     * Must carry BacteriaModel.createBodyLayer's definition, since BacteriaRenderer bakes from
     * this key.
     */
    public static final ModelLayerLocation BACTERIA_LAYER =
            new ModelLayerLocation(new ResourceLocation("skinstealer", "bacteria"), "main");
}

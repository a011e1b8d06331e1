// Stand-in for Minecraft's ModelPart: a tree node of cubes with offset, rotation, scale and visibility; render emits real quads and counts them.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    /**
     * These quad counters have no counterpart in Minecraft's ModelPart; render adds each drawn
     * cube's six quads to them.
     */
    private static long totalQuads;

    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    public boolean f_233556_;

    // Mojang-named rotations (WindowWatcherRenderer writes these); reconciled with the SRG ones by sync().
    public float xRot;
    public float yRot;
    public float zRot;
    private float lastX, lastY, lastZ;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;
    private long quads;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    // A Mojang-named write made since the last sync wins; otherwise the SRG fields are the truth.
    private void sync() {
        // In Minecraft each rotation is one field under either name, so the last write counts;
        // here, if both names change between syncs, the Mojang-named value wins whatever the
        // order, e.g. f_104203_ = 1 then xRot = 2 gives 2, and xRot = 2 then f_104203_ = 1 also
        // gives 2.
        f_104203_ = xRot != lastX ? xRot : f_104203_;
        f_104204_ = yRot != lastY ? yRot : f_104204_;
        f_104205_ = zRot != lastZ ? zRot : f_104205_;
        xRot = lastX = f_104203_;
        yRot = lastY = f_104204_;
        zRot = lastZ = f_104205_;
    }

    // Internal: host code sets rotations through here so both names agree.
    public void setRotations(float x, float y, float z) {
        xRot = lastX = f_104203_ = x;
        yRot = lastY = f_104204_ = y;
        zRot = lastZ = f_104205_ = z;
    }



    public void m_233560_(PartPose pose) { initialPose = pose; }


    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        setRotations(pose.f_171408_, pose.f_171409_, pose.f_171410_);
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    public void m_104315_(ModelPart other) {
        other.sync();
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        setRotations(other.f_104203_, other.f_104204_, other.f_104205_);
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    public void copyFrom(ModelPart other) { m_104315_(other); }


    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }


    public Map<String, ModelPart> children() { return children; }

    public List<Cube> cubes() { return cubes; }




    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_104299_(PoseStack pose) {
        sync();
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F)
            pose.m_85841_(f_233553_, f_233554_, f_233555_);
    }


    public void m_104301_(PoseStack pose, VertexConsumer vc, int light, int overlay) {
        m_104306_(pose, vc, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        sync();
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) return;
        pose.m_85836_();
        m_104299_(pose);
        if (!f_233556_) {
            for (Cube c : cubes) {
                int n = c.emit(pose.m_85850_(), vc, light, overlay, r, g, b, a);
                quads += n;
                totalQuads += n;
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, vc, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    public void render(PoseStack pose, VertexConsumer vc, int light, int overlay) { m_104301_(pose, vc, light, overlay); }



    public static final class Cube {
        public final float f_104335_, f_104336_, f_104337_, f_104338_, f_104339_, f_104340_;
        private final float[][] faces; // per face: 4 corners (x,y,z) then u0,v0,u1,v1 and normal

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float gx, float gy, float gz, boolean mirror, float texW, float texH) {
            f_104335_ = x - gx; f_104336_ = y - gy; f_104337_ = z - gz;
            f_104338_ = x + w + gx; f_104339_ = y + h + gy; f_104340_ = z + d + gz;
            float x0 = f_104335_, y0 = f_104336_, z0 = f_104337_, x1 = f_104338_, y1 = f_104339_, z1 = f_104340_;
            if (mirror) { float t = x0; x0 = x1; x1 = t; }
            float u = texU, v = texV;
            // box UV layout: top strip holds down/up, the band below holds west, north, east, south
            faces = new float[][]{
                    face(x1, y0, z0, x0, y0, z0, x0, y0, z1, x1, y0, z1, u + d, v, u + d + w, v + d, 0, -1, 0),
                    face(x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, u + d + w, v + d, u + d + w + w, v, 0, 1, 0),
                    face(x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u, v + d, u + d, v + d + h, -1, 0, 0),
                    face(x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u + d, v + d, u + d + w, v + d + h, 0, 0, -1),
                    face(x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u + d + w, v + d, u + d + w + d, v + d + h, 1, 0, 0),
                    face(x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u + d + w + d, v + d, u + d + w + d + w, v + d + h, 0, 0, 1)};
            for (float[] f : faces) {
                f[12] /= texW; f[14] /= texW; f[13] /= texH; f[15] /= texH;
                if (mirror) f[16] = -f[16];
            }
        }

        private static float[] face(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
                                    float dx, float dy, float dz, float u0, float v0, float u1, float v1, float nx, float ny, float nz) {
            return new float[]{ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz, u0, v0, u1, v1, nx, ny, nz};
        }

        // Emits the six faces as quads (positions in blocks, through the pose); returns the quad count.
        int emit(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            Matrix4f m = pose.m_252922_();
            Matrix3f nm = pose.m_252943_();
            float[][] uvs = new float[4][];
            for (float[] f : faces) {
                Vector3f n = nm.transform(new Vector3f(f[16], f[17], f[18]));
                uvs[0] = new float[]{f[14], f[13]};
                uvs[1] = new float[]{f[12], f[13]};
                uvs[2] = new float[]{f[12], f[15]};
                uvs[3] = new float[]{f[14], f[15]};
                for (int i = 0; i < 4; i++) {
                    Vector4f p = m.transform(new Vector4f(f[i * 3] / 16.0F, f[i * 3 + 1] / 16.0F, f[i * 3 + 2] / 16.0F, 1.0F));
                    vc.m_5954_(p.x(), p.y(), p.z(), r, g, b, a, uvs[i][0], uvs[i][1], overlay, light, n.x(), n.y(), n.z());
                }
            }
            return faces.length;
        }
    }
}

// Stand-in for Minecraft's PoseStack: a stack of pose (Matrix4f) and normal (Matrix3f) matrices over JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose p = poses.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) p.normal.scale(-1.0F);
            return;
        }
        // normals scale by the inverse, renormalised by the cube root of the product
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        float k = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(k * ix, k * iy, k * iz);
    }

    public void m_252781_(Quaternionf q) {
        Pose p = poses.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }



    public void m_85836_() {
        Pose p = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() {
        // Popping the last remaining pose throws here, whereas Minecraft's popPose removes it
        // without any check.
        if (poses.size() <= 1) throw new IllegalStateException("PoseStack underflow: popPose without pushPose");
        poses.removeLast();
    }

    public Pose m_85850_() { return poses.getLast(); }

    public boolean m_85851_() { return poses.size() == 1; }


    public int depth() { return poses.size(); }

    // Mojang names
    public void pushPose() { m_85836_(); }

    public void popPose() { m_85849_(); }

    public void translate(double x, double y, double z) { m_85837_(x, y, z); }

    public void translate(float x, float y, float z) { m_252880_(x, y, z); }

    public void scale(float x, float y, float z) { m_85841_(x, y, z); }

    public void mulPose(Quaternionf q) { m_252781_(q); }


    public Pose last() { return m_85850_(); }

    public boolean clear() { return m_85851_(); }


    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }
    }
}

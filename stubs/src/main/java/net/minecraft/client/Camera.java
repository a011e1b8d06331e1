// Stand-in for Minecraft's Camera: the view position and rotation, set from the viewed entity each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private boolean initialized, detached;
    private Entity entity;
    private Vec3 position = new Vec3(0, 0, 0);
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();

    // setup: eye position of the entity interpolated by partialTick, its view rotation (third person moves back 4 blocks).
    public void m_90575_(BlockGetter level, Entity e, boolean detached, boolean mirror, float pt) {
        this.initialized = true;
        this.entity = e;
        this.detached = detached;
        double x = e.f_19854_ + (e.m_20185_() - e.f_19854_) * pt;
        double y = e.f_19855_ + (e.m_20186_() - e.f_19855_) * pt + e.m_20192_();
        double z = e.f_19856_ + (e.m_20189_() - e.f_19856_) * pt;
        m_90572_(e.f_19859_ + (e.m_146908_() - e.f_19859_) * pt, e.f_19860_ + (e.m_146909_() - e.f_19860_) * pt);
        position = new Vec3(x, y, z);
        // The level is never consulted, so the camera always sits a full 4 blocks back; Minecraft
        // shortens that distance when a block is in the way.
        if (detached) {
            if (mirror) m_90572_(yRot + 180.0F, -xRot);
            double dist = 4.0;
            float yr = yRot * ((float) Math.PI / 180F), xr = xRot * ((float) Math.PI / 180F);
            position = new Vec3(x + Math.sin(yr) * Math.cos(xr) * dist, y + Math.sin(xr) * dist, z - Math.cos(yr) * Math.cos(xr) * dist);
        }
    }

    protected void m_90572_(float yRot, float xRot) { // setRotation
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    public void setPosition(Vec3 p) { position = p; }
    public void setAnglesInternal(float yaw, float pitch) { yRot = yaw; xRot = pitch; } // Forge: after ComputeCameraAngles

    public Vec3 m_90583_() { return position; }
    public Vec3 getPosition() { return m_90583_(); }
    public Quaternionf m_253121_() { return rotation; }
    public Quaternionf rotation() { return m_253121_(); }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
}

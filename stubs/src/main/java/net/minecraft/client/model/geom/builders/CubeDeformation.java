// Stand-in for Minecraft's CubeDeformation: how much a cube grows on each axis.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    public static final CubeDeformation NONE = f_171458_;

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float x, float y, float z) {
        growX = x; growY = y; growZ = z;
    }

    public CubeDeformation(float grow) { this(grow, grow, grow); }

    public CubeDeformation m_171469_(float more) { return new CubeDeformation(growX + more, growY + more, growZ + more); }

}

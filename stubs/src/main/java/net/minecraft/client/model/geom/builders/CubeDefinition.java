// Stand-in for Minecraft's CubeDefinition: one box of a part definition, baked into a ModelPart.Cube.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    final int texU, texV;
    final float x, y, z, w, h, d;
    final CubeDeformation grow;
    final boolean mirror;

    CubeDefinition(int texU, int texV, float x, float y, float z, float w, float h, float d, CubeDeformation grow, boolean mirror) {
        this.texU = texU; this.texV = texV;
        this.x = x; this.y = y; this.z = z;
        this.w = w; this.h = h; this.d = d;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube m_171455_(int texW, int texH) {
        // The texture size passes through unscaled; Minecraft multiplies it by the cube's texture
        // scale, which is 1 by default.
        return new ModelPart.Cube(texU, texV, x, y, z, w, h, d, grow.growX, grow.growY, grow.growZ, mirror, texW, texH);
    }
}

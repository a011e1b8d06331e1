// Stand-in for Minecraft's LightLayer: sky or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY(15), BLOCK(0);
    public final int f_45848_; // surrounding
    LightLayer(int surrounding) { this.f_45848_ = surrounding; }
}

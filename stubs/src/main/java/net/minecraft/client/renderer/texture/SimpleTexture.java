// Stand-in for Minecraft's SimpleTexture: a texture named by its resource location (the image is not loaded).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) {
        this.f_118129_ = location;
    }

    public ResourceLocation location() { return f_118129_; }
}

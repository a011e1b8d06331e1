// Stand-in for Minecraft's DynamicTexture: a texture over a NativeImage held in memory; uploads are counted.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
        m_117985_();
    }

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this(new NativeImage(width, height, useCalloc));
    }

    public void m_117985_() {
        // Only assigns an id and counts; unlike Minecraft, no pixels are sent to a GL texture.
        if (pixels != null) {
            m_117963_();
            uploads++;
        }
    }

    public void upload() { m_117985_(); }





    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            m_117964_();
            pixels = null;
        }
    }
}

// Stand-in for Minecraft's NativeImage: an in-memory pixel buffer (ints in ABGR order, as the real one reads them), PNG read/write via ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    /**
     * useCalloc is ignored: the array always starts zeroed, whereas Minecraft's image leaves its
     * memory uncleared when it is false.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not load image: not a PNG");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++)
                out.pixels[y * out.width + x] = argbToAbgr(img.getRGB(x, y));
        return out;
    }

    public static NativeImage read(InputStream in) throws IOException { return m_85058_(in); }

    private static int argbToAbgr(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }

    private void check() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
    }


    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /**
     * Reads any format here; Minecraft's getPixelRGBA throws unless the image is RGBA.
     */
    public int m_84985_(int x, int y) {
        check();
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        check();
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        pixels[y * width + x] = abgr;
    }



    public void m_84997_(int x, int y, int w, int h, int color) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++)
                m_84988_(i, j, color);
    }


    // Copies the w×h block at (x, y) to (x + dx, y + dy), optionally mirrored.
    public void m_85025_(int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        int[] src = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                src[j * w + i] = m_84985_(x + i, y + j);
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                m_84988_(x + dx + i, y + dy + j, src[(flipY ? h - 1 - j : j) * w + (flipX ? w - 1 - i : i)]);
    }


    // Copies the other image's pixels into this one (top-left aligned, as far as both extend).
    public void m_85054_(NativeImage other) {
        // No format comparison here; Minecraft's copyFrom throws when the two images' formats
        // differ.
        check();
        other.check();
        int w = Math.min(width, other.width), h = Math.min(height, other.height);
        for (int j = 0; j < h; j++)
            System.arraycopy(other.pixels, j * other.width, pixels, j * width, w);
    }

    public void copyFrom(NativeImage other) { m_85054_(other); }




    @Override
    public void close() { pixels = null; }
}

// Stand-in for Blaze3D's Window: framebuffer size and GUI scale (no real window).
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height;
    private double guiScale;
    private int guiScaledWidth, guiScaledHeight;

    public Window(int width, int height) {
        m_166447_(width, height);
    }

    // Largest scale that keeps at least 320x240 scaled pixels (vanilla "auto" GUI scale).
    public int m_85385_(int wanted, boolean forceUnicode) {
        int s = 1;
        while (s != wanted && s < width && s < height && width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        return s;
    }

    public void m_85378_(double scale) {
        guiScale = scale;
        guiScaledWidth = (int) Math.ceil(width / scale);
        guiScaledHeight = (int) Math.ceil(height / scale);
    }

    // setWindowed: resize and recompute the auto scale.
    public void m_166447_(int w, int h) {
        width = w;
        height = h;
        m_85378_(m_85385_(0, false));
    }

    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
}

// Stand-in for Minecraft's RenderTarget: a framebuffer of a given size (no pixels are kept).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;

    public RenderTarget(int width, int height) {
        m_83941_(width, height, false);
    }

    public void m_83941_(int width, int height, boolean onMac) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
    }

    public void resize(int width, int height, boolean onMac) { m_83941_(width, height, onMac); }
}

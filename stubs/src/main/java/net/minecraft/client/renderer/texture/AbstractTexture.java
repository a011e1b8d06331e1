// Stand-in for Minecraft's AbstractTexture: a texture with a GL-like id, filter settings and bind calls recorded.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected int f_117950_ = -1;
    protected boolean f_117951_;
    protected boolean f_117952_;
    private int binds;

    public void m_117960_(boolean blur, boolean mipmap) {
        f_117951_ = blur;
        f_117952_ = mipmap;
    }

    public void setFilter(boolean blur, boolean mipmap) { m_117960_(blur, mipmap); }



    public int m_117963_() {
        // Ids come from a counter starting at 1 rather than from OpenGL, unlike Minecraft.
        if (f_117950_ == -1) f_117950_ = NEXT_ID.getAndIncrement();
        return f_117950_;
    }

    public int getId() { return m_117963_(); }

    public void m_117964_() { f_117950_ = -1; }

    public void m_117966_() {
        binds++;
        GlStateManager._bindTexture(m_117963_());
    }

    public void bind() { m_117966_(); }


    @Override
    public void close() {
    }
}

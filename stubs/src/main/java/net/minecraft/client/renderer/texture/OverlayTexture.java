// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (white flash u, hurt-red v).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118090_(0, 10);
    public static final int NO_OVERLAY = f_118083_;

    public static int m_118088_(float whiteOverlay) { return (int) (whiteOverlay * 15.0F); }

    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; }

    public static int m_118090_(int u, int v) { return u | v << 16; }

    public static int m_118093_(float whiteOverlay, boolean hurt) { return m_118090_(m_118088_(whiteOverlay), m_118096_(hurt)); }
}

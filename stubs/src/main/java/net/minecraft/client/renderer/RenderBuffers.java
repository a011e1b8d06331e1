// Stand-in for Minecraft's RenderBuffers: the client's shared buffer sources.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    /**
     * Minecraft returns this from crumblingBufferSource(). This stub has no getter for it.
     */
    private final MultiBufferSource.BufferSource crumbling = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

}

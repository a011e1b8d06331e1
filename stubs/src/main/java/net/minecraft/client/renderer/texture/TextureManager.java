// Stand-in for Minecraft's TextureManager: textures by location (registered, or created on first lookup); binds recorded.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager implements AutoCloseable {
    private static TextureManager current;

    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();
    private ResourceLocation lastBound;

    public TextureManager() {
        current = this;
    }

    // Internal: the GL id of a location in the client's texture manager (0 if there is none).
    public static int idOf(ResourceLocation loc) {
        return current == null || loc == null ? 0 : current.m_118506_(loc).m_117963_();
    }

    public void m_118495_(ResourceLocation loc, AbstractTexture tex) {
        AbstractTexture old = byPath.put(loc, tex);
        if (old != null && old != tex) old.close();
    }

    public void register(ResourceLocation loc, AbstractTexture tex) { m_118495_(loc, tex); }

    public AbstractTexture m_118506_(ResourceLocation loc) {
        // Unlike Minecraft, which loads the image from resources when it first creates and
        // registers the texture, this stub only wraps the location in a SimpleTexture and reads
        // nothing.
        return byPath.computeIfAbsent(loc, SimpleTexture::new);
    }

    public AbstractTexture getTexture(ResourceLocation loc) { return m_118506_(loc); }




    public void m_118513_(ResourceLocation loc) {
        AbstractTexture t = byPath.remove(loc);
        if (t != null) t.close();
    }

    public void release(ResourceLocation loc) { m_118513_(loc); }


    public Map<ResourceLocation, AbstractTexture> textures() { return Collections.unmodifiableMap(byPath); }

    public ResourceLocation lastBound() { return lastBound; }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }
}

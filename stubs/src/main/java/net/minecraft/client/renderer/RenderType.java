// Stand-in for Minecraft's RenderType: a named render type (vertex format, mode, texture, blend); one instance per name and texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;
    private final boolean translucent;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
        this.translucent = translucent;
    }

    private static RenderType of(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture, boolean translucent) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, format, mode, texture, translucent));
    }

    private static RenderType entity(String name, ResourceLocation tex, boolean translucent) {
        return of(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, Objects.requireNonNull(tex, "texture"), translucent);
    }

    public static RenderType m_110446_(ResourceLocation tex) { return entity("entity_solid", tex, false); }


    /**
     * The outline flag is ignored in this stub, unlike Minecraft, where it decides whether the
     * type also takes part in the entity outline pass.
     */
    public static RenderType m_110443_(ResourceLocation tex, boolean outline) { return entity("entity_cutout_no_cull", tex, false); }

    public static RenderType m_110458_(ResourceLocation tex) { return m_110443_(tex, true); }

    public static RenderType m_110454_(ResourceLocation tex, boolean outline) { return entity("entity_translucent", tex, true); }

    public static RenderType m_110473_(ResourceLocation tex) { return m_110454_(tex, true); }

    public static RenderType m_110431_(ResourceLocation tex) { return entity("armor_cutout_no_cull", tex, false); }

    public static RenderType m_110488_(ResourceLocation tex) { return entity("eyes", tex, true); }

    public static RenderType m_110497_(ResourceLocation tex) {
        return of("text", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, Objects.requireNonNull(tex, "texture"), true);
    }

    public static RenderType m_110475_() { return of("leash", DefaultVertexFormat.f_85816_, VertexFormat.Mode.TRIANGLE_STRIP, null, false); }

    public static RenderType m_110502_() { return of("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null, true); }

    public static RenderType m_110451_() { return of("solid", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, null, false); }






    public static RenderType eyes(ResourceLocation tex) { return m_110488_(tex); }

    public static RenderType text(ResourceLocation tex) { return m_110497_(tex); }

    public String name() { return name; }

    public VertexFormat m_110508_() { return format; }

    public VertexFormat.Mode m_173186_() { return mode; }

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    public ResourceLocation texture() { return texture; }


    @Override
    public String toString() { return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]"; }
}

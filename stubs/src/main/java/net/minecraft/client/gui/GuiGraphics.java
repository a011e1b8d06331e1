// Stand-in for Minecraft's GuiGraphics: records every GUI draw call as plain records a test can read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    // x/y are the arguments; sx/sy the same point through the current pose matrix (screen position).
    public record Text(String text, int x, int y, float sx, float sy, int color, boolean shadow) {}
    public record Fill(int x1, int y1, int x2, int y2, int colorTop, int colorBottom, float sx, float sy) {}
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                       int texWidth, int texHeight, float sx, float sy, float[] color) {}
    public record Item(ItemStack stack, int x, int y, boolean decorations) {}
    public record Tooltip(List<String> lines, int x, int y) {}
    public record Scissor(int x1, int y1, int x2, int y2) {}
    public record SetColor(float r, float g, float b, float a) {}
    public record EntityDrawn(Object entity, int x, int y, int scale, float yaw, float pitch) {}

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final int width, height;
    private final float[] color = {1f, 1f, 1f, 1f};
    private final List<Scissor> scissors = new ArrayList<>();
    public final List<Object> ops = new ArrayList<>(); // every recorded call in order
    public int flushes;

    public GuiGraphics(Minecraft mc, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = mc;
        this.bufferSource = bufferSource;
        // Width and height are read once here, so a later GUI scale change goes unseen; the real
        // guiWidth and guiHeight ask the window on each call.
        this.width = mc.m_91268_().m_85445_();
        this.height = mc.m_91268_().m_85446_();
    }

    public List<Text> texts() { return of(Text.class); }
    public List<Fill> fills() { return of(Fill.class); }
    public List<Blit> blits() { return of(Blit.class); }
    public List<Item> items() { return of(Item.class); }
    public List<String> strings() { return texts().stream().map(Text::text).toList(); }

    private <T> List<T> of(Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Object o : ops) if (c.isInstance(o)) out.add(c.cast(o));
        return out;
    }

    private float[] at(float x, float y) {
        Vector4f v = new Vector4f(x, y, 0, 1).mul(pose.m_85850_().m_252922_());
        return new float[]{v.x, v.y};
    }

    public PoseStack m_280168_() { return pose; }
    public PoseStack pose() { return m_280168_(); }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    public MultiBufferSource.BufferSource bufferSource() { return m_280091_(); }
    public int m_280182_() { return width; }
    public int m_280206_() { return height; }
    public void m_280262_() { flushes++; bufferSource.m_109911_(); }

    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
        ops.add(new SetColor(r, g, b, a));
    }
    public void setColor(float r, float g, float b, float a) { m_280246_(r, g, b, a); }

    public void m_280588_(int x1, int y1, int x2, int y2) { Scissor s = new Scissor(x1, y1, x2, y2); scissors.add(s); ops.add(s); }
    /**
     * Popping an empty stack is silently ignored here, while the real scissor stack throws;
     * rectangles are also kept as given, not intersected with the enclosing one.
     */
    public void m_280618_() { if (!scissors.isEmpty()) scissors.remove(scissors.size() - 1); ops.add(new Scissor(0, 0, 0, 0)); }

    // fills
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { m_280024_(x1, y1, x2, y2, color, color); }
    public void fill(int x1, int y1, int x2, int y2, int color) { m_280509_(x1, y1, x2, y2, color); }
    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        float[] p = at(Math.min(x1, x2), Math.min(y1, y2));
        ops.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), top, bottom, p[0], p[1]));
    }

    // blits
    private void addBlit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
        float[] p = at(x, y);
        ops.add(new Blit(tex, x, y, w, h, u, v, uw, vh, tw, th, p[0], p[1], color.clone()));
    }
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { addBlit(tex, x, y, w, h, u, v, w, h, 256, 256); }
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) { addBlit(tex, x, y, w, h, u, v, w, h, tw, th); }
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { addBlit(tex, x, y, w, h, u, v, uw, vh, tw, th); }
    public void blit(ResourceLocation tex, int x, int y, int u, int v, int w, int h) { m_280218_(tex, x, y, u, v, w, h); }
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) { m_280163_(tex, x, y, u, v, w, h, tw, th); }
    public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { m_280411_(tex, x, y, w, h, u, v, uw, vh, tw, th); }

    // text: returns the x after the text, as the real method does
    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        // A null string returns x unchanged here; the real drawString returns 0.
        if (s == null) return x;
        float[] p = at(x, y);
        ops.add(new Text(Font.plain(s), x, y, p[0], p[1], color, shadow));
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return text(font, s, x, y, color, shadow); }
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return text(font, c == null ? null : c.getString(), x, y, color, shadow); }
    public int m_280430_(Font font, Component c, int x, int y, int color) { return m_280614_(font, c, x, y, color, true); }
    public int m_280649_(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) { return text(font, Font.text(seq), x, y, color, shadow); }
    public void m_280137_(Font font, String s, int cx, int y, int color) { text(font, s, cx - font.m_92895_(s) / 2, y, color, true); }
    public void m_280653_(Font font, Component c, int cx, int y, int color) { m_280137_(font, c.getString(), cx, y, color); }

    // an entity drawn in the GUI (InventoryScreen preview)
    public void entity(Object entity, int x, int y, int scale, float yaw, float pitch) { ops.add(new EntityDrawn(entity, x, y, scale, yaw, pitch)); }

    // items and tooltips
    public void m_280480_(ItemStack stack, int x, int y) { // renderItem: also drawn by the item renderer, as held by the local player
        // The Item record is added even for an empty stack, where the real renderItem draws
        // nothing.
        ops.add(new Item(stack, x, y, false));
        if (!stack.m_41619_()) minecraft.m_91291_().record(minecraft.f_91074_, stack, "gui", net.minecraft.client.renderer.GameRenderer.FULL_BRIGHT);
    }
    /**
     * Only an Item marker is recorded; the stack count and durability bar the real method draws
     * are not.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) { ops.add(new Item(stack, x, y, true)); }
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Only the hover name becomes the tooltip, not the full line list the real item tooltip
        // builds.
        ops.add(new Tooltip(List.of(stack.m_41786_().getString()), x, y));
    }
}

// Stand-in for Minecraft's Font: a fixed-width font (6 px per character, 0 for § codes) that records what it draws.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector4f;

import java.util.ArrayList;
import java.util.List;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
    public static final int CHAR_WIDTH = 6;
    public record Drawn(String text, float x, float y, float sx, float sy, int color, boolean shadow, DisplayMode mode) {}

    public final int f_92710_ = 9; // lineHeight
    public final int lineHeight = f_92710_;
    public final List<Drawn> drawn = new ArrayList<>(); // drawInBatch calls (3D text)

    public Font() {}

    // Text without § formatting codes.
    public static String plain(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            b.append(c);
        }
        return b.toString();
    }

    // Plain text of a FormattedCharSequence.
    public static String text(FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        seq.accept((index, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    public int m_92895_(String s) {
        if (s == null) return 0;
        // Every visible code point counts 6 px, so "abc" is 18, while Minecraft's Font adds up
        // each glyph's own advance, so real widths vary by character.
        return plain(s).codePointCount(0, plain(s).length()) * CHAR_WIDTH;
    }
    public int width(String s) { return m_92895_(s); }
    public int m_92852_(Component c) { return m_92895_(c.getString()); }
    public int width(Component c) { return m_92852_(c); }
    public int m_92724_(FormattedCharSequence seq) { return m_92895_(text(seq)); }
    public int width(FormattedCharSequence seq) { return m_92724_(seq); }

    // Longest prefix no wider than maxWidth.
    public String m_92834_(String s, int maxWidth) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            if (w + CHAR_WIDTH > maxWidth) return s.substring(0, i);
            w += CHAR_WIDTH;
        }
        return s;
    }

    // Word wrap: breaks at spaces (and '\n'), splitting words longer than a line.
    public List<String> wrap(String s, int maxWidth) {
        List<String> out = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String para : s.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (m_92895_(word) > maxWidth && word.length() > perLine) {
                    if (line.length() > 0) { out.add(line.toString()); line.setLength(0); }
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    out.add(head);
                    word = word.substring(head.length());
                }
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && m_92895_(candidate) > maxWidth) {
                    out.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Every wrapped line gets the empty style, so the component's colours and formatting are
        // dropped, unlike Minecraft's split, which keeps each span's style.
        for (String line : wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.forward(line, Style.f_131099_));
        return out;
    }
    public List<FormattedCharSequence> split(Component text, int maxWidth) { return m_92923_(text, maxWidth); }

    private int record(String s, float x, float y, int color, boolean shadow, Matrix4f m, DisplayMode mode) {
        Vector4f v = new Vector4f(x, y, 0, 1).mul(m);
        drawn.add(new Drawn(plain(s), x, y, v.x, v.y, color, shadow, mode));
        return (int) x + m_92895_(s) + (shadow ? 1 : 0);
    }
    public int m_271703_(String s, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buf, DisplayMode mode, int bg, int light) {
        // The buffer source, background colour and light arguments are ignored and no glyphs reach
        // any buffer, while Minecraft renders the text into the given buffer source.
        return record(s, x, y, color, shadow, m, mode);
    }
    public int m_272077_(Component c, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buf, DisplayMode mode, int bg, int light) {
        return record(c.getString(), x, y, color, shadow, m, mode);
    }
    public int drawInBatch(String s, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buf, DisplayMode mode, int bg, int light) {
        return m_271703_(s, x, y, color, shadow, m, buf, mode, bg, light);
    }
    public int drawInBatch(Component c, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buf, DisplayMode mode, int bg, int light) {
        return m_272077_(c, x, y, color, shadow, m, buf, mode, bg, light);
    }
}

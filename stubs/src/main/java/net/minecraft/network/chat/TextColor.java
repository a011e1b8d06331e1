// Stand-in for Minecraft's TextColor: an RGB text colour (optionally named after a legacy colour).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor m_131270_(ChatFormatting f) { return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null; } // fromLegacyFormat
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); } // fromRgb
    public static TextColor fromRgb(int rgb) { return m_131266_(rgb); }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return m_131270_(f); }
    public static TextColor m_131268_(String s) { // parseColor
        if (s.startsWith("#")) { try { return m_131266_(Integer.parseInt(s.substring(1), 16)); } catch (NumberFormatException e) { return null; } }
        ChatFormatting f = ChatFormatting.m_126657_(s);
        return f == null ? null : m_131270_(f);
    }
    public int getValue() { return value; }
    public String m_131274_() { return name != null ? name : String.format("#%06X", value); } // serialize
    @Override public String toString() { return m_131274_(); }
    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
}

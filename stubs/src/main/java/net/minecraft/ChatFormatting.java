// Stand-in for Minecraft's ChatFormatting: legacy colour and style codes.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA), DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', -1), BOLD('l', -1), STRIKETHROUGH('m', -1), UNDERLINE('n', -1), ITALIC('o', -1), RESET('r', -1);

    public static final char f_178509_ = '\u00a7'; // PREFIX_CODE
    private final char code;
    private final Integer color;

    ChatFormatting(char code, int color) { this.code = code; this.color = color < 0 ? null : color; }

    public boolean m_126661_() { return color == null && this != RESET; } // isFormat
    public boolean m_126664_() { return color != null; } // isColor
    public Integer m_126665_() { return color; } // getColor
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); } // getName
    public Integer getColor() { return color; }
    public boolean isColor() { return m_126664_(); }
    public boolean isFormat() { return m_126661_(); }
    @Override public String toString() { return "\u00a7" + code; }

    // stripFormatting: removes every "§x" pair
    public static String m_126649_(String s) { return s == null ? null : s.replaceAll("(?i)\u00a7[0-9A-FK-OR]", ""); }
    public static String stripFormatting(String s) { return m_126649_(s); }
    /**
     * Only a case-insensitive match of the enum name works here; Minecraft also removes every
     * character outside a to z before matching, so "dark red" finds DARK_RED there but gives null
     * here.
     */
    public static ChatFormatting m_126657_(String name) { // getByName
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.m_126666_().equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }
}

// Stand-in for Minecraft's Style: colour and formatting of a component (null = inherit).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null); // EMPTY
    public static final Style EMPTY = f_131099_;
    final TextColor color;
    /**
     * Only colour and the five format flags are held. Minecraft's Style also carries click and
     * hover events, an insertion string and a font, so applyTo and equality here never consider
     * those.
     */
    final Boolean bold, italic, underlined, strikethrough, obfuscated;

    Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined; this.strikethrough = strikethrough; this.obfuscated = obfuscated;
    }

    public TextColor getColor() { return color; }
    public boolean m_131154_() { return bold == Boolean.TRUE; } // isBold
    public boolean m_131161_() { return italic == Boolean.TRUE; } // isItalic
    public boolean isBold() { return m_131154_(); }
    public boolean isItalic() { return m_131161_(); }
    public boolean m_131179_() { return this.equals(EMPTY); } // isEmpty
    public boolean isEmpty() { return m_131179_(); }

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); } // withColor
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); } // withColor
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); } // withColor(int)
    public Style withColor(TextColor c) { return m_131148_(c); }
    public Style withColor(ChatFormatting f) { return m_131140_(f); }
    public Style withColor(int rgb) { return m_178520_(rgb); }
    public Style m_131136_(Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); } // withBold
    public Style m_131155_(Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); } // withItalic
    public Style m_131162_(Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); } // withUnderlined
    public Style m_178522_(Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated); } // withStrikethrough
    public Style m_178524_(Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v); } // withObfuscated
    public Style withBold(Boolean v) { return m_131136_(v); }
    public Style withItalic(Boolean v) { return m_131155_(v); }

    // applyFormat: a colour sets the colour, a format sets its flag, RESET clears everything
    public Style m_131157_(ChatFormatting f) {
        switch (f) {
            case OBFUSCATED: return m_178524_(true);
            case BOLD: return m_131136_(true);
            case STRIKETHROUGH: return m_178522_(true);
            case UNDERLINE: return m_131162_(true);
            case ITALIC: return m_131155_(true);
            case RESET: return EMPTY;
            default: return m_131140_(f);
        }
    }
    public Style applyFormat(ChatFormatting f) { return m_131157_(f); }
    public Style m_131152_(ChatFormatting... fs) { Style s = this; for (ChatFormatting f : fs) s = s.m_131157_(f); return s; } // applyFormats
    // applyTo: fill this style's unset values from the parent
    public Style m_131146_(Style p) {
        if (this == EMPTY) return p;
        if (p == EMPTY) return this;
        return new Style(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
                underlined != null ? underlined : p.underlined, strikethrough != null ? strikethrough : p.strikethrough, obfuscated != null ? obfuscated : p.obfuscated);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}"; }
}

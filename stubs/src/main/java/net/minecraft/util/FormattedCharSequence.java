// Stand-in for Minecraft's FormattedCharSequence: a styled character sequence (code points with their style).
package net.minecraft.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true; // EMPTY

    boolean m_13731_(FormattedCharSink sink); // accept
    default boolean accept(FormattedCharSink sink) { return m_13731_(sink); }

    static FormattedCharSequence m_13714_(String text, Style style) { // forward
        return sink -> {
            // An unpaired surrogate reaches the sink unchanged in this stub; the game's string
            // decomposer hands the sink the replacement character instead.
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
    static FormattedCharSequence forward(String text, Style style) { return m_13714_(text, style); }
    static FormattedCharSequence m_13693_(FormattedCharSequence a, FormattedCharSequence b) { return sink -> a.m_13731_(sink) && b.m_13731_(sink); } // composite
    static FormattedCharSequence m_13722_(java.util.List<FormattedCharSequence> parts) { return sink -> { for (FormattedCharSequence p : parts) if (!p.m_13731_(sink)) return false; return true; }; } // composite(list)

    // each component part with its style resolved against the parent's
    static FormattedCharSequence fromComponent(Component c) { return fromComponent(c, Style.EMPTY); }
    private static FormattedCharSequence fromComponent(Component c, Style parent) {
        Style s = c.m_7383_().m_131146_(parent);
        FormattedCharSequence r = m_13714_(c.m_214077_().text(), s);
        for (Component sib : c.m_7360_()) r = m_13693_(r, fromComponent(sib, s));
        return r;
    }

    // internal: the plain text of the sequence
    default String plainText() {
        StringBuilder b = new StringBuilder();
        m_13731_((pos, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }
}

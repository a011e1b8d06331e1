// Stand-in for Minecraft's FormattedCharSink: receives styled code points.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean m_6411_(int position, Style style, int codePoint); // accept
    default boolean accept(int position, Style style, int codePoint) { return m_6411_(position, style, codePoint); }
}

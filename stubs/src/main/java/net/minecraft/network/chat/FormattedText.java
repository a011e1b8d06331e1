// Stand-in for Minecraft's FormattedText: text that can give its plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
    static FormattedText m_130775_(String s) { return () -> s; } // of
    static FormattedText of(String s) { return m_130775_(s); }
}

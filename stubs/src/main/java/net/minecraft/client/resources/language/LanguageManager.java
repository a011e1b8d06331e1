// Stand-in for Minecraft's LanguageManager: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    public String m_264236_() { return selected; } // getSelected
    public void m_264110_(String code) { selected = code; } // setSelected
}

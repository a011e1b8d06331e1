// Stand-in for Minecraft's Overlay: a full-screen loading overlay (none in the stand-in unless set).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
    public boolean m_7859_() { return true; } // isPauseScreen
}

// Stand-in for Minecraft's Overlay: a full-screen loading overlay (none in the stand-in unless set).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}

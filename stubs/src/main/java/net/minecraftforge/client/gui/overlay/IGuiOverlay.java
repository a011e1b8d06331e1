// Stand-in for Forge's IGuiOverlay: one HUD overlay.
package net.minecraftforge.client.gui.overlay;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, net.minecraft.client.gui.GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}

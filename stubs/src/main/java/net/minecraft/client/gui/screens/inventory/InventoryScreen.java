// Stand-in for Minecraft's InventoryScreen: the player's inventory screen and the entity-in-GUI preview.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
        this.player = player;
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int x = (f_96543_ - 176) / 2, y = (f_96544_ - 166) / 2;
        m_274545_(g, x + 51, y + 75, 30, x + 51 - mx, y + 75 - 50 - my, player);
        super.m_88315_(g, mx, my, pt);
    }

    // renderEntityInInventoryFollowsMouse: the entity turned toward the mouse, drawn at (x, y) with that scale.
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        float yaw = (float) Math.atan(mouseX / 40.0F) * 20.0F;
        float pitch = (float) Math.atan(mouseY / 40.0F) * 20.0F;
        g.entity(entity, x, y, scale, yaw, pitch);
    }
}

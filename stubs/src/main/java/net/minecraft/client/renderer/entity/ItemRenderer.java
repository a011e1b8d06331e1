// Stand-in for Minecraft's ItemRenderer: records the item stacks it is asked to draw.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    public record Drawn(ItemStack stack, String context, int light) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public ItemRenderer() {
    }

    // Internal: record one item drawn in the given display context.
    public void record(ItemStack stack, String context, int light) {
        if (drawn.size() >= 1024) drawn.remove(0);
        drawn.add(new Drawn(stack.m_41777_(), context, light));
    }

    public List<Drawn> drawn() { return drawn; }
}

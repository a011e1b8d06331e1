// Stand-in for Minecraft's ItemRenderer: records the item stacks it is asked to draw, with the item properties their models read.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    public record Drawn(ItemStack stack, String context, int light, Map<ResourceLocation, Float> properties) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public ItemRenderer() {
    }

    // Internal: record one item drawn in the given display context, held by entity (or none).
    public void record(LivingEntity entity, ItemStack stack, String context, int light) {
        if (drawn.size() >= 1024) drawn.remove(0);
        Map<ResourceLocation, Float> properties = ItemProperties.values(stack, Minecraft.m_91087_().f_91073_, entity, entity == null ? 0 : entity.m_19879_());
        drawn.add(new Drawn(stack.m_41777_(), context, light, properties));
    }

    public List<Drawn> drawn() { return drawn; }
}

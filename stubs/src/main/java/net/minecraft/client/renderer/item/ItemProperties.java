// Stand-in for Minecraft's ItemProperties: item model-override property functions by item and id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ItemPropertyFunction register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
        return function;
    }

    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        Map<ResourceLocation, ItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(id);
    }

    // Internal: the property's value for a stack (0 when the item has no such property).
    public static float evaluate(ItemStack stack, ResourceLocation id, ClientLevel level, LivingEntity entity, int seed) {
        ItemPropertyFunction f = m_117829_(stack.m_41720_(), id);
        return f == null ? 0.0F : f.m_141951_(stack, level, entity, seed);
    }
}

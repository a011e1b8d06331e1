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

    // What an item model's overrides read for a drawn stack: each property registered for its item, evaluated.
    public static Map<ResourceLocation, Float> values(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        Map<ResourceLocation, Float> out = new HashMap<>();
        PROPERTIES.getOrDefault(stack.m_41720_(), Map.of()).forEach((id, f) -> out.put(id, f.m_141951_(stack, level, entity, seed)));
        return out;
    }

}

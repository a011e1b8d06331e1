// Stand-in for Minecraft's ConsumeItemTrigger: completes "minecraft:consume_item" criteria whose item condition matches.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import java.util.Map;

public class ConsumeItemTrigger {
    private static final ResourceLocation ID = new ResourceLocation("consume_item");

    public void m_23682_(ServerPlayer player, ItemStack stack) { // trigger
        String item = BuiltInRegistries.ITEM.getKey(stack.m_41720_()).toString();
        for (Advancement adv : player.f_8924_.m_129889_().m_136028_()) {
            for (Map.Entry<String, Advancement.Criterion> c : adv.m_138325_().entrySet()) {
                if (c.getValue().trigger().equals(ID) && matches(c.getValue().conditions(), item)) {
                    player.m_8960_().m_135988_(adv, c.getKey());
                }
            }
        }
    }

    /**
     * Only the items list in the item predicate is checked here; Minecraft's trigger also tests
     * tags, count, NBT and the player conditions.
     */
    private static boolean matches(JsonObject conditions, String item) {
        if (!conditions.has("item")) return true;
        JsonObject pred = conditions.getAsJsonObject("item");
        if (!pred.has("items")) return true;
        for (JsonElement e : pred.getAsJsonArray("items")) if (e.getAsString().equals(item)) return true;
        return false;
    }
}

// Stand-in for Minecraft's EnchantmentHelper: enchantment levels on stacks and random enchanting.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    // Vanilla enchantment ids with their max level; treasure ones only when allowed.
    private record Ench(String id, int max, boolean treasure) { }
    private static final List<Ench> ALL = List.of(
            new Ench("minecraft:protection", 4, false), new Ench("minecraft:fire_protection", 4, false),
            new Ench("minecraft:feather_falling", 4, false), new Ench("minecraft:blast_protection", 4, false),
            new Ench("minecraft:projectile_protection", 4, false), new Ench("minecraft:respiration", 3, false),
            new Ench("minecraft:aqua_affinity", 1, false), new Ench("minecraft:thorns", 3, false),
            new Ench("minecraft:depth_strider", 3, false), new Ench("minecraft:sharpness", 5, false),
            new Ench("minecraft:smite", 5, false), new Ench("minecraft:bane_of_arthropods", 5, false),
            new Ench("minecraft:knockback", 2, false), new Ench("minecraft:fire_aspect", 2, false),
            new Ench("minecraft:looting", 3, false), new Ench("minecraft:sweeping", 3, false),
            new Ench("minecraft:efficiency", 5, false), new Ench("minecraft:silk_touch", 1, false),
            new Ench("minecraft:unbreaking", 3, false), new Ench("minecraft:fortune", 3, false),
            new Ench("minecraft:power", 5, false), new Ench("minecraft:punch", 2, false),
            new Ench("minecraft:flame", 1, false), new Ench("minecraft:infinity", 1, false),
            new Ench("minecraft:luck_of_the_sea", 3, false), new Ench("minecraft:lure", 3, false),
            new Ench("minecraft:mending", 1, true), new Ench("minecraft:frost_walker", 2, true),
            new Ench("minecraft:soul_speed", 3, true), new Ench("minecraft:swift_sneak", 3, true));

    // Enchants the stack with 1..3 random enchantments whose levels grow with `cost` (30 = table max).
    // A book becomes an enchanted book holding them as StoredEnchantments.
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int cost, boolean treasure) { // enchantItem
        // Unlike Minecraft, which weighs enchantments by rarity and the item's enchantability and
        // drops incompatible pairs, this picks uniformly from the whole list whatever the item is,
        // so any stack can get any enchantment, with levels scaled only by cost.
        boolean book = stack.m_150930_(Items.f_42517_);
        ItemStack out = book ? new ItemStack(Items.ENCHANTED_BOOK) : stack;
        if (book && stack.m_41782_()) out.m_41751_(stack.m_41783_().m_6426_());
        List<Ench> pool = new ArrayList<>();
        for (Ench e : ALL) if (treasure || !e.treasure) pool.add(e);
        int n = 1 + (cost >= 15 && random.m_188503_(2) == 0 ? 1 : 0) + (cost >= 30 && random.m_188503_(3) == 0 ? 1 : 0);
        ListTag list = new ListTag();
        for (int i = 0; i < n && !pool.isEmpty(); i++) {
            Ench e = pool.remove(random.m_188503_(pool.size()));
            int lvl = Math.max(1, Math.min(e.max, Math.round(cost / 30.0F * e.max)));
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", e.id);
            t.m_128376_("lvl", (short) lvl);
            list.add(t);
        }
        out.m_41784_().m_128365_(book ? "StoredEnchantments" : "Enchantments", list);
        return out;
    }

    // Level of the enchantment with this id on the stack (0 when absent).
    public static int levelOf(ItemStack stack, String id) {
        if (stack.m_41619_() || !stack.m_41782_()) return 0;
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            if (id.equals(t.m_128461_("id"))) return t.m_128451_("lvl");
        }
        return 0;
    }
}

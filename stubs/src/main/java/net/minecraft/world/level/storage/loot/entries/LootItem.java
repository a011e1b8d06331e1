// Stand-in for Minecraft's LootItem: a weighted pool entry giving one item, passed through its functions.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Builds one stack and runs it through the functions in order; unlike Minecraft's entry it has no
 * quality or conditions, and functions see only the random source.
 */
public class LootItem {
    private final Item item;
    private final int weight;
    private final List<BiFunction<ItemStack, RandomSource, ItemStack>> functions;

    public LootItem(Item item, int weight, List<BiFunction<ItemStack, RandomSource, ItemStack>> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = functions;
    }

    public static Builder m_79579_(ItemLike item) { return new Builder(item.m_5456_()); } // lootTableItem

    public int weight() { return weight; }

    public ItemStack create(RandomSource random) {
        ItemStack stack = new ItemStack(item);
        for (BiFunction<ItemStack, RandomSource, ItemStack> f : functions) stack = f.apply(stack, random);
        return stack;
    }

    public static class Builder {
        private final Item item;
        private int weight = 1;
        private final List<BiFunction<ItemStack, RandomSource, ItemStack>> functions = new ArrayList<>();

        Builder(Item item) { this.item = item; }

        public Builder m_79707_(int weight) { this.weight = weight; return this; } // setWeight

        public Builder m_79078_(SetItemCountFunction.Builder function) { return apply(function.build()); } // apply

        public Builder apply(BiFunction<ItemStack, RandomSource, ItemStack> function) { functions.add(function); return this; }

        public LootItem build() { return new LootItem(item, weight, functions); }
    }
}

// Stand-in for Minecraft's SetItemCountFunction: sets a rolled stack's count.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

import java.util.function.BiFunction;

public class SetItemCountFunction implements BiFunction<ItemStack, RandomSource, ItemStack> {
    private final NumberProvider count;

    public SetItemCountFunction(NumberProvider count) { this.count = count; }

    /** The builder of the function; an entry builder takes it. */
    public static Builder m_165412_(NumberProvider count) { return () -> new SetItemCountFunction(count); } // setCount

    public interface Builder { BiFunction<ItemStack, RandomSource, ItemStack> build(); }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        stack.m_41764_(count.sampleInt(random));
        return stack;
    }
}

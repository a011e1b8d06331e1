// Stand-in for Minecraft's Ingredient: a set of item stacks that match a recipe slot.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]); // EMPTY
    /**
     * Fixed stacks only: unlike Minecraft's Ingredient, this stub has no tag-based values.
     */
    private final ItemStack[] items;

    protected Ingredient(ItemStack[] items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... likes) { // of(ItemLike...)
        return new Ingredient(Arrays.stream(likes).map(ItemStack::new).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new));
    }


    @Override public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (items.length == 0) return stack.m_41619_();
        for (ItemStack s : items) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }
}

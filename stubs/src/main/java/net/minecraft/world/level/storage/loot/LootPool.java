// Stand-in for Minecraft's LootPool: rolls a number of times (when its conditions pass), each roll one weighted entry.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Each roll picks one entry by weight in list order; unlike Minecraft's LootPool, this stub has no
 * bonus rolls, luck or pool functions, and its conditions see only the random source.
 */
public class LootPool {
    private final NumberProvider rolls;
    private final List<Predicate<RandomSource>> conditions;
    private final List<LootItem> entries;

    public LootPool(NumberProvider rolls, List<Predicate<RandomSource>> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = conditions;
        this.entries = entries;
    }

    public static Builder m_79043_() { return new Builder(); } // lootPool

    public void addRandomItems(Consumer<ItemStack> out, RandomSource random) {
        for (Predicate<RandomSource> c : conditions) if (!c.test(random)) return;
        int total = entries.stream().mapToInt(LootItem::weight).sum();
        if (total <= 0) return;
        for (int n = rolls.sampleInt(random); n > 0; n--) {
            int pick = random.m_188503_(total);
            for (LootItem e : entries) {
                pick -= e.weight();
                if (pick < 0) {
                    ItemStack stack = e.create(random);
                    if (!stack.m_41619_()) out.accept(stack);
                    break;
                }
            }
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.m_165692_(1f);
        private final List<Predicate<RandomSource>> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; } // setRolls
        public Builder m_79080_(LootItemRandomChanceCondition.Builder condition) { return when(condition.build()); } // when
        public Builder when(Predicate<RandomSource> condition) { conditions.add(condition); return this; }
        public Builder m_79076_(LootItem.Builder entry) { entries.add(entry.build()); return this; } // add
        public LootPool m_79082_() { return new LootPool(rolls, conditions, entries); } // build
    }
}

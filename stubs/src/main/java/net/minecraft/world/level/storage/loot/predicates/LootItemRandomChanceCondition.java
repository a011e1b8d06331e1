// Stand-in for Minecraft's LootItemRandomChanceCondition: passes with a fixed probability.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

import java.util.function.Predicate;

public class LootItemRandomChanceCondition implements Predicate<RandomSource> {
    private final float chance;

    public LootItemRandomChanceCondition(float chance) { this.chance = chance; }

    /** The builder of the condition; the pool builder takes it. */
    public static Builder m_81927_(float chance) { return () -> new LootItemRandomChanceCondition(chance); } // randomChance

    public interface Builder { Predicate<RandomSource> build(); }

    @Override
    public boolean test(RandomSource random) { return random.m_188501_() < chance; }
}

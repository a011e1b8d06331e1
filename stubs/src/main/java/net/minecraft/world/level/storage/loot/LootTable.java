// Stand-in for Minecraft's LootTable: pools of weighted items; fills a container's random free slots.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of()); // EMPTY

    private final List<LootPool> pools;

    public LootTable(List<LootPool> pools) { this.pools = new ArrayList<>(pools); }

    /** Forge: appends a pool (LootTableLoadEvent). */
    public void addPool(LootPool pool) { pools.add(pool); }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool p : pools) p.addRandomItems(out::add, random);
        return out;
    }

    /** Puts the rolled stacks into random empty slots, as a chest is filled when first opened. */
    public void m_287188_(Container container, RandomSource random) { // fill
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) if (container.m_8020_(i).m_41619_()) free.add(i);
        Collections.shuffle(free, new java.util.Random(random.m_188505_()));
        for (ItemStack stack : getRandomItems(random)) {
            if (free.isEmpty()) break;
            container.m_6836_(free.remove(free.size() - 1), stack);
        }
    }
}

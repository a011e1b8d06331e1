// Stand-in for Minecraft's RandomState: per-level generation randomness derived from the seed.
package net.minecraft.world.level.levelgen;

public class RandomState {
    private final long seed;
    public RandomState(long seed) { this.seed = seed; }
    public long seed() { return seed; }
}

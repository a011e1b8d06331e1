// Stand-in for Minecraft's WorldOptions: the world seed and generation switches.
package net.minecraft.world.level.levelgen;

public class WorldOptions {
    private final long seed;
    public WorldOptions(long seed) { this.seed = seed; }
    public long m_245499_() { return seed; } // seed
    public long seed() { return seed; }
}

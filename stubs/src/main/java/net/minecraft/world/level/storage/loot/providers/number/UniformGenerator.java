// Stand-in for Minecraft's UniformGenerator: a number drawn evenly between min and max (whole numbers inclusive when rounded).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public class UniformGenerator implements NumberProvider {
    private final float min, max;

    public UniformGenerator(float min, float max) { this.min = min; this.max = max; }

    public static UniformGenerator m_165780_(float min, float max) { return new UniformGenerator(min, max); } // between

    @Override
    public float sample(RandomSource random) { return min + random.m_188501_() * (max - min); }

    @Override
    public int sampleInt(RandomSource random) {
        int lo = Math.round(min), hi = Math.round(max);
        return hi <= lo ? lo : lo + random.m_188503_(hi - lo + 1);
    }
}

// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place and time.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        this.effective = compute(base, levelTime, chunkInhabitedTime, moonPhaseFactor);
    }

    // Grows from 0.75x the difficulty id with world age (after the first hour), time spent in the chunk and the moon.
    private static float compute(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        float age = Mth.m_14036_((levelTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        float local = Mth.m_14036_(inhabited / 3600000.0F, 0.0F, 1.0F) * (d == Difficulty.HARD ? 1.0F : 0.75F)
                + Mth.m_14036_(moon * 0.25F, 0.0F, age);
        if (d == Difficulty.EASY) local *= 0.5F;
        return d.m_19028_() * (0.75F + age + local);
    }

}

// Stand-in for Minecraft's MobCategory: spawn category with its cap and despawn distances.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false, false, 128), CREATURE("creature", 10, true, true, 128), AMBIENT("ambient", 15, true, false, 128),
    AXOLOTLS("axolotls", 5, true, false, 128), UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false, 128),
    WATER_CREATURE("water_creature", 5, true, false, 128), WATER_AMBIENT("water_ambient", 20, true, false, 64), MISC("misc", -1, true, true, 128);

    private final String name;
    private final int max, despawnDistance;
    private final boolean friendly, persistent;

    MobCategory(String name, int max, boolean friendly, boolean persistent, int despawnDistance) {
        // The friendly and persistent flags are stored but have no getters here, unlike Minecraft,
        // which exposes both.
        this.name = name; this.max = max; this.friendly = friendly; this.persistent = persistent; this.despawnDistance = despawnDistance;
    }
    public int m_21608_() { return max; } // getMaxInstancesPerChunk
    public int m_21611_() { return despawnDistance; } // getDespawnDistance
    public int m_21612_() { return 32; } // getNoDespawnDistance
}

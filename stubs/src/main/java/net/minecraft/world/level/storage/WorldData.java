// Stand-in for Minecraft's WorldData: the saved settings of a world as the server sees them.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

public interface WorldData {
    ServerLevelData m_5996_(); // overworldData
    WorldOptions m_246337_(); // worldGenOptions
    GameRules m_5470_(); // getGameRules
    Difficulty m_5472_(); // getDifficulty
    void m_6166_(Difficulty difficulty); // setDifficulty
    String m_5462_(); // getLevelName
}

// Stand-in for Minecraft's ServerLevelData: the writable world data the server keeps.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public interface ServerLevelData extends LevelData {
    void m_6253_(long time); // setGameTime
    void m_6247_(long time); // setDayTime
    void m_7250_(BlockPos pos, float angle); // setSpawn
    void m_5565_(boolean raining); // setRaining
    void m_5557_(boolean thundering); // setThundering
    GameRules m_5470_(); // getGameRules
    GameType m_5464_(); // getGameType
}

// Stand-in for Minecraft's LevelData: time, spawn, weather and difficulty of a world.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface LevelData {
    long m_6793_(); // getGameTime
    long m_6792_(); // getDayTime
    default int m_6789_() { return 0; } // getXSpawn
    default int m_6527_() { return 64; } // getYSpawn
    default int m_6526_() { return 0; } // getZSpawn
    default float m_6790_() { return 0; } // getSpawnAngle
    default boolean m_6534_() { return false; } // isRaining
    default boolean m_6533_() { return false; } // isThundering
    default boolean m_5466_() { return false; } // isHardcore
    default Difficulty m_5472_() { return Difficulty.NORMAL; } // getDifficulty
}

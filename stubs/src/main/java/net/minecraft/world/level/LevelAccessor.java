// Stand-in for Minecraft's LevelAccessor: read/write access to a level, its server, time, sounds and particles.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.storage.LevelData;

/**
 * Declares only part of the game's interface: tick scheduling, game events and block-update
 * helpers are absent.
 */
public interface LevelAccessor extends CommonLevelAccessor {
    MinecraftServer m_7654_(); // getServer (null on a client)
    ChunkSource m_7726_(); // getChunkSource
    LevelData m_6106_(); // getLevelData
    DifficultyInstance m_6436_(BlockPos pos); // getCurrentDifficultyAt
    RandomSource m_213780_(); // getRandom
    long m_8044_(); // dayTime
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch); // playSound
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz); // addParticle
    void m_5898_(Player except, int type, BlockPos pos, int data); // levelEvent

    default void m_46796_(int type, BlockPos pos, int data) { m_5898_(null, type, pos, data); } // levelEvent
    default Difficulty m_46791_() { return m_6106_().m_5472_(); } // getDifficulty
    default MinecraftServer getServer() { return m_7654_(); }
    default RandomSource getRandom() { return m_213780_(); }
    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return m_6436_(pos); }
    default Difficulty getDifficulty() { return m_46791_(); }
    default void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos, sound, source, volume, pitch);
    }
    default void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }
}

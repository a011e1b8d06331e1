// Stand-in for Minecraft's WorldGenLevel: the level view used during decoration.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_(); // getSeed
    default long getSeed() { return m_7328_(); }
}

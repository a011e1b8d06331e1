// Stand-in for Minecraft's CommonLevelAccessor: blocks, entities and writes of a level.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
}

// Stand-in for Minecraft's StructureManager: structure lookups (the stand-in generates no structures).
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;
    public StructureManager(LevelAccessor level) { this.level = level; }
    public LevelAccessor level() { return level; }
}

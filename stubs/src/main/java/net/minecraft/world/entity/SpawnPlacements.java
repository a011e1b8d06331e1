// Stand-in for Minecraft's SpawnPlacements: per entity type, where it may spawn and the rule that decides it.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random); // test
    }

    private record Data(Heightmap.Types heightmap, Type placement, SpawnPredicate<?> predicate) {}
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    public static <T extends Mob> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) { // register
        if (DATA_BY_TYPE.put(type, new Data(heightmap, placement, predicate)) != null) throw new IllegalStateException("Duplicate registration for type " + type);
    }
    public static <T extends Mob> void register(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) { m_21754_(type, placement, heightmap, predicate); }

    public static Type m_21752_(EntityType<?> type) { Data d = DATA_BY_TYPE.get(type); return d == null ? Type.NO_RESTRICTIONS : d.placement; } // getPlacementType

    // checkSpawnRules: the registered rule decides; unregistered types may spawn
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        // Returns the registered rule's answer directly, whereas Forge passes it through a
        // spawn-placement check event that may override it.
        return d == null || ((SpawnPredicate<T>) d.predicate).m_217080_(type, level, reason, pos, random);
    }
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return m_217074_(type, level, reason, pos, random);
    }
}

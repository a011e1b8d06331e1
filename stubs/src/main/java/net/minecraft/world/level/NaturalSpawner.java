// Stand-in for Minecraft's NaturalSpawner: monsters from the add_spawns biome modifiers' entries come by natural spawning
// in loaded overworld chunks near players, under the monster cap, each spot asked of the type's registered spawn placement.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    /** One add_spawns entry: the type, its weight among the entries and how many come together. */
    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {}

    // The overworld's spawn entries (its one biome stands for every biome a modifier names); the server fills this.
    public static final List<SpawnerData> SPAWNS = new CopyOnWriteArrayList<>();

    /**
     * One tick (monsters try every tick): while the level's monsters are under the cap (the category's cap for
     * 17x17 chunks, scaled to the chunks within 128 blocks of a player), each such chunk tries one spot.
     */
    public static void tick(ServerLevel level) {
        List<SpawnerData> monsters = SPAWNS.stream().filter(s -> s.type().m_20674_() == MobCategory.MONSTER).toList();
        if (level.m_46472_() != Level.f_46428_ || monsters.isEmpty() || level.m_46791_() == Difficulty.PEACEFUL
                || !level.m_46469_().m_46207_(GameRules.f_46134_)) return;
        List<LevelChunk> near = new ArrayList<>();
        for (LevelChunk c : level.chunks.values()) {
            double cx = c.m_7697_().m_45604_() + 8, cz = c.m_7697_().m_45605_() + 8;
            if (c.genStatus == ChunkAccess.FULL
                    && level.m_6907_().stream().anyMatch(p -> !p.m_5833_() && Math.hypot(p.m_20185_() - cx, p.m_20189_() - cz) < 128)) near.add(c);
        }
        int count = 0;
        for (Entity e : level.entities())
            if (e instanceof Mob m && !m.m_213877_() && !m.m_21532_() && m.m_6095_().m_20674_() == MobCategory.MONSTER) count++;
        int cap = MobCategory.MONSTER.m_21608_() * near.size() / 289;
        RandomSource r = level.m_213780_();
        for (LevelChunk c : near) {
            if (count >= cap) return;
            int x = c.m_7697_().m_45604_() + r.m_188503_(16), z = c.m_7697_().m_45605_() + r.m_188503_(16);
            int y = r.m_216339_(level.m_141937_(), level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) + 1);
            int total = monsters.stream().mapToInt(SpawnerData::weight).sum(), w = r.m_188503_(total);
            SpawnerData data = monsters.get(0);
            for (SpawnerData s : monsters) if ((w -= s.weight()) < 0) { data = s; break; }
            int group = r.m_216339_(data.minCount(), data.maxCount());
            // the group walks from the first spot, a few blocks each step
            for (int i = 0; i < group; i++, x += r.m_188503_(6) - r.m_188503_(6), z += r.m_188503_(6) - r.m_188503_(6))
                if (spawn(level, data.type(), new BlockPos(x, y, z), r)) count++;
        }
    }

    // In a loaded chunk, 24 to 128 blocks from the nearest player, on a block with room to stand, the type's rule passed: one mob comes
    private static boolean spawn(ServerLevel level, EntityType<?> type, BlockPos pos, RandomSource r) {
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_(), z = pos.m_123343_() + 0.5;
        Player p = level.m_45924_(x, y, z, -1.0, false);
        if (!level.m_46749_(pos) || p == null || p.m_20275_(x, y, z) <= 24 * 24 || p.m_20275_(x, y, z) > 128 * 128) return false;
        if (SpawnPlacements.m_21752_(type) == SpawnPlacements.Type.ON_GROUND
                && level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_()) return false;
        if (!level.m_45772_(type.m_20585_(x, y, z))) return false;
        if (!SpawnPlacements.m_217074_(type, level, MobSpawnType.NATURAL, pos, r)) return false;
        if (!(type.m_20615_(level) instanceof Mob mob)) return false;
        mob.m_7678_(x, y, z, r.m_188501_() * 360f, 0f);
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);
        return level.m_7967_(mob);
    }
}

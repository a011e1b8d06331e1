/*
 * Checks the generated Solrera levels against their layout code, with the seed fixed by a system
 * property while the world starts. One test compares a 64-block column of each level with
 * layout.finalColumn. Another scans the lobby's first 4×4 chunks for chests and checks their loot
 * and the wall behind them, plus fixed Suburbs features. The last walks the stairwell dimension's
 * open shaft and its spiral of slabs.
 */
package com.solrera.skinstealer.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J23: each level's chunks come from its layout, with chests and decorations; the stairwell's stair. */
class LevelGenerationTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        System.setProperty("standin.seed", "424242");
        // The property is cleared in finally even if start throws, so it does not outlive the
        // start.
        try { w = TestWorld.start(); } finally { System.clearProperty("standin.seed"); }
    }

    @AfterAll
    static void stop() { w.close(); }

    static ServerLevel level(SolreraLevel l) { return w.server.m_129880_(l.dimension); }

    static String line(ServerLevel l, BlockPos p, int i) {
        // Returns an empty string when no sign is at p, so a missing sign fails the equality check
        // instead of throwing.
        return l.m_7702_(p) instanceof SignBlockEntity s ? s.m_277142_().m_276945_(i, false).getString() : "";
    }

    @Test
    void everyLevelIsFilledFromItsLayout() {
        // The same seed the generator used, so finalColumn yields the blocks that were actually
        // placed.
        long seed = SolreraChunkGenerator.seed();
        BlockState[] col = new BlockState[64];
        for (SolreraLevel l : SolreraLevel.values()) {
            ServerLevel sl = level(l);
            // Fills col with the column at x 8, z 8 for heights 0 to 63.
            l.layout.finalColumn(seed, 8, 8, col);
            for (int y = 0; y < 64; y++) {
                // A null entry stands for the default state of Blocks.f_50016_.
                BlockState want = col[y] == null ? Blocks.f_50016_.m_49966_() : col[y];
                assertEquals(want, sl.m_8055_(new BlockPos(8, y, 8)), l + " y " + y);
            }
        }
    }

    @Test
    void chestsLeanOnWallsWithTheLevelLootAndDecorationsArePlaced() {
        ServerLevel lobby = level(SolreraLevel.LOBBY);
        List<BlockPos> chests = new ArrayList<>();
        // Covers chunks 0 to 3 on both x and z, all 16 × 16 blocks of each, from y 0 to 63.
        for (int cx = 0; cx < 4; cx++) for (int cz = 0; cz < 4; cz++)
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(cx * 16, 0, cz * 16), new BlockPos(cx * 16 + 15, 63, cz * 16 + 15)))
                if (lobby.m_8055_(p).m_60734_() instanceof ChestBlock) chests.add(p.m_7949_());
        assertFalse(chests.isEmpty());
        for (BlockPos c : chests) {
            assertEquals("skinstealer:chests/level_0", ((RandomizableContainerBlockEntity) lobby.m_7702_(c)).lootTable().toString());
            // The block behind the chest: one step against the direction given by its facing
            // property.
            BlockPos behind = c.m_121945_(lobby.m_8055_(c).m_61143_(ChestBlock.f_51478_).m_122424_());
            assertTrue(lobby.m_8055_(behind).m_280296_(), "chest " + c + " leans on " + lobby.m_8055_(behind));
        }

        ServerLevel suburbs = level(SolreraLevel.SUBURBS);
        assertEquals("skinstealer:chests/level_9", ((RandomizableContainerBlockEntity) suburbs.m_7702_(SuburbsLayout.OUTPOST_CHEST)).lootTable().toString());
        assertEquals("M.E.G.", line(suburbs, SuburbsLayout.ARROW_SIGN, 0));
    }

    @Test
    void theStairwellClimbsAroundAnOpenShaft() {
        ServerLevel sw = w.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(SkinStealerMod.MODID, "stairwell")));
        assertEquals("94", line(sw, StairwellChunkGenerator.SIGN, 1));
        // The shaft at x 0, z 0 is sampled every 7 blocks from y 2 up to 996.
        for (int y = 2; y < 1000; y += 7) assertTrue(sw.m_8055_(new BlockPos(0, y, 0)).m_60795_(), "shaft at " + y);
        // Starting height before the first step. Each step's top must be within -1 to +1.5 of the
        // one before.
        double last = 61;
        for (int k = 1; k < 64; k++) {
            double ang = Math.PI * 2 * k / 64;
            // Points on a radius-8 circle at 64 angles. For k = 16 the angle is π/2 and cos is
            // about 6e-17, so x = floor(~0) = 0 and z = 8.
            int x = (int) Math.floor(8 * Math.cos(ang)), z = (int) Math.floor(8 * Math.sin(ang));
            double top = 999;
            for (int y = 60; y <= 82; y++) {
                BlockState s = sw.m_8055_(new BlockPos(x, y, z));
                // Keeps the lowest slab top between y 60 and 82: a bottom slab at y 61 tops out at
                // 61.5, and any other slab at y + 1.
                if (s.m_60734_() instanceof SlabBlock) top = Math.min(top, y + (s.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM ? 0.5 : 1));
            }
            assertTrue(top >= last - 1 && top <= last + 1.5, "step " + k + " at " + top + " after " + last);
            last = top;
        }
        // After steps 1 to 63 the climb must reach at least 80.
        assertTrue(last >= 80, "one turn climbs to " + last);
    }
}

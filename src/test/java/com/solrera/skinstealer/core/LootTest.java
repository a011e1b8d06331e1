/*
 * Checks loot in two places: chests given the vanilla simple_dungeon table must yield at least one
 * of the mod's items, and a chest the level generator placed near the lobby arrival must carry the
 * mod's level_0 table and hold only the mod's items. Both tests share one TestWorld, started
 * before the class and closed after it. Both read contents through open, which clicks the chest as
 * the player before reading its slots.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.level.SolreraLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J43: the mod's pools in vanilla chest tables, and the chests the level generator places. */
class LootTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** The item ids in the chest at pos after the player opens it. */
    static List<String> open(ServerPlayer p, BlockPos pos) {
        // The click comes first, so a chest that still holds a table has been interacted with
        // before any slot is read.
        w.click(p, pos);
        ChestBlockEntity chest = (ChestBlockEntity) p.m_284548_().m_7702_(pos);
        List<String> items = new ArrayList<>();
        // Empty slots are skipped, so the list has one entry per filled slot, each a
        // namespace:path id that the tests match by prefix.
        for (int i = 0; i < chest.m_6643_(); i++)
            if (!chest.m_8020_(i).m_41619_()) items.add(ForgeRegistries.ITEMS.getKey(chest.m_8020_(i).m_41720_()).toString());
        return items;
    }

    @Test
    void vanillaChestTablesGetTheModsPools() {
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        List<String> items = new ArrayList<>();
        // Each of the eight chests gets chests/simple_dungeon with a different number, 1 to 8.
        // Their items are pooled, so the test asks only that some roll across all eight drew from
        // the mod's pool.
        for (int i = 0; i < 8; i++) {
            BlockPos pos = p.m_20183_().m_7918_(2 + i, 0, 2);
            level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
            ((ChestBlockEntity) level.m_7702_(pos)).m_59626_(new ResourceLocation("minecraft", "chests/simple_dungeon"), i + 1);
            items.addAll(open(p, pos));
        }
        assertTrue(items.stream().anyMatch(id -> id.startsWith("skinstealer:")), items.toString());
    }

    @Test
    void aChestTheLevelGeneratorPlacedFillsFromTheLevelsTable() {
        w.type("/ss seviye lobi");
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        assertEquals(SolreraLevel.LOBBY.dimension, level.m_46472_());
        BlockPos found = null;
        BlockPos at = p.m_20183_();
        // Scans x and z from -64 to 63 around the arrival, at heights 0 to 63 only: at most 128 *
        // 128 * 64 = 1,048,576 positions. The break leaves only the y loop; the found == null
        // checks end the two outer loops.
        for (int x = -64; x < 64 && found == null; x++)
            for (int z = -64; z < 64 && found == null; z++)
                for (int y = 0; y < 64; y++) {
                    BlockPos pos = new BlockPos(at.m_123341_() + x, y, at.m_123343_() + z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50087_)) { found = pos; break; }
                }
        assertNotNull(found, "no chest within 64 blocks of the arrival");
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(found);
        assertEquals(new ResourceLocation("skinstealer", "chests/level_0"), chest.lootTable());
        List<String> items = open(p, found);
        assertFalse(items.isEmpty());
        assertTrue(items.stream().allMatch(id -> id.startsWith("skinstealer:")), items.toString());
        // Leaves the level again so later tests in the shared world do not start inside it.
        w.type("/ss seviye cik");
    }
}

/*
 * Covers moving between the overworld and the Solrera levels: entrance and rift structures located
 * through ModFeatures.cellPick, entering by standing on a noclip patch, escaping through level
 * exits with rewards, hub doors, and the exit compass's messages. Helpers scan for structure
 * chunks, generate them and list matching blocks. stepOn and walkIntoNearestExit move the player
 * and wait the ticks that entering and exiting need. All tests share one world, one main player
 * and a fixed seed, so several wait out cooldowns left by earlier tests and end by leaving the
 * level with /ss seviye cik.
 */
package com.solrera.skinstealer.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.NoclipBlock;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.world.ModFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J19-J21, J24: overworld entrances, entering through a noclip patch, escaping, hub doors and the exit compass. */
class LevelTravelTest {
    static TestWorld w;
    /**
     * The overworld, where entrances and rifts are built.
     */
    static ServerLevel ow;

    @BeforeAll
    static void boot() {
        System.setProperty("standin.seed", "424242");
        try { w = TestWorld.start(); } finally { System.clearProperty("standin.seed"); }
        ow = w.server.m_129783_();
    }

    @AfterAll
    static void stop() { w.close(); }

    /** The n-th chunk (scanning outward from spawn) that ModFeatures reserves for want (1 entrance, 2 rift). */
    static ChunkPos structureChunk(int want, int n) {
        // Rings of growing Chebyshev radius r: only chunks with max(|cx|, |cz|) == r are tested,
        // so each chunk is checked once.
        for (int r = 0; r < 100; r++)
            for (int cx = -r; cx <= r; cx++) for (int cz = -r; cz <= r; cz++)
                if (Math.max(Math.abs(cx), Math.abs(cz)) == r && ModFeatures.cellPick(ow.m_7328_(), cx, cz) == want && n-- == 0)
                    return new ChunkPos(cx, cz);
        // Reached only when no match exists within radius 99.
        throw new AssertionError("no structure chunk");
    }

    /** Generates the chunk and lists the blocks around it that match. */
    static List<BlockPos> built(ChunkPos c, Predicate<BlockState> what) {
        // Forces the chunk to be generated before its blocks are read.
        ow.m_6325_(c.f_45578_, c.f_45579_);
        List<BlockPos> out = new ArrayList<>();
        // The chunk's block area widened by 8 on each side, from y -64 to -30.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(c.m_45604_() - 8, -64, c.m_45605_() - 8), new BlockPos(c.m_45608_() + 8, -30, c.m_45609_() + 8)))
            if (what.test(ow.m_8055_(p))) out.add(p.m_7949_());
        return out;
    }

    /**
     * LEVEL_EXIT is excluded so that exits are not counted as entry patches.
     */
    static boolean noclip(BlockState s) { return s.m_60734_() instanceof NoclipBlock && s.m_60734_() != SkinStealerMod.LEVEL_EXIT.get(); }

    static String loot(BlockPos p) {
        BlockEntity be = ow.m_7702_(p);
        // An empty string for no container, or for a container without a loot table.
        return be instanceof RandomizableContainerBlockEntity c && c.lootTable() != null ? c.lootTable().toString() : "";
    }

    static String sign(BlockPos p) {
        return ow.m_7702_(p) instanceof SignBlockEntity s ? s.m_277142_().m_276945_(0, false).getString() : "";
    }

    @Test
    void entranceAndRiftRoomsAreBuiltOnTheOverworldUnlessSwitchedOff() {
        ChunkPos entrance = structureChunk(1, 0);
        List<BlockPos> chests = built(entrance, s -> s.m_60734_() instanceof ChestBlock);
        assertTrue(chests.stream().anyMatch(p -> loot(p).equals("skinstealer:chests/solrera_entrance")), chests.toString());
        // The ladder below the room leads to a basement with its own chest and a patch into Level 0.
        assertTrue(chests.stream().anyMatch(p -> loot(p).equals("skinstealer:chests/solrera_basement")), chests.toString());
        // The entrance includes a patch whose LEVEL is the lobby's index.
        assertFalse(built(entrance, s -> noclip(s) && s.m_61143_(NoclipBlock.LEVEL) == SolreraLevel.LOBBY.index).isEmpty());
        List<BlockPos> signs = new ArrayList<>();
        // Tries up to the first four entrance chunks until one holds a standing sign.
        for (int i = 0; signs.isEmpty() && i < 4; i++)
            signs = built(structureChunk(1, i), s -> s.m_60734_() instanceof StandingSignBlock);
        assertEquals("SEVİYE 0", sign(signs.get(0)));

        ChunkPos rift = structureChunk(2, 0);
        List<BlockPos> patch = built(rift, LevelTravelTest::noclip);
        // A rift's patch is exactly four noclip blocks.
        assertEquals(4, patch.size(), patch.toString());
        assertFalse(built(rift, s -> s.m_60734_() instanceof ChestBlock).isEmpty());

        // Switched off only here and restored in finally, because the other tests need structures
        // built.
        SSConfig.COMMON.structures.set(false);
        try {
            // The sixth rift chunk is an index no other test here uses, so it is first generated
            // while the switch is off.
            ChunkPos off = structureChunk(2, 5);
            assertTrue(built(off, s -> noclip(s) || s.m_60734_() instanceof ChestBlock).isEmpty());
        } finally {
            SSConfig.COMMON.structures.set(true);
        }
    }

    @Test
    void touchingARiftPatchEntersTheLevelOfItsTheme() {
        BlockPos patch = built(structureChunk(2, 1), LevelTravelTest::noclip).get(0);
        ServerPlayer p = w.player();
        w.tick(201); // past any cooldown an earlier return left
        stepOn(p, patch);
        SolreraLevel lvl = SolreraLevel.of(p.m_9236_());
        assertNotNull(lvl, "still in " + p.m_9236_().m_46472_());
        // The level entered matches the LEVEL value stored on the patch.
        assertEquals(ow.m_8055_(patch).m_61143_(NoclipBlock.LEVEL), lvl.index);
        int theme = LevelManager.detectTheme(ow, patch);
        // detectTheme may be negative; otherwise it must agree with the level entered.
        assertTrue(theme < 0 || theme == lvl.index, "theme " + theme);
        assertTrue(p.m_9236_().m_8055_(p.m_20183_().m_7495_()).m_280296_(), "no floor under the arrival");
        assertTrue(p.m_9236_().m_8055_(p.m_20183_()).m_60795_() && p.m_9236_().m_8055_(p.m_20183_().m_7494_()).m_60795_());
        // The return dimension is kept under SS_LvRetDim in the persisted compound.
        assertEquals("minecraft:overworld", p.getPersistentData().m_128469_("PlayerPersisted").m_128461_("SS_LvRetDim"));
        assertTrue(p.m_21023_(MobEffects.f_19610_));
        assertTrue(w.told().contains("title: " + lvl.color + "§l" + lvl.title), w.told().toString());
        assertTrue(ModAdvancements.has(p, "noclip"));
        w.type("/ss seviye cik");
    }

    @Test
    void markerBlocksOverrideAPatchLevelAndBlockedPlayersStayOut() {
        BlockPos patch = new BlockPos(200, -49, 200);
        // A plain noclip block at a fixed spot, plus three tunnel concrete blocks one above its
        // height at offsets (2, 0), (-2, 0) and (0, 3).
        ow.m_7731_(patch, SkinStealerMod.NOCLIP.get().m_49966_(), 3);
        for (BlockPos m : new BlockPos[]{patch.m_7918_(2, 1, 0), patch.m_7918_(-2, 1, 0), patch.m_7918_(0, 1, 3)})
            ow.m_7731_(m, SkinStealerMod.TUNNEL_CONCRETE.get().m_49966_(), 3);
        ServerPlayer p = w.player();
        w.tick(201); // past any cooldown an earlier return left
        // With SS_InNightmare set, stepping on the patch must leave the player in the overworld.
        p.getPersistentData().m_128379_("SS_InNightmare", true);
        stepOn(p, patch);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        p.getPersistentData().m_128473_("SS_InNightmare");
        stepOn(p, patch);
        assertEquals(SolreraLevel.HUB.dimension, p.m_9236_().m_46472_());
        // Entering writes the hub's index onto the patch's LEVEL.
        assertEquals(SolreraLevel.HUB.index, ow.m_8055_(patch).m_61143_(NoclipBlock.LEVEL));
        w.type("/ss seviye cik");
        // Right after the return, the patch does not take the player back in, because the return's
        // cooldown is still running.
        stepOn(p, patch);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    static void stepOn(ServerPlayer p, BlockPos patch) {
        // Placed 1.2 above the centre of the patch, then given 5 ticks for the patch to act.
        p.m_6021_(patch.m_123341_() + 0.5, patch.m_123342_() + 1.2, patch.m_123343_() + 0.5);
        w.tick(5);
    }

    static ServerPlayer in(String cmd) {
        w.type("/ss seviye " + cmd);
        return w.player();
    }

    /** Stands the player in the level's nearest exit once the arrival cooldown is over. */
    static void walkIntoNearestExit(ServerPlayer p) {
        // The exit nearest the player's block x and z, worked out from the same seed.
        BlockPos exit = SolreraLevel.of(p.m_9236_()).layout.nearestExit(SolreraChunkGenerator.seed(), p.m_146903_(), p.m_146907_());
        // Shifting the block coordinates right by 4 gives the chunk to load.
        p.m_9236_().m_6325_(exit.m_123341_() >> 4, exit.m_123343_() >> 4);
        assertTrue(p.m_9236_().m_8055_(exit).m_60713_(SkinStealerMod.LEVEL_EXIT.get()));
        // 61 ticks wait out the arrival cooldown before the player stands in the exit.
        w.tick(61);
        p.m_6021_(exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5);
        w.tick(3);
    }

    @Test
    void exitsEscapeHomeWithTheirRewards() {
        ServerPlayer p = w.player();
        BlockPos home = p.m_20183_();
        int xp = p.f_36079_;
        p = in("aero");
        assertEquals(SolreraLevel.AERO.dimension, p.m_9236_().m_46472_());
        walkIntoNearestExit(p);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // Back within 15 blocks of home, meaning a squared distance under 225.
        assertTrue(p.m_20183_().m_123331_(home) < 15 * 15, p.m_20183_().toString());
        // Only the Aero bit is set in the escape mask.
        assertEquals(1 << SolreraLevel.AERO.index, LevelManager.escapedMask(p));
        assertTrue(ModAdvancements.has(p, "escape_aero"));
        assertFalse(ModAdvancements.has(p, "level_wanderer"));
        // This escape gives 120 experience.
        assertEquals(xp + 120, p.f_36079_);
        assertTrue(w.told().contains("title: §a§lKAÇTIN"), w.told().toString());

        w.type("/ss seviye tamamla");
        p = in("playland");
        walkIntoNearestExit(p);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(ModAdvancements.has(p, "escape_playland"));
        assertTrue(ModAdvancements.has(p, "level_wanderer"));
        // 160 in total after the Playland escape, 40 more than after Aero, and this second escape
        // also brings level_wanderer.
        assertEquals(xp + 160, p.f_36079_);

        p = in("hub");
        assertEquals(SolreraLevel.HUB.dimension, p.m_9236_().m_46472_());
        int told = w.told().size();
        w.type("/ss seviye cik");
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // Leaving the hub by command is not an escape, so no escape title appears among the
        // messages since told.
        assertFalse(w.told().subList(told, w.told().size()).contains("title: §a§lKAÇTIN"));
        w.type("/ss seviye cik");
        // A second exit command, with nobody in a level, reports a count of 0.
        assertTrue(w.lastTold().contains("0 oyuncu"), w.lastTold());
    }

    @Test
    void hubDoorsLeadToLevelsAndBackToTheWorld() {
        ServerPlayer p = in("hub");
        assertEquals(SolreraLevel.HUB.dimension, p.m_9236_().m_46472_());
        // The parking door's position comes from the level's index.
        w.click(p, HubLayout.doorPos(SolreraLevel.PARKING.index));
        assertEquals(SolreraLevel.PARKING.dimension, p.m_9236_().m_46472_());
        p = in("hub");
        w.click(p, HubLayout.EXIT);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    @Test
    void exitCompassPointsToTheNearestExit() {
        ServerPlayer p = w.player();
        ItemStack compass = new ItemStack(SkinStealerMod.EXIT_COMPASS.get());
        p.m_21008_(InteractionHand.MAIN_HAND, compass);
        p.f_8941_.m_6261_(p, p.m_9236_(), compass, InteractionHand.MAIN_HAND);
        // Outside any level, the compass answers with a fixed message instead of a direction.
        assertTrue(w.lastTold().contains("İbre deli gibi dönüyor"), w.lastTold());

        p = in("aero");
        BlockPos exit = SolreraLevel.AERO.layout.nearestExit(SolreraChunkGenerator.seed(), p.m_146903_(), p.m_146907_());
        // Exit x + 0.5 minus (exit x − 29.5) puts the player 30 blocks from the exit's centre,
        // matching ~30 in the message.
        p.m_6021_(exit.m_123341_() - 29.5, exit.m_123342_(), exit.m_123343_() + 0.5);
        p.m_146922_(-90f);
        p.f_8941_.m_6261_(p, p.m_9236_(), compass, InteractionHand.MAIN_HAND);
        assertEquals("actionbar: §b✦ Çıkış: §fDoğu → §7~30 blok §a(tam önünde)", w.lastTold());
        assertEquals(1, compass.m_41773_());

        p = in("lobi");
        String[] steps = {"Merdiven parçası", "Anahtar odası", "Çıkış kapısı"};
        // Each round waits 61 ticks, uses the compass, then gives the items that unlock the next
        // hint: three ladder pieces after the first round, then three lobby keys.
        for (int i = 0; i < 3; i++) {
            w.tick(61);
            p.f_8941_.m_6261_(p, p.m_9236_(), compass, InteractionHand.MAIN_HAND);
            assertTrue(w.lastTold().contains(steps[i]), w.lastTold());
            p.m_150109_().m_36054_(new ItemStack(i == 0 ? SkinStealerMod.LADDER_PIECE.get() : SkinStealerMod.LOBBY_KEY.get(), 3));
        }
        // Emptied so the pieces and keys do not carry into later tests.
        p.m_150109_().m_6211_();
        w.type("/ss seviye cik");
    }
}

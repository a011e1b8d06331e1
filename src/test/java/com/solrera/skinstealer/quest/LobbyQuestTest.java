/*
 * Plays the lobby quest in one test: the locked door, the mount that wants hooks, three ladder
 * pieces, the ladder placed on the mount, the key reached only from the top, and the escape
 * through the door to the overworld. Every position comes from the lobby layout, using the
 * generator seed and the player's 160-block cell. Each position's chunk is passed to the level
 * before its block is clicked.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.LobbyQuestBlock;
import com.solrera.skinstealer.level.LevelLayout;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.SolreraLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J25: the lobby quest — three ladder pieces, the ladder mount, the key on the dais, the locked door. */
class LobbyQuestTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @Test
    void piecesLadderKeyAndDoorEscape() {
        w.type("/ss seviye lobi");
        ServerPlayer p = w.player();
        ServerLevel lobby = p.m_284548_();
        assertEquals(SolreraLevel.LOBBY.dimension, lobby.m_46472_());
        long seed = SolreraChunkGenerator.seed();
        LevelLayout layout = SolreraLevel.LOBBY.layout;
        // Cells are 160 blocks wide, and floorDiv keeps negative coordinates in the right cell (x
        // -1 gives cell -1, not 0). s[0] and s[2] are the hall's x and z, and s[3] to s[11] are
        // three x, y, z triples for the pieces.
        int[] s = layout.lobbySpots(seed, Math.floorDiv(p.m_146903_(), 160), Math.floorDiv(p.m_146907_(), 160));
        BlockPos hall = new BlockPos(s[0], 20, s[2]);
        BlockPos mount = hall.m_7918_(0, 1, 1), key = hall.m_7918_(0, 4, 0);
        BlockPos door = layout.nearestExit(seed, p.m_146903_(), p.m_146907_());
        // Chunk coordinates come from block coordinates shifted right by 4, so x 37 gives chunk 2
        // and x -1 gives chunk -1.
        for (BlockPos q : new BlockPos[]{hall, door}) lobby.m_6325_(q.m_123341_() >> 4, q.m_123343_() >> 4);

        w.click(p, door);
        assertTrue(w.lastTold().contains("Kilitli"), w.lastTold());
        w.click(p, mount);
        assertTrue(w.lastTold().contains("kancalar"), w.lastTold());
        for (int i = 0; i < 3; i++) {
            // Piece i uses s[3 + 3i] to s[5 + 3i], so the second piece (i 1) reads s[6], s[7] and
            // s[8].
            BlockPos piece = new BlockPos(s[3 + i * 3], s[4 + i * 3], s[5 + i * 3]);
            lobby.m_6325_(piece.m_123341_() >> 4, piece.m_123343_() >> 4);
            w.click(p, piece);
            // A piece that has been picked up leaves air behind.
            assertTrue(lobby.m_8055_(piece).m_60795_());
        }
        assertEquals(3, LobbyQuestBlock.count(p, SkinStealerMod.LADDER_PIECE.get()));
        w.click(p, mount);
        // The ladder appears two blocks up and one further along z from the mount, and all three
        // pieces are used up.
        assertTrue(lobby.m_8055_(mount.m_7918_(0, 2, 1)).m_60734_() instanceof LadderBlock);
        assertEquals(0, LobbyQuestBlock.count(p, SkinStealerMod.LADDER_PIECE.get()));

        w.click(p, key);
        // From the floor the key is out of reach; the player is then put at the key's block and
        // clicks twice before one key is counted.
        assertTrue(w.lastTold().contains("Ulaşamıyorsun"), w.lastTold());
        p.m_6021_(key.m_123341_() + 0.5, key.m_123342_(), key.m_123343_() + 0.5);
        w.click(p, key);
        w.click(p, key);
        assertEquals(1, LobbyQuestBlock.count(p, SkinStealerMod.LOBBY_KEY.get()));

        w.tick(61);
        w.click(p, door);
        w.tick(2);
        // The player is read again from w after the door has moved them to the overworld.
        p = w.player();
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // The key is taken when the door is used.
        assertEquals(0, LobbyQuestBlock.count(p, SkinStealerMod.LOBBY_KEY.get()));
        assertTrue(w.told().stream().anyMatch(t -> t.contains("KAÇTIN")), String.valueOf(w.told()));
    }
}

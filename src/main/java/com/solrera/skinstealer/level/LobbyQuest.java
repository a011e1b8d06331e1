/*
 * Ties the lobby quest items to the lobby dimension and reports whether the quest was generated.
 * questItem matches a stack against the two quest item registrations. strip empties every matching
 * stack in the two inventory lists it walks. onChangeDim calls strip whenever a dimension change
 * starts from the lobby. selfTest derives the arrival region and its quest spots from the
 * generator seed, reads the live blocks at those spots, and returns a one-line summary.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.LobbyQuestBlock;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lobi görevi: merdiven parçaları ve lobi anahtarı yalnızca lobide geçerlidir;
 * oyuncu lobi boyutundan ayrılınca envanterinden silinir.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class LobbyQuest {
    /**
     * Only static members; the class is never instantiated.
     */
    private LobbyQuest() {
    }

    /** Görev eşyası mı: merdiven parçası ya da lobi anahtarı. */
    public static boolean questItem(ItemStack st) {
        return st.m_150930_(SkinStealerMod.LADDER_PIECE.get())
                || st.m_150930_(SkinStealerMod.LOBBY_KEY.get());
    }

    /** Ana envanter ve ikinci eldeki görev eşyalarını siler. */
    public static void strip(Player player) {
        // Matching stacks are emptied in place by setting their count to zero, so the list sizes
        // never change; only these two lists are scanned.
        for (ItemStack st : player.m_150109_().f_35974_)
            if (questItem(st)) st.m_41764_(0);
        for (ItemStack st : player.m_150109_().f_35976_)
            if (questItem(st)) st.m_41764_(0);
    }

    /**
     * Rapor: varış bölgesinin görevi gerçekten kurulmuş mu — parçalar, yuva,
     * anahtar, merdiven odası, kapı ve çıkış.
     */
    public static String selfTest(ServerLevel level) {
        // Nothing is stored: every position checked below is recomputed from the seed and the
        // lobby layout.
        long seed = SolreraChunkGenerator.seed();
        LevelLayout layout = SolreraLevel.LOBBY.layout;
        BlockPos stand = layout.findArrival(seed, 0, 0);
        // Region indices use floorDiv by 160, so negative coordinates round down, e.g. x=-5 gives
        // region -1 and x=159 gives region 0.
        int rx = Math.floorDiv(stand.m_123341_(), 160);
        int rz = Math.floorDiv(stand.m_123343_(), 160);
        int quest = 0;
        // Counts how many of the 3x3 regions centred on the arrival region have any quest spots;
        // this is the x/9 figure in the report.
        for (int ox = -1; ox <= 1; ox++)
            for (int oz = -1; oz <= 1; oz++)
                if (layout.lobbySpots(seed, rx + ox, rz + oz).length > 0) quest++;
        int[] spots = layout.lobbySpots(seed, rx, rz);
        // Returns early, because the indexing below needs a full spots array.
        if (spots.length == 0) return "bolgeDolu=" + quest + "/9 GOREV YOK";

        // Each read first loads the chunk; >> 4 turns a block coordinate into a chunk coordinate,
        // e.g. x=-1 gives chunk -1.
        Function<BlockPos, BlockState> state = p -> {
            level.m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4); // chunk yüklü olsun
            return level.m_8055_(p);
        };
        int pieces = 0;
        // Pieces occupy spots[3..11] as three x,y,z triples, e.g. the second piece reads spots[6],
        // spots[7], spots[8].
        for (int n = 0; n < 3; n++)
            if (LobbyQuestBlock.isPieces(
                    state.apply(new BlockPos(spots[3 + n * 3], spots[4 + n * 3], spots[5 + n * 3]))))
                pieces++;
        // The key room anchor uses spots[0] and spots[2] with a fixed y of 20; spots[1] is not
        // read.
        BlockPos key = new BlockPos(spots[0], 20, spots[2]);
        // The slot expects LOBBY_QUEST with PART 1 one block up and one block +z from the anchor;
        // the key expects PART 2 four blocks straight up.
        boolean slot = state.apply(key.m_7918_(0, 1, 1)).m_60713_(SkinStealerMod.LOBBY_QUEST.get())
                && state.apply(key.m_7918_(0, 1, 1)).m_61143_(LobbyQuestBlock.PART) == 1;
        boolean keyOk = state.apply(key.m_7918_(0, 4, 0)).m_60713_(SkinStealerMod.LOBBY_QUEST.get())
                && state.apply(key.m_7918_(0, 4, 0)).m_61143_(LobbyQuestBlock.PART) == 2;
        // room is true only when all five offsets around the anchor pass the same check.
        boolean room = state.apply(key.m_7918_(0, 1, 2)).m_60795_()
                && state.apply(key.m_7918_(0, 2, 2)).m_60795_()
                && state.apply(key.m_7918_(0, 3, 2)).m_60795_()
                && state.apply(key.m_7918_(1, 5, 0)).m_60795_()
                && state.apply(key.m_7918_(1, 4, 0)).m_60795_();
        BlockPos exit = layout.nearestExit(seed, stand.m_123341_(), stand.m_123343_());
        // A null exit makes door false without reading any block.
        boolean door = exit != null
                && state.apply(exit).m_60713_(SkinStealerMod.LOBBY_QUEST.get())
                && state.apply(exit.m_7494_()).m_60713_(SkinStealerMod.LOBBY_QUEST.get());
        // The report always includes the anchor and the exit (or "-"), so a failing check can be
        // located in the world.
        return "bolgeDolu=" + quest + "/9 parca=" + pieces + "/3 yuva=" + slot
                + " anahtar=" + keyOk + " merdivenYeri=" + room + " kapi=" + door
                + " anahtarOdasi=" + key.m_123344_()
                + " cikis=" + (exit == null ? "-" : exit.m_123344_());
    }

    /**
     * Fires on every dimension change; only changes that start from the lobby dimension strip the
     * items.
     */
    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getFrom() == SolreraLevel.LOBBY.dimension) strip(e.getEntity());
    }
}

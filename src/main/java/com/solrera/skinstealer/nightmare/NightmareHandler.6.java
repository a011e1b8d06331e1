/*
 * Builds an office interior block by block into a ServerLevel for a NightmareSession, sending
 * every placement through put together with the session. buildAbandonedOffice sweeps a rectangle
 * 45 blocks wide and 134 long, one row along z at a time, and the row offset dz picks the zone for
 * that row: the room flagged revetmentRoom, two cubicle fields, a glass meeting room and a
 * photocopy area. Hash values from mapHash vary the details but are fixed by x0, so the same
 * origin always gives the same layout. The session also receives the lit and unlit fixture states
 * and the fixture positions chosen to flicker.
 */
package com.solrera.skinstealer.nightmare;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds only static builders; the annotation registers the class on the event bus for the mod id
 * skinstealer.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * Starts from the block's base state and writes the direction into
     * BlockStateProperties.f_61374_; it is used once below, with inward meaning pointing toward
     * x0.
     */
    private static BlockState facing(net.minecraft.world.level.block.Block block, Direction direction) {
        return block.m_49966_().m_61124_(BlockStateProperties.f_61374_, direction);
    }

    /**
     * SlabType.TOP puts the slab in the upper half of its block, which gives desks and tables a
     * surface flush with the top of the block.
     */
    private static BlockState topSlab(net.minecraft.world.level.block.Block block) {
        return block.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
    }

    /**
     * Writes count into CandleBlock.f_152790_ and sets BlockStateProperties.f_61443_ to true;
     * count has to stay within the range that property allows.
     */
    private static BlockState litCandle(net.minecraft.world.level.block.Block block, int count) {
        return block.m_49966_()
                .m_61124_(CandleBlock.f_152790_, count)
                .m_61124_(BlockStateProperties.f_61443_, true);
    }

    /**
     * x0 is the centre column and y the floor level. The floor spans z0-18 to z0+115, walls fill
     * y+1 to y+4, and the ceiling sits at y+5. Later puts overwrite earlier ones at the same
     * position, so the order inside a branch decides the final block.
     */
    private static void buildAbandonedOffice(ServerLevel level, NightmareSession s, int x0, int y, int z0) {
        BlockState carpet = Blocks.f_50290_.m_49966_();
        BlockState carpetStain = Blocks.f_50296_.m_49966_();
        BlockState carpetDark = Blocks.f_50294_.m_49966_();
        BlockState carpetWalk = Blocks.f_50294_.m_49966_();
        BlockState beige = Blocks.f_50287_.m_49966_();
        BlockState beigeTrim = Blocks.f_50497_.m_49966_();
        BlockState ceilingTile = Blocks.f_50542_.m_49966_();
        BlockState ceilingGrid = Blocks.f_50498_.m_49966_();
        BlockState fluorescent = Blocks.f_50386_.m_49966_();
        // An unlit fixture reuses the trim state, so a dead light blends into the ceiling.
        BlockState deadFluorescent = beigeTrim;
        BlockState window = Blocks.f_152498_.m_49966_();
        BlockState ceiling = Blocks.f_50505_.m_49966_();
        BlockState cubicleWall = Blocks.f_50498_.m_49966_();
        BlockState cubicleWallTop = Blocks.f_50102_.m_49966_();
        BlockState meetingGlass = Blocks.f_50208_.m_49966_();
        BlockState desk = topSlab(Blocks.f_50399_);
        BlockState screen = Blocks.f_152498_.m_49966_();
        BlockState keyboard = Blocks.f_50327_.m_49966_();
        BlockState paper = Blocks.f_50336_.m_49966_();

        // The session keeps both states so that later code can swap the positions in flickerLights
        // between them.
        s.flickerOn = fluorescent;
        s.flickerOff = deadFluorescent;

        int half = 22;
        int ceilY = y + 5;
        int startZ = z0 - 18;
        int endZ = z0 + 115;
        // Tying the salt to x0 makes offices built at different x get different hash patterns.
        int salt = x0 + 9;

        // Along z: break room, cubicles, meeting room, cubicles, lobby.
        for (int z = startZ; z <= endZ; z++) {
            // dz runs from 0 to 133. Rows 0 to 13 form the revetmentRoom, 58 to 74 the meeting
            // room and 101 onward the photocopy area. Rows 14 to 57 and 75 to 100 hold cubicles,
            // and cubeZ0 is where each cubicle block starts.
            int dz = z - startZ;
            boolean revetmentRoom = dz < 14;
            boolean meetingRoom = dz >= 58 && dz <= 74;
            boolean photocopyRoom = dz >= 101;
            int cubeZ0 = dz < 58 ? 14 : 75;
            for (int x = x0 - half; x <= x0 + half; x++) {
                int dx = x - x0;
                int ax = Math.abs(dx);
                int h = mapHash(x, z, salt);
                // The outer ring is the two side columns at ax 22 plus the first and last rows.
                // Those columns get wall stacks instead of furniture.
                boolean outer = ax == half || z == startZ || z == endZ;
                Direction inward = dx > 0 ? Direction.WEST : Direction.EAST;

                // Branches are tested in order, so trim wins over the centre strip (ax 0 or 1),
                // which wins over the two hash-chosen variants.
                BlockState carpetState = outer ? beigeTrim
                        : ax <= 1 ? carpetWalk
                        : h % 31 == 0 ? carpetStain
                        : h % 17 == 0 ? carpetDark
                        : carpet;
                put(level, s, x, y, z, carpetState);

                // Fixtures fall in pairs of columns where floorMod(dx,6) is 0 or 1, for example dx
                // -6 and -5, 0 and 1, 6 and 7, on rows where dz % 5 == 2. floorMod keeps the
                // spacing even for negative dx.
                boolean fixture = !outer && Math.floorMod(dx, 6) <= 1 && dz % 5 == 2;
                if (fixture) {
                    // One fixture in five (h % 5 == 0) is dead; of the lit ones, those with h % 4
                    // == 0 are recorded for flickering.
                    if (h % 5 == 0) { put(level, s, x, ceilY, z, deadFluorescent); }
                    else { put(level, s, x, ceilY, z, fluorescent); if (h % 4 == 0) s.flickerLights.add(new BlockPos(x, ceilY, z)); }
                } else if (!outer && h % 29 == 0) {
                    // A missing tile: the block goes one higher, at ceilY + 1, and ceilY stays
                    // unset here.
                    put(level, s, x, ceilY + 1, z, ceiling);
                } else {
                    // The grid lines fall every third column and every third row, and tiles fill
                    // the rest.
                    put(level, s, x, ceilY, z, Math.floorMod(dx, 3) == 0 || dz % 3 == 0 ? ceilingGrid : ceilingTile);
                }

                if (outer) {
                    for (int dy = 1; dy < 5; dy++) {
                        int yy = y + dy;
                        // The end-wall branches overlap, so order matters. ax 0 to 1 with dy up to
                        // 3 is the doorway, ax 6 to 8 and 14 to 16 are two panels with distinct
                        // centres at ax 7 and 15, and ax 2 plus the dy 4 row over the doorway take
                        // the third branch.
                        if (z == endZ && ax <= 1 && dy <= 3) {
                            put(level, s, x, yy, z, Blocks.f_50268_.m_49966_());
                        } else if (z == endZ && ((ax >= 6 && ax <= 8) || (ax >= 14 && ax <= 16)) && dy <= 3) {
                            put(level, s, x, yy, z, ax == 7 || ax == 15 ? Blocks.f_50075_.m_49966_() : Blocks.f_50387_.m_49966_());
                        } else if (z == endZ && ax <= 2 && dy <= 4) {
                            put(level, s, x, yy, z, Blocks.f_50387_.m_49966_());
                        } else if (ax == half && dy >= 2 && dy <= 3 && meetingRoom && dz >= 61 && dz <= 71) {
                            put(level, s, x, yy, z, ceilingTile);
                        } else if (ax == half && dy >= 2 && dy <= 3 && dz % 8 >= 2 && dz % 8 <= 5 && !revetmentRoom) {
                            put(level, s, x, yy, z, window);
                            // Integer.signum(dx) points away from x0, so at dx = 22 this places a
                            // block at x0 + 23, just outside the glass.
                            put(level, s, x + Integer.signum(dx), yy, z, ceiling);
                        } else {
                            put(level, s, x, yy, z, dy == 1 ? beigeTrim : beige);
                        }
                    }
                } else {
                    // Only the column just inside each side wall qualifies, at about one block in
                    // nine, hung just below the ceiling.
                    if (ax == half - 1 && h % 9 == 0) put(level, s, x, ceilY - 1, z, Blocks.f_50033_.m_49966_());

                    // The centre aisle (ax 0 to 3) is checked before any zone, so no zone
                    // furniture ever lands in it; only loose paper appears there.
                    if (ax <= 3) {
                        if (h % 37 == 0) put(level, s, x, y + 1, z, paper);
                    } else if (meetingRoom) {
                        // The room is enclosed by glass at ax 4 on both sides of the aisle and
                        // across rows 58 and 74.
                        boolean glassWall = ax == 4 || dz == 58 || dz == 74;
                        if (glassWall) {
                            // The door leaves dy 1 to 3 open at dz 65 and 66 on both ax-4 walls;
                            // dy 4 is still placed, as a mullion.
                            boolean door = ax == 4 && (dz == 65 || dz == 66);
                            for (int dy = 1; dy < 5; dy++) {
                                if (door && dy <= 3) continue;
                                // Mullions run along the top row and every fourth position: by dz
                                // on the side walls and by ax on the end walls.
                                boolean mullion = dy == 4 || (ax == 4 ? dz % 4 == 2 : ax % 4 == 0);
                                put(level, s, x, y + dy, z, mullion ? ceilingTile : meetingGlass);
                            }
                        } else if (ax >= 8 && ax <= 17 && dz >= 64 && dz <= 67) {
                            put(level, s, x, y + 1, z, topSlab(Blocks.f_50403_));
                            if (h % 5 == 0) put(level, s, x, y + 2, z, paper);
                        } else if (ax >= 8 && ax <= 17 && ax % 2 == 0 && (dz == 63 || dz == 68)) {
                            // Chairs sit on even ax along both long sides of the table (rows 64 to
                            // 67) and face away from it by default. One in six takes a direction
                            // from h % 4 instead.
                            Direction seat = dz == 63 ? Direction.NORTH : Direction.SOUTH;
                            if (h % 6 == 0) seat = Direction.m_122407_(h % 4);
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, seat));
                        } else if (h % 23 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    } else if (revetmentRoom) {
                        // East wall (dx > 0): a three-high stack for dz 3 to 9 that skips dz 6,
                        // with a different middle block at dz 8, plus a separate two-block stack
                        // at dz 11.
                        if (dx > 0 && ax == half - 1) {
                            if (dz >= 3 && dz <= 9 && dz != 6) {
                                boolean sink = dz == 8;
                                put(level, s, x, y + 1, z, Blocks.f_50504_.m_49966_());
                                put(level, s, x, y + 2, z, sink ? Blocks.f_50701_.m_49966_() : Blocks.f_50203_.m_49966_());
                                put(level, s, x, y + 3, z, Blocks.f_50504_.m_49966_());
                            } else if (dz == 11) {
                                put(level, s, x, y + 1, z, ceilingTile);
                                put(level, s, x, y + 2, z, Blocks.f_50203_.m_49966_());
                            }
                        } else if (dx < 0 && ax == half - 1 && dz >= 3 && dz <= 10) {
                            // West wall: at dz 6 the cauldron is set to level 3. Every position
                            // from dz 3 to 10 also gets a block at y+3.
                            BlockState base = dz == 6 ? Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3) : Blocks.f_50470_.m_49966_();
                            put(level, s, x, y + 1, z, base);
                            if (dz == 4) put(level, s, x, y + 2, z, facing(Blocks.f_50619_, inward));
                            if (dz == 8) put(level, s, x, y + 2, z, Blocks.f_50255_.m_49966_());
                            put(level, s, x, y + 3, z, Blocks.f_50045_.m_49966_());
                        } else if (ax == 11 && dz == 7) {
                            put(level, s, x, y + 1, z, Blocks.f_50479_.m_49966_());
                            put(level, s, x, y + 2, z, Blocks.f_50168_.m_49966_());
                        } else if ((ax == 10 || ax == 12) && dz == 7) {
                            boolean right = ax == 12;
                            // The seats at ax 10 and 12 flank each table. For dx 12 and -10 the
                            // result is EAST, for dx 10 and -12 WEST, so each seat points away
                            // from its table.
                            Direction dir = ((dx > 0) == right) ? Direction.EAST : Direction.WEST;
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50269_, dir));
                        }
                    } else if (photocopyRoom) {
                        // Full-height columns at ax 8 on both sides, at dz 105 and 125.
                        if (ax == 8 && (dz == 105 || dz == 125)) {
                            for (int dy = 1; dy < 5; dy++) put(level, s, x, y + dy, z, ceilingTile);
                        } else if (dx < 0 && ((dz == 112 && ax >= 6 && ax <= 12) || (ax == 6 && dz > 112 && dz <= 118))) {
                            put(level, s, x, y + 1, z, Blocks.f_50049_.m_49966_());
                            if (ax == 9 && dz == 112) put(level, s, x, y + 2, z, Blocks.f_50680_.m_49966_());
                            else if (ax == 11 && dz == 112) put(level, s, x, y + 2, z, screen);
                            else put(level, s, x, y + 2, z, Blocks.f_50403_.m_49966_());
                        } else if (dx < 0 && ax == 10 && dz == 114) {
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, Direction.SOUTH));
                        } else if (dx > 0 && ax == half - 1 && dz >= 106 && dz <= 110) {
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50641_, Direction.EAST));
                        } else if (dx > 0 && ax == half - 1 && (dz == 105 || dz == 111)) {
                            put(level, s, x, y + 1, z, Blocks.f_50405_.m_49966_());
                        } else if (dx > 0 && ax == half - 1 && (dz == 103 || dz == 113)) {
                            put(level, s, x, y + 1, z, Blocks.f_50247_.m_49966_());
                        } else if (dx > 0 && ax == 17 && dz == 108) {
                            put(level, s, x, y + 1, z, Blocks.f_50479_.m_49966_());
                            put(level, s, x, y + 2, z, Blocks.f_50168_.m_49966_());
                        } else if (h % 29 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    } else {
                        // 6x6 cubicle grid; each cell gets its own hash for layout variation.
                        int col = (ax - 4) / 6;
                        int lx = (ax - 4) % 6;
                        int lz = Math.floorMod(dz - cubeZ0, 6);
                        // col is signed by side so that mirrored cubicles across the aisle hash
                        // differently. salt + 1 keeps the per-cell hash apart from the per-block
                        // h.
                        int cubeHash = mapHash(col * (dx > 0 ? 1 : -1), (dz - cubeZ0) / 6, salt + 1);
                        // Partitions run along lx 0 and lz 0, two blocks high. A gap at lz 2 and 3
                        // on the lx 0 side forms the entrance.
                        boolean pillar = lx == 0 || lz == 0;
                        if (pillar) {
                            boolean entrance = lx == 0 && (lz == 2 || lz == 3);
                            // In one cell in nine the lz 0 partition is broken, and only half of
                            // its positions (h even) keep a one-high stub.
                            boolean damage = lz == 0 && lx != 0 && cubeHash % 9 == 0;
                            if (entrance || damage) {
                                if (damage && h % 2 == 0) put(level, s, x, y + 1, z, cubicleWallTop);
                            } else {
                                put(level, s, x, y + 1, z, cubicleWall);
                                put(level, s, x, y + 2, z, cubicleWallTop);
                            }
                        } else if (cubeHash % 7 == 0) {
                            if (h % 3 == 0) put(level, s, x, y + 1, z, paper);
                            if (lx == 2 && lz == 2) put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, Direction.m_122407_(cubeHash % 4)).m_61124_(StairBlock.f_56842_, Half.TOP));
                        } else if (lz == 5 && lx <= 4) {
                            put(level, s, x, y + 1, z, desk);
                            if (lx == 2) put(level, s, x, y + 2, z, screen);
                            else if (lx == 3) put(level, s, x, y + 2, z, keyboard);
                            else if (lx == 4 && h % 2 == 0) put(level, s, x, y + 2, z, paper);
                            else if (lx == 1 && cubeHash % 3 == 0) put(level, s, x, y + 2, z, Blocks.f_50276_.m_49966_());
                        } else if (lz == 3 && lx == 2) {
                            // The chair faces north by default; in one cell in five it takes a
                            // direction from cubeHash % 4.
                            Direction seat = cubeHash % 5 == 0 ? Direction.m_122407_(cubeHash % 4) : Direction.NORTH;
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, seat));
                        } else if (lx == 5 && lz <= 2) {
                            put(level, s, x, y + 1, z, Blocks.f_50470_.m_49966_());
                            if (lz == 1) put(level, s, x, y + 2, z, Blocks.f_50405_.m_49966_());
                        } else if (lx == 1 && lz == 1 && cubeHash % 3 == 0) {
                            put(level, s, x, y + 1, z, Blocks.f_50247_.m_49966_());
                        } else if (lx == 5 && lz == 4 && cubeHash % 2 == 0) {
                            put(level, s, x, y + 1, z, Blocks.f_50256_.m_49966_());
                        } else if (h % 19 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    }
                }
            }
        }

        DyeColor black = DyeColor.BLACK;
        net.minecraft.world.level.block.Block sign = Blocks.f_50160_;
        // Each pair is {dz, side}; side +1 means the east wall. These entries match signLines by
        // index, so the two arrays must stay the same length.
        int[][] signSpots = {{20, 1}, {34, -1}, {46, 1}, {66, 1}, {82, -1}, {94, 1}, {115, -1}, {126, 1}};
        String[][] signLines = {
                {"MESAİ", "HENÜZ", "BİTMEDİ", ""},
                {"", "ÇALIŞMAYA", "DEVAM ET", ""},
                {"KİMSE", "EVE", "GİTMEDİ", ""},
                {"TOPLANTI", "09:00", "İPTAL", "ÇIKIŞ YOK"},
                {"MOLA", "SÜRESİ:", "YOK", ""},
                {"", "ARKANA", "BAKMA", ""},
                {"RESEPSİYON", "", "Lütfen", "bekleyin..."},
                {"", "ASANSÖR", "→", ""},
        };
        for (int i = 0; i < signSpots.length; i++) {
            int side = signSpots[i][1];
            // Signs on the east wall face west and the others face east, so every sign faces into
            // the room.
            Direction facingDir = side > 0 ? Direction.WEST : Direction.EAST;
            // side * (half - 1) puts the sign on the column just inside the wall, at x0 ± 21, at
            // height y+3.
            placeSign(level, s, x0 + side * (half - 1), y + 3, startZ + signSpots[i][0], facingDir, sign, black, false, signLines[i]);
        }
        // One row inside the end wall and one above the doorway's open rows, facing north back
        // into the building, since endZ is the largest z.
        placeSign(level, s, x0, y + 4, endZ - 1, Direction.NORTH, Blocks.f_50163_, DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

}

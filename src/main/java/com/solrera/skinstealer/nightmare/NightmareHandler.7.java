/*
 * Generates a neon arcade level in a ServerLevel by sending every block through put with the same
 * level and session, using a helper that works in hall-relative coordinates. The work runs in
 * passes. First comes a shell of floor, walls, ceiling and lamps. Next come wall and centre
 * cabinets whose art is drawn from a seeded Random. Then a lobby counter and sign, and a VIP room
 * off the +x wall with its own cabinets and a 2x3 mega cabinet, then an exit sign. Cabinets and
 * lamps are placed after the air fill at their positions.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.ArcadeBlocks;
import java.util.Random;
import java.util.function.IntFunction;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * Placement callback in hall-relative offsets: the lambda P adds baseX, baseY and zStartA, and
     * cabinet receives P, so its dx/dz are relative too.
     */
    private interface RelPut { void at(int x, int y, int z, BlockState state); }

    // ============================================================
    // 3999 ARCADE: a long neon-lit hall with cabinet rows, a ticket
    // counter in the lobby and a VIP room behind a door on the +x wall.
    // ============================================================
    /**
     * Builds the arcade in coordinates relative to (baseX, baseY, baseZ - 18).
     * x runs -10..+10, y 0..6, z from the entry wall to the exit wall.
     */
    private static void buildNeon3999(ServerLevel level, NightmareSession s,
                                      int baseX, int baseY, int baseZ) {
        final int HALF    = 10;                 // x = -10..+10
        final int H       = 6;                  // y  0..6 (ceiling at H)
        final int zStartA = baseZ - 18;         // entry wall
        final int zEndA   = baseZ + 115;        // exit wall
        RelPut P = (dx, dy, dz, st) -> put(level, s, baseX + dx, baseY + dy, zStartA + dz, st);

        BlockState CARP = SkinStealerMod.ARCADE_CARPET.get().m_49966_();
        // neon floor lanes face SOUTH
        BlockState LINE = SkinStealerMod.ARCADE_CARPET_NEON.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
        BlockState WALL = SkinStealerMod.ARCADE_WALL.get().m_49966_();
        BlockState CEIL = SkinStealerMod.ARCADE_CEILING.get().m_49966_();
        BlockState LAMP = SkinStealerMod.ARCADE_LAMP.get().m_49966_();
        BlockState AIR  = Blocks.f_50016_.m_49966_();
        IntFunction<BlockState> NEON = (color) ->
                SkinStealerMod.ARCADE_NEON.get().m_49966_().m_61124_(ArcadeBlocks.Neon.KIND, color);

        // ---- Shell pass: floor, neon lanes, outer walls, ceiling, ceiling lamps. ----
        final int DEPTH = zEndA - zStartA;
        // DEPTH = zEndA - zStartA = 115 - (-18) = 133, so each pass slices dz 0..133 across x
        // -10..10.
        for (int dz = 0; dz <= DEPTH; dz++) {
            for (int dx = -HALF; dx <= HALF; dx++) {
                int adx = Math.abs(dx);
                // Exterior means both side walls plus the full-width entry and exit walls at dz 0
                // and 133. Every other column gets carpet or a lane on the floor and air up to y
                // 5.
                boolean exterior = adx == HALF || dz == 0 || dz == DEPTH;
                // floor: neon lanes at x = +-4 inside the hall
                BlockState floor = CARP;
                if (adx == 4 && !exterior) floor = LINE;
                P.at(dx, 0, dz, floor);

                // ceiling
                P.at(dx, H, dz, CEIL);
                for (int dy = 1; dy < H; dy++) {
                    // interior is air (overwritten below where needed)
                    if (!exterior) { P.at(dx, dy, dz, AIR); continue; }
                    BlockState blk = WALL;
                    // Upper band kind: dz 0..11 gives 0, 12..23 gives 1, 24..35 gives 0 again.
                    // Lower kind-1 segments at dy 2 cover dz%24 in 6..14, e.g. dz 6..14 and
                    // 30..38. The exit wall at dz 133 (133%24 = 13) also gets one.
                    if (dy == 4) {
                        // neon band, kind alternates every 12 blocks
                        blk = NEON.apply(((dz / 12) % 2 == 0) ? 0 : 1);
                    } else if (dy == 2) {
                        // lower neon segments
                        if (dz % 24 >= 6 && dz % 24 <= 14) blk = NEON.apply(1);
                    }
                    // vertical neon strips on the side walls every 12 blocks
                    if (adx == HALF && dz % 12 == 0 && dy != 4) blk = NEON.apply(2);
                    // Strips need adx == HALF, so only side walls and the four corners get them,
                    // at dz 0, 12, ..., 132. At dz 12 the strip's kind 2 replaces the kind-1 lower
                    // segment at dy 2.
                    P.at(dx, dy, dz, blk);
                }
            }
            // ceiling lamps over both lanes every 8 blocks
            if (dz % 8 == 4 && dz > 0 && dz < DEPTH) {
                // Lamps land at dz 4, 12, ..., 132 on y 5. They are placed after this slice's dx
                // loop, so the interior air fill for the same dz has already run.
                P.at(-4, H - 1, dz, LAMP);
                P.at( 4, H - 1, dz, LAMP);
            }
        }

        // ---- Equipment pass: wall cabinets and centre islands. ----
        Random R = new Random(baseX * 31L + baseZ);
        // The seed baseX*31 + baseZ repeats the same layout for the same base. All art values come
        // from one sequence, so adding or reordering nextInt calls shifts the art of every later
        // cabinet.
        Direction LEFT_FACE  = Direction.EAST;
        Direction RIGHT_FACE = Direction.WEST;

        for (int dz = 6; dz < DEPTH - 4; dz++) {
            // lobby (dz 14..23) stays free; the right wall leaves room for the VIP door (dz 28..32)
            boolean lobby = dz >= 14 && dz <= 23;
            boolean extraDoor = dz >= 28 && dz <= 32;

            // dz runs 6..128. Rows with dz%7 == 3 (10, 17, 24, 31, ...) and the lobby rows 14..23
            // get no wall cabinets.
            if (!lobby && dz % 7 != 3) {
                int art = R.nextInt(6);
                cabinet(P, -(HALF - 1), dz, LEFT_FACE, art);
                // Right-wall cabinets stand at x = 9. Skipping dz 28..32 keeps them clear of the
                // door at dz 30 and its neon frame at dz 29 and 31.
                if (!extraDoor) {
                    art = R.nextInt(6);
                    cabinet(P, (HALF - 1), dz, RIGHT_FACE, art);
                }
            }
            // back-to-back cabinet islands on both sides of the centre
            boolean centerRow = dz > 34 && dz % 18 >= 2 && dz % 18 <= 8;
            // Island rows run, for example, at dz 38..44 and 56..62 (38%18 = 2, 44%18 = 8).
            // Cabinets at x = -6 and 7 face WEST, those at x = -7 and 6 face EAST.
            if (centerRow) {
                for (int side = -1; side <= 1; side += 2) {
                    int art = R.nextInt(6);
                    cabinet(P, side * 6, dz, side < 0 ? RIGHT_FACE : LEFT_FACE, art);
                    art = R.nextInt(6);
                    cabinet(P, side * 7, dz, side < 0 ? LEFT_FACE : RIGHT_FACE, art);
                }
            }
        }

        // ---- Lobby ticket counter (left side, dz 20..21). ----
        P.at(-3, 1, 20, SkinStealerMod.TICKET_TABLE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE));
        P.at(-3, 1, 21, SkinStealerMod.TICKET_TABLE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE));

        // ---- Ticket sign above the counter. ----
        placeSign(level, s, baseX - 4, baseY + 3, zStartA + 20, LEFT_FACE,
                Blocks.f_50163_, DyeColor.ORANGE, true,
                "", "B\u0130LETLER", "\u2605 \u2605 \u2605", "");

        // ---- VIP door in the +x wall at dz 30, framed by neon. ----
        int doorDz = 30;
        // The door is two blocks in the x = 10 wall: UPPER false at y 1, true at y 2. It has
        // kind-1 neon above it and kind-3 neon on both sides.
        BlockState vipD = SkinStealerMod.VIP_DOOR.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, RIGHT_FACE);
        P.at(HALF, 1, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, false));
        P.at(HALF, 2, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, true));
        P.at(HALF, 3, doorDz, NEON.apply(1));
        P.at(   HALF, 1, doorDz - 1, NEON.apply(3));
        P.at(   HALF, 2, doorDz - 1, NEON.apply(3));
        P.at(   HALF, 1, doorDz + 1, NEON.apply(3));
        P.at(   HALF, 2, doorDz + 1, NEON.apply(3));

        // VIP room: x = HALF+1..HALF+11, dz = doorDz-6..doorDz+6.
        int rx0 = HALF + 1, rx1 = HALF + 11, rz0 = doorDz - 6, rz1 = doorDz + 6;
        // Worked bounds: rx0 = 11, rx1 = 21, rz0 = 24, rz1 = 36, so the room spans dz 24..36
        // around the door. No wall is built at x = 11, because the hall's x = 10 wall closes that
        // side. The room ceiling is at y 5, with walls on y 1..4.
        for (int dx = rx0; dx <= rx1; dx++) {
            for (int dz = rz0; dz <= rz1; dz++) {
                boolean inner = dx == rx1 || dz == rz0 || dz == rz1;
                // Lane rows are dz 27 and 33 for dx 12..19, with the neon floor state turned to
                // face EAST.
                boolean centerLane = (dz == rz0 + 3 || dz == rz1 - 3) && (dx > rx0 && dx < rx1 - 1);
                P.at(dx, 0, dz, centerLane
                        ? LINE.m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE)
                        : CARP);
                P.at(dx, H - 1, dz, CEIL);
                for (int dy = 1; dy < H - 1; dy++) {
                    if (!inner) { P.at(dx, dy, dz, AIR); continue; }
                    BlockState blk = WALL;
                    if (dy == 3) blk = NEON.apply(0);
                    // The kind-0 band runs along y 3 on every room wall. Kind 1 sits at y 1 only
                    // along the dz 24 wall. Kind-2 strips stand on the far wall at dz 26 and 34,
                    // except at y 3.
                    if (dy == 1 && dz == rz0) blk = NEON.apply(1);
                    if (dx == rx1 && (dz == rz0 + 2 || dz == rz1 - 2) && dy != 3)
                        blk = NEON.apply(2);
                    P.at(dx, dy, dz, blk);
                }
            }
        }

        // the room pass overwrites the door column, so the door goes back in
        P.at(HALF, 1, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, false));
        P.at(HALF, 2, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, true));
        P.at(HALF, 3, doorDz, NEON.apply(1));

        // VIP room lamps.
        P.at(rx0 + 3, H - 2, rz0 + 4, LAMP);
        // Lamps sit at (14, 4, 28), (14, 4, 32) and (17, 4, 30), one below the room ceiling.
        P.at(rx0 + 3, H - 2, rz1 - 4, LAMP);
        P.at(rx1 - 4, H - 2, doorDz, LAMP);

        // cabinets along the far wall, leaving two columns for the mega cabinet
        int megMid = (rz0 + rz1) / 2;
        // megMid = (24 + 36) / 2 = 30. Far-wall cabinets stand at x = 20 for dz 25..35, except 30
        // and 31. Their art is dz*5%6, e.g. dz 25 gives 125%6 = 5.
        for (int dz = rz0 + 1; dz <= rz1 - 1; dz++) {
            if (dz == megMid || dz == megMid + 1) continue;
            int art = dz * 5 % 6;
            cabinet(P, rx1 - 1, dz, RIGHT_FACE, art);
        }
        // 2 wide x 3 high mega cabinet in the middle of the far wall
        for (int dy = 0; dy < 3; dy++)
            for (int dxn = 0; dxn < 2; dxn++) {
                int x = rx1 - 1, zn = dxn == 0 ? megMid : megMid + 1;
                // PART = dy*2 + dxn numbers the six blocks: 0 and 1 at y 1, 2 and 3 at y 2, 4 and
                // 5 at y 3. dxn 0 sits at dz 30, dxn 1 at dz 31.
                P.at(x, 1 + dy, zn, SkinStealerMod.MEG_CABINET.get().m_49966_()
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, RIGHT_FACE)
                        .m_61124_(ArcadeBlocks.Meg.PART, dy * 2 + dxn));
            }

        // ---- Cabinet rows along the VIP room's north and south walls. ----
        for (int dx = rx0 + 2; dx <= rx1 - 3; dx += 2) {
            // dx takes 13, 15 and 17. North-row art (dx*3)%6 is 3 for each of these. South-row art
            // (dx*7)%6 gives 1, 3 and 5.
            cabinet(P, dx, rz0 + 1, Direction.SOUTH, (dx * 3) % 6);
            cabinet(P, dx, rz1 - 1, Direction.NORTH, (dx * 7) % 6);
        }

        // ---- Exit sign on the exit wall (facing north). ----
        placeSign(level, s, baseX, baseY + 4, zEndA - 1, Direction.NORTH, Blocks.f_50163_,
                DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

    // two-block cabinet: lower half at y=1, upper half at y=2
    private static void cabinet(RelPut P, int dx, int dz, Direction facingOut, int art) {
        // One state carries the facing and the art. The two halves differ only in UPPER and sit at
        // relative y 1 and 2 above the floor.
        BlockState st = SkinStealerMod.ARCADE_CABINET.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, facingOut)
                .m_61124_(ArcadeBlocks.Cabinet.ART, art);
        P.at(dx, 1, dz, st.m_61124_(ArcadeBlocks.Cabinet.UPPER, false));
        P.at(dx, 2, dz, st.m_61124_(ArcadeBlocks.Cabinet.UPPER, true));
    }
}

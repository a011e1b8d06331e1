/*
 * Builds nightmare arenas into a server level, block by block, over a fixed run of z from baseZ-18
 * to baseZ+115 and a band of x around baseX. Each cell's block state comes from its distance to
 * the centre line (adx) and its offset along the run (dzc), often mixed with a mapHash value.
 * Every placement passes the session, through put or setArenaBlock. FRUTIGER_AERO adds trees,
 * domes, fountains and spheres after its main sweep. A self-test builds each stage type twice in
 * its own slot, times both passes, and clears the arena between them.
 */
package com.solrera.skinstealer.nightmare;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {
    /**
     * Slot numbers that are taken, held in a concurrent key set so adds and removes from different
     * threads can share it; the self-test turns each slot into an arena origin 300 blocks apart on
     * x.
     */
    private static final Set<Integer> USED_SLOTS = ConcurrentHashMap.newKeySet();

    /**
     * selfTestNightmares walks STAGE_ORDER, whose elements are these types, and hands each one to
     * buildByType.
     */
    public enum NightmareType { CORRIDOR, PARKING_GARAGE, PIPE_DREAMS, LEVEL_FUN, POOLROOMS, LEVEL_94, FRUTIGER_AERO, RUN_FOR_YOUR_LIFE, ABANDONED_OFFICE, PINK_HOUSE, HUB, GRASSROOMS, NEON_3999, BOSS_ARENA }

    /**
     * RUN FOR YOUR LIFE: a long, narrow corridor with a checkered floor,
     * ceiling light panels, doors on both walls and an exit opening at the
     * far end, with EXIT signs along the way.
     */
    private static void buildRunForYourLife(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState floorA = Blocks.f_50542_.m_49966_();
        BlockState floorB = Blocks.f_50498_.m_49966_();
        BlockState skirting = Blocks.f_50497_.m_49966_();
        BlockState wall = Blocks.f_50498_.m_49966_();
        BlockState wallHigh = Blocks.f_50287_.m_49966_();
        BlockState frame = Blocks.f_50294_.m_49966_();
        BlockState tile = Blocks.f_50470_.m_49966_();
        BlockState grid = Blocks.f_50069_.m_49966_();
        BlockState panelGlass = Blocks.f_50214_.m_49966_();
        BlockState panelLight = Blocks.f_50386_.m_49966_();
        BlockState shell = Blocks.f_50497_.m_49966_();
        // Cells with |dx| <= 3 are walkable and roofed, |dx| = 4 is the door wall and |dx| = 5 the
        // outer shell; h = 5 puts the ceiling at baseY+5, with wall rows at dy 1 to 4.
        int half = 3; int h = 5;
        // The run is 134 rows long; the rows at minZ and maxZ become end walls.
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            boolean endWall = z == minZ || z == maxZ;
            for (int x = baseX - half - 2; x <= baseX + half + 2; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                // floorDiv pairs the columns and stays correct for negative dx, and dzc/2 flips
                // parity every two rows, giving 2x2 squares; e.g. at dzc 0, dx -4 gives
                // floorDiv(5,2)=2 (floorA) and dx -3 gives 3 (floorB).
                int zigzag = Math.floorDiv(dx + 9, 2) + dzc / 2;
                put(level, s, x, baseY, z, (zigzag & 1) == 0 ? floorA : floorB);
                put(level, s, x, baseY - 1, z, shell); // underpin the zigzag
                // Two shell layers go above the ceiling; the panel branch below then writes
                // panelLight over the h+1 layer, so this order must stay.
                put(level, s, x, baseY + h + 1, z, shell);
                put(level, s, x, baseY + h + 2, z, shell);
                // Panels span |dx| <= 2 on two of every five rows, e.g. dzc 10 and 11 are lit and
                // 12 to 14 are not.
                boolean panel = (adx <= 2) && (dzc % 5 <= 1);
                if (adx <= half) {
                    if (panel) { put(level, s, x, baseY + h, z, panelGlass); put(level, s, x, baseY + h + 1, z, panelLight); }
                    else put(level, s, x, baseY + h, z, (dzc % 5 == 3 || adx == half) ? grid : tile);
                }
                // Interior cells get nothing in these rows, so the corridor stays open unless this
                // is an end wall.
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (endWall) {
                        // The far end has the exit opening.
                        boolean exit = z == maxZ && adx <= 1 && dy <= 3;
                        // The exit is 3 wide (|dx| <= 1) and 3 tall; the rest of both end walls,
                        // shell columns included, is skirting at dy 1 and wall above, and continue
                        // skips the side-wall logic.
                        put(level, s, x, y, z, exit ? Blocks.f_50268_.m_49966_() : (dy == 1 ? skirting : wall));
                        continue;
                    }
                    if (adx == half + 1) {
                        // Framed doors on both walls, offset between the sides.
                        int dp = Math.floorMod(dzc + (dx > 0 ? 0 : 4), 8);
                        if (dp == 2 && dy <= 2) {
                            // Lower half at dy 1 and upper half at dy 2, facing WEST on the
                            // positive wall and EAST on the negative wall, so both face into the
                            // corridor.
                            BlockState d = Blocks.f_50488_.m_49966_()
                                    .m_61124_(DoorBlock.f_52726_, dx > 0 ? Direction.WEST : Direction.EAST)
                                    .m_61124_(DoorBlock.f_52730_, dy == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                            put(level, s, x, y, z, d);
                        } else if ((dp == 1 || dp == 3) && dy <= 3 || dp == 2 && dy == 3) {
                            put(level, s, x, y, z, frame);
                        } else {
                            // Plain wall is skirting at dy 1, wall at dy 2 and wallHigh at dy 3
                            // and 4.
                            put(level, s, x, y, z, dy == 1 ? skirting : (dy >= 3 ? wallHigh : wall));
                        }
                    } else if (adx == half + 2) {
                        put(level, s, x, y, z, shell);
                    }
                }
            }
            // A pair of EXIT signs facing both ways every 24 blocks.
            if (dzc % 24 == 12 && z < maxZ - 3) {
                // A block one below the ceiling on the centre line, with a sign on each z side
                // facing NORTH and SOUTH.
                put(level, s, baseX, baseY + h - 1, z, Blocks.f_50542_.m_49966_());
                placeRunSign(level, s, baseX, baseY + h - 1, z - 1, Direction.NORTH, DyeColor.WHITE,
                        "", "ÇIKIŞ", "EXIT", "");
                placeRunSign(level, s, baseX, baseY + h - 1, z + 1, Direction.SOUTH, DyeColor.WHITE,
                        "", "ÇIKIŞ", "EXIT", "");
            }
        }
        // The lime sign sits at dy 4, just above the exit opening, which reaches only dy 3.
        placeRunSign(level, s, baseX, baseY + 4, maxZ - 1, Direction.NORTH, DyeColor.LIME,
                "", "ÇIKIŞ", "EXIT", "");
    }

    /**
     * PIPE DREAMS: brick tunnels with a main corridor, side passages,
     * crossings and boiler rooms, lined with copper pipes, chains,
     * lanterns and lit furnaces.
     */
    private static void buildPipeDreams(ServerLevel level, NightmareSession s,
                                        int baseX, int baseY, int baseZ) {
        BlockState bricks = Blocks.f_152589_.m_49966_();
        BlockState cracked = Blocks.f_152594_.m_49966_();
        BlockState floorA = Blocks.f_152555_.m_49966_();
        BlockState floorB = Blocks.f_152595_.m_49966_();
        BlockState tiles = Blocks.f_152559_.m_49966_();
        BlockState sub = Blocks.f_152550_.m_49966_();
        BlockState grate = Blocks.f_50183_.m_49966_();
        BlockState campfire = Blocks.f_50683_.m_49966_();
        BlockState basalt = Blocks.f_50138_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        BlockState chain = Blocks.f_50184_.m_49966_();
        BlockState lantern = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
        BlockState redLight = Blocks.f_50701_.m_49966_();
        BlockState boiler = Blocks.f_152504_.m_49966_();
        BlockState drip = Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN)
                .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP);
        BlockState[] copper = {Blocks.f_152510_.m_49966_(), Blocks.f_152509_.m_49966_(),
                Blocks.f_152508_.m_49966_(), Blocks.f_152507_.m_49966_()};
        // The band from -12 to +12 starts solid; carving comes only from the open flags below, and
        // h = 6 gives wall rows at dy 1 to 5.
        int half = 12; int h = 6;
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        int salt = baseX + 5;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                // Perimeter cells are never carved, because open requires !outer.
                boolean outer = adx == half || z == minZ || z == maxZ;
                boolean main = adx <= 2;
                boolean side = adx >= 6 && adx <= 9;
                // Crossings join the main corridor (adx <= 2) to the side passages (adx 6 to 9)
                // through adx 3 to 5, three rows in every 16, e.g. dzc 22 (22%16=6).
                boolean cross = adx >= 3 && adx <= 5 && (dzc % 16) >= 6 && (dzc % 16) <= 8;
                // Rooms take ten rows in every 32 (rz 18 to 27), e.g. dzc 50 to 59, and span adx 3
                // to 11; dzc > 8 and z < maxZ-2 keep them off the end walls.
                boolean room = adx >= 3 && adx <= 11 && (dzc % 32) >= 18 && (dzc % 32) <= 27
                        && dzc > 8 && z < maxZ - 2;
                boolean open = !outer && (main || side || cross || room);
                // The pipe state changes every 12 rows, and the positive side is one index ahead,
                // e.g. dzc 30 with dx > 0 gives (2+1)%4 = 3.
                BlockState pipe = copper[(dzc / 12 + (dx > 0 ? 1 : 0)) % copper.length];
                // Grate slots in the main corridor get a campfire underneath.
                boolean grateHere = main && adx == 2 && (dzc % 6) == 0 && !outer;
                // Grates sit at adx 2 every 6 rows, and the same condition puts the campfire state
                // under each one.
                put(level, s, x, baseY - 1, z, grateHere ? campfire : sub);
                put(level, s, x, baseY, z,
                        !open ? bricks : (grateHere ? grate : (main ? (hsh % 6 == 0 ? floorB : floorA) : tiles)));
                put(level, s, x, baseY + h, z, tiles); // ceiling over everything
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (!open) {
                        // The far wall is outer, so this is the only opening in it: |dx| <= 1, up
                        // to dy 3.
                        if (z == maxZ && adx <= 1 && dy <= 3) {
                            put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        } else {
                            put(level, s, x, y, z, hsh % 7 == 0 ? cracked : bricks);
                        }
                        continue;
                    }
                    // The edge fittings stop at crossing rows, so the crossing stays passable
                    // where it meets the corridor.
                    if (main && adx == 2 && !cross) {
                        // Pipe run along the corridor edge: pipe, basalt carrier, grate, chain.
                        if (dy == 2) put(level, s, x, y, z, pipe);
                        else if (dy == 3) put(level, s, x, y, z, basalt);
                        else if (dy == 1 && (dzc % 4 == 0)) put(level, s, x, y, z, grate);
                        else if (dy == 4 && (dzc % 4 == 0)) put(level, s, x, y, z, chain);
                    } else if (main && dy == h - 1) {
                        // A pipe spans the whole corridor ceiling every 8 rows, with a lantern at
                        // the centre 4 rows later.
                        if (dzc % 8 == 0) put(level, s, x, y, z, pipe);
                        else if (dzc % 8 == 4 && dx == 0) put(level, s, x, y, z, lantern);
                    } else if (side && !room) {
                        // adx 9 is the outer edge of a side passage; its pipe run is skipped
                        // inside room rows, so the room branch decides those cells.
                        if (adx == 9 && (dy == 2 || dy == 3)) put(level, s, x, y, z, dy == 2 ? pipe : basalt);
                        else if (adx == 9 && dy == 4 && (dzc % 5 == 0)) put(level, s, x, y, z, chain);
                        else if (adx == 7 && dy == h - 1 && (dzc % 10 == 5)) put(level, s, x, y, z, lantern);
                        else if (dy == h - 1 && hsh % 23 == 0) put(level, s, x, y, z, drip); // leaking pipe joints
                    } else if (room) {
                        int rz = dzc % 32;
                        // Each room side has a 2x2 boiler footprint at adx 7 and 8, rz 22 and 23:
                        // boilers up to dy 4, a chain at dy 5, under the ceiling at dy 6.
                        boolean boilerCell = (adx == 7 || adx == 8) && (rz == 22 || rz == 23);
                        if (boilerCell && dy <= 4) put(level, s, x, y, z, boiler);
                        else if (boilerCell && dy == 5) put(level, s, x, y, z, chain);
                        else if (adx == 11 && dy == 1 && rz % 2 == 0) {
                            // Furnaces line the room's outer edge every other row at floor height,
                            // turned toward the centre line with the lit property set to true.
                            Direction face = dx > 0 ? Direction.WEST : Direction.EAST;
                            put(level, s, x, y, z, Blocks.f_50094_.m_49966_()
                                    .m_61124_(AbstractFurnaceBlock.f_48683_, face)
                                    .m_61124_(AbstractFurnaceBlock.f_48684_, true));
                        } else if (adx == 11 && (dy == 2 || dy == 3)) put(level, s, x, y, z, pipe);
                        // Red light in the room ceiling.
                        else if (adx == 5 && dy == h - 1 && rz == 20) put(level, s, x, y, z, redLight);
                        else if (dy == h - 1 && (adx == 10 || adx == 4) && rz % 3 == 0) put(level, s, x, y, z, pipe);
                    }
                }
            }
        }
    }

    /**
     * FRUTIGER AERO: a wide open quartz area inside barrier walls, with a
     * glass and quartz walkway, water channels, grass lanes with trees,
     * glass domes, small fountains and floating glass spheres.
     */
    private static void buildFrutigerAero(ServerLevel level, NightmareSession s,
                                          int baseX, int baseY, int baseZ) {
        BlockState quartz = Blocks.f_50472_.m_49966_();
        BlockState glass = Blocks.f_50203_.m_49966_();
        BlockState clearGlass = Blocks.f_50058_.m_49966_();
        BlockState prismarine = Blocks.f_50378_.m_49966_();
        BlockState seaLantern = Blocks.f_50386_.m_49966_();
        BlockState lightBlue = Blocks.f_50545_.m_49966_();
        BlockState cyan = Blocks.f_50499_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState path = Blocks.f_50542_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState azaleaLeaves = persistentLeaves(Blocks.f_152471_);
        BlockState birch = Blocks.f_50001_.m_49966_();
        // half = 32 makes the area 65 blocks wide, edge columns included.
        int half = 32;
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        int salt = baseX + 6;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            boolean endCap = z == minZ || z == maxZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean edge = adx == half || endCap;
                // Substrate: luminous underlight beneath the water channels.
                put(level, s, x, baseY - 1, z, (adx <= 1 && dzc % 5 == 0)
                        || (adx >= 4 && adx <= 5 && dzc % 6 == 0)
                        ? seaLantern : (adx >= 4 && adx <= 5 ? prismarine : quartz));
                // Surface by lane.
                BlockState f;
                // Lanes by adx: 0 glass centre, 1 and 2 walkway with cyan every 4 rows, 3
                // lightBlue with a seaLantern every 6 rows, 4 and 5 water, 6 quartz, 7 and beyond
                // ground.
                if (edge) f = quartz;
                else if (adx == 0) f = glass;
                else if (adx <= 2) f = dzc % 4 == 0 ? cyan : quartz;
                else if (adx == 3) f = dzc % 6 == 0 ? seaLantern : lightBlue;
                else if (adx <= 5) f = water;
                else if (adx == 6) f = quartz;
                else {
                    // Lengthwise path strips fall at adx 7, 16 and 25, e.g. (16-7)%9 = 0, and
                    // crosswise strips every 12 rows.
                    boolean pathStrip = (adx - 7) % 9 == 0 || dzc % 12 == 0;
                    f = pathStrip ? path : (hsh % 3 == 0 ? moss : grass);
                }
                put(level, s, x, baseY, z, f);
                if (edge) {
                    // Barrier walls with an exit opening at the far end.
                    for (int dy = 1; dy <= 10; dy++) {
                        // Walls are 10 tall; the exit is 5 wide (|dx| <= 2) and 3 tall, at the far
                        // end only.
                        if (z == maxZ && adx <= 2 && dy <= 3) {
                            put(level, s, x, baseY + dy, z, Blocks.f_50268_.m_49966_());
                        } else {
                            put(level, s, x, baseY + dy, z, barrier);
                        }
                    }
                    // continue keeps rims, plants and arches off edge cells, so the arch row at
                    // dzc 0 is never built.
                    continue;
                }
                // Glass rims along the lanes and scattered plants on the grass.
                if (adx == 3 || adx == 6) put(level, s, x, baseY + 1, z, clearGlass);
                else if (adx >= 4 && adx <= 5) put(level, s, x, baseY + 1, z, glass);
                else if (adx >= 7 && f != path) {
                    // The tests run in order, so a hash divisible by both 13 and 17 gets only the
                    // first plant.
                    if (hsh % 13 == 0) put(level, s, x, baseY + 1, z, Blocks.f_152542_.m_49966_());
                    else if (hsh % 17 == 0) put(level, s, x, baseY + 1, z, Blocks.f_50113_.m_49966_());
                    else if (hsh % 19 == 0) put(level, s, x, baseY + 1, z, Blocks.f_50118_.m_49966_());
                    else if (hsh % 41 == 0) put(level, s, x, baseY + 1, z, azaleaLeaves);
                }
                // Gate arches over the walkway every 12 blocks.
                if (dzc % 12 == 0 && adx <= 6) {
                    // Arch rows match the crosswise path rows; pillars stand at adx 6 up to dy 6,
                    // and dy 7 spans adx 0 to 6, quartz for adx <= 3 and lightBlue beyond.
                    for (int dy = 1; dy <= 7; dy++) {
                        boolean pillarPart = adx == 6 && dy <= 6;
                        boolean archTop = dy == 7;
                        if (pillarPart || archTop) put(level, s, x, baseY + dy, z, adx <= 3 ? quartz : lightBlue);
                    }
                }
            }
        }
        // Rows of trees on both sides.
        for (int sign = -1; sign <= 1; sign += 2) for (int ax : new int[]{10, 28}) {
            // Inner rows at |x| 10 start at minZ+8, outer rows at |x| 28 are shifted 8 more so the
            // two rows alternate, and tz < maxZ-3 keeps trees clear of the far wall.
            for (int z = minZ + 8; z < maxZ - 3; z += 16) {
                int tz = z + (ax == 28 ? 8 : 0);
                if (tz < maxZ - 3) buildTree(level, s, baseX + sign * ax, baseY + 1, tz, birch, azaleaLeaves, 4);
            }
        }
        // Glass domes on quartz pads on both sides, each with a door facing the walkway.
        for (int sign = -1; sign <= 1; sign += 2) for (int dzc : new int[]{22, 58, 94}) {
            // Domes of radius 5 sit 19 blocks out from the centre line, at dzc 22, 58 and 94.
            int cx = baseX + sign * 19; int cz = minZ + dzc; int r = 5;
            for (int ox = -r; ox <= r; ox++) for (int oz = -r; oz <= r; oz++) {
                put(level, s, cx + ox, baseY, cz + oz, quartz);
                for (int oy = 1; oy <= r; oy++) {
                    // Cells between 4.5 and 5.5 from the centre form the shell; the door is cut
                    // where signum(ox) is -sign, the side facing baseX, 3 wide, 2 tall, in the
                    // outer two columns.
                    double d = Math.sqrt(ox * ox + oy * oy + oz * oz);
                    boolean shell = d <= r + 0.5 && d >= r - 0.5;
                    boolean door = Integer.signum(ox) == (-sign) && Math.abs(oz) <= 1 && oy <= 2 && Math.abs(ox) >= r - 1;
                    if (shell && !door) put(level, s, cx + ox, baseY + oy, cz + oz, glass);
                }
            }
            // A quartz pedestal topped with a seaLantern stands at each dome centre.
            put(level, s, cx, baseY + 1, cz, quartz);
            put(level, s, cx, baseY + 2, cz, seaLantern);
        }
        // Small fountains on both sides.
        for (int sign = -1; sign <= 1; sign += 2) for (int dzc : new int[]{40, 76, 112}) {
            int cx = baseX + sign * 19; int cz = minZ + dzc;
            // This skips a fountain whose rim would reach the far wall; even at dzc 112 the rim
            // reaches only minZ+114 against maxZ = minZ+133, so all three are built.
            if (cz + 2 >= maxZ) continue;
            for (int ox = -2; ox <= 2; ox++) for (int oz = -2; oz <= 2; oz++) {
                // A 5x5 basin: the rim ring is quartz and the inner 3x3 is water.
                boolean rim = Math.abs(ox) == 2 || Math.abs(oz) == 2;
                put(level, s, cx + ox, baseY, cz + oz, quartz);
                put(level, s, cx + ox, baseY + 1, cz + oz, rim ? quartz : water);
            }
            // The centre column overwrites the middle water cell with glass and ends in a
            // seaLantern at dy 4.
            for (int oy = 1; oy <= 4; oy++) put(level, s, cx, baseY + oy, cz, oy == 4 ? seaLantern : glass);
        }
        // Floating glass spheres above the area.
        for (int i = 0; i < 46; i++) {
            int hh = mapHash(i, 7, salt);
            // For a hash of 1000: 1000%56 = 48 gives baseX+20, 1000>>7 = 7 gives minZ+13, 1000>>13
            // = 0 gives baseY+7, and 1000>>17 = 0 gives radius 1.
            int bx = baseX + (hh % (2 * half - 8)) - (half - 4);
            int bz = minZ + 6 + ((hh >> 7) % (maxZ - minZ - 12));
            int by = baseY + 7 + ((hh >> 13) % 8);
            int br = 1 + ((hh >> 17) % 3);
            buildAeroSphere(level, s, bx, by, bz, br);
        }
    }

    /**
     * Fills a ball: cells with squared distance up to radius²+0.5 are set, the core with distSq <=
     * 1 gets the f_50386_ state and the rest f_50203_; at radius 1 only the centre and its six
     * neighbours qualify, all with distSq <= 1, so that sphere has no f_50203_ cells.
     */
    private static void buildAeroSphere(ServerLevel level, NightmareSession session, int cx, int cy, int cz, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The squared distance is computed in ints and then widened, so it is exact.
                    double distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq <= radius * radius + 0.5) {
                        BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                        setArenaBlock(level, session, pos, distSq <= 1.0 ? Blocks.f_50386_.m_49966_() : Blocks.f_50203_.m_49966_());
                    }
                }
            }
        }
    }

    public static String selfTestNightmares(ServerLevel level) {
        // Reserve slots 0 and 1 so the allocator hands out other slots during the test.
        for (int i = 0; i < 2; i++) USED_SLOTS.add(i);
        StringBuilder sb = new StringBuilder();
        for (NightmareType type : STAGE_ORDER) {
            // Build every arena twice and report both timings: the first pass
            // is the cold build, the second the warm one.
            int slot = allocateArenaSlot();
            // Origins are 300 blocks apart on x from 40000, at y 270; e.g. slot 2 gives x 40600.
            int bx = 40_000 + slot * 300, by = 270, bz = 40_000;
            long[] ms = new long[2];
            int blocks = 0;
            for (int pass = 0; pass < 2; pass++) {
                // Each pass gets a new session with a random UUID, so the two passes keep separate
                // records.
                NightmareSession s = new NightmareSession(UUID.randomUUID(), Vec3.f_82478_, 0, 0,
                        new BlockPos(bx, by, bz), type);
                long t0 = System.currentTimeMillis();
                buildByType(level, s, type, bx, by, bz);
                ms[pass] = System.currentTimeMillis() - t0;
                // Both passes build the same layout, so the second count replaces the first.
                blocks = s.arenaBlocks.size();
                // Clear the arena before the next pass and keep the slot reserved.
                cleanupSession(s, level);
                USED_SLOTS.add(slot);
            }
            // The slot is released only after both passes.
            USED_SLOTS.remove(slot);
            sb.append(type).append(" bloklar=").append(blocks)
                    .append(" soguk=").append(ms[0]).append("ms")
                    .append(" sicak=").append(ms[1]).append("ms; ");
        }
        // Releases the two slots reserved at the start.
        for (int i = 0; i < 2; i++) USED_SLOTS.remove(i);
        return sb.toString();
    }
}

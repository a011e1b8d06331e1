/*
 * Builds the Parking level one vertical column at a time. column tests regions in a fixed order
 * and picks exactly one for (x, z): the open hall, the ring corridor around it, the key shutter at
 * x = 50, the exit room behind it, the rooms in ROOMS, the door gaps in the hall wall, and finally
 * plain wall. Every column first gets the same floor and ceiling slab, and the region method then
 * overwrites cells of the array, which is indexed by y with the walkable floor at 20. Lamps, cars
 * and furniture come from r draws made with the seed, coordinates and a fixed per-feature number.
 * ROOMS and LOCKERS are read both when placing blocks and by roomAt and keyStands, so each key
 * stand position matches the stand that roomColumn places.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.block.KeyStandBlock;
import com.solrera.skinstealer.block.WardrobeBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Уровень «Паркинг»: открытый зал с рядами машин, кольцевой коридор со шкафчиками,
 * комнаты по периметру и комната выхода за ключевой заслонкой.
 */
public class ParkingLayout extends LevelLayout {

    /** Полуразмеры открытого зала. */
    public static final int HX = 44, HZ = 30;

    /** Внешние границы кольцевого коридора вокруг зала. */
    public static final int CX = 49, CZ = 35;

    /** Точка прилёта. */
    public static final BlockPos ARRIVAL = new BlockPos(-40, 21, 0);

    /** Ключевая заслонка между коридором и комнатой выхода. */
    public static final int SHUTTER_X = 50;
    /**
     * SHUTTER_X lies one past the corridor's outer bound CX, so these columns are reached only
     * after the hall and corridor tests fail. The z span of -1..1 matches the gap left in the exit
     * room's west wall.
     */
    public static final int SHUTTER_Z0 = -1, SHUTTER_Z1 = 1;

    /** Дверь выхода с уровня. */
    public static final BlockPos EXIT = new BlockPos(58, 21, 0);

    /**
     * Holding the states in a nested class delays the .get() calls until a Blocks field is first
     * read, because Java initializes a nested class on first access, not when ParkingLayout loads.
     */
    private static final class Blocks {
        static final BlockState FLOOR    = SkinStealerMod.PARK_FLOOR.get().m_49966_();
        static final BlockState WALL     = SkinStealerMod.PARK_WALL.get().m_49966_();
        static final BlockState BAND     = SkinStealerMod.PARK_WALL_BAND.get().m_49966_();
        static final BlockState PLAIN    = SkinStealerMod.PARK_WALL_PLAIN.get().m_49966_();
        static final BlockState CEIL     = SkinStealerMod.PARK_CEILING.get().m_49966_();
        static final BlockState HAZARD   = SkinStealerMod.PARK_HAZARD.get().m_49966_();
        static final BlockState PILLAR   = SkinStealerMod.PARK_PILLAR.get().m_49966_();
        static final BlockState LAMP     = SkinStealerMod.PARK_LAMP.get().m_49966_();
        static final BlockState LAMP_OFF = SkinStealerMod.PARK_LAMP_OFF.get().m_49966_();
        static final BlockState SIGN     = SkinStealerMod.PARK_SIGN.get().m_49966_();
        /**
         * The marking states set the RotatedPillarBlock axis with m_61124_. LINE_Z runs along z
         * between stalls, YELLOW_X runs along the centre row, and YELLOW_Z runs along the side
         * aisles.
         */
        static final BlockState LINE_Z   = SkinStealerMod.PARK_LINE.get().m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        static final BlockState YELLOW_X = SkinStealerMod.PARK_YELLOW.get().m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        static final BlockState YELLOW_Z = SkinStealerMod.PARK_YELLOW.get().m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
    }

    /** Комнаты: {x0, z0, x1, z1, тип}. Тип задаёт набор мебели. */
    public static final int[][] ROOMS = {
            {-48, -46, -25, -36, 0}, {-24, -46, -1, -36, 1}, {0, -46, 23, -36, 2}, {24, -46, 48, -36, 3},
            {-48,  36, -25,  46, 4}, {-24,  36, -1,  46, 1}, {0,  36, 23,  46, 0}, {24,  36, 48,  46, 3},
            {-60, -20, -50,  -2, 6}, {-60,   2, -50, 20, 5},
    };

    /** Индекс комнаты столбца (x,z) или -1. */
    public static int roomAt(int x, int z) {
        // The bounds are inclusive and no two rectangles overlap, so the first match is the only
        // one. Hall and corridor columns give -1.
        for (int i = 0; i < ROOMS.length; i++) {
            int[] r = ROOMS[i];
            if (x >= r[0] && x <= r[2] && z >= r[1] && z <= r[3]) return i;
        }
        return -1;
    }

    /** Эта клетка периметра комнаты — дверной проём? Комнаты 0–7 — двухклеточный проём по центру
        стены, обращённой к залу; комнаты 8–9 — двухклеточный проём в восточной стене. */
    private static boolean roomDoor(int ri, int x, int z) {
        int[] r = ROOMS[ri];
        if (ri < 8) {
            // Example: room 0 spans x -48..-25, so c = -73/2 = -36 by truncation toward zero, and
            // its door is x -36 and -35 on z = -36, the wall next to the corridor. Room 8 (z
            // -20..-2) gets c = -11, so its door is at x = -50, z -11 and -10.
            int c = (r[0] + r[2]) / 2;
            int wz = r[1] < 0 ? r[3] : r[1];          // северные комнаты → дверь на r[3], южные → на r[1]
            return z == wz && (x == c || x == c + 1);
        }
        int c = (r[1] + r[3]) / 2;
        return x == r[2] && (z == c || z == c + 1);
    }

    /** Центры комнат — позиции подставок для ключа. */
    public static List<BlockPos> keyStands() {
        List<BlockPos> out = new ArrayList<>();
        // Uses the same truncated centre and y = 21 as the empty stand in roomColumn, giving one
        // entry per room in ROOMS order.
        for (int[] r : ROOMS) out.add(new BlockPos((r[0] + r[2]) / 2, 21, (r[1] + r[3]) / 2));
        return out;
    }

    /** Шкафчики: {x, z, код направления}. */
    public static final int[][] LOCKERS = {
            {-34, -35, 3}, {10, -35, 3}, {34, -35, 3},
            {-12, 35, 1}, {16, 35, 1}, {40, 35, 1},
            {-49, -26, 2}, {-49, 26, 2}, {49, -22, 4}, {49, 22, 4},
            {-58, 4, 2}, {-58, 8, 2}, {-58, 12, 2},
            {6, -44, 3},
            {-20, 44, 1},
    };

    /** Код направления из {@link #LOCKERS}: 1=север 2=восток 3=юг, иначе запад. */
    private static Direction lockerDir(int code) {
        // Code 4 and any unknown code both fall through to WEST.
        return switch (code) {
            case 1 -> Direction.NORTH;
            case 2 -> Direction.EAST;
            case 3 -> Direction.SOUTH;
            default -> Direction.WEST;
        };
    }

    @Override protected BlockState exitFloor() { return Blocks.FLOOR; }

    /** Сундуков на паркинге нет. */
    @Override public float chestChance() { return 0.0F; }

    @Override public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_parking");
    }

    /** Случайных выходов нет: выход только в комнате выхода. */
    @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }
    /**
     * Whatever the arguments, returns x = 48 on the centre line, a corridor cell just west of the
     * shutter.
     */
    @Override public BlockPos nearestExit(long seed, int x, int z) { return new BlockPos(48, 21, 0); }

    /**
     * ARRIVAL's |x| of 40 is within HX, so arrival is always on the hall floor.
     */
    @Override
    public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

    /** Открытый зал в центре уровня. */
    private static boolean hall(int x, int z) {
        // Both bounds are inclusive. The ring at |x| = 45 or |z| = 31 is neither hall nor corridor
        // and becomes the hall wall.
        return Math.abs(x) <= HX && Math.abs(z) <= HZ;
    }

    /** Кольцевой коридор вокруг зала. */
    private static boolean corridor(int x, int z) {
        int ax = Math.abs(x), az = Math.abs(z);
        // The inner bounds 46 and 32 are HX + 2 and HZ + 2. This leaves the one-cell wall ring
        // between hall and corridor and makes the corridor four cells wide on every side.
        return ax <= CX && az <= CZ && (ax >= 46 || az >= 32);
    }

    @Override
    protected void column(long seed, int x, int z, BlockState[] c) {
        // Every column gets this base before branching. Region methods overwrite only the cells
        // between 20 and 27.
        c[17] = BEDROCK;
        c[18] = Blocks.CEIL; c[19] = Blocks.CEIL; c[20] = Blocks.FLOOR;
        fill(c, 28, 29, Blocks.CEIL);    c[30] = BEDROCK;   // плита уровня y=28..29, бедрок y=30

        // Order matters. Because hall and corridor return first, the shutter, exit room and room
        // tests see only columns outside both. Anything that no test claims becomes wall.
        if (hall(x, z)) { hallColumn(seed, x, z, c); return; }
        if (corridor(x, z)) { corridorColumn(seed, x, z, c); return; }

        // ключевая заслонка перед комнатой выхода
        if (x == SHUTTER_X && z >= SHUTTER_Z0 && z <= SHUTTER_Z1) {
            // The shutter is four blocks tall, with a hazard floor under it.
            fill(c, 21, 24, SkinStealerMod.KEY_SHUTTER.get().m_49966_());
            c[25] = Blocks.HAZARD; fill(c, 26, 27, Blocks.WALL);   // лента над заслонкой, выше — стена
            c[20] = Blocks.HAZARD;
            return;
        }
        // комната выхода
        if (exitRoom(x, z)) { exitRoomColumn(x, z, c); return; }

        int ri = roomAt(x, z);
        if (ri >= 0) { roomColumn(seed, ri, x, z, c); return; }

        // hallDoor matches only the wall ring at |z| = 31 or |x| = 45, since hall and corridor
        // columns have already returned.
        if (hallDoor(x, z)) {        // проём в стене зала
            c[20] = Blocks.HAZARD;
            // Hall door gaps are four tall (21..24), one more than room doors.
            fill(c, 21, 24, null);
            fill(c, 25, 27, Blocks.WALL);   // над проёмом — стена
            return;
        }
        // Covers the hall wall ring, x = 50 outside the shutter, and everything outside the rooms.
        wall(c);
    }

    private static void wall(BlockState[] c) {
        // The whole span is filled first and the two lowest cells are overwritten afterwards, so
        // these two lines must stay in this order.
        fill(c, 21, 27, Blocks.WALL);
        c[21] = Blocks.PLAIN; c[22] = Blocks.BAND;   // плинтус + лента
    }

    /** Проёмы в стенах зала (|z| = HZ + 1 и |x| = HX + 1). */
    private static boolean hallDoor(int x, int z) {
        int ax = Math.abs(x), az = Math.abs(z);
        if (az == HZ + 1) {
            // Each gap is three cells, c..c + 2. On the north and south walls the gaps are x
            // -30..-28, -2..0 and 26..28. On the east and west walls they are z -16..-14 and
            // 13..15.
            for (int c : new int[]{-30, -2, 26}) if (x >= c && x <= c + 2) return true;
        }
        if (ax == HX + 1) {
            for (int c : new int[]{-16, 13}) if (z >= c && z <= c + 2) return true;
        }
        return false;
    }

    /** Комната выхода (x 51..59, |z| ≤ 6). */
    private static boolean exitRoom(int x, int z) {
        return x >= 51 && x <= 59 && Math.abs(z) <= 6;
    }

    // ── ряды паркинга: { начальный z ряда, направление машин: 0 — юг, 1 — север } ──
    private static final int[][] ROWS = {
            {-29, 0}, {-19, 1}, {-15, 0}, {12, 1}, {16, 0}, {26, 1},
    };

    /** Поперечные проезды по x, через весь зал. */
    private static boolean crossAisle(int x) {
        // Three five-cell aisles cross the whole hall, centred on x = -22, 0 and 22. They hold no
        // cars or pillars.
        return (x >= -24 && x <= -20) || (x >= -2 && x <= 2) || (x >= 20 && x <= 24);
    }

    private static void hallColumn(long seed, int x, int z, BlockState[] c) {
        // The hall ceiling is one block at 27, so the hall stays open from 21 to 26.
        c[27] = Blocks.CEIL;
        // лампы над продольными проездами
        boolean laneZ = (z >= -25 && z <= -20) || (z >= -11 && z <= 11) || (z >= 20 && z <= 25);
        // laneZ marks the lengthwise lanes between car rows. Lamps sit where floorMod(x, 7) == 3
        // (for example x = -4, 3, 10) on five z lines. A lamp is lit when the draw with 700 is
        // below 0.72.
        if (laneZ && Math.floorMod(x, 7) == 3 && (z == -22 || z == -8 || z == 0 || z == 8 || z == 22))
            c[27] = r(seed, x, z, 700) < 0.72 ? Blocks.LAMP : Blocks.LAMP_OFF;
        // лампы над поперечными проездами (шаг 7)
        if (crossAisle(x) && Math.floorMod(z, 7) == 3 && x % 2 == 0)
            c[27] = r(seed, x, z, 701) < 0.7 ? Blocks.LAMP : Blocks.LAMP_OFF;
        // жёлтая прерывистая разметка
        if (z == 0 && Math.floorMod(x, 6) < 3) c[20] = Blocks.YELLOW_X;        // центральный ряд восток-запад
        // Dashes are three on and three off; on the centre row, for example, x 0..2 are marked and
        // x 3..5 are not. The side lines leave |z| ≤ 5 bare around the centre row.
        if ((x == -22 || x == 22) && Math.abs(z) > 5 && Math.floorMod(z, 6) < 3)
            c[20] = Blocks.YELLOW_Z;                                            // боковые проезды юг-север

        // колонны у внутренних рядов, шаг 9
        boolean inner = (z == -16 || z == 15) && Math.floorMod(x + HX, 3) == 2
                && Math.floorMod(Math.floorDiv(x + HX, 3), 3) == 0;
        // Inner pillars stand on divider cells (floorMod(x + 44, 3) == 2) whose slot index is a
        // multiple of 3, which puts one every nine blocks: x = -42, -33, -24 and so on. x = -24 is
        // then dropped by the aisle check.
        boolean outer = (z == -30 || z == 30) && Math.floorMod(x, 8) == 4;   // колонны у стен зала, шаг 8
        if (inner || outer) {
            if (crossAisle(x)) return;      // на поперечных проездах колонн нет
            // The pillar fills 21..26 up to the ceiling, with its base cell overwritten by HAZARD.
            fill(c, 21, 26, Blocks.PILLAR); c[21] = Blocks.HAZARD;   // колонна с предупреждающим низом
            return;
        }
        // Lanes and aisles keep only the lamps and markings already set.
        if (laneZ || crossAisle(x)) return;

        for (int r = 0; r < ROWS.length; r++) {
            int z0 = ROWS[r][0];
            // Each row is four deep, z0..z0 + 3. Rows never overlap, so at most one matches, and
            // every path ends in break.
            if (z < z0 || z > z0 + 3) continue;
            Direction f = ROWS[r][1] == 0
                    ? Direction.SOUTH : Direction.NORTH;
            // Example: x = -40 gives x + 44 = 4, so slotX = 1 and lx = 1. The left cell is xs =
            // -41 and the car anchor is (-40, z0 + 2).
            int slotX = Math.floorDiv(x + HX, 3);            // стойло шириной 3
            int lx = Math.floorMod(x + HX, 3);
            // The third cell of every stall is a divider line, drawn even when the stall is empty.
            if (lx == 2) {
                // разделительная линия между местами
                c[20] = Blocks.LINE_Z;
                break;
            }
            int xs = -HX + slotX * 3;                        // левая клетка стойла
            // A stall with either cell in an aisle is dropped whole, so no car straddles an aisle
            // edge.
            if (crossAisle(xs) || crossAisle(xs + 1)) break;
            // Occupancy and colour pass slotX and z0 rather than x and z, so both columns of a
            // stall make identical calls.
            if (r(seed, slotX, z0, 702) >= 0.62) break;      // пустое стойло
            // The colour is the draw scaled by 4 and floored.
            int color = (int) Math.floor(r(seed, slotX, z0, 703) * 4);
            int ax = xs + 1, az = z0 + 2;                    // опорная клетка машины
            // Each of the eight parts has an offset from the anchor for facing f. This column
            // takes the part whose offset lands on it, or none if no part does.
            for (int part = 0; part < 8; part++) {
                int[] cell = HomeBlocks.ParkedCar.cell(part, f);
                if (ax + cell[0] == x && az + cell[1] == z) {
                    c[21] = HomeBlocks.ParkedCar.state(part, f, color);
                    break;
                }
            }
            break;
        }
    }

    private static void corridorColumn(long seed, int x, int z, BlockState[] c) {
        // The corridor ceiling is 25..27, lower than the hall's. c[25] may then become a lamp.
        fill(c, 26, 27, Blocks.CEIL); c[25] = Blocks.CEIL;
        int ax = Math.abs(x), az = Math.abs(z);
        // лампы посередине коридора, шаг 9
        boolean mid = (az >= 32 && az <= 35 && Math.floorMod(x, 9) == 0 && az == 33) ||
                      (ax >= 46 && Math.floorMod(z, 9) == 0 && ax == 47);
        // Lamps run down the corridor middle: every 9 in x at |z| = 33 and every 9 in z at |x| =
        // 47. A lamp is lit when the draw with 710 is below 0.7.
        if (mid) c[25] = r(seed, x, z, 710) < 0.7 ? Blocks.LAMP : Blocks.LAMP_OFF;
        // шкафчики
        for (int[] l : LOCKERS) if (l[0] == x && l[1] == z) { lockerAt(c, lockerDir(l[2])); return; }
    }

    private static void lockerAt(BlockState[] c, Direction f) {
        // upperState is derived from lowerState, so both halves share facing f: the lower half
        // goes at 21 and the upper at 22.
        var lowerState = SkinStealerMod.PARK_LOCKER.get().m_49966_()
                .m_61124_(WardrobeBlock.f_54117_, f);
        var upperState = lowerState.m_61124_(WardrobeBlock.HALF, DoubleBlockHalf.UPPER);

        c[21] = lowerState.m_61124_(WardrobeBlock.HALF, DoubleBlockHalf.LOWER);
        c[22] = upperState;
    }

    private static void roomColumn(long seed, int ri, int x, int z, BlockState[] c) {
        int[] r = ROOMS[ri];
        // The inclusive rectangle's perimeter forms the room walls, and roomAt guarantees that (x,
        // z) lies inside it.
        boolean edge = x == r[0] || x == r[2] || z == r[1] || z == r[3];
        if (edge) {
            if (roomDoor(ri, x, z)) {
                c[20] = Blocks.HAZARD;                      // порог-разметка проёма
                // Room doors are three tall, with wall from 24 up.
                fill(c, 21, 23, null);
                fill(c, 24, 27, Blocks.WALL);               // стена над проёмом
            } else wall(c);
            return;
        }
        fill(c, 25, 27, Blocks.CEIL);                      // потолок комнаты y25..27
        int cx = (r[0] + r[2]) / 2, cz = (r[1] + r[3]) / 2;
        if (x == cx && z == cz) {                           // пустая подставка для ключа в центре
            c[21] = SkinStealerMod.KEY_STAND.get().m_49966_()
                    .m_61124_(KeyStandBlock.HAS_KEY, false);
            return;
        }
        // The lamp spots are cx ± 3 on the centre row. Both pass ri and 0 to r, not their own
        // coordinates, so they make the same draw.
        if (Math.abs(x - cx) == 3 && Math.abs(z - cz) <= 1 && z == cz) {   // лампы по бокам от подставки
            c[25] = r(seed, ri, 0, 720) < 0.8 ? Blocks.LAMP : Blocks.LAMP_OFF;
        }
        // Lockers inside rooms, such as {6, -44} in room 2, are placed here, before the door
        // clearing can skip them.
        for (int[] l : LOCKERS) if (l[0] == x && l[1] == z) { lockerAt(c, lockerDir(l[2])); return; }
        int doorZ = r[1] < 0 ? r[3] : r[1];               // z стены с дверью
        // Keeps a five-wide strip in front of the door clear, within 2 of cx and within 2 of the
        // door wall.
        if (ri < 8 && Math.abs(x - cx) <= 2 && Math.abs(z - doorZ) <= 2) return;   // у входа свободно
        if (ri >= 8 && Math.abs(z - cz) <= 2 && x >= r[2] - 2) return;             // у восточного входа свободно

        // мебель — вдоль стен, кроме стены с дверью
        boolean north = z == r[1] + 1, south = z == r[3] - 1, west = x == r[0] + 1, east = x == r[2] - 1;
        // Furniture rows are the first row inside each wall except the door wall. For rooms 0–7
        // that means the outer wall (z = r[1] + 1 for northern rooms, r[3] - 1 for southern rooms)
        // plus west and east. For rooms 8–9 it means west, north and south.
        boolean wallSide = ri < 8 ? ((r[1] < 0 ? north : south) || west || east) : (west || north || south);
        if (!wallSide) {
            // Off the furniture rows, type 0 gets a fixed pattern and type 1 gets prop 17 where
            // the draw with 721 is below 0.12. All other types stay empty.
            int type = r[4];      // середина комнаты
            // These are columns where floorMod(x - cx, 6) == 3, for example cx ± 3. Prop 2 goes
            // two rows from the centre and prop 3 three rows from it, with prop 3 facing the
            // centre row.
            if (type == 0 && Math.floorMod(x - cx, 6) == 3 && Math.abs(z - cz) == 2)
                c[21] = HomeBlocks.HomeProp.of(2, Direction.SOUTH, 0);
            if (type == 0 && Math.floorMod(x - cx, 6) == 3 && Math.abs(z - cz) == 3)
                c[21] = HomeBlocks.HomeProp.of(3, z > cz ? Direction.NORTH : Direction.SOUTH, 0);
            if (type == 1 && r(seed, x, z, 721) < 0.12)
                c[21] = HomeBlocks.HomeProp.of(17, Direction.SOUTH, 0);
            return;
        }
        // Props face into the room, away from their wall. At corners, west and then east take
        // priority.
        Direction in = west ? Direction.EAST
                : east ? Direction.WEST
                : north ? Direction.SOUTH : Direction.NORTH;
        // The draw with 722 is compared against cumulative thresholds for the room type, and -1
        // leaves the cell empty. Example: type 3 with k = 0.35 fails 0.30 and passes 0.40, giving
        // 5.
        double k = r(seed, x, z, 722);
        int p = switch (r[4]) {
            case 0 -> k < 0.30 ? 10 : k < 0.55 ? 8 : k < 0.65 ? 9 : -1;
            case 1 -> k < 0.45 ? 17 : k < 0.70 ? 16 : -1;
            case 2 -> k < 0.35 ? 14 : k < 0.60 ? 16 : -1;
            case 3 -> k < 0.30 ? 0 : k < 0.40 ? 5 : k < 0.55 ? 7 : k < 0.62 ? 4 : -1;
            case 4 -> k < 0.45 ? 4 : k < 0.60 ? 8 : -1;
            case 5 -> k < 0.60 ? 15 : -1;
            default -> k < 0.40 ? 16 : k < 0.70 ? 17 : -1;
        };
        if (p >= 0) c[21] = HomeBlocks.HomeProp.of(p, in, 0);
    }

    private static void exitRoomColumn(int x, int z, BlockState[] c) {
        // стены комнаты; у x=51 оставлен проход |z| ≤ 1 к заслонке
        boolean edge = (x == 51 && Math.abs(z) > 1) || x == 59 || Math.abs(z) == 6;
        if (edge) { wall(c); return; }
        fill(c, 25, 27, Blocks.CEIL);                      // потолок
        // The bitwise test works for negative sums too: (55, 0) gives HAZARD and (56, 0) gives
        // FLOOR.
        c[20] = ((x + z) & 1) == 0 ? Blocks.HAZARD : Blocks.FLOOR;   // пол в шахматку
        if (x == 55 && z == 0) c[25] = Blocks.LAMP;         // лампа в центре
        // дверь выхода с табличкой над ней
        if (x == EXIT.m_123341_()) {
            if (Math.abs(z) <= 1) {
                BlockState ex = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
                fill(c, 21, 23, ex); c[24] = Blocks.SIGN;
            } else if (Math.abs(z) == 2) fill(c, 21, 24, Blocks.PLAIN);   // обрамление двери
        }
    }
}

/*
 * Builds a fixed 140 by 232 cell poolrooms map once, in a static block, and turns it into block
 * columns for world generation. The static initializer fills per-cell arrays for cell kind, floor
 * top, water top, ceiling and style through room, open, rect and wavy, so later calls overwrite
 * earlier ones and their order shapes the layout. column reads those arrays for each x and z and
 * fills a vertical BlockState array, choosing wall, floor, lamp and feature blocks by style.
 * decorate then places the hub door, plaque and lifesavers, each only into the chunk that contains
 * it. The public region and position constants are read by PoolsQuest.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HubBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Havuzlar (Poolrooms): sabit haritalı seviye.
 */
public class PoolroomsLayout extends LevelLayout {

    /**
     * Map width along x and depth along z. TOP is the highest column y that is filled; open clamps
     * ceilings to TOP - 13 = 25, and the wall bands are placed relative to TOP.
     */
    public static final int W = 140, D = 232, TOP = 38;

    /**
     * Cell kinds stored in MAP. SOLID is both the default fill and what at returns outside the
     * map, and room turns only SOLID border cells into WALL.
     */
    private static final char SOLID = ' ', WALL = '#', OPEN = '.', PILLAR = 'P',
            STAIR = 'S', BALCONY = 'B', SLAB = '_', EXIT = 'X';

    /* stil id'leri */
    private static final int WHITE = 0, DARK = 1, SEWER = 2, WAVY = 3, RED = 4, BLUE = 5, HOT = 6;

    /**
     * All per-cell arrays are indexed [x][z] over 0..W-1 and 0..D-1 and are filled once by the
     * static block.
     */
    private static final char[][] MAP = new char[W][D];
    private static final int[][] FLOOR = new int[W][D];   // zemin üstü
    private static final int[][] WTOP = new int[W][D];    // su üstü (Integer.MIN_VALUE=kuru)
    private static final int[][] CEIL = new int[W][D];    // tavan
    private static final int[][] STYLE = new int[W][D];
    /**
     * Sentinel in WTOP meaning no water; column skips its water loop for it, and wavy and the
     * walkways set it where the floor would otherwise sit under water.
     */
    private static final int DRY = Integer.MIN_VALUE;

    static {
        // Every cell defaults to solid white with floor 19, water up to 20 and ceiling 25, so a
        // cell opened later without values of its own still gets one block of water.
        for (int x = 0; x < W; x++) for (int z = 0; z < D; z++) {
            MAP[x][z] = SOLID; FLOOR[x][z] = 19; WTOP[x][z] = 20; CEIL[x][z] = 25; STYLE[x][z] = WHITE;
        }

        /* ===== Büyük Beyaz Karo Salonu (yüksek tavanlı havuz) ===== */
        room(30, 4, 90, 63, 36, WHITE);
        // daha derin havuz bölümü
        rect(42, 32, 78, 52, (x, z) -> FLOOR[x][z] = 16);
        // merdiven + balkon
        for (int z = 18; z <= 27; z++) for (int x = 54; x <= 66; x++) { MAP[x][z] = STAIR; WTOP[x][z] = DRY; }
        // column fills balcony cells z 5..17 up to y 29 and they stay dry. The stairs south of
        // them rise from y 20 at z 27 to y 29 at z 18, meeting the balcony top.
        for (int z = 5; z <= 17; z++) for (int x = 31; x <= 89; x++) { MAP[x][z] = BALCONY; WTOP[x][z] = DRY; }
        open(56, 63, 64, 67, 26, WHITE); // salonun güney geçidi

        /* karanlık oda (DARK_ROOMS) */
        room(19, 30, 30, 42, 24, DARK); open(30, 35, 30, 37, 24, DARK);

        /* ===== orta blok + dört varış odası ===== */
        room(29, 67, 91, 129, 25, BLUE);
        // The room call above opened the whole block, so its interior is filled back to SOLID here
        // and the inner rooms below carve it again. This leaves a five-cell-wide open ring at x
        // 30..34 and 86..90 and at z 68..72 and 124..128.
        rect(35, 73, 85, 123, (x, z) -> MAP[x][z] = SOLID); // iç kısım dolu; iç odalar aşağıda oyuluyor
        // The arrival rooms sit on the block's corners and share its border cells. Because room
        // only turns SOLID into WALL, the shared edges keep what the block room made them, and the
        // open calls that follow cut the doorways through x 29 and x 91.
        for (int[] r : new int[][]{{19, 64, 29, 74}, {91, 64, 101, 74}, {19, 122, 29, 132}, {91, 122, 101, 132}}) {
            room(r[0], r[1], r[2], r[3], 25, BLUE);
        }
        open(29, 69, 29, 71, 25, BLUE);
        open(91, 69, 91, 71, 25, BLUE);
        open(29, 125, 29, 127, 25, BLUE);
        open(91, 125, 91, 127, 25, BLUE);

        /* ===== iç odalar ve geçitler ===== */
        room(35, 73, 60, 98, 28, WHITE);
        // This runs after room because room resets FLOOR to 19. Here the interior, inset by five
        // cells, drops to floor 17, while the water still tops out at 20.
        rect(40, 78, 55, 93, (x, z) -> FLOOR[x][z] = 17);
        room(60, 73, 85, 98, 26, WHITE);
        rect(61, 74, 84, 97, (x, z) -> {
            // A pillar goes on every fourth cell in both axes, for example (62,74), (66,74) and
            // (62,78).
            if (Math.floorMod(x, 4) == 2 && Math.floorMod(z, 4) == 2) MAP[x][z] = PILLAR;
        });
        room(35, 98, 60, 123, 27, BLUE);
        rect(46, 109, 49, 112, (x, z) -> MAP[x][z] = PILLAR);
        room(60, 98, 85, 123, 25, WHITE);
        rect(71, 108, 81, 118, (x, z) -> MAP[x][z] = SOLID);
        room(71, 108, 81, 118, 24, DARK); // karanlık oda
        open(75, 108, 77, 108, 24, DARK);
        open(46, 73, 50, 73, 28, WHITE); open(35, 84, 35, 88, 28, WHITE); open(70, 73, 74, 73, 26, WHITE);
        open(85, 84, 85, 88, 26, WHITE); open(60, 84, 60, 88, 26, WHITE); open(46, 98, 50, 98, 27, BLUE);
        open(35, 109, 35, 113, 27, BLUE); open(46, 123, 50, 123, 27, BLUE); open(85, 109, 85, 113, 25, WHITE);
        open(70, 123, 74, 123, 25, WHITE); open(60, 109, 60, 113, 25, WHITE);
        // Passage room linking the block's border at x 91 to the east hall's wall at x 100.
        room(91, 96, 100, 104, 25, WHITE);
        // open clamps the ceiling argument to 25, so the 28 given here yields 25, the same as its
        // partner doorway.
        open(91, 98, 91, 102, 25, WHITE); open(100, 98, 100, 102, 28, WHITE);

        /* ===== doğu salonu + karanlık yan oda ===== */
        room(100, 90, 126, 114, 28, WHITE);
        rect(108, 98, 118, 106, (x, z) -> FLOOR[x][z] = 18);
        room(126, 96, 136, 106, 24, DARK);
        open(126, 100, 126, 102, 24, DARK);

        /* ===== sarmal iniş odası ===== */
        room(109, 84, 115, 90, 25, WHITE);
        // Bottom slab on the descent room's edge at z 90; column places it at y 20, one block
        // above the standard floor 19.
        MAP[112][90] = SLAB; WTOP[112][90] = DRY;
        // The room's interior is filled with wall first, so only the spiral path below is carved
        // open again.
        rect(110, 85, 114, 89, (x, z) -> MAP[x][z] = WALL);
        // sarmal yol: zemin adım adım alçalır
        int[][] spiral = {{112, 89}, {113, 89}, {114, 89}, {114, 88}, {114, 87}, {114, 86}, {114, 85}, {113, 85},
                {112, 85}};
        for (int i = 0; i < spiral.length; i++) {
            int x = spiral[i][0], z = spiral[i][1];
            // The floor drops half a block per step, rounded. For i 0..8 this gives 19, 18, 18,
            // 17, 17, 16, 16, 15, 15, so the path ends at floor 15 at (112,85), level with the
            // corridor that continues from z 84.
            MAP[x][z] = OPEN; FLOOR[x][z] = 19 - Math.round(i * 4 / 8.0f); WTOP[x][z] = DRY; CEIL[x][z] = 25;
        }

        // sıcak bölgeye inen dar koridor
        for (int z = 70; z <= 84; z++) { MAP[112][z] = OPEN; FLOOR[112][z] = 15; WTOP[112][z] = DRY; CEIL[112][z] = 19; }

        /* ===== sıcak bölge (HOT_ZONE) ===== */
        for (int x = 104; x <= 134; x++) for (int z = 34; z <= 70; z++) {
            boolean edge = x == 104 || x == 134 || z == 34 || z == 70;
            if (edge) {
                // Only SOLID edge cells become wall, so the corridor cell at (112,70) keeps its
                // OPEN kind and its floor of 15.
                if (MAP[x][z] == SOLID) MAP[x][z] = WALL;
                STYLE[x][z] = HOT;
            } else {
                // The interior is sunk below the standard level: floor 14, water up to 15, and a
                // ceiling of 20 instead of 25.
                MAP[x][z] = OPEN; FLOOR[x][z] = 14; WTOP[x][z] = 15; CEIL[x][z] = 20; STYLE[x][z] = HOT;
            }
        }
        // Forces the corridor mouth on the zone's edge at z 70 open, whatever the edge loop did.
        MAP[112][70] = OPEN;
        // sıcak suyun üstündeki kuru yürüyüş yolları
        int[][] walk = {{112, 69, 112, 55}, {106, 55, 112, 55}, {106, 40, 106, 55}, {106, 40, 130, 40},
                {130, 40, 130, 64}};
        // Each walkway raises its strip to floor 15 and marks it dry, so the floor block takes the
        // place of the water at y 15. rect accepts corners in any order, as in {112,69,112,55}.
        for (int[] wk : walk) {
            rect(wk[0], wk[1], wk[2], wk[3], (x, z) -> { FLOOR[x][z] = 15; WTOP[x][z] = DRY; });
        }

        /* ===== dalgalı zeminli oda + lağım koridoru ===== */
        room(100, 114, 126, 136, 26, WAVY);
        // Doorway from the east hall at z 114; the 28 passed here is clamped to 25.
        open(110, 114, 114, 114, 28, WHITE);
        // This runs after room, which reset the floors, and covers only the interior one cell in
        // from each border.
        wavy(101, 115, 125, 135);
        room(102, 136, 122, 178, 25, SEWER);
        // Dry floor for the whole sewer interior; the channel, pillars and half walls below then
        // override parts of it.
        rect(103, 137, 121, 177, (x, z) -> WTOP[x][z] = DRY);
        rect(111, 137, 113, 177, (x, z) -> { FLOOR[x][z] = 17; WTOP[x][z] = 19; }); // orta su kanalı
        // sütunlar + iki yanda dönüşümlü yarım duvarlar
        rect(103, 137, 121, 177, (x, z) -> {
            // Pillars stand on x 106 and 118 at every fourth z. Five-cell half walls alternate
            // sides: the west side gets one where (z - 137) mod 10 is 5 (z 142, 152, ...), and the
            // east side where it is 0 after z 137 (z 147, 157, ...).
            if ((x == 106 || x == 118) && Math.floorMod(z, 4) == 0) MAP[x][z] = PILLAR;
            if (x >= 103 && x <= 107 && Math.floorMod(z - 137, 10) == 5) MAP[x][z] = WALL;
            if (x >= 117 && x <= 121 && Math.floorMod(z - 137, 10) == 0 && z > 137) MAP[x][z] = WALL;
        });
        // The border cells at z 136 and 178 across the channel's span become slabs, forming
        // doorways into the neighbouring wavy rooms.
        for (int x = 110; x <= 114; x++) {   // kuzey ve güney girişlerde slab basamaklar
            MAP[x][136] = SLAB; WTOP[x][136] = DRY; STYLE[x][136] = SEWER;
            MAP[x][178] = SLAB; WTOP[x][178] = DRY; STYLE[x][178] = SEWER;
        }

        /* ===== ikinci dalgalı oda + güney salonu ===== */
        room(100, 178, 126, 200, 26, WAVY);
        for (int x = 110; x <= 114; x++) { MAP[x][178] = SLAB; WTOP[x][178] = DRY; }
        wavy(101, 179, 125, 199);
        room(102, 200, 122, 216, 26, WHITE);
        open(110, 200, 114, 200, 26, WHITE);

        /* ===== kaçış holü ===== */
        room(110, 216, 114, 228, 24, RED);
        // Doorway from the south hall into the escape hall.
        open(111, 216, 113, 216, 24, RED);
        // Exit cells on the hall's last interior row, z 227; column stacks the exit block three
        // high there.
        for (int x = 111; x <= 113; x++) MAP[x][227] = EXIT;
    }

    /**
     * Visits every cell of the inclusive rectangle, whatever order the corners come in. There is
     * no bounds check, so the corners must lie inside the map.
     */
    private static void rect(int x0, int z0, int x1, int z1, Cell c) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) c.at(x, z);
        }
    }

    @FunctionalInterface private interface Cell { void at(int x, int z); }

    /**
     * Border cells of the inclusive rectangle become WALL only while still SOLID, so overlapping
     * an area that is already carved keeps its openings and its existing style. Interior cells are
     * reset to a standard open cell, wiping earlier floor or water changes, so any rect tweak must
     * come after. The ceiling is not clamped here; for example, the big hall keeps 36.
     */
    private static void room(int x0, int z0, int x1, int z1, int ceil, int style) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
            if (edge) {
                if (MAP[x][z] == SOLID) { MAP[x][z] = WALL; STYLE[x][z] = style; }
            } else {
                MAP[x][z] = OPEN; CEIL[x][z] = ceil; STYLE[x][z] = style;
                FLOOR[x][z] = 19; WTOP[x][z] = 20; // düz taban, bir blok su (özel odalar rect ile değişir)
            }
        }
    }

    /**
     * Forces every cell open, whatever its kind, so it cuts doorways through walls. Unlike room,
     * it caps the ceiling at TOP - 13 = 25: 28 becomes 25 and 24 stays 24.
     */
    private static void open(int x0, int z0, int x1, int z1, int ceil, int style) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            MAP[x][z] = OPEN; CEIL[x][z] = Math.min(ceil, TOP - 13); STYLE[x][z] = style;
            FLOOR[x][z] = 19; WTOP[x][z] = 20;
        }
    }

    /** Deterministik dalgalı zemin: taban 19, bir blok aşağı ya da yukarı. */
    private static void wavy(int x0, int z0, int x1, int z1) {
        // w lies within ±1.6, and rounding then clamping to -1..1 gives floors of 18, 19 or 20.
        // For example, w = -0.6 rounds to -1, giving floor 18 with water up to 20, while w = 0.7
        // gives floor 20 with no water.
        rect(x0, z0, x1, z1, (x, z) -> {
            double w = Math.sin(x * 0.55 + z * 0.12) * Math.cos(z * 0.42 - x * 0.08) * 1.6;
            int f = 19 + (int) Math.max(-1, Math.min(1, Math.round(w)));
            FLOOR[x][z] = f;
            WTOP[x][z] = f < 20 ? 20 : DRY; // yükselen zeminde su yok
        });
    }

    /** Harita hücresi; harita dışı SOLID. */
    public static char at(int x, int z) {
        // The bounds check comes first, so callers such as column can pass any world coordinate.
        return x < 0 || z < 0 || x >= W || z >= D ? SOLID : MAP[x][z];
    }

    /* ===== bölge tanımları (oyuncu kancaları için) ===== */

    /** Karanlık odalar: içinde suya giren ölür. */
    public static final int[][] DARK_ROOMS = {
            {72, 109, 80, 117},
            {20, 31, 29, 41},
            {127, 97, 135, 105},
    };

    /** Sıcak bölge: içinde derin suya giren ölür. */
    public static final int[] HOT_ZONE = {105, 35, 133, 69};

    /**
     * Half-open test on block coordinates: r covers columns r[0]..r[2] and rows r[1]..r[3]
     * inclusive. For {72,109,80,117}, x = 80.9 is inside and x = 81.0 is not.
     */
    public static boolean inRect(double x, double z, int[] r) {
        return x >= r[0] && x < r[2] + 1 && z >= r[1] && z < r[3] + 1;
    }

    /** Varış köşeleri (4). */
    public static final BlockPos[] SPAWNS = {
            new BlockPos(24, 20, 69), new BlockPos(96, 20, 69),
            new BlockPos(24, 20, 127), new BlockPos(96, 20, 127)
    };

    /** Hub kapısının konumu (büyük salonun kuzey duvarı). */
    public static final BlockPos HUB_DOOR = new BlockPos(60, 30, 4);

    /** Kaçış holündeki çıkış. */
    public static final BlockPos EXIT_POS = new BlockPos(112, 20, 227);

    /**
     * Holder class, so these block states are first looked up when Materials is first used, not
     * when the map arrays are built.
     */
    private static final class Materials {
        static final BlockState TILE = SkinStealerMod.POOL_TILE.get().m_49966_();
        static final BlockState DARK = SkinStealerMod.POOL_TILE_DARK.get().m_49966_();
        static final BlockState BLUE = SkinStealerMod.POOL_TILE_BLUE.get().m_49966_();
        static final BlockState WAVY = SkinStealerMod.POOL_WAVY.get().m_49966_();
        static final BlockState SEWER = SkinStealerMod.SEWER_BRICK.get().m_49966_();
        static final BlockState LIGHT = SkinStealerMod.POOL_LIGHT.get().m_49966_();
        static final BlockState RED = SkinStealerMod.POOL_RED_LIGHT.get().m_49966_();
        static final BlockState STEAM = SkinStealerMod.POOL_STEAM.get().m_49966_();
        static final BlockState WATER = Blocks.f_49990_.m_49966_();
        static final BlockState GOLD = SkinStealerMod.HUB_GOLD.get().m_49966_();
        static final BlockState SLAB = Blocks.f_50650_.m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
    }

    /**
     * BLUE style gets a blue band at y 21 and 22 (TOP - 17 and TOP - 16). HOT walls are blue up to
     * y 15, the zone's water top. Every other style except DARK and SEWER uses plain tile.
     */
    private static BlockState wallMat(int s, int y) {
        return switch (s) {
            case DARK -> Materials.DARK;
            case SEWER -> Materials.SEWER;
            case BLUE -> y == (TOP - 17) || y == (TOP - 16) ? Materials.BLUE : Materials.TILE;
            case HOT -> y <= 15 ? Materials.BLUE : Materials.TILE;   // alt kısım mavi
            default -> Materials.TILE;
        };
    }

    /**
     * Only the top floor block uses this material; the blocks below it stay tile.
     */
    private static BlockState floorMat(int s) {
        return switch (s) {
            case DARK -> Materials.DARK;
            case SEWER -> Materials.SEWER;
            case WAVY -> Materials.WAVY;
            default -> Materials.TILE;
        };
    }

    @Override public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_poolrooms");
    }

    @Override protected BlockState exitFloor() { return Materials.TILE; }
    @Override public float chestChance() { return 0f; }
    @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }
    @Override public BlockPos nearestExit(long seed, int x, int z) { return EXIT_POS; }

    /**
     * Ignores the seed and the coordinates and always returns the first arrival corner;
     * PoolsQuest.spawnFor chooses among all four instead.
     */
    @Override public BlockPos findArrival(long seed, int ax, int az) {
        return SPAWNS[0];
    }

    @Override protected int topY() { return 32; }

    /**
     * col is indexed by y. y 10 and 39 get BEDROCK; solid cells fill 11..TOP, while open cells get
     * floor, water and ceiling, and the cells between them are left as passed in.
     */
    @Override protected void column(long seed, int x, int z, BlockState[] col) {
        col[10] = BEDROCK; col[39] = BEDROCK;
        char c = at(x, z);
        // Out-of-map cells fall back to WHITE without touching STYLE, since at already reported
        // SOLID for them.
        int s = x < 0 || z < 0 || x >= W || z >= D ? WHITE : STYLE[x][z];

        // katı hücre: tabandan tepeye duvar
        if (c == SOLID || c == WALL || c == PILLAR) {
            for (int y = 11; y <= TOP; y++) col[y] = wallMat(s, y);
            // White pillars get a band at y 21..24 with blue on the top row, overwriting the tile
            // laid by the loop above.
            if (c == PILLAR && s == WHITE) { // sütunda mavi şeritli bant
                for (int y = TOP - 17; y <= TOP - 14; y++) col[y] = y == TOP - 14 ? Materials.BLUE : Materials.TILE;
            }
            return;
        }

        // These indexes are in range: at returns SOLID for any out-of-map cell, so reaching this
        // line means x and z are inside the map.
        int floor = FLOOR[x][z], wtop = WTOP[x][z], ceil = CEIL[x][z];
        // The floor fills y 11..floor, with the style's material only on the top block. Water then
        // fills floor + 1..wtop; for example, floor 19 with wtop 20 gives one water block at y 20.
        for (int y = 11; y <= floor; y++) col[y] = (y == floor) ? floorMat(s) : Materials.TILE;
        if (wtop != DRY) for (int y = floor + 1; y <= wtop; y++) col[y] = Materials.WATER;

        // tavan
        for (int y = ceil; y <= TOP; y++) col[y] = wallMat(s, y);

        // lambalar: ızgara (kırmızı stilde her bloğa)
        boolean lamp = switch (s) {
            case RED -> true;
            case HOT -> Math.floorMod(x, 6) == 2 && Math.floorMod(z, 6) == 2;
            case DARK -> false; // karanlık odalarda lamba yok
            case SEWER -> Math.floorMod(z, 8) == 4 && (x == 108 || x == 116); // lağımda arada tek ampul
            default -> Math.floorMod(x, 5) == 2 && Math.floorMod(z, 5) == 2;
        };
        // The lamp replaces the lowest ceiling block, at y = ceil.
        if (lamp) col[ceil] = (s == RED || s == HOT) ? Materials.RED : Materials.LIGHT;
        // Steam goes one block above the water surface, so it never appears on the dry walkways.
        if (s == HOT && wtop != DRY && r(seed, x, z, 77) < 0.25) {
            col[wtop + 1] = Materials.STEAM; // sıcak suyun üstünde ara sıra buhar
        }

        switch (c) {
            // y 20 is one above the standard floor 19, so the slab takes the place of the water
            // block there.
            case SLAB -> col[20] = Materials.SLAB; // alt yarım slab
            case BALCONY -> {
                // balkon dolgusu + kenarda altın şerit
                for (int y = floor + 1; y <= TOP - 9; y++) col[y] = y == TOP - 9 ? Materials.TILE : Materials.TILE;
                // Gold edge at y 30 along the balcony's last row, z 17, skipping x 54..66 where
                // the stairs arrive.
                if (z == 17 && (x < 54 || x > 66)) col[TOP - 8] = Materials.GOLD;
            }
            case STAIR -> {
                // Example: z 27 puts the stair at y 20 and z 18 puts it at y 29, with tile filling
                // from floor + 1 up to it.
                int h = 20 + (27 - z); // z azaldıkça basamak yükselir
                for (int y = floor + 1; y < h; y++) col[y] = Materials.TILE;
                col[h] = Blocks.f_50284_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.NORTH);
            }
            case EXIT -> {
                var ex = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
                // TOP - 18..TOP - 16 is y 20..22, starting where the escape hall's water block
                // sits above its floor of 19.
                col[TOP - 18] = ex; col[TOP - 17] = ex; col[TOP - 16] = ex; // 3 blok yüksek çıkış
            }
            default -> {}
        }
        // hub kapısının önünde avize
        if (x == HUB_DOOR.m_123341_() && z == HUB_DOOR.m_123343_() + 1) col[TOP - 3] = SkinStealerMod.HUB_CHANDELIER.get().m_49966_();
    }

    /** Hub kapısı, tabelası ve can simitleri. */
    @Override public void decorate(WorldGenLevel level, ChunkAccess chunk, long seed) {
        // cx and cz are the chunk's minimum block coordinates; put uses them to skip positions
        // outside this chunk.
        int cx = chunk.m_7697_().m_45604_(), cz = chunk.m_7697_().m_45605_();
        // Both door halves carry the same facing and TARGET value; only the second is flagged
        // UPPER.
        put(level, chunk, cx, cz, HUB_DOOR,
                SkinStealerMod.HUB_DOOR.get().m_49966_()
                        .m_61124_(HubBlocks.Door.f_54117_, Direction.SOUTH)
                        .m_61124_(HubBlocks.Door.TARGET, 11));
        put(level, chunk, cx, cz, HUB_DOOR.m_7494_(),
                SkinStealerMod.HUB_DOOR.get().m_49966_()
                        .m_61124_(HubBlocks.Door.f_54117_, Direction.SOUTH)
                        .m_61124_(HubBlocks.Door.UPPER, true)
                        .m_61124_(HubBlocks.Door.TARGET, 11));
        put(level, chunk, cx, cz, HUB_DOOR.m_6630_(2), SkinStealerMod.HUB_PLAQUE.get()
                .m_49966_().m_61124_(HubBlocks.Plaque.f_54117_, Direction.SOUTH)
                .m_61124_(HubBlocks.Plaque.TARGET, 11));

        // can simitleri: güney salonunun iki yan duvarında
        put(level, chunk, cx, cz, new BlockPos(103, TOP - 16, 206), SkinStealerMod.POOL_LIFESAVER.get().m_49966_()
                .m_61124_(HubBlocks.Lifesaver.f_54117_, Direction.EAST));
        // The lifesavers sit at y 22 on x 103 and 121, the cells just inside the south hall's
        // walls at x 102 and 122, each facing away from its wall.
        put(level, chunk, cx, cz, new BlockPos(121, TOP - 16, 206), SkinStealerMod.POOL_LIFESAVER.get().m_49966_()
                .m_61124_(HubBlocks.Lifesaver.f_54117_, Direction.WEST));
    }

    /**
     * Writes only when p's x and z fall inside the 16 by 16 chunk that starts at cx, cz, so each
     * decoration is placed only by the chunk that contains it.
     */
    private static void put(WorldGenLevel level, ChunkAccess chunk,
                            int cx, int cz, BlockPos p, BlockState st) {
        if (p.m_123341_() >= cx && p.m_123341_() < cx + 16 && p.m_123343_() >= cz && p.m_123343_() < cz + 16) {
            chunk.m_6978_(p, st, false);
        }
    }
}

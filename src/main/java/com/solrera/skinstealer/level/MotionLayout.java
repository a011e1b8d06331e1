/*
 * Generates a hilly countryside level one column at a time. Ground height comes from two noise
 * layers. Sand paths wind along a 120-block grid. Each 48-block cell holds at most one house, or
 * else possibly a tower, and fence lines are broken up over the land. column resolves each column
 * in priority order: house footprint, tower, path, fence. Houses are built by house and towers by
 * tower. Exits are not fixed per region: pitIn picks one house per 160-block region and caches the
 * choice per seed. Both column (to carve the pit) and nearestExit (to locate exits) call pitIn, so
 * they always agree for a given seed.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.WardrobeBlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Level 94: tepeli bir kır mahallesi — kıvrılan yollar, evler, çitler ve kuleler.
 * Her bölgenin çıkışı, bölgedeki seçilmiş bir evin ortasında açılan kuyudur.
 */
public class MotionLayout extends LevelLayout {
    /**
     * House and tower placement is derived from cell indices, each cell spanning 48 blocks on x
     * and z.
     */
    private static final int CELL = 48;

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_94");
    }

    private static final BlockState GRASS = b(Blocks.f_50440_);
    private static final BlockState DIRT = b(Blocks.f_50493_);
    private static final BlockState SAND = b(Blocks.f_49992_);
    private static final BlockState WALL = b(Blocks.f_50742_);
    private static final BlockState TRIM = b(Blocks.f_50542_);
    private static final BlockState ROOF = b(Blocks.f_50076_);
    private static final BlockState FLOOR = b(Blocks.f_50705_);

    @Override
    protected BlockState exitFloor() {
        return b(Blocks.f_50542_);
    }

    @Override
    public float chestChance() {
        return 0.002631579F;
    }

    @Override
    public BlockPos exitIn(long seed, int rx, int rz) {
        // Always null; exits live in the houses chosen by pitIn.
        return null; // çıkışlar evlerdeki kuyulardır, bkz. nearestExit
    }

    /** Komşu dokuz bölgedeki en yakın kuyunun iki blok doğusu. */
    @Override
    public BlockPos nearestExit(long seed, int bx, int bz) {
        // Searches the 3x3 regions around the query point, so a closer pit just across a region
        // border is still found.
        int orx = Math.floorDiv(bx, 160), orz = Math.floorDiv(bz, 160);
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = pitIn(seed, orx + dx, orz + dz);
                if (p == null) continue;
                // Squared distance is computed in double so large coordinate differences cannot
                // overflow int; comparing squares selects the same nearest pit.
                double d = (double) (p.m_123341_() - bx) * (p.m_123341_() - bx)
                    + (double) (p.m_123343_() - bz) * (p.m_123343_() - bz);
                // Strict comparison keeps the first pit found on ties, in dx-then-dz loop order.
                if (d < bd) {
                    bd = d;
                    best = p;
                }
            }
        // Shifted two blocks along x, onto the ring where column places DREAM_VOID (|dx| == 2).
        return best == null ? null : best.m_7918_(2, 0, 0);
    }

    /** Bölge başına önbelleğe alınan kuyu konumları; tohum değişince boşaltılır. */
    private final Map<Long, BlockPos> houseExits = new ConcurrentHashMap<>();
    /**
     * Starts at Long.MIN_VALUE, so the first call with any other seed clears the cache.
     */
    private volatile long houseExitSeed = Long.MIN_VALUE;

    /**
     * Bölgenin kuyulu evi: kenarlardan en az 8 blok içerideki evler arasından
     * tohumlu hash'i en küçük olan; hiç ev yoksa null.
     */
    public BlockPos pitIn(long seed, int rx, int rz) {
        if (seed != houseExitSeed) {
            houseExits.clear();
            houseExitSeed = seed;
        }
        // Packs rx into the high 32 bits and rz into the low 32; the mask stops a negative rz from
        // sign-extending over rx, e.g. rx=1, rz=-1 gives 0x00000001FFFFFFFF.
        long key = ((long) rx) << 32 ^ (rz & 0xffffffffL);
        BlockPos pit = houseExits.get(key);
        if (pit == null) {
            // NO_HOUSE stands in for "no house" because ConcurrentHashMap cannot hold null values,
            // and caching it stops empty regions from being rescanned.
            pit = NO_HOUSE;
            long best = Long.MAX_VALUE;
            // Scans every cell touching the region, e.g. region 0 spans x 0..159, which gives
            // cells 0..3 on each axis.
            int x0 = rx * 160, z0 = rz * 160;
            for (int cx = Math.floorDiv(x0, CELL);
                    cx <= Math.floorDiv(x0 + 160 - 1, CELL); cx++)
                for (int cz = Math.floorDiv(z0, CELL);
                        cz <= Math.floorDiv(z0 + 160 - 1, CELL); cz++) {
                    int[] h = houseOf(seed, cx, cz);
                    // Drops houses in cells that only partly overlap the region when their centre
                    // lies outside it, and houses within 8 blocks of any region edge.
                    if (h == null || h[0] < x0 + 8 || h[0] >= x0 + 160 - 8
                        || h[1] < z0 + 8 || h[1] >= z0 + 160 - 8) continue;
                    // The house with the smallest h(seed, cx, cz, 7310) wins, so the choice
                    // depends only on the seed and the cell.
                    long v = h(seed, cx, cz, 7310);
                    if (v < best) {
                        best = v;
                        // The pit position sits one block above the house floor height h[4].
                        pit = new BlockPos(h[0], h[4] + 1, h[1]);
                    }
                }
            // At over 4096 entries the whole cache is dropped rather than evicting single entries.
            if (houseExits.size() > 4096) houseExits.clear(); // cache sınırı
            houseExits.put(key, pit); // NO_HOUSE da dahil: hücre başına tek iş
        }
        return pit == NO_HOUSE ? null : pit;
    }

    /**
     * Compared by identity with ==, so only this instance means "no house".
     */
    private static final BlockPos NO_HOUSE = new BlockPos(0, -999, 0);

    @Override
    protected int topY() {
        return 60;
    }

    // --- Arazi ---

    static int ground(long seed, int x, int z) {
        // Two noise layers are offset by .5 and scaled by 30 and 8, added to 27, and clamped to
        // 18..46.
        double h = (noise(seed, x, z, 96, 700) - .5) * 30
            + (noise(seed, x, z, 40, 701) - .5) * 8;
        return Math.max(18, Math.min(46, 27 + (int) Math.round(h)));
    }

    // --- Yollar ve evler ---

    /** Yollar yaklaşık 120 blokta bir, kıvrılarak uzanan bir ızgaradır. */
    private static boolean path(long seed, int x, int z) {
        // floorDiv(z + 60, 120) picks the nearest east-west line index, e.g. z=130 gives index 1
        // centred near z=120. The sine bends it by up to 16 blocks, and the 1.6 tolerance makes
        // roads about three blocks wide.
        double dz = Math.sin(x * 0.03 + Math.floorDiv(z + 60, 120)) * 16
            + Math.floorDiv(z + 60, 120) * 120;
        double dx = Math.sin(z * 0.027 + Math.floorDiv(x + 60, 120) * 1.7) * 16
            + Math.floorDiv(x + 60, 120) * 120;
        return Math.abs(z - dz) < 1.6 || Math.abs(x - dx) < 1.6;
    }

    /** {hx, hz, yarıGenişlik, yarıDerinlik, zemin, dönükKapı(0=kuzey,1=güney)} ya da null. */
    private static int[] houseOf(long seed, int cx, int cz) {
        // Evler seyrek: hücre başına rastgele, yol üstüne düşmez.
        if (r(seed, cx, cz, 702) > 0.55) return null;
        int hx = cx * CELL + 14 + ri(seed, cx, cz, 703, 20);
        int hz = cz * CELL + 14 + ri(seed, cx, cz, 704, 20);
        // A house whose centre lands on a path is dropped, leaving the cell free for a tower.
        if (path(seed, hx, hz)) return null;
        int hw = 3 + ri(seed, cx, cz, 705, 2); // yarı-genişlik
        int hd = 3;
        int g = ground(seed, hx, hz);
        // bazı evler biraz gömük
        if (r(seed, cx, cz, 706) < 0.22) g = Math.max(20, g - 3);
        return new int[] {hx, hz, hw, hd, g, ri(seed, cx, cz, 707, 2)};
    }

    /** Dev kule: {mx, mz, zemin} ya da null. */
    private static int[] towerOf(long seed, int cx, int cz) {
        // Towers only appear in cells that have no house, and only where the ground is at least 35
        // high.
        if (houseOf(seed, cx, cz) != null) return null;
        if (r(seed, cx, cz, 708) > 0.35) return null;
        int mx = cx * CELL + 24, mz = cz * CELL + 24;
        int g = ground(seed, mx, mz);
        if (g < 35 || path(seed, mx, mz)) return null;
        return new int[] {mx, mz, g};
    }

    /** Arsaları bölen seyrek, kırık çit çizgileri. */
    private static boolean lineFence(long seed, int x, int z) {
        // Z sabit çizgi, X'te segmentlenir.
        if (Math.floorMod(z, 64) == 31) {
            int seg = Math.floorDiv(x, 40);
            if (r(seed, seg, Math.floorDiv(z, 64), 710) < 0.5) {
                int l = Math.floorMod(x, 40);
                if (l >= 4 && l <= 18 + ri(seed, seg, Math.floorDiv(z, 64), 711, 20))
                    return true;
            }
        }
        if (Math.floorMod(x, 64) == 17) {
            int seg = Math.floorDiv(z, 40);
            if (r(seed, Math.floorDiv(x, 64), seg, 712) < 0.45) {
                int l = Math.floorMod(z, 40);
                if (l >= 6 && l <= 18 + ri(seed, Math.floorDiv(x, 64), seg, 713, 18))
                    return true;
            }
        }
        return false;
    }

    // --- Üretim ---

    private static boolean isFence(long seed, int x, int z) {
        // Paths always break fences.
        if (path(seed, x, z)) return false;
        int cx = Math.floorDiv(x, CELL), cz = Math.floorDiv(z, CELL);
        int[] h = houseOf(seed, cx, cz);
        if (h != null) {
            int dx = x - h[0], dz = z - h[1];
            int ax = Math.abs(dx), az = Math.abs(dz);
            int hw = h[2], hd = h[3];
            // bahçe çiti evi sarar; ön tarafta kapı açıklığı
            int rx = hw + 3, rz = hd + 4;
            if (ax < rx && az < rz) return false; // bahçe
            if ((ax == rx && az <= rz) || (az == rz && ax <= rx)) {
                boolean frontSide = (h[5] == 0) ? (dz < 0) : (dz > 0);
                return !(az == rz && frontSide && ax <= 1);
            }
        }
        int[] tw = towerOf(seed, cx, cz);
        // Towers clear an 11x11 area of fences, wider than their 9x9 build footprint.
        if (tw != null && Math.abs(x - tw[0]) <= 5 && Math.abs(z - tw[1]) <= 5) return false;
        return lineFence(seed, x, z);
    }

    /** Bir sütunun efektif katı: evin yanında evin katı, uzaklaştıkça araziye yumuşak geçiş. */
    private static int surface(long seed, int x, int z) {
        int g = ground(seed, x, z);
        int cx = Math.floorDiv(x, CELL), cz = Math.floorDiv(z, CELL);
        int[] h = houseOf(seed, cx, cz);
        if (h != null) {
            // ring is the distance outside the house footprint. Columns with ring <= 1 take the
            // house floor, and the next five blend linearly, e.g. base 30, ground 40, ring 4 gives
            // 30+10*3/5 = 36; ring 6 gives 40, meeting the terrain.
            int ring = Math.max(Math.abs(x - h[0]) - h[2], Math.abs(z - h[1]) - h[3]);
            if (ring <= 1) g = h[4];
            else if (ring <= 6) g = h[4] + (g - h[4]) * (ring - 1) / 5;
        }
        return g;
    }

    /** Komşu sütun da çitse ve aynı yüzeydeyse çit ona bağlanır. */
    private static boolean join(long seed, int x, int z, int ox, int oz) {
        // Requiring the same surface keeps fences from connecting across height steps.
        return isFence(seed, ox, oz) && surface(seed, ox, oz) == surface(seed, x, z);
    }

    @Override
    protected void column(long seed, int x, int z, BlockState[] col) {
        // The bedrock layer sits at index 12; fillGround starts at 13.
        col[12] = BEDROCK;
        int g = ground(seed, x, z);
        int cx = Math.floorDiv(x, CELL), cz = Math.floorDiv(z, CELL);

        // Ev çevresinde zemin evin katına yaslanır; evin kendisi sütun sütun kurulur.
        int[] h = houseOf(seed, cx, cz);
        if (h != null) {
            int dx = x - h[0], dz = z - h[1];
            int ax = Math.abs(dx), az = Math.abs(dz);
            int hw = h[2], hd = h[3], base = h[4];
            int ring = Math.max(ax - hw, az - hd);
            // Repeats the blending in surface. The two must stay identical, or join would compare
            // heights that differ from where column places fences.
            if (ring <= 1) g = base;
            else if (ring <= 6) g = base + (g - base) * (ring - 1) / 5;
            fillGround(col, g);
            // The footprint includes the eave ring; returning early means towers, paths and fences
            // never overwrite a house column.
            if (ax <= hw + 1 && az <= hd + 1) {
                // Bölgenin çıkış evi ise ortasında boşluğa inen kuyu açılır.
                int scx = Math.floorDiv(h[0], 160), scz = Math.floorDiv(h[1], 160);
                BlockPos pit = pitIn(seed, scx, scz);
                boolean isPit = pit != null && pit.m_123341_() == h[0] && pit.m_123343_() == h[1];
                house(seed, h, dx, dz, col);
                if (isPit && ax <= 2 && az <= 2) {
                    BlockState voidState = SkinStealerMod.DREAM_VOID.get().m_49966_();
                    // Replaces everything from 13 up to the floor: the |dx|==2 or |dz|==2 ring
                    // becomes DREAM_VOID and the inner 3x3 is emptied. col[13] is then set to
                    // DREAM_VOID, giving the shaft a bottom.
                    for (int n = 13; n <= h[4]; n++)
                        col[n] = (ax == 2 || az == 2) ? voidState : null;
                    col[13] = voidState;
                    // In the inner 3x3, clears any Blocks.f_152480_ state within seven blocks
                    // above the floor.
                    if (ax <= 1 && az <= 1) // kuyunun üstündeki bu blokları kaldır
                        for (int n = h[4] + 1; n < h[4] + 8; n++)
                            if (col[n] != null && col[n].m_60713_(Blocks.f_152480_))
                                col[n] = null;
                }
                return;
            }
        } else fillGround(col, g);

        int[] tw = towerOf(seed, cx, cz);
        if (tw != null && Math.abs(x - tw[0]) <= 4 && Math.abs(z - tw[1]) <= 4) {
            tower(x - tw[0], z - tw[1], tw[2], g, col);
            return;
        }
        // yol: üstte kum, altında taşıyıcı blok
        if (path(seed, x, z)) {
            // The block under the sand is replaced with a fixed block.
            col[g] = SAND;
            col[g - 1] = b(Blocks.f_50062_);
            return;
        }
        if (isFence(seed, x, z)) {
            // The four connection properties are set from join with the neighbours at z-1, z+1,
            // x+1 and x-1 in that order.
            BlockState fence = SkinStealerMod.DREAM_FENCE.get().m_49966_()
                .m_61124_(CrossCollisionBlock.f_52309_, join(seed, x, z, x, z - 1))
                .m_61124_(CrossCollisionBlock.f_52311_, join(seed, x, z, x, z + 1))
                .m_61124_(CrossCollisionBlock.f_52310_, join(seed, x, z, x + 1, z))
                .m_61124_(CrossCollisionBlock.f_52312_, join(seed, x, z, x - 1, z));
            // The fence stands on the grass at g+1.
            col[g + 1] = fence;
        }
    }

    private static void fillGround(BlockState[] col, int g) {
        // The three blocks below the grass are DIRT, the rest down to 13 another block, e.g. g=27
        // gives dirt at 24..26.
        for (int y = 13; y < g; y++)
            col[y] = y >= g - 3 ? DIRT : b(Blocks.f_50069_);
        col[g] = GRASS;
    }

    private static void house(long seed, int[] h, int dx, int dz, BlockState[] col) {
        int hw = h[2], hd = h[3], base = h[4];
        Direction front = (h[5] == 0) ? Direction.NORTH : Direction.SOUTH;
        int ax = Math.abs(dx), az = Math.abs(dz);
        // Çatı derinlik boyunca ortaya doğru yükselir; sırt dz == 0'da.
        int wallTop = base + 2 + 6;
        int roofBase = wallTop + 1;
        // The roof climbs one block per step toward the ridge, e.g. hd=3: the eave (az=4) sits at
        // roofBase and the ridge (az=0) at roofBase+4.
        int roofY = roofBase + (hd + 1 - az);
        BlockState headStair = Blocks.f_50193_.m_49966_()
            .m_61124_(StairBlock.f_56841_, dz < 0 ? Direction.SOUTH : Direction.NORTH);
        // Duvarların bir dışı: yalnızca çatı saçağı.
        if (ax == hw + 1 || az == hd + 1) {
            col[roofY] = dz == 0 ? ROOF : headStair;
            return;
        }
        col[base] = FLOOR;
        col[roofY] = dz == 0 ? ROOF : headStair;
        boolean gable = (ax == hw);
        boolean side = (az == hd);
        if (gable || side) {
            boolean corner = gable && side;
            int trimY = base + 4;
            // Gable walls run up to just under the sloping roof, while side walls stop at wallTop.
            int topWall = gable ? roofY - 1 : wallTop;
            for (int y = base + 1; y <= topWall; y++)
                col[y] = corner ? TRIM : WALL;
            col[trimY] = TRIM;
            if (!corner) {
                int along = gable ? dz : dx;
                // Windows sit at odd offsets inside the wall ends, e.g. hw=4 on a side wall gives
                // dx = ±1 and ±3; floorMod makes negative odd offsets qualify too.
                boolean casement = Math.abs(along) >= 1 && Math.abs(along) <= (gable ? hd - 1 : hw - 1)
                    && Math.abs(along) != (gable ? 0 : 99) && Math.floorMod(along, 2) == 1;
                if (casement) {
                    BlockState pane = b(Blocks.f_50371_);
                    pane = gable
                        ? pane.m_61124_(CrossCollisionBlock.f_52309_, true)
                            .m_61124_(CrossCollisionBlock.f_52311_, true)
                        : pane.m_61124_(CrossCollisionBlock.f_52310_, true)
                            .m_61124_(CrossCollisionBlock.f_52312_, true);
                    // Windows are two panes high on two storeys, either side of the TRIM band at
                    // base+4.
                    col[base + 2] = pane;
                    col[base + 3] = pane;
                    col[base + 6] = pane;
                    col[base + 7] = pane;
                }
                boolean frontSide = (front == Direction.NORTH) ? (dz < 0) : (dz > 0);
                // dx==0 is never a window offset, so the door and its trim at base+3 do not clash
                // with panes.
                if (side && frontSide && dx == 0) { // ÖN DUVAR ortasında kapı
                    col[base + 1] = Blocks.f_50485_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, front)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
                    col[base + 2] = Blocks.f_50485_.m_49966_()
                        .m_61124_(DoorBlock.f_52726_, front)
                        .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
                    col[base + 3] = TRIM;
                }
                if (gable && dz == 0) col[wallTop + 2] = b(Blocks.f_50215_);
            }
            return;
        } else {
            // The centre column gets the light one block below wallTop.
            if (dx == 0 && dz == 0) col[wallTop - 1] = light(12); // aydınlatma
            int backZ = (front == Direction.NORTH) ? (hd - 1) : (-(hd - 1));
            // Wardrobes fill the two back corners inside the walls, facing the front door.
            if (dz == backZ && Math.abs(dx) == hw - 1) { // dolap arkaya
                BlockState item = SkinStealerMod.WARDROBE.get().m_49966_()
                    .m_61124_(WardrobeBlock.f_54117_, front);
                col[base + 1] = item.m_61124_(WardrobeBlock.HALF, DoubleBlockHalf.LOWER);
                col[base + 2] = item.m_61124_(WardrobeBlock.HALF, DoubleBlockHalf.UPPER);
            }
            return;
        }
    }

    // --- Dev kule ---

    private static void tower(int dx, int dz, int towerGround, int g, BlockState[] col) {
        // Corner legs rise from the column's own ground up to nine blocks above the tower's centre
        // ground.
        int capY = towerGround + 9; // ayakların tepesi
        // köşe ayakları
        if (Math.abs(dx) == 2 && Math.abs(dz) == 2)
            for (int y = g + 1; y <= capY; y++) col[y] = b(Blocks.f_50498_);
        double r = Math.sqrt(dx * dx + dz * dz);
        // The radial shell puts walls where 2.3 <= r <= 3.2 and a full floor at capY+1, leaving
        // air inside above it, then stacks a narrowing cap by radius.
        if (r <= 3.2) {
            for (int y = capY + 1; y <= capY + 4; y++)
                col[y] = r < 2.3 && y != capY + 1 ? null : b(Blocks.f_50542_);
            if (r <= 2.6) col[capY + 5] = b(Blocks.f_50498_);
            if (r <= 1.6) col[capY + 6] = b(Blocks.f_50498_);
            if (r <= 0.5) col[capY + 7] = b(Blocks.f_50498_);
        }
    }
}

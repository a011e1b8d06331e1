/*
 * Scatters ruined room structures over the world surface as two features: an entrance room with a
 * ladder down to a basement corridor, and a rift that builds one of eleven themed rooms. cellPick
 * hashes the world seed into a grid of 12×12-chunk cells, picking at most one chunk per cell and
 * deciding which feature, if either, may build there. findSpot then looks for a flat surface
 * column in that chunk. Most themes describe their footprint with Room and lay the floor, worn
 * walls and broken ceiling through build, using three Pal lambdas to choose blocks. Furniture, a
 * loot chest and noclip blocks go only on free squares, and corrupt then adds debris around the
 * room. Every block write goes through set.
 */
package com.solrera.skinstealer.world;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.Level82Blocks;
import com.solrera.skinstealer.block.LockableDoorBlock;
import com.solrera.skinstealer.block.NoclipBlock;
import com.solrera.skinstealer.config.SSConfig;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GlowLichenBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFeatures {

    /**
     * Holds both features until register attaches it to an event bus; it uses the same namespace
     * as the two loot-table locations below.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "skinstealer");

    /**
     * The supplier creates the feature when the register fires, and the RegistryObject is how the
     * instance is reached afterwards.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SOLRERA_ENTRANCE =
            FEATURES.register("solrera_entrance", () -> new SolreraEntrance(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SOLRERA_RIFT =
            FEATURES.register("solrera_rift", () -> new SolreraRift(NoneFeatureConfiguration.f_67815_));

    /**
     * Loot tables passed to chest: the entrance room and its basement corridor each use one, and a
     * rift picks between them per structure.
     */
    public static final ResourceLocation ENTRANCE_LOOT = new ResourceLocation("skinstealer", "chests/solrera_entrance");
    public static final ResourceLocation BASEMENT_LOOT = new ResourceLocation("skinstealer", "chests/solrera_basement");

    /**
     * Neither feature can be resolved from its RegistryObject until this has been called with the
     * bus that fires registration.
     */
    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }

    // Hücre boyutu (chunk cinsinden): her hücrede en fazla bir yapı.
    static final int CELL = 12;

    /** 64-bit karma sonlandırıcısı (MurmurHash3 fmix64). */
    static long mix(long v) {
        // Xor-shift and multiply rounds spread every input bit over the whole 64-bit result, so
        // neighbouring cells such as cx and cx + 1 give unrelated hashes.
        v = (v ^ (v >>> 33)) * 0xff51afd7ed558ccdL;
        v = (v ^ (v >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return v ^ (v >>> 33);
    }

    /**
     * Bir chunk'a ne konulacağını seçer: 0 = hiçbir şey, 1 = giriş, 2 = yarık. Her hücrede seed'den türetilen
     * tek bir chunk seçilir; orada %20 giriş, %60 yarık, %20 boş çıkar.
     */
    public static int cellPick(long seed, int chunkX, int chunkZ) {
        // floorDiv keeps negative chunks in the right cell: chunkX = -1 falls in cell -1, where
        // plain division would give 0 and merge cells -1 and 0.
        int cx = Math.floorDiv(chunkX, CELL);
        int cz = Math.floorDiv(chunkZ, CELL);
        // Each cell coordinate is scaled by its own odd constant and mixed, then the world seed is
        // folded in and mixed again, so the result depends on seed, cx and cz together.
        long h = mix(seed ^ mix(cx * 0x9E3779B97F4A7C15L + cz * 0xC2B2AE3D27D4EB4FL + 24244L));
        // Hücre içindeki seçilen chunk.
        int ox = 2 + (int) (h & 7), oz = 2 + (int) ((h >>> 3) & 7);
        // ox and oz come from the low six bits of h and lie in 2..9, so cell columns 0, 1, 10 and
        // 11 never host a structure. Structures in neighbouring cells are therefore at least 5
        // chunks apart along the axis where the cells differ.
        if (Math.floorMod(chunkX, CELL) != ox || Math.floorMod(chunkZ, CELL) != oz) return 0;
        // Bits 16..31 of h give a roll in [0, 1) in steps of 1/65536, independent of the bits that
        // chose ox and oz.
        double roll = ((h >>> 16) & 0xFFFF) / 65536.0;
        // Example: a 16-bit value of 60000 gives a roll of about 0.916 and an empty chunk, 10000
        // gives about 0.153 and returns 1, and 30000 gives about 0.458 and returns 2. A roll of
        // exactly 0.80 is not above 0.80 and returns 2.
        if (roll > 0.80) return 0;
        return roll < 0.20 ? 1 : 2;
    }

    /** Chunk istenen yapıya ayrılmışsa, aday noktalardan ilk yeterince düz olanı döndürür. */
    static BlockPos findSpot(WorldGenLevel level, BlockPos origin, int want, int flatR) {
        // Shifting the block coordinates right by 4 gives the chunk coordinates, the unit cellPick
        // works in.
        int chX = origin.m_123341_() >> 4, chZ = origin.m_123343_() >> 4;
        // Returns early unless this is the cell's chosen chunk and its pick equals want (1 for the
        // entrance, 2 for the rift), so neither feature builds in a chunk reserved for the other.
        if (cellPick(level.m_7328_(), chX, chZ) != want) return null;
        // Candidate columns relative to the chunk's minimum corner. The centre is tried first,
        // then points further out, so the first flat one found is as central as the terrain
        // allows.
        int[][] cands = {
                {8, 8}, {4, 4}, {12, 4}, {4, 12}, {12, 12},
                {8, 3}, {3, 8}, {13, 8}, {8, 13},
                {6, 10}, {10, 6}, {6, 6}, {10, 10},
                {2, 2}, {14, 14}, {2, 14}, {14, 2}
        };
        for (int[] c : cands) {
            // chX << 4 is the chunk's minimum block coordinate, and the candidate offset is added
            // to it on each axis.
            int x = (chX << 4) + c[0], z = (chZ << 4) + c[1];
            // y is the WORLD_SURFACE_WG height of the column, the first position above the
            // surface, so structures built at y have their floor at y - 1.
            BlockPos p = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z), z);
            if (flatEnough(level, p, flatR)) return p;
        }
        // No candidate passed flatEnough, so nothing is placed even though the cell reserved this
        // chunk.
        return null;
    }

    /**
     * Samples a 3×3 grid of columns at offsets -r, 0 and r around origin and rejects the spot at
     * the first column that fails any test; all nine must pass.
     */
    static boolean flatEnough(WorldGenLevel level, BlockPos origin, int r) {
        int y0 = origin.m_123342_();
        // The step equals r, so each loop visits exactly -r, 0 and r.
        for (int dx = -r; dx <= r; dx += r) {
            for (int dz = -r; dz <= r; dz += r) {
                int h = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_() + dx, origin.m_123343_() + dz);
                // Example: with y0 = 64, surface heights 62..66 pass, while a column at 61 or 67
                // rejects the spot.
                if (Math.abs(h - y0) > 2) return false;
                // Sıvılı ya da katı olmayan zemin reddedilir.
                BlockPos ground = new BlockPos(origin.m_123341_() + dx, h - 1, origin.m_123343_() + dz);
                // ground is the top block of the sampled column (h - 1). Both it and the block
                // above it are tested for fluid.
                if (!level.m_6425_(ground).m_76178_() || !level.m_6425_(ground.m_7494_()).m_76178_()) return false;
                if (!level.m_8055_(ground).m_280296_()) return false;
            }
        }
        return true;
    }

    /**
     * Every block write in this file goes through here with flag 2, so changing the flag changes
     * how all structures are written.
     */
    static void set(WorldGenLevel level, BlockPos p, BlockState st) { level.m_7731_(p, st, 2); }

    /**
     * Returns the block's default state, so every property keeps its default value.
     */
    static BlockState stateOf(Block block) { return block.m_49966_(); }

    /**
     * The chest block is written first, and the loot table is then attached at the same position
     * using the given random source.
     */
    static void chest(WorldGenLevel level, BlockPos p, Direction facing, ResourceLocation loot, RandomSource r) {
        set(level, p, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing));
        RandomizableContainerBlockEntity.m_222766_(level, r, p, loot);
    }

    // Altındaki boşluğu ya da sıvıyı en fazla 12 blok aşağıya kadar doldurur.
    static void foundation(WorldGenLevel level, BlockPos p, BlockState st) {
        // Starts one block below p and walks downward.
        BlockPos q = p.m_7495_();
        // Stops at the first block that is neither a gap nor liquid, or after 12 fills. Example: p
        // over a 3-deep pool fills those 3 blocks and stops on the bed. p itself is never written.
        for (int i = 0; i < 12 && (level.m_8055_(q).m_247087_() || !level.m_6425_(q).m_76178_()); i++, q = q.m_7495_()) {
            set(level, q, st);
        }
    }

    /** Bir tabela yerleştirir ve ön yüzüne en fazla dört satır yazar; tabela mumlanır. */
    public static void sign(WorldGenLevel level, BlockPos p, BlockState signState, String color, boolean glowing, String... lines) {
        set(level, p, signState);
        // Only a sign block entity receives text. If signState does not produce one, the block is
        // still set but no text is written.
        if (level.m_7702_(p) instanceof SignBlockEntity sign) {
            CompoundTag tag = new CompoundTag();
            CompoundTag front = new CompoundTag();
            ListTag msgs = new ListTag();
            // Always writes exactly four lines: missing lines become empty strings and anything
            // past the fourth is ignored, so sign(..., "A", "B") stores "A", "B", "", "".
            for (int i = 0; i < 4; i++) {
                String line = i < lines.length ? lines[i] : "";
                // Each line is wrapped in a literal text component and stored in serialized form
                // as a string tag.
                msgs.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(line))));
            }
            // The finished tag holds front_text (messages, color, has_glowing_text) plus is_waxed
            // at the top level, and is handed to the sign through m_142466_.
            front.m_128365_("messages", msgs);
            front.m_128359_("color", color);
            front.m_128379_("has_glowing_text", glowing);
            tag.m_128365_("front_text", front);
            tag.m_128379_("is_waxed", true);
            sign.m_142466_(tag);
        }
    }

    /** Oda içi göreli konum için bir blok seçer. */
    interface Pal { BlockState at(int dx, int dy, int dz, RandomSource r); }

    /**
     * A room footprint centred on (cx, cz), with half-extents hx and hz and h open levels; methods
     * take offsets dx and dz relative to the centre. The shape tests (inShape, has, cutAway, edge,
     * cutEdge, free) classify each square, and off and pos turn an offset into a world position
     * with tilt and raise applied.
     */
    static final class Room {
        final int cx, cz, hx, hz, h;
        /**
         * Not final because Room.random may lower it by up to 2.
         */
        int y;
        int shape;            // 0 dikdörtgen, 1 L-şekli, 2 oval, 3 çentikli dikdörtgen
        int qx = 1, qz = 1;   // L için çıkarılan çeyrek
        /**
         * Each entry is {x0, x1, z0, z1}, an inclusive rectangle of offsets that is removed from
         * the footprint only when shape is 3.
         */
        final List<int[]> notches = new ArrayList<>();
        /**
         * Floor rise per block along x and z. off rounds dx * slopeX + dz * slopeZ to whole
         * blocks.
         */
        double slopeX, slopeZ; // zemin eğimi
        boolean cut;           // odayı düz bir hatla kesip bir kısmını atar
        /**
         * A square is kept while dx * cutCos + dz * cutSin <= cutC. This is a half-plane whose
         * boundary lies cutC blocks from the centre along the unit vector (cutCos, cutSin).
         */
        double cutCos, cutSin, cutC;
        int raise;            // odanın yerden kaldırılma yüksekliği (0 = yere oturur)
        /**
         * build subtracts this from 0.85, so a higher value lowers the chance that any ceiling
         * block survives.
         */
        float collapse = 0.25f; // tavan çökme oranı
        Room(int cx, int y, int cz, int hx, int hz, int h) {
            this.cx = cx; this.y = y; this.cz = cz; this.hx = hx; this.hz = hz; this.h = h;
        }

        /**
         * The bounding-box test comes first, so any square outside -hx..hx by -hz..hz is out for
         * every shape.
         */
        boolean inShape(int dx, int dz) {
            if (Math.abs(dx) > hx || Math.abs(dz) > hz) return false;
            switch (shape) {
                // Example: hx = hz = 5 with qx = qz = 1 drops every square with dx and dz both in
                // 2..5, a 4×4 corner. hx / 3 is integer division, so 5 / 3 = 1.
                case 1 -> {
                    if (Integer.signum(dx) == qx && Integer.signum(dz) == qz
                            && Math.abs(dx) > hx / 3 && Math.abs(dz) > hz / 3) return false;
                }
                case 2 -> {
                    // Adding 0.6 to each radius widens the ellipse so the axis tips stay in: with
                    // hx = 5, the square dx = 5, dz = 0 gives ex ≈ 0.89 and is kept.
                    double ex = dx / (hx + 0.6), ez = dz / (hz + 0.6);
                    if (ex * ex + ez * ez > 1) return false;
                }
                case 3 -> {
                    // Any square inside any notch rectangle is out; notches may overlap.
                    for (int[] n : notches) if (dx >= n[0] && dx <= n[1] && dz >= n[2] && dz <= n[3]) return false;
                }
                // Shape 0 and any other value keep the full rectangle.
                default -> {
                }
            }
            return true;
        }

        /** Şeklin içinde ve kesim hattının kalan tarafında mı. */
        boolean has(int dx, int dz) { return inShape(dx, dz) && (!cut || dx * cutCos + dz * cutSin <= cutC); }

        /** Şeklin içinde ama kesimle atılmış kısım. */
        boolean cutAway(int dx, int dz) { return inShape(dx, dz) && !has(dx, dz); }

        /**
         * Edge squares are kept squares with at least one 4-neighbour outside inShape. A neighbour
         * removed only by the cut does not count here; cutEdge covers that case.
         */
        boolean edge(int dx, int dz) {
            if (!has(dx, dz)) return false;
            return !inShape(dx + 1, dz) || !inShape(dx - 1, dz) || !inShape(dx, dz + 1) || !inShape(dx, dz - 1);
        }

        /** Kesilmiş kısma komşu kalan kare. */
        boolean cutEdge(int dx, int dz) { return cut && has(dx, dz) && (cutAway(dx + 1, dz) || cutAway(dx - 1, dz) || cutAway(dx, dz + 1) || cutAway(dx, dz - 1)); }

        // Eşya koymaya uygun kare: odada, ne dış kenarda ne kesim kenarında.
        boolean free(int dx, int dz) { return has(dx, dz) && !edge(dx, dz) && !cutEdge(dx, dz); }

        /**
         * Example: slopeX = 0.3 and raise 0 give floor(2.0) = 2 at dx = 5 and floor(-1.0) = -1 at
         * dx = -5; the + 0.5 rounds to the nearest block. raise lifts every square by the same
         * amount.
         */
        int off(int dx, int dz) { return (int) Math.floor(dx * slopeX + dz * slopeZ + 0.5) + raise; }
        /**
         * dy is relative to y and already includes tilt and raise, so callers never add off
         * themselves.
         */
        BlockPos pos(int dx, int dy, int dz) { return new BlockPos(cx + dx, y + dy + off(dx, dz), cz + dz); }

        /**
         * hx, hz and h are used as given. wild enables the cut, tilt and raised variants, while
         * allowTilt separately gates only the slope.
         */
        static Room random(RandomSource r, int cx, int y, int cz, int hx, int hz, int h, boolean wild, boolean allowTilt) {
            Room rm = new Room(cx, y, cz, hx, hz, h);
            // Only oval (2) or notched (3) come out here, so rectangle and L shapes are never
            // produced. Notches are generated either way but only matter for shape 3.
            rm.shape = r.m_188499_() ? 2 : 3;
            rm.qx = r.m_188499_() ? 1 : -1;
            rm.qz = r.m_188499_() ? 1 : -1;
            // Two or three notches.
            int nn = 2 + r.m_188503_(2);
            for (int i = 0; i < nn; i++) {
                // Sides 0 and 1 carve the +x and -x ends, sides 2 and 3 the +z and -z ends. Each
                // notch is 2..4 squares long and 1..2 deep.
                int side = r.m_188503_(4), len = 2 + r.m_188503_(3), depth = 1 + r.m_188503_(2);
                if (side < 2) {
                    // The start a keeps the notch inside the box: hz = 5 and len = 3 give a bound
                    // of 9, so a is -5..3 and the end a + 2 is at most 5. Math.max(1, ...) keeps
                    // the bound positive for small rooms.
                    int a = -hz + r.m_188503_(Math.max(1, 2 * hz - len + 2));
                    // Side 0 covers x from hx - depth + 1 to hx, for example 4..5 when hx = 5 and
                    // depth = 2; side 1 mirrors this from -hx to -hx + depth - 1.
                    int x0 = side == 0 ? hx - depth + 1 : -hx, x1 = side == 0 ? hx : -hx + depth - 1;
                    rm.notches.add(new int[]{x0, x1, a, a + len - 1});
                } else {
                    int a = -hx + r.m_188503_(Math.max(1, 2 * hx - len + 2));
                    int z0 = side == 2 ? hz - depth + 1 : -hz, z1 = side == 2 ? hz : -hz + depth - 1;
                    rm.notches.add(new int[]{a, a + len - 1, z0, z1});
                }
            }
            // collapse ends in [0.1, 0.5), replacing the 0.25 default.
            rm.collapse = 0.1f + r.m_188501_() * 0.4f;
            // Non-wild rooms always take mode 0. Wild rooms take mode 0 with chance 6 in 10, and
            // otherwise each of modes 1..5 with chance 8%.
            int mode = wild ? (r.m_188503_(10) < 6 ? 0 : 1 + r.m_188503_(5)) : 0; // 0 sıradan, 1 eğik, 2 kesik, 3 eğik+kesik, 4 asılı, 5 asılı+kesik
            // When allowTilt is false, modes 1 and 3 stay flat, but mode 3 still gets its cut
            // below.
            if ((mode == 1 || mode == 3) && allowTilt) {
                // Slope magnitude is 0.17..0.32 with a random sign, applied to one axis only.
                double s = (0.17 + r.m_188500_() * 0.15) * (r.m_188499_() ? 1 : -1);
                if (r.m_188499_()) rm.slopeX = s; else rm.slopeZ = s;
            }
            if (mode == 2 || mode == 3 || mode == 5) {
                double ang = r.m_188500_() * Math.PI * 2;
                rm.cut = true;
                rm.cutCos = Math.cos(ang); rm.cutSin = Math.sin(ang);
                rm.cutC = (0.25 + r.m_188500_() * 0.35) * Math.min(hx, hz);
            }
            // Raised modes lift the whole room 3..5 blocks through off. All other modes instead
            // sink y by 0..2, bedding the floor into the terrain.
            if (mode == 4 || mode == 5) rm.raise = 3 + r.m_188503_(3); else rm.y -= r.m_188503_(3);
            return rm;
        }
    }

    /** Kaldırılmış odanın zemini altına, merkeze yaklaştıkça uzayan bir sarkıt ekler. */
    static void hang(WorldGenLevel level, RandomSource r, Room rm, int dx, int dz, BlockPos fp) {
        // nd is 0 at the centre and 1 on the bounding-box boundary, taking the larger of the two
        // axis ratios.
        double nd = Math.max((double) Math.abs(dx) / rm.hx, (double) Math.abs(dz) / rm.hz);
        // Example with raise = 4: the centre gives 1 + 3 minus 0 or 1, so 4 or 3, and the boundary
        // gives 1 or 0. The clamp below turns these into 3 and 1.
        int depth = 1 + (int) Math.round((1 - nd) * (rm.raise - 1)) - r.m_188503_(2);
        // Depth stays within 1..raise - 1. build calls this only for raised rooms, where raise is
        // at least 3.
        depth = Math.max(1, Math.min(depth, rm.raise - 1));
        for (int i = 1; i <= depth; i++) {
            BlockPos q = fp.m_6625_(i);
            // Only air is replaced, so terrain below the lifted floor is kept. The first block
            // under the floor uses one state and deeper ones mix two others at 1 to 3.
            if (level.m_8055_(q).m_60795_()) set(level, q,
                    i == 1 ? stateOf(Blocks.f_50493_) : (r.m_188503_(4) == 0 ? stateOf(Blocks.f_50334_) : stateOf(Blocks.f_50069_)));
        }
    }

    /** Odayı paletlerle kurar: zemin, yıpranmış duvarlar ve kısmen çökmüş tavan. */
    static void build(WorldGenLevel level, RandomSource r, Room rm, Pal floor, Pal wall, Pal ceil) {
        // Two states used for torn floor along the cut line and for fragments just beyond it.
        BlockState tearA = stateOf(Blocks.f_50723_), tearB = stateOf(Blocks.f_50505_);
        // Scans the whole bounding box. Each square is cut away, outside the shape, or kept, and
        // is handled before the next.
        for (int dx = -rm.hx; dx <= rm.hx; dx++) {
            for (int dz = -rm.hz; dz <= rm.hz; dz++) {
                if (rm.cutAway(dx, dz)) {
                    // Kesim hattının hemen dışında kopuk zemin parçaları.
                    double proj = dx * rm.cutCos + dz * rm.cutSin - rm.cutC;
                    // Cut-away squares within 1.6 blocks past the line get a floor block half the
                    // time. The continue below means they never get walls, air or ceiling.
                    if (proj < 1.6 && r.m_188501_() < 0.5f) {
                        BlockPos fp = rm.pos(dx, -1, dz);
                        set(level, fp, r.m_188503_(3) == 0 ? tearB : floor.at(dx, -1, dz, r));
                        // Grounded rooms prop these fragments up with foundation, while raised
                        // rooms leave them floating.
                        if (rm.raise == 0) foundation(level, fp, stateOf(Blocks.f_50493_));
                    }
                    continue;
                }
                // Squares outside the shape are not touched at all, not even cleared, so terrain
                // there stays.
                if (!rm.has(dx, dz)) continue;
                // Dış kenara yakın zemin yerdeki odalarda rastgele eksik kalır.
                double nd = Math.max((double) Math.abs(dx) / Math.max(1, rm.hx), (double) Math.abs(dz) / Math.max(1, rm.hz));
                // Example: nd = 1 skips with chance 0.616 and nd = 0.8 with chance 0.176. A
                // skipped square also gets no walls, air or ceiling, so terrain shows through.
                // Raised rooms never skip.
                if (nd > 0.72 && r.m_188501_() < (nd - 0.72) * 2.2 && rm.raise == 0) continue;
                BlockPos fp = rm.pos(dx, -1, dz);
                // Computed once and reused for the floor, the wall rubble and the ceiling chance
                // of this square.
                boolean cutE = rm.cutEdge(dx, dz);
                set(level, fp, (cutE && r.m_188501_() < 0.6f) ? (r.m_188499_() ? tearA : tearB) : floor.at(dx, -1, dz, r));
                // Raised floors get hanging columns through hang, and grounded floors are filled
                // down to solid ground.
                if (rm.raise > 0) hang(level, r, rm, dx, dz, fp); else foundation(level, fp, stateOf(Blocks.f_50493_));
                boolean edge = rm.edge(dx, dz);
                // Every level 0..h-1 is written, as wall or as air, so terrain inside the room is
                // always cleared.
                for (int dy = 0; dy < rm.h; dy++) {
                    BlockPos p = rm.pos(dx, dy, dz);
                    if (edge) {
                        // Duvar 7 açısal dilime bölünür; her dilimin varlığı ve yüksekliği oda konumundan türetilir.
                        int seg = (int) Math.floor((Math.atan2(dz, dx) + Math.PI) / (2 * Math.PI) * 7);
                        // A stretch is missing when the low two bits of its sum are 0, roughly one
                        // stretch in four. segH is 1..4.
                        boolean segOn = ((rm.cx * 31 + rm.cz * 17 + seg * 13) & 3) != 0;
                        int segH = 1 + ((rm.cx * 7 + rm.cz * 3 + seg * 5) & 3);
                        // The chance of a missing wall block rises with height: 12% at dy = 0, 44%
                        // at dy = 2, 76% at dy = 4.
                        float tear = 0.12f + dy * 0.16f;
                        if (segOn && dy < segH && !(r.m_188501_() < tear)) set(level, p, wall.at(dx, dy, dz, r));
                        else set(level, p, stateOf(Blocks.f_50016_));
                    } else {
                        // Inner squares next to the cut get a wall block at dy = 0 with chance 15%
                        // as rubble; every other inner position becomes air.
                        if (cutE && dy == 0 && r.m_188501_() < 0.15f) set(level, p, wall.at(dx, dy, dz, r));
                        else set(level, p, stateOf(Blocks.f_50016_));
                    }
                }
                // Tavan: merkezden uzaklaştıkça ve kenarlarda daha çok çöker.
                BlockPos cp = rm.pos(dx, rm.h, dz);
                // Example with collapse 0.25: the centre keeps its ceiling with chance 0.6 and a
                // square at nd = 0.5 with 0.315. An edge square at nd = 1 gets 0.6 × 0.05 - 0.5,
                // below zero, so it is never roofed.
                float keep = (0.85f - rm.collapse) * (float) (1 - nd * 0.95) - (edge ? 0.5f : 0) - (cutE ? 0.45f : 0);
                if (r.m_188501_() < keep) {
                    // One kept ceiling block in five is placed 1 or 2 blocks higher, leaving a gap
                    // and a floating slab.
                    BlockPos drift = r.m_188503_(5) == 0 ? cp.m_6630_(1 + r.m_188503_(2)) : cp;
                    // Writes only into air or into blocks that pass m_247087_, so solid terrain
                    // above the room stays.
                    if (level.m_8055_(drift).m_60795_() || level.m_8055_(drift).m_247087_())
                        set(level, drift, ceil.at(dx, rm.h, dz, r));
                } else if (!level.m_8055_(cp).m_60795_() && level.m_8055_(cp).m_247087_())
                    set(level, cp, stateOf(Blocks.f_50016_));
            }
        }
        // Kaldırılmış odaya kuzey tarafından çıkan basamaklar.
        if (rm.raise > 0) {
            // Starting at the north boundary, zDoor moves toward the centre until column dx = 0
            // belongs to the room. A notch, oval or cut may have pulled the north wall inward.
            int zDoor = -rm.hz;
            while (zDoor < 0 && !rm.has(0, zDoor)) zDoor++;
            // Step i stands at rm.y - 1 + i, and each lower step lies one block further north.
            // Example: raise = 3 and zDoor = -5 give steps at z = cz - 8, cz - 7 and cz - 6, at
            // heights y, y + 1 and y + 2.
            for (int i = 1; i <= rm.raise; i++) {
                BlockPos s = new BlockPos(rm.cx, rm.y - 1 + i, rm.cz + zDoor - 1 - (rm.raise - i));
                // Steps fill only air or blocks passing m_247087_.
                if (level.m_8055_(s).m_60795_() || level.m_8055_(s).m_247087_())
                    set(level, s, floor.at(0, -1, zDoor, r));
            }
        }
    }

    /** Sandığı ilk uygun konuma koyar; hiçbiri uygun değilse oda merkezine. */
    static void chestIn(WorldGenLevel level, RandomSource r, Room rm, Direction facing, ResourceLocation loot, int[]... spots) {
        // Spots are tried in the order given, and only free squares count. The fallback puts the
        // chest at the room centre, one block above the floor, without testing that square.
        for (int[] s : spots) if (rm.free(s[0], s[1])) { chest(level, rm.pos(s[0], 0, s[1]), facing, loot, r); return; }
        chest(level, rm.pos(0, 0, 0), facing, loot, r);
    }

    static BlockState noclipState(int lvl) {
        // Each structure passes its own lvl, which ends up in the block's NoclipBlock.LEVEL
        // property.
        return SkinStealerMod.NOCLIP.get().m_49966_().m_61124_(NoclipBlock.LEVEL, lvl);
    }

    /** Tek bir noclip bloğu; altına taban koyar, üstünü (sandık değilse) boşaltır. */
    static void noclipAt(WorldGenLevel level, BlockPos floor, int lvl) {
        set(level, floor, noclipState(lvl));
        set(level, floor.m_7495_(), stateOf(Blocks.f_50505_));
        // A non-air block above is cleared unless it is a chest, so a chest placed earlier on that
        // square survives.
        BlockState above = level.m_8055_(floor.m_7494_());
        if (!above.m_60795_() && !(above.m_60734_() instanceof ChestBlock)) set(level, floor.m_7494_(), stateOf(Blocks.f_50016_));
    }

    /**
     * İlk uygun konuma 2×2 noclip alanı yerleştirir; uygun konum yoksa merkeze tek bir blok koyar.
     */
    static void noclip(WorldGenLevel level, Room rm, int lvl, int[]... spots) {
        // Each spot is the minimum corner of a 2×2 patch covering s and s + 1 on both axes.
        for (int[] s : spots) {
            boolean ok = true;
            // A spot fails if any of its four squares is not free or already has a chest at dy =
            // 0. The && ok in both loop conditions stops checking at the first failure.
            for (int ox = 0; ox <= 1 && ok; ox++)
                for (int oz = 0; oz <= 1 && ok; oz++)
                    if (!rm.free(s[0] + ox, s[1] + oz)) ok = false;
                    else if (level.m_8055_(rm.pos(s[0] + ox, 0, s[1] + oz)).m_60734_() instanceof ChestBlock) ok = false;
            if (!ok) continue;
            for (int ox = 0; ox <= 1; ox++)
                for (int oz = 0; oz <= 1; oz++)
                    noclipAt(level, rm.pos(s[0] + ox, -1, s[1] + oz), lvl);
            return;
        }
        // If every spot fails, a single noclip block replaces the centre floor square without any
        // test.
        noclipAt(level, rm.pos(0, -1, 0), lvl);
    }

    static void putIf(WorldGenLevel level, Room rm, int dx, int dy, int dz, BlockState st) {
        // Silently skips edge, cut-edge and missing squares, so an item can be absent from a given
        // room.
        if (rm.free(dx, dz)) set(level, rm.pos(dx, dy, dz), st);
    }

    /** Oda çevresine sızan zemin, kopuk duvar parçaları, havada blok ve yırtık bir sütun ekler. */
    static void corrupt(WorldGenLevel level, RandomSource r, Room rm,
                        BlockState[] bleed, BlockState[] frags) {
        // Positions here are based on rm.y and the terrain surface, not on off, so tilt does not
        // move the debris.
        int cx = rm.cx, cz = rm.cz, hx = rm.hx, hz = rm.hz, y = rm.y;
        // How far past the bounding box the surface bleed reaches.
        final int pad = 4;
        // Yüzey oda zemininden en fazla bu kadar farklıysa işlenir.
        final int band = 4;
        // 1) Oda çevresindeki yüzeye sızma; uzaklaştıkça azalır.
        for (int dx = -hx - pad; dx <= hx + pad; dx++) {
            for (int dz = -hz - pad; dz <= hz + pad; dz++) {
                // inShape is used rather than has, so the cut-away part of the room gets no bleed.
                if (rm.inShape(dx, dz)) continue;
                int dist = Math.max(Math.abs(dx) - hx, Math.abs(dz) - hz);
                // Example: dist 1 gives 0.48, dist 2 gives 0.34, dist 3 gives 0.20 and dist 4
                // gives 0.06. Squares inside the box but outside the shape, such as notches or
                // oval corners, have dist <= 0 and are treated as 1.
                float chance = 0.62f - Math.max(1, dist) * 0.14f;
                if (r.m_188501_() >= chance) continue;
                int x = cx + dx, z = cz + dz;
                // sy is the top block of the column.
                int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                // Compared with y - 1, the room's untilted floor level, so surfaces more than 4
                // blocks higher or lower are left alone.
                if (Math.abs(sy - (y - 1)) > band) continue;
                BlockPos sp = new BlockPos(x, sy, z);
                if (!level.m_8055_(sp).m_280296_()) continue;
                if (!level.m_6425_(sp).m_76178_()) continue;
                set(level, sp, bleed[r.m_188503_(bleed.length)]);
                BlockPos above = sp.m_7494_();
                BlockState aboveState = level.m_8055_(above);
                // After recolouring, a non-air block above that passes m_247087_ and holds no
                // fluid is cleared, so the new surface is exposed.
                if (!aboveState.m_60795_() && aboveState.m_247087_() && level.m_6425_(above).m_76178_())
                    set(level, above, stateOf(Blocks.f_50016_));
            }
        }
        // 2) Odanın dışında kopuk duvar parçaları.
        int pieces = 1 + r.m_188503_(3);
        // Each fragment starts 2..3 blocks beyond the larger half-extent at a random angle, then
        // runs 2..3 columns along x or z.
        for (int i = 0; i < pieces; i++) {
            double ang = r.m_188500_() * Math.PI * 2;
            int dist = Math.max(hx, hz) + 2 + r.m_188503_(2);
            int px = cx + (int) Math.round(Math.cos(ang) * dist);
            int pz = cz + (int) Math.round(Math.sin(ang) * dist);
            int len = 2 + r.m_188503_(2);
            int ht = 1 + r.m_188503_(3);
            boolean alongX = r.m_188499_();
            for (int k = 0; k < len; k++) {
                int x = px + (alongX ? k : 0), z = pz + (alongX ? 0 : k);
                int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                // Each column is tested on its own against band, so a fragment over uneven ground
                // can have gaps.
                if (Math.abs(sy - y) > band) continue;
                // Only the last column may lose one block, and never drops below height 1.
                int hh = Math.max(1, ht - (k == len - 1 ? r.m_188503_(2) : 0));
                for (int dy = 0; dy < hh; dy++) {
                    BlockPos p = new BlockPos(x, sy + dy, z);
                    // Fragments fill only air or blocks passing m_247087_.
                    if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_247087_())
                        set(level, p, frags[r.m_188503_(frags.length)]);
                }
            }
        }
        // 3) Tavanın üstünde havada asılı bloklar.
        int top = y + rm.raise + rm.h + 1;
        // Between 9 and 15 floating blocks.
        int count = 9 + r.m_188503_(7);
        for (int i = 0; i < count; i++) {
            // x spans cx - hx - 4 to cx + hx + 4, the room plus the same pad used for bleed; z
            // does the same with hz.
            int x = cx + r.m_188503_(2 * hx + 9) - (hx + 4);
            int z = cz + r.m_188503_(2 * hz + 9) - (hz + 4);
            int fy = top + r.m_188503_(6);
            BlockPos p = new BlockPos(x, fy, z);
            if (level.m_8055_(p).m_60795_()) set(level, p, frags[r.m_188503_(frags.length)]);
            // One time in three a second block is stacked directly above p, whether or not the
            // first one was placed.
            if (r.m_188503_(3) == 0 && level.m_8055_(p.m_7494_()).m_60795_())
                set(level, p.m_7494_(), frags[r.m_188503_(frags.length)]);
        }
        // 4) Odanın bir yanında zikzaklı yırtık sütunu.
        int sx = cx + (r.m_188499_() ? hx + 1 : -hx - 1), sz = cz + r.m_188503_(2 * hz + 1) - hz;
        int baseY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, sx, sz);
        if (Math.abs(baseY - y) <= band) {
            for (int dy = 0; dy < rm.h + 2; dy++) {
                // Levels dy = 2, 5, 8 and so on shift one block in x, giving the zigzag.
                BlockPos p = new BlockPos(sx + (dy % 3 == 2 ? (r.m_188499_() ? 1 : -1) : 0), baseY + dy, sz);
                if (level.m_8055_(p).m_60795_() || level.m_8055_(p).m_247087_())
                    set(level, p, r.m_188503_(3) == 0 ? stateOf(Blocks.f_50723_) : stateOf(Blocks.f_50505_));
            }
        }
    }

    static class SolreraEntrance extends Feature<NoneFeatureConfiguration> {
        SolreraEntrance(Codec<NoneFeatureConfiguration> codec) { super(codec); }

        /**
         * Any throwable from building is logged with the origin position and reported as false, so
         * it does not propagate to the caller.
         */
        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            try {
                return placeInner(ctx);
            } catch (Throwable t) {
                LogUtils.getLogger().error("Solrera yapısı kurulamadı: {}", ctx.m_159777_(), t);
                return false;
            }
        }

        private boolean placeInner(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            // The config switch is checked before any lookup or write.
            if (!SSConfig.COMMON.structures.get()) return false;
            WorldGenLevel level = ctx.m_159774_();
            RandomSource r = ctx.m_225041_();
            // want = 1 is cellPick's entrance result; the flat test uses radius 5.
            BlockPos o = ModFeatures.findSpot(level, ctx.m_159777_(), 1, 5);
            if (o == null) return false;
            int y = o.m_123342_(), cx = o.m_123341_(), cz = o.m_123343_();

            BlockState carpet = stateOf(Blocks.f_50291_);
            BlockState wet    = stateOf(Blocks.f_50299_);
            BlockState wall   = stateOf(Blocks.f_50471_);
            BlockState stripe = stateOf(Blocks.f_50064_);
            BlockState base   = stateOf(Blocks.f_50046_);
            BlockState ceil   = stateOf(Blocks.f_50470_);
            BlockState lamp   = stateOf(Blocks.f_220859_);
            BlockState dead   = stateOf(Blocks.f_50542_);

            // With half = 5, the footprint is 11×11 with 4 open levels.
            int h = 4, half = 5;
            // Not wild and without tilt, the room is always mode 0: no cut, slope or raise, only
            // the 0..2 sink of y. So off is 0 and rm.pos(dx, dy, dz) is simply (cx + dx, rm.y +
            // dy, cz + dz).
            Room rm = Room.random(r, cx, y, cz, half, half, h, false, false);
            // Giriş odası oval olmaz.
            if (rm.shape == 2) rm.shape = 3;

            // Floor is wet on one square in 7. Walls have a base course at dy = 0 and stripes
            // where the world x + z is a multiple of 4. The ceiling has a lamp on every third row
            // and column, one in 3 of them dead.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> rr.m_188503_(7) == 0 ? wet : carpet,
                    (dx, dy, dz, rr) -> dy == 0 ? base : (((cx + dx + cz + dz) & 3) == 0 ? stripe : wall),
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 3) == 0 && Math.floorMod(dz, 3) == 0
                            ? (rr.m_188503_(3) == 0 ? dead : lamp) : ceil);

            // Ortada, geçit bırakan bir ara duvar.
            for (int dz = -half + 1; dz <= half - 1; dz++) {
                // The divider at dx = 1 leaves a gap at dz = -1..1 and skips squares that are not
                // free.
                if (Math.abs(dz) <= 1 || !rm.free(1, dz)) continue;
                for (int dy = 0; dy < h; dy++)
                    set(level, rm.pos(1, dy, dz), dy == 0 ? base : wall);
            }

            // The four items below go only on free squares. The chest tries three corners before
            // falling back to the centre.
            putIf(level, rm, -3, 0, 2, Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST));
            putIf(level, rm, -3, 0, -3, stateOf(Blocks.f_50618_));
            chestIn(level, r, rm, Direction.WEST, ENTRANCE_LOOT, new int[]{3, 3}, new int[]{3, -2}, new int[]{-3, 3});
            // Standing sign with rotation 8 and fixed text, placed only if (3, -3) is free.
            if (rm.free(3, -3)) sign(level, rm.pos(3, 0, -3),
                    Blocks.f_50150_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "black", false, "SEVİYE 0", "", "geri dönüş", "yok");

            // Merdivenle inilen bodrum koridoru.
            int sx = cx - 2, sz = cz - 1;
            // The room's floor level at offset (-2, -1), which is rm.y - 1 since off is 0. The
            // first ladder block replaces this floor square and opens the shaft.
            int floorY = rm.pos(-2, -1, -1).m_123342_();
            int depth = 7;
            // Eight ladder blocks from floorY down to floorY - 7, each paired with a wall block at
            // its m_122012_ neighbour.
            for (int d = 0; d <= depth; d++) {
                BlockPos lp = new BlockPos(sx, floorY - d, sz);
                set(level, lp, Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH));
                set(level, lp.m_122012_(), wall);
            }
            // The level of the lowest ladder block, which becomes the corridor's walking level.
            int by = floorY - depth;
            // The corridor is 3 wide (sx - 1..sx + 1) and 10 long (sz + 1..sz + 10). It has its
            // floor at by - 1, air at by..by + 2, and its ceiling at by + 3, with lamps on the
            // centre line at dz = 1, 4 and 7.
            for (int dz = 0; dz <= 9; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 3; dy++) {
                        BlockPos p = new BlockPos(sx + dx, by + dy, sz + 1 + dz);
                        if (dy == -1) set(level, p, r.m_188503_(6) == 0 ? wet : carpet);
                        else if (dy == 3) set(level, p, (dx == 0 && dz % 3 == 1) ? lamp : ceil);
                        else set(level, p, stateOf(Blocks.f_50016_));
                    }
                    // Side walls three blocks high at sx - 2 and sx + 2, flanking the 3-wide
                    // passage.
                    for (int dy = 0; dy <= 2; dy++) {
                        set(level, new BlockPos(sx - 2, by + dy, sz + 1 + dz), dy == 0 ? base : wall);
                        set(level, new BlockPos(sx + 2, by + dy, sz + 1 + dz), dy == 0 ? base : wall);
                    }
                }
            }
            // Koridorun sonunu kapatan duvar.
            for (int dx = -1; dx <= 1; dx++) for (int dy = 0; dy <= 2; dy++) set(level, new BlockPos(sx + dx, by + dy, sz + 11), wall);
            set(level, new BlockPos(sx, by - 1, sz), carpet);

            // The basement chest sits at the far end, sz + 10, just before the closing wall at sz
            // + 11.
            chest(level, new BlockPos(sx, by, sz + 10), Direction.NORTH, BASEMENT_LOOT, r);

            // A fixed 2×2 of level-0 noclip blocks halfway along, at x sx..sx + 1 and z sz + 5..sz
            // + 6, replacing the corridor floor.
            noclipAt(level, new BlockPos(sx, by - 1, sz + 5), 0);
            noclipAt(level, new BlockPos(sx, by - 1, sz + 6), 0);
            noclipAt(level, new BlockPos(sx + 1, by - 1, sz + 5), 0);
            noclipAt(level, new BlockPos(sx + 1, by - 1, sz + 6), 0);

            // carpet is listed twice in bleed, so it is drawn twice as often.
            corrupt(level, r, rm,
                    new BlockState[]{carpet, carpet, wet, stateOf(Blocks.f_50471_)},
                    new BlockState[]{wall, stripe, ceil, lamp, carpet});
            return true;
        }
    }

    static class SolreraRift extends Feature<NoneFeatureConfiguration> {
        SolreraRift(Codec<NoneFeatureConfiguration> codec) { super(codec); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            // Same guard as the entrance: a failure is logged and reported as not placed.
            try {
                return placeInner(ctx);
            } catch (Throwable t) {
                LogUtils.getLogger().error("Solrera yapısı kurulamadı: {}", ctx.m_159777_(), t);
                return false;
            }
        }

        private boolean placeInner(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            if (!SSConfig.COMMON.structures.get()) return false;
            WorldGenLevel level = ctx.m_159774_();
            RandomSource r = ctx.m_225041_();
            // want = 2 is cellPick's rift result; the flat test uses the wider radius 6.
            BlockPos o = ModFeatures.findSpot(level, ctx.m_159777_(), 2, 6);
            if (o == null) return false;
            int y = o.m_123342_(), cx = o.m_123341_(), cz = o.m_123343_();
            // One rift in four uses the basement loot table.
            ResourceLocation loot = r.m_188503_(4) == 0 ? BASEMENT_LOOT : ENTRANCE_LOOT;
            // Eleven values with equal chance. 7 has no case and falls to default, so each of the
            // eleven themes, motion included, gets 1 in 11.
            switch (r.m_188503_(11)) {
                case 1 -> artificialFun(level, r, cx, y, cz, loot);
                case 2 -> poolrooms(level, r, cx, y, cz, loot);
                case 3 -> office(level, r, cx, y, cz, loot);
                case 4 -> suburbs(level, r, cx, y, cz, loot);
                case 5 -> caves(level, r, cx, y, cz, loot);
                case 6 -> library(level, r, cx, y, cz, loot);
                case 8 -> aeroPavilion(level, r, cx, y, cz, loot);
                case 9 -> playground(level, r, cx, y, cz, loot);
                case 10 -> hubTunnel(level, r, cx, y, cz, loot);
                case 0 -> parkingGarage(level, r, cx, y, cz, loot);
                default -> motion(level, r, cx, y, cz, loot);
            }
            // Once a spot is found, the result is true whatever theme was built.
            return true;
        }

        private static void hubTunnel(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState conc = stateOf(SkinStealerMod.TUNNEL_CONCRETE.get());
            BlockState asph = stateOf(SkinStealerMod.TUNNEL_ASPHALT.get());
            BlockState line = stateOf(SkinStealerMod.TUNNEL_LINE.get());
            BlockState lamp = stateOf(SkinStealerMod.TUNNEL_LIGHT.get());

            // An 11×9 footprint, 5 high, wild and allowed to tilt.
            Room rm = Room.random(r, cx, y, cz, 5, 4, 5, true, true);
            // Floor has outer bands at |dz| >= 3, a centre line on dz = 0 in dashes two on and two
            // off, and asphalt elsewhere. Ceiling lamps sit on rows |dz| = 2 every third x.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> Math.abs(dz) >= 3 ? conc : (dz == 0 && Math.floorMod(dx, 4) < 2) ? line : asph,
                    (dx, dy, dz, rr) -> conc,
                    (dx, dy, dz, rr) -> Math.abs(dz) == 2 && Math.floorMod(dx, 3) == 0 ? lamp : conc);

            chestIn(level, r, rm, Direction.SOUTH, loot, new int[]{-3, 2}, new int[]{3, -2}, new int[]{2, 2});
            // Level 10. The four candidate corners lie around the centre, and the last, (0, 0),
            // covers 0..1 on both axes.
            noclip(level, rm, 10, new int[]{0, -1}, new int[]{-1, 0}, new int[]{1, 0}, new int[]{0, 0});
            corrupt(level, r, rm,
                    new BlockState[]{asph, conc, conc},
                    new BlockState[]{conc, asph, lamp});
        }

        private static void aeroPavilion(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState floor = stateOf(SkinStealerMod.AERO_FLOOR.get());
            BlockState aqua  = stateOf(SkinStealerMod.AERO_FLOOR_AQUA.get());
            BlockState wall  = stateOf(SkinStealerMod.AERO_WALL.get());
            BlockState glass = stateOf(SkinStealerMod.AERO_GLASS.get());
            BlockState lime  = stateOf(SkinStealerMod.AERO_LIME.get());
            BlockState ceil  = stateOf(SkinStealerMod.AERO_CEILING.get());
            BlockState sky   = stateOf(SkinStealerMod.AERO_SKYLIGHT.get());
            BlockState light = stateOf(SkinStealerMod.AERO_LIGHT.get());

            // An 11×11 footprint, 4 high.
            Room rm = Room.random(r, cx, y, cz, 5, 5, 4, true, true);

            // Floor is aqua in the central 3×3. Walls have a solid base at dy = 0, a band at dy =
            // 3, and glass between except where |dx| + |dz| is a multiple of 3. The ceiling has a
            // skylight over the central 5×5 and lights on every fourth diagonal elsewhere.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) ? aqua : floor,
                    (dx, dy, dz, rr) -> dy == 0 ? wall
                            : dy == 3 ? lime
                            : ((Math.abs(dx) + Math.abs(dz)) % 3 == 0 ? wall : glass),
                    (dx, dy, dz, rr) -> Math.abs(dx) <= 2 && Math.abs(dz) <= 2 ? sky
                            : Math.floorMod(dx + dz, 4) == 0 ? light : ceil);
            // Hung at dy = h - 1 = 3, directly below the centre of the ceiling.
            putIf(level, rm, 0, rm.h - 1, 0, SkinStealerMod.AERO_RING.get().m_49966_());

            putIf(level, rm, -3, 0, -3, SkinStealerMod.AERO_PLANT.get().m_49966_());
            putIf(level, rm, 3, 0, -3, SkinStealerMod.AERO_PLANT.get().m_49966_());
            // The sofa faces EAST, and like every putIf item it appears only if its square is
            // free.
            putIf(level, rm, -3, 0, 2, SkinStealerMod.AERO_SOFA.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST));
            putIf(level, rm, 3, 0, 2, SkinStealerMod.AERO_ORB.get().m_49966_());
            chestIn(level, r, rm, Direction.WEST, loot, new int[]{3, -1}, new int[]{-3, 0}, new int[]{2, 3});

            // Level 15, with spots clustered on the centre.
            noclip(level, rm, 15, new int[]{0, 0}, new int[]{-1, 0}, new int[]{0, -1}, new int[]{-1, -1});
            corrupt(level, r, rm,
                    new BlockState[]{floor, aqua, stateOf(Blocks.f_50440_)},
                    new BlockState[]{glass, wall, lime, sky});
        }

        private static void playground(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState carpet = stateOf(SkinStealerMod.PLAY_CARPET.get());
            BlockState deck   = stateOf(SkinStealerMod.PLAY_DECK.get());
            BlockState ceil   = stateOf(SkinStealerMod.PLAY_CEILING.get());
            BlockState[] pads = new BlockState[4];
            // One pad state per KIND value 0..3, so the wall pattern can index them by floorMod(dx
            // + dz, 4).
            for (int i = 0; i < 4; i++)
                pads[i] = SkinStealerMod.PLAY_PAD.get()
                        .m_49966_().m_61124_(Level82Blocks.Kind.KIND, i);
            // One mural kind is drawn per room and shared by every wall block above dy = 1.
            BlockState mural = SkinStealerMod.PLAY_MURAL.get()
                    .m_49966_().m_61124_(Level82Blocks.Kind.KIND, r.m_188503_(4));
            BlockState balls = stateOf(SkinStealerMod.PLAY_BALLPIT.get());

            // An 11×11 footprint, 5 high. In the floor lambda below, dx = 3 and dz = -1 give
            // floorDiv values 1 and -1, summing to 0, so that square is kind 0 and the colours
            // change every two blocks.
            Room rm = Room.random(r, cx, y, cz, 5, 5, 5, true, true);

            // Zemin 2×2'lik renk karelerinden oluşur.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> SkinStealerMod.PLAY_FLOOR.get()
                            .m_49966_().m_61124_(Level82Blocks.Kind.KIND,
                                    Math.floorMod(Math.floorDiv(dx, 2) + Math.floorDiv(dz, 2), 4)),
                    (dx, dy, dz, rr) -> dy <= 1 ? pads[Math.floorMod(dx + dz, 4)] : mural,
                    (dx, dy, dz, rr) -> ceil);

            // Top havuzu.
            for (int dx = 1; dx <= 3; dx++) for (int dz = 1; dz <= 2; dz++)
                if (rm.free(dx, dz))
                    set(level, rm.pos(dx, -1, dz), balls);

            // The rider faces NORTH, at (-3, 3).
            putIf(level, rm, -3, 0, 3, SkinStealerMod.PLAY_RIDER.get()
                    .m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
            // A two-high deck at (-3, -3), with stairs facing WEST beside it at (-2, -3).
            putIf(level, rm, -3, 0, -3, deck);
            putIf(level, rm, -3, 1, -3, deck);
            putIf(level, rm, -2, 0, -3, SkinStealerMod.PLAY_STAIRS.get()
                    .m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST));
            // Each toy draws its own KIND from 0..5.
            putIf(level, rm, 3, 0, -3, SkinStealerMod.PLAY_TOY.get()
                    .m_49966_().m_61124_(Level82Blocks.Kind.KIND, r.m_188503_(6)));
            putIf(level, rm, 3, 1, -3, SkinStealerMod.PLAY_TOY.get()
                    .m_49966_().m_61124_(Level82Blocks.Kind.KIND, r.m_188503_(6)));
            putIf(level, rm, 0, rm.h - 1, 0, SkinStealerMod.PLAY_LAMP.get().m_49966_());

            chestIn(level, r, rm, Direction.EAST, loot, new int[]{-3, 1}, new int[]{2, -2}, new int[]{-1, 3});
            // Level 16.
            noclip(level, rm, 16, new int[]{-1, -1}, new int[]{0, -1}, new int[]{-1, 0}, new int[]{0, 0});
            corrupt(level, r, rm,
                    new BlockState[]{carpet, pads[0], pads[2]},
                    new BlockState[]{mural, pads[1], pads[3], deck});
        }

        /**
         * Lays an open street scene by hand instead of through build: a plot, a house front and
         * props, with a Room created at the end only as the footprint for corrupt.
         */
        private static void suburbs(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState asphalt = stateOf(Blocks.f_50505_);
            BlockState walk    = stateOf(Blocks.f_50470_);
            BlockState grass   = stateOf(Blocks.f_50440_);
            // Siding colour is chosen once per structure.
            BlockState siding  = stateOf(r.m_188499_() ? Blocks.f_50287_ : Blocks.f_50295_);
            BlockState trim    = stateOf(Blocks.f_50542_);
            // Leaves with property f_54419_ set to true.
            BlockState bush    = Blocks.f_152470_.m_49966_()
                    .m_61124_(LeavesBlock.f_54419_, true);

            // Arsa: kuzeyde çimen, ortada kaldırım, güneyde yol; kenarlar rastgele eksik kalır.
            for (int dx = -6; dx <= 6; dx++) for (int dz = -5; dz <= 5; dz++) {
                // The plot covers 13×11 columns at y - 1, dx -6..6 and dz -5..5.
                BlockPos f = new BlockPos(cx + dx, y - 1, cz + dz);
                // dz >= 1 is road, dz = 0 is the walk and dz < 0 is grass.
                BlockState st = dz >= 1 ? asphalt : (dz == 0 ? walk : grass);
                // Perimeter squares are skipped with chance 1 in 3. A skipped square gets no
                // foundation and no clearing above.
                if ((Math.abs(dx) == 6 || Math.abs(dz) == 5) && r.m_188503_(3) == 0) continue;
                // A road line on dz = 3, two blocks on and two off.
                if (dz == 3 && Math.floorMod(dx, 4) < 2) st = stateOf(Blocks.f_50291_); // yol çizgisi
                set(level, f, st);
                foundation(level, f, stateOf(Blocks.f_50493_));
                // Clears the ten levels y..y + 9 above every laid square.
                for (int dy = 0; dy <= 9; dy++) {
                    BlockPos p = new BlockPos(cx + dx, y + dy, cz + dz);
                    if (!level.m_8055_(p).m_60795_()) set(level, p, stateOf(Blocks.f_50016_));
                }
            }
            // Four random road squares in x cx-5..cx+5 and z cz+1..cz+5 are swapped for the block
            // poolrooms fills its pool with, but only while still asphalt, so line dashes are
            // never replaced.
            for (int i = 0; i < 4; i++) {
                BlockPos p = new BlockPos(cx - 5 + r.m_188503_(11), y - 1, cz + 1 + r.m_188503_(5));
                if (level.m_8055_(p).m_60713_(Blocks.f_50505_)) set(level, p, stateOf(Blocks.f_49990_));
            }

            // Ev cephesi.
            int fz = cz - 5;
            // The house front stands on fz = cz - 5, the plot's north row, spanning x -4..4 and 9
            // blocks high.
            for (int dx = -4; dx <= 4; dx++) {
                boolean corner = Math.abs(dx) == 4;
                for (int dy = 0; dy <= 8; dy++) {
                    BlockState st = corner ? trim : siding;
                    if (dy == 4) st = trim;
                    // Windows at |dx| = 2 or 3 on dy 1, 2, 6 and 7, two wide on each side of the
                    // door on both storeys; the dy = 4 trim row separates the storeys.
                    boolean win = !corner && (Math.abs(dx) == 2 || Math.abs(dx) == 3) && (dy == 1 || dy == 2 || dy == 6 || dy == 7);
                    // Windows use a state with two CrossCollisionBlock connection properties set
                    // to true.
                    if (win) st = Blocks.f_50371_.m_49966_()
                            .m_61124_(CrossCollisionBlock.f_52310_, true)
                            .m_61124_(CrossCollisionBlock.f_52312_, true);
                    set(level, new BlockPos(cx + dx, y + dy, fz), st);
                }
                // Roof stairs facing NORTH run along y + 9 one block south of the front, each
                // present with chance 4 in 5. Another block tops the front at y + 10 with chance 2
                // in 3.
                if (r.m_188503_(5) != 0) set(level, new BlockPos(cx + dx, y + 9, fz + 1),
                        Blocks.f_152560_.m_49966_()
                                .m_61124_(StairBlock.f_56841_, Direction.NORTH));
                if (r.m_188503_(3) != 0) set(level, new BlockPos(cx + dx, y + 10, fz), stateOf(Blocks.f_152559_));
            }
            {
                // The door faces SOUTH with LockableDoorBlock.SEALED set; its LOWER half goes at y
                // and its UPPER half at y + 1, each written separately.
                BlockState door = SkinStealerMod.SUBURB_DOOR.get().m_49966_()
                        .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
                        .m_61124_(LockableDoorBlock.SEALED, true);
                set(level, new BlockPos(cx, y, fz), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
                set(level, new BlockPos(cx, y + 1, fz), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
                set(level, new BlockPos(cx, y - 1, fz + 1), walk);
                // fz + 1 equals cz - 4, so together with cz - 3..cz - 1 the walk runs unbroken
                // from the door to the sidewalk at dz = 0.
                for (int dz = -3; dz <= -1; dz++) set(level, new BlockPos(cx, y - 1, cz + dz), walk);
            }

            // Bushes leave dx -1..1 open in front of the door; each is one or two blocks high.
            for (int dx : new int[]{-4, -3, -2, 2, 3, 4}) {
                set(level, new BlockPos(cx + dx, y, fz + 1), bush);
                if (r.m_188499_()) set(level, new BlockPos(cx + dx, y + 1, fz + 1), bush);
            }

            // Sokak lambası.
            for (int i = 0; i < 5; i++) set(level, new BlockPos(cx - 5, y + i, cz), stateOf(Blocks.f_50483_));
            set(level, new BlockPos(cx - 5, y + 5, cz), SkinStealerMod.STREET_LAMP.get().m_49966_());
            set(level, new BlockPos(cx + 2, y, cz - 1), stateOf(Blocks.f_50479_));
            set(level, new BlockPos(cx + 2, y + 1, cz - 1), stateOf(Blocks.f_50618_));
            // A broken line at cx + 6, each block present with chance 2 in 3, using the same block
            // as at (cx + 2, y, cz - 1).
            for (int dz = -3; dz <= -1; dz++) {
                if (r.m_188503_(3) != 0) set(level, new BlockPos(cx + 6, y, cz + dz), stateOf(Blocks.f_50479_));
            }

            // The chest stands on the grass side, facing SOUTH.
            chest(level, new BlockPos(cx - 3, y, cz - 2), Direction.SOUTH, loot, r);
            // Level-5 noclip on the road at x cx-1..cx and z cz+2..cz+3. noclipAt is called
            // directly, so no free test applies.
            for (int i = 0; i <= 1; i++) for (int j = 0; j <= 1; j++) {
                noclipAt(level, new BlockPos(cx - 1 + i, y - 1, cz + 2 + j), 5);
            }

            // corrupt için arsayı kapsayan dikdörtgen oda.
            Room rm = new Room(cx, y, cz, 6, 5, 9);
            // This Room keeps shape 0, so it is a plain rectangle matching the plot's
            // half-extents. h = 9 makes corrupt's floating blocks start at y + 10.
            corrupt(level, r, rm,
                    new BlockState[]{asphalt, stateOf(Blocks.f_50497_), walk, grass},
                    new BlockState[]{siding, trim, stateOf(Blocks.f_152559_), stateOf(Blocks.f_50479_), bush});
        }

        private static void caves(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState stone  = stateOf(Blocks.f_50069_);
            BlockState tuff   = stateOf(Blocks.f_152496_);
            BlockState andesite = stateOf(Blocks.f_50334_);
            BlockState gravel = stateOf(Blocks.f_49994_);
            // Half-extents of 5 or 6 on each axis, 5 high.
            Room rm = Room.random(r, cx, y, cz, 5 + r.m_188503_(2), 5 + r.m_188503_(2), 5, true, true);
            if (rm.shape == 0) rm.shape = 2;

            // Floor: gravel 25%, the second floor state 15%, stone 60%. Walls: tuff 20%, andesite
            // 20%, a fifth state 10%, stone 50%. The ceiling uses another state on one block in
            // six.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> rr.m_188503_(4) == 0 ? gravel : (rr.m_188503_(5) == 0 ? stateOf(Blocks.f_50546_) : stone),
                    (dx, dy, dz, rr) -> {
                        int k = rr.m_188503_(10);
                        return k < 2 ? tuff : (k < 4 ? andesite : (k == 9 ? stateOf(Blocks.f_49997_) : stone));
                    },
                    (dx, dy, dz, rr) -> rr.m_188503_(6) == 0 ? stateOf(Blocks.f_152550_) : stone);

            // Tavandan sarkan sivri damlataşlar.
            for (int i = 0; i < 6; i++) {
                // dx ranges over -(hx - 1)..hx - 1, and dz likewise, so the outer ring is never
                // chosen.
                int dx = r.m_188503_(2 * rm.hx - 1) - rm.hx + 1, dz = r.m_188503_(2 * rm.hz - 1) - rm.hz + 1;
                if (!rm.free(dx, dz)) continue;
                BlockPos top = rm.pos(dx, rm.h - 1, dz);
                // Placed only into air directly under a non-air block, so the tip hangs from a
                // ceiling block that survived, facing DOWN with TIP thickness.
                if (level.m_8055_(top).m_60795_() && !level.m_8055_(top.m_7494_()).m_60795_()) {
                    set(level, top, Blocks.f_152588_.m_49966_()
                            .m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN)
                            .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP));
                }
            }
            // Tavanda parlayan liken.
            for (int i = 0; i < 4; i++) {
                // Same sampling and placement rule as the dripstone, with the lichen's UP face
                // flag set.
                int dx = r.m_188503_(2 * rm.hx - 1) - rm.hx + 1, dz = r.m_188503_(2 * rm.hz - 1) - rm.hz + 1;
                if (!rm.free(dx, dz)) continue;
                BlockPos top = rm.pos(dx, rm.h - 1, dz);
                if (level.m_8055_(top).m_60795_() && !level.m_8055_(top.m_7494_()).m_60795_())
                    set(level, top, Blocks.f_152475_.m_49966_()
                            .m_61124_(GlowLichenBlock.m_153933_(Direction.UP), true));
            }
            putIf(level, rm, -2, 0, 2, stateOf(Blocks.f_50681_));
            putIf(level, rm, 3, 0, -2, stateOf(Blocks.f_50033_));

            chestIn(level, r, rm, Direction.EAST, loot, new int[]{-3, -2}, new int[]{3, 3}, new int[]{-3, 3});
            // Level 6.
            noclip(level, rm, 6, new int[]{0, 0}, new int[]{-1, 1}, new int[]{1, -1}, new int[]{-2, -1});

            corrupt(level, r, rm,
                    new BlockState[]{stone, gravel, tuff, andesite},
                    new BlockState[]{stone, tuff, andesite, stateOf(Blocks.f_152550_), stateOf(Blocks.f_49997_)});
        }

        private static void library(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState floor  = stateOf(Blocks.f_50745_);
            BlockState shelf  = stateOf(Blocks.f_50078_);
            BlockState ceil   = stateOf(Blocks.f_50741_);
            // hz is 5 or 6, with 6 open levels.
            Room rm = Room.random(r, cx, y, cz, 5, 5 + r.m_188503_(2), 6, true, true);

            // Floor: a central strip at |dx| <= 1 in another block. Walls: shelves with a
            // different block at dy = 5. Ceiling: a different block on every third x.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> Math.abs(dx) <= 1 ? stateOf(Blocks.f_50108_) : floor,
                    (dx, dy, dz, rr) -> dy == 5 ? stateOf(Blocks.f_50403_) : shelf,
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 3) == 0 ? stateOf(Blocks.f_50009_) : ceil);

            // Okuma masası.
            for (int dx = -2; dx <= 2; dx++) {
                // Table tops are TOP slabs at dz = 1 across dx -2..2, each only if free, with an
                // item on the centre one at dy = 1.
                if (!rm.free(dx, 1)) continue;
                set(level, rm.pos(dx, 0, 1), stateOf(Blocks.f_50403_).m_61124_(SlabBlock.f_56353_, SlabType.TOP));
                if (dx == 0) set(level, rm.pos(dx, 1, 1), stateOf(Blocks.f_50681_));
            }
            // Stairs facing NORTH at (-1, 0) and facing SOUTH at (1, 2), on either side of the
            // table row.
            putIf(level, rm, -1, 0, 0, Blocks.f_50373_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, Direction.NORTH));
            putIf(level, rm, 1, 0, 2, Blocks.f_50373_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, Direction.SOUTH));
            putIf(level, rm, 3, 0, -3, stateOf(Blocks.f_50624_));

            chestIn(level, r, rm, Direction.EAST, loot, new int[]{-3, 3}, new int[]{-3, -3}, new int[]{3, 3});
            // Level 8.
            noclip(level, rm, 8, new int[]{-1, -2}, new int[]{0, -3}, new int[]{-1, 3}, new int[]{0, 0});

            corrupt(level, r, rm,
                    new BlockState[]{floor, stateOf(Blocks.f_50108_), ceil},
                    new BlockState[]{shelf, floor, ceil, stateOf(Blocks.f_50681_), stateOf(Blocks.f_50009_)});
        }

        private static void motion(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            // Wall colour is chosen once per structure.
            BlockState wall = stateOf(r.m_188499_() ? Blocks.f_50291_ : Blocks.f_50293_);
            BlockState white= stateOf(Blocks.f_50542_);
            BlockState roof = stateOf(Blocks.f_50301_);
            BlockState grass= stateOf(Blocks.f_50440_);
            // Half-extents of 4 or 5 each, 4 high.
            Room rm = Room.random(r, cx, y, cz, 4 + r.m_188503_(2), 4 + r.m_188503_(2), 4, true, true);

            // Floor uses an alternate block one time in five. Walls use another block at dy = 1 on
            // every third diagonal and a white band at dy = 3. The ceiling is uniform.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> rr.m_188503_(5) == 0 ? stateOf(Blocks.f_152481_) : stateOf(Blocks.f_50705_),
                    (dx, dy, dz, rr) -> dy == 1 && Math.floorMod(dx + dz, 3) == 0 ? stateOf(Blocks.f_50058_)
                            : (dy == 3 ? white : wall),
                    (dx, dy, dz, rr) -> roof);
            // Odanın çevresindeki çimene çiçekler.
            Block[] flowers = {Blocks.f_50112_, Blocks.f_50111_, Blocks.f_50121_, Blocks.f_50120_};
            for (int i = 0; i < 6; i++) {
                // Six tries in a box reaching 3 blocks beyond the room on each side.
                int dx = cx + r.m_188503_(2 * rm.hx + 7) - rm.hx - 3;
                int dz = cz + r.m_188503_(2 * rm.hz + 7) - rm.hz - 3;
                int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, dx, dz);
                BlockPos fp = new BlockPos(dx, sy, dz);
                // A flower is placed only where the block below is the grass block and the spot
                // itself is air.
                if (level.m_8055_(fp.m_7495_()).m_60713_(Blocks.f_50440_) && level.m_8055_(fp).m_60795_())
                    set(level, fp, stateOf(flowers[r.m_188503_(flowers.length)]));
            }
            // Two blocks stacked at (0, 1), only if that square is free.
            putIf(level, rm, 0, 0, 1, stateOf(Blocks.f_50132_));
            putIf(level, rm, 0, 1, 1, stateOf(Blocks.f_50167_));

            chestIn(level, r, rm, Direction.WEST, loot, new int[]{2, 2}, new int[]{-2, -2}, new int[]{2, -2});
            // Level 9.
            noclip(level, rm, 9, new int[]{-1, -1}, new int[]{0, -2}, new int[]{-2, 0}, new int[]{0, 0});

            corrupt(level, r, rm,
                    new BlockState[]{grass, stateOf(Blocks.f_152481_), stateOf(Blocks.f_50705_)},
                    new BlockState[]{wall, white, roof, stateOf(Blocks.f_50099_), stateOf(Blocks.f_50058_)});
        }

        private static void parkingGarage(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState concrete = stateOf(Blocks.f_50497_);
            BlockState line     = stateOf(Blocks.f_50494_);
            BlockState crack    = stateOf(Blocks.f_50334_);
            BlockState yellow   = stateOf(Blocks.f_50494_);
            BlockState black    = stateOf(Blocks.f_50505_);
            BlockState pillar   = stateOf(Blocks.f_50498_);
            BlockState lamp     = stateOf(Blocks.f_50386_);
            BlockState dead     = stateOf(Blocks.f_50542_);

            // Half-extents of 6 or 7 by 5 or 6, 5 high.
            Room rm = Room.random(r, cx, y, cz, 6 + r.m_188503_(2), 5 + r.m_188503_(2), 5, true, true);

            // Floor: lines every fourth x where |dz| >= 2, one square in 9 cracked. Walls: dy = 0
            // alternates two states by the parity of dx + dz, and dy = 4 is a band. Ceiling: lamps
            // where x mod 4 is 2 and z mod 4 is 0, one in 3 dead.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 4) == 0 && Math.abs(dz) >= 2 ? line
                            : (rr.m_188503_(9) == 0 ? crack : concrete),
                    (dx, dy, dz, rr) -> dy == 0 ? ((dx + dz) & 1) == 0 ? yellow : black
                            : (dy == 4 ? pillar : concrete),
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 4) == 2 && Math.floorMod(dz, 4) == 0
                            ? ((rr.m_188503_(3) == 0) ? dead : lamp) : concrete);

            // Dört destek sütunu.
            for (int sx = -3; sx <= 3; sx += 6) for (int sz = -3; sz <= 3; sz += 6) {
                // Pillars at (±3, ±3), full room height: one state at dy = 0, another at dy = 1,
                // pillar blocks above.
                if (!rm.free(sx, sz)) continue;
                for (int dy = 0; dy < rm.h; dy++)
                    set(level, rm.pos(sx, dy, sz), dy == 0 ? black : (dy == 1 ? yellow : pillar));
            }
            // Four tries in -4..4 for a block hanging under an intact ceiling block.
            for (int i = 0; i < 4; i++) {
                int dx = r.m_188503_(9) - 4, dz = r.m_188503_(9) - 4;
                if (!rm.free(dx, dz)) continue;
                BlockPos c = rm.pos(dx, rm.h - 1, dz);
                if (level.m_8055_(c).m_60795_() && !level.m_8055_(c.m_7494_()).m_60795_())
                    set(level, c, stateOf(Blocks.f_50184_));
            }
            // Five tries in -5..5 for a block at floor level, written only into air.
            for (int i = 0; i < 5; i++) {
                int dx = r.m_188503_(11) - 5, dz = r.m_188503_(11) - 5;
                if (rm.free(dx, dz) && level.m_8055_(rm.pos(dx, 0, dz)).m_60795_())
                    set(level, rm.pos(dx, 0, dz), stateOf(Blocks.f_50351_));
            }
            // Three blocks: two side by side at (-4, 4) and (-3, 4), and a third on top at (-4,
            // 4).
            putIf(level, rm, -4, 0, 4, stateOf(Blocks.f_50618_));
            putIf(level, rm, -3, 0, 4, stateOf(Blocks.f_50618_));
            putIf(level, rm, -4, 1, 4, stateOf(Blocks.f_50618_));

            chestIn(level, r, rm, Direction.WEST, loot, new int[]{4, 3}, new int[]{-4, -3}, new int[]{2, 2});
            // A glowing lime sign with rotation 8. The second sign below takes a random rotation
            // 0..15.
            if (rm.free(2, -3)) sign(level, rm.pos(2, 0, -3),
                    Blocks.f_50149_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "lime", true, "▲ ÇIKIŞ ▲", "", "KAT -1", "");
            if (rm.free(-2, 2)) sign(level, rm.pos(-2, 0, 2),
                    Blocks.f_50149_.m_49966_().m_61124_(StandingSignBlock.f_56987_, r.m_188503_(16)),
                    "white", false, "P-1", "ARABAMI", "BULAMIYORUM", "");
            // Level 3, five spots.
            noclip(level, rm, 3, new int[]{0, 0}, new int[]{-1, 1}, new int[]{1, -2}, new int[]{-2, -1}, new int[]{2, 1});

            corrupt(level, r, rm,
                    new BlockState[]{concrete, concrete, crack, line},
                    new BlockState[]{concrete, pillar, yellow, black, lamp});
        }

        private static void artificialFun(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState floor = stateOf(Blocks.f_50041_);
            BlockState base  = stateOf(Blocks.f_50293_);
            BlockState wall  = stateOf(Blocks.f_50494_);
            BlockState band  = stateOf(Blocks.f_50495_);
            BlockState ceil  = stateOf(Blocks.f_50542_);
            BlockState lamp  = stateOf(Blocks.f_220861_);

            // hx is 5 or 6, hz is 5, 4 high.
            Room rm = Room.random(r, cx, y, cz, 5 + r.m_188503_(2), 5, 4, true, true);

            // Ceiling lamps where both dx and dz are 1 mod 3.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> floor,
                    (dx, dy, dz, rr) -> dy == 0 ? base : (dy == 2 ? band : wall),
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 3) == 1 && Math.floorMod(dz, 3) == 1 ? lamp : ceil);

            // Yere saçılmış konfeti.
            Block[] confetti = {Blocks.f_50350_, Blocks.f_50347_, Blocks.f_50341_, Blocks.f_50338_, Blocks.f_50337_, Blocks.f_50339_};
            // Covers the interior -hx + 1..hx - 1. One square in five tries for confetti, still
            // subject to putIf.
            for (int dx = -rm.hx + 1; dx < rm.hx; dx++)
                for (int dz = -rm.hz + 1; dz < rm.hz; dz++)
                    if (r.m_188503_(5) == 0) putIf(level, rm, dx, 0, dz, stateOf(confetti[r.m_188503_(confetti.length)]));
            // Tavana zincirle asılı balonlar.
            Block[] balloons = {Blocks.f_50108_, Blocks.f_50105_, Blocks.f_50099_, Blocks.f_50096_, Blocks.f_50098_};
            // The chosen spots are fixed offsets, each tried once.
            int[][] spots = {{-3,-3},{3,-2},{-2,3},{3,3},{0,1}};
            for (int[] s : spots) {
                if (!rm.free(s[0], s[1])) continue;
                BlockPos top = rm.pos(s[0], rm.h - 1, s[1]);
                // Only under a ceiling block that exists. The blocks at h - 1 and h - 2 are then
                // overwritten without checking what is there.
                if (!level.m_8055_(top.m_7494_()).m_60795_()) {
                    set(level, top, stateOf(balloons[r.m_188503_(balloons.length)]));
                    set(level, top.m_7495_(), stateOf(Blocks.f_50184_));
                }
            }
            // Pasta masası.
            if (rm.free(-2, 0) && rm.free(-3, 0)) {
                set(level, rm.pos(-2, 0, 0), stateOf(Blocks.f_50542_));
                set(level, rm.pos(-2, 1, 0), stateOf(Blocks.f_152525_));
                set(level, rm.pos(-3, 0, 0), stateOf(Blocks.f_50542_));
                set(level, rm.pos(-3, 1, 0), stateOf(Blocks.f_50145_));
            }
            // Two blocks side by side at (3, -3) and (2, -3).
            putIf(level, rm, 3, 0, -3, stateOf(Blocks.f_50108_));
            putIf(level, rm, 2, 0, -3, stateOf(Blocks.f_50105_));

            chestIn(level, r, rm, Direction.WEST, loot, new int[]{3, 2}, new int[]{-3, -2}, new int[]{1, 3});
            if (rm.free(0, -3)) sign(level, rm.pos(0, 0, -3),
                    Blocks.f_50150_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "yellow", true, "=)", "PARTİ", "HİÇ BİTMEZ", "=)");
            // Level 1.
            noclip(level, rm, 1, new int[]{1, 0}, new int[]{0, -2}, new int[]{1, 2}, new int[]{-1, -1}, new int[]{0, 0});

            corrupt(level, r, rm,
                    new BlockState[]{floor, stateOf(Blocks.f_50098_), stateOf(Blocks.f_50100_)},
                    new BlockState[]{wall, band, stateOf(Blocks.f_50108_), stateOf(Blocks.f_50105_), lamp});
        }

        private static void poolrooms(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState tile   = stateOf(Blocks.f_50542_);
            BlockState grout  = stateOf(Blocks.f_50545_);
            BlockState quartz = stateOf(Blocks.f_50472_);
            BlockState lamp   = stateOf(Blocks.f_50386_);
            BlockState pillar = stateOf(Blocks.f_50283_);
            // A 13×13 footprint, 5 high, wild but not tilted, so off is just raise.
            Room rm = Room.random(r, cx, y, cz, 6, 6, 5, true, false);

            // Floor: grout every third row and column. Walls: grout at dy = 1. Ceiling: lamps
            // where x mod 4 is 0 and z mod 4 is 2.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> (Math.floorMod(dx, 3) == 0 && Math.floorMod(dz, 3) == 0) ? grout : tile,
                    (dx, dy, dz, rr) -> dy == 1 ? grout : tile,
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 4) == 0 && Math.floorMod(dz, 4) == 2 ? lamp : quartz);

            // Havuz: yalnızca çevresindeki tüm kareler uygun olan yerlere su konur.
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -1; dz <= 4; dz++) {
                    // A square in dx -3..3, dz -1..4 gets water only if its whole 3×3
                    // neighbourhood is free. This leaves at least one free dry square between
                    // water and wall.
                    boolean water = true;
                    for (int ox = -1; ox <= 1 && water; ox++) for (int oz = -1; oz <= 1 && water; oz++)
                        if (!rm.free(dx + ox, dz + oz)) water = false;
                    if (water) {
                        // Water replaces the floor block at dy = -1 and the block below becomes
                        // grout, giving a one-deep pool.
                        BlockPos w = rm.pos(dx, -1, dz);
                        set(level, w.m_7495_(), grout);
                        set(level, w, stateOf(Blocks.f_49990_));
                    }
                }
            // Pillars at dx = ±5 on dz = 0, full height, when free.
            for (int sx = -5; sx <= 5; sx += 10) {
                if (!rm.free(sx, 0)) continue;
                for (int dy = 0; dy < rm.h; dy++) set(level, rm.pos(sx, dy, 0), pillar);
            }

            chestIn(level, r, rm, Direction.EAST, loot, new int[]{-4, -3}, new int[]{4, -3}, new int[]{-4, 5});
            if (rm.free(4, -4)) sign(level, rm.pos(4, 0, -4),
                    Blocks.f_50150_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "light_blue", true, "SU ILIK", "", "AMA DİBİ", "YOK");
            // Noclip önce havuz dibine konur; 2×2 su bulunamazsa zemine.
            boolean placed = false;
            // Looks for a 2×2 whose four floor positions all pass m_76170_ on their fluid state,
            // trying the corners in the order given.
            for (int[] s : new int[][]{{0, 1}, {-1, 2}, {0, 0}, {1, 2}, {-2, 1}}) {
                boolean water = true;
                for (int ox = 0; ox <= 1 && water; ox++) for (int oz = 0; oz <= 1 && water; oz++)
                    if (!level.m_6425_(rm.pos(s[0] + ox, -1, s[1] + oz)).m_76170_()) water = false;
                if (!water) continue;
                for (int ox = 0; ox <= 1; ox++) for (int oz = 0; oz <= 1; oz++) {
                    // Noclip goes at dy = -2, the grout bottom under the water, and the block
                    // below it gets the same state noclipAt puts under its blocks.
                    BlockPos bottom = rm.pos(s[0] + ox, -2, s[1] + oz);
                    set(level, bottom, noclipState(2));
                    set(level, bottom.m_7495_(), stateOf(Blocks.f_50505_));
                }
                placed = true; break;
            }
            // Only when no such 2×2 exists does the pool's noclip fall back to floor spots through
            // noclip.
            if (!placed) noclip(level, rm, 2, new int[]{-1, -3}, new int[]{2, -3}, new int[]{-4, 0}, new int[]{3, 0});

            corrupt(level, r, rm,
                    new BlockState[]{tile, tile, grout, quartz},
                    new BlockState[]{tile, grout, quartz, lamp, stateOf(Blocks.f_50203_)});
        }

        private static void office(WorldGenLevel level, RandomSource r, int cx, int y, int cz, ResourceLocation loot) {
            BlockState floor = stateOf(Blocks.f_50470_);
            BlockState wall  = stateOf(Blocks.f_50287_);
            BlockState base  = stateOf(Blocks.f_50046_);
            BlockState ceil  = stateOf(Blocks.f_50405_).m_61124_(SlabBlock.f_56353_, SlabType.DOUBLE);
            BlockState lamp  = stateOf(Blocks.f_50386_);
            BlockState dead  = stateOf(Blocks.f_50542_);

            // hx is 5 and hz is 5 or 6, 4 high.
            Room rm = Room.random(r, cx, y, cz, 5, 5 + r.m_188503_(2), 4, true, true);

            // Ceiling lamps on every third row and column, half of them dead.
            build(level, r, rm,
                    (dx, dy, dz, rr) -> floor,
                    (dx, dy, dz, rr) -> dy == 0 ? base : wall,
                    (dx, dy, dz, rr) -> Math.floorMod(dx, 3) == 0 && Math.floorMod(dz, 3) == 0
                            ? (rr.m_188503_(2) == 0 ? dead : lamp) : ceil);

            // Zemin kaplaması.
            for (int dx = -rm.hx + 1; dx < rm.hx; dx++)
                for (int dz = -rm.hz + 1; dz < rm.hz; dz++)
                    putIf(level, rm, dx, 0, dz, r.m_188503_(12) == 0 ? stateOf(Blocks.f_50336_) : stateOf(Blocks.f_50343_));
            // İki yanda bölme, masa ve sandalye.
            for (int side = -1; side <= 1; side += 2) {
                // bx = ±2. Desks sit at bx and bx + side (±2 and ±3) on dz = 2, and partitions at
                // bx + 2 × side (±4) cover dz -1..3, two high.
                int bx = side * 2;
                for (int dz = -1; dz <= 3; dz++) {
                    putIf(level, rm, bx + side * 2, 0, dz, stateOf(Blocks.f_50102_));
                    putIf(level, rm, bx + side * 2, 1, dz, stateOf(Blocks.f_50102_));
                }
                // A desk is built only when both of its squares are free.
                if (rm.free(bx, 2) && rm.free(bx + side, 2)) {
                    set(level, rm.pos(bx, 0, 2), stateOf(Blocks.f_50400_).m_61124_(SlabBlock.f_56353_, SlabType.TOP));
                    set(level, rm.pos(bx + side, 0, 2), stateOf(Blocks.f_50400_).m_61124_(SlabBlock.f_56353_, SlabType.TOP));
                    set(level, rm.pos(bx, 1, 2), stateOf(Blocks.f_50371_));
                }
                // Stair chair at (bx, 1), facing SOUTH or EAST at random.
                putIf(level, rm, bx, 0, 1, Blocks.f_50270_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, r.m_188499_() ? Direction.SOUTH : Direction.EAST));
            }
            // Two barrels facing WEST stacked at (4, -4), each placed only if free.
            putIf(level, rm, 4, 0, -4, Blocks.f_50618_.m_49966_()
                    .m_61124_(BarrelBlock.f_49042_, Direction.WEST));
            putIf(level, rm, 4, 1, -4, Blocks.f_50618_.m_49966_()
                    .m_61124_(BarrelBlock.f_49042_, Direction.WEST));

            chestIn(level, r, rm, Direction.EAST, loot, new int[]{-4, 4}, new int[]{-4, -3}, new int[]{0, 4});
            if (rm.free(0, -3)) sign(level, rm.pos(0, 0, -3),
                    Blocks.f_50150_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "black", false, "MESAİ", "BİTMEDİ", "", "- yönetim");
            // Level 4, five spots.
            noclip(level, rm, 4, new int[]{-1, -2}, new int[]{0, -1}, new int[]{-1, 3}, new int[]{0, 0}, new int[]{1, -3});

            corrupt(level, r, rm,
                    new BlockState[]{floor, stateOf(Blocks.f_50101_), wall},
                    new BlockState[]{wall, ceil, lamp, stateOf(Blocks.f_50102_), stateOf(Blocks.f_50742_)});
        }
    }
}

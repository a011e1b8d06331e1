/*
 * Builds a fixed, hand-laid level by choosing, column by column, the block at each height.
 * column() finds the region holding (x, z) in the RECTS table and hands the column array to that
 * region's painter. Cells outside every rectangle become wall, drawn by wallMat with the material
 * of a nearby region. Every random-looking detail comes from helpers called with the constant K
 * and the cell position; the seed parameter s is never read. A static initializer expands compact
 * tables into balloon and waypoint lists, and decorate() later places signs and wall symbols, each
 * only from the chunk that contains it.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.BalloonBlock;
import com.solrera.skinstealer.block.FunKeyholeBlock;
import com.solrera.skinstealer.block.FunProps;
import com.solrera.skinstealer.block.FunSymbolBlock;
import com.solrera.skinstealer.world.ModFeatures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;

public class LevelFunLayout extends LevelLayout {
    /**
     * Passed as the first argument to every r, ri and noise call in this class, so scattered
     * details depend only on K and the coordinates, not on the world seed.
     */
    private static final long K = 389133L;

    // --- bölgeler ---
    public static final int TOP = 33;
    /**
     * Region ids returned by region(): NONE means the cell is wall, HUB/PIT/EXIT are the central
     * rooms, C_* the four connecting corridors and the last four the large sectors. RECTS is
     * searched in order and the rectangles only touch, never overlap. For example, the hub ends at
     * x = 14, corridors start at x = 15 and sectors at x = 31.
     */
    public static final int NONE = 0, HUB = 1, PIT = 2, EXIT = 3;
    public static final int C_PARTY = 4, C_PLAY = 5, C_ARC = 6, C_FUN = 7;
    public static final int PARTY = 8, PLAY = 9, ARC = 10, FUN = 11;

    //  minX minZ maxX maxZ  id
    private static final int[][] RECTS = {
        { -14, -14, 14, 14, HUB },
        { -6, 16, 6, 24, PIT },
        { -2, 15, 2, 15, PIT },
        { -4, -24, 4, -16, EXIT },
        { -2, -15, 2, -15, EXIT },
        { -30, -6, -15, -4, C_PARTY },
        { 15, -6, 30, -4, C_PLAY },
        { -30, 4, -15, 6, C_ARC },
        { 15, 4, 30, 6, C_FUN },
        { -91, -63, -31, -3, PARTY },
        { 31, -48, 76, -3, PLAY },
        { -76, 3, -31, 48, ARC },
        { 31, 3, 76, 48, FUN }
    };
    /**
     * Bounds {minX, minZ, maxX, maxZ} of the four sectors, equal to the last four RECTS rows; the
     * index 0-3 is the sector number used by sectorAt, waypoints, SECTOR_NAME and KEY_NAME.
     */
    public static final int[][] SECTOR = { { -91, -63, -31, -3 },
        { 31, -48, 76, -3 },
        { -76, 3, -31, 48 },
        { 31, 3, 76, 48 } };
    /**
     * The four corridor rectangles, in the same order as SECTOR; each runs from the hub wall at
     * |x| = 15 to |x| = 30 and is three cells deep in z.
     */
    public static final int[][] CORRIDOR = { { -30, -6, -15, -4 },
        { 15, -6, 30, -4 },
        { -30, 4, -15, 6 },
        { 15, 4, 30, 6 } };
    public static final String[] SECTOR_NAME = { "PARTİ BÖLGESİ", "OYUN EVİ", "OYUN SALONU", "EĞLENCE EVİ" };
    /**
     * Each name starts with a § colour code; index i belongs to sector i.
     */
    public static final String[] KEY_NAME = { "§eSARI", "§aYEŞİL", "§9MAVİ", "§cKIRMIZI" };

    /**
     * x of each corridor's hub end, in sector order; GATE_Z0 gives the low-z edge of the same
     * corridor, matching the CORRIDOR rows.
     */
    public static final int[] GATE_X = { -15, 15, -15, 15 };
    public static final int[] GATE_Z0 = { -6, -6, 4, 4 };
    /**
     * ARRIVAL is the pit cell whose floor pit() leaves unset and the value findArrival returns;
     * the z of EXIT_POS picks the row in exitRoom that holds the exit blocks.
     */
    public static final net.minecraft.core.BlockPos ARRIVAL = new net.minecraft.core.BlockPos(0, 20, 20),
        EXIT_POS = new net.minecraft.core.BlockPos(0, 21, -22);
    /**
     * Row z = -15 is the one-cell strip joining the hub to the exit room; exitRoom fills it with
     * shutters.
     */
    public static final int EXIT_GATE_Z = -15;
    /**
     * The hub's northernmost row (the hub spans z -14..14); hub() builds the key machine along it.
     */
    public static final int MACHINE_Z = -14;
    /**
     * Keyhole x positions on the machine; the index is the keyhole colour written to
     * FunKeyholeBlock.COLOR.
     */
    public static final int[] HOLE_X = { 5, 7, 9, 11 };

    public static final net.minecraft.core.BlockPos MACHINE_FRONT = new net.minecraft.core.BlockPos(8, 21, -12);
    // 7 oturma grubu: [x0,z0,x1,z1]
    public static final int[][] HUB_TABLES = { { -11, -10, -2, -9 }, { 2, -10, 11, -9 },
        { -11, 4, -2, 5 }, { 2, 4, 11, 5 },
        { -11, -3, 11, -2 }, { -11, 10, -4, 11 }, { 4, 10, 11, 11 } };
    /**
     * Lies on HUB_TABLES[4]; hub() skips decor on this table cell only.
     */
    public static final net.minecraft.core.BlockPos HUB_NOTE = new net.minecraft.core.BlockPos(0, 23, -3);

    // ===== parti bölgesi =====
    private static final int P_OX = 91, P_OZ = 63;               // yerel = mutlak + P_OX/P_OZ
    /**
     * Balloon cluster centres in party-local coordinates (u = x + P_OX, v = z + P_OZ); the static
     * block turns each into three absolute balloons.
     */
    private static final int[][] P_CLUSTERS = { { 46, 46 }, { 56, 46 }, { 46, 58 },
        { 18, 22 }, { 42, 22 }, { 18, 38 }, { 42, 38 },
        { 30, 18 }, { 30, 42 },
        { 46, 18 }, { 46, 42 }, { 55, 30 },
        { 46, 2 }, { 58, 2 }, { 46, 14 }, { 58, 13 },
        { 18, 2 }, { 40, 2 }, { 24, 14 }, { 38, 13 },
        { 2, 2 }, { 14, 2 }, { 2, 14 }, { 8, 13 },
        { 2, 18 }, { 14, 24 }, { 2, 31 }, { 14, 38 }, { 8, 42 },
        { 2, 58 }, { 14, 58 }, { 14, 46 }, { 18, 46 }, { 42, 50 },
        { 18, 58 }, { 30, 54 } };
    /**
     * Party-local path points; the static block converts them to absolute BlockPos at y = 21.
     */
    private static final int[][] P_WAY = { { 7, 7 }, { 30, 8 }, { 52, 11 }, { 8, 24 }, { 30, 33 }, { 51, 30 }, { 8, 56 }, { 30, 50 }, { 52, 54 }, { 24, 20 }, { 38, 40 } };
    /**
     * Entries are {x, y, z, colour}, filled once in the static block; party() places the first
     * entry matching a cell.
     */
    private static final java.util.List<int[]> PARTY_BALLOONS = new java.util.ArrayList<>();

    /**
     * Returns the list object itself, so callers see and share the same entries.
     */
    public static java.util.List<int[]> partyBalloons() {
        return PARTY_BALLOONS;
    }

    public static final java.util.List<net.minecraft.core.BlockPos> PARTY_WAYPOINTS = new java.util.ArrayList<>();
    /**
     * PARTY_NOTE maps to local (23, 24), on P_TABLES[0], and that cell gets no decor; VCR maps to
     * playhouse local (16, 22) in the big room, where a block is set at y = 21.
     */
    public static final net.minecraft.core.BlockPos PARTY_NOTE = new net.minecraft.core.BlockPos(-68, 23, -39), VCR = new net.minecraft.core.BlockPos(47, 21, -26);
    /**
     * TV wall cells sit at x = 46 (playhouse u = 15); playhouse() blackens z -30..-22 and puts the
     * screen block only on TV_Z0..TV_Z1 at y 22..26.
     */
    public static final int TV_X = 46, TV_Z0 = -29, TV_Z1 = -23;
    /**
     * Vault door cells on the same u = 15 wall, z -21..-19 (v 27..29), which playhouse() fills
     * with shutters.
     */
    public static final int VAULT_X = 46, VAULT_Z0 = -21, VAULT_Z1 = -19;
    /**
     * Playhouse local (7, 22) inside the vault; playhouse() sets a top slab at this x and x + 1 on
     * y = 21, so the y = 22 in the position is the top of that slab.
     */
    public static final net.minecraft.core.BlockPos VAULT_TABLE = new net.minecraft.core.BlockPos(38, 22, -26);
    /**
     * One spot per playhouse home room: x 51, 61, 71 give u 20, 30, 40, inside rooms 0, 1, 2, and
     * z -44 gives v = 4. homeRoom picks TAPE_SPOTS[room] and sets a top slab at y = 21.
     */
    public static final net.minecraft.core.BlockPos[] TAPE_SPOTS = { new net.minecraft.core.BlockPos(51, 22, -44),
        new net.minecraft.core.BlockPos(61, 22, -44),
        new net.minecraft.core.BlockPos(71, 22, -44) };

    // ===== oyun evi =====
    public static final int[] SIMON_TO_BALLOON = { 1, 0, 2, 3, 4 };   // simon sırası → balon rengi
    /**
     * Entries are {x, y, z, simon index 0-4}; playhouse() maps the index through SIMON_TO_BALLOON
     * to a balloon colour.
     */
    public static final java.util.List<int[]> SIMON_BALLOONS = new java.util.ArrayList<>();
    public static final net.minecraft.core.BlockPos PLAY_NOTE = new net.minecraft.core.BlockPos(38, 22, -7);
    /**
     * Arcade upper-floor spots at y = 28; arcade() writes FUN_SYMBOL with SYMBOL 4 + i here, the
     * same values PANEL[i] gets, so panel and wall symbols pair up by index.
     */
    public static final net.minecraft.core.BlockPos[] SYMBOLS = { new net.minecraft.core.BlockPos(-72, 28, 43),
        new net.minecraft.core.BlockPos(-71, 28, 19),
        new net.minecraft.core.BlockPos(-45, 28, 13),
        new net.minecraft.core.BlockPos(-69, 28, 9) };
    /**
     * Facing for each SYMBOLS entry, same index.
     */
    private static final net.minecraft.core.Direction[] SYMBOL_FACING = { net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.WEST,
        net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.SOUTH };

    // ===== oyun salonu =====
    public static final net.minecraft.core.BlockPos[] PANEL = { new net.minecraft.core.BlockPos(-41, 23, 7), new net.minecraft.core.BlockPos(-40, 23, 7),
        new net.minecraft.core.BlockPos(-39, 23, 7), new net.minecraft.core.BlockPos(-38, 23, 7) };
    /**
     * The key room's north wall (z = 8 is arcade v = 5); x -35..-33 (u 41..43) are shutter cells
     * in arcadeKeyRoom.
     */
    public static final int ARC_DOOR_Z = 8, ARC_DOOR_X0 = -35, ARC_DOOR_X1 = -33;
    /**
     * Arcade local (39, 10) inside the key room; the slab goes at y = 21 on this x and x + 1.
     */
    public static final net.minecraft.core.BlockPos ARC_KEY_TABLE = new net.minecraft.core.BlockPos(-37, 22, 13);

    /**
     * Absolute table rectangles on the arcade's lower floor, tried in arcadeLower after the
     * hanging lamps.
     */
    public static final int[][] GLOW_TABLES = { { -66, 25, -64, 26 }, { -58, 25, -56, 26 }, { -66, 33, -64, 34 }, { -58, 33, -56, 34 } };
    /**
     * Arcade upper-floor path points at y = 27, built in the static block from arcade-local pairs.
     */
    public static final java.util.List<net.minecraft.core.BlockPos> ARC_WAYPOINTS = new java.util.ArrayList<>();
    public static final net.minecraft.core.BlockPos ARC_NOTE = new net.minecraft.core.BlockPos(-34, 21, 5);

    // sakinler [x,y,z]
    public static final double[][] HOSTS = { { 39.5, 26, 11.5 }, { 49.5, 26, 19.5 },
        { 38.5, 26, 33.5 }, { 56.5, 26, 36.5 } };

    // ===== eğlence evi =====
    // kilitli kapılar: {x0,z0,x1,z1}
    public static final int[][] LOCKED_DOORS = { { 46, 9, 46, 11 }, { 46, 20, 46, 22 }, { 46, 41, 46, 43 }, { 69, 37, 71, 37 } };

    /**
     * Each entry is read by steelAt through fields 0 and 1 (door centre), while field 3 = 1 makes
     * funhouse() put iron bars on the cells just south of that door.
     */
    public static final int[][] STEEL_DOORS = { { 36, 3, 0, 1 }, { 41, 3, 0, 1 }, { 54, 3, 1, 0 },
        { 64, 3, 1, 0 }, { 72, 3, 1, 0 }, { 31, 34, 2, 0 }, { 58, 48, 3, 0 } };

    // {x0,z0,x1,z1}
    public static final int[][] FIREWORK_TABLES = { { 34, 14, 36, 15 }, { 41, 14, 43, 15 }, { 59, 12, 61, 13 }, { 41, 43, 43, 44 }, { 51, 43, 53, 44 } };

    /**
     * Funhouse local (41, 41) inside the key room's carpet pad; funhouse() leaves this floor cell
     * unset.
     */
    public static final net.minecraft.core.BlockPos FUN_KEY = new net.minecraft.core.BlockPos(72, 20, 44);
    public static final net.minecraft.core.BlockPos FUN_NOTE = new net.minecraft.core.BlockPos(35, 23, 14);

    // ===== malzemeler =====
    private static final BlockState WHITE = b(Blocks.f_50542_);
    private static final BlockState QUARTZ = b(Blocks.f_50472_);
    private static final BlockState LAMP = b(Blocks.f_220861_);
    private static final BlockState LAMP_WARM = b(Blocks.f_220859_);
    private static final BlockState BLACK = b(Blocks.f_50505_);
    /**
     * Ten wool and ten carpet blocks; pit and funhouse pick from each with a different salt, so a
     * cell's wool and carpet indices are chosen independently.
     */
    private static final Block[] WOOL = { Blocks.f_50098_, Blocks.f_50099_, Blocks.f_50105_, Blocks.f_50108_, Blocks.f_50100_,
        Blocks.f_50104_, Blocks.f_50042_, Blocks.f_50097_, Blocks.f_50096_, Blocks.f_50103_ };
    private static final Block[] CARPET = { Blocks.f_50340_, Blocks.f_50341_, Blocks.f_50347_, Blocks.f_50350_, Blocks.f_50342_,
        Blocks.f_50346_, Blocks.f_50337_, Blocks.f_50339_, Blocks.f_50338_, Blocks.f_50345_ };
    public static final Block[] SCREEN = { Blocks.f_50495_, Blocks.f_50494_, Blocks.f_50501_, Blocks.f_50504_, Blocks.f_50496_ };
    public static final Block[] KEY_COLOR_BLOCK = { Blocks.f_50494_, Blocks.f_50495_, Blocks.f_50501_, Blocks.f_50504_ };
    /**
     * Hub pillar cells; the pillar at index i takes PILLAR_COLORS[i], so both arrays must stay the
     * same length and order.
     */
    private static final int[][] HUB_PILLARS = { { -13, -12 }, { 13, -12 }, { -13, 0 }, { 13, 0 }, { -13, 10 }, { 13, 10 } };
    private static final Block[] PILLAR_COLORS = { Blocks.f_50496_, Blocks.f_50494_, Blocks.f_50504_, Blocks.f_50501_, Blocks.f_50495_,
        Blocks.f_50544_ };
    // parti kapıları: {1 = u sabit / 0 = v sabit, sabit, başlangıç, bitiş}
    private static final int[][] P_DOORS = { { 1, 60, 57, 59 }, { 0, 44, 50, 52 }, { 1, 44, 52, 54 }, { 1, 44, 28, 30 }, { 0, 16, 54, 56 },
        { 1, 44, 6, 8 }, { 0, 16, 29, 31 }, { 1, 16, 9, 11 }, { 0, 16, 6, 8 }, { 1, 16, 36, 38 }, { 0, 44, 8, 10 },
        { 1, 16, 50, 52 }, { 0, 44, 23, 25 }, { 0, 44, 36, 38 } };
    /**
     * Party-local table rectangles {u0, v0, u1, v1}; party() subtracts P_OX/P_OZ per call. Tables
     * narrower than 3 in u get no chairs, and the one starting at u = 29 gets decor kind 2 on
     * every cell.
     */
    private static final int[][] P_TABLES = { { 20, 24, 27, 25 }, { 33, 24, 40, 25 }, { 20, 35, 27, 36 }, { 33, 35, 40, 36 }, { 29, 29, 31, 31 },
        { 48, 48, 52, 49 }, { 49, 24, 53, 25 }, { 49, 34, 53, 35 }, { 57, 19, 58, 41 }, { 49, 7, 53, 8 }, { 4, 4, 5, 5 },
        { 10, 4, 11, 5 }, { 4, 10, 5, 11 }, { 10, 10, 11, 11 }, { 3, 20, 6, 21 }, { 9, 20, 12, 21 }, { 3, 27, 6, 28 },
        { 9, 27, 12, 28 }, { 3, 34, 6, 35 }, { 9, 34, 12, 35 }, { 3, 40, 6, 41 }, { 5, 52, 10, 53 }, { 20, 7, 23, 8 },
        { 32, 7, 35, 8 } };
    /**
     * Placed by decorate() only for the chunk containing each position; every line array holds
     * four strings.
     */
    private static final Sign[] SIGNS = {
        new Sign(new BlockPos(-14, 25, -5), Direction.EAST, "light_blue", new String[] { "", "PARTİ", "BÖLGESİ", "" }),
        new Sign(new BlockPos(14, 25, -5), Direction.WEST, "pink", new String[] { "", "OYUN", "EVİ", "" }),
        new Sign(new BlockPos(-14, 25, 5), Direction.EAST, "red", new String[] { "", "OYUN", "SALONU", "" }),
        new Sign(new BlockPos(14, 25, 5), Direction.WEST, "blue", new String[] { "", "EĞLENCE", "EVİ", "" }),
        new Sign(new BlockPos(0, 26, -14), Direction.SOUTH, "yellow", new String[] { "", "EXIT", "=)", "" }),
        new Sign(new BlockPos(8, 23, -13), Direction.SOUTH, "black", new String[] { "KEY", "MACHINE", "ekrandaki rengi", "tak" }) };
    // {x, y, z, sembol, yön (0=N 1=E 2=S 3=W)}
    private static final int[][] PAINTINGS = { { 32, 23, -29, 8, 1 }, { 32, 23, -23, 9, 1 }, { 38, 23, -32, 8, 2 }, { 41, 23, -19, 9, 0 },
        { -12, 24, -14, 0, 2 }, { 12, 24, 14, 1, 0 }, { -58, 23, -32, 8, 2 }, { -49, 23, -19, 9, 0 }, { 34, 23, 4, 2, 2 },
        { 32, 23, 23, 3, 1 } };

    static {
        // Each cluster yields three balloons at offsets (0,0), (1,0) and (0,-1). For example {46,
        // 46} gives (-45, -17), (-44, -17) and (-45, -18); the height is 22 plus ri with salt 503
        // and bound 3, the colour ri with salt 502 and bound 6.
        for (int[] c : P_CLUSTERS) {
            int[][] off = { { 0, 0 }, { 1, 0 }, { 0, -1 } };
            for (int[] o : off) {
                int x = c[0] + o[0] - P_OX;
                int z = c[1] + o[1] - P_OZ;
                PARTY_BALLOONS.add(new int[] { x, 22 + ri(K, x, z, 503, 3), z, ri(K, x, z, 502, 6) });
            }
        }
        // Converts local path points to absolute ones on y = 21.
        for (int[] w : P_WAY) {
            PARTY_WAYPOINTS.add(new BlockPos(w[0] - P_OX, 21, w[1] - P_OZ));
        }
        int n = 0;
        // Lays a 5 x 5 grid at playhouse local u 20..40 and v 19..39, step 5, i.e. x 51..71 and z
        // -29..-9. The counter n alternates the height between 22 and 23 and cycles the simon
        // index 0..4; the first entry is {51, 22, -29, 0}.
        for (int v = 19; v <= 42; v += 5) {
            for (int u = 20; u <= 42; u += 5) {
                int x = u + 31;
                int z = v - 48;
                SIMON_BALLOONS.add(new int[] { x, 22 + n % 2, z, n % 5 });
                n++;
            }
        }
        int[][] wp = { { 3, 20 }, { 3, 30 }, { 16, 30 }, { 29, 30 }, { 29, 16 }, { 29, 3 }, { 16, 3 }, { 3, 3 }, { 18, 12 }, { 10, 21 },
            { 21, 22 } };
        for (int[] w : wp) {
            // Arcade-local (u, v) to absolute: x = u - 76, z = v + 3, matching the offsets in
            // arcade().
            ARC_WAYPOINTS.add(new BlockPos(w[0] - 76, 27, w[1] + 3));
        }
    }

    /**
     * Only the party (0) and arcade (2) sectors have paths; any other index gets an empty
     * immutable list.
     */
    public static List<BlockPos> waypoints(int sector) {
        return switch (sector) {
            case 0 -> PARTY_WAYPOINTS;
            case 2 -> ARC_WAYPOINTS;
            default -> List.of();
        };
    }

    public static BlockState balloon(int color) {
        return SkinStealerMod.BALLOON.get().m_49966_().m_61124_(BalloonBlock.COLOR, color);
    }

    private static BlockState slabTop(Block slab) {
        return slab.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
    }

    private static BlockState slabBottom(Block slab) {
        return slab.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
    }

    private static BlockState stair(Block s, Direction f) {
        return s.m_49966_().m_61124_(StairBlock.f_56841_, f);
    }

    private static BlockState shutter() {
        return SkinStealerMod.KEY_SHUTTER.get().m_49966_();
    }

    // ===== yardımcılar =====
    private static boolean in(int x, int z, int x0, int z0, int x1, int z1) {
        // Inclusive integer rectangle test used for block coordinates.
        return x >= x0 && x <= x1 && z >= z0 && z <= z1;
    }

    /**
     * Treats the rectangle as whole blocks for a continuous position: x counts from r[0] up to,
     * but not including, r[2] + 1. For SECTOR[1], x = 76.9 is inside and x = 77.0 is not.
     */
    public static boolean in(double x, double z, int[] r) {
        return x >= r[0] && x < r[2] + 1 && z >= r[1] && z < r[3] + 1;
    }

    /**
     * First matching RECTS row wins; a cell in no rectangle is NONE and becomes wall.
     */
    public static int region(int x, int z) {
        for (int[] r : RECTS)
            if (in(x, z, r[0], r[1], r[2], r[3]))
                return r[4];
        return NONE;
    }

    public static boolean safeZone(double x, double z) {
        // floor before the cast keeps negative fractions in the right block: x = -0.5 looks up
        // block -1, whereas a plain cast would give 0.
        int r = region((int) Math.floor(x), (int) Math.floor(z));
        return r == HUB || r == PIT || r == EXIT;
    }

    /** Sektör (0-3), yoksa -1. */
    public static int sectorAt(double x, double z) {
        // Returns the first sector whose block range holds the point; order only matters if
        // sectors overlap, which the SECTOR table avoids.
        for (int s = 0; s < 4; s++)
            if (in(x, z, SECTOR[s]))
                return s;
        return -1;
    }

    /** Oyun salonunun üst katı (y >= 26.5). */
    public static boolean inArcadeUpper(double x, double y, double z) {
        // The floor slab of the upper storey is at y = 26, so the threshold is halfway into that
        // block.
        return in(x, z, SECTOR[2]) && y >= 26.5;
    }

    /** Eğlence evi odası: 0-3, oda dışında -1. */
    public static int funRoom(double x, double z) {
        // Local u, v run 0..45 across the funhouse (x 31..76, z 3..48). Rooms are quadrants split
        // around u = 15 and around v 15..21, with room 1 reaching v = 20 and room 3 starting at v
        // = 22. For example x = 50, z = 10 gives u = 19, v = 7, room 1; u = 15 always gives -1.
        int u = (int) Math.floor(x) - 31, v = (int) Math.floor(z) - 3;
        if (u < 0 || v < 0 || u > 45 || v > 45)
            return -1;
        if (u <= 14 && v <= 14)
            return 0;
        if (u >= 16 && v <= 20)
            return 1;
        if (u <= 14 && v >= 17)
            return 2;
        if (u >= 16 && v >= 22)
            return 3;
        return -1;
    }

    // ===== kolon üreticisi =====
    private static int wallOwner(int x, int z) {
        // duvarın malzemesi komşu bölgeden gelir
        int[][] o = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 }, { 1, 1 }, { -1, -1 }, { 1, -1 }, { -1, 1 }, { 2, 0 }, { -2, 0 }, { 0, 2 }, { 0, -2 } };
        // Probes the 12 offsets in this order and takes the first non-NONE region, so a wall cell
        // next to two regions gets the material of the one found first. A cell more than two steps
        // from any region gets NONE, which wallMat turns into WHITE.
        for (int[] d : o) {
            int r = region(x + d[0], z + d[1]);
            if (r != NONE)
                return r;
        }
        return NONE;
    }

    private static boolean cloud(int x, int y, int z) {
        // x - z couples the two horizontal axes and y * 3 stretches the pattern vertically; cells
        // above the 0.60 cut become WHITE patches in the corridor walls.
        return noise(K, x - z, y * 3, 6, 71) > 0.60;
    }

    private static BlockState wallMat(int reg, int x, int y, int z) {
        // dy counts layers above the floor at y = 20, so dy = 1 is the first block a player stands
        // beside.
        int dy = y - 20;
        return switch (reg) {
            case HUB, PIT, EXIT -> {
                // Only HUB gets the coloured band at dy 2..6; x is tested before z, so a corner
                // wall cell takes the colour of its east or west side.
                if (reg == HUB && dy >= 2 && dy <= 6) {
                    if (x <= -15)
                        yield b(Blocks.f_50504_);
                    if (x >= 15)
                        yield b(Blocks.f_50501_);
                    if (z <= -15)
                        yield b(Blocks.f_50496_);
                    if (z >= 15)
                        yield b(Blocks.f_50495_);
                }
                if (dy == 1)
                    yield QUARTZ;
                if (dy == 3)
                    yield b(Blocks.f_50494_);
                if (dy >= 7)
                    yield WHITE;
                // Outside the band, stripes alternate two cells of one block and two of WHITE
                // along x + z.
                yield Math.floorMod(x + z, 4) < 2 ? b(Blocks.f_50545_) : WHITE;
            }
            case C_PARTY -> {
                if (dy == 1)
                    yield WHITE;
                yield cloud(x, y, z) ? WHITE : b(Blocks.f_50545_);
            }
            case C_PLAY -> {
                if (dy == 1)
                    yield WHITE;
                yield cloud(x, y, z) ? WHITE : b(Blocks.f_50496_);
            }
            case C_ARC -> {
                // Solid walls with a BLACK stripe at dy 1 and dy 4.
                if (dy != 1 && dy != 4)
                    yield b(Blocks.f_50504_);
                yield BLACK;
            }
            case C_FUN -> b(Blocks.f_50501_);
            case PARTY -> {
                if (dy == 1)
                    yield WHITE;
                if (dy == 4)
                    yield b(Blocks.f_50042_);
                yield Math.floorMod(x + z, 3) == 0 ? b(Blocks.f_50041_) : b(Blocks.f_50098_);
            }
            case PLAY -> {
                if (dy <= 2)
                    yield b(Blocks.f_50742_);
                if (dy == 3)
                    yield b(Blocks.f_50006_);
                yield Math.floorMod(x + z, 4) < 2 ? b(Blocks.f_50100_) : b(Blocks.f_50041_);
            }
            case ARC -> {
                // From dy 6 upward, roughly one cell in seven of x + z + y gets a different block.
                if (dy >= 6)
                    yield Math.floorMod(x + z + y, 7) == 0 ? b(Blocks.f_50301_) : b(Blocks.f_50497_);
                if (dy == 1)
                    yield BLACK;
                yield Math.floorMod(x + z, 6) == 0 ? b(Blocks.f_50544_) : BLACK;
            }
            case FUN -> {
                if (dy == 1)
                    yield WHITE;
                int k = Math.floorMod(x + z + y, 6);
                yield k < 2 ? b(Blocks.f_50504_) : k < 4 ? b(Blocks.f_50494_) : b(Blocks.f_50501_);
            }
            default -> WHITE;
        };
    }

    @Override
    protected void column(long s, int x, int z, BlockState[] col) {
        // Every column gets bedrock at 17 and 34 and a white base at 18..20; painters then fill
        // 21..TOP and may replace the floor at 20. Entries a painter doesn't touch stay as they
        // came in.
        col[17] = BEDROCK;
        col[18] = col[19] = col[20] = WHITE;
        col[34] = BEDROCK;
        int reg = region(x, z);
        // Non-region cells are solid wall from 21 to TOP, with material from wallOwner.
        if (reg == NONE) {
            for (int y = 21; y <= TOP; y++)
                col[y] = wallMat(wallOwner(x, z), x, y, z);
            return;
        }
        switch (reg) {
            case HUB -> hub(x, z, col);
            case PIT -> pit(x, z, col);
            case EXIT -> exitRoom(x, z, col);
            case C_PARTY, C_PLAY, C_ARC, C_FUN -> corridor(reg, x, z, col);
            case PARTY -> party(x, z, col);
            case PLAY -> playhouse(x, z, col);
            case ARC -> arcade(x, z, col);
            case FUN -> funhouse(x, z, col);
            default -> {
            }
        }
    }

    // ===== yardımcı yerleşiciler =====
    private static void ceiling(BlockState[] col, int from, BlockState mat) {
        // Fills from..TOP inclusive, so callers place lamps or other items at or above from only
        // after calling this.
        for (int y = from; y <= TOP; y++)
            col[y] = mat;
    }

    private static void wall(int reg, int x, int z, BlockState[] col, int from, int to) {
        // Inclusive range; each cell's block depends on its own y through wallMat.
        for (int y = from; y <= to; y++)
            col[y] = wallMat(reg, x, y, z);
    }

    private static boolean midLeg(int x, int z, int[] t) {
        // The leg runs along the longer side (ties count as x). Legs go every third index, never
        // within two cells of either end, and tables shorter than 4 get none. For {-11, -3, 11,
        // -2}: len 22, idx 3, 6, ..., 18, so legs at x -8, -5, -2, 1, 4, 7.
        boolean alongX = t[2] - t[0] >= t[3] - t[1];
        int idx = alongX ? x - t[0] : z - t[1];
        int len = alongX ? t[2] - t[0] : t[3] - t[1];
        return len >= 4 && idx > 1 && idx < len - 1 && idx % 3 == 0;
    }

    /** Masa bloğunu y=22'ye koyar; [t] içindeyse true döner. */
    private static boolean table(int x, int z, int[] t, BlockState[] col, Block slab, Block fence) {
        // The slab and fence arguments do not affect the state built below; the table block comes
        // from FUN_TABLE only.
        if (!in(x, z, t[0], t[1], t[2], t[3]))
            return false;
        // The four flags tell, in order, whether the cell lies past the north edge, short of the
        // east edge, short of the south edge and past the west edge; midLeg adds the leg flag.
        col[22] = ((FunProps.Table) SkinStealerMod.FUN_TABLE.get()).with(z > t[1], x < t[2], z < t[3], x > t[0], midLeg(x, z, t));
        return true;
    }

    /** Masanın üstüne {@code chance} olasılıkla rastgele bir süs koyar. */
    private static void tableDecor(int x, int z, BlockState[] col, double chance) {
        // Call only after table(): cells whose y = 22 block is not a table are skipped, and a cell
        // gets decor when its salt-150 value is under chance.
        if (!FunProps.isTable(col[22]) || r(K, x, z, 150) >= chance)
            return;
        double k = r(K, x, z, 151);
        // Cut points split k into kinds: below .32 gives 0, .32-.52 gives 5, .52-.72 gives 1,
        // .72-.84 gives 2, .84-.94 gives 3, the rest 4.
        col[23] = decor(k < .32 ? 0 : k < .52 ? 5 : k < .72 ? 1 : k < .84 ? 2 : k < .94 ? 3 : 4);
    }

    /** Masanın uzun kenarlarına bir atlayarak sandalye dizer (y=21). */
    private static boolean chairs(int x, int z, int[] t, BlockState[] col) {
        // Chairs only at odd offsets strictly inside the x range, and only on the rows just north
        // (facing SOUTH) and south (facing NORTH) of the table. For {-11, -10, -2, -9} that is x
        // -10, -8, -6, -4 on z -11 and z -8.
        if (x <= t[0] || x >= t[2] || Math.floorMod(x - t[0], 2) != 1)
            return false;
        if (z == t[1] - 1) {
            col[21] = SkinStealerMod.FUN_CHAIR.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
        } else if (z == t[3] + 1) {
            col[21] = SkinStealerMod.FUN_CHAIR.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH);
        } else
            return false;
        return true;
    }

    private static BlockState bunting(boolean alongX, int x, int z) {
        // The colour cycles every four cells along the bunting's own axis.
        return SkinStealerMod.FUN_BUNTING.get().m_49966_().m_61124_(FunProps.Bunting.ALONG_X, alongX).m_61124_(FunProps.Bunting.COLOR, Math.floorMod(alongX ? x : z, 4));
    }

    private static BlockState rug(int x, int z) {
        return SkinStealerMod.FUN_RUG.get().m_49966_().m_61124_(FunProps.Rug.PART, FunProps.Rug.part(x, z));
    }

    private static BlockState machine(int part) {
        return SkinStealerMod.FUN_MACHINE.get().m_49966_().m_61124_(FunProps.Machine.PART, part);
    }

    private static BlockState decor(int kind) {
        return SkinStealerMod.FUN_DECOR.get().m_49966_().m_61124_(FunProps.Decor.KIND, kind);
    }

    // ===================== HUB ===================
    private static void hub(int x, int z, BlockState[] col) {
        // Hub ceiling starts at 27, leaving 21..26 open; the lamp then replaces one ceiling block.
        ceiling(col, 27, WHITE);
        // Lamps sit where both x and z are 3 mod 6, e.g. x = -3, 3, 9.
        if (Math.floorMod(x, 6) == 3 && Math.floorMod(z, 6) == 3) {
            col[27] = LAMP;
        }
        col[20] = rug(x, z);

        // anahtar makinesi (kuzey duvarı)
        if (z == MACHINE_Z && x >= 4 && x <= 12) {
            // The machine wall spans x 4..12 on the north row: part 2 at both ends, part 0
            // between, part 1 on top at y = 26. Keyholes replace y = 22 at HOLE_X, and x 7..9 get
            // WHITE at 24..25. Returning here keeps later hub items off this row.
            for (int y = 21; y <= 25; y++) {
                col[y] = machine((x == 4 || x == 12) ? 2 : 0);
            }
            col[26] = machine(1);
            for (int i = 0; i < 4; i++) {
                if (x == HOLE_X[i]) {
                    col[22] = SkinStealerMod.FUN_KEYHOLE.get().m_49966_()
                        .m_61124_(FunKeyholeBlock.COLOR, i);
                }
            }
            if (x >= 7 && x <= 9) {
                col[24] = WHITE;
                col[25] = WHITE;
            }
            return;
        }
        // Lights the cells right in front of the machine's white panel, one row south.
        if (z == MACHINE_Z + 1 && x >= 7 && x <= 9) {
            col[26] = light(11);
        }
        // renkli direkler
        for (int i = 0; i < HUB_PILLARS.length; i++) {
            if (x == HUB_PILLARS[i][0] && z == HUB_PILLARS[i][1]) {
                for (int y = 21; y <= 26; y++) {
                    col[y] = b(PILLAR_COLORS[i]);
                }
                return;
            }
        }
        // asılı flamalar
        if (Math.abs(x) <= 13 && (z == -11 || z == -5 || z == 1 || z == 7 || z == 13)) {
            col[26] = bunting(true, x, z);
        }
        // 7 oturma grubu
        for (int[] t : HUB_TABLES) {
            if (table(x, z, t, col, Blocks.f_50650_, Blocks.f_50480_)) {
                if (!(x == HUB_NOTE.m_123341_() && z == HUB_NOTE.m_123343_())) tableDecor(x, z, col, 0.55);   // not konulan yer boş kalır
                return;
            }
            if (chairs(x, z, t, col)) {
                return;
            }
        }
        // köşelerde balonlar
        if (Math.abs(x) >= 12 && Math.abs(z) >= 12 && (Math.abs(x) + Math.abs(z)) % 2 == 0) {
            col[22 + ((x + z) & 1)] = balloon(ri(K, x, z, 80, 6));
        }
    }

    // ===================== PIT (varış) ===================
    private static void pit(int x, int z, BlockState[] col) {
        // The pit spans x -6..6, z 16..24, plus the one-row doorway at z = 15 that keeps the first
        // floor block.
        ceiling(col, 26, WHITE);
        if (x == 0 && (z == 18 || z == 22)) {
            col[26] = LAMP;
        }
        col[20] = b(Blocks.f_50041_);
        // The inner 11 x 7 area gets a random wool below the floor and random carpet on it; the
        // ARRIVAL cell's floor is left unset. The ring at |x| = 6 or z 16/24 gets its own border
        // block.
        if (Math.abs(x) <= 5 && z >= 17 && z <= 23) {
            col[19] = b(WOOL[ri(K, x, z, 82, WOOL.length)]);
            col[20] = (x == ARRIVAL.m_123341_() && z == ARRIVAL.m_123343_()) ? null : b(CARPET[ri(K, x, z, 81, CARPET.length)]);   // varış hücresi boş kalır
        } else if (Math.abs(x) == 6 || z == 16 || z == 24) {
            col[20] = b(Blocks.f_50096_);
        }
    }

    // ================= EXIT odası ====================
    private static void exitRoom(int x, int z, BlockState[] col) {
        // The exit room spans x -4..4, z -24..-16; its ceiling starts at 26.
        ceiling(col, 26, WHITE);
        // Shutters fill 21..24 on the gate row, with the same block as floor and lintel.
        if (z == EXIT_GATE_Z) {                               // geçit: panjur
            for (int y = 21; y <= 24; y++) {
                col[y] = shutter();
            }
            col[25] = b(Blocks.f_50074_);
            col[20] = b(Blocks.f_50074_);
            return;
        }
        // Checkerboard floor on x + z parity.
        col[20] = Math.floorMod(x + z, 2) == 0 ? b(Blocks.f_50074_) : WHITE;
        if (x == 0 && z == -19) {
            col[26] = LAMP;
        }
        if (z == EXIT_POS.m_123343_()) {                        // çıkış
            // Exit blocks fill 21..23 for x -1..1 with WHITE above; x = ±2 becomes a solid white
            // frame and the rest of the row stays open.
            if (Math.abs(x) <= 1) {
                BlockState ex = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
                col[21] = ex;
                col[22] = ex;
                col[23] = ex;
                col[24] = WHITE;
            } else if (Math.abs(x) == 2) {
                for (int y = 21; y <= 24; y++) {
                    col[y] = WHITE;
                }
            }
        }
    }

    // ================= ara koridorlar ==================
    private static void corridor(int reg, int x, int z, BlockState[] col) {
        // Corridor ceiling at 25, leaving 21..24 open.
        ceiling(col, 25, WHITE);
        // Lamp spots are every fifth x on each corridor's middle row (z = -5 or 5).
        boolean lamp = Math.floorMod(x, 5) == 2 && (z == -5 || z == 5);
        switch (reg) {
            case C_PARTY -> {
                col[20] = b(Blocks.f_50097_);
                col[25] = noise(K, x, z, 4, 73) > 0.55 ? WHITE : b(Blocks.f_50545_);
            }
            case C_PLAY -> {
                col[20] = b(Blocks.f_50100_);
                col[25] = noise(K, x, z, 4, 74) > 0.55 ? WHITE : b(Blocks.f_50496_);
            }
            // The arcade corridor uses a lit lamp state and returns early, so the shared LAMP
            // below never replaces it.
            case C_ARC -> {
                col[20] = Math.floorMod(x, 2) == 0 ? b(Blocks.f_50108_) : b(Blocks.f_50109_);
                col[25] = b(Blocks.f_50504_);
                if (lamp) {
                    col[25] = b(Blocks.f_50261_).m_61124_(RedstoneLampBlock.f_55654_, true);
                }
                return;
            }
            default -> {
                col[20] = b(Blocks.f_50105_);
                col[25] = b(Blocks.f_50501_);
                // The FUN corridor gets a random carpet on 70% of cells, judged by r with salt 75
                // below 0.7.
                if (r(K, x, z, 75) < 0.7) {
                    col[21] = b(CARPET[ri(K, x, z, 76, CARPET.length)]);
                }
            }
        }
        if (lamp) {
            col[25] = LAMP;
        }
    }

    // ─── PARTİ BÖLGESİ ───────────────────────────────────────────────────────────
    private static boolean pDoor(int u, int v) {
        // d[0] = 1 is a line at constant u spanning v d[2]..d[3]; d[0] = 0 is a line at constant v
        // spanning u.
        for (int[] d : P_DOORS) {
            if (d[0] == 1 && u == d[1] && v >= d[2] && v <= d[3])
                return true;
            if (d[0] == 0 && v == d[1] && u >= d[2] && u <= d[3])
                return true;
        }
        return false;
    }

    private static int pRoom(int u, int v) {
        // Splits u and v at 16 and 44 into a 3 x 3 grid and returns r * 3 + c, with row 0 at the
        // lowest v. For example u = 30, v = 30 gives c = 1, r = 1, room 4.
        int c = u < 16 ? 0 : u < 44 ? 1 : 2, r = v < 16 ? 0 : v < 44 ? 1 : 2;
        return r * 3 + c == 0 ? 0 : r * 3 + c == 1 ? 1 : r * 3 + c == 2 ? 2 : r * 3 + c == 3 ? 3 : r * 3 + c == 4 ? 4 : r * 3 + c == 5 ? 5 : r * 3 + c == 6 ? 6 : r * 3 + c == 7 ? 7 : 8;
    }

    private static void party(int x, int z, BlockState[] col) {
        // Local u, v run 0..60 across the sector.
        int u = x + P_OX, v = z + P_OZ;
        ceiling(col, 26, WHITE);
        // Grid lines at 0, 16, 44 and 60 on either axis are walls; pRoom gets u, v clamped to
        // 1..59 so even outer-wall cells map to a room.
        boolean line = u == 0 || u == 16 || u == 44 || u == 60 || v == 0 || v == 16 || v == 44 || v == 60;
        int room = pRoom(Math.min(59, Math.max(1, u)), Math.min(59, Math.max(1, v)));
        if (line) {
            // Door cells keep 21..23 open under wall from 24 up.
            if (pDoor(u, v)) {
                col[20] = b(Blocks.f_50042_);
                wall(PARTY, x, z, col, 24, TOP);
                return;
            }
            // Lines bordering the central room get a two-block checker wall with WHITE at dy = 1;
            // other lines use the regular PARTY wall.
            boolean ballroom = u >= 16 && u <= 44 && v >= 16 && v <= 44;
            if (ballroom) {
                for (int y = 21; y <= TOP; y++) {
                    col[y] = y - 20 == 1 ? WHITE : (Math.floorMod(x + z, 2) == 0 ? b(Blocks.f_50100_) : b(Blocks.f_50096_));
                }
            } else {
                wall(PARTY, x, z, col, 21, TOP);
            }
            return;
        }
        // Room 4 gets the rug, room 5 a checker floor, and all other rooms confetti.
        col[20] = (room == 4) ? rug(x, z)
            : (room == 5) ? ((Math.floorMod(u + v, 2) == 0) ? b(Blocks.f_50041_) : b(Blocks.f_50108_))
            : SkinStealerMod.FUN_CONFETTI.get().m_49966_();
        if (Math.floorMod(u, 5) == 2 && Math.floorMod(v, 5) == 2) {
            col[26] = LAMP;
        }
        // Bunting rows are every sixth v in room 4 and every eighth v elsewhere, none in room 7,
        // and are skipped on columns with u = 2 mod 5.
        if (((room == 4) ? Math.floorMod(v, 6) == 2 : room != 7 && Math.floorMod(v, 8) == 4) && Math.floorMod(u, 5) != 2) {
            col[25] = bunting(true, x, z);
        }
        for (int[] t : P_TABLES) {
            int[] a = { t[0] - P_OX, t[1] - P_OZ, t[2] - P_OX, t[3] - P_OZ };
            // Table rectangles are shifted to absolute per call; the note cell keeps its table
            // bare and every other cell gets decor.
            if (table(x, z, a, col, Blocks.f_50650_, Blocks.f_50480_)) {
                if (!(x == PARTY_NOTE.m_123341_() && z == PARTY_NOTE.m_123343_())) {
                    if (t[0] == 29) col[23] = decor(2); else tableDecor(x, z, col, room == 5 ? 0.80 : 0.50);
                }
                return;
            }
            // Only tables at least 3 wide in u get chairs.
            if (t[2] - t[0] >= 2 && chairs(x, z, a, col))
                return;
        }
        // odalara özgü süsler
        switch (room) {
            case 1 -> {
                // Walls at v 5 and 11 with gaps where (u - 17) mod 6 < 2, e.g. u = 17, 18, 23, 24.
                if ((v == 5 || v == 11) && Math.floorMod(u - 17, 6) >= 2) {
                    wall(PARTY, x, z, col, 21, 25);
                    return;
                }
            }
            case 2 -> {
                // 18% of cells get decor kind 4, except around the table at u 49..53, v 7..8.
                if (r(K, x, z, 160) < 0.18 && !(u >= 48 && u <= 54 && v >= 6 && v <= 9)) {
                    col[21] = decor(4); return;
                }
            }
            case 4 -> {
                if ((u == 19 || u == 41) && (v == 19 || v == 41)) {
                    for (int y = 21; y <= 25; y++) {
                        col[y] = b(Blocks.f_50496_);
                    }
                    return;
                }
            }
            case 6 -> {
                // Short columns at u = 3, 7, 11 for v 46..49.
                if (u >= 3 && u <= 13 && (u - 3) % 4 == 0 && v >= 46 && v <= 49) {
                    for (int y = 21; y <= 23; y++) {
                        col[y] = b(Blocks.f_50104_);
                    }
                    return;
                }
            }
            case 7 -> {
                if ((v == 48 || v == 52 || v == 56) && u >= 17 && u <= 43) {
                    // The middle shelf row opens at the low-u end and the other two at the high-u
                    // end, so walkers must zigzag between rows.
                    boolean gap = v == 52 ? u <= 19 : u >= 41;   // raf sıraları arasında geçit
                    if (!gap) {
                        for (int y = 21; y <= 23; y++) {
                            col[y] = SkinStealerMod.LIBRARY_SHELF.get().m_49966_();
                        }
                        col[24] = decor(4);
                        return;
                    }
                }
            }
            default -> {
            }
        }
        // Checked last, so tables, chairs, pillars and shelves take priority; only the first
        // matching balloon entry is placed.
        for (int[] bl : PARTY_BALLOONS)
            if (bl[0] == x && bl[2] == z) {
                col[bl[1]] = balloon(bl[3]);
                return;
            }
    }

    // ─── OYUN EVİ ────────────────────────────────────────────────────────────────
    private static void playhouse(int x, int z, BlockState[] col) {
        // Local u, v run 0..45 over x 31..76, z -48..-3; the booleans below carve out the start
        // rooms, vault, big room and hallway.
        int u = x - 31, v = z + 48;
        boolean startA = u >= 1 && u <= 14 && v >= 38 && v <= 44, startB = u >= 1 && u <= 14 && v >= 31 && v <= 36,
            vault = u >= 1 && u <= 14 && v >= 16 && v <= 29,
            big = u >= 16 && u <= 44 && v >= 16 && v <= 44,
            hallway = u >= 16 && u <= 44 && v >= 12 && v <= 14;
        // The three small rooms lie at v 1..10, split into u 16..23, 25..34 and 36..44; any other
        // cell gives -1.
        int room = v < 1 || v > 10 ? -1 : u >= 16 && u <= 23 ? 0 : u >= 25 && u <= 34 ? 1 : u >= 36 && u <= 44 ? 2 : -1;
        // Door cells open 21..23 through the inner walls; the v = 11 pairs lead from each small
        // room to the hallway.
        boolean door = (u == 0 && v >= 42 && v <= 44) || (v == 37 && u >= 6 && u <= 8) || (u == 15 && v >= 32 && v <= 34) || (v == 15 && u >= 29 && u <= 31) || (v == 11 && (u == 19 || u == 20 || u == 29 || u == 30 || u == 39 || u == 40));
        // The big room's ceiling is raised to 28.
        ceiling(col, big ? 28 : 26, WHITE);

        // kasa kapısı
        if (x == VAULT_X && z >= VAULT_Z0 && z <= VAULT_Z1) {
            for (int y = 21; y <= 24; y++)
                col[y] = shutter();
            wall(PLAY, x, z, col, 25, TOP);
            col[25] = b(Blocks.f_50075_);
            return;
        }
        // TV duvarı
        if (x == TV_X && z >= -30 && z <= -22) {
            // The wall is drawn first, then 21..27 are blackened, and the screen block replaces
            // 22..26 only on TV_Z0..TV_Z1.
            wall(PLAY, x, z, col, 21, TOP);
            for (int y = 21; y <= 27; y++)
                col[y] = BLACK;
            if (z >= TV_Z0 && z <= TV_Z1)
                for (int y = 22; y <= 26; y++)
                    col[y] = b(Blocks.f_50497_);
            return;
        }

        if (door) {
            col[20] = b(Blocks.f_50742_);
            wall(PLAY, x, z, col, 24, TOP);
            return;
        }
        // Outside the start rooms the order is vault, hallway, home rooms, big room; anything else
        // in the sector is solid wall.
        if (!startA && !startB) {
            if (vault) {
                col[20] = b(Blocks.f_50741_);
                if (u == 7 && v == 22) col[26] = LAMP_WARM;
                if (z == VAULT_TABLE.m_123343_() && (x == VAULT_TABLE.m_123341_() || x == VAULT_TABLE.m_123341_() + 1))
                    col[21] = slabTop(Blocks.f_50399_);
                return;
            }
            if (hallway) {
                col[20] = Math.floorMod(u, 2) == 0 ? b(Blocks.f_50100_) : b(Blocks.f_50041_);
                if (Math.floorMod(u, 6) == 0 && v == 13) col[26] = LAMP;
                return;
            }
            if (room >= 0) { homeRoom(room, x, z, u, v, col); return; }
            if (big) {
                // Floor squares alternate every 2 x 2 cells by the parity of floorDiv(u, 2) +
                // floorDiv(v, 2).
                col[20] = Math.floorMod(Math.floorDiv(u, 2) + Math.floorDiv(v, 2), 2) == 0 ? b(Blocks.f_50099_) : b(Blocks.f_50098_);
                if (Math.floorMod(u, 5) == 3 && Math.floorMod(v, 5) == 3) col[28] = LAMP;
                if (x == VCR.m_123341_() && z == VCR.m_123343_()) { col[21] = b(Blocks.f_50131_); return; }
                // simon balonları
                for (int[] bl : SIMON_BALLOONS)
                    if (bl[0] == x && bl[2] == z) {
                        col[bl[1]] = balloon(SIMON_TO_BALLOON[bl[3]]);
                        col[20] = WHITE;
                        return;
                    }
                return;
            }
            wall(PLAY, x, z, col, 21, TOP);
            return;
        }
        col[20] = (startA ? b(Blocks.f_50100_) : b(Blocks.f_50097_));
        if (Math.floorMod(u, 4) == 2 && Math.floorMod(v, 4) == 1) {
            col[26] = LAMP;
        }
        // Absolute {36, -15, 40, -14} is local u 5..9, v 33..34, inside start room B.
        if (startB && table(x, z, new int[] { 36, -15, 40, -14 }, col, Blocks.f_50650_, Blocks.f_50480_))
            return;
        if (startA && u == 7 && v == 41) {
            col[21] = slabTop(Blocks.f_50400_);
            return;
        }
        // Balloons line the side walls of start room A on even v.
        if (startA && (u == 1 || u == 14) && Math.floorMod(v, 2) == 0) {
            col[22] = balloon(ri(K, x, z, 150, 6));
        }
    }

    /** Oyun evinin kuzeydeki üç küçük odası (room 0-2). */
    private static void homeRoom(int room, int x, int z, int u, int v, BlockState[] col) {
        // u0 is the room's west edge; carpets and beds are indexed by room.
        int u0 = room == 0 ? 16 : room == 1 ? 25 : 36;
        Block[] carpets = { Blocks.f_50042_, Blocks.f_50097_, Blocks.f_50099_ };
        Block[] beds = { Blocks.f_50028_, Blocks.f_50025_, Blocks.f_50018_ };
        col[20] = b(Blocks.f_50705_);
        if (u >= u0 + 2 && u <= u0 + 5 && v >= 5 && v <= 8) {
            col[20] = b(carpets[room]);
        }
        if (u == u0 + 4 && v == 6) {
            col[26] = LAMP_WARM;
        }
        BlockPos tape = TAPE_SPOTS[room];
        if (x == tape.m_123341_() && z == tape.m_123343_()) {
            col[21] = slabTop(Blocks.f_50398_);
            return;
        }
        // The bed sits at u0 + 6, head at v = 2 and foot at v = 3, both facing NORTH.
        int bx = u0 + 6;
        if (u == bx && v == 2) {
            col[21] = beds[room].m_49966_().m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.HEAD); return; }
        if (u == bx && v == 3) {
            col[21] = beds[room].m_49966_().m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.FOOT); return; }
        if (u == u0 && v >= 6 && v <= 8) {
            col[21] = b(Blocks.f_50078_); col[22] = b(Blocks.f_50078_); return; }
        if (u == u0 + 1 && v == 1) {
            col[21] = slabTop(Blocks.f_50398_);
            col[22] = SkinStealerMod.COMPUTER.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
            return; }
        if (u == u0 + 6 && v == 9) { col[21] = b(Blocks.f_50618_); return; }
    }

    // ─── OYUN SALONU ─────────────────────────────────────────────────────────────
    private static void arcade(int x, int z, BlockState[] col) {
        // Local u, v run 0..45 over x -76..-31, z 3..48; the key room is handled apart and
        // returns.
        int u = x + 76, v = z - 3;
        if (u >= 34 && u <= 45 && v >= 5 && v <= 14) { arcadeKeyRoom(x, z, u, v, col); return; }
        // Base floor with diagonal lines where u + v is a multiple of 7 or u - v a multiple of 9.
        col[20] = b(Blocks.f_50109_);
        if (Math.floorMod(u + v, 7) == 0) col[20] = b(Blocks.f_50096_);
        else if (Math.floorMod(u - v, 9) == 0) col[20] = b(Blocks.f_50103_);
        // The stair climbs from v = 8 to v = 13 at u 2..4; the row at v = 7 stays open as
        // headroom.
        boolean stairs = u >= 2 && u <= 4 && v >= 8 && v <= 13;      // üst kata merdiven
        boolean hole = u >= 2 && u <= 4 && v == 7;                   // merdiven ağzı
        // y = 26 is the upper storey's floor; it is left unset over the stair and its opening so
        // the stair can pass.
        col[26] = (stairs || hole) ? null : b(Blocks.f_50101_);      // üst kat tabanı
        ceiling(col, 32, BLACK);
        // Outer walls, except u = 45 at v 1..3, which meets the arcade corridor (x = -31, z 4..6).
        if (u == 0 || (u == 45 && (v < 1 || v > 3)) || v == 0 || v == 45) {
            wall(ARC, x, z, col, 21, TOP);
            return;
        }
        if (stairs) {
            // i = v - 8 gives the step height: v = 10 makes i = 2, solid blocks at 21..22 and the
            // stair at 23; at v = 13 the stair reaches y = 26, level with the upper floor.
            int i = v - 8;
            for (int y = 21; y <= 20 + i; y++) col[y] = b(Blocks.f_50504_);
            col[21 + i] = stair(Blocks.f_50640_, Direction.SOUTH);
        } else if (!hole) arcadeLower(u, v, x, z, col);
        // PANEL cells are at u 35..38, v = 4, just outside the key room's north wall, so their
        // symbols face NORTH away from it.
        for (int i = 0; i < PANEL.length; i++)
            if (PANEL[i].m_123341_() == x && PANEL[i].m_123343_() == z)
                col[23] = SkinStealerMod.FUN_SYMBOL.get().m_49966_().m_61124_(FunSymbolBlock.SYMBOL, 4 + i).m_61124_(FunSymbolBlock.f_54117_, Direction.NORTH);
        if (stairs || hole) return;
        // Beyond u 32 or v 41, or anywhere upperOpen rejects, 27..31 are solid, giving the upper
        // storey its walls.
        if (u > 32 || v > 41 || !(upperOpen(u, v) || u >= 2 && u <= 4 && v >= 6 && v <= 14)) { wall(ARC, x, z, col, 27, 31); return; }
        // üst kat
        if ((u == 1 || u == 5) && v >= 7 && v <= 13) col[27] = b(Blocks.f_50483_);   // merdiven korkuluğu
        if (v == 6 && u >= 2 && u <= 4) col[27] = b(Blocks.f_50483_);
        // A short wall around a closet at u 7..9, v 6..8, with u = 9, v = 7 left for the door.
        if (u == 9 && v >= 6 && v <= 8 && v != 7 || v == 8 && (u == 7 || u == 8)) {
            for (int y = 27; y <= 31; y++) col[y] = b(Blocks.f_50745_);
            return;
        }
        if (u == 9 && v == 7) {
            // One door state facing EAST is split into lower and upper halves on 27 and 28, with
            // wall above.
            BlockState kapi = Blocks.f_50488_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.EAST).m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT).m_61124_(DoorBlock.f_52727_, false);
            col[27] = kapi.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
            col[28] = kapi.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
            for (int y = 29; y <= 31; y++) col[y] = b(Blocks.f_50745_);
            return;
        }
        for (int i = 0; i < SYMBOLS.length; i++) {
            BlockPos sp = SYMBOLS[i];
            if (sp.m_123341_() == x && sp.m_123343_() == z) {
                col[sp.m_123342_()] = SkinStealerMod.FUN_SYMBOL.get().m_49966_().m_61124_(FunSymbolBlock.SYMBOL, 4 + i).m_61124_(FunSymbolBlock.f_54117_, SYMBOL_FACING[i]);
                return;
            }
        }
        boolean r2 = u >= 17 && u <= 25 && v >= 6 && v <= 13,
            r1 = u >= 7 && u <= 14 && v >= 6 && v <= 13,
            r3 = u >= 7 && u <= 14 && v >= 17 && v <= 26,
            r4 = u >= 17 && u <= 25 && v >= 17 && v <= 27;
        // A ring at u 19..23, v 8..11 inside room r2, with a different block filling its middle.
        if (r2 && u >= 19 && u <= 23 && v >= 8 && v <= 11) { col[27] = (u == 19 || u == 23 || v == 8 || v == 11) ? b(Blocks.f_50745_) : b(Blocks.f_50107_); return; }
        if (r1 && u == 14 && v == 12) col[27] = Blocks.f_50024_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.FOOT);
        else if (r1 && u == 14 && v == 11) col[27] = Blocks.f_50024_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.NORTH).m_61124_(BedBlock.f_49440_, BedPart.HEAD);
        else if (r3 && (v == 17 || v == 26) && Math.floorMod(u, 2) == 1) { col[27] = BLACK; col[28] = b(Blocks.f_50207_); }
        else if (r4 && (u == 17 || u == 25) && Math.floorMod(v, 2) == 0) col[27] = b(Blocks.f_50618_);
    }

    /** Üst katta yürünebilir alanlar: kenar koridorları, odalar ve kapıları. */
    private static boolean upperOpen(int u, int v) {
        // Walkable upper areas are the four edge strips (u 1..5, u 27..31, v 2..4, v 29..31), five
        // rooms and the listed doorway cells; the one-cell walls between strips and rooms open
        // only at those doorways.
        boolean a = u >= 1 && u <= 5 && v >= 2 && v <= 31,
            bb = u >= 1 && u <= 31 && v >= 29 && v <= 31,
            c = u >= 27 && u <= 31 && v >= 2 && v <= 31,
            d = u >= 1 && u <= 31 && v >= 2 && v <= 4,
            r1 = u >= 7 && u <= 14 && v >= 6 && v <= 13,
            r2 = u >= 17 && u <= 25 && v >= 6 && v <= 13,
            r3 = u >= 7 && u <= 14 && v >= 17 && v <= 26,
            r4 = u >= 17 && u <= 25 && v >= 17 && v <= 27,
            r5 = u >= 1 && u <= 8 && v >= 33 && v <= 40,
            doors = (v == 5 && (u == 10 || u == 11)) || (u == 26 && (v == 9 || v == 10))
                || (u == 6 && (v == 21 || v == 22)) || (v == 28 && (u == 21 || u == 22))
                || (v == 32 && u >= 2 && u <= 4);
        return a || bb || c || d || r1 || r2 || r3 || r4 || r5 || doors;
    }

    /** Oyun salonunun anahtar odası: siyah kutu, panjurlu kapı ve sembol paneli. */
    private static void arcadeKeyRoom(int x, int z, int u, int v, BlockState[] col) {
        // The key room spans u 34..45, v 5..14 (x -42..-31, z 8..17) and has a lower black ceiling
        // from 26.
        ceiling(col, 26, BLACK);
        col[20] = BLACK;
        boolean wallRow = v == 5 || v == 14 || u == 34 || u == 45;
        if (wallRow) {
            // The shutter door occupies 21..23 with black wall above.
            if (v == 5 && x >= ARC_DOOR_X0 && x <= ARC_DOOR_X1) {
                for (int y = 21; y <= 23; y++) col[y] = shutter();
                for (int y = 24; y <= TOP; y++) col[y] = BLACK;
                return;
            }
            for (int y = 21; y <= TOP; y++) col[y] = BLACK;
            if (v == 5) {
                // On the north wall, cells sharing an x with a PANEL entry get WHITE at y = 22,
                // behind the panel symbol outside.
                for (BlockPos p : PANEL) if (p.m_123341_() == x) col[22] = WHITE;
                col[24] = Math.floorMod(u, 2) == 0 ? b(Blocks.f_50544_) : b(Blocks.f_50499_);
            }
            return;
        }
        // Checker floor over the room's interior.
        col[20] = Math.floorMod(u + v, 2) == 0 ? b(Blocks.f_50104_) : BLACK;
        if (u == 39 && v == 9) col[26] = b(Blocks.f_50386_);
        if (z == ARC_KEY_TABLE.m_123343_() && (x == ARC_KEY_TABLE.m_123341_() || x == ARC_KEY_TABLE.m_123341_() + 1))
            { col[21] = slabTop(Blocks.f_50399_); return; }
        // Cabinets on alternate cells along the v = 13 and u = 44 rows.
        if ((v == 13 || u == 44) && Math.floorMod(u + v, 2) == 0) {
            col[21] = b(Blocks.f_50543_);
            col[22] = b(Blocks.f_50215_);
            col[23] = b(Blocks.f_50543_);
        }
    }

    private static void arcadeLower(int u, int v, int x, int z, BlockState[] col) {
        // asılı lambalar
        if (Math.floorMod(u, 6) == 3 && Math.floorMod(v, 6) == 3 && (u > 10 || v > 18)) { col[25] = Math.floorMod(u + v, 12) == 0 ? b(Blocks.f_220860_) : LAMP; return; }
        for (int[] t : GLOW_TABLES) if (table(x, z, t, col, Blocks.f_50403_, Blocks.f_50483_)) return;
        // mini golf sahası
        int[][] greens = { { 6, 18, 24, 36 } };
        // The green spans u 6..24, v 18..36. The border rim is low slabs with entrance gaps at the
        // midpoints ±1: v 26..28 on the u edges and u 14..16 on the v edges.
        for (int[] g : greens) if (u >= g[0] && u <= g[2] && v >= g[1] && v <= g[3]) {
            boolean edge = u == g[0] || u == g[2] || v == g[1] || v == g[3];
            col[20] = b(Blocks.f_50099_);
            if (edge) {
                // kenarların ortasında giriş boşluğu
                boolean gap = Math.abs(v - (g[1] + g[3]) / 2) <= 1 || Math.abs(u - (g[0] + g[2]) / 2) <= 1;
                if (!gap) col[21] = slabBottom(Blocks.f_50403_);
            }
            else if ((u == 9 && v == 27) || (u == 21 && v == 20) || (u == 15 && v == 34)) col[20] = b(Blocks.f_50109_);
            else if ((u == 10 && v == 27) || (u == 22 && v == 20)) { col[21] = b(Blocks.f_50480_); col[22] = b(Blocks.f_50108_); }
            else if (u == 15 && (v == 22 || v == 30)) col[21] = b(Blocks.f_50076_);
            return;
        }
        // bowling şeritleri
        if (u >= 27 && u <= 42 && v >= 20 && v <= 40) {
            // Lanes repeat every four v: lane 3 is a black gutter (e.g. v = 23, 27), lanes 0..2
            // are lane floor.
            int lane = Math.floorMod(v - 20, 4);
            if (lane == 3) { col[20] = BLACK; return; }
            col[20] = b(Blocks.f_50742_);
            if (u >= 40 && lane == 1 && Math.floorMod(u, 1) == 0) col[21] = b(Blocks.f_152483_);
            if (u == 28 && lane == 1) col[21] = b(Blocks.f_50505_);
            if (u == 27 && Math.floorMod(v, 4) == 0) col[23] = light(6);
            return;
        }
        // duvar dibindeki oyun makineleri
        if (u == 1 && v >= 18 && v <= 43 && v % 3 == 0 || (v == 44 && u >= 6 && u <= 40 && u % 3 == 0)) {
            Block[] cab = { Blocks.f_50500_, Blocks.f_50499_, Blocks.f_50543_, Blocks.f_50495_ };
            Block c = cab[ri(K, x, z, 91, cab.length)];
            col[21] = b(c);
            col[22] = b(Blocks.f_50215_);
            col[23] = b(c); col[24] = b(Blocks.f_50386_);
        }
    }

    // ─── EĞLENCE EVİ ─────────────────────────────────────────────────────────────
    private static boolean steelAt(int x, int z) {
        // Doors on z 3 or 48 (funhouse v 0 and 45) span x ± 1; the second pass takes doors on x =
        // 31 (u = 0) and spans z ± 1. For {36, 3}: x 35..37 at z 3; for {31, 34}: z 33..35 at x
        // 31.
        for (int[] s : STEEL_DOORS)
            if (Math.abs(s[0] - x) <= 1 && s[1] == z && (s[1] == 3 || s[1] == 48))
                return true;
        for (int[] s : STEEL_DOORS)
            if (s[0] == x && Math.abs(s[1] - z) <= 1 && s[0] == 31)
                return true;
        return false;
    }

    private static void funhouse(int x, int z, BlockState[] col) {
        // Local u, v run 0..45 over x 31..76, z 3..48.
        int u = x - 31, v = z - 3;
        int room = funRoom(x, z);
        ceiling(col, 27, b(Blocks.f_50501_));
        // Locked doors are tested first; they fill 21..23 with shutters, and the first entry uses
        // a different lintel block.
        for (int i = 0; i < LOCKED_DOORS.length; i++) {
            int[] d = LOCKED_DOORS[i];
            if (x >= d[0] && x <= d[2] && z >= d[1] && z <= d[3]) {
                for (int y = 21; y <= 23; y++) col[y] = shutter();
                col[24] = i == 0 ? b(Blocks.f_50501_) : b(Blocks.f_50504_);
                wall(FUN, x, z, col, 25, TOP);
                return;
            }
        }
        if (steelAt(x, z)) {
            for (int y = 21; y <= 23; y++) col[y] = shutter();
            col[24] = b(Blocks.f_50497_);
            wall(FUN, x, z, col, 25, TOP);
            return;
        }
        // The key room is the inner corner u 35..44, v 35..44; the entrance at u = 0, v 1..3 meets
        // the FUN corridor (x = 31, z 4..6).
        boolean keyRoom = u >= 35 && u <= 44 && v >= 35 && v <= 44,
            entrance = u == 0 && v >= 1 && v <= 3;
        if (entrance) {
            col[20] = WHITE;
            wall(FUN, x, z, col, 24, TOP);
            return;
        }
        // Interior cells only: not the outer ring, and not the key room's own walls at u = 34 (v ≥
        // 34) or v = 34 (u ≥ 34).
        if (room >= 0 && u != 0 && v != 0 && u != 45 && v != 45 && (u != 34 || v < 34) && (v != 34 || u < 34)) {
            if (keyRoom) {
                col[20] = WHITE;
                if (u == 39 && v == 39) col[27] = LAMP;
                // The carpet pad covers u 37..44, v 37..44 with random wool beneath; the FUN_KEY
                // cell's floor is left unset.
                if (u >= 37 && u <= 44 && v >= 37 && v <= 44) {
                    col[19] = b(WOOL[ri(K, x, z, 160, WOOL.length)]);
                    col[20] = (x == FUN_KEY.m_123341_() && z == FUN_KEY.m_123343_()) ? null : b(CARPET[ri(K, x, z, 161, CARPET.length)]);
                }
                if (u == 35 && v >= 35 && v <= 38) {
                    // h = 38 - v: v = 38 gives a stair at 21, and v = 35 gives solid 21..23 with
                    // the stair at 24.
                    int h = 38 - v;
                    for (int y = 21; y <= 20 + h; y++) col[y] = b(Blocks.f_50494_);
                    col[21 + h] = stair(Blocks.f_50640_, Direction.NORTH);
                }
                return;
            }
            // Each room gets its own floor pattern by u, v arithmetic.
            col[20] = switch (room) {
                case 0 -> Math.floorMod(u + v, 2) == 0 ? b(Blocks.f_50041_) : b(Blocks.f_50102_);
                case 1 -> Math.floorMod(Math.floorDiv(u, 2) + Math.floorDiv(v, 2), 2) == 0 ? b(Blocks.f_50105_) : WHITE;
                case 2 -> Math.floorMod(u - v, 3) == 0 ? b(Blocks.f_50495_) : b(Blocks.f_50544_);
                default -> Math.floorMod(u + v, 4) < 2 ? b(Blocks.f_50504_) : WHITE;
            };
            // Ceiling lights at u, v = 1 mod 4, with the block cycling by (u/4 + v/4) mod 3; u =
            // 5, v = 9 gives 1 + 2 = 3, index 0.
            if (Math.floorMod(u, 4) == 1 && Math.floorMod(v, 4) == 1) {
                Block[] lights = { Blocks.f_220859_, Blocks.f_220860_, Blocks.f_220861_ };
                col[27] = b(lights[Math.floorMod(u / 4 + v / 4, 3)]);
            }
            for (int[] t : FIREWORK_TABLES) if (table(x, z, t, col, Blocks.f_50399_, Blocks.f_50479_)) return;
            // çelik kapıların önünde demir parmaklık
            for (int[] s : STEEL_DOORS) {
                // For doors with field 3 = 1 (those on z = 3), bars fill 21..23 on the three cells
                // one row south, inside the room.
                if (s[3] == 1 && Math.abs(s[0] - x) <= 1 && z == s[1] + 1) {
                    for (int y = 21; y <= 23; y++)
                        col[y] = Blocks.f_50183_.m_49966_().m_61124_(IronBarsBlock.f_52310_, true).m_61124_(IronBarsBlock.f_52312_, true);
                    return;
                }
            }
            switch (room) {
                case 0 -> {
                    if (u == 14 && v >= 3 && v <= 12 && (v < 5 || v > 9)) { col[22] = BLACK; col[23] = BLACK; }
                    if ((u == 4 || u == 7 || u == 10) && (v == 4 || v == 7)) col[21] = slabTop(Blocks.f_50400_);
                    if ((u == 4 || u == 7 || u == 10) && (v == 5 || v == 8)) col[21] = stair(Blocks.f_50086_, Direction.SOUTH);
                }
                case 1 -> {
                    if (v == 1 && u >= 17 && u <= 21) {
                        // The wall at v = 1 takes wool striped by (u * 3 + y) mod 6, so colour
                        // changes with height and with u.
                        for (int y = 21; y <= 25; y++) col[y] = b(WOOL[Math.floorMod(u * 3 + y, 6)]);
                        return;
                    }
                    if (v >= 11 && v <= 12 && u >= 18 && u <= 42) col[21] = slabBottom(Blocks.f_50399_);
                    if (u >= 36 && u <= 39 && v >= 3 && v <= 6) col[20] = b(Blocks.f_50374_);
                    if (u >= 40 && u <= 43 && v >= 14 && v <= 18) {
                        // A ramp rising east: u = 40 gives only a stair at 21, u = 43 gives solid
                        // 21..23 and the stair at 24.
                        int h = u - 40;
                        for (int y = 21; y <= 20 + h; y++) col[y] = b(Blocks.f_50741_);
                        if (h < 4) col[21 + h] = stair(Blocks.f_50269_, Direction.EAST);
                    }
                    // Absolute {55, 18, 59, 19} is local u 24..28, v 15..16, inside room 1.
                    if (table(x, z, new int[] { 55, 18, 59, 19 }, col, Blocks.f_50650_, Blocks.f_50480_)) return;
                    table(x, z, new int[] { 63, 18, 67, 19 }, col, Blocks.f_50650_, Blocks.f_50480_);
                }
                case 2 -> {
                    // Striped pillars at u 4 or 10 on v 22, 30 and 38.
                    if ((u == 4 || u == 10) && (v == 22 || v == 30 || v == 38)) {
                        for (int y = 21; y <= 26; y++) col[y] = (y & 1) == 0 ? b(Blocks.f_50504_) : WHITE;
                        return;
                    }
                    if (u >= 5 && u <= 9 && v >= 24 && v <= 36) {
                        col[19] = b(WOOL[ri(K, x, z, 170, WOOL.length)]);
                        col[20] = b(CARPET[ri(K, x, z, 171, CARPET.length)]);
                    }
                    if ((u == 1 || u == 14) && Math.floorMod(v, 3) == 0) col[23] = balloon(ri(K, x, z, 172, 6));
                    table(x, z, new int[] { 42, 22, 44, 23 }, col, Blocks.f_50650_, Blocks.f_50480_);
                }
                default -> {
                    if (table(x, z, new int[] { 59, 29, 62, 30 }, col, Blocks.f_50650_, Blocks.f_50480_)) return;
                    if ((u == 18 || u == 32) && Math.floorMod(v, 4) == 0)
                        for (int y = 21; y <= 26; y++) col[y] = (y & 1) == 0 ? b(Blocks.f_50494_) : b(Blocks.f_50501_);
                }
            }
            return;
        }
        // Every cell not claimed above (outer ring, walls between rooms) is solid FUN wall.
        wall(FUN, x, z, col, 21, TOP);
    }

    @Override
    public void decorate(WorldGenLevel level, ChunkAccess chunk, long seed) {
        // Each sign and painting is placed only when its own chunk is decorated, so none is placed
        // twice.
        ChunkPos cp = chunk.m_7697_();
        for (Sign s : SIGNS)
            if (cp.equals(new ChunkPos(s.pos)))
                ModFeatures.sign(level, s.pos, Blocks.f_50160_.m_49966_().m_61124_(WallSignBlock.f_58064_, s.facing), s.color, true, s.lines);
        // duvara asılı semboller; yalnız boş hücreye ve sağlam bir duvarın önüne
        Direction[] dirs = { Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST };
        for (int[] p : PAINTINGS) {
            BlockPos bp = new BlockPos(p[0], p[1], p[2]);
            // Needs an empty target and a solid block on the side opposite its facing, the wall it
            // hangs on.
            if (cp.equals(new ChunkPos(bp)) && level.m_8055_(bp).m_60795_() && level.m_8055_(bp.m_121945_(dirs[p[4]].m_122424_())).m_280296_())
                level.m_7731_(bp, SkinStealerMod.FUN_SYMBOL.get().m_49966_().m_61124_(FunSymbolBlock.SYMBOL, p[3]).m_61124_(FunSymbolBlock.f_54117_, dirs[p[4]]), 2);
        }
    }

    /**
     * Position, facing, dye colour name and four text lines for one wall sign.
     */
    private record Sign(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction facing, String color, String[] lines) {}

    @Override
    public float chestChance() {
        // No chests are placed in this level.
        return 0f;
    }

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_fun");
    }

    @Override
    protected BlockState exitFloor() {
        return b(Blocks.f_50074_);
    }

    @Override
    public net.minecraft.core.BlockPos nearestExit(long seed, int x, int z) {
        // Always a fixed hub cell two rows south of the exit gate row, whatever the arguments.
        return new net.minecraft.core.BlockPos(0, 21, -13);
    }

    @Override
    public net.minecraft.core.BlockPos exitIn(long seed, int rx, int rz) {
        return null;
    }

    @Override
    public net.minecraft.core.BlockPos findArrival(long seed, int ax, int az) {
        // The arrival spot is fixed; seed and coordinates are not read.
        return ARRIVAL;
    }

    @Override
    protected int topY() {
        return 32;
    }
}

/*
 * Records which nightmare notes each server player has picked up and rewards finding ten of them.
 * It also holds the routines that place the blocks of three long nightmare arenas. The pickup
 * handler keeps a per-player bitmask in persistent data and reacts only to notes not yet recorded.
 * The three builders share the same footprint along z, from baseZ - 18 to baseZ + 115, and take
 * all their variation from mapHash, so a given base position always yields the same layout. Every
 * block goes through setArenaBlock or put together with the session, and each arena's far wall has
 * an exit door near its lane or centre.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.item.NightmareNoteItem;
import com.solrera.skinstealer.item.NightmareNotes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    @SubscribeEvent
    public static void onNotePickup(EntityItemPickupEvent event) {
        // Only server-side players are handled, and the pattern binding supplies the ServerPlayer
        // needed for persistent data, sounds and advancements.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        // Pickups of any other item return here and leave the event untouched.
        if (!stack.m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get())) return;

        event.getItem().m_146915_(false);

        int id = NightmareNoteItem.getId(stack);
        CompoundTag data = player.getPersistentData();
        int found = data.m_128451_("SS_NotesMask");
        // Each note id owns bit id of the mask. If that bit is already set, the pickup is a
        // duplicate and returns before any sound, message or reward. Example: mask 9 (ids 0 and 3)
        // plus id 5 becomes 41, and bitCount then gives a total of 3.
        if ((found & (1 << id)) != 0) return;
        found |= 1 << id;
        // The mask is written back before any feedback, so the total shown below already counts
        // this note.
        data.m_128405_("SS_NotesMask", found);
        int total = Integer.bitCount(found);

        player.m_6330_(SoundEvents.f_11713_, SoundSource.PLAYERS, 1f, 0.7f);
        player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 0.6f);
        // The chat line shows the note's title from NightmareNotes and the running total out of
        // 10.
        player.m_213846_(Component.m_237113_("§d§l[KABUS NOTU BULUNDU] §e" + NightmareNotes.title(id)
                + " §7(" + total + "/10) §8— okumak için sağ tıkla"));

        // Duplicates return early, so this branch runs only when a newly recorded note brings the
        // count to ten or more.
        if (total >= 10) {
            ModAdvancements.grant(player, "note_collector");
            player.m_213846_(Component.m_237113_("§6§l[TÜM NOTLAR] §eKayıp kaşifin bütün notlarını buldun! Yanına birkaç şey bıraktı..."));
            // Each reward stack goes through giveOrDrop on its own, so a full inventory affects
            // only the stacks that do not fit.
            giveOrDrop(player, new ItemStack(SkinStealerMod.ALMOND_WATER.get(), 4));
            giveOrDrop(player, new ItemStack(Items.f_42612_, 8));
            giveOrDrop(player, new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get(), 2));
        }
    }

    /**
     * The second call receives the stack only when the first call returns false, so each stack
     * takes exactly one of the two routes.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    // ===================== BLOCK LOGIC =====================

    private static int mapHash(int x, int z, int salt) {
        // The coordinates and salt are multiplied by large constants and XORed together. Int
        // overflow simply wraps. The shifts and the multiply that follow spread the high bits into
        // the low ones.
        int h = x * 73856093 ^ z * 19349663 ^ salt * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Clearing the sign bit keeps the result non-negative, so callers can use h % n directly
        // as a bucket from 0 to n-1. Example: mapHash(0, 0, 0) stays 0 at every step and returns
        // 0.
        return h & 0x7fffffff;
    }

    /** Seviye 0 koridorunun akan yan hattının iç merkez X'i. */
    private static int level0LaneX(int baseX, int baseZ, int z) {
        // The lane sways up to 6 blocks either side of baseX as a sine of the distance from baseZ.
        // At z = baseZ it sits exactly on baseX. At z - baseZ = 21 the angle is about pi/2, which
        // gives baseX + 6.
        return baseX + (int) Math.round(Math.sin((z - baseZ) * 0.075) * 6.0);
    }

    // ---------- Seviye 0: İç Sonsuzluk — yıpranmış ofis labirenti ----------

    private static void buildCorridor(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        BlockState carpet = Blocks.f_50291_.m_49966_();          // halı
        BlockState wetCarpet = Blocks.f_50299_.m_49966_();        // ıslak leke
        BlockState wornCarpet = Blocks.f_50098_.m_49966_();
        BlockState wallpaper = Blocks.f_50471_.m_49966_();         // eski duvar kağıdı
        BlockState wallpaperStripe = Blocks.f_50064_.m_49966_();
        BlockState baseboard = Blocks.f_50046_.m_49966_();      // dolgu çıtası
        BlockState dampWall = Blocks.f_152537_.m_49966_(); // rutubet lekesi
        BlockState ceiling = Blocks.f_50470_.m_49966_();
        BlockState ceilingGrid = Blocks.f_50405_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
        BlockState light = Blocks.f_220859_.m_49966_();           // floresan (parlak)
        BlockState deadLight = Blocks.f_50542_.m_49966_();       // sönük floresan
        BlockState exitDoor = Blocks.f_50268_.m_49966_();

        // The arena spans 49 columns in x (baseX ± 24) and 134 rows in z, with the floor at baseY
        // and the ceiling at baseY + 5.
        int halfWidth = 24;
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int height = 5; // zemin baseY, iç yükseklik 4, tavan baseY+5

        // Each feature below adds its own offset to this salt, so partitions, lights and damp
        // spots are rolled independently for the same cell.
        int salt = baseX;
        for (int z = minZ; z <= maxZ; z++) {
            int laneX = level0LaneX(baseX, baseZ, z);
            int dzc = z - minZ;
            for (int x = baseX - halfWidth; x <= baseX + halfWidth; x++) {
                int dxc = x - (baseX - halfWidth);
                // Outer cells form the closed rectangle of the boundary. Their interior blocks are
                // walls, except for the exit opening at maxZ.
                boolean outer = x == baseX - halfWidth || x == baseX + halfWidth || z == minZ || z == maxZ;
                // Partitions, wet carpet and nearby props are kept off the three columns around
                // the lane, so a winding path stays clear from end to end.
                boolean nearLane = Math.abs(x - laneX) <= 1;
                int h = mapHash(x, z, salt);

                // Bölme duvarları ve sütunlar: 8x10 hücrelerde, akan hat üzerinde hiç bölme yok
                boolean partition = false;
                if (!outer && !nearLane) {
                    int cellX = dxc / 8;
                    int cellZ = dzc / 10;
                    // Partitions sit on an 8 by 10 grid measured from the corner. A vertical line
                    // skips dzc % 10 values 4 to 6, and a horizontal line skips dxc % 8 values 3
                    // to 5; these gaps leave three-block doorways. Each cell keeps a line with a
                    // chance of 7 in 10. Example: dxc 16, dzc 25 gives dxc % 8 = 0 but dzc % 10 =
                    // 5, so no vertical wall there.
                    boolean vLine = (dxc % 8) == 0 && (dzc % 10 < 4 || dzc % 10 > 6) && mapHash(cellX, cellZ, salt + 1) % 10 < 7;
                    boolean hLine = (dzc % 10) == 0 && (dxc % 8 < 3 || dxc % 8 > 5) && mapHash(cellX, cellZ, salt + 2) % 10 < 7;
                    // A pillar can stand only at the cell centre (4, 5) and appears in about one
                    // cell in four.
                    boolean pillar = (dxc % 8) == 4 && (dzc % 10) == 5 && mapHash(cellX, cellZ, salt + 3) % 4 == 0;
                    partition = vLine || hLine || pillar;
                }

                // Open interior cells from dy 1 to dy 3 get no block in this loop. Only the floor,
                // the ceiling, walls and the grid at dy 4 are written.
                for (int y = baseY; y <= baseY + height; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    int dy = y - baseY;
                    if (dy == 0) {
                        // Zemin: normal halı, arada ıslak/yıpranmış lekeler; akan hatta ıslak leke olmaz
                        BlockState floor = carpet;
                        // On the lane the wet branch is skipped but the worn check still applies.
                        // Example: h = 391 gives wet carpet off the lane and worn carpet on it.
                        if (!nearLane && h % 23 == 0) floor = wetCarpet;
                        else if (h % 17 == 0) floor = wornCarpet;
                        setArenaBlock(level, session, pos, floor);
                    } else if (dy == height) {
                        // Tavan: 4 blokta bir floresan (bazıları sönük)
                        boolean lightSpot = Math.floorMod(x - baseX, 4) == 0 && dzc % 5 == 2;
                        boolean laneLight = x == laneX && dzc % 6 == 0; // akan yol floresan ışıkla aydınlık
                        // Lane lights every 6 rows are always lit. Grid lights every 4 columns
                        // from baseX on rows with dzc % 5 == 2 are dead for about one hash in six.
                        if (laneLight || (lightSpot && mapHash(x, z, salt + 4) % 6 != 0)) {
                            setArenaBlock(level, session, pos, light);
                        } else if (lightSpot) {
                            setArenaBlock(level, session, pos, deadLight);
                        } else {
                            setArenaBlock(level, session, pos, ceiling);
                        }
                    } else if (outer || partition) {
                        // The exit is tested before the baseboard, so the three lane columns of
                        // the far wall get the door block for dy 1 to 3 instead of the baseboard.
                        if (z == maxZ && nearLane && dy <= 3) {
                            setArenaBlock(level, session, pos, exitDoor); // çıkış kapısı
                        } else if (dy == 1) {
                            setArenaBlock(level, session, pos, baseboard); // dolgu çıtası
                        } else if (dy >= 3 && mapHash(x, z + dy, salt + 5) % 19 == 0) {
                            setArenaBlock(level, session, pos, dampWall); // rutubet lekesi
                        } else {
                            boolean stripe = ((x + z) & 3) == 0;
                            setArenaBlock(level, session, pos, stripe ? wallpaperStripe : wallpaper);
                        }
                    } else if (dy == height - 1 && !nearLane && Math.floorMod(x - baseX, 4) == 2 && dzc % 5 == 2) {
                        // The grid hangs at dy 4 on the same rows as the ceiling lights, two
                        // columns offset, so it falls between them.
                        setArenaBlock(level, session, pos, ceilingGrid); // tavanda ışıklar arasında ızgara
                    }
                }

                // Tekdüzeliği kıran seyrek eşyalar (akan hattan en az 3 blok uzakta)
                if (!outer && !partition && Math.abs(x - laneX) >= 3) {
                    BlockPos propPos = new BlockPos(x, baseY + 1, z);
                    // Only rolls 0 to 3 out of 160 place anything, so about 2.5 percent of
                    // eligible cells get a prop. The roll reuses the floor hash h.
                    int roll = h % 160;
                    if (roll == 0) {
                        setArenaBlock(level, session, propPos, Blocks.f_50618_.m_49966_());
                    } else if (roll == 1) {
                        // The stair's facing is chosen from h % 4.
                        setArenaBlock(level, session, propPos,
                                Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.m_122407_(h % 4))); // sandalye
                    } else if (roll == 2) {
                        setArenaBlock(level, session, propPos, Blocks.f_50046_.m_49966_());
                        setArenaBlock(level, session, propPos.m_7494_(), Blocks.f_50169_.m_49966_());
                    } else if (roll == 3) {
                        setArenaBlock(level, session, propPos, Blocks.f_50218_.m_49966_());
                    }
                }
            }
        }

    }

    // ---------- Otopark: uzun, tonozlu otopark şeridi ----------

    /**
     * Hub kesit profili (dx yatay uzaklık, dy zeminden yükseklik): zeminden 2 blok
     * düz duvar, üstünde eliptik bir tonoz.
     */
    private static boolean hubInside(double dx, double dy) {
        if (dy <= 0) return false;
        double ax = Math.abs(dx);
        // Up to dy 2 the profile has straight walls, so integer columns with |dx| up to 8 are
        // inside.
        if (dy <= 2) return ax < 8.5; // alttaki düz duvar kısmı
        double ex = ax / 8.5;
        // Above the straight part is an ellipse with half-widths 8.5 and 9.5, centred at dy 2.
        // Example: dx 0, dy 11 gives 0.897, which is inside; dy 12 gives about 1.11, which is
        // outside. That is why the top is 11.
        double ey = (dy - 2.0) / 9.5;
        return ex * ex + ey * ey < 1.0;
    }

    private static void buildHub(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState conc1 = Blocks.f_50471_.m_49966_();
        BlockState conc2 = Blocks.f_50062_.m_49966_();
        BlockState stain = Blocks.f_50299_.m_49966_();      // yağ lekesi
        BlockState grime = Blocks.f_50352_.m_49966_();       // kir izi (duvar dibi)
        BlockState asphalt = Blocks.f_50497_.m_49966_();
        BlockState asphaltDark = Blocks.f_50505_.m_49966_();
        BlockState paint = Blocks.f_50542_.m_49966_();       // boya şeridi
        BlockState curb = Blocks.f_50470_.m_49966_();
        BlockState curbTop = Blocks.f_50405_.m_49966_();
        BlockState lamp = Blocks.f_220859_.m_49966_();      // sodyum lamba (parlak)
        BlockState lampHousing = Blocks.f_50288_.m_49966_();
        BlockState doorDark = Blocks.f_50505_.m_49966_(); // depo kapısı (koyu)
        BlockState doorFrame = Blocks.f_50294_.m_49966_();     // kapı çerçevesi
        BlockState fan = Blocks.f_50734_.m_49966_();       // havalandırma fanı

        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        // The offset of 11 keeps this arena's hashes apart from the corridor's, which uses baseX
        // unchanged.
        int salt = baseX + 11;
        int top = 11; // profil yüksekliği

        // Z dilimine göre yanal kayma yok (şerit düz), dilimsel döngü
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // The shift is fixed at 0, so the strip runs straight and cx always equals baseX.
            int shift = 0;
            int cx = baseX + shift;
            // iç yarı genişlik 8, iki yanda 2 blok kabuk payı
            for (int x = cx - 8 - 2; x <= cx + 8 + 2; x++) {
                int dx = x - cx;
                int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean endWall = z == minZ || z == maxZ;

                // A base layer goes under every column, shell padding included.
                put(level, s, x, baseY - 1, z, conc2); // beton taban

                BlockState floor;
                if (adx <= 5) { // şerit zemini — asfalt
                    floor = (hsh % 13 == 0) ? asphaltDark : asphalt;
                    // The centre line is painted on 3 of every 8 rows, and both edges of the
                    // asphalt at |dx| = 5 are painted solid.
                    if (dx == 0 && dzc % 8 < 3) floor = paint; // orta şerit
                    if (adx == 5) floor = paint;               // kenar şeridi
                } else { // kaldırım
                    floor = curb;
                }
                put(level, s, x, baseY, z, floor);
                // The kerb layer at dy 1 covers |dx| 6 to 8, with a different block at |dx| = 6
                // every 8 rows. The end walls later overwrite these cells.
                if (adx >= 6 && adx <= 8) put(level, s, x, baseY + 1, z, adx == 6 && dzc % 8 == 0 ? Blocks.f_50386_.m_49966_() : curbTop); // korkuluk/bordür

                // Beton kabuk + tavan yüzeyi
                for (int dy = 1; dy <= top + 2; dy++) {
                    int y = baseY + dy;
                    // A shell cell lies outside the profile but within two columns sideways of it,
                    // or within two blocks above it. This makes the concrete ring, the ceiling
                    // included, up to two blocks thick.
                    boolean in = hubInside(dx, dy);
                    // kabuk: iç boşluğun en fazla 2 blok dışındaki halka
                    boolean shell = !in && (hubInside(dx + 1, dy) || hubInside(dx - 1, dy) || hubInside(dx, dy - 1) || hubInside(dx + 2, dy) || hubInside(dx - 2, dy) || hubInside(dx, dy - 2));
                    if (endWall && (in || shell)) {
                        // Uç duvarlar: çıkış kapısı ve çevresinde pano; iç boşluk da kapatılır
                        boolean exit = z == maxZ && adx <= 1 && dy >= 2 && dy <= 4;
                        // The end walls also fill the interior cells. At maxZ they leave a door 3
                        // wide and 3 high (|dx| ≤ 1, dy 2 to 4), framed by a different block out
                        // to |dx| 2 and dy 5.
                        put(level, s, x, y, z, exit ? Blocks.f_50268_.m_49966_()
                                : (z == maxZ && adx <= 2 && dy <= 5) ? Blocks.f_220860_.m_49966_() : conc1);
                    } else if (shell) {
                        // Yan beton + lekeler (altta kir izi) + lamba sırası
                        BlockState w = dy <= 2 ? grime
                                : ((hsh + dy * 7) % 17 == 0 ? stain : ((hsh + dy) % 5 == 0 ? conc2 : conc1));
                        boolean lampRow = dy == 7; // sodyum lambalar üstte sağ-sol dönüşümlü
                        // Lamps sit only on the dy 7 ring: 3 lamp blocks plus a housing every 12
                        // rows. The left side is shifted by 6 rows. Example: at dzc 6 the right
                        // side has lp 6 and gets no lamp, while the left has lp 0 and gets a lamp.
                        int lp = Math.floorMod(dzc + (dx > 0 ? 0 : 6), 12);
                        if (lampRow && lp <= 2) w = lamp;
                        else if (lampRow && lp == 3) w = lampHousing;
                        put(level, s, x, y, z, w);
                    }
                }

                // Depo kapıları: iki yan duvarda dönüşümlü
                int doorPhase = Math.floorMod(dzc + (dx > 0 ? 0 : 7), 14);
                // This runs after the shell loop, so it overwrites the shell at |dx| = 9. Doors
                // repeat every 14 rows, with the left side offset by 7. Phase 1 opens the doorway
                // and sets doorDark one column further out; phases 0 and 2 get frame columns.
                if (adx == 9 && doorPhase == 1) {
                    for (int dy = 2; dy <= 4; dy++) {
                        put(level, s, x, baseY + dy, z, Blocks.f_50016_.m_49966_());
                        put(level, s, x + Integer.signum(dx), baseY + dy, z, doorDark);
                    }
                    put(level, s, x + Integer.signum(dx), baseY + 1, z, doorDark);
                    put(level, s, x, baseY + 5, z, doorFrame);
                } else if (adx == 9 && (doorPhase == 0 || doorPhase == 2)) {
                    // kapının iki yanındaki çerçeve
                    for (int dy = 2; dy <= 5; dy++) put(level, s, x, baseY + dy, z, doorFrame);
                }
            }
            // Tavanda aralıklı havalandırma fanları
            if (dzc % 36 == 20) {
                // A fan disc is placed at dzc 20, 56, 92 and 128, at dy 10. At |dx| ≤ 2 that
                // height is still inside the vault.
                int fy = baseY + top - 1;
                for (int ox = -2; ox <= 2; ox++) for (int oz = -2; oz <= 2; oz++) {
                    // The condition ox² + oz² ≤ 5 keeps 21 of the 25 cells, dropping the corners.
                    // The centre cell gets its own block. The disc reaches two rows ahead and
                    // behind.
                    if (ox * ox + oz * oz <= 5) put(level, s, cx + ox, fy, z + oz,
                            ox == 0 && oz == 0 ? Blocks.f_50075_.m_49966_() : fan);
                }
            }
        }
    }

    // ---------- Çimenli odalar: çim zeminli, seyrek duvarlı geniş alan ----------

    private static void buildGrassrooms(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState plaster = Blocks.f_50542_.m_49966_();  // alçı
        BlockState plaster2 = Blocks.f_50287_.m_49966_();
        BlockState skirting = Blocks.f_50742_.m_49966_(); // kenarlık çıtası
        BlockState sky = Blocks.f_50545_.m_49966_();
        BlockState skyLight = Blocks.f_220861_.m_49966_();
        BlockState tall = Blocks.f_50359_.m_49966_();

        int half = 22;
        int h = 10; // iç yükseklik; tavan baseY+10
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int salt = baseX + 12;

        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // This lane is measured from minZ, not from baseZ. It sways up to 5 blocks, and the
            // clear band around it is 5 columns wide.
            int laneX = baseX + (int) Math.round(Math.sin(dzc * 0.06) * 5.0);
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX;
                int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean outer = adx == half || z == minZ || z == maxZ;
                boolean nearLane = Math.abs(x - laneX) <= 2;

                // Seyrek alçı duvarlar: 11x14 hücrelerde kapı boşluklu duvarlar
                int cx = Math.floorMod(dx + half, 11);
                // dx + half is never negative here, so the cell coordinates are plain remainders
                // on an 11 by 14 grid.
                int cz = (dzc) % 14;
                boolean wallX = cx == 0 && (cz < 4 || cz > 9);
                boolean wallZ = cz == 0 && (cx < 3 || cx > 8);
                // Wall lines along x leave a six-row gap at cz 4 to 9; lines along z leave a gap
                // at cx 3 to 8. Each cell keeps its walls unless its hash is divisible by 5, which
                // removes about one in five.
                boolean wallHere = !outer && !nearLane && (wallX || wallZ) && mapHash(Math.floorDiv(dx + half, 11), dzc / 14, salt + 1) % 5 != 0;

                // Zemin
                put(level, s, x, baseY - 1, z, Blocks.f_50493_.m_49966_());
                // Moss replaces grass on about one column in 19.
                put(level, s, x, baseY, z, hsh % 19 == 0 ? moss : grass);

                // Tavan (6 blokta bir ışık)
                boolean lightRow = Math.floorMod(dx, 6) == 0 && dzc % 6 == 3;
                // The ceiling sits at baseY + 10. It is lit every 6 columns from baseX on rows
                // where dzc % 6 == 3.
                put(level, s, x, baseY + h, z, lightRow ? skyLight : sky);

                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // Dış duvar, uçta çıkış kapısı
                        if (z == maxZ && Math.abs(x - laneX) <= 1 && dy <= 3) put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else put(level, s, x, y, z, dy == 1 ? skirting : plaster);
                    } else if (wallHere && dy <= 6) {
                        // Frame blocks at dy 3 and 4 mark the cells next to each doorway gap.
                        // Walls stop at dy 6, which leaves open space up to the ceiling.
                        boolean frame = ((cx == 0 ? (cz == 2 || cz == 11) : (cx == 1 || cx == 10))) && (dy == 3 || dy == 4);
                        put(level, s, x, y, z, dy == 1 ? skirting
                                : frame ? Blocks.f_50203_.m_49966_()
                                : (dy == 6 ? plaster2 : plaster));
                    }
                }

                // Bitki örtüsü: uzun ot, çalı, seyrek yaprak bloğu
                if (!outer && !wallHere) {
                    int roll = hsh % 100;
                    // Tall two-block plants are kept off the lane. A lane cell rolling under 18
                    // falls through to the single plant, so the lane gets single plants on rolls
                    // up to 33.
                    if (!nearLane && roll < 18) {
                        put(level, s, x, baseY + 1, z, tall.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.LOWER));
                        put(level, s, x, baseY + 2, z, tall.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER));
                    } else if (roll < 34) {
                        put(level, s, x, baseY + 1, z, Blocks.f_50034_.m_49966_());
                    } else if (!nearLane && roll == 34) {
                        put(level, s, x, baseY + 1, z, Blocks.f_152470_.m_49966_().m_61124_(LeavesBlock.f_54419_, true));
                    }
                }
            }
        }

        // Sağa-sola dönüşümlü yerleştirilen süsler: ağaç, çit, direk veya oturma yeri
        for (int z = minZ + 10; z < maxZ - 4; z += 13) {
            int k = mapHash(z, baseX, salt + 5) % 4;
            // The side flips between +11 and -11 with z / 13, and a jitter of -2 to 2 is added
            // from the hash.
            int x = baseX + ((z / 13) % 2 == 0 ? 11 : -11) + (mapHash(z, 1, salt) % 5 - 2);
            if (k == 0) buildTree(level, s, x, baseY + 1, z, Blocks.f_50001_.m_49966_(), persistentLeaves(Blocks.f_50052_), 5);
            else if (k == 1) { // çit
                // The fence runs five blocks along +z. Its two boolean properties are set so that
                // the first piece lacks one and the last piece lacks the other.
                for (int i = 0; i < 5; i++) put(level, s, x, baseY + 1, z + i, Blocks.f_50480_.m_49966_()
                        .m_61124_(FenceBlock.f_52309_, i > 0).m_61124_(FenceBlock.f_52311_, i < 4));
            } else if (k == 2) { // direk
                for (int dy = 1; dy <= 4; dy++) put(level, s, x, baseY + dy, z, Blocks.f_50183_.m_49966_());
                // The post is four blocks tall, with one more block placed beside its top at z +
                // 1.
                put(level, s, x, baseY + 4, z + 1, Blocks.f_50542_.m_49966_());
            } else { // oturma yeri
                put(level, s, x, baseY + 1, z, stairs(Blocks.f_50270_, Direction.EAST));
                put(level, s, x, baseY + 1, z + 1, stairs(Blocks.f_50270_, Direction.EAST));
            }
        }

        // Giriş ucunda asansör
        buildElevator(level, s, baseX, baseY, minZ);
    }

}

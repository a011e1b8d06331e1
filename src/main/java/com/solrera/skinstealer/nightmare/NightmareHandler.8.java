/*
 * Builds a long, room-divided house into a ServerLevel for a NightmareSession, writing every block
 * through put. A single pass over each column of the footprint lays the floor, the ceiling and the
 * wall layers, and the row's distance from the house start decides which room the column belongs
 * to. A relative-offset helper then adds furniture, a lit tunnel leading out through the east
 * wall, a teddy and wall signs. The builder also fills the session with the lit and unlit ceiling
 * states and the ceiling positions chosen to flicker.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HomeBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge registers this class on the event bus for mod id skinstealer through this annotation; the
 * code shown here holds only static build helpers.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * Places one block at offsets from the house origin; the lambda built later binds it to ox, oy
     * and z0, so furniture positions read as room-relative numbers.
     */
    private interface RelPut {
        void at(int dx, int dy, int dz, BlockState st);
    }

    /**
     * "Pembe Ev".
     * Alan merkeze göre yaklaşık x[-12,12], z[-18,115]; zemin y=0, iç yükseklik 1..4, tavan y=5.
     */
    private static void buildPinkHouse(ServerLevel level, NightmareSession s, int ox, int oy, int oz) {
        // ==== BLOK PALETİ ====
        BlockState wallA = Blocks.f_50496_.m_49966_();
        BlockState wallB = Blocks.f_50100_.m_49966_();
        BlockState trim  = Blocks.f_50472_.m_49966_();
        BlockState baseboard = Blocks.f_271304_.m_49966_();
        // ceiling reuses wallB's block, and baseboard uses the same block as planks, so changing
        // one of these palette entries leaves its twin unchanged.
        BlockState ceiling = Blocks.f_50100_.m_49966_();
        BlockState light = Blocks.f_220861_.m_49966_();
        BlockState planks = Blocks.f_271304_.m_49966_();
        BlockState log   = Blocks.f_271170_.m_49966_();
        BlockState window = Blocks.f_50206_.m_49966_();

        // The session keeps the lamp state and an alternative off state, next to the flicker
        // positions collected in the main loop.
        s.flickerOn = light;
        s.flickerOff = Blocks.f_50293_.m_49966_();

        // Walls span x from ox-12 to ox+12 (25 columns), wall layers fill yy 1..4, and the ceiling
        // sits at oy+5.
        final int hw = 12, H = 5;          // yarı genişlik, tavan yüksekliği → tavan y=5
        final int z0 = oz - 18;
        // z0 and le are the first and last rows, so rz runs from 0 to 133, which is 134 rows in
        // all.
        final int le = oz + 115;
        // acc serves two roles: it is mapHash's third input and the x of the tunnel sign.
        final int acc = ox + 10;

        // Oda bölme çizgileri (iç z): giriş | oturma | mutfak | yatak | koridor
        final int[] divs = {14, 41, 67, 96};

        for (int z = z0; z <= le; z++) {
            int rz = z - z0;
            boolean divZ = false;
            for (int d : divs) if (d == rz) { divZ = true; break; }
            // No room flag is true on a divider row, so the open centre of a divider row falls
            // through to planks; for example, rz=41 is neither living (<41) nor kitchen (>41).
            boolean entry   = rz < 14;
            boolean living  = rz > 14 && rz < 41;
            boolean kitchen = rz > 41 && rz < 67;
            boolean bed     = rz > 67 && rz < 96;
            boolean hall    = rz > 96;
            for (int x = ox - hw; x <= ox + hw; x++) {
                int rx = x - ox;
                int ax = Math.abs(rx);
                // Every random-looking choice below tests a remainder of this single per-column
                // value, so flicker, bedroom clutter and hall clutter all depend on it.
                int z1h = mapHash(x, z, acc);
                boolean outer = ax == hw || z == z0 || z == le;
                // koridor: ana hattın iki yanında duvar, kapılar aşağıda açılır
                boolean hallWall = hall && !outer && ax >= 4;
                // Divider rows leave ax<=1 open, which gives a three-block passage through each
                // room boundary; hall walls at ax>=4 leave a seven-column corridor (ax<=3).
                boolean wall = outer || hallWall || (divZ && ax >= 2);

                // ---- ZEMİN (yalnız döşeme) ----
                BlockState floor;
                // In the entry and the kitchen the floor block alternates with the parity of x+z,
                // which makes a checkerboard.
                if (entry) floor = ((x + z) & 1) == 0 ? Blocks.f_50293_.m_49966_() : Blocks.f_50287_.m_49966_();
                else if (kitchen) floor = ((x + z) & 1) == 0 ? Blocks.f_50496_.m_49966_() : Blocks.f_50542_.m_49966_();
                else if (bed) floor = Blocks.f_50100_.m_49966_();
                else if (hall && ax <= 1) floor = Blocks.f_50096_.m_49966_(); // orta şerit
                else floor = planks;
                // duvarların altı her zaman planks
                put(level, s, x, oy, z, wall ? planks : floor);

                // ---- TAVAN (oy + H) ----
                boolean centerLine = hall ? (rx == 0 && rz % 4 == 0) : (Math.floorMod(rx, 5) == 0 && (rz % 5 == 2));
                // Outside the hall, lamps fall where rx is a multiple of 5 and rz%5==2, for
                // example rx in {-10,-5,0,5,10} on rows 2, 7, 12 and so on; in the hall they fall
                // on the centre column every fourth row. Wall columns never get a lamp.
                if (!wall && centerLine) {
                    put(level, s, x, oy + H, z, light);
                    // Only lamps whose z1h is divisible by 5 are recorded for flickering; negative
                    // remainders simply fail the test.
                    if (z1h % 5 == 0) s.flickerLights.add(new BlockPos(x, oy + H, z));
                } else {
                    put(level, s, x, oy + H, z, ceiling);
                }

                // ---- DUVAR katmanları ----
                if (wall) {
                    // The first matching branch wins for each layer, so openings, frames, doors
                    // and windows override the plain striped fill.
                    for (int yy = 1; yy < H; yy++) {
                        int y = oy + yy;
                        BlockState wst;
                        // On the last row, ax<=1 up to yy 3 is the front opening, and ax==2 up to
                        // yy 4 frames it with log.
                        if (z == le && ax <= 1 && yy <= 3) {
                            wst = Blocks.f_50268_.m_49966_();                    // ön giriş
                        } else if (z == le && ax == 2 && yy <= 4) {
                            wst = log;                                            // ön çerçeve
                        } else if (divZ && !outer && ax == 2) {
                            // Divider walls at ax==2 are log up to yy 3 with planks at yy 4, which
                            // edges each central passage.
                            wst = (yy <= H - 2) ? log : planks;
                        } else if (hallWall && ax == 4 && yy <= 2 && Math.floorMod(rz - 97, 6) == 3) {
                            // koridor kapısı: her 6 blokta bir kapı (alt ve üst yarı)
                            wst = Blocks.f_271169_.m_49966_()
                                    .m_61124_(DoorBlock.f_52726_, rx > 0 ? Direction.WEST : Direction.EAST)
                                    .m_61124_(DoorBlock.f_52730_, yy == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                        } else if (hallWall && ax == 4 && yy == 3 && Math.floorMod(rz - 97, 6) == 3) {
                            // The same rows take a log at yy 3 above each door pair.
                            wst = log;                                            // kapı üstü lento
                        } else if (ax == hw && yy >= 2 && yy <= 3 && (rz % 9) >= 3 && (rz % 9) <= 5 && !hall && !divZ) {
                            wst = window;                                         // pencere
                            // signum(rx) is ±1 here because ax==12, so the lamp lands one column
                            // outside the side wall, beyond the loop's x range.
                            put(level, s, x + Integer.signum(rx), y, z, light);   // dışarı ışık
                        } else if (yy == 1) {
                            wst = baseboard;                                      // alt kaide
                        } else if (yy == H - 1) {
                            wst = trim;                                           // üst şerit
                        } else {
                            // aralıklı şeritler
                            wst = (Math.floorMod(ax == hw ? z : x, 3) == 0) ? wallB : wallA;
                        }
                        put(level, s, x, y, z, wst);
                    }
                } else if (bed && ax >= 3 && ax <= 8 && z1h % 7 == 0) {
                    put(level, s, x, oy + 1, z, ((z1h % 3 == 0) ? Blocks.f_50336_ : Blocks.f_50338_).m_49966_());
                } else if (hall && ax >= 2 && z1h % 11 == 0) {
                    put(level, s, x, oy + 1, z, Blocks.f_50342_.m_49966_());
                }
            }
        }

        // Göreli yerleştirme: x merkeze, y zemine, z evin başına göre
        final RelPut at = (dx, dy, dz, st) -> put(level, s, ox + dx, oy + dy, z0 + dz, st);
        Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

        // ===== GİRİŞ =====
        for (int z = 3; z <= 11; z++)
            for (int x = -2; x <= 2; x++)
                at.at(x, 1, z, Blocks.f_50342_.m_49966_());
        // x=-11 is the first column inside the west wall, which stays at ax==12.
        for (int z = 5; z <= 7; z++) at.at(-11, 1, z, stairs(Blocks.f_271206_, W));
        at.at(10, 1, 4, Blocks.f_271219_.m_49966_());
        at.at(10, 2, 4, Blocks.f_271219_.m_49966_());
        at.at(10, 3, 4, Blocks.f_50420_.m_49966_());
        at.at(10, 1, 9, Blocks.f_50235_.m_49966_());

        // ===== OTURMA =====
        // kenarlıklı halı
        for (int z = 22; z <= 34; z++) for (int x = -6; x <= 6; x++) {
            // The rug is 13 by 13, rows 22..34 and x -6..6, and its outer ring uses a different
            // block from the inside.
            boolean bord = (z == 22 || z == 34 || Math.abs(x) == 6);
            at.at(x, 1, z, bord ? Blocks.f_50338_.m_49966_() : Blocks.f_50342_.m_49966_());
        }
        for (int z = 25; z <= 29; z++) at.at(11, 1, z, stairs(Blocks.f_271206_, E));
        at.at(11, 1, 24, Blocks.f_50100_.m_49966_());
        at.at(11, 1, 30, Blocks.f_50100_.m_49966_());
        // masa
        for (int z = 26; z <= 28; z++) at.at(7, 1, z, topSlab(Blocks.f_271301_));
        at.at(7, 2, 26, Blocks.f_50240_.m_49966_());
        at.at(7, 2, 28, litCandle(Blocks.f_152515_, 2));
        for (int z = 25; z <= 29; z++) at.at(-11, 1, z, planks);
        for (int z = 26; z <= 28; z++) { at.at(-11, 2, z, Blocks.f_50505_.m_49966_()); at.at(-11, 3, z, Blocks.f_50505_.m_49966_()); }
        at.at(-7, 1, 27, stairs(Blocks.f_271206_, E));
        // For y 1..3 this fills the west columns at rows 34 and 38 and the east side on rows
        // 32..37 except 34. With the next three lines, the west side frames the slot at (-11, 36),
        // which later gets an E-facing block with a candle above row 35.
        for (int y = 1; y <= 3; y++) {
            at.at(-11, y, 34, Blocks.f_50076_.m_49966_());
            at.at(-11, y, 38, Blocks.f_50076_.m_49966_());
            for (int z = 32; z <= 37; z++) {
                if (z != 34 && z != 38) {
                    at.at(11, y, z, Blocks.f_50078_.m_49966_());
                }
            }
        }
        for (int z = 35; z <= 37; z++) at.at(-11, 3, z, Blocks.f_50076_.m_49966_());
        at.at(-11, 1, 35, Blocks.f_50076_.m_49966_());
        at.at(-11, 1, 37, Blocks.f_50076_.m_49966_());

        // ===== YAN GEÇİT — doğu duvarındaki ışıklı çerçeveden dışarı uzanan tünel =====
        BlockState glowFrame = Blocks.f_220861_.m_49966_();
        // The frame covers x 11 and 12 on rows 17..21 and heights 0..4, and x=12 is the outer wall
        // itself. Frame edges take glowFrame, and the interior above the floor is replaced, which
        // opens a passage through the wall.
        for (int gz = 17; gz <= 21; gz++) {
            for (int gy = 0; gy <= 4; gy++) {
                boolean kenar = (gz == 17 || gz == 21 || gy == 4);
                if (kenar) { at.at(11, gy, gz, glowFrame); at.at(12, gy, gz, glowFrame); }
                else if (gy > 0) { at.at(11, gy, gz, Blocks.f_50016_.m_49966_()); at.at(12, gy, gz, Blocks.f_50016_.m_49966_()); }
            }
        }
        // A runner goes from the centre line to the opening along row 19 at y 1.
        for (int x = 0; x <= 12; x++) at.at(x, 1, 19, Blocks.f_50338_.m_49966_());
        // The tunnel runs x 13..26 outside the house, with its floor at y 0 on rows 18..20, walls
        // on rows 17 and 21, and a roof at y 4. PINK_LAMP goes where x%4==1 on row 19, which is x
        // 13, 17, 21 and 25.
        for (int x = 13; x <= 26; x++) {
            at.at(x, 0, 19, Blocks.f_50745_.m_49966_());
            for (int z = 18; z <= 20; z++) {
                at.at(x, 0, z, Blocks.f_50745_.m_49966_());
                at.at(x, 4, z, x % 4 == 1 && z == 19 ? ((Block) SkinStealerMod.PINK_LAMP.get()).m_49966_()
                        : Blocks.f_50293_.m_49966_());
                for (int y = 1; y <= 3; y++) {
                    // At x==26, heights 1..3 take the same block as the window palette entry,
                    // which closes the tunnel, and x 27 is then capped entirely with glowFrame.
                    at.at(x, y, z, x == 26 ? Blocks.f_50206_.m_49966_() : Blocks.f_50016_.m_49966_());
                }
            }
            for (int y = 0; y <= 4; y++) {
                at.at(x, y, 17, Blocks.f_50293_.m_49966_());
                at.at(x, y, 21, Blocks.f_50293_.m_49966_());
            }
            // Stopping the runner at x 25 keeps the block placed on row 19 at x 26 just above.
            if (x < 26) at.at(x, 1, 19, Blocks.f_50342_.m_49966_());
        }
        for (int gz = 17; gz <= 21; gz++) {
            for (int gy = 0; gy <= 4; gy++) at.at(27, gy, gz, glowFrame);
        }
        // tünelin sonunda teddy
        at.at(25, 1, 18, ((Block) SkinStealerMod.TEDDY.get()).m_49966_()
                .m_61124_(HomeBlocks.Teddy.f_54117_, W)
                .m_61124_(HomeBlocks.Teddy.DISPLAY, true));
        // This sign uses absolute coordinates: x acc (ox+10), row z0+19, which is the tunnel's
        // centre row, and y 4, the frame's top layer.
        placeSign(level, s, acc, oy + 4, z0 + 19, W, Blocks.f_271107_, DyeColor.MAGENTA, true,
                "", "♥ EVE DÖN ♥", "", "");
        at.at(-11, 1, 36, facing(Blocks.f_50683_, E));
        at.at(-11, 2, 35, litCandle(Blocks.f_152483_, 1));
        // Two lamp posts stand at (10, 21) and (-10, 31), each made of two stacked blocks topped
        // by the ceiling light block at y 3.
        for (int[] lp : new int[][]{{10, 21}, {-10, 31}}) {
            at.at(lp[0], 1, lp[1], Blocks.f_271219_.m_49966_());
            at.at(lp[0], 2, lp[1], Blocks.f_271219_.m_49966_());
            at.at(lp[0], 3, lp[1], light);
        }

        // ===== MUTFAK — tezgah + kazan + ocak + masa =====
        for (int z = 44; z <= 58; z++) {
            BlockState k = Blocks.f_50293_.m_49966_();
            if (z == 48) k = Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3);
            if (z == 52) k = facing(Blocks.f_50619_, W).m_61124_(BlockStateProperties.f_61443_, true);
            at.at(11, 1, z, k);
            at.at(11, 3, z, planks); // üst raf
        }
        at.at(11, 2, 45, Blocks.f_50240_.m_49966_());
        at.at(11, 2, 55, Blocks.f_50145_.m_49966_());
        at.at(11, 2, 57, litCandle(Blocks.f_152515_, 3));
        for (int z = 60; z <= 61; z++) {
            for (int y = 1; y <= 3; y++) at.at(11, y, z, Blocks.f_50542_.m_49966_());
        }
        // masa ve sandalyeler
        for (int z = 50; z <= 55; z++) {
            for (int x = -8; x <= -6; x++) at.at(x, 1, z, topSlab(Blocks.f_271301_));
        }
        at.at(-7, 2, 52, Blocks.f_152532_.m_49966_().m_61124_(BlockStateProperties.f_61443_, true));
        at.at(-7, 2, 50, Blocks.f_50336_.m_49966_());
        at.at(-7, 2, 54, Blocks.f_50336_.m_49966_());
        at.at(-6, 2, 53, Blocks.f_50240_.m_49966_());
        for (int z = 50; z <= 55; z += 2) { at.at(-9, 1, z, stairs(Blocks.f_271206_, W)); at.at(-5, 1, z, stairs(Blocks.f_271206_, E)); }
        at.at(-7, 1, 49, stairs(Blocks.f_271206_, N));
        at.at(-7, 1, 56, stairs(Blocks.f_271206_, S));

        // ===== YATAK ODASI =====
        for (int z = 72; z <= 88; z += 8) {
            // Beds go on rows 72, 80 and 88, with the head against the east wall at x 11 and the
            // foot at x 10, both facing E so the halves match; row z+1 holds a planks stand with a
            // candle.
            at.at(11, 1, z, Blocks.f_50020_.m_49966_().m_61124_(BedBlock.f_54117_, E).m_61124_(BedBlock.f_49440_, BedPart.HEAD));
            at.at(10, 1, z, Blocks.f_50020_.m_49966_().m_61124_(BedBlock.f_54117_, E).m_61124_(BedBlock.f_49440_, BedPart.FOOT));
            at.at(11, 1, z + 1, planks);
            at.at(11, 2, z + 1, litCandle(Blocks.f_152515_, 1));
        }
        for (int z = 70; z <= 72; z++) for (int by = 1; by <= 3; by++) at.at(-11, by, z, planks);
        for (int z = 76; z <= 79; z++) at.at(-11, 1, z, planks); // tezgah
        at.at(-11, 2, 76, Blocks.f_50235_.m_49966_());
        at.at(-11, 2, 77, Blocks.f_50316_.m_49966_());
        at.at(-11, 2, 79, litCandle(Blocks.f_152515_, 2));
        at.at(-11, 1, 84, Blocks.f_50463_.m_49966_());
        at.at(-11, 1, 85, Blocks.f_50459_.m_49966_());

        // mum halkası
        int[][] die = {{-2, 0}, {2, 0}, {0, -2}, {0, 2}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int[] dd : die) {
            at.at(-6 + dd[0], 1, 82 + dd[1], litCandle(Blocks.f_152515_, 1 + Math.abs(dd[0] + dd[1]) % 3));
        }

        // ===== TABELALAR =====
        DyeColor pink = DyeColor.MAGENTA;
        Block cWall = Blocks.f_271107_;
        // Each sign's z is z0 plus its rz, so 13 is the last entry row and 46 is in the kitchen.
        // The signs at 103, 115 and 127 stand at x ±3, just inside the hall walls at ax 4, facing
        // into the corridor.
        placeSign(level, s, ox + 5, oy + 3, z0 + 13, N, cWall, pink, true, "EVİNE", "HOŞ GELDİN", "♥", "");
        placeSign(level, s, ox + 11, oy + 3, z0 + 20, W, cWall, pink, true, "BURADA", "HEPİMİZ", "MUTLUYUZ", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 33, E, cWall, pink, true, "SAAT", "03:33", "", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 46, E, cWall, pink, true, "YEMEK", "HAZIR", "OTUR...", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 63, E, cWall, pink, true, "", "GİTME", "LÜTFEN", "");
        placeSign(level, s, ox + 11, oy + 3, z0 + 74, W, cWall, pink, true, "ODANI", "HAZIRLADIK", "♥", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 92, E, cWall, pink, true, "ARTIK", "BURADA", "YAŞIYORSUN", "");
        placeSign(level, s, ox + 3, oy + 3, z0 + 103, W, cWall, pink, true, "", "KAPILARI", "AÇMA", "");
        placeSign(level, s, ox - 3, oy + 3, z0 + 115, E, cWall, pink, true, "HER ŞEY", "YOLUNDA", "", "");
        placeSign(level, s, ox + 3, oy + 3, z0 + 127, W, cWall, pink, true, "SENİ", "BEKLİYORDUK", "♥", "");

        // Ön kapı üstü
        placeSign(level, s, ox, oy + 4, le - 1, N,
                Blocks.f_50163_, DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

}

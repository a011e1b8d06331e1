/*
 * Runs a four-stage office puzzle, with its state kept in one saved-data record per level. reset
 * builds a fresh round: it picks random counts, scatters matching props, locks the doors, sets up
 * cameras, windows and watchers, and drops loot. Players then enter counts at the vending
 * machines; once all four match, the vending door opens. The reset button arms the cameras and
 * unlocks the exit, and the server tick then runs camera and window checks. Every reset raises a
 * generation number, and onJoin rejects tagged entities left over from an older round.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HubBlocks;
import com.solrera.skinstealer.block.OfficeBlocks;
import com.solrera.skinstealer.entity.WindowWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Ofis level'ı görev motoru: ürün sayım otomatları, sıfırlama düğmesi, kameralar
 * ve pencere gözcüleri. Saklanan veri ve tick işleri burada; yerleşim
 * ({@link OfficeLayout}) ayrı.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class OfficeQuest {

    private OfficeQuest() {}

    // entity temizliği için level genelini tarayan tek kutu
    private static final AABB BOX = new AABB(-2, 0, -2, 128, 64, 68);

    /** Bir resetten diğerine geçerken eski loot/gözcülerin canlı kalmasını önler */
    private static final String GEN = "SS_QuestGen";

    /** Otomat ikonlarının adları (sayılacak eşya türleri) */
    public static final String[] ICON_NAMES = {
            "Sandalye / Tabure", "Masa", "Su Sebili", "Kitap Yığını"};

    /** Ofis görevinin kalıcı durumu (skinstealer_office). */
    public static final class Data extends SavedData {
        /**
         * Only reset sets this; until then onEnter rebuilds the round and the server tick does
         * nothing.
         */
        boolean init;
        /**
         * Set by onReset and cleared by reset; camera checks run only while this is true and
         * spotted is false.
         */
        boolean armed;
        /**
         * Once true, the tick stops checking cameras until onReset clears it again.
         */
        boolean spotted;
        /**
         * Goes up by one on every reset, so entity tags from earlier rounds no longer match.
         */
        int gen;
        int solved;                                  // bit i = Oi onayli
        int[] counts = new int[4];                   // tur i'den yerlestirilen esya adedi
        long darkSeed;                             // pencere karanlik durumu icin seed

        /**
         * Reads back the keys that the save method writes; an absent or wrongly sized Counts array
         * leaves the default four zeros.
         */
        static Data load(CompoundTag t) {
            Data d = new Data();
            d.init = t.m_128471_("Init");
            d.armed = t.m_128471_("Armed");
            d.spotted = t.m_128471_("Spotted");
            d.gen = t.m_128451_("Gen");
            d.solved = t.m_128451_("Solved");
            int[] c = t.m_128465_("Counts");
            if (c.length == 4) d.counts = c;
            d.darkSeed = t.m_128454_("DarkSeed");
            return d;
        }

        /**
         * Writes every field under a fixed key that load reads back, so the two methods must
         * change together.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag t) {
            t.m_128379_("Init", init);
            t.m_128379_("Armed", armed);
            t.m_128379_("Spotted", spotted);
            t.m_128405_("Gen", gen);
            t.m_128405_("Solved", solved);
            t.m_128385_("Counts", counts);
            t.m_128356_("DarkSeed", darkSeed);
            return t;
        }
    }

    /**
     * Fetches the record under "skinstealer_office" from the level's data storage, using load for
     * saved data and the no-argument constructor when none exists.
     */
    public static Data data(ServerLevel level) {
        return level.m_8895_().m_164861_(Data::load, Data::new, "skinstealer_office");
    }

    /**
     * Returns null when there is no server, and onServerTick treats that the same as an empty
     * level.
     */
    private static ServerLevel level(MinecraftServer server) {
        return server == null ? null : server.m_129880_(SolreraLevel.OFFICE.dimension);
    }

    // ---- Kurulum -----------------------------------------------------------

    /** Görev hiç kurulmadıysa ya da levelda oyuncu yoksa yeniden kur */
    public static void onEnter(ServerLevel level) {
        Data d = data(level);
        // A round is also rebuilt whenever the level holds no players, so a player who enters
        // alone always starts fresh.
        if (!d.init || level.m_6907_().isEmpty()) {
            reset(level);
        }
    }

    /** Konumun chunk'ını yükler. */
    private static void load(ServerLevel level, BlockPos p) {
        // Shifting by 4 turns block coordinates into chunk coordinates, for example x 37 becomes
        // chunk 2.
        level.m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4);
    }

    /** Görevi baştan kurar: sayılar, eşyalar, kameralar, pencereler, gözcüler, loot */
    public static void reset(ServerLevel level) {
        Data d = data(level);
        // Seeded from the level's random source, so every round gets different counts, prop spots
        // and loot desks.
        Random r = new Random(level.m_213780_().m_188505_());
        d.init = true;
        d.gen++;
        d.armed = false;
        d.spotted = false;
        d.solved = 0;
        d.darkSeed = r.nextLong();
        // Each count is 2 + nextInt(7), which is 2 to 8; a draw of 5 gives a count of 7.
        for (int i = 0; i < 4; i++) d.counts[i] = 2 + r.nextInt(7);
        // Flags the record for saving after the fields above change.
        d.m_77762_();
        // görev alanının chunk'larını yükle
        for (int x = 0; x < 126; x += 16)
            for (int z = 0; z < 66; z += 16) level.m_6325_(x >> 4, z >> 4);
        level.m_6325_(7, 0);

        // önceki kurulumdan kalan eşyaları ve gözcüleri kaldır
        for (ItemEntity e : level.m_45976_(ItemEntity.class, BOX)) e.m_146870_();
        for (WindowWatcher w : level.m_45976_(WindowWatcher.class, BOX)) w.m_146870_();

        // otomatları sıfırla, onayları kapat
        for (int i = 0; i < 4; i++) {
            BlockPos b = OfficeLayout.VENDING[i];
            // Writing fresh states also clears any OK flag left on the machines from the last
            // round.
            level.m_7731_(b, OfficeLayout.vending(i, false), 3);
            level.m_7731_(b.m_7494_(), OfficeLayout.vending(i, true), 3);
        }
        OfficeBlocks.Door.setLocked(level, OfficeLayout.VEND_DOOR, true);
        OfficeBlocks.Door.setLocked(level, OfficeLayout.EXIT_DOOR, true);

        // sayılacak eşyaları rastgele yerlere koy
        final Block API = Blocks.f_50016_;
        // All candidate spots are first set to API's default state, so props from an earlier round
        // do not add to the new counts.
        for (BlockPos s : OfficeLayout.VEND_SPOTS) level.m_7731_(s, API.m_49966_(), 3);
        List<BlockPos> spots = new ArrayList<>(OfficeLayout.VEND_SPOTS);
        Collections.shuffle(spots, r);
        int si = 0;
        Direction[] DIRS = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        for (int t = 0; t < 4; t++)
            for (int n = 0; n < d.counts[t] && si < spots.size(); n++) {
                // Prop kinds map to count types: kinds 1 and 2 count as type 0, and kinds 3, 4 and
                // 5 as types 1, 2 and 3, the same mapping selfTest reverses.
                int kind = switch (t) {
                    case 0 -> r.nextBoolean() ? 1 : 2; // sandalye ya da tabure
                    case 1 -> 3;
                    case 2 -> 4;
                    default -> 5;
                };
                level.m_7731_(spots.get(si++),
                        SkinStealerMod.OFFICE_PROP.get().m_49966_().m_61124_(OfficeBlocks.Prop.f_54117_,
                                DIRS[r.nextInt(4)]).m_61124_(OfficeBlocks.Prop.KIND, kind), 3);
            }

        // kameralar
        setCameras(level, 2);
        // State values used here: cameras are 2 and screens 0 after reset, 0 and 1 once armed, and
        // 1 and 2 once spotted.
        setScreens(level, 0);

        // havalandırmaları kapat
        for (BlockPos v : new BlockPos[]{OfficeLayout.VENT_IN, OfficeLayout.VENT_OUT})
            for (int h = 0; h < 2; h++) {
                // Each vent is two blocks tall, so both heights are set to closed, and only when a
                // Vent block is really there.
                BlockState s = level.m_8055_(v.m_6630_(h));
                if (s.m_60734_() instanceof OfficeBlocks.Vent)
                    level.m_7731_(v.m_6630_(h), s.m_61124_(OfficeBlocks.Vent.OPEN, false), 3);
            }

        // pencereler: ikişerli gruplar darkSeed'e göre karartılır;
        // aydınlık grupların arkasına gözcü konur
        Random dr = new Random(d.darkSeed);
        // Windows go in pairs, and each pair shares one draw from darkSeed; below 0.35 the pair is
        // dark. Seeding from the saved darkSeed gives the same pattern for the same round.
        for (int i = 0; i < OfficeLayout.WINDOWS.size(); i += 2) {
            boolean dark = dr.nextFloat() < 0.35f;
            for (int w = i; w < Math.min(i + 2, OfficeLayout.WINDOWS.size()); w++) {
                BlockPos win = OfficeLayout.WINDOWS.get(w);
                for (int h = 0; h < 2; h++)
                    level.m_7731_(win.m_6630_(h), SkinStealerMod.OFFICE_WINDOW.get().m_49966_()
                            .m_61124_(OfficeBlocks.Window.DARK, dark), 3);
            }
            // Only lit pairs get a watcher, placed at y 21, one block past the pair's first window
            // in x, with a z offset of 1.5 to 2.1.
            if (!dark) {
                // grubun ilk penceresi
                BlockPos win = OfficeLayout.WINDOWS.get(i);
                WindowWatcher dolasici =
                        SkinStealerMod.WINDOW_WATCHER.get().m_20615_(level);
                if (dolasici != null) {
                    dolasici.m_7678_(win.m_123341_() + 1, 21,
                            win.m_123343_() + 1.5 + dr.nextDouble() * 0.6, 0, 0);
                    // Tagging with the current gen keeps onJoin from rejecting this watcher.
                    dolasici.getPersistentData().m_128405_(GEN, d.gen);
                    level.m_7967_(dolasici);
                }
            }
        }

        // Loot: 1 crowbar, 4 su, 3 energy, 2 flashlight
        List<BlockPos> desks = new ArrayList<>(OfficeLayout.LOOT_DESKS);
        // Shuffling the desks and taking them in order gives each of the ten stacks its own desk;
        // with fewer desks, the stacks at the end of the array are skipped.
        Collections.shuffle(desks, r);
        ItemStack[] loot = new ItemStack[]{
                new ItemStack(SkinStealerMod.CROWBAR.get()),
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()),
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()),
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()),
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()),
                new ItemStack(SkinStealerMod.ENERGY_BAR.get()),
                new ItemStack(SkinStealerMod.ENERGY_BAR.get()),
                new ItemStack(SkinStealerMod.ENERGY_BAR.get()),
                new ItemStack(SkinStealerMod.FLASHLIGHT.get()),
                new ItemStack(SkinStealerMod.FLASHLIGHT.get())};
        // Crowbar, four almond waters, three energy bars and two flashlights, in the array's
        // order.
        for (int i = 0; i < loot.length && i < desks.size(); i++) drop(level, desks.get(i), loot[i]);
    }

    /**
     * Spawns the stack over the desk centre, 0.8 above its base, with no starting velocity, tagged
     * with the current gen.
     */
    private static void drop(ServerLevel level, BlockPos desk, ItemStack stack) {
        ItemEntity e = new ItemEntity(level, desk.m_123341_() + 0.5, desk.m_123342_() + 0.8,
                desk.m_123343_() + 0.5, stack, 0, 0, 0);
        e.m_149678_();
        e.getPersistentData().m_128405_(GEN, data(level).gen);
        level.m_7967_(e);
    }

    private static void setCameras(ServerLevel level, int state) {
        // Each entry is x, z and a direction index; cameras always sit at y 24, and the same y is
        // used by seen, spot and selfTest.
        for (int[] c : OfficeLayout.CAMERAS) {
            BlockPos p = new BlockPos(c[0], 24, c[1]);
            BlockState s = level.m_8055_(p);
            // Blocks that are not cameras are left alone, so a missing camera is skipped rather
            // than overwritten.
            if (s.m_60734_() instanceof OfficeBlocks.Camera)
                level.m_7731_(p, s.m_61124_(OfficeBlocks.Camera.STATE, state), 3);
        }
    }

    /** Tüm ekranların durumunu ayarlar */
    private static void setScreens(ServerLevel level, int state) {
        for (BlockPos p : OfficeLayout.SCREENS) {
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof OfficeBlocks.Screen)
                level.m_7731_(p, s.m_61124_(OfficeBlocks.Screen.STATE, state), 3);
        }
    }

    // ---- Otomatlar ve düğme -----------------------------------------------

    /** Otomat tuşu: rakam bu ikonun eşya sayısına eşitse otomatı onayla */
    public static void onVendingPress(ServerLevel level, BlockPos pos, BlockState state, int digit, Player player) {
        // Presses from any level other than OFFICE are ignored.
        if (SolreraLevel.of(level) != SolreraLevel.OFFICE) return;
        Data d = data(level);
        // The ICON property picks which entry of counts this machine checks against, and which bit
        // of solved it sets.
        int icon = state.m_61143_(OfficeBlocks.Vending.ICON);
        level.m_5594_(null, pos, SoundEvents.f_12444_, SoundSource.BLOCKS, 0.8f, 1.6f);
        if (state.m_61143_(OfficeBlocks.Vending.OK)) {
            player.m_5661_(Component.m_237113_("§a" + digit + " §8— zaten onaylandı."), true);
            return;
        }
        // A correct digit sets bit icon; for example, icon 2 ORs in 4. Repeat presses exit at the
        // OK check above, so each machine sets its bit once.
        if (digit == d.counts[icon]) {
            level.m_7731_(pos, state.m_61124_(OfficeBlocks.Vending.OK, true), 3);
            d.solved |= 1 << icon;
            d.m_77762_();
            level.m_5594_(null, pos, SoundEvents.f_12211_.get(), SoundSource.BLOCKS, 1.4f, 1.5f);
            level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.8f, 1.2f);
            player.m_5661_(Component.m_237113_("§a" + digit + " ✔"), true);
            // 15 is binary 1111, meaning all four icon bits are set, so the door opens exactly
            // when the fourth machine is solved.
            if (d.solved == 15) { // dört otomat da onaylandı
                OfficeBlocks.Door.setLocked(level, OfficeLayout.VEND_DOOR, false);
                OfficeBlocks.Door.setOpen(level, OfficeLayout.VEND_DOOR, true);
                level.m_5594_(null, OfficeLayout.VEND_DOOR, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.5f, 0.8f);
                level.m_5594_(null, OfficeLayout.VEND_DOOR, SoundEvents.f_12210_.get(), SoundSource.BLOCKS,
                        1.5f, 1.2f);
            }
        } else {
            level.m_5594_(null, pos, SoundEvents.f_12209_.get(), SoundSource.BLOCKS, 1.4f, 0.5f);
            player.m_5661_(Component.m_237113_("§c" + digit + " ✘"), true);
        }
    }

    /** Sıfırlama düğmesi: kameraları devreye alır ve çıkış kapısının kilidini açar */
    public static void onReset(ServerLevel level, BlockPos button, Player player) {
        // Pressing again while armed also clears spotted, which restarts camera checks and unlocks
        // the exit after a sighting.
        if (SolreraLevel.of(level) != SolreraLevel.OFFICE) return;
        Data d = data(level);
        d.armed = true;
        d.spotted = false;
        d.m_77762_();
        setCameras(level, 0);
        setScreens(level, 1);
        OfficeBlocks.Door.setLocked(level, OfficeLayout.EXIT_DOOR, false);
        level.m_5594_(null, button, SoundEvents.f_12444_, SoundSource.BLOCKS, 1f, 0.6f);
        level.m_5594_(null, button, SoundEvents.f_11736_, SoundSource.BLOCKS, 1f, 1.4f);
        player.m_5661_(Component.m_237113_("§aKameralar sıfırlandı."), true);
    }

    // ---- Kameralar & pencereler -------------------------------------------

    /** Kamera oyuncuyu görüyor mu: yatayda 13 blok içinde, ±25° açıda ve arada engel yok */
    private static boolean seen(ServerLevel level, int[] cam, Player p) {
        // The lens point is the camera block's centre at y 24.3. Distance is measured in x and z
        // only, so height does not count toward the 13-block range.
        Vec3 center = new Vec3(cam[0] + 0.5, 24.3, cam[1] + 0.5);
        Vec3 eye = p.m_146892_();
        Vec3 to = eye.m_82546_(center);
        double dist = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        // A player almost straight below the lens is treated as unseen, which also avoids dividing
        // by zero in the next step.
        if (dist > 13 || dist < 0.01) return false;
        Direction dir = OfficeLayout.camDir(cam[2]);
        // The unit facing vector dotted with the horizontal offset gives the cosine of the angle.
        // cos 25° is about 0.906, so a player 10 blocks ahead and 3 to the side gives 10/10.44,
        // about 0.958, and is seen.
        double dot = (to.f_82479_ * dir.m_122429_() + to.f_82481_ * dir.m_122431_()) / dist;
        if (dot < Math.cos(Math.toRadians(25))) return false; // ±25° görüş açısı
        // The ray starts 0.6 in front of the lens and 0.4 below it so that it does not hit the
        // camera's own block; any block collider between that point and the eyes blocks the view.
        Vec3 from = center.m_82520_(dir.m_122429_() * 0.6, -0.4, dir.m_122431_() * 0.6);
        HitResult hit = level.m_45547_(new ClipContext(from, eye,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Locks the exit and switches cameras and screens to their spotted states; spotted stays set
     * until onReset clears it.
     */
    private static void spot(ServerLevel level, Data d, int[] cam, ServerPlayer p) {
        d.spotted = true;
        d.m_77762_();
        setCameras(level, 1);
        setScreens(level, 2);
        OfficeBlocks.Door.setLocked(level, OfficeLayout.EXIT_DOOR, true);
        BlockPos cp = new BlockPos(cam[0], 24, cam[1]);
        level.m_5594_(null, cp, SoundEvents.f_12216_.get(), SoundSource.BLOCKS, 2.5f, 0.5f);
        level.m_5594_(null, OfficeLayout.EXIT_DOOR, SoundEvents.f_12055_, SoundSource.BLOCKS, 2f, 0.5f);
        for (BlockPos s : OfficeLayout.SCREENS)
            level.m_5594_(null, s, SoundEvents.f_12170_.get(), SoundSource.BLOCKS, 2f, 0.6f);
        p.m_5661_(Component.m_237113_("§4§lSPOTTED!"), true);
    }

    private static void windows(ServerLevel level) {
        // Creative players, spectators and dead players are skipped, both here and in the camera
        // check.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_() || !p.m_6084_()) continue;
            // Only players within the strip z 39.15 to 40 and x 8 to 62, right against the window
            // row, are checked.
            if (p.m_20189_() < 39.15 || p.m_20189_() > 40.0) continue;
            if (p.m_20185_() < 8 || p.m_20185_() > 62) continue;
            // pencerenin arkasındaki gözcüler
            List<WindowWatcher> dl = level.m_45976_(WindowWatcher.class, new AABB(
                    p.m_20185_() - 2.2, 20, 40.0, p.m_20185_() + 2.2, 24, 44.0));
            for (WindowWatcher watcher : dl) {
                // The window at height 22 in the player's own column must be lit; a dark or
                // missing window ends the check for this player.
                BlockPos g = new BlockPos((int) Math.floor(p.m_20185_()), 22, 40);
                BlockState win = level.m_8055_(g);
                if (!(win.m_60734_() instanceof OfficeBlocks.Window)
                        || win.m_61143_(OfficeBlocks.Window.DARK)) break;
                level.m_5594_(null, g, SoundEvents.f_11983_, SoundSource.HOSTILE, 1.5f, 0.6f);
                level.m_8767_(ParticleTypes.f_123762_, p.m_20185_(), p.m_20186_() + 1, 40.2,
                        20, 0.3, 0.6, 0.1, 0.02);
                // Each player is hit at most once per pass: the loop breaks after the first
                // watcher, dealing 200 damage with that watcher as the source.
                p.m_20334_(0, 0.1, 0.6); // geri savurma
                p.m_6469_(level.m_269111_().m_269333_(watcher), 200); // öldürücü hasar
                break;
            }
        }
    }

    /** Hub kapısı: başlık göster ve oyuncuyu Hub'a gönder */
    public static void onHubDoor(ServerLevel level, ServerPlayer p) {
        level.m_5594_(null, OfficeLayout.HUB_DOOR, SoundEvents.f_12627_, SoundSource.BLOCKS, 1f, 0.7f);
        // Title timing in ticks: 10 fading in, 50 held, 20 fading out, sent before the title text.
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_("§9§lTHE HUB")));
        HubBlocks.travel(p, 11, OfficeLayout.HUB_DOOR);
    }

    // ---- Tick -------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, at the END phase, and only for the OFFICE level when it holds
        // players and the round is set up.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = level(ServerLifecycleHooks.getCurrentServer());
        if (level == null || level.m_6907_().isEmpty()) return;
        Data d = data(level);
        if (!d.init) return;
        long t = level.m_46467_();
        // Window checks run on even game ticks; camera checks run every fourth tick and only while
        // armed and not yet spotted.
        if (t % 2 == 0) windows(level);
        if (!d.armed || d.spotted || t % 4 != 0) return;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_() || !p.m_6084_()) continue;
            for (int[] cam : OfficeLayout.CAMERAS)
                if (seen(level, cam, p)) {
                    spot(level, d, cam, p);
                    // Returns after the first sighting so spot runs once; after that the spotted
                    // flag stops further checks.
                    return;
                }
        }
    }

    // ---- Eski generation varlıkları ---------------------------------------

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || SolreraLevel.of(level) != SolreraLevel.OFFICE) return;
        // Untagged entities, such as players and mobs, always pass.
        if (!event.getEntity().getPersistentData().m_128441_(GEN)) return;
        // Any tagged item or watcher whose gen differs from the current round is cancelled,
        // including ones loaded later from chunks that reset did not reach.
        if (event.getEntity().getPersistentData().m_128451_(GEN) != data(level).gen)
            event.setCanceled(true); // bir önceki resetten kalma gözcü/eşya
    }

    // ---- Öz test ------------------------------------------------------------

    /** Kurulumu kontrol eder ve sonuçların özetini döndürür */
    public static String selfTest(ServerLevel level) {
        // Builds a fresh round first, so the block checks below see the new layout and counts.
        reset(level);
        Data d = data(level);
        int vend = 0, counted = 0, cams = 0, screens = 0, windows = 0;
        for (BlockPos b : OfficeLayout.VENDING)
            if (level.m_8055_(b).m_60734_() instanceof OfficeBlocks.Vending
                    && level.m_8055_(b.m_7494_()).m_60734_() instanceof OfficeBlocks.Vending)
                vend++;
        int[] found = new int[4];
        for (BlockPos s : OfficeLayout.VEND_SPOTS) {
            BlockState st = level.m_8055_(s);
            if (!(st.m_60734_() instanceof OfficeBlocks.Prop)) continue;
            int kind = st.m_61143_(OfficeBlocks.Prop.KIND);
            // Reverses reset's kind mapping: kinds 1 and 2 are type 0, kind 3 is type 1, kind 4 is
            // type 2, and all others are type 3.
            int t = kind == 1 || kind == 2 ? 0 : kind == 3 ? 1 : kind == 4 ? 2 : 3;
            found[t]++;
        }
        for (int i = 0; i < 4; i++) if (found[i] == d.counts[i]) counted++;
        for (int[] c : OfficeLayout.CAMERAS)
            if (level.m_8055_(new BlockPos(c[0], 24, c[1])).m_60734_() instanceof OfficeBlocks.Camera)
                cams++;
        for (BlockPos p : OfficeLayout.SCREENS)
            if (level.m_8055_(p).m_60734_() instanceof OfficeBlocks.Screen) screens++;
        for (BlockPos w : OfficeLayout.WINDOWS)
            if (level.m_8055_(w).m_60734_() instanceof OfficeBlocks.Window) windows++;
        boolean vendLocked = level.m_8055_(OfficeLayout.VEND_DOOR).m_60734_()
                instanceof OfficeBlocks.Door
                && level.m_8055_(OfficeLayout.VEND_DOOR).m_61143_(OfficeBlocks.Door.LOCKED);
        boolean exitLocked = level.m_8055_(OfficeLayout.EXIT_DOOR).m_60734_()
                instanceof OfficeBlocks.Door
                && level.m_8055_(OfficeLayout.EXIT_DOOR).m_61143_(OfficeBlocks.Door.LOCKED);
        // 4 otomatı da çöz, kapının kilidinin açıldığını kontrol et
        for (int i = 0; i < 4; i++) {
            BlockPos b = OfficeLayout.VENDING[i];
            BlockState s = level.m_8055_(b);
            if (s.m_60734_() instanceof OfficeBlocks.Vending) {
                d.solved |= 1 << i;
                level.m_7731_(b, s.m_61124_(OfficeBlocks.Vending.OK, true), 3);
            }
        }
        OfficeBlocks.Door.setLocked(level, OfficeLayout.VEND_DOOR, false);
        boolean vendOpen = level.m_8055_(OfficeLayout.VEND_DOOR).m_60734_() instanceof OfficeBlocks.Door
                && !level.m_8055_(OfficeLayout.VEND_DOOR).m_61143_(OfficeBlocks.Door.LOCKED);
        // Watchers and items are counted while the round from the first reset is still in place.
        int gozcu = level.m_45976_(WindowWatcher.class, BOX).size();
        int items = level.m_45976_(ItemEntity.class, BOX).size();
        boolean button = level.m_8055_(OfficeLayout.RESET).m_60734_() instanceof OfficeBlocks.ResetButton;
        boolean sht = level.m_8055_(OfficeLayout.IDIOT_PC).m_60734_() instanceof OfficeBlocks.Prop;
        boolean vent = level.m_8055_(OfficeLayout.VENT_IN).m_60734_() instanceof OfficeBlocks.Vent
                && level.m_8055_(OfficeLayout.VENT_OUT).m_60734_() instanceof OfficeBlocks.Vent;
        // Rebuilds the round so that the solved state set above does not carry over into play.
        reset(level); // sahneyi yeniden kur
        return "otomat=" + vend + "/4 sayim=" + counted + "/4 kamera=" + cams + "/4" +
                " ekran=" + screens + "/" + OfficeLayout.SCREENS.length +
                " pencere=" + windows + "/" + OfficeLayout.WINDOWS.size() +
                " gozcu=" + gozcu + " esya=" + items + " otomatKapisiKilitli=" + vendLocked +
                " acildi=" + vendOpen + " cikisKilitli=" + exitLocked + " dugme=" + button +
                " aptalPC=" + sht + " havalandirma=" + vent +
                " sayilar=" + Arrays.toString(d.counts);
    }
}

/*
 * Runs the quest state for the suburbs dimension, where three of six houses are drawn at random
 * and each needs a timed check at its computer before the gate bars are cleared. A SavedData
 * record holds the drawn houses, a bitmask of finished ones and the gate flag, so it persists with
 * the level. Using a computer starts a check kept in static in-memory maps keyed by player UUID.
 * The server tick advances those checks every tick, manages Wretch patrols every 40 ticks and
 * drains sanity every 20 ticks. The terminal map and the self-test read the same data and layout
 * seed.
 */
package com.solrera.skinstealer.level9;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.ComputerBlock;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.SuburbsLayout;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.TerminalMapPacket;
import com.solrera.skinstealer.sanity.SanityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Level 9 (Banliyö) görevi: altı evden rastgele seçilen üçünün bilgisayarında
 * güvenlik kontrolü tamamlanınca M.E.G. kapısı açılır. Evlerin çevresinde
 * Wretch devriyeleri, boyutta NightWatcher'lar sanite düşürür.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class Level9Quest {

    private Level9Quest() {}

    // ================= Kalıcı durum =================

    public static final class Data extends SavedData {
        int[] sel = {-1, -1, -1};     // seçilen 3 ev indeksi
        int done;                     // bit0-2: 3 seçili evin tamamlananları
        boolean gate;                 // kapı açık mı
        /**
         * Set once reset has drawn a selection; while false, sel still holds -1s and callers call
         * reset before reading it.
         */
        boolean init;

        /**
         * Missing keys read back as 0 or false, and a Sel array of any length other than 3 is
         * ignored, so sel keeps {-1,-1,-1} and slotOf matches no house.
         */
        static Data load(CompoundTag tag) {
            Data d = new Data();
            int[] s = tag.m_128465_("Sel");
            if (s.length == 3) d.sel = s;
            d.done = tag.m_128451_("Done");
            d.gate = tag.m_128471_("Gate");
            d.init = tag.m_128471_("Init");
            return d;
        }

        /**
         * Writes the same four keys that load reads; callers must call setDirty (m_77762_) after
         * changing a field, or the change may not be saved.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128385_("Sel", sel);
            tag.m_128405_("Done", done);
            tag.m_128379_("Gate", gate);
            tag.m_128379_("Init", init);
            return tag;
        }

        /** Verilen ev-indeksinin seçimlerdeki sırası (seçili değilse -1). */
        int slotOf(int house) {
            // reset always draws three distinct indices, so at most one slot can match; a house of
            // -1 would match the unset defaults, which is why callers check house < 0 first.
            for (int i = 0; i < 3; i++) if (sel[i] == house) return i;
            return -1;
        }

        /**
         * Only the low three bits count, so done = 0b101 gives 2 whether or not higher bits are
         * set.
         */
        int doneCount() {
            return Integer.bitCount(done & 0b111);
        }
    }

    /**
     * Looks up the record under one fixed storage name, creating an empty, uninitialised Data when
     * none is stored yet.
     */
    public static Data data(ServerLevel suburbs) {
        return suburbs.m_8895_().m_164861_(Data::load, Data::new, "skinstealer_level9");
    }

    private static ServerLevel suburbs(MinecraftServer server) {
        return server.m_129880_(SolreraLevel.SUBURBS.dimension);
    }

    private static boolean isSuburbs(ServerLevel level) {
        return SolreraLevel.of(level) == SolreraLevel.SUBURBS;
    }

    /** Boyuta girişte: ilk kez ya da boyut boşsa görevi sıfırla. */
    public static void onEnter(ServerLevel suburbs) {
        Data d = data(suburbs);
        // A reset also happens whenever the dimension has no players at the time of the call, so
        // progress left there after everyone has gone is discarded.
        if (!d.init || suburbs.m_6907_().isEmpty()) reset(suburbs);
    }

    /** Seçimi yeniden kur, ilerlemeyi sıfırla, kapıyı kapat. */
    public static void reset(ServerLevel suburbs) {
        Data d = data(suburbs);
        RandomSource rng = suburbs.m_213780_();
        // Shuffles a fresh list of the six house indices with a java.util.Random seeded from the
        // level's random, then keeps the first three; for example a shuffle of [3,0,5,1,4,2] gives
        // sel = {3,0,5}.
        List<Integer> all = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5));
        Collections.shuffle(all, new Random(rng.m_188505_()));
        for (int i = 0; i < 3; i++) d.sel[i] = all.get(i);
        d.done = 0;
        d.gate = false;
        d.init = true;
        d.m_77762_();
        // Checks that are running refer to old slots, so they are dropped together with the
        // progress bits; their PROGRESS entries are pruned on the next tickChecks pass that finds
        // a check.
        CHECKS.clear();
        setGate(suburbs, false);
        // Bilgisayarları kapalıya döndür
        long seed = SolreraChunkGenerator.seed();
        // Sets every house's computer back to state 0, not only the three drawn, because the
        // previous draw may have marked other houses; positions with no ComputerBlock are skipped.
        for (int h = 0; h < 6; h++) {
            BlockPos p = SuburbsLayout.computerPos(seed, h);
            BlockState s = suburbs.m_8055_(p);
            if (s.m_60734_() instanceof ComputerBlock) {
                suburbs.m_7731_(p, s.m_61124_(ComputerBlock.STATE, 0), 3);
            }
        }
    }

    /**
     * Touches only the fixed column x = -16, y 21..27, z 10..13. Opening removes only MEG_BARS and
     * leaves other blocks in place. Closing fills only air, shaped to fit its neighbours, so the
     * two calls reverse each other.
     */
    private static void setGate(ServerLevel suburbs, boolean open) {
        for (int z = 10; z <= 13; z++) {
            for (int y = 21; y <= 27; y++) {
                BlockPos p = new BlockPos(-16, y, z);
                if (open) {
                    if (suburbs.m_8055_(p).m_60713_(SkinStealerMod.MEG_BARS.get()))
                        suburbs.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                } else if (suburbs.m_8055_(p).m_60795_()) {
                    suburbs.m_7731_(p, Block.m_49931_(
                            SkinStealerMod.MEG_BARS.get().m_49966_(), suburbs, p), 3);
                }
            }
        }
    }

    // ================= Harita =================

    /** Terminalden: oyuncuya ev konumlarını, durumları ve arsa dikdörtgenlerini gönder. */
    public static void openMap(ServerPlayer player) {
        // Any level other than the suburbs gets only an action-bar message and no packet.
        if (!(player.m_9236_() instanceof ServerLevel suburbs) || !isSuburbs(suburbs)) {
            player.m_5661_(Component.m_237113_("§8Ekran karlı bir parazitten başka bir şey göstermiyor."), true);
            return;
        }
        Data d = data(suburbs);
        // Ensures sel is drawn before the status codes are built, so a map opened first still
        // shows three target houses.
        if (!d.init) reset(suburbs);
        long seed = SolreraChunkGenerator.seed();
        List<int[]> targets = SuburbsLayout.enterable(seed);
        // Packs the six house positions as x,z pairs (house i at indices 2i and 2i+1); this
        // assumes enterable returns at least six entries.
        int[] xz = new int[12];
        int[] status = new int[6];
        for (int i = 0; i < 6; i++) {
            xz[i * 2] = targets.get(i)[0];
            xz[i * 2 + 1] = targets.get(i)[1];
            int slot = d.slotOf(i);
            // Status code is 0 for a house not drawn, 1 for drawn but unfinished, and 2 for
            // finished; for example house 4 in slot 1 with done = 0b010 gives 2.
            status[i] = slot < 0 ? 0 : ((d.done & (1 << slot)) != 0 ? 2 : 1);
        }
        // Merkez dışı her arsa için: lx, lz ve ev dikdörtgeni (yoksa 0,0,-1,-1)
        List<Integer> sa = new ArrayList<>();
        // Walks a 6 x 6 grid of lots from -2 to 3 on each axis, skipping centre lots, and adds six
        // ints per lot: lx, lz, then four rect values.
        for (int lx = -2; lx <= 3; lx++) for (int lz = -2; lz <= 3; lz++) {
            if (SuburbsLayout.isCenterLot(lx, lz)) continue;
            int[] rect = SuburbsLayout.houseRect(seed, lx, lz);
            sa.add(lx); sa.add(lz);
            // A lot without a house sends 0,0,-1,-1, so the receiver can read a fixed stride of
            // six ints per lot.
            if (rect == null) { sa.add(0); sa.add(0); sa.add(-1); sa.add(-1); }
            else for (int v : rect) sa.add(v);
        }
        int[] siteArgs = sa.stream().mapToInt(Integer::intValue).toArray();

        // The player's x and z are sent as floats with the gate flag, so the map can draw the
        // player's own position.
        NetworkHandler.sendToPlayer(new TerminalMapPacket(xz, status, siteArgs, d.gate,
                (float) player.m_20185_(), (float) player.m_20189_()), player);
        suburbs.m_5594_(null, player.m_20183_(), SoundEvents.f_12493_, SoundSource.BLOCKS, 0.7f, 0.6f);
    }

    // ================= Bilgisayar bağlantısı =================

    public static void onComputerUsed(ServerPlayer player, BlockPos computer) {
        if (!(player.m_9236_() instanceof ServerLevel suburbs) || !isSuburbs(suburbs)) {
            player.m_5661_(Component.m_237113_("§8Bilgisayar açılmıyor."), true);
            return;
        }
        long seed = SolreraChunkGenerator.seed();
        int house = SuburbsLayout.houseAt(seed, computer.m_123341_(), computer.m_123343_());
        Data d = data(suburbs);
        if (!d.init) reset(suburbs);
        // houseAt gives a negative value when the computer is outside every house; that is treated
        // the same as a house not in the draw.
        int slot = house < 0 ? -1 : d.slotOf(house);

        if (slot < 0) {
            // Bu ev seçili listede değil
            player.m_5661_(Component.m_237113_(
                    "§7Ekranda: §8\"TERMİNAL DEVRE DIŞI — bu ev kontrol listesinde değil\""), true);
            suburbs.m_5594_(null, computer, SoundEvents.f_12209_.m_203334_(), SoundSource.BLOCKS, 0.6f, 0.5f);
            return;
        }
        if ((d.done & (1 << slot)) != 0) {
            player.m_5661_(Component.m_237113_("§aEkranda: \"ERİŞİM ONAYLANDI\" §7— bu ev tamam."), true);
            return;
        }
        // Only one running check is allowed per house, whichever player started it.
        if (CHECKS.values().stream().anyMatch(c -> c.house == house)) {
            player.m_5661_(Component.m_237113_("§eGüvenlik kontrolü zaten sürüyor..."), true);
            return;
        }
        // The map keeps one check per player UUID, so a second start by the same player replaces
        // the first entry; the progress counter starts again at 0.
        CHECKS.put(player.m_20148_(), new Check(computer.m_7949_(), house, slot));
        PROGRESS.put(player.m_20148_(), new int[]{0});
        // Ekranı "bağlanıyor" durumuna al
        BlockState st = suburbs.m_8055_(computer);
        if (st.m_60734_() instanceof ComputerBlock) {
            suburbs.m_7731_(computer, st.m_61124_(ComputerBlock.STATE, 1), 3);
        }
        player.m_5661_(Component.m_237113_("§6GÜVENLİK KONTROLÜ BAŞLADI"), false);
        suburbs.m_5594_(null, computer, SoundEvents.f_11699_, SoundSource.BLOCKS, 2.5f, 0.7f);
    }

    /**
     * slot is the bit index in Data.done that finishing this check sets; house is kept for the
     * broadcast text and the duplicate test.
     */
    private record Check(BlockPos pos, int house, int slot) {}

    /**
     * Static and not saved, so running checks are lost when the server stops; tickChecks on the
     * server thread is the only place that iterates it.
     */
    private static final Map<UUID, Check> CHECKS = new HashMap<>();
    /**
     * Each value is a one-element array, so the tick count can be raised in place without putting
     * a new entry back into the map.
     */
    private static final Map<UUID, int[]> PROGRESS = new HashMap<>(); // [ticks]
    /**
     * 300 ticks, which is 15 seconds at the standard 20 ticks per second.
     */
    private static final int CHECK_TICKS = 15 * 20;

    // ================= Tick =================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The handler runs once per server tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel suburbs = suburbs(event.getServer());
        if (suburbs == null) return;
        // With no players in the dimension, running checks are dropped, and Wretch and sanity
        // handling is skipped as well.
        if (suburbs.m_6907_().isEmpty()) {
            // Boyut boşken süren kontroller iptal
            CHECKS.clear();
            return;
        }
        long t = suburbs.m_46467_();

        tickChecks(suburbs);
        // Uses the suburbs game time, so these run on ticks where t is a multiple of 40 or 20;
        // ticks 0, 40 and 80 run both.
        if (t % 40 == 0) tickWretches(suburbs);
        if (t % 20 == 0) tickPlayers(suburbs, t);
    }

    /**
     * Advances each check by one tick and cancels it when its player has left. When a check
     * reaches CHECK_TICKS, it sets the slot bit and may open the gate. Entries are removed through
     * the iterator, so the map can be changed during the loop.
     */
    private static void tickChecks(ServerLevel suburbs) {
        if (CHECKS.isEmpty()) return;
        Data d = data(suburbs);
        var it = CHECKS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            Check c = e.getValue();
            ServerPlayer pl = suburbs.m_7654_().m_6846_().m_11259_(e.getKey());
            // Recreates a missing counter at 0, so a check always has progress even if its
            // PROGRESS entry has been pruned.
            int[] prog = PROGRESS.computeIfAbsent(e.getKey(), k -> new int[]{0});
            // A check is cancelled when its player is offline, dead, in another level, or at a
            // squared distance over 36 from the block centre, that is, farther than 6 blocks; the
            // computer then goes back to state 0.
            if (pl == null || !pl.m_6084_() || pl.m_9236_() != suburbs
                    || pl.m_20238_(Vec3.m_82512_(c.pos)) > 36) {
                it.remove();
                BlockState st = suburbs.m_8055_(c.pos);
                if (st.m_60734_() instanceof ComputerBlock)
                    suburbs.m_7731_(c.pos, st.m_61124_(ComputerBlock.STATE, 0), 3);
                if (pl != null) pl.m_5661_(Component.m_237113_(
                        "§cBağlantı kesildi! Güvenlik kontrolü yarıda kaldı."), false);
                continue;
            }
            prog[0]++;
            // Integer percent of CHECK_TICKS; at tick 150 this is 150*100/300 = 50.
            int pct = prog[0] * 100 / CHECK_TICKS;
            // A sound plays every 10 ticks, with pitch 1.6 on multiples of 20 and 1.2 otherwise.
            if (prog[0] % 10 == 0) {
                suburbs.m_5594_(null, c.pos, SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS,
                        3.0f, 1.2f + (prog[0] % 20 == 0 ? 0.4f : 0f));
            }
            // Actionbar yükleme çubuğu
            StringBuilder bar = new StringBuilder("§6Güvenlik kontrolü §8[");
            // Draws 20 segments with pct/5 of them green; 50% gives 10 green and 10 grey.
            for (int i = 0; i < 20; i++) bar.append(i < pct / 5 ? "§a|" : "§7|");
            bar.append("§8] §f").append(pct).append("%");
            pl.m_5661_(Component.m_237113_(bar.toString()), true);
            if (prog[0] >= CHECK_TICKS) {
                it.remove();
                // Sets the slot bit, not the house index, so done always stays in bits 0-2 and
                // matches what doneCount and openMap read.
                d.done |= (1 << c.slot);
                d.m_77762_();
                BlockState st = suburbs.m_8055_(c.pos);
                if (st.m_60734_() instanceof ComputerBlock)
                    suburbs.m_7731_(c.pos, st.m_61124_(ComputerBlock.STATE, 2), 3);
                title(pl, "§a§lERİŞİM ONAYLANDI", "§7" + d.doneCount() + " / 3 ev tamamlandı");
                suburbs.m_5594_(null, c.pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 1f, 0.7f);
                for (ServerPlayer other : suburbs.m_6907_())
                    other.m_213846_(Component.m_237113_("§a[M.E.G.] §7Ev " + (c.house + 1)
                            + ": erişim onaylandı (" + d.doneCount() + "/3)."));
                // The gate flag keeps this from running twice, and it is saved because setDirty
                // was already called above in this branch.
                if (d.doneCount() >= 3 && !d.gate) {
                    d.gate = true;
                    setGate(suburbs, true);
                    for (ServerPlayer other : suburbs.m_6907_()) {
                        title(other, "§f§lM.E.G. KAPISI AÇILDI", "§7Malikaneye git ve çıkışı bul");
                        other.m_6330_(SoundEvents.f_12056_, SoundSource.BLOCKS, 1f, 0.6f);
                    }
                    suburbs.m_5594_(null, SuburbsLayout.TERMINAL, SoundEvents.f_11700_, SoundSource.BLOCKS, 3f, 0.8f);
                }
            }
        }
        // Removes progress counters for players whose check was cancelled, finished or cleared,
        // and keeps the two maps keyed alike.
        PROGRESS.keySet().retainAll(CHECKS.keySet());
    }

    /**
     * Handles each of the six houses on its own, using horizontal distance from the house centre,
     * and finds that house's Wretches in a box of 16 x 12 x 16 around the centre.
     */
    private static void tickWretches(ServerLevel suburbs) {
        long seed = SolreraChunkGenerator.seed();
        RandomSource rng = suburbs.m_213780_();
        for (int h = 0; h < 6; h++) {
            BlockPos target = SuburbsLayout.houseCenter(seed, h);
            boolean anyNear = false, anyInRange = false;
            for (ServerPlayer p : suburbs.m_6907_()) {
                double dx = p.m_20185_() - target.m_123341_(), dz = p.m_20189_() - target.m_123343_();
                double d2 = dx * dx + dz * dz;
                // Spectators never count as near, so they cause no spawn, but they still count as
                // in range and so keep existing Wretches alive.
                if (d2 < 32 * 32 && !p.m_5833_()) anyNear = true;
                if (d2 < 80 * 80) anyInRange = true;
            }
            List<SolreraMonster.Wretch> mine = suburbs.m_45976_(SolreraMonster.Wretch.class,
                    new AABB(target).m_82377_(16, 12, 16));
            // With no player within 80 blocks, every Wretch in the box is discarded, so patrols
            // exist only near occupied houses.
            if (!anyInRange) {
                for (var wt : mine) wt.m_146870_();
                continue;
            }
            // Devriye: kısıtı olmayanları evlerine bağla
            for (var wt : mine) if (!wt.m_21536_()) wt.m_21446_(target, 9);
            // Biri eve yaklaşınca, evde tanık yoksa bir tane doğur
            if (anyNear && mine.isEmpty() && suburbs.m_46791_() != Difficulty.PEACEFUL
                    && suburbs.m_46805_(target)) {
                // The spawn spot is picked at random from the house's patrol spots, and the new
                // Wretch is tied to a 9-block radius around the centre and marked persistent.
                BlockPos[] spots = SuburbsLayout.patrolSpots(seed, h);
                BlockPos spawn = spots[rng.m_188503_(spots.length)];
                SolreraMonster.Wretch wt = SkinStealerMod.WRETCH.get().m_20615_(suburbs);
                if (wt != null) {
                    wt.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, rng.m_188501_() * 360f, 0);
                    wt.homeHouse = h;
                    wt.m_21446_(target, 9);
                    wt.m_21530_();
                    suburbs.m_7967_(wt);
                }
            }
        }
    }

    /**
     * Runs every 20 ticks: it removes NightWatchers inside the compound, then drains sanity for
     * each player in survival or adventure mode.
     */
    private static void tickPlayers(ServerLevel suburbs, long t) {
        // Malikane alanına giren nöbetçileri kaldır
        for (SolreraMonster.NightWatcher nw : suburbs.m_45976_(SolreraMonster.NightWatcher.class,
                new AABB(-18, 0, -18, 42, 64, 42)))
            if (SuburbsLayout.inCompound(nw.m_20185_(), nw.m_20189_())) nw.m_146870_();
        // The compound counts as safe only after the gate is open, and then the 0.15 drain is
        // skipped there.
        boolean gateOpen = data(suburbs).gate;
        for (ServerPlayer p : suburbs.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            // Güvenli alan: kapı açıkken malikane
            boolean safe = gateOpen && SuburbsLayout.inCompound(p.m_20185_(), p.m_20189_());
            // 0.15 per call; at once a second this is 9 per minute outside the safe area.
            if (!safe) SanityManager.drainSanity(p, 0.15f);
            // Bir nöbetçiye doğrudan bakmak sanite düşürür
            Vec3 eye = p.m_146892_();
            Vec3 look = p.m_20252_(1);
            for (SolreraMonster.NightWatcher nw : suburbs.m_45976_(SolreraMonster.NightWatcher.class,
                    p.m_20191_().m_82400_(48))) {
                // Direction from the eye to the NightWatcher's box centre; a zero length is
                // skipped so the later division cannot divide by zero.
                Vec3 to = nw.m_20191_().m_82399_().m_82546_(eye);
                double len = to.m_82553_();
                if (len < 0.001) continue;
                // After normalising, a dot product of at least 0.9 with the look vector means the
                // NightWatcher is within about 25.8 degrees of where the player is looking.
                if (to.m_82490_(1 / len).m_82526_(look) < 0.9) continue;
                // Line of sight is tested last, after the cheaper angle test, so a NightWatcher
                // behind a wall causes no drain.
                if (!p.m_142582_(nw)) continue;
                SanityManager.drainSanity(p, 2.5f);
                if (t % 60 == 0) p.m_5661_(Component.m_237113_("§4Ona bakma..."), true);
                // Only the first NightWatcher matched is counted, so several in view still drain
                // 2.5 per call.
                break;
            }
        }
    }

    /**
     * Sets fade-in 8, stay 50 and fade-out 15 ticks, then sends the subtitle before the title,
     * because sending the title is what shows both on the client.
     */
    private static void title(ServerPlayer p, String main, String sub) {
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 15));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(main)));
    }

    // ================= Self-test =================

    public static String selfTest(ServerLevel suburbs) {
        // Counts and checks the placed structure blocks before reset runs, so the report shows the
        // world as it is found.
        long seed = SolreraChunkGenerator.seed();
        int comps = 0;
        for (int h = 0; h < 6; h++)
            if (suburbs.m_8055_(SuburbsLayout.computerPos(seed, h)).m_60734_() instanceof ComputerBlock) comps++;
        boolean term = suburbs.m_8055_(SuburbsLayout.TERMINAL).m_60713_(SkinStealerMod.TERMINAL.get());
        boolean exit = suburbs.m_8055_(SuburbsLayout.EXIT).m_60713_(SkinStealerMod.LEVEL_EXIT.get());
        boolean sign = suburbs.m_8055_(SuburbsLayout.ARROW_SIGN).m_60734_() instanceof WallSignBlock;
        boolean steps = suburbs.m_8055_(SuburbsLayout.BASEMENT_STAIR).m_60713_(Blocks.f_50269_);
        boolean chest = suburbs.m_8055_(SuburbsLayout.OUTPOST_CHEST).m_60713_(Blocks.f_50087_);
        // The self-test resets the live quest, which draws new houses, clears progress and checks,
        // and closes the gate.
        reset(suburbs);
        Data d = data(suburbs);
        // Kapı: açık/kapalı servis kontrolü
        BlockPos barPos = new BlockPos(-16, 22, 10);
        // Probes one bar position inside setGate's range; after reset it should be bars, then air
        // after opening and bars again after closing, so the test leaves the gate closed.
        boolean closedRight = suburbs.m_8055_(barPos).m_60713_(SkinStealerMod.MEG_BARS.get());
        setGate(suburbs, true);
        boolean opened = suburbs.m_8055_(barPos).m_60795_();
        setGate(suburbs, false);
        boolean reclosed = suburbs.m_8055_(barPos).m_60713_(SkinStealerMod.MEG_BARS.get());
        return "bilgisayar=" + comps + "/6 terminal=" + term + " cikis=" + exit + " tabela=" + sign
                + " bodrumMerdiveni=" + steps + " karakolSandigi=" + chest
                + " secilen=" + Arrays.toString(d.sel) + " kapiKapali=" + closedRight
                + " acildi=" + opened + " yenidenKapandi=" + reclosed;
    }

    /** Süren tüm kontrolleri ve ilerlemeyi temizler. */
    public static void clearAll() {
        // Unlike reset, this leaves the saved Data and the computer block states untouched.
        CHECKS.clear();
        PROGRESS.clear();
    }
}

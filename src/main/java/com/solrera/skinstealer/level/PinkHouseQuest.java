/*
 * Runs a collect-and-shelve quest in the PINK solrera level. reset scatters eight teddy blocks
 * around shuffled spots, empties the display shelf, closes the curtain and respawns cats. collect
 * adds a picked-up bear to a shared carried count, and deposit moves carried bears onto DISPLAY
 * slots in order; the eighth starts the finale. All methods share one saved Data instance per
 * level, and the server tick drives the finale countdown until every player is woken in the
 * overworld.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.entity.TallShadow;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Pembe ev görevi: 8 ayıyı topla ve rafa diz. Sekiz ayı da rafa dönünce
 * perde açılır, final geri sayımı başlar; sonunda oyuncular dünyada uyanır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class PinkHouseQuest {

    /**
     * Quest size. reset reads this many entries from the shuffled BEAR_SPOTS and deposit fills
     * this many DISPLAY slots, so both arrays need at least eight entries.
     */
    public static final int BEARS = 8;

    /**
     * Saved quest state for the level. carried is a single pool shared by all players, not tracked
     * per player, and deposit never lets deposited exceed BEARS.
     */
    public static final class Data extends SavedData {
        /**
         * False until reset runs; the finale sets it back to false so the next onEnter rebuilds
         * the house.
         */
        boolean init;
        int carried;     // sırtta taşınan ayı
        int deposited;   // rafa dizilmiş ayı
        int finale = -1; // -1: dizi yok, >=0: perde açık, geri sayım

        /**
         * Reads the fields back by key; a missing Finale key yields -1, which means no finale is
         * running.
         */
        static Data load(CompoundTag t) {
            Data d = new Data();
            d.init = t.m_128471_("Init");
            d.carried = t.m_128451_("Carried");
            d.deposited = t.m_128451_("Deposited");
            d.finale = t.m_128441_("Finale") ? t.m_128451_("Finale") : -1;
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag t) {
            t.m_128379_("Init", init);
            t.m_128405_("Carried", carried);
            t.m_128405_("Deposited", deposited);
            t.m_128405_("Finale", finale);
            return t;
        }
    }

    /**
     * Fetches or creates the level's data under a fixed key; every method calls this rather than
     * caching it, so all of them work on the same state.
     */
    public static Data data(ServerLevel l) {
        return l.m_8895_().m_164861_(Data::load, Data::new,
                "skinstealer_pinkhouse");
    }

    private PinkHouseQuest() {
    }

    /**
     * A null server gives null, which onServerTick checks before doing anything.
     */
    private static ServerLevel level(MinecraftServer s) {
        return s == null ? null : s.m_129880_(SolreraLevel.PINK.dimension);
    }

    public static boolean inPink(Level l) {
        return l != null && l.m_46472_() == SolreraLevel.PINK.dimension;
    }

    /** İlk girişte ya da kimse yokken (final sürmüyorsa) görevi sıfırla. */
    public static void onEnter(ServerLevel l) {
        Data d = data(l);
        // Resets on a first visit, or when the level has no players and no finale is running, so a
        // running finale is never wiped by a newcomer.
        if (!d.init || (l.m_6907_().isEmpty() && d.finale < 0)) {
            reset(l);
        }
    }

    /** Arsa büyük — önce parçaları yükle. */
    private static void load(ServerLevel l) {
        // x and z step from -16 to 96 by 16, and shifting by 4 gives chunk indices -1 through 6.
        // That is an 8×8 grid of chunks covering the 0..80 area that reset reads and writes.
        for (int x = -16; x <= 96; x += 16) {
            for (int z = -16; z <= 96; z += 16) {
                l.m_6325_(x >> 4, z >> 4);
            }
        }
    }

    /** Rafta olmayan, ortada kalmış ayıları temizle. */
    private static void clearLooseBears(ServerLevel l) {
        // Scans x and z 0..80 and y 14..24, which is 81×11×81 = 72,171 positions. Only teddies
        // with DISPLAY false are removed; shelved ones are cleared later through the DISPLAY list.
        for (BlockPos p : BlockPos.m_121976_(0, 14, 0, 80, 24, 80)) {
            BlockState st = l.m_8055_(p);
            if (st.m_60713_(SkinStealerMod.TEDDY.get())
                    && !st.m_61143_(HomeBlocks.Teddy.DISPLAY)) {
                l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /** Hedefin çevresinde (en fazla 3 blok) iki bloğu boş, altı sağlam olan
     * en yakın yer; yoksa null. */
    private static BlockPos freeNear(ServerLevel l, BlockPos p) {
        // Searches square rings outward at the same height: r=0 is the spot itself and r=1 is the
        // eight cells around it, up to r=3. The max test skips inner cells already tried, so at
        // r=2 the offset (1,1) is skipped because its ring is 1.
        for (int r = 0; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    BlockPos q = p.m_7918_(dx, 0, dz);
                    if (l.m_8055_(q).m_60795_()
                            && l.m_8055_(q.m_7494_()).m_60795_()
                            && l.m_8055_(q.m_7495_()).m_280296_()) {
                        return q;
                    }
                }
            }
        }
        // A null result makes reset skip that bear rather than pick another spot.
        return null;
    }

    /** Sıfırla: ayıları dağıt, perdeyi kapat, kedileri yeniden yerleştir. */
    public static void reset(ServerLevel l) {
        Data d = data(l);
        d.init = true;
        d.carried = 0;
        d.deposited = 0;
        d.finale = -1;
        // Marks the zeroed counters for saving before any blocks change.
        d.m_77762_();
        load(l);
        // One seeded Random drives the shuffle, the bear facings and the cat yaw.
        Random r = new Random(l.m_213780_().m_188505_());
        // Runs after load so the scanned chunks are present.
        clearLooseBears(l);
        // Rafı boşalt
        for (BlockPos p : PinkHouseLayout.DISPLAY) {
            if (l.m_8055_(p).m_60713_(SkinStealerMod.TEDDY.get())) {
                l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Sekiz ayı dünyaya saçılsın
        List<BlockPos> spots = new ArrayList<>(List.of(PinkHouseLayout.BEAR_SPOTS));
        // Only the first BEARS shuffled spots are used, so any extra spots sit empty this round.
        Collections.shuffle(spots, r);
        Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST,
                Direction.WEST};
        for (int i = 0; i < BEARS; i++) {
            // Each bear lands within three blocks of its spot, on the spot's own y.
            BlockPos at = freeNear(l, spots.get(i));
            if (at == null) {
                continue;
            }
            l.m_7731_(at, SkinStealerMod.TEDDY.get().m_49966_()
                    .m_61124_(HomeBlocks.Teddy.f_54117_, dirs[r.nextInt(4)]), 3);
        }
        // Closes the curtain so a reset during or after a finale hides the stage again.
        setCurtain(l, true);
        // Existing cats and TallShadows inside BOX are removed before new cats spawn, so repeated
        // resets never stack them.
        for (Cat c : l.m_45976_(Cat.class, BOX)) {
            c.m_146870_();
        }
        for (TallShadow sh : l.m_45976_(TallShadow.class, BOX)) {
            sh.m_146870_();
        }
        for (BlockPos p : PinkHouseLayout.CAT_SPOTS) {
            // A null entity skips that cat spot.
            Cat c = EntityType.f_20553_.m_20615_(l);
            if (c != null) {
                // Centres the cat on the block and gives it a random yaw from 0 to 360.
                c.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5,
                        r.nextFloat() * 360F, 0F);
                // If the registry lookup is empty, the cat keeps the variant it was created with.
                BuiltInRegistries.f_256754_.m_203636_(CatVariant.f_218142_)
                        .ifPresent(h -> c.m_28464_(h.m_203334_()));
                c.m_21530_();
                c.m_20331_(true);
                l.m_7967_(c);
            }
        }
    }

    /**
     * Spans x and z from -4 to 84 and y from 0 to 64, four blocks past the 0..80 quest area on
     * each side; every entity sweep uses it.
     */
    private static final AABB BOX =
            new AABB(-4, 0, -4, 84, 64, 84);

    /** Sahne girişi açıklığına perdeyi koy ya da kaldır. */
    private static void setCurtain(ServerLevel l, boolean closed) {
        // The opening is the wall at z=39, x 25..55, y 15..18, which is 31×4 = 124 blocks. Closing
        // overwrites every one of them; opening removes only THEATER_CURTAIN blocks, so anything
        // else there survives.
        for (int x = 25; x <= 55; x++) {
            for (int y = 15; y <= 18; y++) {
                BlockPos p = new BlockPos(x, y, 39);
                if (closed) {
                    l.m_7731_(p, PinkHouseLayout.curtain(), 3);
                } else if (l.m_8055_(p).m_60713_(
                        SkinStealerMod.THEATER_CURTAIN.get())) {
                    l.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /** Ayıyı al, sırtta say. */
    public static void collect(ServerLevel l, ServerPlayer p, BlockPos pos) {
        // Outside the pink level, the bear stays where it is and only a sound plays.
        if (!inPink(l)) {
            l.m_5594_(null, pos, SoundEvents.f_12642_,
                    SoundSource.BLOCKS, 1F, 1.4F);
            return;
        }
        Data d = data(l);
        // The block at pos is cleared without checking what it was, so the caller must pass a
        // teddy position.
        l.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        d.carried++;
        d.m_77762_();
        l.m_5594_(null, pos, SoundEvents.f_12639_, SoundSource.BLOCKS, 1F,
                1.3F);
        l.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, .8F,
                1.6F);
        l.m_8767_(ParticleTypes.f_123750_, pos.m_123341_() + .5,
                pos.m_123342_() + .6, pos.m_123343_() + .5, 3, .2, .2, .2, 0);
        // Progress counts carried plus shelved bears and is shown as an overlay message to every
        // player in the level.
        int total = d.carried + d.deposited;
        for (ServerPlayer o : l.m_6907_()) {
            o.m_5661_(
                    Component.m_237113_("§d🧸 " + total + "/" + BEARS), true);
        }
        // From 4 bears on (the integer 8/2), a sound plays near the collector. nextInt(17)-8 gives
        // an offset of -8..8 blocks on x and z.
        if (total >= BEARS / 2) {
            l.m_5594_(null, p.m_20183_().m_7918_(
                    l.f_46441_.m_188503_(17) - 8, 0,
                    l.f_46441_.m_188503_(17) - 8), SoundEvents.f_11786_,
                    SoundSource.AMBIENT, 1.2F, 0.6F);
        }
    }

    /** Taşınan ayıları rafa diz; sekiz olunca final. */
    public static void deposit(ServerLevel l, ServerPlayer p) {
        if (!inPink(l)) {
            return;
        }
        Data d = data(l);
        // Once the finale is running, deposits are ignored.
        if (d.finale >= 0) {
            return; // perde zaten açık
        }
        // With nothing carried, only this player sees the shelf count.
        if (d.carried <= 0) {
            p.m_5661_(
                    Component.m_237113_("§d🧸 " + d.deposited + "/" + BEARS),
                    true);
            l.m_5594_(null, PinkHouseLayout.SHELF, SoundEvents.f_12634_,
                    SoundSource.BLOCKS, .6F, 1.2F);
            return;
        }
        // Slot index is deposited, so DISPLAY fills in array order and the loop stops at BEARS.
        // Example: with 5 deposited and 4 carried, slots 5, 6 and 7 fill, deposited becomes 8, and
        // the fourth bear is lost when carried is zeroed below.
        for (int i = 0; i < d.carried && d.deposited < BEARS; i++) {
            BlockPos s = PinkHouseLayout.DISPLAY[d.deposited];
            l.m_7731_(s, SkinStealerMod.TEDDY.get().m_49966_()
                    .m_61124_(HomeBlocks.Teddy.f_54117_, Direction.NORTH)
                    .m_61124_(HomeBlocks.Teddy.DISPLAY, true), 3);
            l.m_8767_(ParticleTypes.f_123750_, s.m_123341_() + .5,
                    s.m_123342_() + .7, s.m_123343_() + .5, 2, .2, .1, .2, 0);
            d.deposited++;
        }
        d.carried = 0;
        d.m_77762_();
        // Pitch rises 0.05 per shelved bear, so eight bears give 0.8 + 0.4 = 1.2.
        l.m_5594_(null, PinkHouseLayout.SHELF,
                SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 1F,
                0.8F + d.deposited * 0.05F);
        for (ServerPlayer o : l.m_6907_()) {
            o.m_5661_(
                    Component.m_237113_("§d🧸 " + d.deposited + "/" + BEARS),
                    true);
        }
        // The only normal path into startFinale.
        if (d.deposited >= BEARS) {
            startFinale(l);
        }
    }

    public static boolean inFinale(ServerLevel l) {
        return data(l).finale >= 0;
    }

    /** Final: gölgeleri kaldır, perdeyi aç, ses ve parçacıklarla başlat. */
    private static void startFinale(ServerLevel l) {
        Data d = data(l);
        // Setting finale to 0 switches onServerTick from ambient sounds to the countdown and makes
        // deposit ignore further calls.
        d.finale = 0;
        for (TallShadow sh : l.m_45976_(TallShadow.class, BOX)) {
            sh.m_146870_();
        }
        d.m_77762_();
        setCurtain(l, false);
        // Middle of the top row of the opening: x 40 lies halfway between 25 and 55, at y 18.
        BlockPos c = new BlockPos(40, 18, 39);
        l.m_5594_(null, c, SoundEvents.f_12639_,
                SoundSource.BLOCKS, 2F, 0.5F);
        l.m_5594_(null, c, SoundEvents.f_11745_, SoundSource.BLOCKS,
                1.5F, 0.6F);
        l.m_5594_(null, PinkHouseLayout.PROJECTOR, SoundEvents.f_11796_,
                SoundSource.BLOCKS, 1F, 0.6F);
        // Bursts at x 25, 27 and so on up to 55, which is 16 positions across the opening.
        for (int x = 25; x <= 55; x += 2) {
            l.m_8767_(ParticleTypes.f_276452_, x + .5, 19, 39.5,
                    4, .4, .8, .2, 0);
        }
    }

    /** Final yoksa ara sıra ortam sesi çal; varsa geri sayımı yürüt ve
     * sonunda oyuncuları uyandır. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Only the END phase counts, so each server tick advances the countdown once.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        // Only the PINK level is driven; if it is not loaded, nothing happens.
        ServerLevel l = level(srv);
        if (l == null) {
            return;
        }
        Data d = data(l);
        if (d.finale < 0) {
            // Ara sıra rastgele bir oyuncunun yakınında ortam sesi
            if (!l.m_6907_().isEmpty() && l.m_46467_() % 400 == 0) {
                // Picks a random player and offsets the sound by nextInt(21)-10, i.e. -10..10
                // blocks.
                ServerPlayer p = l.m_6907_().get(
                        l.f_46441_.m_188503_(l.m_6907_().size()));
                l.m_5594_(null, p.m_20183_().m_7918_(
                        l.f_46441_.m_188503_(21) - 10, 0,
                        l.f_46441_.m_188503_(21) - 10),
                        l.f_46441_.m_188499_()
                                ? SoundEvents.f_11793_
                                : SoundEvents.f_11785_,
                        SoundSource.AMBIENT, .8F,
                        0.7F + l.f_46441_.m_188501_() * 0.2F);
            }
            return;
        }
        // The finale counts ticks from 0; the first tick after startFinale makes it 1.
        d.finale++;
        if (d.finale % 20 == 0) {
            d.m_77762_(); // geri sayım geri yüklenmesi için periyodik kayıt
        }
        // A projector sound every 30 ticks, so ticks 30, 60, 90 and so on.
        if (d.finale % 30 == 0) {
            l.m_5594_(null, PinkHouseLayout.PROJECTOR,
                    SoundEvents.f_12492_, SoundSource.BLOCKS, .5F, .5F);
        }
        // Fires once, on exactly tick 140; players who arrive later get neither the packet nor the
        // effects. The second effect lasts 1000 ticks, so it runs out at tick 1140, the same tick
        // as the wake below.
        if (d.finale == 140) {
            // Final efekti + oyunculara direnç ve yavaşlık
            for (ServerPlayer p : l.m_6907_()) {
                NetworkHandler.sendToPlayer(new FxPacket(8, 0), p);
                p.m_7292_(new MobEffectInstance(
                        MobEffects.f_19606_, 1200, 4, false, false));
                p.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_, 1000, 6, false, false));
            }
        }
        if (d.finale == 1140) {
            // Final bitti: herkesi uyandır
            for (ServerPlayer p : new ArrayList<>(l.m_6907_())) {
                wake(p);
            }
            // finale -1 stops the countdown, and init false makes the next onEnter reset the
            // house.
            d.finale = -1;
            d.init = false;
            d.m_77762_();
        }
    }

    public static final class PinkEndingTicks {
        public static final int TOTAL = 1000; // 50 sn dizi penceresi
    }

    /**
     * Key in the player's persistent data recording that they have seen this ending.
     */
    private static final String DONE = "SS_PinkEnding";

    /** Oyuncuyu dünyada uyandır: dünyadaki yatağında, yoksa spawn noktasında. */
    private static void wake(ServerPlayer p) {
        CompoundTag t = p.getPersistentData();
        // Read before it is set, so first is true only on the player's first wake.
        boolean first = !t.m_128471_(DONE);
        t.m_128379_(DONE, true);
        ModAdvancements.grant(p, "pink_house");
        p.m_21195_(MobEffects.f_19597_);
        MinecraftServer srv = p.m_20194_();
        if (srv == null) {
            return;
        }
        ServerLevel ow = srv.m_129783_();
        // Uses the stored respawn position only when one exists and its dimension matches the
        // compared level; otherwise uses ow's spawn, as the doc comment says.
        BlockPos dest = (p.m_8961_() != null
                && p.m_8963_() == Level.f_46428_)
                ? p.m_8961_() : ow.m_220360_();
        // Loads the destination chunk before its height is read.
        ow.m_6325_(dest.m_123341_() >> 4, dest.m_123343_() >> 4);
        int y = ow.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                dest.m_123341_(), dest.m_123343_());
        // When the overworld respawn position is used, y is dest's own y, so a roof above it is ignored.
        if (p.m_8961_() != null && p.m_8963_() == Level.f_46428_) {
            y = dest.m_123342_();
        }
        LevelManager.forgetLevel(p);
        p.m_8999_(ow, dest.m_123341_() + .5, y, dest.m_123343_() + .5,
                p.m_146908_(), 0F);
        // Motion is zeroed after the teleport so nothing carries over from the pink level.
        p.m_20334_(0, 0, 0);
        p.f_19789_ = 0;
        p.m_213846_(Component.m_237113_(
                "§d§l✦ GİZLİ SON: PEMBE EV ✦ §7Oyuncakların hepsi evine döndü. "
                        + "Perde kapandı... ve sen uyandın."));
        // The extra call and the second message happen only on the first wake.
        if (first) {
            p.m_6756_(500);
            p.m_213846_(Component.m_237113_(
                    "§8Tatlı rüyalar, küçüğüm."));
        }
    }

    /** Test/komut için: perdeyi kapat/aç. */
    public static void debugCurtain(ServerLevel l, boolean open) {
        // Inverts the flag: open=true removes the curtain, false closes it.
        setCurtain(l, !open);
    }

    /** Pembe eve sok ve varış noktasına yerleştir. */
    public static void enterFromNightmare(ServerPlayer p) {
        // Enters PINK at the origin, then moves the player to the centre of ARRIVAL facing yaw
        // 180.
        LevelManager.enter(p, SolreraLevel.PINK, BlockPos.f_121853_);
        p.f_8906_.m_9774_(PinkHouseLayout.ARRIVAL.m_123341_() + .5,
                PinkHouseLayout.ARRIVAL.m_123342_(),
                PinkHouseLayout.ARRIVAL.m_123343_() + .5, 180, 0);
        // Removes one effect and applies another for 60 ticks, which is three seconds.
        p.m_21195_(MobEffects.f_19610_);
        p.m_7292_(new MobEffectInstance(
                MobEffects.f_216964_,
                60, 0, false, false));
    }

    /** Görev düzenini sınar ve sonucu özet metin olarak döndürür. */
    public static String selfTest(ServerLevel l) {
        // Overwrites live progress: it resets, fills the shelf, starts the finale, then resets
        // again.
        reset(l);
        int bears = 0;
        // Counts loose bears only in x 22..58, z 18..50, so bears scattered outside this box lower
        // the count.
        for (BlockPos p : BlockPos.m_121976_(22, 14, 18, 58, 24, 50)) {
            BlockState st = l.m_8055_(p);
            if (st.m_60713_(SkinStealerMod.TEDDY.get())
                    && !st.m_61143_(HomeBlocks.Teddy.DISPLAY)) {
                bears++;
            }
        }
        boolean curtain = l.m_8055_(new BlockPos(40, 18, 39))
                .m_60713_(SkinStealerMod.THEATER_CURTAIN.get());
        boolean shelf = l.m_8055_(PinkHouseLayout.SHELF)
                .m_60713_(SkinStealerMod.TOY_SHELF.get());
        boolean screen = l.m_8055_(new BlockPos(40, 18, 47))
                .m_60713_(SkinStealerMod.THEATER_SCREEN.get());
        boolean wanderer = l.m_8055_(
                new BlockPos(PinkHouseLayout.WANDERER_X[0], 16, 43))
                .m_60713_(SkinStealerMod.WANDERER_SEATED.get());
        boolean stairs = l.m_8055_(new BlockPos(40, 19, 26))
                .m_60713_(SkinStealerMod.PINK_STAIRS.get());
        int cats = l.m_45976_(Cat.class, BOX).size();
        Data d = data(l);
        // Mirrors deposit's loop without sounds or messages, and without setting a facing.
        d.carried = BEARS;
        int before = d.deposited;
        for (int i = 0; i < BEARS && d.deposited < BEARS; i++) {
            BlockPos s = PinkHouseLayout.DISPLAY[d.deposited];
            l.m_7731_(s, SkinStealerMod.TEDDY.get().m_49966_()
                    .m_61124_(HomeBlocks.Teddy.DISPLAY, true), 3);
            d.deposited++;
        }
        d.carried = 0;
        int placed = d.deposited - before;
        startFinale(l);
        // opened is true when the curtain centre is empty after startFinale.
        boolean opened = l.m_8055_(new BlockPos(40, 18, 39)).m_60795_();
        // The second reset puts finale back to -1, so onServerTick never runs the countdown this
        // test started.
        reset(l);
        boolean closedAgain = l.m_8055_(new BlockPos(40, 18, 39))
                .m_60713_(SkinStealerMod.THEATER_CURTAIN.get());
        // Returns one line of key=value pairs with Turkish keys.
        return "ayi=" + bears + "/" + BEARS + " perde=" + curtain
                + " raf=" + shelf + " perdeYazi=" + screen
                + " gezgin=" + wanderer + " merdiven=" + stairs
                + " kedi=" + cats + " birakildi=" + placed + " acildi=" + opened
                + " yenidenKapali=" + closedAgain;
    }
}

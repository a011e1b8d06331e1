/*
 * Runs the library level's quest and keeps its state on the server. reset rebuilds everything for
 * a new run: it redraws which shelves hold cassettes, restores the door, PC and lamps, removes old
 * items, labels and listeners, then places flashlights, almond water, the counter label and one
 * listener. onShelf and onRightClick move the run forward, from tapes collected to PC ready to
 * door open. onServerTick keeps the listener count and fires the timed blackout. Every entity
 * placed here carries the current generation in its persistent data, and onJoin refuses any entity
 * whose generation differs from the saved one.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.ComputerBlock;
import com.solrera.skinstealer.block.LibraryShelfBlock;
import com.solrera.skinstealer.entity.SolreraMonster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The library quest.
 *
 *   * 20 cassettes are hidden at RANDOM each reset among the shelf slots;
 *     searching a shelf either yields one or shows it empty.
 *   * Flashlights lie on the tables and almond water beside two of them.
 *   * All 20 in → the PC switches state. Right-click it before that and the
 *     screen merely flickers on the cassette counter.
 *   * Right-click it after 20/20 → the east shutter opens.
 *   * Ringing a bell lures the listener to it.
 *   * If the lights-off time is reached, the lamps go out.
 *
 * State is one SavedData record; each reset bumps a generation number and
 * entities from older generations are refused when they join.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class LibraryQuest {

    private LibraryQuest() {}

    public static final int TAPES = 20;
    /**
     * Counted in game ticks: 20 ticks a second × 60 × 5 gives 6000 ticks.
     */
    public static final int LIGHTS_OFF_AFTER = 20 * 60 * 5; // 5 minutes

    /**
     * Every entity lookup in this class searches this one box: x from -45 to 52, y from 0 to 64, z
     * from -35 to 35.
     */
    private static final AABB BOX = new AABB(-45.0, 0.0, -35.0, 52.0, 64.0, 35.0);

    private static final String GEN = "SS_QuestGen";
    private static final String LABEL = "SS_TapeLabel";

    /**
     * Clears only the bell cooldowns. The Data record is left as it is, so the quest's progress
     * survives this call.
     */
    public static void clearState() {
        Arrays.fill(BELL_READY, 0L);
    }

    /**
     * Persisted through load and m_7176_, keyed by name. A key missing from the tag reads back as
     * 0 or false.
     */
    public static final class Data extends SavedData {
        /**
         * Raised by one on each reset. onJoin compares an entity's tag against this value.
         */
        int gen;
        boolean init;
        int collected;
        boolean done;
        boolean lightsOff;
        boolean warned;
        /**
         * Absolute game time at which the lamps go out. Both the warning and the blackout in
         * onServerTick are measured from it.
         */
        long lightsOffAt;

        static Data load(CompoundTag t) {
            Data d = new Data();
            d.init = t.m_128471_("Init");
            d.done = t.m_128471_("Done");
            d.lightsOff = t.m_128471_("LightsOff");
            d.warned = t.m_128471_("Warned");
            d.collected = t.m_128451_("Collected");
            d.gen = t.m_128451_("Gen");
            d.lightsOffAt = t.m_128454_("LightsOffAt");
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag t) {
            t.m_128379_("Init", init);
            t.m_128379_("Done", done);
            t.m_128379_("LightsOff", lightsOff);
            t.m_128379_("Warned", warned);
            t.m_128405_("Collected", collected);
            t.m_128405_("Gen", gen);
            t.m_128356_("LightsOffAt", lightsOffAt);
            return t;
        }
    }

    public static Data data(ServerLevel lvl) {
        // Fetches the record stored under this key, or builds an empty one if none exists, so
        // there is one shared record per level.
        return lvl.m_8895_().m_164861_(Data::load, Data::new, "skinstealer_the_end");
    }

    public static void onEnter(ServerLevel lvl) {
        Data d = data(lvl);
        // A reset happens on the very first visit, and again whenever nobody is in the level, so a
        // player arriving alone starts a fresh run.
        if (!d.init || lvl.m_6907_().isEmpty()) reset(lvl);
    }

    /** (Re)builds the whole level state for this run. */
    public static void reset(ServerLevel lvl) {
        Data d = data(lvl);
        // Raising the generation first means every entity placed below is tagged with the new
        // number, and leftovers from earlier runs no longer match.
        d.gen++;
        d.init = true;
        d.done = false;
        d.lightsOff = false;
        d.warned = false;
        d.collected = 0;
        d.lightsOffAt = lvl.m_46467_() + LIGHTS_OFF_AFTER;
        // Marks the record changed so the new values are saved.
        d.m_77762_();
        // Cooldowns are kept only in memory, so a reset makes both bells ringable at once.
        java.util.Arrays.fill(BELL_READY, 0L);

        // ── Shelves: cassettes hidden here vary every reset ──
        List<BlockPos> slots = LibraryLayout.shelfSlots();
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) idx.add(i);
        // Seeded from the level's random, so each reset shuffles the indices differently. The
        // first TAPES of them become the tape slots. With 60 slots, 20 get tapes; with 12 slots,
        // all 12 do.
        Collections.shuffle(idx, new Random(lvl.m_213780_().m_188505_()));
        Set<Integer> chosen = new HashSet<>(idx.subList(0, Math.min(TAPES, idx.size())));
        for (int i = 0; i < slots.size(); i++) {
            BlockPos p = slots.get(i);
            BlockState s = lvl.m_8055_(p);
            // A chosen index whose block is not a shelf is skipped and holds no tape.
            if (!(s.m_60734_() instanceof LibraryShelfBlock)) continue;
            boolean tape = chosen.contains(i);
            // Writes only shelves whose flag differs, using update flag 2.
            if (s.m_61143_(LibraryShelfBlock.TAPE) != tape) {
                lvl.m_7731_(p, s.m_61124_(LibraryShelfBlock.TAPE, tape), 2);
            }
        }

        // ── Blocks back to their starting state ──
        setDoor(lvl, true);
        // 0 is the PC state before all tapes are in. onShelf moves it to 1 and onRightClick moves
        // it to 2.
        setPc(lvl, 0);
        setLamps(lvl, true);

        // ── Clear the level's old clutter ──
        for (ItemEntity e : lvl.m_45976_(ItemEntity.class, BOX)) e.m_146870_();
        // Removes every listener, not only old ones; a single new one is spawned at the end of
        // reset.
        for (SolreraMonster.Listener m : lvl.m_45976_(SolreraMonster.Listener.class, BOX)) m.m_146870_();
        for (ArmorStand s : lvl.m_6443_(ArmorStand.class, BOX,
                a -> a.getPersistentData().m_128471_(LABEL))) s.m_146870_();

        // ── Flashlights + almond water on the tables ──
        for (int[] t : LibraryLayout.TABLES) {
            // Places the item at the midpoint of t[0] and t[2], half a block in, and one block
            // past t[1]. For t = {10, 5, 14} that gives x = 12.5 and z = 6.0.
            double x = (t[0] + t[2]) / 2.0 + 0.5, z = t[1] + 1.0;
            drop(lvl, x, 22.05, z, new ItemStack(SkinStealerMod.FLASHLIGHT.get()));
        }
        // Almond water goes beside tables 0 and 3 only, so TABLES must hold at least four entries.
        drop(lvl, LibraryLayout.TABLES[0][0] + 0.6, 22.05, LibraryLayout.TABLES[0][1] + 0.5,
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
        drop(lvl, LibraryLayout.TABLES[3][0] + 0.6, 22.05, LibraryLayout.TABLES[3][1] + 0.5,
                new ItemStack(SkinStealerMod.ALMOND_WATER.get()));

        // ── Counter display (floating text over the computer) + listener ──
        spawnLabel(lvl);
        // updateLabel spawns a new stand if it finds none, so the label is there even if
        // spawnLabel could not create one.
        updateLabel(lvl, d);

        BlockPos spawn = new BlockPos(-35, 21, -25);
        // Loads the chunk before spawning. -35 >> 4 gives -3 and -25 >> 4 gives -2.
        lvl.m_6325_(spawn.m_123341_() >> 4, spawn.m_123343_() >> 4);
        SolreraMonster.Listener l = SkinStealerMod.LISTENER.get().m_20615_(lvl);
        if (l != null) {
            l.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
            l.m_21530_();
            l.m_6518_(lvl, lvl.m_6436_(spawn), MobSpawnType.EVENT, null, null);
            // Without this tag the listener would skip the generation check in onJoin.
            l.getPersistentData().m_128405_(GEN, d.gen);
            lvl.m_7967_(l);
        }
    }

    private static void drop(ServerLevel lvl, double x, double y, double z, ItemStack s) {
        // Floors the coordinate before shifting, so x = -0.5 maps to block -1 and chunk -1 rather
        // than chunk 0.
        lvl.m_6325_(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4);
        ItemEntity e = new ItemEntity(lvl, x, y, z, s, 0, 0, 0);
        e.m_149678_();
        // Reads the generation reset has already raised, so the dropped item belongs to the
        // current run.
        e.getPersistentData().m_128405_(GEN, data(lvl).gen);
        lvl.m_7967_(e);
    }

    // ─────────────────────────────────────────────────────────────
    // Block states (door, PC, lamps)
    // ─────────────────────────────────────────────────────────────
    private static void setDoor(ServerLevel lvl, boolean closed) {
        // The shutter is a 3×3 wall at x = 41, covering z from -1 to 1 and y from 21 to 23.
        for (int z = -1; z <= 1; z++) for (int y = 21; y <= 23; y++) {
            BlockPos p = new BlockPos(41, y, z);
            // Closing overwrites every cell. Opening clears only cells that still hold the
            // shutter, so any other block in the wall stays.
            if (closed) lvl.m_7731_(p, SkinStealerMod.KEY_SHUTTER.get().m_49966_(), 3);
            else if (lvl.m_8055_(p).m_60713_(SkinStealerMod.KEY_SHUTTER.get()))
                lvl.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static void setPc(ServerLevel lvl, int state) {
        BlockState s = lvl.m_8055_(LibraryLayout.PC);
        // Does nothing if the block at PC is not a computer, so a missing PC never throws.
        if (s.m_60734_() instanceof ComputerBlock)
            lvl.m_7731_(LibraryLayout.PC, s.m_61124_(ComputerBlock.STATE, state), 3);
    }

    private static void setLamps(ServerLevel lvl, boolean on) {
        BlockState want = on ? LibraryLayout.LAMP_ON : LibraryLayout.LAMP_OFF;
        BlockState other = on ? LibraryLayout.LAMP_OFF : LibraryLayout.LAMP_ON;
        for (BlockPos p : LibraryLayout.lamps()) {
            // Swaps only lamps currently in the opposite block. A lamp position holding anything
            // else is left alone.
            if (lvl.m_8055_(p).m_60713_(other.m_60734_())) lvl.m_7731_(p, want, 2);
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Counter label (invisible marker armor stand with a name tag)
    // ─────────────────────────────────────────────────────────────
    private static void spawnLabel(ServerLevel lvl) {
        BlockPos c = LibraryLayout.PC;
        lvl.m_6325_(c.m_123341_() >> 4, c.m_123343_() >> 4);
        ArmorStand s = EntityType.f_20529_.m_20615_(lvl);
        if (s == null) return;
        s.m_7678_(c.m_123341_() + 0.5, c.m_123342_() + 0.75, c.m_123343_() + 0.5, 0, 0);
        CompoundTag tag = new CompoundTag();
        // Saves the stand to a tag, sets the four flags, then loads it back, so the flags apply
        // before it enters the level.
        s.m_20240_(tag);
        tag.m_128379_("Marker", true);
        tag.m_128379_("Invisible", true);
        tag.m_128379_("NoGravity", true);
        tag.m_128379_("Invulnerable", true);
        s.m_20258_(tag);
        // LABEL is the marker updateLabel, reset and selfTest use to find the counter stand among
        // other armor stands.
        s.getPersistentData().m_128379_(LABEL, true);
        s.getPersistentData().m_128405_(GEN, data(lvl).gen);
        s.m_20340_(true);
        lvl.m_7967_(s);
    }

    private static void updateLabel(ServerLevel lvl, Data d) {
        // Picks one of three texts: the door-open message once done, a click prompt when all tapes
        // are in, and otherwise the running count such as 7/20.
        String txt = d.done ? "§a§lKAPI AÇIK — doğuya git"
                : (d.collected >= TAPES
                    ? "§a§lKASETLER " + d.collected + "/" + TAPES + " §7— bana tıkla"
                    : "§e§lKASETLER: §f" + d.collected + "§7/" + TAPES);
        List<ArmorStand> list = lvl.m_6443_(ArmorStand.class, BOX,
                a -> a.getPersistentData().m_128471_(LABEL));
        // Spawns a stand if none exists and searches again. If the spawn fails, the list stays
        // empty and no text is set.
        if (list.isEmpty()) { spawnLabel(lvl); list = lvl.m_6443_(ArmorStand.class, BOX,
                a -> a.getPersistentData().m_128471_(LABEL)); }
        for (ArmorStand s : list) s.m_6593_(Component.m_237113_(txt));
    }

    // ─────────────────────────────────────────────────────────────
    // Messaging
    // ─────────────────────────────────────────────────────────────
    private static void title(ServerLevel lvl, String main, String sub) {
        for (ServerPlayer p : lvl.m_6907_()) {
            // Timing first, then the subtitle, then the title, which shows both. The timing is 8
            // ticks in, 50 held and 15 out, roughly 3.7 seconds.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 15));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(main)));
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Shelf search
    // ─────────────────────────────────────────────────────────────
    public static void onShelf(ServerLevel lvl, BlockPos pos, BlockState state, Player p) {
        if (SolreraLevel.of(lvl) != SolreraLevel.LIBRARY) return;
        Data d = data(lvl);
        // A shelf without a tape only gets an overlay message; nothing is counted.
        if (!state.m_61143_(LibraryShelfBlock.TAPE)) {
            p.m_5661_(Component.m_237113_("§8Boş raf. Toz ve örümcek ağı."), true);
            return;
        }
        // Clearing the tape flag with update flag 3 means each shelf can give its cassette only
        // once per reset.
        lvl.m_7731_(pos, state.m_61124_(LibraryShelfBlock.TAPE, false), 3);
        // The cap keeps the counter at TAPES even if more tape-flagged shelves exist.
        d.collected = Math.min(TAPES, d.collected + 1);
        d.m_77762_();
        lvl.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 0.8f, 0.8f);
        lvl.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.5f, 0.6f);
        updateLabel(lvl, d);
        // Reaching TAPES arms the PC and sends a title to every player in the level. Earlier finds
        // only message the player who searched.
        if (d.collected >= TAPES) {
            setPc(lvl, 1);
            title(lvl, "§a§lBÜTÜN KASETLER TOPLANDI", "§7Ortadaki bilgisayara sağ tıkla");
        } else {
            p.m_5661_(Component.m_237113_("§eKaset buldun! §7(" + d.collected + "/" + TAPES + ")"), true);
        }
    }

    // ─────────────────────────────────────────────────────────────
    // PC + bells
    // ─────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock e) {
        if (SolreraLevel.of(e.getLevel()) != SolreraLevel.LIBRARY) return;
        BlockPos pos = e.getPos();
        int bell = -1;
        // The loop keeps the last matching index. Any other position leaves bell at -1.
        for (int i = 0; i < LibraryLayout.BELLS.length; i++) if (LibraryLayout.BELLS[i].equals(pos)) bell = i;
        if (!pos.equals(LibraryLayout.PC) && bell < 0) return;
        // The event is cancelled on both sides for the PC and bells, before the side and hand
        // checks, so normal block use never runs there.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        if (!(e.getLevel() instanceof ServerLevel lvl)) return;
        // Ignoring the off-hand keeps one click from acting twice.
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        Player p = e.getEntity();
        Data d = data(lvl);

        if (bell >= 0) { ringBell(lvl, bell, p); return; }

        if (d.done) {
            p.m_5661_(Component.m_237113_("§aBir yerde bir kapı açıldı."), true);
            return;
        }
        // Before all tapes are in, a click only plays a sound and shows the count.
        if (d.collected < TAPES) {
            lvl.m_5594_(null, pos, SoundEvents.f_12170_.get(), SoundSource.BLOCKS, 0.6f, 0.5f);
            p.m_5661_(Component.m_237113_("§7Ekranda yanıp sönen yazı: §eKASETLER " + d.collected + "/" + TAPES), true);
            return;
        }

        // 20/20 → open the east door
        d.done = true;
        d.m_77762_();
        setPc(lvl, 2);
        setDoor(lvl, false);
        updateLabel(lvl, d);
        BlockPos door = new BlockPos(41, 22, 0);
        lvl.m_5594_(null, pos, SoundEvents.f_12170_.get(), SoundSource.BLOCKS, 1.0f, 1.6f);
        lvl.m_5594_(null, door, SoundEvents.f_12056_, SoundSource.BLOCKS, 3.0f, 0.5f);
        lvl.m_5594_(null, door, SoundEvents.f_12312_, SoundSource.BLOCKS, 2.0f, 0.5f);
        title(lvl, "§a§lKAPI AÇILDI", "§7Salonun sağındaki (doğu) kapıdan çık");
    }

    /** Zil başına: tekrar çalınabileceği oyun zamanı */
    private static final long[] BELL_READY = new long[2];

    /** Bell strike: a loud ring + the listeners are lured to it. */
    private static void ringBell(ServerLevel lvl, int bell, Player p) {
        BlockPos b = LibraryLayout.BELLS[bell];
        long now = lvl.m_46467_();
        if (now < BELL_READY[bell]) {
            // Rounds down to whole seconds: ready at 1000 and now at 950 gives 50 / 20, which is
            // 2.
            long s = (BELL_READY[bell] - now) / 20;
            p.m_5661_(Component.m_237113_("§7Zil hâlâ titriyor... §8(" + s + " sn)"), true);
            return;
        }
        // 900 ticks at 20 a second is 45 seconds.
        BELL_READY[bell] = now + 900; // 45 sn soğuma
        lvl.m_5594_(null, b, SoundEvents.f_11699_, SoundSource.BLOCKS, 4.0f, 0.9f);
        lvl.m_5594_(null, b, SoundEvents.f_11700_, SoundSource.BLOCKS, 3.0f, 1.0f);
        lvl.m_8767_(ParticleTypes.f_123758_,
                b.m_123341_() + 0.5, b.m_123342_() + 1.2, b.m_123343_() + 0.5, 6, 0.4, 0.3, 0.4, 1.0);
        int n = 0;
        for (SolreraMonster.Listener m : lvl.m_45976_(SolreraMonster.Listener.class, BOX)) {
            // Passes the bell position and 400 to every listener in the box.
            m.lure(b, 400);
            n++;
        }
        p.m_5661_(Component.m_237113_(n > 0 ? "§6Zil çaldı." : "§6Zil çaldı."), true);
    }

    // ─────────────────────────────────────────────────────────────
    // Keep exactly one listener in the level while it's unsolved
    // ─────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (!(e.getLevel() instanceof ServerLevel lvl)) return;
        if (SolreraLevel.of(lvl) != SolreraLevel.LIBRARY) return;
        Entity en = e.getEntity();
        // Entities without the generation tag, players included, are never refused.
        if (!en.getPersistentData().m_128441_(GEN)) return;
        // Refuses tagged entities from an earlier reset, for example ones reloaded with their
        // chunk after a new run has started.
        if (en.getPersistentData().m_128451_(GEN) != data(lvl).gen) e.setCanceled(true);
    }

    private static void keepListener(ServerLevel lvl, Data d) {
        List<SolreraMonster.Listener> all = lvl.m_45976_(SolreraMonster.Listener.class, BOX);
        // Keeps the first listener found and removes the rest, so at most one stays.
        for (int i = 1; i < all.size(); i++) all.get(i).m_146870_();
        // No new listener is spawned once the door is open.
        if (!all.isEmpty() || d.done) return;
        // respawn somewhere far from everyone
        BlockPos best = null; double bd = -1;
        for (BlockPos c : new BlockPos[]{ new BlockPos(-35, 21, -25), new BlockPos(35, 21, -25), new BlockPos(-35, 21, 24), new BlockPos(35, 21, 24) }) {
            double nd = Double.MAX_VALUE;
            // Uses squared distance to the nearest player. The corner whose nearest player is
            // farthest away wins.
            for (ServerPlayer sp : lvl.m_6907_()) nd = Math.min(nd, sp.m_20275_(c.m_123341_(), c.m_123342_(), c.m_123343_()));
            if (nd > bd) { bd = nd; best = c; }
        }
        // 24 × 24 = 576, so a nearest player 30 blocks away (900) allows a spawn, while one 20
        // blocks away (400) blocks it until a later check.
        if (best == null || bd < 24 * 24) return; // every spawn point has a player within 24 blocks
        SolreraMonster.Listener l = SkinStealerMod.LISTENER.get().m_20615_(lvl);
        if (l == null) return;
        l.m_7678_(best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5, 0, 0);
        l.m_21530_();
        l.m_6518_(lvl, lvl.m_6436_(best), MobSpawnType.EVENT, null, null);
        // Tags the new listener so onJoin accepts it for this run.
        l.getPersistentData().m_128405_(GEN, d.gen);
        lvl.m_7967_(l);
    }

    // ─────────────────────────────────────────────────────────────
    // Ticking: listener upkeep + timed blackout
    // ─────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return;
        ServerLevel lvl = srv.m_129880_(SolreraLevel.LIBRARY.dimension);
        // With no players present the timer is not checked, but the game clock keeps running.
        if (lvl == null || lvl.m_6907_().isEmpty()) return;
        Data d = data(lvl);
        if (!d.init) return;
        long t = lvl.m_46467_();
        // Upkeep runs every 40 ticks, which is every 2 seconds.
        if (t % 40L == 0) keepListener(lvl, d);
        if (d.lightsOff) return;
        // The warning fires 600 ticks, or 30 seconds, early. After a reset at tick 1000,
        // lightsOffAt is 7000 and the warning comes at 6400.
        if (!d.warned && t >= d.lightsOffAt - 20L * 30) {
            d.warned = true; d.m_77762_();
            for (ServerPlayer p : lvl.m_6907_()) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 50, 0, false, false));
                lvl.m_5594_(null, p.m_20183_(), SoundEvents.f_11737_, SoundSource.AMBIENT, 1.5f, 0.6f);
                p.m_213846_(Component.m_237113_("§8Floresanlar titreyip vızıldamaya başladı..."));
            }
        }
        if (t >= d.lightsOffAt) {
            d.lightsOff = true; d.m_77762_();
            setLamps(lvl, false);
            for (ServerPlayer p : lvl.m_6907_())
                lvl.m_5594_(null, p.m_20183_(), SoundEvents.f_11738_, SoundSource.AMBIENT, 2.0f, 0.5f);
            title(lvl, "§8§lIŞIKLAR SÖNDÜ", "§7Kırmızı gözlere dikkat et");
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Self-test
    // ─────────────────────────────────────────────────────────────
    public static String selfTest(ServerLevel lvl) {
        // Calls reset first, so running the self-test wipes the current run's progress.
        reset(lvl);
        Data d = data(lvl);
        int shelves = 0, tapes = 0, lit = 0, bells = 0;
        for (BlockPos p : LibraryLayout.shelfSlots()) {
            BlockState s = lvl.m_8055_(p);
            if (s.m_60734_() instanceof LibraryShelfBlock) { shelves++; if (s.m_61143_(LibraryShelfBlock.TAPE)) tapes++; }
        }
        for (BlockPos p : LibraryLayout.lamps()) if (lvl.m_8055_(p).m_60713_(LibraryLayout.LAMP_ON.m_60734_())) lit++;
        for (BlockPos b : LibraryLayout.BELLS) if (lvl.m_8055_(b).m_60713_(Blocks.f_50680_)) bells++;
        boolean pc = lvl.m_8055_(LibraryLayout.PC).m_60734_() instanceof ComputerBlock;
        boolean closed = lvl.m_8055_(new BlockPos(41, 22, 0)).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
        boolean exit = lvl.m_8055_(LibraryLayout.EXIT_POS).m_60713_(SkinStealerMod.LEVEL_EXIT.get());
        int labels = lvl.m_6443_(ArmorStand.class, BOX, a -> a.getPersistentData().m_128471_(LABEL)).size();
        int listeners = lvl.m_45976_(SolreraMonster.Listener.class, BOX).size();
        int items = lvl.m_45976_(ItemEntity.class, BOX).size();
        // blackout test
        setLamps(lvl, false);
        int dark = 0;
        for (BlockPos p : LibraryLayout.lamps()) if (lvl.m_8055_(p).m_60713_(LibraryLayout.LAMP_OFF.m_60734_())) dark++;
        setLamps(lvl, true); // restore
        // door test
        setDoor(lvl, false);
        // The door test opens the shutter, checks that the middle cell is empty, then closes it
        // again.
        boolean opened = lvl.m_8055_(new BlockPos(41, 22, 0)).m_60795_();
        setDoor(lvl, true);
        return "rafGozu=" + shelves + "/" + LibraryLayout.shelfSlots().size() + " kaset=" + tapes
                + " lamba=" + lit + "/" + LibraryLayout.lamps().size() + " sondu=" + dark
                + " zil=" + bells + "/2 pc=" + pc + " kapiKapali=" + closed + " acildi=" + opened
                + " cikis=" + exit + " etiket=" + labels + " dinleyici=" + listeners + " esya=" + items
                + " isikSuresi=" + (d.lightsOffAt - lvl.m_46467_());
    }
}

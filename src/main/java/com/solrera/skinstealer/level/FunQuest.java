/*
 * Runs the quest of the fun level: four puzzles each release one coloured key, and an exit machine
 * takes the keys in a shuffled order. All lasting progress sits in the saved Data object, which
 * reset rebuilds for a new generation: it bumps gen, reshuffles the sequences, clears quest
 * entities inside BOX, rewrites the blocks and drops fresh items. Event handlers for balloon pops,
 * VCR clicks, symbol use, host kills, keyholes and pickups set bits in Data. onServerTick runs
 * periodic checks at intervals of 1, 4, 10, 20 and 200 ticks, using static timers that are not
 * saved. Quest entities carry a GEN stamp, and onJoin rejects those from another generation.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.BalloonBlock;
import com.solrera.skinstealer.block.FunKeyholeBlock;
import com.solrera.skinstealer.block.FunProps;
import com.solrera.skinstealer.block.GlowFloorBlock;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.entity.PartyHost;
import com.solrera.skinstealer.item.GlowstickItem;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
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
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Quest logic of the fun level: party balloons (yellow key), playhouse memory game (green key),
 * arcade symbols (blue key), fun room hosts (red key) and the exit machine that takes the four keys.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class FunQuest {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private FunQuest() {}

    /** Area holding all quest entities of the level. */
    private static final AABB BOX = new AABB(-110, 0, -82, 81, 64, 53);

    /**
     * Storing sector + 1 leaves 0 for "no sector"; an arcade partygoer of sector 2 is stored as 3,
     * and keepGoers subtracts 1 again.
     */
    public static final String ZONE = "SS_FunZone";   // partygoer -> sector index + 1
    /**
     * Set only on partygoers released by releaseGoers; homeOf and tickSteelDoors subtract 1 to get
     * the STEEL_DOORS index back.
     */
    public static final String HOME = "SS_FunHome";   // partygoer -> steel door index + 1 it spawned from
    /** generation stamp on quest entities; entities from an older generation are rejected */
    private static final String GEN = "SS_QuestGen";
    /**
     * Holds the host's index 0..3 into LevelFunLayout.HOSTS; tickHosts and onHostKilled ignore
     * values outside that range.
     */
    private static final String HOST_IDX = "SS_HostIdx";

    /**
     * Persistent quest state of the level, saved under one name by data(). Each handler that
     * changes a field calls d.m_77762_() afterwards. The bit masks all use bit 0 = yellow/party, 1
     * = green/playhouse, 2 = blue/arcade, 3 = red/fun room.
     */
    public static final class Data extends SavedData {
        /**
         * False until the first reset; onEnter, onBalloonPop and onServerTick treat a false value
         * as a level that is not set up.
         */
        boolean init;
        /**
         * tapeIn is set when the VCR accepts the tape, simonDone after round 5, exitOpen when the
         * fourth key goes in, and funSafe on the red key pickup, which stops tickHosts.
         */
        boolean tapeIn, simonDone, exitOpen, funSafe;
        /**
         * Incremented by every reset and stamped on spawned entities, dropped items and players
         * who log out.
         */
        int gen;
        int keySpawned, keyTaken;       // bits 0..3 = yellow/green/blue/red key
        int closed;                     // bits = sectors whose corridor gate is shut for good
        int inserted;                   // bits = keys placed in the exit machine
        int partyKeyBalloon;            // index into partyBalloons() holding yellow key
        int tapeRoom;                   // index into TAPE_SPOTS
        /**
         * simonRound (1..5) is how many colours the current show plays; simonStep counts correct
         * pops so far in that round.
         */
        int simonRound, simonStep;      // memory game
        int symbolSolved;               // bits 0..3
        int hostMask;                   // bits 0..3: killed party hosts
        /**
         * Index into order of the key the machine asks for next; 4 means the machine is complete.
         */
        int machineStep;
        int[] seq = new int[5];         // simon sequence
        int[] symbolColor = new int[4]; // symbol index -> required color 0..3
        int[] order = new int[4];       // order in which the machine asks for the keys

        /**
         * Reads back every key written by m_7176_. The three arrays are replaced only when the
         * stored length is right; otherwise the all-zero defaults of the right size stay, so later
         * indexing such as seq[4] or order[3] stays within bounds.
         */
        static Data load(CompoundTag t) {
            Data d = new Data();
            d.init = t.m_128471_("Init");
            d.tapeIn = t.m_128471_("TapeIn");
            d.simonDone = t.m_128471_("SimonDone");
            d.exitOpen = t.m_128471_("ExitOpen");
            d.funSafe = t.m_128471_("FunSafe");
            d.gen = t.m_128451_("Gen");
            d.keySpawned = t.m_128451_("KeySpawned");
            d.keyTaken = t.m_128451_("KeyTaken");
            d.closed = t.m_128451_("Closed");
            d.inserted = t.m_128451_("Inserted");
            d.partyKeyBalloon = t.m_128451_("PartyKey");
            d.tapeRoom = t.m_128451_("TapeRoom");
            d.simonRound = t.m_128451_("SimonRound");
            d.simonStep = t.m_128451_("SimonStep");
            d.symbolSolved = t.m_128451_("SymSolved");
            d.hostMask = t.m_128451_("Hosts");
            d.machineStep = t.m_128451_("MachineStep");
            int[] s = t.m_128465_("Seq");
            if (s.length == 5) d.seq = s;
            s = t.m_128465_("SymColor");
            if (s.length == 4) d.symbolColor = s;
            s = t.m_128465_("Order");
            if (s.length == 4) d.order = s;
            return d;
        }

        /**
         * Writes the same key names that load reads; renaming a key on one side only would lose
         * that field on the next load.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag t) {
            t.m_128379_("Init", init);
            t.m_128379_("TapeIn", tapeIn);
            t.m_128379_("SimonDone", simonDone);
            t.m_128379_("ExitOpen", exitOpen);
            t.m_128379_("FunSafe", funSafe);
            t.m_128405_("Gen", gen);
            t.m_128405_("KeySpawned", keySpawned);
            t.m_128405_("KeyTaken", keyTaken);
            t.m_128405_("Closed", closed);
            t.m_128405_("Inserted", inserted);
            t.m_128405_("PartyKey", partyKeyBalloon);
            t.m_128405_("TapeRoom", tapeRoom);
            t.m_128405_("SimonRound", simonRound);
            t.m_128405_("SimonStep", simonStep);
            t.m_128405_("SymSolved", symbolSolved);
            t.m_128405_("Hosts", hostMask);
            t.m_128405_("MachineStep", machineStep);
            t.m_128385_("Seq", seq);
            t.m_128385_("SymColor", symbolColor);
            t.m_128385_("Order", order);
            return t;
        }
    }

    /**
     * A Data created by Data::new has init false, which makes onEnter call reset before the quest
     * runs.
     */
    public static Data data(ServerLevel level) {
        return level.m_8895_().m_164861_(Data::load, Data::new, "skinstealer_level_fun_plus3");
    }

    // ------------------------------------------------------ item helpers
    public static Item key(int color) {
        // Colours 0..3 map to yellow, green, blue and red; any other value falls to red, so
        // keyColor loops over 0..3 only.
        return switch (color) {
            case 0 -> SkinStealerMod.FUN_KEY_YELLOW.get();
            case 1 -> SkinStealerMod.FUN_KEY_GREEN.get();
            case 2 -> SkinStealerMod.FUN_KEY_BLUE.get();
            default -> SkinStealerMod.FUN_KEY_RED.get();
        };
    }

    public static Item glowstick(int color) {
        // Colours 0..3 match the key colours and anything else gives the white stick; reset and
        // ensureItems only ever ask for 0..3.
        return switch (color) {
            case 0 -> SkinStealerMod.GLOWSTICK_YELLOW.get();
            case 1 -> SkinStealerMod.GLOWSTICK_GREEN.get();
            case 2 -> SkinStealerMod.GLOWSTICK_BLUE.get();
            case 3 -> SkinStealerMod.GLOWSTICK_RED.get();
            default -> SkinStealerMod.GLOWSTICK_WHITE.get();
        };
    }

    /**
     * Returns the first colour 0..3 whose key matches the stack, or -1, which callers treat as
     * "not a key".
     */
    public static int keyColor(ItemStack s) {
        for (int c = 0; c < 4; c++) if (s.m_150930_(key(c))) return c;
        return -1;
    }

    /**
     * Covers all four keys, the tape and any glowstick including the white one; these are the
     * stacks wiped on dimension change or stale login and moved out of the inventory on logout.
     */
    private static boolean questItem(ItemStack s) {
        return keyColor(s) >= 0 || s.m_150930_(SkinStealerMod.VHS_TAPE.get()) || s.m_41720_() instanceof GlowstickItem;
    }

    /**
     * Builds a stack of count rockets with flight 1 and one explosion of three colours; reset puts
     * 3 on each firework table and ensureItems refills with 2.
     */
    private static ItemStack fireworks(int count) {
        ItemStack s = new ItemStack(Items.f_42688_, count);
        CompoundTag tag = s.m_41698_("Fireworks");
        tag.m_128344_("Flight", (byte) 1);
        ListTag explosions = new ListTag();
        CompoundTag e = new CompoundTag();
        e.m_128344_("Type", (byte) 1); // large ball
        e.m_128385_("Colors", new int[]{0xFF4F8B, 0xFFD23A, 0x3CC8FF});
        explosions.add(e);
        tag.m_128365_("Explosions", explosions);
        return s;
    }

    /**
     * Builds the book stack with the given title and author "?" and one page per string, in
     * argument order.
     */
    private static ItemStack note(String title, String... pages) {
        ItemStack s = new ItemStack(Items.f_42615_);
        CompoundTag t = s.m_41784_();
        t.m_128359_("title", title);
        t.m_128359_("author", "?");
        ListTag list = new ListTag();
        for (String p : pages) list.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(p))));
        t.m_128365_("pages", list);
        return s;
    }

    /**
     * The chunk coordinates come from flooring and then shifting by 4, so x = -0.5 becomes -1 >> 4
     * = -1, not chunk 0. The item spawns with zero velocity, and its GEN stamp must equal the
     * current data(sl).gen or onJoin cancels it.
     */
    private static void drop(ServerLevel sl, double x, double y, double z, ItemStack stack) {
        sl.m_6325_((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
        ItemEntity ent = new ItemEntity(sl, x, y, z, stack, 0, 0, 0);
        ent.m_149678_();
        ent.m_32010_(10);
        // stamp the generation so items of an older generation are rejected on load
        ent.getPersistentData().m_128405_(GEN, data(sl).gen);
        sl.m_7967_(ent);
    }

    /**
     * Centres the item on the block and lifts it 0.05 above the block's base.
     */
    private static void dropOn(ServerLevel sl, BlockPos p, ItemStack stack) {
        drop(sl, p.m_123341_() + 0.5, p.m_123342_() + 0.05, p.m_123343_() + 0.5, stack);
    }

    /**
     * Looks through two inventory lists and one more stack of every player in this level, then
     * loose item entities inside BOX. Items in containers or outside BOX are not found, so
     * ensureItems treats them as missing and drops another.
     */
    private static boolean exists(ServerLevel sl, Predicate<ItemStack> pred) {
        for (ServerPlayer sp : sl.m_6907_()) {
            for (ItemStack s : sp.m_150109_().f_35974_) if (pred.test(s)) return true;
            for (ItemStack s : sp.m_150109_().f_35976_) if (pred.test(s)) return true;
            if (pred.test(sp.f_36096_.m_142621_())) return true;
        }
        for (ItemEntity ie : sl.m_45976_(ItemEntity.class, BOX)) if (pred.test(ie.m_32055_())) return true;
        return false;
    }

    // ------------------------------------------------------ lifecycle
    public static void onEnter(ServerLevel sl) {
        Data d = data(sl);
        if (!d.init || sl.m_6907_().isEmpty()) reset(sl);
    }

    /**
     * Returns a random permutation of 0..n-1, for example [2, 0, 3, 1] for n = 4, so seq holds
     * each of the five colours once and order asks for each key exactly once.
     */
    private static int[] shuffled(int n, Random r) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(i);
        Collections.shuffle(l, r);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = l.get(i);
        return out;
    }

    /**
     * Rebuilds the whole quest. It draws a new seed from the level's random source, so each reset
     * gets different shuffles.
     */
    public static void reset(ServerLevel sl) {
        Data d = data(sl);
        Random rng = new Random(sl.m_213780_().m_188505_());
        // The increment comes before any item or entity is spawned below, so everything new
        // carries the new stamp, and leftovers with the old stamp are cancelled by onJoin if they
        // load again.
        d.gen++;
        d.init = true;
        d.inserted = 0;
        d.closed = 0;
        d.keyTaken = 0;
        d.keySpawned = 0;
        // Picks the balloon that hides the yellow key; nextInt needs partyBalloons() to be
        // non-empty.
        d.partyKeyBalloon = rng.nextInt(LevelFunLayout.partyBalloons().size());
        // Picks one of the first three TAPE_SPOTS, and ensureItems drops a missing tape at the
        // same spot.
        d.tapeRoom = rng.nextInt(3);
        d.funSafe = false;
        d.exitOpen = false;
        d.simonDone = false;
        d.tapeIn = false;
        d.seq = shuffled(5, rng);
        // Round 1 plays a single colour; each completed round adds one, up to the five entries of
        // seq.
        d.simonRound = 1;
        d.simonStep = 0;
        d.symbolColor = shuffled(4, rng);
        d.symbolSolved = 0;
        d.hostMask = 0;
        // These timers are static and not part of Data, so they are zeroed here to start the new
        // generation with no cooldowns and every steel door counted as shut.
        for (int i = 0; i < 4; i++) HOST_CD[i] = 0;
        for (int i = 0; i < DOOR_OPENED.length; i++) DOOR_OPENED[i] = 0;
        d.order = shuffled(4, rng);
        d.machineStep = 0;
        d.m_77762_();
        // tvT -1 means no show is running and tvWait 0 means none is pending, so a show from the
        // old generation cannot continue.
        tvT = -1;
        tvWait = 0;
        restoreSimon = false;
        for (int i = 0; i < 4; i++) { SEE[i] = 0; INROOM[i] = 0; }

        // clear previous generation's quest entities
        for (ItemEntity ie : sl.m_45976_(ItemEntity.class, BOX)) ie.m_146870_();
        // The removal runs after the generation bump, and every type the quest spawns is cleared,
        // including rockets still in flight.
        for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX)) pg.m_146870_();
        for (PartyHost ph : sl.m_45976_(PartyHost.class, BOX)) ph.m_146870_();
        for (FireworkRocketEntity fw : sl.m_45976_(FireworkRocketEntity.class, BOX)) fw.m_146870_();

        // ---- balloons, tv screen and vault ----
        for (int[] b : LevelFunLayout.partyBalloons())
            sl.m_7731_(new BlockPos(b[0], b[1], b[2]), LevelFunLayout.balloon(b[3]), 3);
        // Puts back any playhouse balloons popped in the old generation.
        setSimonBalloons(sl);
        // -2 is not handled by a named branch of setScreen, so the screen gets its fallback block.
        setScreen(sl, -2);
        gate(sl, box(46, -21, 46, -19, 21, 24), true); // vault closed until simon

        // ---- items ----
        dropOn(sl, LevelFunLayout.TAPE_SPOTS[d.tapeRoom], new ItemStack(SkinStealerMod.VHS_TAPE.get()));
        for (int i = 0; i < 4; i++) { // panel showing each symbol's color
            BlockPos p = LevelFunLayout.PANEL[i];
            // Places the colour block of symbolColor[i] at y 22, one block further along z than
            // PANEL[i], so the panel tells which stick each symbol needs.
            sl.m_7731_(new BlockPos(p.m_123341_(), 22, p.m_123343_() + 1), LevelFunLayout.KEY_COLOR_BLOCK[d.symbolColor[i]].m_49966_(), 3);
            // remove the glow floor of a previously solved symbol
            BlockPos under = LevelFunLayout.SYMBOLS[i].m_7495_();
            // solveSymbol places a glow floor under a solved symbol; this removes it so the symbol
            // looks unsolved again.
            if (sl.m_8055_(under).m_60734_() instanceof GlowFloorBlock)
                sl.m_7731_(under, Blocks.f_50016_.m_49966_(), 3);
        }
        gate(sl, box(-35, 8, -33, 8, 21, 23), true); // arcade key door shut
        for (int i = 0; i < 4; i++) {
            int[] t = LevelFunLayout.GLOW_TABLES[i];
            // Drops two sticks of colour i centred between the table's x ends: for t[0] = 10 and
            // t[2] = 13 the x is 11.5 + 0.5 = 12.0. ensureItems uses the same formula for
            // GLOW_TABLES[col].
            drop(sl, (t[0] + t[2]) / 2.0 + 0.5, 23.05, t[1] + 1.0, new ItemStack(glowstick(i), 2));
        }
        // Each locked door stays shut until onHostKilled opens the LOCKED_DOORS entry with the
        // same index as the killed host.
        for (int[] df : LevelFunLayout.LOCKED_DOORS) gate(sl, box(df[0], df[1], df[2], df[3], 21, 23), true);
        for (int i = 0; i < LevelFunLayout.STEEL_DOORS.length; i++) steelDoor(sl, i, false);
        for (int i = 0; i < LevelFunLayout.HOSTS.length; i++) spawnHost(sl, i);
        for (int[] t : LevelFunLayout.FIREWORK_TABLES) {
            drop(sl, (t[0] + t[2]) / 2.0 + 0.5, 23.05, t[1] + 1.0, fireworks(3));
        }
        // ---- keyholes + display + corridor gates ----
        for (int i = 0; i < 4; i++) {
            // Keyhole i sits at HOLE_X[i], y 22, z -14 with colour i and the default FILLED value,
            // which undoes any keys inserted in the old generation.
            sl.m_7731_(new BlockPos(LevelFunLayout.HOLE_X[i], 22, -14),
                    SkinStealerMod.FUN_KEYHOLE.get().m_49966_().m_61124_(FunKeyholeBlock.COLOR, i), 3);
        }
        // The display starts on the first colour the machine will ask for.
        setDisplay(sl, d.order[0]);
        // Shuts the exit gate, x -2..2 at z -15 and y 21..24, which onKeyhole opens when
        // machineStep reaches 4.
        gate(sl, box(-2, -15, 2, -15, 21, 24), true);
        // All four corridor gates start open; sectorGates and closeCorridors shut them later.
        for (int s = 0; s < 4; s++) corridorGate(sl, s, false);
        // ---- tables ----
        Item[] snacks = {SkinStealerMod.ALMOND_WATER.get(), SkinStealerMod.FRUIT_JUICE.get(),
                SkinStealerMod.ENERGY_BAR.get(), SkinStealerMod.FLASHLIGHT.get()};
        // The first item of table i is snacks[i]; the second is snacks[(i + 1) % 3], which for i =
        // 0..3 gives 1, 2, 0, 1, so the flashlight appears only once, on table 3.
        for (int i = 0; i < 4; i++) {
            int[] t = LevelFunLayout.HUB_TABLES[i];
            drop(sl, t[0] + 1.5, 23.05, t[1] + 1.0, new ItemStack(snacks[i]));
            drop(sl, t[2] - 0.5, 23.05, t[1] + 1.0, new ItemStack(snacks[(i + 1) % 3]));
        }
        // ---- notes ----
        dropOn(sl, LevelFunLayout.HUB_NOTE, note("EACH AREA...",
                "EACH AREA HAS A KEY TO PUT iN HERE...\n\n§8(Her bölgede buraya takılacak bir anahtar var...)",
                "Mavi bulutlu koridor: §eSARI§r\nPembe bulutlu koridor: §2YEŞİL§r\n" +
                        "Kırmızı koridor: §9MAVİ§r\nToplu lacivert koridor: §cKIRMIZI§r\n\n" +
                        "Makinenin ekranı hangi rengi gösteriyorsa o anahtarı kendi deliğine tak."));
        // Each sector gets its note at a fixed spot; the notes are not checked by ensureItems, so
        // they are not replaced if lost.
        dropOn(sl, LevelFunLayout.PARTY_NOTE, note("Balloons",
                "Balonlardan birinin içinde bir şey var. Her patlattığımda §ogeliyorlar§r.\n\n" +
                "Patlatmadan önce en yakın masayı bul. Görürlerse hemen altına eğil.",
                "Ses kesildi mi? Bekle. Uzaklaşınca bir sonraki balona geç."));
        dropOn(sl, LevelFunLayout.PLAY_NOTE, note("Playhouse",
                "Burada kimse yok. Rahat ol.\n\n" +
                        "Arkadaki eski evlerden birinde bir kaset var. Kaseti büyük odadaki televizyona tak.",
                "Önce bir balon görünür, sonra renkler. Her turda bir renk fazla.\n\n" +
                        "Aynı sırayla balonları patlat. Yanlış renk = her şey baştan."));
        dropOn(sl, LevelFunLayout.ARC_NOTE, note("Arcade",
                "Kapının yanındaki panel hangi sembolün hangi renk olduğunu gösteriyor.\n\n" +
                        "Golf masalarındaki ışık çubuklarını al ve yukarı çık.",
                "Yukarısı zifiri karanlık. Biri orada dolaşıyor ama çok yaklaşmadıkça seni görmez.\n\n" +
                        "Her sembolün önüne kendi rengindeki çubuğu bırak (Q)."));
        dropOn(sl, LevelFunLayout.FUN_NOTE, note("Cake",
                "Tavandaki yeşil pasta seni izliyor. Seni görünce gri kapılar açılıyor.\n\n" +
                        "Masalardaki havai fişekleri al, altına geç ve yukarı fırlat — ama çok yakında durma.",
                "Kapılardan çıkanlar seni görürse en yakın masanın altına eğil. Bulamazsa geri dönerler."));

        // starting partygoers
        for (int i = 0; i < 3; i++) spawnGoer(sl, LevelFunLayout.PARTY_WAYPOINTS.get(i * 3 + 1), 0, -1);
        // Together with the three party partygoers at party waypoints 1, 4 and 7, this gives the
        // counts of 3 and 1 that keepGoers keeps.
        spawnGoer(sl, LevelFunLayout.ARC_WAYPOINTS.get(2), 2, -1);
    }

    /**
     * All three ranges are inclusive, so box(46, -21, 46, -19, 21, 24) gives 1 × 3 × 4 = 12 cells,
     * and a range with x0 > x1 gives an empty list.
     */
    private static List<BlockPos> box(int x0, int z0, int x1, int z1, int y0, int y1) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++)
            out.add(new BlockPos(x, y, z));
        return out;
    }

    /** closed: fill the cells with shutters; open: turn only existing shutters into air */
    private static void gate(ServerLevel sl, List<BlockPos> cells, boolean closed) {
        for (BlockPos p : cells) {
            BlockState cur = sl.m_8055_(p);
            if (closed) {
                if (!cur.m_60713_(SkinStealerMod.KEY_SHUTTER.get())) sl.m_7731_(p, SkinStealerMod.KEY_SHUTTER.get().m_49966_(), 3);
            } else if (cur.m_60713_(SkinStealerMod.KEY_SHUTTER.get())) {
                sl.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * Runs every 10 ticks for each sector not yet closed for good. The gate shuts while a live
     * player who is not a spectator is inside the sector and the sector's key has not been taken,
     * and it opens otherwise, so a player is kept in until they get the key.
     */
    private static void sectorGates(ServerLevel sl, Data d) {
        for (int s = 0; s < 4; s++) {
            int bit = 1 << s;
            if ((d.closed & bit) != 0) continue;
            boolean inside = false;
            boolean anyInGate = false;
            // The gate box reaches one block before and two after GATE_X along x, and from GATE_Z0
            // - 1 to GATE_Z0 + 4 along z, so it covers the three gate cells with a margin.
            AABB gb = new AABB(LevelFunLayout.GATE_X[s] - 1, 20, LevelFunLayout.GATE_Z0[s] - 1,
                    LevelFunLayout.GATE_X[s] + 2, 25, LevelFunLayout.GATE_Z0[s] + 4);
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_5833_() || !p.m_6084_()) continue;
                if (LevelFunLayout.in(p.m_20185_(), p.m_20189_(), LevelFunLayout.SECTOR[s])) inside = true;
                if (gb.m_82390_(p.m_20182_())) anyInGate = true;
            }
            // For example, a player inside sector 1 with keyTaken bit 1 clear wants the gate shut;
            // once the green key is picked up or inserted, the same check opens it.
            boolean wantShut = inside && (d.keyTaken & bit) == 0;
            BlockPos anchor = new BlockPos(LevelFunLayout.GATE_X[s], 21, LevelFunLayout.GATE_Z0[s]);
            if (!sl.m_46749_(anchor)) continue;
            boolean shut = sl.m_8055_(anchor).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
            // Nothing is done when the gate is already in the wanted state. Shutting is also put
            // off while anyone stands in the gate box, so the gate does not close on a player;
            // opening is never put off.
            if (wantShut == shut || (wantShut && anyInGate)) continue;
            corridorGate(sl, s, wantShut);
            // Sounds play at the middle gate cell, one block past GATE_Z0 at y 22.
            BlockPos ap = new BlockPos(LevelFunLayout.GATE_X[s], 22, LevelFunLayout.GATE_Z0[s] + 1);
            sl.m_5594_(null, ap, wantShut ? SoundEvents.f_12055_ : SoundEvents.f_12056_, SoundSource.BLOCKS, 2f, 0.6f);
            sl.m_5594_(null, ap, SoundEvents.f_12311_, SoundSource.BLOCKS, 1.2f, 0.5f);
        }
    }

    /**
     * The gate is GATE_X by GATE_Z0..GATE_Z0 + 2 by y 21..24, 12 cells. Closing fills them all;
     * opening goes through gate, so only shutters are removed.
     */
    private static void corridorGate(ServerLevel sl, int s, boolean closed) {
        int x = LevelFunLayout.GATE_X[s], z0 = LevelFunLayout.GATE_Z0[s];
        if (closed) {
            for (BlockPos p : box(x, z0, x, z0 + 2, 21, 24))
                sl.m_7731_(p, SkinStealerMod.KEY_SHUTTER.get().m_49966_(), 3);
        } else {
            gate(sl, box(x, z0, x, z0 + 2, 21, 24), false);
        }
    }

    /** cells of a steel door: along z for doors at x == 31, along x otherwise */
    private static List<BlockPos> steelCells(int i) {
        int[] d = LevelFunLayout.STEEL_DOORS[i];
        // A door is three cells wide and three high (y 21..23). box walks x, then z, then y, so
        // index 1 of the list is the y 22 cell of the first column, which selfTest checks.
        if (d[0] == 31) return box(d[0], d[1] - 1, d[0], d[1] + 1, 21, 23);
        return box(d[0] - 1, d[1], d[0] + 1, d[1], 21, 23);
    }

    /**
     * Returns the cell beside the door where released partygoers spawn: one block +x for doors at
     * x 31, +z for doors at z 3, and -z otherwise.
     */
    private static BlockPos steelFront(int i) {
        int[] d = LevelFunLayout.STEEL_DOORS[i];
        if (d[0] == 31) return new BlockPos(d[0] + 1, 21, d[1]);
        if (d[1] == 3) return new BlockPos(d[0], 21, d[1] + 1);
        return new BlockPos(d[0], 21, d[1] - 1);
    }

    /**
     * An open door means removing its shutters, so open is passed to gate inverted.
     */
    private static void steelDoor(ServerLevel sl, int i, boolean open) {
        gate(sl, steelCells(i), !open);
    }

    private static void setDisplay(ServerLevel sl, int color) {
        // Colours 0..3 show the key's colour block, 9 marks a complete machine, and any other
        // value gives the fallback block. The display is 3 × 2 cells: x 7..9, y 24..25, z -14.
        Block b = color >= 0 && color < 4 ? LevelFunLayout.KEY_COLOR_BLOCK[color]
                : color == 9 ? Blocks.f_50495_ : Blocks.f_50542_;
        for (int x = 7; x <= 9; x++) for (int y = 24; y <= 25; y++)
            sl.m_7731_(new BlockPos(x, y, -14), b.m_49966_(), 3);
    }

    /** balloon picture shown on the tv screen, top row first */
    private static final String[] BALLOON_ICON = {
            "..RRR..", ".RRRRR.", ".RRRRR.", "..RRR..", "...W..."
    };

    /**
     * Written to a player's data on logout and compared with Data.gen on their next login.
     */
    private static final String PLAYER_GEN = "SS_FunGen"; // level generation saved on logout

    /**
     * Draws a 7 × 5 picture at x 46, z -29..-23, y 22..26. For colour 7 the row is 26 - y and the
     * column is z + 29, so y 26 is the top row and (y 25, z -26) reads row 1 ".RRRRR." column 3,
     * an 'R'. Values 0..4 use SCREEN[color], -1 and 9 have their own blocks, and anything else
     * (such as -2) gives the blank block.
     */
    private static void setScreen(ServerLevel sl, int color) {
        for (int z = -29; z <= -23; z++) for (int y = 22; y <= 26; y++) {
            Block b;
            if (color == 7) { // balloon icon
                char c = BALLOON_ICON[26 - y].charAt(z - -29);
                b = c == 'R' ? Blocks.f_50504_ : c == 'W' ? Blocks.f_50542_ : Blocks.f_50505_;
            } else {
                b = color >= 0 && color < 5 ? LevelFunLayout.SCREEN[color]
                        : color == -1 ? Blocks.f_50497_
                        : color == 9 ? Blocks.f_50495_ : Blocks.f_50505_;
            }
            sl.m_7731_(new BlockPos(46, y, z), b.m_49966_(), 3);
        }
    }

    /**
     * b[3] is the balloon's colour in the memory game; SIMON_TO_BALLOON turns it into the colour
     * passed to balloon(), and onBalloonPop compares b[3] with seq.
     */
    private static void setSimonBalloons(ServerLevel sl) {
        for (int[] b : LevelFunLayout.SIMON_BALLOONS)
            sl.m_7731_(new BlockPos(b[0], b[1], b[2]), LevelFunLayout.balloon(LevelFunLayout.SIMON_TO_BALLOON[b[3]]), 3);
    }

    /**
     * Loads the partygoer's chunk first and gives it a random yaw. ZONE is always set, HOME only
     * when homeGate >= 0, which only releaseGoers passes, and GEN comes from the current
     * generation so onJoin accepts it.
     */
    private static void spawnGoer(ServerLevel sl, BlockPos p, int sector, int homeGate) {
        sl.m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4);
        SolreraMonster.Partygoer pg = SkinStealerMod.PARTYGOER.get().m_20615_(sl);
        if (pg == null) return;
        pg.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, sl.f_46441_.m_188501_() * 360f, 0);
        pg.m_21530_();
        pg.getPersistentData().m_128405_(ZONE, sector + 1);
        pg.getPersistentData().m_128405_(GEN, data(sl).gen);
        if (homeGate >= 0) pg.getPersistentData().m_128405_(HOME, homeGate + 1);
        // Sector 2 is the arcade; its partygoers get a base value of 0.20 for that attribute, and
        // nothing happens if the attribute is missing.
        if (sector == 2) { // arcade partygoers are slower
            AttributeInstance a = pg.m_21051_(Attributes.f_22279_);
            if (a != null) a.m_22100_(0.20);
        }
        pg.m_6518_(sl, sl.m_6436_(p), MobSpawnType.EVENT, null, null);
        sl.m_7967_(pg);
    }

    /**
     * The host's index and generation are stored on it so tickHosts, onHostKilled and ensureItems
     * can tell which room it belongs to.
     */
    private static void spawnHost(ServerLevel sl, int idx) {
        double[] h = LevelFunLayout.HOSTS[idx];
        sl.m_6325_((int) h[0] >> 4, (int) h[2] >> 4);
        PartyHost ph = SkinStealerMod.PARTY_HOST_ENTITY.get().m_20615_(sl);
        if (ph == null) return;
        ph.m_7678_(h[0], h[1], h[2], 0, 0);
        ph.getPersistentData().m_128405_(HOST_IDX, idx);
        ph.getPersistentData().m_128405_(GEN, data(sl).gen);
        sl.m_7967_(ph);
    }

    /**
     * Sends to every player in this level: the timing packet (8, 50 and 15 ticks) first, then the
     * subtitle, then the title.
     */
    private static void title(ServerLevel sl, String title, String sub) {
        for (ServerPlayer sp : sl.m_6907_()) {
            sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 15));
            sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)));
        }
    }

    /**
     * Sends the message to every player in this level, not only those near the event.
     */
    private static void tell(ServerLevel sl, String msg) {
        for (ServerPlayer sp : sl.m_6907_()) sp.m_213846_(Component.m_237113_(msg));
    }

    /**
     * The keySpawned bit is set before the drop, so from now on ensureItems respawns this key if
     * it disappears before being inserted.
     */
    private static void spawnKey(ServerLevel sl, Data d, int color, BlockPos pedestal) {
        d.keySpawned |= 1 << color;
        d.m_77762_();
        dropOn(sl, pedestal, new ItemStack(key(color)));
        sl.m_5594_(null, pedestal, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.5f, 1.2f);
        sl.m_8767_(ParticleTypes.f_123748_, pedestal.m_123341_() + 0.5, pedestal.m_123342_() + 0.4, pedestal.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.0);
    }

    // ============================================================= party quest
    /** partygoers of the given sector near pos come to investigate it */
    public static void alert(ServerLevel sl, int sector, BlockPos pos) {
        for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class,
                new AABB(pos).m_82400_(40))) {
            if (pg.getPersistentData().m_128451_(ZONE) == sector + 1) pg.investigate(pos, 120, true);
        }
    }

    /**
     * The sector is taken at the balloon's block centre. Sector 0 (party) may drop the yellow key,
     * sector 1 (playhouse) is the memory game, and pops in other sectors change nothing here.
     */
    public static void onBalloonPop(ServerLevel sl, BlockPos pos, int color, Player by) {
        if (SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        Data d = data(sl);
        if (!d.init) return;
        int sector = LevelFunLayout.sectorAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5);

        if (sector == 0) { // party
            alert(sl, 0, pos);
            // party guests nearby: the popper and players close to the balloon get the effect
            boolean nearby = false;
            for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class,
                    new AABB(pos).m_82400_(32))) if (pg.getPersistentData().m_128451_(ZONE) == 1) nearby = true;
            // The effect is sent only when a party partygoer is within 32 blocks. It then reaches
            // the popper and any player closer than 16 blocks (256 is 16 squared).
            if (nearby) for (ServerPlayer sp : sl.m_6907_()) if (sp == by || sp.m_20238_(Vec3.m_82512_(pos)) < 256)
                NetworkHandler.sendToPlayer(new FxPacket(7, 1), sp);

            List<int[]> bs = LevelFunLayout.partyBalloons();
            for (int i = 0; i < bs.size(); i++) {
                int[] b = bs.get(i);
                if (b[0] == pos.m_123341_() && b[1] == pos.m_123342_() && b[2] == pos.m_123343_()) {
                    // Only the first pop of the chosen balloon drops the key. Once the yellow bit
                    // of keySpawned is set, later pops print no message at all.
                    if (i == d.partyKeyBalloon && (d.keySpawned & 1) == 0) {
                        // The key lands at y 21 under the balloon's x and z.
                        spawnKey(sl, d, 0, new BlockPos(pos.m_123341_(), 21, pos.m_123343_()));
                        by.m_5661_(Component.m_237113_("§eBalonun içinden bir şey düştü!"), true);
                    } else if ((d.keySpawned & 1) == 0) {
                        by.m_5661_(Component.m_237113_("§7POP! Boş çıktı..."), true);
                    }
                    break;
                }
            }
            return;
        }
        if (sector == 1) { // playhouse simon
            for (int[] b : LevelFunLayout.SIMON_BALLOONS) {
                if (b[0] == pos.m_123341_() && b[1] == pos.m_123342_() && b[2] == pos.m_123343_()) {
                    if (!d.tapeIn || d.simonDone) break; // balloons are decorations until the tape is running
                    // Popping while a show runs (tvT >= 0) or is about to start (tvWait > 0)
                    // counts as a mistake and restarts from round 1.
                    if (tvT >= 0 || tvWait > 0) { failSimon(sl, by, "§cTelevizyon bitmeden patlattın!"); break; }
                    // With seq = [3, 0, 4, 1, 2], round 2 needs colour 3 and then colour 0;
                    // simonStep says which of these comes next.
                    int want = d.seq[d.simonStep];
                    if (b[3] == want) {
                        d.simonStep++;
                        d.m_77762_();
                        // The pitch rises by 0.2 with each correct pop of the round.
                        sl.m_5594_(null, pos, SoundEvents.f_12210_.get(), SoundSource.BLOCKS, 1.5f, 0.6f + d.simonStep * 0.2f);
                        // A round is complete when the correct pops equal the round number;
                        // finishing round 5 means the whole five-colour sequence was popped.
                        if (d.simonStep >= d.simonRound) {
                            if (d.simonRound >= 5) {
                                d.simonDone = true;
                                setScreen(sl, 9);
                                gate(sl, box(46, -21, 46, -19, 21, 24), false);
                                sl.m_5594_(null, LevelFunLayout.VAULT_TABLE, SoundEvents.f_12056_, SoundSource.BLOCKS, 2f, 0.6f);
                                spawnKey(sl, d, 1, LevelFunLayout.VAULT_TABLE);
                                title(sl, "§a§lKASA AÇILDI", "§7Televizyonun yanındaki odada §aYEŞİL ANAHTAR");
                            } else {
                                d.simonRound++;
                                d.simonStep = 0;
                                // The next round's show starts 30 ticks later and plays one more
                                // colour than before.
                                tvWait = 30;
                                by.m_5661_(Component.m_237113_("§aTur tamam."), true);
                            }
                        }
                    } else {
                        failSimon(sl, by, "§cYanlış renk! Bütün balonlar geri geldi; 1. turdan başlıyorsun.");
                    }
                    break;
                }
            }
            return;
        }
    }

    /**
     * Sends the game back to round 1 and stops any running show. The replay starts after 50 ticks,
     * and restoreSimon makes tickTv put the popped balloons back at that moment. tapeIn stays
     * true, so the tape is not needed again.
     */
    private static void failSimon(ServerLevel sl, Player by, String msg) {
        Data d = data(sl);
        d.simonRound = 1;
        d.simonStep = 0;
        d.m_77762_();
        tvT = -1;
        tvWait = 50;
        restoreSimon = true;
        setScreen(sl, -2);
        sl.m_5594_(null, LevelFunLayout.VCR, SoundEvents.f_12209_.get(), SoundSource.BLOCKS, 2f, 0.5f);
        by.m_5661_(Component.m_237113_(msg), true);
    }

    /**
     * Read and cleared by tickTv when a pending show starts; not saved, and cleared again by reset
     * and onStopping.
     */
    private static boolean restoreSimon = false;

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock e) {
        // The event is cancelled for every VCR click in the fun level, on both sides, before the
        // hand is checked, so the block's own action never runs; only the server's main-hand event
        // goes on.
        if (SolreraLevel.of(e.getLevel()) != SolreraLevel.FUN) return;
        if (!e.getPos().equals(LevelFunLayout.VCR)) return;
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        if (!(e.getLevel() instanceof ServerLevel sl) || e.getHand() != InteractionHand.MAIN_HAND) return;
        Player by = e.getEntity();
        Data d = data(sl);
        // Once the game is done the VCR only shows a message. With the tape in, a click replays
        // the current round after 10 ticks, but only when no show runs or is pending.
        if (d.simonDone) {
            by.m_5661_(Component.m_237113_("§7Kaset sonuna kadar oynadı."), true);
            return;
        }
        if (d.tapeIn) {
            // replay the current round
            if (tvT < 0 && tvWait == 0) { tvWait = 10; by.m_5661_(Component.m_237113_("§7Bu turu yeniden izliyorsun..."), true); }
            return;
        }
        ItemStack hand = by.m_21205_();
        if (!hand.m_150930_(SkinStealerMod.VHS_TAPE.get())) {
            by.m_5661_(Component.m_237113_("§7Video oynatıcı boş."), true);
            return;
        }
        // One tape is taken from the hand unless by.m_7500_() is true; the first show then starts
        // 30 ticks later.
        if (!by.m_7500_()) hand.m_41774_(1);
        d.tapeIn = true;
        d.m_77762_();
        tvWait = 30;
        sl.m_5594_(null, LevelFunLayout.VCR, SoundEvents.f_12311_, SoundSource.BLOCKS, 1f, 1.6f);
    }

    /**
     * tvT is -1 while idle and otherwise counts ticks since the show began; tvWait counts down to
     * the show's start. Both are static, so the show does not carry over a server restart.
     */
    private static int tvT = -1, tvWait = 0; // tv show clock

    /**
     * Ticks once per server tick. When tvWait reaches 0, tvT starts at 0 and shows the balloon
     * icon; from tvT 30 each colour takes 26 ticks, shown at offset 0 and blanked at offset 18. In
     * round 3 the colours appear at tvT 30, 56 and 82, and the show ends at 108, when turn 3 is
     * not below simonRound.
     */
    private static void tickTv(ServerLevel sl, Data d) {
        // The && means tvWait is decremented only while positive, so it stops at 0 and triggers
        // the start once.
        if (tvWait > 0 && --tvWait == 0) {
            if (restoreSimon) { restoreSimon = false; setSimonBalloons(sl); }
            tvT = 0;
        }
        if (tvT < 0) return;
        if (tvT == 0) { setScreen(sl, 7); sl.m_5594_(null, LevelFunLayout.VCR, SoundEvents.f_12216_.get(), SoundSource.BLOCKS, 1.4f, 1.4f); }
        int inTurn = tvT - 30; // start delay
        if (inTurn >= 0) {
            int turn = inTurn / 26, off = inTurn % 26;
            if (turn >= d.simonRound) { tvT = -1; setScreen(sl, -1); return; }
            if (off == 0) {
                int c = d.seq[turn];
                setScreen(sl, c);
                // One pitch per colour index; seq holds values 0..4, so p always has an entry for
                // c.
                float[] p = {0.9f, 1.2f, 0.7f, 0.5f, 1.5f};
                sl.m_5594_(null, LevelFunLayout.VCR, SoundEvents.f_12211_.get(), SoundSource.BLOCKS, 1.6f, p[c]);
            } else if (off == 18) setScreen(sl, -2);
        }
        tvT++;
    }

    // ============================================================= arcade quest
    public static void onSymbolUse(ServerLevel sl, BlockPos pos, int sym, Player by) {
        // Ignores symbol indexes outside 0..3, which also keeps the symbolColor lookup in range.
        if (SolreraLevel.of(sl) != SolreraLevel.FUN || sym < 0 || sym > 3) return;
        Data d = data(sl);
        if ((d.symbolSolved & (1 << sym)) != 0) { by.m_5661_(Component.m_237113_("§7Sembol ışıl ışıl parlıyor."), true); return; }
        ItemStack stick = by.m_21205_();
        // A stick's colour must be 0..3; the white stick and anything that is not a glowstick only
        // give the "faded symbol" message.
        int color = stick.m_41720_() instanceof GlowstickItem g ? g.color : -1;
        if (color < 0 || color > 3) { by.m_5661_(Component.m_237113_("§7Duvarda solgun bir sembol."), true); return; }
        if (color == d.symbolColor[sym]) {
            // The stick is consumed only on a correct colour, and not at all when by.m_7500_() is
            // true.
            if (!by.m_7500_()) stick.m_41774_(1);
            solveSymbol(sl, d, sym);
        } else {
            by.m_5661_(Component.m_237113_("§7Hiçbir şey olmadı..."), true);
        }
    }

    /**
     * Places the glow floor only when the block under the symbol passes the m_60795_ check, so an
     * occupied cell keeps its block while the symbol still counts as solved.
     */
    private static void solveSymbol(ServerLevel sl, Data d, int sym) {
        BlockPos under = LevelFunLayout.SYMBOLS[sym].m_7495_();
        if (sl.m_8055_(under).m_60795_())
            sl.m_7731_(under, SkinStealerMod.GLOW_FLOOR.get().m_49966_().m_61124_(GlowFloorBlock.COLOR, d.symbolColor[sym]), 3);
        d.symbolSolved |= 1 << sym;
        d.m_77762_();
        sl.m_5594_(null, under, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.6f, 1f);
        for (ServerPlayer sp : sl.m_6907_()) if (sp.m_20238_(Vec3.m_82512_(under)) < 400)
            sp.m_5661_(Component.m_237113_("§bSembol aydınlandı."), true);
        // This is reached only for a symbol that was unsolved, so the door opens and the blue key
        // spawns once, with the fourth solved symbol.
        if (d.symbolSolved == 0b1111) {
            gate(sl, box(-35, 8, -33, 8, 21, 23), false);
            sl.m_5594_(null, LevelFunLayout.ARC_KEY_TABLE, SoundEvents.f_12056_, SoundSource.BLOCKS, 2f, 0.6f);
            spawnKey(sl, d, 2, LevelFunLayout.ARC_KEY_TABLE);
            title(sl, "§9§lKİLİTLİ KAPI AÇILDI", "§7Girişin solundaki eski atari odasında §9MAVİ ANAHTAR");
        }
    }

    /** a glowstick of the right color dropped (Q) in front of an unsolved symbol solves it */
    private static void checkDroppedGlowsticks(ServerLevel sl, Data d) {
        // The box reaches from 1.1 blocks before to 2.1 blocks past the symbol on x and z, at a
        // fixed height of 26.5..29.5. One stick is taken from the first matching stack, its entity
        // is removed if emptied, and the break stops one drop from solving a symbol twice.
        if (d.symbolSolved == 0b1111) return;
        for (int s = 0; s < 4; s++) {
            if ((d.symbolSolved & (1 << s)) != 0) continue;
            BlockPos sym = LevelFunLayout.SYMBOLS[s];
            AABB box = new AABB(sym.m_123341_() - 1.1, 26.5, sym.m_123343_() - 1.1, sym.m_123341_() + 2.1, 29.5, sym.m_123343_() + 2.1);
            for (ItemEntity ie : sl.m_45976_(ItemEntity.class, box)) {
                if (ie.m_32055_().m_41720_() instanceof GlowstickItem g && g.color == d.symbolColor[s]) {
                    ie.m_32055_().m_41774_(1);
                    if (ie.m_32055_().m_41619_()) ie.m_146870_();
                    solveSymbol(sl, d, s);
                    break;
                }
            }
        }
    }

    // ============================================================= fun room quest
    public static void onHostKilled(ServerLevel sl, PartyHost host) {
        // The index must be 0..3 and not yet in hostMask, so a second kill report for the same
        // host does nothing.
        if (SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        Data d = data(sl);
        int idx = host.getPersistentData().m_128451_(HOST_IDX);
        if (idx < 0 || idx > 3 || (d.hostMask & (1 << idx)) != 0) return;
        d.hostMask |= 1 << idx;
        d.m_77762_();
        int[] df = LevelFunLayout.LOCKED_DOORS[idx];
        // Each host opens the locked door with its own index, wherever that door is.
        gate(sl, box(df[0], df[1], df[2], df[3], 21, 23), false);
        sl.m_5594_(null, new BlockPos(df[0], 22, df[1]), SoundEvents.f_12056_, SoundSource.BLOCKS, 2f, 0.6f);
        String[] messages = {"Bir yerde bir kilit açıldı.", "Bir yerde bir kilit açıldı.",
                "Bir yerde bir kilit açıldı.", "Bir yerde bir kilit açıldı."};
        tell(sl, "§c" + messages[idx]);
        // Only host 3 spawns the red key; the other three open their doors and print the same
        // message.
        if (idx == 3) {
            spawnKey(sl, d, 3, LevelFunLayout.FUN_KEY);
            title(sl, "§c§lPARTİ BİTTİ", "§7Kaydıraktan top havuzuna in: §cKIRMIZI ANAHTAR");
        }
    }

    /** per-room sight and presence counters, and release cooldowns */
    private static final int[] SEE = new int[4];
    private static final int[] INROOM = new int[4];
    /**
     * HOST_CD[i] is the game time before which room i cannot release partygoers again. None of
     * these arrays is saved; reset and onStopping clear them.
     */
    private static final long[] HOST_CD = new long[4];

    public static boolean underTable(Player p) {
        BlockState head = p.m_9236_().m_8055_(p.m_20183_().m_7494_());
        // True only when p.m_6047_() holds and the block one above the player's position is a slab
        // or a table, so standing under a table does not count.
        return p.m_6047_() && (head.m_60734_() instanceof SlabBlock || FunProps.isTable(head));
    }

    /**
     * Runs every 10 ticks and stops for good once funSafe is set. Only players who are not in
     * creative or spectator mode and are in the host's own room count. A player under a table
     * counts as in the room but cannot be seen; otherwise sight needs less than 22 blocks (484
     * squared) and a line of sight.
     */
    private static void tickHosts(ServerLevel sl, Data d, long time) {
        if (d.funSafe) return;
        for (PartyHost host : sl.m_45976_(PartyHost.class, BOX)) {
            int idx = host.getPersistentData().m_128451_(HOST_IDX);
            if (idx < 0 || idx > 3) continue;
            boolean saw = false, room = false;
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_7500_() || p.m_5833_()) continue;
                if (LevelFunLayout.funRoom(p.m_20185_(), p.m_20189_()) != idx) continue;
                room = true;
                if (underTable(p)) continue;
                if (p.m_20280_(host) < 22 * 22 && host.m_142582_(p)) saw = true;
            }
            // SEE rises 10 per check while seen and falls 5 while not, never below 0; INROOM rises
            // 10 while anyone is in the room and drops to 0 when the room is empty.
            SEE[idx] = saw ? SEE[idx] + 10 : Math.max(0, SEE[idx] - 5);
            INROOM[idx] = room ? INROOM[idx] + 10 : 0;
            // Five seen checks in a row (SEE 50, about 50 ticks) or 50 occupied checks (INROOM
            // 500, about 500 ticks) trigger a release. During the 700-tick cooldown the counters
            // are not reset and keep growing, so a release fires on the first check after the
            // cooldown if the trigger still holds.
            if (SEE[idx] >= 50 || INROOM[idx] >= 500) {
                if (time < HOST_CD[idx]) continue; // cooldown between releases
                SEE[idx] = 0; INROOM[idx] = 0;
                HOST_CD[idx] = time + 700;
                releaseGoers(sl, idx, time);
            }
        }
    }

    /** game time each steel door was opened at, 0 = shut */
    private static final long[] DOOR_OPENED = new long[LevelFunLayout.STEEL_DOORS.length];

    /** open the room's steel doors, spawn a partygoer at each and send them after players in the room */
    private static void releaseGoers(ServerLevel sl, int room, long now) {
        // Opens every steel door of this room except those with df[3] == 1, spawning at each a
        // fun-room partygoer (sector 3, ZONE 4) tagged with that door as its home.
        boolean any = false;
        for (int t = 0; t < LevelFunLayout.STEEL_DOORS.length; t++) {
            int[] df = LevelFunLayout.STEEL_DOORS[t];
            if (df[2] != room || df[3] == 1) continue;
            steelDoor(sl, t, true);
            // The opening time lets tickSteelDoors wait at least 100 ticks before it may shut the
            // door.
            DOOR_OPENED[t] = now;
            BlockPos front = steelFront(t);
            spawnGoer(sl, front, 3, t);
            sl.m_5594_(null, front, SoundEvents.f_12056_, SoundSource.HOSTILE, 2.5f, 0.5f);
            any = true;
        }
        // With no door opened, no partygoer is sent and no message is shown.
        if (!any) return;
        for (ServerPlayer p : sl.m_6907_()) {
            if (LevelFunLayout.funRoom(p.m_20185_(), p.m_20189_()) != room) continue;
            // Every partygoer with any HOME is sent to each player standing in this room,
            // including partygoers from earlier releases.
            for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX))
                if (pg.getPersistentData().m_128451_(HOME) > 0) pg.investigate(p.m_20183_(), 80, true);
            p.m_5661_(Component.m_237113_("§cGri kapılar açılıyor..."), true);
        }
    }

    /** close a door after 100 ticks once none of its partygoers are left */
    private static void tickSteelDoors(ServerLevel sl, long now) {
        // Runs every 20 ticks. A door shuts on the first check at least 100 ticks after it opened
        // at which no partygoer in BOX has HOME t + 1, whether that partygoer was removed by
        // keepGoers, onPickup or killed.
        for (int t = 0; t < LevelFunLayout.STEEL_DOORS.length; t++) {
            if (DOOR_OPENED[t] == 0 || now - DOOR_OPENED[t] < 100) continue;
            boolean chasing = false;
            for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX))
                if (pg.getPersistentData().m_128451_(HOME) == t + 1) chasing = true;
            if (!chasing) {
                DOOR_OPENED[t] = 0;
                steelDoor(sl, t, false);
                sl.m_5594_(null, steelFront(t), SoundEvents.f_12055_, SoundSource.HOSTILE, 2f, 0.5f);
            }
        }
    }

    public static BlockPos homeOf(SolreraMonster.Partygoer pg) {
        // Gives the front cell of the door the partygoer came from, or null for partygoers without
        // HOME or with an index past STEEL_DOORS.
        int idx = pg.getPersistentData().m_128451_(HOME);
        return idx > 0 && idx <= LevelFunLayout.STEEL_DOORS.length ? steelFront(idx - 1) : null;
    }

    // ============================================================= exit machine
    public static void onKeyhole(ServerLevel sl, BlockPos pos, BlockState state, Player by) {
        if (SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        Data d = data(sl);
        // After the fourth key every click only reports that the machine is complete.
        if (d.machineStep >= 4) { by.m_5661_(Component.m_237113_("§aMakine tamamlandı."), true); return; }
        int color = state.m_61143_(FunKeyholeBlock.COLOR);
        if (state.m_61143_(FunKeyholeBlock.FILLED)) {
            by.m_5661_(Component.m_237113_("§7Bu delikte zaten bir anahtar var."), true);
            return;
        }
        // With order = [2, 0, 3, 1], the first insert must be the blue key into the blue hole,
        // then yellow into yellow, and so on.
        int needColor = d.order[d.machineStep]; // the display shows a color: that key goes into the hole of that color
        int held = keyColor(by.m_21205_());
        if (held < 0) { by.m_5661_(Component.m_237113_("§7Boş bir anahtar deliği."), true); return; }
        // Both the held key and the hole must match the requested colour; the right key in a wrong
        // hole and a wrong key in any hole are both refused.
        if (held == needColor && color == needColor) {
            if (!by.m_7500_()) by.m_21205_().m_41774_(1);
            sl.m_7731_(pos, state.m_61124_(FunKeyholeBlock.FILLED, true), 3);
            d.inserted |= 1 << color;
            // The key is also marked as taken, so closeCorridors can seal that sector even if no
            // pickup event recorded it.
            d.keyTaken |= 1 << color;
            d.machineStep++;
            d.m_77762_();
            sl.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 1.5f, 1.3f);
            sl.m_5594_(null, pos, SoundEvents.f_12210_.get(), SoundSource.BLOCKS, 1.5f, 0.8f + d.machineStep * 0.15f);
            // The fourth key shows the finished display, sets exitOpen and opens the exit gate at
            // z -15.
            if (d.machineStep >= 4) {
                setDisplay(sl, 9);
                d.exitOpen = true;
                gate(sl, box(-2, -15, 2, -15, 21, 24), false);
                sl.m_5594_(null, new BlockPos(0, 22, -15), SoundEvents.f_12056_, SoundSource.BLOCKS, 2.5f, 0.5f);
                sl.m_5594_(null, new BlockPos(0, 22, -15), SoundEvents.f_12275_, SoundSource.BLOCKS, 1.5f, 0.8f);
                title(sl, "§a§lÇIKIŞ KAPISI AÇILDI", "§7Parti bitti... şimdilik =)");
            } else {
                setDisplay(sl, d.order[d.machineStep]);
                by.m_5661_(Component.m_237113_("§aAnahtar düştü! §7Makine şimdi " + LevelFunLayout.KEY_NAME[d.order[d.machineStep]] + "§7 anahtarı gösteriyor. §8(" + d.machineStep + "/4)"), true);
            }
        } else {
            sl.m_5594_(null, pos, SoundEvents.f_12209_.get(), SoundSource.BLOCKS, 1.5f, 0.5f);
            by.m_5661_(Component.m_237113_(held != needColor ? "§cMakine anahtarı geri tükürdü." : "§cAnahtar bu deliğe girmiyor."), true);
        }
    }

    // ============================================================= item pickups & dimension edge cases

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent e) {
        // Acts only on keys picked up in the fun level on the server. The first pickup of each
        // colour sets its keyTaken bit, which opens that sector's gate through sectorGates and
        // lets closeCorridors seal it.
        if (!(e.getEntity().m_9236_() instanceof ServerLevel sl) || SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        int color = keyColor(e.getStack());
        if (color < 0) return;
        Data d = data(sl);
        if ((d.keyTaken & (1 << color)) == 0) { d.keyTaken |= 1 << color; d.m_77762_(); }
        // The first red key pickup ends the fun-room threat: every ZONE 4 partygoer is removed,
        // all steel doors shut, and funSafe stops tickHosts from releasing more.
        if (color == 3 && !d.funSafe) {
            d.funSafe = true;
            d.m_77762_();
            // fun room partygoers vanish and the steel doors shut
            for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX))
                if (pg.getPersistentData().m_128451_(ZONE) == 4) {
                    sl.m_8767_(ParticleTypes.f_123759_, pg.m_20185_(), pg.m_20186_() + 1, pg.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
                    pg.m_146870_();
                }
            for (int g = 0; g < LevelFunLayout.STEEL_DOORS.length; g++) steelDoor(sl, g, false);
            tell(sl, "§8Her şey sustu.");
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        // Acts only when the player leaves the fun dimension; quest stacks in both inventory lists
        // are set to count 0.
        if (e.getFrom() != SolreraLevel.FUN.dimension) return;
        // nothing of this dimension survives travel
        for (ItemStack s : e.getEntity().m_150109_().f_35974_) if (questItem(s)) s.m_41764_(0);
        for (ItemStack s : e.getEntity().m_150109_().f_35976_) if (questItem(s)) s.m_41764_(0);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Removes the player's glow light and records the current generation, so onLogin can tell
        // whether a reset happened while they were away.
        if (!(e.getEntity() instanceof ServerPlayer sp) || !(sp.m_9236_() instanceof ServerLevel sl)
                || SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        // clear the glowstick light the player left behind
        BlockPos last = GLOW.remove(sp.m_20148_());
        if (last != null && sl.m_8055_(last).m_60713_(Blocks.f_152480_)) sl.m_7731_(last, Blocks.f_50016_.m_49966_(), 3);
        sp.getPersistentData().m_128405_(PLAYER_GEN, data(sl).gen);
        boolean someoneLeft = false;
        for (ServerPlayer o : sl.m_6907_()) if (o != sp) someoneLeft = true;
        // When the last player leaves, the items stay in the inventory; the empty level is reset
        // on the next onEnter and onLogin then finds the generation changed.
        if (!someoneLeft) return; // empty level resets anyway
        // quest items stay in this level: take them and drop them where the player is
        List<ItemStack> steal = new ArrayList<>();
        for (List<ItemStack> inv : List.of(sp.m_150109_().f_35974_, sp.m_150109_().f_35976_))
            for (int i = 0; i < inv.size(); i++) if (questItem(inv.get(i))) { steal.add(inv.get(i).m_41777_()); inv.set(i, ItemStack.f_41583_); }
        if (questItem(sp.f_36096_.m_142621_())) { steal.add(sp.f_36096_.m_142621_().m_41777_()); sp.f_36096_.m_142503_(ItemStack.f_41583_); }
        // Items are dropped at the player's position but never below y 20.2.
        double y = Math.max(sp.m_20186_(), 20.2);
        for (ItemStack s : steal) drop(sl, sp.m_20185_(), y, sp.m_20189_(), s);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp) || !(sp.m_9236_() instanceof ServerLevel sl)
                || SolreraLevel.of(sl) != SolreraLevel.FUN) return;
        // Players without the tag, such as those who never logged out of this level, are not
        // checked. The tag is removed before comparing, so each logout is checked at most once.
        if (!sp.getPersistentData().m_128441_(PLAYER_GEN)) return;
        int gen = sp.getPersistentData().m_128451_(PLAYER_GEN);
        sp.getPersistentData().m_128473_(PLAYER_GEN);
        // A matching generation means the quest they left is still running, so their items stay.
        if (gen == data(sl).gen) return;
        // the level was reset meanwhile: old quest items are removed
        for (ItemStack s : sp.m_150109_().f_35974_) if (questItem(s)) s.m_41764_(0);
        for (ItemStack s : sp.m_150109_().f_35976_) if (questItem(s)) s.m_41764_(0);
    }

    /**
     * Clears the light blocks still listed in GLOW, then resets all static quest state, since none
     * of it is stored in Data and it would otherwise carry stale timers into the next server
     * start.
     */
    public static void onStopping(MinecraftServer server) {
        ServerLevel sl = server.m_129880_(SolreraLevel.FUN.dimension);
        if (sl != null) {
            for (BlockPos b : GLOW.values())
                if (sl.m_8055_(b).m_60713_(Blocks.f_152480_)) sl.m_7731_(b, Blocks.f_50016_.m_49966_(), 3);
        }
        GLOW.clear();
        tvT = -1;
        tvWait = 0;
        partyRespawn = 0;
        restoreSimon = false;
        Arrays.fill(SEE, 0);
        Arrays.fill(INROOM, 0);
        Arrays.fill(HOST_CD, 0L);
        Arrays.fill(DOOR_OPENED, 0L);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel() instanceof ServerLevel sl && SolreraLevel.of(sl) == SolreraLevel.FUN) {
            // Entities without a GEN stamp, players included, always pass; only stamped entities
            // whose generation differs from the level's are cancelled.
            if (!e.getEntity().getPersistentData().m_128441_(GEN)) return;
            if (e.getEntity().getPersistentData().m_128451_(GEN) != data(sl).gen) e.setCanceled(true); // older generation
        }
    }

    /** players in a safe zone or crouching under a table are hidden from the party */
    public static boolean hiddenFromParty(Player p) {
        // Outside the fun level this is always false; inside, the safe zones and hiding under a
        // table both count.
        if (SolreraLevel.of(p.m_9236_()) != SolreraLevel.FUN) return false;
        return LevelFunLayout.safeZone(p.m_20185_(), p.m_20189_()) || underTable(p);
    }

    // ============================================================= server tick
    private static final Map<UUID, BlockPos> GLOW = new HashMap<>(); // glowstick light blocks per player

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Acts only in the END phase and only when the fun level exists, has players and is set
        // up. The schedule uses the level's game time: TV every tick, lights every 4, sticks,
        // hosts and gates every 10, corridors, partygoers and steel doors every 20, and missing
        // items every 200.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return;
        ServerLevel sl = srv.m_129880_(SolreraLevel.FUN.dimension);
        if (sl == null || sl.m_6907_().isEmpty()) return;
        Data d = data(sl);
        if (!d.init) return;
        long time = sl.m_46467_();

        tickTv(sl, d);
        if (time % 4 == 0) glowLights(sl);
        if (time % 10 == 0) {
            checkDroppedGlowsticks(sl, d);
            tickHosts(sl, d, time);
            sectorGates(sl, d);
        }
        if (time % 20 == 0) {
            closeCorridors(sl, d);
            keepGoers(sl, d);
            tickSteelDoors(sl, time);
        }
        if (time % 200 == 0) ensureItems(sl, d); // respawn missing quest items
    }

    /**
     * For each player holding a glowstick (held gives the colour or -1) and not spectating, a
     * light of level 11 for colour 4 or 7 otherwise follows the cell one above the player's
     * position. A cell that fails the m_60795_ check gets no light and drops the player's entry.
     * After the loop, lights of players who no longer hold a stick are removed.
     */
    private static void glowLights(ServerLevel sl) {
        Set<UUID> active = new HashSet<>();
        for (ServerPlayer p : sl.m_6907_()) {
            int color = GlowstickItem.held(p);
            if (color < 0 || p.m_5833_()) continue;
            active.add(p.m_20148_());
            BlockPos pos = p.m_20183_().m_7494_();
            BlockPos prev = GLOW.get(p.m_20148_());
            // An unchanged cell whose light is still there needs no update.
            if (pos.equals(prev) && sl.m_8055_(pos).m_60713_(Blocks.f_152480_)) continue;
            // The old light is removed only if that cell still holds a light block, so a block
            // placed there since is kept.
            if (prev != null && sl.m_8055_(prev).m_60713_(Blocks.f_152480_)) sl.m_7731_(prev, Blocks.f_50016_.m_49966_(), 3);
            if (sl.m_8055_(pos).m_60795_()) {
                sl.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, color == 4 ? 11 : 7), 3);
                GLOW.put(p.m_20148_(), pos);
            } else GLOW.remove(p.m_20148_());
        }
        Iterator<Map.Entry<UUID, BlockPos>> it = GLOW.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            if (!active.contains(en.getKey())) {
                if (sl.m_8055_(en.getValue()).m_60713_(Blocks.f_152480_)) sl.m_7731_(en.getValue(), Blocks.f_50016_.m_49966_(), 3);
                it.remove();
            }
        }
    }

    /** once a sector's key is taken, its corridor shuts for good when nobody is inside */
    private static void closeCorridors(ServerLevel sl, Data d) {
        // Runs every 20 ticks for sectors whose key was taken and that are not sealed yet. Any
        // player in the sector or its corridor, spectators included, keeps it open; otherwise the
        // gate shuts for good, that sector's partygoers are removed, and sectorGates and keepGoers
        // skip it from then on.
        for (int s = 0; s < 4; s++) {
            if ((d.keyTaken & (1 << s)) == 0 || (d.closed & (1 << s)) != 0) continue;
            boolean anyHere = false;
            for (ServerPlayer p : sl.m_6907_())
                if (LevelFunLayout.in(p.m_20185_(), p.m_20189_(), LevelFunLayout.SECTOR[s]) || LevelFunLayout.in(p.m_20185_(), p.m_20189_(), LevelFunLayout.CORRIDOR[s])) anyHere = true;
            if (!anyHere) {
                corridorGate(sl, s, true);
                d.closed |= 1 << s;
                d.m_77762_();
                for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX))
                    if (pg.getPersistentData().m_128451_(ZONE) == s + 1) pg.m_146870_();
                sl.m_5594_(null, new BlockPos(LevelFunLayout.GATE_X[s], 22, LevelFunLayout.GATE_Z0[s] + 1),
                        SoundEvents.f_12055_, SoundSource.BLOCKS, 2f, 0.5f);
                tell(sl, "§8Uzakta ağır bir kapı kapandı.");
            }
        }
    }

    /** caps partygoer counts, returns strays to their sector and respawns party and arcade partygoers */
    private static void keepGoers(ServerLevel sl, Data d) {
        // Runs every 20 ticks. The first 3 party and the first 1 arcade partygoers found are kept
        // and the rest removed; playhouse and fun-room partygoers are not capped. A partygoer
        // outside its sector or in a safe zone (for the arcade: outside the upper floor) is
        // removed if it is from the fun room, and otherwise loses its target and path and is moved
        // to its sector's first waypoint.
        int party = 0, arcade = 0;
        for (SolreraMonster.Partygoer pg : sl.m_45976_(SolreraMonster.Partygoer.class, BOX)) {
            int z = pg.getPersistentData().m_128451_(ZONE);
            if (z < 1 || z > 4) continue;
            int s = z - 1;
            if (z == 1) { if (++party > 3) { pg.m_146870_(); continue; } }
            else if (z == 3) { if (++arcade > 1) { pg.m_146870_(); continue; } }
            boolean home = LevelFunLayout.in(pg.m_20185_(), pg.m_20189_(), LevelFunLayout.SECTOR[s])
                    && !LevelFunLayout.safeZone(pg.m_20185_(), pg.m_20189_());
            if (z == 3) home = home && LevelFunLayout.inArcadeUpper(pg.m_20185_(), pg.m_20186_(), pg.m_20189_());
            if (!home) {
                // fun room partygoers are removed, others go back to their first waypoint
                if (z == 4) { pg.m_146870_(); continue; }
                BlockPos wp = LevelFunLayout.waypoints(s).get(0);
                pg.m_6710_(null);
                pg.m_21573_().m_26573_();
                pg.m_6021_(wp.m_123341_() + 0.5, wp.m_123342_(), wp.m_123343_() + 0.5);
            }
        }
        // refill the party every 30 checks while it is short
        if ((d.closed & 1) == 0 && party < 3) {
            if (++partyRespawn >= 30) {
                partyRespawn = 0;
                // spawn at the waypoint farthest from any player
                BlockPos worst = null;
                double bestDist = -1;
                for (BlockPos w : LevelFunLayout.PARTY_WAYPOINTS) {
                    double near = Double.MAX_VALUE;
                    for (ServerPlayer p : sl.m_6907_()) near = Math.min(near, p.m_20238_(Vec3.m_82512_(w)));
                    // For each waypoint the nearest player's squared distance is taken, and the
                    // largest wins: waypoint A with a player at 10 blocks (100) loses to B at 30
                    // blocks (900). A spawn follows only when that distance is over 16 blocks
                    // (256).
                    if (near > bestDist) { bestDist = near; worst = w; }
                }
                if (worst != null && bestDist > 256) spawnGoer(sl, worst, 0, -1);
            }
        }
        // The arcade partygoer is refilled on every check while it is missing, the arcade is not
        // sealed and not all symbols are solved, unless a player is within 12 blocks (144 squared)
        // of waypoint 2.
        if ((d.closed & 4) == 0 && d.symbolSolved != 0b1111 && arcade < 1) {
            // respawn the arcade partygoer when no player is close to its spot
            BlockPos w = LevelFunLayout.ARC_WAYPOINTS.get(2);
            boolean blocked = false;
            for (ServerPlayer p : sl.m_6907_()) if (p.m_20238_(Vec3.m_82512_(w)) < 144) blocked = true;
            if (!blocked) spawnGoer(sl, w, 2, -1);
        }
    }

    /**
     * Counts short checks for the party refill; onStopping zeroes it, while reset leaves it as it
     * is.
     */
    private static int partyRespawn = 0;

    /**
     * Runs every 200 ticks. A key that was spawned but not inserted and cannot be found is dropped
     * at MACHINE_FRONT rather than where it first appeared. The tape is replaced only while it is
     * not in the VCR.
     */
    private static void ensureItems(ServerLevel sl, Data d) {
        for (int c = 0; c < 4; c++)
            if ((d.keySpawned & (1 << c)) != 0 && (d.inserted & (1 << c)) == 0) {
                // The lambda needs an effectively final copy of the loop variable.
                final int cc = c;
                if (!exists(sl, s -> s.m_150930_(key(cc)))) {
                    dropOn(sl, LevelFunLayout.MACHINE_FRONT, new ItemStack(key(c)));
                    tell(sl, "§8Bir yerde metal bir şey yere düştü.");
                }
            }
        if (!d.tapeIn && !exists(sl, s -> s.m_150930_(SkinStealerMod.VHS_TAPE.get())))
            dropOn(sl, LevelFunLayout.TAPE_SPOTS[d.tapeRoom], new ItemStack(SkinStealerMod.VHS_TAPE.get()));
        // Only colours still needed by an unsolved symbol are refilled, one stick each, at that
        // colour's table.
        if (d.symbolSolved != 0b1111) for (int s = 0; s < 4; s++) {
            if ((d.symbolSolved & (1 << s)) != 0) continue;
            final int col = d.symbolColor[s];
            if (!exists(sl, st -> st.m_41720_() instanceof GlowstickItem g && g.color == col)) {
                int[] t = LevelFunLayout.GLOW_TABLES[col];
                drop(sl, (t[0] + t[2]) / 2.0 + 0.5, 23.05, t[1] + 1.0, new ItemStack(glowstick(col)));
            }
        }
        // Fireworks are refilled only while some host is still alive in hostMask terms, no rocket
        // item exists anywhere, and no rocket is in flight inside BOX; each table then gets 2.
        if (d.hostMask != 0b1111 && !exists(sl, s -> s.m_150930_(Items.f_42688_))
                && sl.m_45976_(FireworkRocketEntity.class, BOX).isEmpty()) {
            for (int[] t : LevelFunLayout.FIREWORK_TABLES)
                drop(sl, (t[0] + t[2]) / 2.0 + 0.5, 23.05, t[1] + 1.0, fireworks(2));
        }
        Set<Integer> alive = new HashSet<>();
        for (PartyHost ph : sl.m_45976_(PartyHost.class, BOX)) alive.add(ph.getPersistentData().m_128451_(HOST_IDX));
        for (int i = 0; i < 4; i++) {
            double[] h = LevelFunLayout.HOSTS[i];
            // A host missing from BOX that was never killed is spawned again, but only when the
            // m_7232_ check on its chunk passes.
            if ((d.hostMask & (1 << i)) == 0 && !alive.contains(i) && sl.m_7232_((int) h[0] >> 4, (int) h[2] >> 4))
                spawnHost(sl, i);
        }
    }

    // ============================================================= self test
    public static String selfTest(ServerLevel sl) {
        // Starts with a full reset, so running this begins a new generation and drops all quest
        // progress, then counts what the reset built.
        reset(sl);
        Data d = data(sl);
        int holes = 0, syms = 0, pb = 0, sb = 0, steel = 0, locked = 0;
        for (int i = 0; i < 4; i++) if (sl.m_8055_(new BlockPos(LevelFunLayout.HOLE_X[i], 22, -14)).m_60734_() instanceof FunKeyholeBlock) holes++;
        for (BlockPos s : LevelFunLayout.SYMBOLS) if (sl.m_8055_(s).m_60713_(SkinStealerMod.FUN_SYMBOL.get())) syms++;
        for (int[] b : LevelFunLayout.partyBalloons()) if (sl.m_8055_(new BlockPos(b[0], b[1], b[2])).m_60734_() instanceof BalloonBlock) pb++;
        for (int[] b : LevelFunLayout.SIMON_BALLOONS) if (sl.m_8055_(new BlockPos(b[0], b[1], b[2])).m_60734_() instanceof BalloonBlock) sb++;
        for (int i = 0; i < LevelFunLayout.STEEL_DOORS.length; i++)
            if (sl.m_8055_(steelCells(i).get(1)).m_60713_(SkinStealerMod.KEY_SHUTTER.get())) steel++;
        for (int[] df : LevelFunLayout.LOCKED_DOORS) if (sl.m_8055_(new BlockPos(df[0], 22, df[1])).m_60713_(SkinStealerMod.KEY_SHUTTER.get())) locked++;
        boolean exitClosed = sl.m_8055_(new BlockPos(0, 22, -15)).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
        boolean exit = sl.m_8055_(LevelFunLayout.EXIT_POS).m_60713_(SkinStealerMod.LEVEL_EXIT.get());
        boolean vcr = sl.m_8055_(LevelFunLayout.VCR).m_60713_(Blocks.f_50131_);
        boolean vault = sl.m_8055_(new BlockPos(46, 22, -21)).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
        boolean arcDoor = sl.m_8055_(new BlockPos(-35, 22, 8)).m_60713_(SkinStealerMod.KEY_SHUTTER.get());
        int hosts = sl.m_45976_(PartyHost.class, BOX).size();
        int goers = sl.m_45976_(SolreraMonster.Partygoer.class, BOX).size();
        int items = sl.m_45976_(ItemEntity.class, BOX).size();
        // Opens and shuts door 2 to check that opening removes the shutters, and draws the balloon
        // icon to check the 'R' cell at (46, 25, -26), leaving the screen blank afterwards.
        steelDoor(sl, 2, true);
        boolean sOpen = sl.m_8055_(steelCells(2).get(1)).m_60795_();
        steelDoor(sl, 2, false);
        setScreen(sl, 7);
        boolean icon = sl.m_8055_(new BlockPos(46, 25, -26)).m_60713_(Blocks.f_50504_);
        setScreen(sl, -2);
        return "delik=" + holes + "/4 sembol=" + syms + "/4 partiBalonu=" + pb + "/" + LevelFunLayout.partyBalloons().size()
                + " tvBalonu=" + sb + "/" + LevelFunLayout.SIMON_BALLOONS.size()
                + " celikKapi=" + steel + "/" + LevelFunLayout.STEEL_DOORS.length
                + " acildi=" + sOpen + " kilitliKapi=" + locked + "/4 kasa=" + vault + " atariKapisi=" + arcDoor
                + " cikisKapali=" + exitClosed + " cikis=" + exit + " video=" + vcr + " balonIkonu=" + icon
                + " evSahibi=" + hosts + " partici=" + goers + " esya=" + items
                + " sira=" + Arrays.toString(d.order) + " tvSirasi=" + Arrays.toString(d.seq)
                + " sembolRenk=" + Arrays.toString(d.symbolColor);
    }
}

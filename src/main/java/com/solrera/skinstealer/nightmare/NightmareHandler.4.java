/*
 * Runs the server side of the dream levels: it builds parts of an arena, plays ambient sounds for
 * each level type, and handles the secret endings. The two hidden endings, Frontrooms and Boş
 * Şehir, come from button presses inside a running session. All state is static and lives in
 * ACTIVE_SESSIONS, keyed by player UUID. Neon arcade actions first resolve the session through
 * neonSession. That session must then pass the ending checks in missingEndings before the ticket,
 * the VIP door and the machine respond.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.ArcadeBlocks;
import com.solrera.skinstealer.block.DreamBlocks;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    public enum NightmareType {
        CORRIDOR, PARKING_GARAGE, PIPE_DREAMS, LEVEL_FUN, POOLROOMS, LEVEL_94, FRUTIGER_AERO, RUN_FOR_YOUR_LIFE, ABANDONED_OFFICE, PINK_HOUSE, HUB, GRASSROOMS, NEON_3999, BOSS_ARENA
    }

    /**
     * One live session per player UUID; the ending handlers remove the entry before calling
     * endNightmare, so a repeated press finds no session and cannot end it twice.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Raised only while endNightmare runs from a secret ending; each caller resets it in a finally
     * block, so a throwing call never leaves it stuck at true.
     */
    private static boolean SILENT_END = false;

    // 5x5 asansör kabini: batı yüzünde kapı, tavanda ışık ve gösterge, güney duvarında panel.
    private static void buildElevator(ServerLevel level, NightmareSession s, int baseX, int baseY, int minZ) {
        // Cabin spans dx 9..13 and dzc 27..31 from baseX and minZ; the floor is at baseY, the
        // ceiling at baseY+4 and the walls at dy 1..3.
        BlockState wall = SkinStealerMod.ELEVATOR_WALL.get().m_49966_();
        BlockState frame = SkinStealerMod.ELEVATOR_FRAME.get().m_49966_();
        Direction n = Direction.NORTH, west = Direction.WEST;
        for (int dx = 9; dx <= 13; dx++)
            for (int dzc = 27; dzc <= 31; dzc++) {
                int x = baseX + dx, z = minZ + dzc;
                // Corner example: dx=9, dzc=27 is an edge outside the door range, so it gets
                // frame; dx=11, dzc=29 is interior and becomes air.
                boolean edge = dx == 9 || dx == 13 || dzc == 27 || dzc == 31;
                put(level, s, x, baseY, z, SkinStealerMod.ELEVATOR_FLOOR.get().m_49966_());
                put(level, s, x, baseY + 4, z, wall);
                for (int dy = 1; dy <= 3; dy++) {
                    // The door is the three middle cells of the west face, so dzc 27 and 31 on
                    // that face stay solid as frame.
                    boolean door = dx == 9 && dzc >= 28 && dzc <= 30; // batı kapı
                    put(level, s, x, baseY + dy, z,
                            edge && !door ? (dx == 9 ? frame : wall)
                                    : Blocks.f_50016_.m_49966_());
                }
            }
        // The light sits at the ceiling centre (dx 11, dzc 29), and the indicator goes directly
        // above the doorway's middle column.
        put(level, s, baseX + 11, baseY + 4, minZ + 29, SkinStealerMod.ELEVATOR_LIGHT.get().m_49966_());
        put(level, s, baseX + 9, baseY + 4, minZ + 29, SkinStealerMod.ELEVATOR_INDICATOR.get().m_49966_()
                .m_61124_(DreamBlocks.Indicator.f_54117_, west));
        // The two panel blocks are stacked on the south wall (dzc 31) and face north, into the
        // cabin.
        for (int dy = 1; dy <= 2; dy++)
            put(level, s, baseX + 11, baseY + dy, minZ + 31,
                    SkinStealerMod.ELEVATOR_PANEL.get().m_49966_()
                            .m_61124_(DreamBlocks.ElevatorPanel.f_54117_, n));
    }

    /**
     * Converts raw coordinates to a BlockPos so every cabin block goes through setArenaBlock
     * together with the session.
     */
    private static void put(ServerLevel level, NightmareSession s, int x, int y, int z, BlockState st) {
        setArenaBlock(level, s, new BlockPos(x, y, z), st);
    }

    // oyuncunun henüz görmediği sonların adları
    public static List<String> missingEndings(ServerPlayer p) {
        // Returns display names, so an empty list means all four endings are done; finalEligible
        // relies on exactly that.
        List<String> m = new ArrayList<>();
        Predicate<String> h = id -> ModAdvancements.has(p, id);
        // The boss ending counts through either advancement or through the SS_BossDefeated
        // persistent flag.
        if (!h.test("lord_of_nightmares") && !h.test("true_ending")
                && !p.getPersistentData().m_128471_("SS_BossDefeated"))
            m.add("Kabuslarının Efendisi");
        if (!h.test("bottom_of_the_stairs"))
            m.add("Merdivenin Dibi");
        if (!h.test("pink_house"))
            m.add("Pembe Ev");
        // Boş Şehir also accepts the SS_EmptyCity flag, which elevatorPressed writes.
        if (!h.test("empty_city") && !p.getPersistentData().m_128471_("SS_EmptyCity"))
            m.add("Boş Şehir");
        return m;
    }

    public static boolean finalEligible(ServerPlayer p) {
        return missingEndings(p).isEmpty();
    }

    public static boolean frontroomsDone(ServerPlayer p) {
        return ModAdvancements.has(p, "frontrooms");
    }

    private static NightmareSession neonSession(ServerPlayer p) {
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Yields a session only for NEON_3999 with a negative marathonStage; any other state
        // returns null, and callers treat it as no session.
        return s != null && s.type == NightmareType.NEON_3999 && s.marathonStage < 0 ? s : null;
    }

    private static void removeTickets(ServerPlayer p) {
        var inv = p.m_150109_();
        // Clears the whole stack in every slot that holds a ticket, not just one item.
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(SkinStealerMod.ARCADE_TICKET.get()))
                inv.m_6836_(i,
                        ItemStack.f_41583_);
    }

    // bilet verir; envanter doluysa ana ele koyar
    public static void takeTicket(ServerPlayer p, BlockPos pos) {
        ServerLevel l = p.m_284548_();
        NightmareSession s = neonSession(p);
        // Outside the neon session the block only plays a sound and gives no message.
        if (s == null) {
            l.m_5594_(null, pos, SoundEvents.f_12492_, SoundSource.BLOCKS, 0.5F, 1.4F);
            return;
        }
        // bilet, ancak dört son da görülmüşse (ya da zorunlu finalde) verilir.
        if (!s.forcedFinal && !finalEligible(p)) {
            l.m_5594_(null, pos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.6F, 0.6F);
            p.m_5661_(Component.m_237113_(
                    "§8Bilete uzanıyorsun ama parmakların içinden geçiyor... §7Eksik sonlar: §f"
                            + String.join(", ", missingEndings(p))),
                    true);
            return;
        }
        // The containment check comes before creating the stack, so this path gives at most one
        // ticket while one is held.
        if (p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())))
            return; // zaten bir bilet varsa
        ItemStack t = new ItemStack(SkinStealerMod.ARCADE_TICKET.get());
        if (!p.m_150109_().m_36054_(t))
            p.m_21008_(InteractionHand.MAIN_HAND, t);
        l.m_5594_(null, pos, SoundEvents.f_12492_, SoundSource.BLOCKS, 0.9F, 1.2F);
        l.m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 0.7F, 1.6F);
        p.m_5661_(Component.m_237113_(
                "§6★ Bir bilet aldın. §7Üzerinde silik bir yazı: §f\"TEK KİŞİLİK\""), true);
    }

    // kapalı VIP kapısı yalnızca neon seansında eldeki biletle açılır
    public static void useVipDoor(ServerPlayer p, BlockPos lower) {
        ServerLevel l = p.m_284548_();
        var st = l.m_8055_(lower);
        // Acts only on a closed VIP door; an already open door returns silently without using up a
        // ticket.
        if (!st.m_60713_(SkinStealerMod.VIP_DOOR.get()) ||
                st.m_61143_(ArcadeBlocks.VipDoor.OPEN))
            return;
        NightmareSession s = neonSession(p);
        ItemStack hand = p.m_21205_();
        // The ticket must be in the main hand; a ticket elsewhere in the inventory is not enough.
        if (s == null || !hand.m_150930_(SkinStealerMod.ARCADE_TICKET.get())) {
            l.m_5594_(null, lower, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.6F, 0.6F);
            p.m_5661_(
                    Component
                            .m_237113_("§7Kilitli. Kapının üstünde ince bir §fbilet yuvası§7 var."),
                    true);
            return;
        }
        // Exactly one ticket is consumed before both halves are opened.
        hand.m_41774_(1);
        // Both the lower block and the one above get OPEN=true with flag 3, so neighbours are
        // updated and clients see the change.
        for (int dy = 0; dy <= 1; dy++)
            l.m_7731_(lower.m_6630_(dy),
                    l.m_8055_(lower.m_6630_(dy))
                            .m_61124_(ArcadeBlocks.VipDoor.OPEN, true),
                    3);
        l.m_5594_(null, lower, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.0F, 0.8F);
        l.m_5594_(null, lower, SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, 0.8F, 1.5F);
        p.m_5661_(Component
                .m_237113_("§bBilet yuvaya kaydı. Kapı açıldı."), true);
    }

    private static void tickNeonArcade(ServerPlayer player, NightmareSession s) {
        int t = s.ticksElapsed;
        ServerLevel l = player.m_284548_();
        // neon ambiyans
        if (t % 9 == 0)
            player.m_6330_(SoundEvents.f_12170_.m_203334_(), SoundSource.AMBIENT, 0.18F,
                    0.5F + l.f_46441_.m_188503_(12) * 0.1F);
        if (t % 53 == 17)
            player.m_6330_(SoundEvents.f_12211_.m_203334_(), SoundSource.AMBIENT, 0.15F,
                    1.2F + l.f_46441_.m_188501_() * 0.6F);
        // güvenli oda: oyuncu bu alana girince canavar kaldırılır ve kovalama biter.
        if (s.marathonStage < 0 && !s.safeRoom) {
            // The player's block coordinates are made relative to startPos.x and to minZ
            // (startPos.z - 18), the same origin startFinalRoom uses.
            int rx = (int) Math.floor(player.m_20185_()) - s.startPos.m_123341_();
            int rz = (int) Math.floor(player.m_20189_()) - (s.startPos.m_123343_() - 18);
            // The safe room covers rx 11..20 and rz 25..35; because safeRoom turns true, this
            // block runs only once per session.
            if (rx >= 11 && rx < 21 && rz > 24 && rz < 36) {
                s.safeRoom = true;
                if (s.monster != null) {
                    s.monster.m_146870_();
                    s.monster = null;
                }
                NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
                player.m_6330_(SoundEvents.f_276532_,
                        SoundSource.AMBIENT, 1.0F, 0.6F);
                player.m_5661_(Component
                        .m_237113_("§8Arkandaki ayak sesleri kesildi. Burası... sessiz."), true);
            }
            return;
        }
    }

    // neon seansını başlatır, doğrudan gizli odaya alır ve VIP kapısını açar
    public static boolean startFinalRoom(ServerPlayer p) {
        // Refuses while any session is active, so an existing session is never replaced.
        if (isInSession(p))
            return false;
        startNightmare(p, NightmareType.NEON_3999);
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Bails out if startNightmare left no neon session for this player.
        if (s == null || s.type != NightmareType.NEON_3999)
            return false;
        // Both flags are set so that takeTicket and megPressed accept this session whether or not
        // the endings are complete.
        s.forcedFinal = true;
        s.safeRoom = true;
        if (s.monster != null) {
            s.monster.m_146870_();
            s.monster = null;
        }
        NetworkHandler.sendToPlayer(new RunStatePacket(false), p);
        ServerLevel l = p.m_284548_();
        int minZ = s.startPos.m_123343_() - 18;
        // The door is at startX+10 and minZ+30, and it is opened only where a VIP door block is
        // actually present.
        BlockPos door = new BlockPos(s.startPos.m_123341_() + 10, s.startPos.m_123342_() + 1, minZ + 30);
        for (int dy = 0; dy <= 1; dy++) {
            var st = l.m_8055_(door.m_6630_(dy));
            if (st.m_60713_(SkinStealerMod.VIP_DOOR.get()))
                l.m_7731_(door.m_6630_(dy),
                        st.m_61124_(ArcadeBlocks.VipDoor.OPEN, true), 3);
        }
        // The target is x = startX+17.5 and z = minZ+31, which gives rx=17 and rz=31; both fall
        // inside tickNeonArcade's safe room bounds. Yaw -90 faces east.
        p.m_8999_(l, s.startPos.m_123341_() + 21 - 3.5, s.startPos.m_123342_() + 1, minZ + 30 + 1.0, -90F, 5F);
        p.m_5661_(Component.m_237113_(
                "§bSeviye 3999 — gizli oda. §7Büyük mavi makineye sağ tıkla."), true);
        return true;
    }

    // Frontrooms sonu: güvenli odada ve sonlar tamamken makine seansı sessizce bitirir.
    public static void megPressed(ServerPlayer player) {
        NightmareSession session = neonSession(player);
        // şartlar tutmuyorsa makine yalnızca bir ses çıkarır
        if (session == null || !session.safeRoom || !(session.forcedFinal || finalEligible(player))) {
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, 0.7F, 0.6F);
            return;
        }
        // The entry is removed before endNightmare runs, so a second press hits neonSession's null
        // branch and only makes a sound.
        ACTIVE_SESSIONS.remove(player.m_20148_());
        ServerLevel lvl = player.m_284548_();
        lvl.m_5594_(null, player.m_20183_(), SoundEvents.f_12211_.m_203334_(),
                SoundSource.BLOCKS, 1.0F, 0.8F);
        SILENT_END = true;
        try {
            endNightmare(player, session, false);
        } finally {
            SILENT_END = false;
        }
        // Tickets are cleared after the session ends, so none carry over to the next visit.
        removeTickets(player);
        NetworkHandler.sendToPlayer(new FxPacket(11, 0), player);
        // The effect lasts 1900 ticks at amplifier 4, with ambient and particles both off.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1900, 4, false, false));
        // This is read before grant, so the 1000 reward is given only the first time the
        // Frontrooms advancement is earned.
        boolean first = !frontroomsDone(player);
        ModAdvancements.grant(player, "frontrooms");
        player.m_213846_(Component.m_237113_("§f§l✦ GİZLİ SON: FRONTROOMS ✦ §7Makinenin başında uyandın. Kapılar açıldı... ve bu kez gerçekten dışarıdasın."));
        if (first)
            player.m_6756_(1000);
    }

    // Boş Şehir sonu: Grassrooms seansında asansör düğmesi seansı sessizce bitirir.
    public static void elevatorPressed(ServerPlayer player) {
        NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
        // Only a Grassrooms session with a negative marathonStage triggers the ending; otherwise
        // the press does nothing.
        if (session == null || session.type != NightmareType.GRASSROOMS || session.marathonStage >= 0)
            return;
        ACTIVE_SESSIONS.remove(player.m_20148_());
        ServerLevel lvl = player.m_284548_();
        lvl.m_5594_(null, player.m_20183_(), SoundEvents.f_12210_.m_203334_(),
                SoundSource.BLOCKS, 1.0F, 1.2F);
        SILENT_END = true;
        try {
            endNightmare(player, session, false);
        } finally {
            SILENT_END = false;
        }
        NetworkHandler.sendToPlayer(new FxPacket(10, 0), player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1000, 4, false, false));
        ModAdvancements.grant(player, "empty_city");
        var persistent = player.getPersistentData();
        // The flag is read before it is written, so the 500 reward is paid only on the first Boş
        // Şehir ending.
        boolean first = !persistent.m_128471_("SS_EmptyCity");
        persistent.m_128379_("SS_EmptyCity", true);
        player.m_213846_(Component.m_237113_("§7§l✦ GİZLİ SON: BOŞ ŞEHİR ✦ §8Asansör on birinci katta durdu. Kapılar açıldığında şehirde kimse yoktu... ve sen uyandın."));
        if (first)
            player.m_6756_(500);
    }

    // her kabus türü için ortam sesleri
    private static void tickNewAmbience(ServerPlayer player, NightmareSession session) {
        // Each sound fires when t mod its period equals an offset, which spreads the different
        // sounds across separate ticks; rp is drawn once per tick and shared by every case.
        int t = session.ticksElapsed;
        ServerLevel l = player.m_284548_();
        float rp = l.f_46441_.m_188501_();
        switch (session.type) {
            case CORRIDOR -> {
                if (t % 40 == 3)
                    player.m_6330_(SoundEvents.f_11737_, SoundSource.AMBIENT, 0.22F, 1.9F);
                if (t % 67 == 20)
                    player.m_6330_(SoundEvents.f_12088_, SoundSource.AMBIENT, 0.25F, 1.8F + rp * 0.2F);
            }
            case PARKING_GARAGE -> {
                if (t % 23 == 7)
                    player.m_6330_(SoundEvents.f_144128_, SoundSource.AMBIENT, 0.6F, 0.8F + rp * 0.3F);
                if (t % 110 == 60)
                    player.m_6330_(SoundEvents.f_12055_, SoundSource.AMBIENT, 0.35F, 0.5F);
            }
            case LEVEL_94 -> {
                if (t % 31 == 5)
                    player.m_6330_(SoundEvents.f_144243_, SoundSource.AMBIENT, 0.45F, 0.6F + rp * 0.5F);
                if (t % 120 == 90)
                    player.m_6330_(SoundEvents.f_11700_, SoundSource.AMBIENT, 0.25F, 1.2F);
            }
            case FRUTIGER_AERO -> {
                if (t % 19 == 2)
                    player.m_6330_(SoundEvents.f_11774_, SoundSource.AMBIENT, 0.45F, 1.1F);
                if (t % 15 == 0) { // arpej; perde yarım ton adımlarıyla hesaplanır
                    int[] arp = {0, 4, 7, 12, 7, 4};
                    // Semitones {0,4,7,12,7,4} are shifted down by 6 and turned into 2^(n/12); for
                    // example, t=45 gives index 3, so 12-6=6 and the pitch is about 1.414.
                    player.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.AMBIENT, 0.18F,
                            (float) Math.pow(2, (arp[(t / 15) % arp.length] - 6) / 12.0));
                }
            }
            case PIPE_DREAMS -> {
                if (t % 37 == 11)
                    player.m_6330_(SoundEvents.f_11937_, SoundSource.AMBIENT, 0.35F, 0.6F + rp * 0.3F);
                if (t % 53 == 30)
                    player.m_6330_(SoundEvents.f_11745_, SoundSource.AMBIENT, 0.6F, 0.5F + rp * 0.2F);
            }
            case LEVEL_FUN -> {
                if (t % 45 == 10)
                    player.m_6330_(SoundEvents.f_11773_, SoundSource.AMBIENT, 0.8F, 0.7F);
                if (t % 97 == 50)
                    player.m_6330_(SoundEvents.f_12549_, SoundSource.AMBIENT, 0.25F, 1.7F);
                // This is a 12-step phrase of 8 ticks each in which only the first 7 steps sound;
                // the pitch is lowered one extra semitone on every other 96-tick phrase. For
                // example, t=32 is step 4, box 5, giving 2^0=1.0, while t=128 is also step 4 but
                // gives 2^(-1/12)≈0.944.
                if (t % 8 == 0 && (t / 8) % 12 < 7) { // müzik kutusu melodisi
                    int[] box = {0, 0, 2, 0, 5, 4, 0};
                    player.m_6330_(SoundEvents.f_12211_.m_203334_(), SoundSource.AMBIENT, 0.15F,
                            (float) Math.pow(2, (box[(t / 8) % 12 % 7] - 5 - (t / 96) % 2) / 12.0));
                }
            }
            case POOLROOMS -> {
                if (t % 29 == 4)
                    player.m_6330_(SoundEvents.f_12540_, SoundSource.AMBIENT, 0.35F, 0.9F);
                if (t % 41 == 20)
                    player.m_6330_(SoundEvents.f_144130_, SoundSource.AMBIENT, 0.5F, 0.7F + rp * 0.3F);
            }
            default -> {
            }
        }
        // HUB and GRASSROOMS fall into the default case of the switch and are handled here
        // instead.
        if (session.type == NightmareType.HUB) {
            if (t % 37 == 11) { // oyuncunun bir yanında, uzakta çalan ses
                // The sound is placed 10 blocks east or west of the player, 2 blocks up and -2..6
                // on z, and it plays in the level rather than on the player.
                BlockPos p = player.m_20183_().m_7918_(l.f_46441_.m_188499_() ? 10 : -10, 2, l.f_46441_.m_188503_(9) - 2);
                l.m_5594_(null, p, l.f_46441_.m_188499_() ? SoundEvents.f_12599_ : SoundEvents.f_12626_,
                        SoundSource.AMBIENT, 0.7F, 0.6F + l.f_46441_.m_188501_() * 0.3F);
            }
        } else if (session.type == NightmareType.GRASSROOMS) {
            if (t % 23 == 5)
                player.m_6330_(SoundEvents.f_11992_, SoundSource.AMBIENT, 0.5F, 0.5F + l.f_46441_.m_188501_() * 0.3F);
            if (t % 120 == 40)
                player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.3F, 1.6F);
        }
    }

}

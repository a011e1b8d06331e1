/*
 * Moves players into generated nightmare arenas and records each run in a shared, thread-safe map
 * from player UUID to session. Every start path follows the same order: save the return position
 * and flags in the player's persistent NBT, allocate an arena slot, build or join the arena,
 * teleport the player, then register the session and notify the client. Standalone nightmares and
 * marathon stages share one method and are told apart by a stage index, where -1 means standalone.
 * Standalone runs also drop an uncollected note through spawnNote, which picks a seeded spot ahead
 * of the start.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.item.NightmareNoteItem;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;
import com.solrera.skinstealer.sound.ModSounds;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * One entry per player UUID. In a co-op boss fight several UUIDs map to the same session
     * object, so removing one player's entry does not end the shared session.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Ordinal values are sent to the client in FxPacket, so reordering or inserting constants
     * changes what the client receives for existing types.
     */
    public enum NightmareType {
        CORRIDOR,
        PARKING_GARAGE,
        PIPE_DREAMS,
        LEVEL_FUN,
        POOLROOMS,
        LEVEL_94,
        FRUTIGER_AERO,
        RUN_FOR_YOUR_LIFE,
        ABANDONED_OFFICE,
        PINK_HOUSE,
        HUB,
        GRASSROOMS,
        NEON_3999,
        BOSS_ARENA
    }

    /**
     * Unlike startNightmare, the boss path also sets SS_InBossArena, spawns no chasing monster and
     * drops no note. It sends RunStatePacket(false) instead of true.
     */
    public static void startBossArena(ServerPlayer player, int legacyOffset) {
        ServerLevel level = player.m_284548_();

        Vec3 origPos = player.m_20182_();
        float origYaw = player.m_146908_(), origPitch = player.m_146909_();
        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("SS_InNightmare",  true);
        tag.m_128379_("SS_InBossArena",  true);
        tag.m_128347_("SS_OrigX", origPos.f_82479_); tag.m_128347_("SS_OrigY", origPos.f_82480_); tag.m_128347_("SS_OrigZ", origPos.f_82481_);
        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_5796_();

        // Join a boss fight that is still running instead of building a second arena
        NightmareSession existingBossSession = null;
        // The first session that passes the check is joined. It must be a boss session whose
        // portalActive is false, whose phase4Ticks is below zero and whose arenaBlocks list is not
        // empty.
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type == NightmareType.BOSS_ARENA && !s.portalActive && s.phase4Ticks < 0 && !s.arenaBlocks.isEmpty()) {
                existingBossSession = s; break;
            }
        }

        NightmareSession session;
        int baseX, baseY, baseZ;

        if (existingBossSession != null) {
            session = existingBossSession;
            session.participants.add(player.m_20148_());
            // A joining player takes the existing session's start position, so every participant
            // shares one base and no new blocks are built.
            baseX = session.startPos.m_123341_(); baseY = session.startPos.m_123342_(); baseZ = session.startPos.m_123343_();
            player.m_213846_(Component.m_237113_("§4§l[SON KARŞILAŞMA - CO-OP] §eKabusların derinliğindesin... Takım arkadaşlarınla birleştin!"));
        } else {
            int slot = allocateArenaSlot();
            // Arenas are spaced 300 blocks apart along X at a fixed Y and Z. For example, slot 2
            // gives a base of 40600, 270, 40000.
            baseX = 40000 + slot * 300; baseY = 270; baseZ = 40000;
            BlockPos startPos = new BlockPos(baseX, baseY, baseZ);
            session = new NightmareSession(player.m_20148_(), origPos, origYaw, origPitch, startPos, NightmareType.BOSS_ARENA);
            buildBossArena(level, session, baseX, baseY, baseZ);
            player.m_213846_(Component.m_237113_("§4§l[SON KARŞILAŞMA] §eKabusların derinliğindesin... Günlüğü ortadaki kürsüye yerleştir!"));
        }

        // Written on both the join and the new-arena paths, so each participant's NBT records the
        // base of the arena they are actually in.
        tag.m_128405_("SS_BossArenaX", baseX); tag.m_128405_("SS_BossArenaY", baseY); tag.m_128405_("SS_BossArenaZ", baseZ);

        setTimeIfNoOneElseAwake(level, player, 18000L, false);
        // Boss arrivals are placed 3 blocks above the base and 2 blocks toward negative Z. Both
        // sounds play at that same spot.
        player.m_8999_(level, baseX + 0.5, baseY + 3.0, baseZ - 2.0, 0.0F, 0.0F);
        level.m_6263_(null, baseX + 0.5, baseY + 3.0, baseZ - 2.0, ModSounds.AMBIENT.get(), SoundSource.AMBIENT, 3.5f, 0.7f);
        level.m_6263_(null, baseX + 0.5, baseY + 3.0, baseZ - 2.0, ModSounds.HEARTBEAT.get(), SoundSource.AMBIENT, 2.5f, 0.8f);
        ModAdvancements.grant(player, "familiar_place");
        // Registration happens last, after the arena exists and the player has been moved. On the
        // join path this adds the joining player's UUID as another key for the shared session.
        ACTIVE_SESSIONS.put(player.m_20148_(), session);
        NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
    }

    /**
     * Starts a single nightmare of the given type outside the marathon.
     *
     * @param player target player
     * @param type nightmare type to build
     */
    public static void startNightmare(ServerPlayer player, NightmareType type) {
        // Delegates through the legacy overload, which passes a stage index of -1, so the run is
        // treated as standalone.
        startNightmare(player, 0, type);
    }

    public static void startNightmare(ServerPlayer player, int legacyOffset, NightmareType type) {
        // A stage index of -1 selects the standalone branches below: the current position is
        // saved, an advancement is granted, a note is spawned and an intro message is shown.
        startNightmare(player, type, -1);
    }

    public static void startNightmare(ServerPlayer player, NightmareType type, int marathonStage) {
        ServerLevel level = player.f_8924_.m_129783_();
        CompoundTag tag = player.getPersistentData();

        Vec3 origPos;
        float origYaw, origPitch;

        // Marathon stages keep the return position saved by the first stage
        if (marathonStage >= 0) {
            origPos = new Vec3(tag.m_128459_("SS_OrigX"), tag.m_128459_("SS_OrigY"), tag.m_128459_("SS_OrigZ"));
            // Only the position is stored in NBT, so marathon stages after the first return the
            // player with yaw and pitch reset to zero.
            origYaw = 0f; origPitch = 0f;
        } else {
            origPos = player.m_20182_();
            origYaw = player.m_146908_();
            origPitch = player.m_146909_();
            tag.m_128347_("SS_OrigX", origPos.f_82479_);
            tag.m_128347_("SS_OrigY", origPos.f_82480_);
            tag.m_128347_("SS_OrigZ", origPos.f_82481_);
        }
        tag.m_128379_("SS_InNightmare", true);

        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_5796_();

        // Every call allocates a fresh slot using the same 300-block spacing as the boss arena.
        int slot = allocateArenaSlot();
        int baseX = 40000 + slot * 300, baseY = 270, baseZ = 40000;
        BlockPos startPos = new BlockPos(baseX, baseY, baseZ);
        NightmareSession session = new NightmareSession(player.m_20148_(), origPos, origYaw, origPitch, startPos, type);
        session.marathonStage = marathonStage;

        // CORRIDOR and PARKING_GARAGE leave the time unchanged. BOSS_ARENA has no branch here, so
        // passing it would build nothing while still spawning a monster.
        if      (type == NightmareType.CORRIDOR)         buildCorridor(level, session, baseX, baseY, baseZ);
        else if (type == NightmareType.PARKING_GARAGE)   buildParkingGarage(level, session, baseX, baseY, baseZ);
        else if (type == NightmareType.LEVEL_94) { buildLevel94(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.FRUTIGER_AERO) { buildFrutigerAero(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.PIPE_DREAMS)      { buildPipeDreams(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.LEVEL_FUN)         { buildLevelFun(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.POOLROOMS)        { buildPoolrooms(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.RUN_FOR_YOUR_LIFE) { buildRunForYourLife(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.ABANDONED_OFFICE) { buildAbandonedOffice(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.PINK_HOUSE)       { buildPinkHouse(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 13000L, false); }
        else if (type == NightmareType.HUB)              { buildHub(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.GRASSROOMS)       { buildGrassrooms(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.NEON_3999)        { buildNeon3999(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }

        // The player stands at the base centre, one block up. The monster below is placed 14.5
        // blocks behind on Z (baseZ minus 14 against baseZ plus 0.5).
        player.m_8999_(level, baseX + 0.5, baseY + 1.0, baseZ + 0.5, 0.0F, 0.0F);

        // Spawn the chasing monster behind the player
        SkinStealerEntity monster = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        // The monster is optional. If creation returns null, the session keeps no monster and no
        // scream is played, but the run still starts.
        if (monster != null) {
            monster.m_21530_();
            monster.m_7678_(baseX + 0.5, baseY + 1.0, baseZ - 14.0, 0f, 0f);
            AttributeInstance spd = monster.m_21051_(Attributes.f_22279_);
            // The base value of the attribute is overwritten, not added to, and only when the
            // monster has that attribute.
            if (spd != null) spd.m_22100_(0.35);
            monster.m_274367_(1.05f);
            monster.m_6710_(player);
            monster.setHunting(true);
            // Both effects last 40 ticks, which is 2 seconds at the standard 20 ticks per second,
            // at amplifier 255. Their ambient and visible flags are false.
            monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 255, false, false));
            monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 255, false, false));
            level.m_7967_(monster);
            session.monster = monster;
            level.m_5594_(null, monster.m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 3.5f, 0.85f);
        }
        // The session is registered only after the build, teleport and monster spawn, and before
        // the client packets are sent.
        ACTIVE_SESSIONS.put(player.m_20148_(), session);
        NetworkHandler.sendToPlayer(new RunStatePacket(true), player);
        // The second argument is the enum ordinal. For example, CORRIDOR sends 0 and NEON_3999
        // sends 12.
        NetworkHandler.sendToPlayer(new FxPacket(5, type.ordinal()), player);

        if (marathonStage >= 0) {
            // The title timing packet (fade-in 3, stay 30, fade-out 8 ticks) is sent before the
            // texts so that it applies to them.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(3, 30, 8));
            // The stage number shown is one-based, and the name index is clamped so that a stage
            // beyond the list reuses the last name. For example, stage 0 shows "1 / N · Sarı
            // Odalar", where N is STAGE_ORDER.length.
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237113_("§7" + (marathonStage + 1) + " / " + STAGE_ORDER.length + "  ·  " +
                            MARATHON_NAMES[Math.min(marathonStage, MARATHON_NAMES.length - 1)])));
            // Only the final stage (STAGE_ORDER.length - 1) gets the distinct title. Every earlier
            // stage shows the same one.
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237113_(marathonStage == STAGE_ORDER.length - 1 ? "§4§lSON KABUS" : "§c§lKAÇ!")));
        } else {
            ModAdvancements.grant(player, "sweet_dreams");
            // The note is spawned only after the arena is built, because its placement checks the
            // blocks there.
            spawnNote(player, session, level, baseX, baseY, baseZ);
            // The intro numbering follows stage order, not enum order. BOSS_ARENA has no case and
            // gets no message.
            switch (type) {
                case CORRIDOR ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 1/13: SEVİYE 0 - SARI ODALAR] 15 saniye boyunca arkana bakmadan ışıklı yolu takip et ve koş!"), true);
                case PARKING_GARAGE ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 2/13: SEVİYE 1 - OTOPARK] 15 saniye boyunca kolonların arasından koş!"), true);
                case LEVEL_94 ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 3/13: SEVİYE 94 - TEPELER] 15 saniye boyunca evlerin arasından çıkışa koş!"), true);
                case FRUTIGER_AERO ->
                    player.m_240418_(Component.m_237113_(
                            "§b[KABUS 4/13: FRUTIGER AERO] 15 saniye boyunca teraslardan çıkışa koş!"), true);
                case PIPE_DREAMS ->
                    player.m_240418_(Component.m_237113_(
                            "§6[KABUS 5/13: SEVİYE 2 - BORULU KORİDOR] 15 saniye boyunca buhar borularının arasından kaç!"), true);
                case LEVEL_FUN ->
                    player.m_240418_(Component.m_237113_(
                            "§e[KABUS 6/13: LEVEL FUN =)] 15 saniye boyunca parti salonundan çıkışa koş! =)"), true);
                case POOLROOMS ->
                    player.m_240418_(Component.m_237113_(
                            "§b[KABUS 7/13: SEVİYE 37 - HAVUZ ODALARI] 15 saniye boyunca sütunlu havuzlardan çıkışa koş!"), true);
                case RUN_FOR_YOUR_LIFE ->
                    player.m_240418_(Component.m_237113_(
                            "§4§l[KABUS 8/13: SEVİYE ! - RUN FOR YOUR LIFE] §cAlarm çalıyor! Durma, arkana bakma, HAYATIN İÇİN KOŞ!"), true);
                case ABANDONED_OFFICE ->
                    player.m_240418_(Component.m_237113_(
                            "§7§l[KABUS 9/13: TERK EDİLMİŞ OFİS] §fYıllardır kimse yok... ama bir şey var. 15 saniye boyunca masaların arasından kaç!"), true);
                case PINK_HOUSE ->
                    player.m_240418_(Component.m_237113_(
                            "§d§l[KABUS 10/13: PEMBE EV] §dSevimli görünüyor, değil mi? 15 saniye boyunca odalardan çıkışa koş!"), true);
                case HUB ->
                    player.m_240418_(Component.m_237113_(
                            "§6§l[KABUS 11/13: THE HUB] §eSonu görünmeyen bir tünel... Karanlık kapıların ardından bir şeyler vuruyor. 15 saniye boyunca tünelin sonuna koş!"), true);
                case GRASSROOMS ->
                    player.m_240418_(Component.m_237113_(
                            "§a§l[KABUS 12/13: ÇİMENLİ ODALAR] §fİçerideysin ama gökyüzü var... 15 saniye boyunca çimenli odalardan kaç!"), true);
                case NEON_3999 ->
                    player.m_240418_(Component.m_237113_(
                            "§d§l[KABUS 13/13: SEVİYE 3999] §bKapanmış bir atari salonu. Makineler hâlâ açık... 15 saniye boyunca salonun sonuna koş!"), true);
            }
        }
    }

    /** Stage names shown in the marathon subtitle. */
    private static final String[] MARATHON_NAMES = {
        "Sarı Odalar", "Otopark", "Seviye 94", "Frutiger Aero", "Borulu Koridorlar",
        "Level Fun", "Havuz Odaları", "Seviye !", "Terk Edilmiş Ofis", "Pembe Ev", "The Hub", "Çimenli Odalar", "Seviye 3999"};
    private static final int HUB_HALF = 8;
    private static final int HUB_WALL = 2;
    private static final int HUB_RISE = 9;
    private static final int RUN_SHELL = 10;
    public static final int NEON_HALF = 10;
    public static final int NEON_DOOR_DZC = 30;
    public static final int NEON_ROOM_X0 = 11;
    public static final int NEON_ROOM_X1 = 21;
    public static final int NEON_ROOM_Z0 = 24;
    public static final int NEON_ROOM_Z1 = 36;
    static final int ARENA_RADIUS = 72;

    /** Drops this stage's note, if not yet collected, on a free spot with solid ground ahead of the start. */
    private static void spawnNote(ServerPlayer player, NightmareSession session, ServerLevel level,
                                  int baseX, int baseY, int baseZ) {
        if (!SSConfig.COMMON.nightmareNotes.get()) return;
        int id = -1;
        // The note id is the type's index in STAGE_ORDER. If a type appears more than once, the
        // last index wins.
        for (int i = 0; i < STAGE_ORDER.length; i++) if (STAGE_ORDER[i] == session.type) id = i;
        // Only ids 0 to 9 have notes, matching the ten bits checked in SS_NotesMask. Types missing
        // from STAGE_ORDER give -1 and are skipped.
        if (id < 0 || id >= 10) return;
        // Each collected note sets bit id in the mask. For example, id 3 tests bit value 8, and if
        // that bit is set, no note spawns.
        if ((player.getPersistentData().m_128451_("SS_NotesMask") & (1 << id)) != 0) return;
        // Seeded from slot position and id, so the same slot and stage always try the same spots.
        // For example, baseX 40300 with id 2 gives seed 1249302.
        Random r = new Random(baseX * 31L + id);

        BlockPos spot = null;
        for (int attempt = 0; attempt < 200 && spot == null; attempt++) {
            // The forward offset ranges from 35 to 70 blocks. The side offset is 4 to 10 blocks to
            // either side, so the note never lies on the centre line.
            int dz = 35 + r.nextInt(36);
            int dx = (r.nextBoolean() ? 1 : -1) * (4 + r.nextInt(7));
            // Each candidate column is scanned up to 4 blocks above floor level. The first height
            // with two free blocks and a solid face below is taken.
            for (int dy = 0; dy <= 4 && spot == null; dy++) {
                BlockPos p = new BlockPos(baseX + dx, baseY + 1 + dy, baseZ + dz);
                if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()
                        && level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) spot = p;
            }
        }
        // After 200 failed attempts, no note spawns. Because the spot was never found, the mask is
        // left untouched.
        if (spot == null) return;

        ItemEntity item = new ItemEntity(
                level, spot.m_123341_() + 0.5, spot.m_123342_() + 0.1, spot.m_123343_() + 0.5,
                NightmareNoteItem.create(id));
        // Velocity is zeroed so the item stays on the chosen spot instead of scattering.
        item.m_20256_(Vec3.f_82478_);
        item.m_149678_();
        item.m_32061_();
        item.m_146915_(true);
        level.m_7967_(item);
        // The session keeps a reference to the dropped item.
        session.note = item;
    }
}

/*
 * Runs the boss stage of the nightmare sessions on the server. Right-clicking the ritual block
 * with the mod's book, while the player is flagged as in the boss arena, summons the boss, removes
 * other Skin Stealers nearby and marks the player or the whole session as fighting. When the boss
 * dies, handleBossDefeat finds its session, drops loot and experience, builds an exit portal at
 * the arena centre and rewards the participants. Persistent player flags such as SS_InBossArena
 * and SS_InBossFight carry state between these handlers, and ACTIVE_SESSIONS links players to
 * shared sessions. cleanupSession later reverts the recorded arena blocks and releases the arena
 * slot.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.network.FinalePacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.sound.ModSounds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * Maps each participant's UUID to their session, so several keys can point at one shared
     * session. It is a concurrent map, and the defeat handler scans its values to find the session
     * whose monster died.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Kinds of nightmare a session can be. Only BOSS_ARENA is tested in the code here, and it
     * decides which sessions the defeat handler will consider.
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

    // ── Boss arena tetikleme ───────────────────────────────────────────────────
    @SubscribeEvent
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        // Returns early unless the level and the player are server-side types, so the summon runs
        // only once, on the server.
        if (event.getLevel().f_46443_) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // Only this block type, held together with the Skin Stealer book, starts the fight. Any
        // other right-click passes through untouched.
        if (!state.m_60713_(Blocks.f_50624_)) return;

        ItemStack held = event.getItemStack();
        if (!held.m_150930_(SkinStealerMod.SKIN_STEALER_BOOK.get())) return;

        CompoundTag tag = player.getPersistentData();
        // The summon needs the arena flag and no fight already running, so spamming the block
        // cannot spawn a second boss.
        if (!tag.m_128471_("SS_InBossArena")) return;
        if (tag.m_128471_("SS_InBossFight")) return;

        // Cancels the normal block interaction, takes one book and sets the fight flag before the
        // boss spawns, so the clicker counts as fighting even with no session.
        event.setCanceled(true);
        held.m_41774_(1);
        tag.m_128379_("SS_InBossFight", true);

        LightningBolt bolt =
                EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(pos));
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }

        // Spawn the boss 14 blocks south of the ritual campfire.
        SkinStealerEntity boss = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        if (boss != null) {
            boss.setBoss(true);
            boss.m_21530_();

            // The spawn height comes from the stored SS_BossArenaY plus one. A stored value of 0
            // or less gives 1 or less, and then the height falls back to two below the clicked
            // block. For example, a stored 64 gives 65; with no usable value and the campfire at y
            // 70, the boss spawns at 68.
            double bossSpawnY = tag.m_128451_("SS_BossArenaY") + 1;
            if (bossSpawnY <= 1.0) bossSpawnY = pos.m_123342_() - 2;
            // The spawn is centred on the block in x and offset along positive z, with yaw 180.
            // For a campfire at (10, 70, 20) the boss stands at (10.5, y, 34).
            boss.m_7678_(pos.m_123341_() + 0.5, bossSpawnY, pos.m_123343_() + 14.0, 180f, 0f);

            boss.m_6710_(player);
            boss.setHunting(true);
            level.m_7967_(boss);

            // Remove every other Skin Stealer near the boss.
            for (SkinStealerEntity clone : level.m_6443_(
                    SkinStealerEntity.class,
                    boss.m_20191_().m_82400_(128),
                    c -> c != boss)) {
                // Every Skin Stealer within 128 blocks of the new boss, apart from the boss
                // itself, gets a particle burst and is then discarded, which leaves the boss as
                // the only one.
                level.m_8767_(ParticleTypes.f_123765_,
                        clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
                clone.m_146870_();
            }

            // With a session, the boss is stored as its monster so handleBossDefeat can later
            // match the session by identity. Each online participant is flagged and told about the
            // fight, and offline ones are skipped.
            NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
            if (session != null) {
                session.monster = boss;
                // Mark every participant as in a boss fight
                for (UUID pid : session.participants) {
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                    if (p != null) {
                        p.getPersistentData().m_128379_("SS_InBossFight", true);
                        p.m_213846_(Component.m_237113_(
                                "§4§l[DERİ HIRSIZI UYANDI!] §cKabusların efendisi ete kemiğe büründü. Birlikte savaşın ve onu yok edin!"));
                    }
                }
            } else {
                // With no session, only the clicking player is flagged and messaged.
                tag.m_128379_("SS_InBossFight", true);
                player.m_213846_(Component.m_237113_(
                        "§4§l[DERİ HIRSIZI UYANDI!] §cKabusların efendisi ete kemiğe büründü. Onu yok et!"));
            }

            // Two hostile sounds are played at the boss position, the roar at volume 5 and the
            // scream at volume 4, each with a lowered pitch.
            level.m_5594_(null, boss.m_20183_(),
                    ModSounds.BOSS_ROAR.get(),
                    SoundSource.HOSTILE, 5.0f, 0.85f);
            level.m_5594_(null, boss.m_20183_(),
                    ModSounds.SCREAM.get(),
                    SoundSource.HOSTILE, 4.0f, 0.75f);
        }
    }

    /**
     * Builds a fresh reward list on every call: fixed vanilla stacks, one randomly enchanted book
     * at level 30 drawn from the level's random source, the mod's drinks and blade, and a named
     * mask with two lore lines written into its display tag.
     */
    private static List<ItemStack> createBossLoot(ServerLevel level) {
        List<ItemStack> loot = new ArrayList<>();
        loot.add(new ItemStack(Items.f_42747_, 1));
        loot.add(new ItemStack(Items.f_42419_, 2));
        loot.add(new ItemStack(Items.f_42415_, 8));
        loot.add(new ItemStack(Items.f_42436_, 4));
        loot.add(new ItemStack(Items.f_42612_, 8));
        ItemStack book = new ItemStack(Items.f_42517_);
        loot.add(EnchantmentHelper.m_220292_(
                level.f_46441_, book, 30, false));
        loot.add(new ItemStack(SkinStealerMod.ALMOND_WATER.get(), 6));
        loot.add(new ItemStack(SkinStealerMod.FRUIT_JUICE.get(), 4));
        loot.add(new ItemStack(SkinStealerMod.RIFT_BLADE.get(), 1));
        ItemStack mask = new ItemStack(Items.f_42679_);
        mask.m_41714_(Component.m_237113_("§4§lKabusların Efendisi'nin Maskesi")
                .m_130938_(st -> st.m_131155_(false)));
        CompoundTag displayTag = mask.m_41698_("display");
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(Component.m_237113_("§7Deri Hırsızı'nı yenmenin hatırası."))));
        lore.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(Component.m_237113_("§8§oArtık uyanıksın."))));
        displayTag.m_128365_("Lore", lore);
        loot.add(mask);
        return loot;
    }

    /**
     * Does nothing for a non-server level. Rewards are dropped at the boss position before the
     * session lookup, so loot appears even when no session matches.
     */
    public static void handleBossDefeat(SkinStealerEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;

        // Spawns 30 orbs about 1.2 above the boss. Each orb's value is 30 plus a random term, and
        // each gets a random upward motion scattered sideways.
        for (int i = 0; i < 30; i++) {
            ExperienceOrb orb = new ExperienceOrb(
                    level, boss.m_20185_(), boss.m_20186_() + 1.2, boss.m_20189_(),
                    30 + level.f_46441_.m_188503_(21));
            orb.m_20334_(
                    (level.f_46441_.m_188500_() - 0.5) * 0.7,
                    0.25 + level.f_46441_.m_188500_() * 0.45,
                    (level.f_46441_.m_188500_() - 0.5) * 0.7);
            level.m_7967_(orb);
        }
        for (ItemStack s : createBossLoot(level)) boss.m_19983_(s);

        level.m_5594_(null, boss.m_20183_(),
                ModSounds.BOSS_DEFEAT.get(),
                SoundSource.HOSTILE, 5.0f, 1.0f);

        // Clears only entities for which isClone holds within 96 blocks, which is a smaller radius
        // than the 128 used at summon time.
        for (SkinStealerEntity clone : level.m_6443_(
                SkinStealerEntity.class,
                boss.m_20191_().m_82400_(96),
                SkinStealerEntity::isClone)) {
            level.m_8767_(ParticleTypes.f_123765_,
                    clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
            clone.m_146870_();
        }

        // First looks for the boss session whose monster is this exact entity. If none matches, it
        // falls back to the first boss session whose portal is not yet active, in map iteration
        // order.
        NightmareSession session = null;
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type == NightmareType.BOSS_ARENA && s.monster == boss) {
                session = s;
                break;
            }
        }
        if (session == null) {
            for (NightmareSession s : ACTIVE_SESSIONS.values()) {
                if (s.type == NightmareType.BOSS_ARENA && !s.portalActive) {
                    session = s;
                    break;
                }
            }
        }

        if (session != null) {
            // All portal and clearing offsets are relative to the session's startPos, and the
            // portal centre is recorded one block above it.
            int cx = session.startPos.m_123341_();
            int cy = session.startPos.m_123342_();
            int cz = session.startPos.m_123343_();

            session.portalActive = true;
            session.portalCenter = new BlockPos(cx, cy + 1, cz);

            BlockState rim = Blocks.f_50723_.m_49966_();
            BlockState light = Blocks.f_220859_.m_49966_();
            BlockState portal = Blocks.f_50257_.m_49966_();

            // Clear the space above the arena centre, then place the exit portal with its frame.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    // The 7x7x4 volume above the centre is cleared, 196 positions in all, and
                    // every position goes into arenaBlocks so cleanup can revert it.
                    for (int dy = 1; dy <= 4; dy++) {
                        BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                        session.arenaBlocks.add(p);
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
            // Lays a 3x3 layer at cy+1 over the cleared space: the portal block in the centre, the
            // light block on the four corners and the rim block on the four edge midpoints.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = new BlockPos(cx + dx, cy + 1, cz + dz);
                    session.arenaBlocks.add(p);
                    if (dx == 0 && dz == 0) {
                        level.m_7731_(p, portal, 2);
                    } else if (Math.abs(dx) == 1 && Math.abs(dz) == 1) {
                        level.m_7731_(p, light, 2);
                    } else {
                        level.m_7731_(p, rim, 2);
                    }
                }
            }

            // Iterates over a copy of the participant set so changes to the live set during
            // iteration cannot break the loop. Offline players and players with neither arena flag
            // are skipped and get no advancement.
            for (UUID pid : new ArrayList<>(session.participants)) {
                ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                if (p == null) continue;
                CompoundTag t = p.getPersistentData();
                if (!t.m_128471_("SS_InBossFight") && !t.m_128471_("SS_InBossArena")) continue;

                ModAdvancements.grant(p, "lord_of_nightmares");
                p.m_213846_(Component.m_237113_(
                        "§6§l[KABUS YENİLDİ!] §eDeri Hırsızı alt edildi! Ortada bir çıkış portalı açıldı."));
                p.m_213846_(Component.m_237113_(
                        "§aEşyaları ve deneyim puanlarını toplayıp dünyana dönmek için portala adım at!"));
            }

            // The countdown is armed at 70 only after the portal is built and participants are
            // notified.
            session.victoryCountdown = 70;
        }
    }

    // ── Mod Finale ───────────────────────────────────────────────────────────────
    private static void completeModFinale(ServerPlayer player, NightmareSession session, ServerLevel level) {
        // Tell the client to play the finale
        NetworkHandler.sendToPlayer(new FinalePacket(), player);

        // Sends the finale packet and the completion messages first, then clears the nightmare
        // flags and sets SS_BossDefeated permanently.
        player.m_213846_(Component.m_237113_(
                "§6§l✦ §e§lTEBRİKLER! §fDeri Hırsızı modunu tamamladın. §6§l✦"));
        player.m_213846_(Component.m_237113_(
                "§7Kabusların Efendisi yok edildi, Solrera kapıları kapandı. Deri Hırsızı artık yakınında doğmayacak."));

        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("SS_BossDefeated", true);
        tag.m_128379_("SS_InBossFight", false);
        tag.m_128379_("SS_InBossArena", false);
        tag.m_128379_("SS_InNightmare", false);
        tag.m_128379_("SS_PostNightmareDay", false);

        // The return point comes from the SS_Orig coordinates. If all three are exactly 0, the
        // player's respawn position is used, or the level spawn when that is null, each centred
        // with +0.5 in x and z.
        double ox = tag.m_128459_("SS_OrigX");
        double oy = tag.m_128459_("SS_OrigY");
        double oz = tag.m_128459_("SS_OrigZ");
        if (ox == 0 && oy == 0 && oz == 0) {
            BlockPos respawn = player.m_8961_();
            if (respawn != null) { ox = respawn.m_123341_() + 0.5; oy = respawn.m_123342_(); oz = respawn.m_123343_() + 0.5; }
            else { BlockPos spawn = level.m_220360_(); ox = spawn.m_123341_() + 0.5; oy = spawn.m_123342_(); oz = spawn.m_123343_() + 0.5; }
        }
        // The saved orientation comes from the session, while the coordinates come from this
        // player's own tag.
        safeReturn(player, level, ox, oy, oz, session.origYaw, session.origPitch);

        // The session is shared: clean it up only once no other participant is left in the arena.
        session.participants.remove(player.m_20148_());
        // This player is taken out of both the participant set and the session map, but the
        // session object stays alive for the others.
        ACTIVE_SESSIONS.remove(player.m_20148_());

        // Only online, living participants still flagged for the arena or the fight keep the
        // session alive. Once none remain, time is adjusted and the session is cleaned up once.
        boolean anyPlayerStillInArena = false;
        for (UUID uid : session.participants) {
            ServerPlayer other = level.m_7654_().m_6846_().m_11259_(uid);
            if (other != null && other.m_6084_()) {
                CompoundTag otag = other.getPersistentData();
                if (otag.m_128471_("SS_InBossArena") || otag.m_128471_("SS_InBossFight")) {
                    anyPlayerStillInArena = true; break;
                }
            }
        }
        if (!anyPlayerStillInArena) {
            setTimeIfNoOneElseAwake(level, player, 1000, true);
            cleanupSession(session, level);
        }
    }

    // ── Boyut değişimini engelle ────────────────────────────────────────────────
    @SubscribeEvent
    public static void onDimensionChange(EntityTravelToDimensionEvent event) {
        // Cancels any dimension travel for a server player flagged in the arena or the fight, so
        // they cannot leave except through the handlers here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128471_("SS_InBossArena") || tag.m_128471_("SS_InBossFight")) {
            event.setCanceled(true);
        }
    }

    // ── Oturum ve slot temizliği ───────────────────────────────────────────
    private static void cleanupSession(NightmareSession session, ServerLevel fallbackLevel) {
        // The monster and the note entity are discarded first. The note is only discarded while
        // its liveness check passes.
        if (session.monster != null) session.monster.m_146870_();
        if (session.note != null && session.note.m_6084_()) session.note.m_146870_();
        // Prefers the monster's own level. Otherwise it uses the given level, and when that is
        // null it falls back to the current server's level, or skips block work entirely if there
        // is no server.
        ServerLevel level =
                session.monster != null ? (ServerLevel) session.monster.m_9236_()
                : fallbackLevel;
        if (level == null) {
            MinecraftServer srv =
                    ServerLifecycleHooks.getCurrentServer();
            if (srv != null) level = srv.m_129783_();
        }
        if (level != null) {
            // Arenaya ait tüm blokları havaya çevir.
            for (BlockPos pos : session.arenaBlocks) {
                // Positions that already pass the state check are skipped. The others are set with
                // flag 18, and each position is visited once per recorded entry, so duplicates
                // only repeat the check.
                if (!level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
                }
            }

            // İçinde hiç oyuncu kalmadıysa yerdeki eşyaları sil.
            BlockPos c = session.startPos;
            // The box is ±80 in x, −10 to +32 in y and −80 to +130 in z around startPos. For a
            // start at (0, 64, 0) it spans x −80..80, y 54..96 and z −80..130, reaching further
            // along positive z, where the boss spawns.
            AABB area = new AABB(
                    c.m_123341_() - 80, c.m_123342_() - 10, c.m_123343_() - 80,
                    c.m_123341_() + 80, c.m_123342_() + 32, c.m_123343_() + 130);
            // Items on the ground are removed only when no server player at all is inside the box,
            // so loot is not deleted under someone still collecting it.
            boolean anyPlayerInside = !level.m_45976_(
                    ServerPlayer.class, area).isEmpty();
            if (!anyPlayerInside) {
                for (ItemEntity item :
                        level.m_45976_(ItemEntity.class, area)) {
                    item.m_146870_();
                }
            }
        }
        // The block list is emptied before the slot is released, so a later cleanup of the same
        // session touches no blocks again.
        session.arenaBlocks.clear();
        releaseArenaSlot(session.startPos);
    }
}

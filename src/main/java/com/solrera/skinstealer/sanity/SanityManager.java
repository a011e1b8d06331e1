/*
 * Tracks each player's sanity as a float from 0 to 100 in their persistent data, mirrors it to the
 * client with SyncSanityPacket and turns it into gameplay. Every change goes through setSanity,
 * which clamps, fires threshold advancements and decides whether to sync; addSanity and
 * drainSanity build on it. The server tick handler drains sanity near visible SkinStealerEntity
 * instances. It counts ticks spent at zero in a second tag and kills the player after 600 of them.
 * Login, respawn and dimension change resend or reset the value.
 */
package com.solrera.skinstealer.sanity;

import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.item.RiftArmorItem;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.SyncSanityPacket;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class SanityManager {
    public static final String SANITY_TAG = "SS_Sanity";
    public static final String ZERO_SANITY_TICKS_TAG = "SS_ZeroSanityTicks";

    public static float getSanity(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        // Writes the default 100 into the tag the first time it is read, so later reads and
        // setSanity see a stored value.
        if (!tag.m_128441_(SANITY_TAG)) {
            tag.m_128350_(SANITY_TAG, 100.0f);
        }
        return tag.m_128457_(SANITY_TAG);
    }

    public static void setSanity(ServerPlayer player, float value) {
        float clamped = Math.max(0.0f, Math.min(100.0f, value));
        // Reads the previous value without the lazy write of getSanity, falling back to 100 so a
        // first call still compares against a full bar.
        float prev = player.getPersistentData().m_128441_(SANITY_TAG)
                ? player.getPersistentData().m_128457_(SANITY_TAG) : 100.0f;
        player.getPersistentData().m_128350_(SANITY_TAG, clamped);
        // Grants are called only on a downward crossing: prev 10.5 set to 9 calls smile, while a
        // drop from 9 to 8 does not.
        if (clamped <= 10.0f && prev > 10.0f) ModAdvancements.grant(player, "smile");
        if (clamped <= 0.0f && prev > 0.0f) ModAdvancements.grant(player, "insanity");
        // Changes under 0.05 are not sent, but reaching 0 or 100 always syncs so the client ends
        // exactly on a bound.
        if (Math.abs(prev - clamped) >= 0.05f || clamped == 0.0f || clamped == 100.0f)
            NetworkHandler.sendToPlayer(new SyncSanityPacket(clamped), player);
    }

    public static void addSanity(ServerPlayer player, float amount) {
        setSanity(player, getSanity(player) + amount);
    }

    public static void drainSanity(ServerPlayer player, float amount) {
        // Each worn piece cuts the drain by 15 percent: with 2 pieces a 0.6 drain becomes 0.6 ×
        // 0.7 = 0.42, with 4 pieces 0.24.
        int pieces = RiftArmorItem.piecesWorn(player);
        addSanity(player, -amount * (1f - 0.15f * pieces));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            float s = getSanity(player);
            NetworkHandler.sendToPlayer(new SyncSanityPacket(s), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            setSanity(player, 100.0f);
            // Clears the zero-sanity counter so the death countdown starts from scratch after
            // respawning.
            player.getPersistentData().m_128405_(ZERO_SANITY_TICKS_TAG, 0);
            NetworkHandler.sendToPlayer(new SyncSanityPacket(100.0f), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.sendToPlayer(new SyncSanityPacket(getSanity(player)), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase and only server players; the last guard skips players for
        // which either check holds, leaving their sanity untouched.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        CompoundTag tag = player.getPersistentData();
        float currentSanity = getSanity(player);

        if (currentSanity <= 0.0f) {
            // Counts consecutive ticks at zero; at 20 ticks per second, 600 ticks are the 30
            // seconds named in the message.
            int zeroTicks = tag.m_128451_(ZERO_SANITY_TICKS_TAG) + 1;
            tag.m_128405_(ZERO_SANITY_TICKS_TAG, zeroTicks);

            // Warn every 3 seconds (60 ticks) until death at 30 seconds (600 ticks)
            if (zeroTicks % 60 == 0) {
                // Trace: at 60 ticks this shows 30 - 3 = 27 seconds, at 540 it shows 3, and at 600
                // it shows 1, because the floor stops it reaching 0 in the same tick the kill
                // runs.
                int secondsLeft = Math.max(1, 30 - (zeroTicks / 20));
                player.m_5661_(Component.m_237113_("§4[DELİRİYORSUN] Kalbin durmak üzere! Kalan süre: " + secondsLeft + " sn"), true);
                player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HEARTBEAT.get(), SoundSource.PLAYERS, 2.0f, 0.5f);
            }

            if (zeroTicks >= 600) {
                // Counter and sanity are reset before the lethal damage so the player does not
                // keep counting or start back at zero; the return skips the monster checks for
                // this tick.
                tag.m_128405_(ZERO_SANITY_TICKS_TAG, 0);
                setSanity(player, 100.0f); // Reset sanity
                // Kill the player
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
                player.m_20194_().m_6846_().m_240416_(
                        Component.m_237113_("§c" + player.m_36316_().getName() + " akıl sağlığını tamamen yitirerek delirdi..."),
                        false
                );
                return;
            }
        } else {
            // Any recovery above zero restarts the countdown; the write is skipped when the
            // counter is already 0.
            if (tag.m_128451_(ZERO_SANITY_TICKS_TAG) > 0) {
                tag.m_128405_(ZERO_SANITY_TICKS_TAG, 0);
            }
        }

        // Monster checks run only when f_19797_ is a multiple of 20, so the 0.6 drain applies at
        // that rate rather than on every pass.
        if (player.f_19797_ % 20 == 0) {
            List<SkinStealerEntity> monsters = player.m_284548_().m_6443_(
                    SkinStealerEntity.class,
                    player.m_20191_().m_82400_(8.0),
                    monster -> !monster.isDisguised() && !monster.isApparition()
            );
            if (!monsters.isEmpty()) {
                // One visible monster or many gives the same drain; the count does not scale it.
                drainSanity(player, 0.6f);
            }
            // RIFT armor full set
            if (RiftArmorItem.piecesWorn(player) == 4) {
                ModAdvancements.grant(player, "rift_armored");
                player.m_21195_(MobEffects.f_216964_);

                // Aura: disguised monsters nearby get spotted
                List<SkinStealerEntity> auraMonsters = player.m_284548_().m_6443_(
                        SkinStealerEntity.class,
                        player.m_20191_().m_82400_(12.0),
                        SkinStealerEntity::isDisguised
                );
                // Only disguised monsters from the wider 12.0 query get the 30-tick effect,
                // re-applied on each pass while all four pieces are worn.
                for (SkinStealerEntity m : auraMonsters) {
                    m.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false));
                }
            }
        }
    }
}

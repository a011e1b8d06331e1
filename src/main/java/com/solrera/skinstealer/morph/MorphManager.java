/*
 * Tracks which monster form each player has taken on, stores it in the player's persistent data,
 * and mirrors it to every client through MorphSyncPacket. setForm is the only writer. It updates
 * the stored fields, broadcasts the new form and plays the transformation effects, while getForm
 * and isMorphed read the fields back. The event handlers re-send stored forms whenever a client
 * may have lost track (login, respawn, dimension change) and copy the fields onto the new player
 * entity on clone. They also play an occasional ambient sound for the skin_stealer form.
 */
package com.solrera.skinstealer.morph;

import com.solrera.skinstealer.network.MorphSyncPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class MorphManager {

    /**
     * Boolean flag set only for the "skin_stealer" form; when it is true, getForm returns that
     * form and ignores FORM.
     */
    public static final String TAG = "SS_Morphed";
    /**
     * Holds any other form name; an empty value means no form apart from the one TAG marks.
     */
    public static final String FORM = "SS_MorphForm";

    /**
     * Each row pairs two strings; the second entry uses the same spelling as the form strings
     * passed to setForm, for example "skin_stealer".
     */
    public static final String[][] FORMS = {
            {"deri_hirsizi", "skin_stealer"},
            {"bakteri", "bacteria"},
            {"partici", "partygoer"},
            {"tazi", "hound"},
            {"yuzsuz", "faceling"},
            {"magara_surungeni", "cave_crawler"},
            {"animasyon", "animation"},
            {"bekci", "night_watcher"},
            {"dinleyici", "listener"},
            {"otopark_hirsizi", "parking_stealer"},
            {"sefil", "wretch"},
            {"guve", "moth"},
            {"kukla", "puppet"}
    };

    /**
     * True only for the skin_stealer form; a player in any other form gets false here.
     */
    public static boolean isMorphed(Player p) {
        return p != null && p.getPersistentData().m_128471_(TAG);
    }

    /**
     * Returns "" for a null player or a player with no form, so callers test isEmpty() and never
     * null.
     */
    public static String getForm(Player p) {
        if (p == null) return "";
        if (p.getPersistentData().m_128471_(TAG)) return "skin_stealer";
        return p.getPersistentData().m_128461_(FORM);
    }

    /**
     * Passing false maps to the empty form, which clears both stored keys.
     */
    public static void setMorphed(ServerPlayer p, boolean morphed) {
        setForm(p, morphed ? "skin_stealer" : "");
    }

    /**
     * Splits the form across the two keys: "skin_stealer" sets TAG true and FORM "", "moth" sets
     * TAG false and FORM "moth", and "" clears both, so getForm reads back what was passed. The
     * effects play on every call, including when the form is cleared.
     */
    public static void setForm(ServerPlayer p, String form) {
        if (form == null) form = "";
        p.getPersistentData().m_128379_(TAG, form.equals("skin_stealer"));
        p.getPersistentData().m_128359_(FORM, form.equals("skin_stealer") ? "" : form);
        // Sent to all players, not only nearby ones, so every client's view of this player stays
        // consistent.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new MorphSyncPacket(p.m_20148_(), form));
        // Two particle bursts, 30 and then 20 particles, centred one block above the player's
        // feet.
        p.m_284548_().m_8767_(ParticleTypes.f_123765_,
                p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 30, 0.3, 0.6, 0.3, 0.05);
        p.m_284548_().m_8767_(ParticleTypes.f_123755_,
                p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
        // Pitch is 0.8 when a form is taken and 1.2 when returning to no form.
        p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.FLESH_TEAR.get(),
                SoundSource.PLAYERS, 1.5f, form.isEmpty() ? 1.2f : 0.8f);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only the server-side player is handled; every send below originates from the server.
        if (!(e.getEntity() instanceof ServerPlayer joined)) return;
        // First the joining client is told about every online player that has a form, so it can
        // render them correctly.
        for (ServerPlayer other : joined.f_8924_.m_6846_().m_11314_()) {
            String f = getForm(other);
            if (!f.isEmpty()) {
                NetworkHandler.sendToPlayer(new MorphSyncPacket(other.m_20148_(), f), joined);
            }
        }
        // Then the joiner's own stored form, kept in persistent data from earlier play, is
        // announced to everyone.
        String own = getForm(joined);
        if (!own.isEmpty()) {
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new MorphSyncPacket(joined.m_20148_(), own));
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        // The replacement entity starts with its own persistent data, so both keys are copied from
        // the original. Only values that are set are copied, so an empty original never overwrites
        // anything.
        if (e.getOriginal().getPersistentData().m_128471_(TAG)) {
            e.getEntity().getPersistentData().m_128379_(TAG, true);
        }
        String f = e.getOriginal().getPersistentData().m_128461_(FORM);
        if (!f.isEmpty()) {
            e.getEntity().getPersistentData().m_128359_(FORM, f);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        // Respawn gives clients a new entity, so the stored form is broadcast again; a player with
        // no form sends nothing.
        if (e.getEntity() instanceof ServerPlayer p && !getForm(p).isEmpty()) {
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new MorphSyncPacket(p.m_20148_(), getForm(p)));
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        // Same re-broadcast after a dimension change, again skipped when there is no form.
        if (e.getEntity() instanceof ServerPlayer p && !getForm(p).isEmpty()) {
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new MorphSyncPacket(p.m_20148_(), getForm(p)));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs once per tick, in the END phase, and only for server players.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer p)) return;
        if (!isMorphed(p) || p.m_5833_()) return;

        // When the tick count is a multiple of 200 and a roll falls below 0.4, the ambient sound
        // plays. Its pitch is 0.95 plus a tenth of a second roll, so a roll of 0.5 gives 1.0.
        if (p.f_19797_ % 200 == 0 && p.m_217043_().m_188501_() < 0.4f) {
            p.m_284548_().m_5594_(null, p.m_20183_(), ModSounds.AMBIENT.get(),
                    SoundSource.PLAYERS, 0.8f, 0.95f + p.m_217043_().m_188501_() * 0.1f);
        }
    }
}

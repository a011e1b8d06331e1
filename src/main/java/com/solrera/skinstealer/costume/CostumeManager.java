/*
 * Keeps each player's costume choice as an integer in their persisted data and pushes it to
 * clients. get and set are the only readers and writers of that value, and set broadcasts the
 * choice to every player. The login handler first sends the newcomer every other player's choice,
 * then announces the newcomer's own choice and opens the menu. The respawn handler broadcasts the
 * stored value again.
 */
package com.solrera.skinstealer.costume;

import com.solrera.skinstealer.network.CostumePackets;
import com.solrera.skinstealer.network.NetworkHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Her oyuncunun seçtiği kostümün tek kaynağı.
 * Seçim oyuncunun kalıcı verisinde tutulur ve tüm oyunculara senkronlanır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class CostumeManager {
    private CostumeManager() {}

    /** Hiç kostüm yok. */
    public static final int NONE = -1;

    // Seçim bu dizinin indeksidir.
    public static final String[] NAMES = {
            "Klasik Sarı", "Turuncu", "Kırmızı", "Mavi", "Yeşil",
            "Mor", "Beyaz", "Siyah", "Pembe", "Turkuaz"
    };

    /** Her kostümün rengi (RGB), NAMES ile aynı sırada. */
    public static final int[] COLORS = {
            0xF2C21B, // Klasik Sarı
            0xF07A1A, // Turuncu
            0xC8302A, // Kırmızı
            0x2F6FD0, // Mavi
            0x4FA83A, // Yeşil
            0x7E48C0, // Mor
            0xE6E6E0, // Beyaz
            0x34343A, // Siyah
            0xE86FA8, // Pembe
            0x2FB8B0  // Turkuaz
    };

    /** Sabit liste uzunluğu. */
    public static final int COUNT = NAMES.length;

    /**
     * Key inside the persisted compound under which the chosen index is stored. The value is an
     * index into NAMES and COLORS, or NONE.
     */
    private static final String T = "SS_Costume";

    /**
     * Accepts NONE and every index of NAMES, so the range is -1 to COUNT-1 (here -1 to 9). Values
     * such as 10 or -2 are rejected.
     */
    public static boolean valid(int id) {
        return id >= NONE && id < COUNT;
    }

    // ── Veri ───────────────────────────────────────────────────────────────────
    private static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        // Creates the PERSISTED_NBT_TAG compound when it is absent. This way the read on the next
        // line and all later writes go to the same stored compound rather than a throwaway one.
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    public static int get(Player player) {
        CompoundTag d = data(player);
        // A missing entry reads as NONE. A stored value outside the valid range, for instance 12,
        // also comes back as NONE, so callers always get an index that is safe for NAMES and
        // COLORS or NONE.
        int v = d.m_128441_(T) ? d.m_128451_(T) : NONE;
        return valid(v) ? v : NONE;
    }

    /**
     * Kostümü ayarlar ve herkese canlı duyurur; seçim değiştiyse ses çalar.
     */
    public static void set(ServerPlayer player, int id) {
        // Out-of-range ids are dropped without any message. NONE is accepted and clears the
        // costume.
        if (!valid(id)) return;
        int prev = get(player);
        data(player).m_128405_(T, id);
        // The sync goes to every player even when the id equals the previous one, so calling set
        // again refreshes all clients.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new CostumePackets.Sync(player.m_20148_(), id));
        // The sound plays only on an actual change. Which of the two sounds plays depends on
        // whether the new id is NONE.
        if (prev != id) {
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    id == NONE ? SoundEvents.f_11678_ : SoundEvents.f_11674_,
                    SoundSource.PLAYERS, 0.8F, 1F);
        }
    }

    /** Oyuncuya kostüm menüsünü mevcut seçimiyle açar. */
    public static void openMenu(ServerPlayer player) {
        NetworkHandler.sendToPlayer(new CostumePackets.Open(get(player)), player);
    }

    // ── Senkron (giriş/yeniden doğma) ──────────────────────────────────────────
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer joined)) return;
        // Sends the joiner each other online player's current choice one packet at a time,
        // skipping the joiner itself, so the new client learns every existing costume.
        for (ServerPlayer other : joined.f_8924_.m_6846_().m_11314_()) {
            if (other == joined) continue;
            NetworkHandler.sendToPlayer(new CostumePackets.Sync(other.m_20148_(), get(other)), joined);
        }
        // The joiner's own choice goes to everyone, including the joiner, so players already
        // online learn it too.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new CostumePackets.Sync(joined.m_20148_(), get(joined)));
        openMenu(joined); // her girişte kostüm menüsünü aç
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        // Broadcasts the stored choice on respawn. The value is read fresh from persisted data, so
        // whatever set last wrote is what clients receive.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new CostumePackets.Sync(player.m_20148_(), get(player)));
    }
}

/*
 * Sends a jumpscare effect to a player killed by one of the mod's own creatures. onDeath finds the
 * responsible entity, and indexOf maps its registry key to a position in IDS. send then delivers
 * that position to the dead player's client.
 */
package com.solrera.skinstealer.entity;

import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Oyuncu bu modun yaratıklarından biri tarafından öldürüldüğünde istemciye
 * o yaratığa ait jumpscare efektini gönderir.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class Jumpscares {
    private Jumpscares() {}

    // Sıra, istemciye gönderilen jumpscare indeksini belirler.
    public static final String[] IDS = {
        "bacteria",
        "partygoer",
        "hound",
        "faceling",
        "cave_crawler",
        "animation",
        "listener",
        "parking_stealer",
        "wretch",
        "moth",
        "window_watcher"
    };
    /**
     * Same order and length as IDS, so LABELS[i] belongs to IDS[i].
     */
    public static final String[] LABELS = {
        "bakteri", "partici", "tazi", "yuzsuz", "magara_surungeni", "animasyon",
        "dinleyici", "otopark_hirsizi", "sefil", "guve", "pencere_gozcusu"
    };

    /** Bir entity'nin bir jumpscare türüne denk gelip gelmediği — bulunamazsa -1. */
    public static int indexOf(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type that is not registered, or whose key's m_135827_ part is not skinstealer, yields
        // -1 before the name search.
        if (key == null || !key.m_135827_().equals("skinstealer")) return -1;
        for (int i = 0; i < IDS.length; i++) {
            // Matches on the key's m_135815_ part against IDS; for example, cave_crawler gives
            // index 4.
            if (IDS[i].equals(key.m_135815_())) return i;
        }
        return -1;
    }

    /**
     * With LOWEST priority and the cancel check, every other handler runs first, and a death one
     * of them cancels sends no effect.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Önce hasarın asıl sorumlusu, yoksa doğrudan vuran varlık denenir.
        Entity attacker = event.getSource().m_7639_();
        // m_7639_ is tried first, and m_7640_ only when that is null. When both are null the death
        // is ignored.
        if (attacker == null) attacker = event.getSource().m_7640_();
        if (attacker == null) return;

        int index = indexOf(attacker.m_6095_());
        if (index < 0) return;
        send(player, index);
    }

    /** Verilen jumpscare efektini oyuncuya gönderir. */
    public static void send(ServerPlayer player, int index) {
        // The first packet argument is always 6. The index is the IDS position that indexOf found.
        NetworkHandler.sendToPlayer(new FxPacket(6, index), player);
    }
}

/*
 * Hooks the two server shutdown events to reset the mod's state. World edits run while the server
 * is stopping, because levels can still be changed then. Static queues and caches are cleared once
 * it has stopped, so a later world loaded in the same process starts empty.
 */
package com.solrera.skinstealer.world;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.FunQuest;
import com.solrera.skinstealer.level.LevelManager;
import com.solrera.skinstealer.level.LibraryQuest;
import com.solrera.skinstealer.level9.Level9Quest;
import com.solrera.skinstealer.nightmare.NightmareHandler;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sunucu kapanırken modun geçici durumlarını ve dünyadaki geçici blokları temizler.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class ServerCleanup {

    private ServerCleanup() {}

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        // Geçici ışık bloklarını ÖNCE sök (level henüz erişilebilir)
        TempLights.removeAll();
        // Fun quest temizliği
        FunQuest.onStopping(event.getServer());
        // Ölüm mesajlarını eski haline döndür
        SkinStealerMod.restoreDeathMessages(event.getServer());
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        // Clears the queued sounds and chat lines so none of them fire on the next server.
        NightScares.clearAll();
        LevelManager.clearPending();
        Level9Quest.clearAll();
        // Nightmare durumları
        NightmareHandler.clearAllState();
        SolreraChunkGenerator.forgetServer();
        LibraryQuest.clearState();
    }
}

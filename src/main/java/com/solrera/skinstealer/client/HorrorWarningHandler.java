/*
 * Shows the horror warning screen after joining a world unless it was permanently accepted. Login
 * sets a pending flag, and a later client tick opens the screen once a player and level exist and
 * no other screen is open. Logout clears the flag, shuts down the client overlays and resets
 * client sanity to 100.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.client.gui.HorrorWarningScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side handler to show the horror warning screen on world join.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class HorrorWarningHandler {

    private static boolean pending = false;

    /**
     * Lets other client code tell whether the warning is still waiting to be shown.
     */
    public static boolean isPending() { return pending; }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Set on every login, so the warning can come back in each session until it is permanently
        // accepted.
        pending = !HorrorWarningScreen.isPermanentlyAccepted();
    }

    // Clear client-side overlays on disconnect and reset sanity to full.
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        pending = false;
        com.solrera.skinstealer.client.RunOverlay.setActive(false);
        com.solrera.skinstealer.client.JumpscareOverlay.trigger(0);
        com.solrera.skinstealer.client.FinaleOverlay.stop();
        com.solrera.skinstealer.client.FrontroomsOverlay.stop();
        com.solrera.skinstealer.client.CreditsOverlay.stop();
        SanityOverlay.clientSanity = 100f;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!pending) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // While another screen is open the flag stays set and the check repeats on the next tick,
        // so the warning never replaces that screen.
        if (mc.f_91080_ != null) return;
        // The flag is cleared before the screen opens, so the warning is shown only once per
        // login.
        pending = false;
        mc.m_91152_(new HorrorWarningScreen());
    }
}

/*
 * On client logout, returns every scripted overlay, HUD, camera zoom, theme and renderer cache in
 * this package to its idle state. Nothing started in one world carries into the next.
 */
package com.solrera.skinstealer.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Wipes every client-side visual/camera/caption state on disconnect, so nothing scripted outlives
 *  the level or world it was started in. */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class ClientSessionReset {
    private ClientSessionReset() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        RunOverlay.reset();
        JumpscareOverlay.reset();
        SanityOverlay.reset();
        CameraOverlay.reset();
        SmilerOverlay.reset();
        BossBarOverlay.reset();
        FinaleOverlay.stop();
        WatchJumpscareOverlay.reset();
        PuppetJumpscareOverlay.reset();
        // The theme and the stairwell floor are cleared by passing -1 as their off value, and the
        // wardrobe by setting it false.
        NightmareTheme.set(-1);
        WardrobeOverlay.set(false);
        SecretEndingOverlay.stop();
        PinkEndingOverlay.stop();
        EmptyCityOverlay.stop();
        FrontroomsOverlay.stop();
        Zoom.restore();
        BossFx.reset();
        StairwellHud.setFloor(-1);
        SkinStealerRenderer.clearCaches();
    }
}

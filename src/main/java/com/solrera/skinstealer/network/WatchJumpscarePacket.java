/*
 * Starts the night watcher's jumpscare on the client (WatchJumpscareOverlay.trigger).
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.WatchJumpscareOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Has no fields: encode writes no bytes and decode builds a fresh instance, so only the packet's
 * arrival tells the client to act.
 */
public class WatchJumpscarePacket {
    public static void encode(WatchJumpscarePacket msg, FriendlyByteBuf buf) {
        // No payload: the message itself is the signal.
    }

    public static WatchJumpscarePacket decode(FriendlyByteBuf buf) {
        return new WatchJumpscarePacket();
    }

    /**
     * WatchJumpscareOverlay.trigger is queued onto the main thread and runs only on the client
     * dist, and the packet is marked handled in every case.
     */
    public static void handle(WatchJumpscarePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WatchJumpscareOverlay.trigger()));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Opens the guide screen on the client (ClientPacketHandlers.openGuide).
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenGuidePacket {
    public static void encode(OpenGuidePacket msg, FriendlyByteBuf buf) {
        // No payload: the message itself is the signal.
    }

    /**
     * Nothing is read, matching encode writing nothing; each message decodes to a fresh empty
     * instance.
     */
    public static OpenGuidePacket decode(FriendlyByteBuf buf) {
        return new OpenGuidePacket();
    }

    /**
     * The screen is opened later on the game's main thread, not the network thread, and only on
     * the client side, so a dedicated server never loads ClientPacketHandlers.
     */
    public static void handle(OpenGuidePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.openGuide()));
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}

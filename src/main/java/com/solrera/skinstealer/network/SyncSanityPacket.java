/*
 * Pushes the server's sanity value to the client, where it is written into
 * SanityOverlay.clientSanity on the main thread for the overlay to read.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.SanityOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSanityPacket {
    private final float sanity;

    public SyncSanityPacket(float sanity) { this.sanity = sanity; }

    public static void encode(SyncSanityPacket msg, FriendlyByteBuf buf) {
        // The payload is one four-byte float, read back by decode the same way.
        buf.writeFloat(msg.sanity);
    }

    public static SyncSanityPacket decode(FriendlyByteBuf buf) {
        return new SyncSanityPacket(buf.readFloat());
    }

    public static void handle(SyncSanityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SanityOverlay.clientSanity = msg.sanity));
        ctx.get().setPacketHandled(true);
    }
}

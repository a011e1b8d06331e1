/*
 * Tells the client to play the finale, with one flag selecting the true ending; the flag goes
 * straight to ClientPacketHandlers.handleFinale.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class FinalePacket {
    private final boolean trueEnding;

    /**
     * The no-argument form sends the ordinary ending, with the flag set to false.
     */
    public FinalePacket() { this(false); }
    public FinalePacket(boolean trueEnding) { this.trueEnding = trueEnding; }

    public static void encode(FinalePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.trueEnding);
    }

    public static FinalePacket decode(FriendlyByteBuf buf) {
        return new FinalePacket(buf.readBoolean());
    }

    public static void handle(FinalePacket msg, Supplier<NetworkEvent.Context> ctx) {
        boolean te = msg.trueEnding;
        // Runs only on a physical client, inside the queued main-thread work.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleFinale(te)));
        ctx.get().setPacketHandled(true);
    }
}

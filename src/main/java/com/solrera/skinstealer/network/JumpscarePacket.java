/*
 * Tells the client that a skin stealer got its player: ClientPacketHandlers.handleJumpscare plays
 * the jumpscare sounds and, when the client config allows it, shows JumpscareOverlay.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class JumpscarePacket {
    public static void encode(JumpscarePacket msg, FriendlyByteBuf buf) {
        // No payload: the message itself is the signal.
    }

    public static JumpscarePacket decode(FriendlyByteBuf buf) {
        return new JumpscarePacket();
    }

    public static void handle(JumpscarePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleJumpscare()));
        ctx.get().setPacketHandled(true);
    }
}

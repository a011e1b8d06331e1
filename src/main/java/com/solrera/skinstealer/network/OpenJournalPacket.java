/*
 * Opens the lost explorer's notes book on the client (JournalScreenOpener.openJournal).
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.JournalScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenJournalPacket {
    public static void encode(OpenJournalPacket msg, FriendlyByteBuf buf) {
        // No payload: the message itself is the signal.
    }

    public static OpenJournalPacket decode(FriendlyByteBuf buf) {
        return new OpenJournalPacket();
    }

    public static void handle(OpenJournalPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> JournalScreenOpener.openJournal()));
        ctx.get().setPacketHandled(true);
    }
}

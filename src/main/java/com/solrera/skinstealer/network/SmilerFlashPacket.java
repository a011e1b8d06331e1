/*
 * Asks the client to show a flash for the given duration, with a center flag. Both are passed to
 * ClientPacketHandlers.handleSmilerFlash.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SmilerFlashPacket {
    private final int duration;
    private final boolean center;

    public SmilerFlashPacket(int duration) {
        // The one-argument form sends center as false.
        this(duration, false);
    }

    public SmilerFlashPacket(int duration, boolean center) {
        this.duration = duration;
        this.center = center;
    }

    public static void encode(SmilerFlashPacket msg, FriendlyByteBuf buf) {
        // The duration is a full four-byte int, followed by a one-byte boolean.
        buf.writeInt(msg.duration);
        buf.writeBoolean(msg.center);
    }

    public static SmilerFlashPacket decode(FriendlyByteBuf buf) {
        int d = buf.readInt();
        // If the buffer ends after the int, center falls back to false instead of failing. A
        // five-byte payload gives both fields, while a four-byte payload gives center as false.
        boolean c = buf.isReadable() && buf.readBoolean();
        return new SmilerFlashPacket(d, c);
    }

    public static void handle(SmilerFlashPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleSmilerFlash(msg.duration, msg.center)));
        ctx.get().setPacketHandled(true);
    }
}

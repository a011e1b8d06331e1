/*
 * One-shot client message carrying a flash intensity and a photo flag, passed unchanged to
 * ClientPacketHandlers.handleCameraFlash on the client's main thread.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CameraFlashPacket {
    private final float intensity;
    private final boolean photo;

    public CameraFlashPacket(float intensity, boolean photo) {
        this.intensity = intensity;
        this.photo = photo;
    }

    public static void encode(CameraFlashPacket msg, FriendlyByteBuf buf) {
        // The float is written before the boolean, and decode reads them in that order, so the two
        // methods must change together.
        buf.writeFloat(msg.intensity);
        buf.writeBoolean(msg.photo);
    }

    public static CameraFlashPacket decode(FriendlyByteBuf buf) {
        return new CameraFlashPacket(buf.readFloat(), buf.readBoolean());
    }

    public static void handle(CameraFlashPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The fields are copied to locals so the queued lambda captures only plain values.
        float i = msg.intensity;
        boolean ph = msg.photo;
        // DistExecutor runs the handler only on a physical client, so a dedicated server never
        // loads the client handler class.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers
                        .handleCameraFlash(i, ph)));
        ctx.get().setPacketHandled(true);
    }
}

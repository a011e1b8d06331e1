/*
 * Tells the client whether a run is in progress. The flag turns RunOverlay on or off, and an
 * inactive state also resets NightmareTheme.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.NightmareTheme;
import com.solrera.skinstealer.client.RunOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class RunStatePacket {
    private final boolean active;

    public RunStatePacket(boolean active) { this.active = active; }

    public static void encode(RunStatePacket msg, FriendlyByteBuf buf) {
        // A single boolean is the whole payload.
        buf.writeBoolean(msg.active);
    }

    public static RunStatePacket decode(FriendlyByteBuf buf) {
        return new RunStatePacket(buf.readBoolean());
    }

    public static void handle(RunStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Both steps run inside one queued task on the client, so the overlay and the theme reset
        // never get out of step.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            RunOverlay.setActive(msg.active);
            // Çalışma bittiyse temayı da sıfırla.
            if (!msg.active) {
                // -1 is the value passed for the reset.
                NightmareTheme.set(-1);
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Groups the three costume messages: Open and Sync go from server to client, and Choose goes from
 * client to server. Open carries the player's current costume to CostumeClient.requestOpen, Choose
 * carries the client's pick back to CostumeManager, and Sync tells clients which costume a given
 * player wears. Each record has its own encode, decode and handle in the form the channel builder
 * expects.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.CostumeClient;
import com.solrera.skinstealer.costume.CostumeManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class CostumePackets {
    private CostumePackets() {}

    public record Open(int current) {
        /**
         * The index is shifted up by one on the wire, so a current of -1 is written as 0 and
         * decoded back to -1; Sync and Choose apply the same shift.
         */
        public static void encode(Open m, FriendlyByteBuf b) { b.m_130130_(m.current + 1); }
        public static Open decode(FriendlyByteBuf b) { return new Open(b.m_130242_() - 1); }
        public static void handle(Open m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CostumeClient.requestOpen(m.current)));
            ctx.get().setPacketHandled(true);
        }
    }

    public record Sync(UUID player, int costume) {
        public static void encode(Sync m, FriendlyByteBuf b) {
            b.m_130077_(m.player);
            b.m_130130_(m.costume + 1);
        }
        /**
         * The UUID is read first, matching the write order in encode.
         */
        public static Sync decode(FriendlyByteBuf b) { return new Sync(b.m_130259_(), b.m_130242_() - 1); }
        public static void handle(Sync m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CostumeClient.set(m.player, m.costume)));
            ctx.get().setPacketHandled(true);
        }
    }

    public record Choose(int costume) {
        public static void encode(Choose m, FriendlyByteBuf b) { b.m_130130_(m.costume + 1); }
        public static Choose decode(FriendlyByteBuf b) { return new Choose(b.m_130242_() - 1); }
        public static void handle(Choose m, Supplier<NetworkEvent.Context> ctx) {
            // The sender is taken before the work is queued; for this client-sent packet it is the
            // server-side player who sent it.
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // The index comes from the client, so it is applied only when a sender exists and
                // CostumeManager.valid accepts it.
                if (p != null && CostumeManager.valid(m.costume)) {
                    CostumeManager.set(p, m.costume);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}

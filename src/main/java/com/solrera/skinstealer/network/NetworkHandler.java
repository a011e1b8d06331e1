/*
 * Owns the mod's single SimpleChannel and registers every packet type on it with its encoder,
 * decoder and handler. register must run before any packet is sent. Client and server must
 * register the same classes in the same order, because the numeric ids come from that order. The
 * helpers send to one player or to players near a point; other code sends to everyone through
 * CHANNEL directly.
 */
package com.solrera.skinstealer.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Both sides report this string and accept only an exact match, so a peer with a different
     * value is refused. Change it whenever a packet layout changes incompatibly.
     */
    private static final String PROTOCOL_VERSION = "10";

    /**
     * The channel is named skinstealer:main; the two equals checks are the client-side and
     * server-side acceptance tests.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("skinstealer", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids increase by one per registration, starting at 0: JumpscarePacket is 0,
        // MorphSyncPacket 6, FxPacket 11 and CostumePackets.Choose 14. Inserting a registration in
        // the middle renumbers everything after it.
        int id = 0;
        CHANNEL.messageBuilder(JumpscarePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(JumpscarePacket::encode).decoder(JumpscarePacket::decode)
                .consumerMainThread(JumpscarePacket::handle).add();
        CHANNEL.messageBuilder(RunStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RunStatePacket::encode).decoder(RunStatePacket::decode)
                .consumerMainThread(RunStatePacket::handle).add();
        CHANNEL.messageBuilder(SyncSanityPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSanityPacket::encode).decoder(SyncSanityPacket::decode)
                .consumerMainThread(SyncSanityPacket::handle).add();
        CHANNEL.messageBuilder(OpenJournalPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenJournalPacket::encode).decoder(OpenJournalPacket::decode)
                .consumerMainThread(OpenJournalPacket::handle).add();
        CHANNEL.messageBuilder(SmilerFlashPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SmilerFlashPacket::encode).decoder(SmilerFlashPacket::decode)
                .consumerMainThread(SmilerFlashPacket::handle).add();
        CHANNEL.messageBuilder(FinalePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FinalePacket::encode).decoder(FinalePacket::decode)
                .consumerMainThread(FinalePacket::handle).add();
        CHANNEL.messageBuilder(MorphSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MorphSyncPacket::encode).decoder(MorphSyncPacket::decode)
                .consumerMainThread(MorphSyncPacket::handle).add();
        CHANNEL.messageBuilder(CameraFlashPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CameraFlashPacket::encode).decoder(CameraFlashPacket::decode)
                .consumerMainThread(CameraFlashPacket::handle).add();
        CHANNEL.messageBuilder(OpenGuidePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGuidePacket::encode).decoder(OpenGuidePacket::decode)
                .consumerMainThread(OpenGuidePacket::handle).add();
        CHANNEL.messageBuilder(TerminalMapPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TerminalMapPacket::encode).decoder(TerminalMapPacket::decode)
                .consumerMainThread(TerminalMapPacket::handle).add();
        CHANNEL.messageBuilder(WatchJumpscarePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WatchJumpscarePacket::encode).decoder(WatchJumpscarePacket::decode)
                .consumerMainThread(WatchJumpscarePacket::handle).add();
        CHANNEL.messageBuilder(FxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FxPacket::encode).decoder(FxPacket::decode)
                .consumerMainThread(FxPacket::handle).add();
        CHANNEL.messageBuilder(
                        CostumePackets.Open.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CostumePackets.Open::encode)
                .decoder(CostumePackets.Open::decode)
                .consumerMainThread(CostumePackets.Open::handle)
                .add();
        CHANNEL.messageBuilder(
                        CostumePackets.Sync.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CostumePackets.Sync::encode)
                .decoder(CostumePackets.Sync::decode)
                .consumerMainThread(CostumePackets.Sync::handle)
                .add();
        // This is the only client-to-server message; every other packet registered here is sent by
        // the server.
        CHANNEL.messageBuilder(
                        CostumePackets.Choose.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CostumePackets.Choose::encode)
                .decoder(CostumePackets.Choose::decode)
                .consumerMainThread(CostumePackets.Choose::handle)
                .add();
    }

    /**
     * The supplier returns the given player when the send is routed.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void sendToAllAround(Object msg, PacketDistributor.TargetPoint point) {
        // Reaches the players inside the radius and dimension that the TargetPoint describes.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> point), msg);
    }
}

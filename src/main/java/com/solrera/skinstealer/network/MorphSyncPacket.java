/*
 * Carries one player's UUID and form name to clients, which apply it through
 * ClientPacketHandlers.handleMorph; an empty form means the player has none.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MorphSyncPacket {
    private final UUID player;
    private final String form;

    /**
     * true maps to "skin_stealer" and false to "", the same mapping MorphManager.setMorphed uses.
     */
    public MorphSyncPacket(UUID player, boolean morphed) {
        this(player, morphed ? "skin_stealer" : "");
    }

    public MorphSyncPacket(UUID player, String form) {
        this.player = player;
        // A null form is stored as "" so encode never receives a null string.
        this.form = form == null ? "" : form;
    }

    public static void encode(MorphSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.player);
        // Writing and reading both use a limit of 64, so every form name must fit within it.
        buf.m_130072_(msg.form, 64);
    }

    public static MorphSyncPacket decode(FriendlyByteBuf buf) {
        return new MorphSyncPacket(buf.m_130259_(), buf.m_130136_(64));
    }

    public static void handle(MorphSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        UUID p = msg.player;
        String f = msg.form;
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleMorph(p, f)));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Carries terminal map data from the server to the client. encode writes three int arrays, a gate
 * flag and two floats, and decode rebuilds them in the same order. handle passes the packet to
 * ClientPacketHandlers.openTerminalMap. rectOf looks up one lot's bounds in the flat rects array.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TerminalMapPacket {
    public final int[] lots;
    public final int[] status;
    public final int[] rects;  // lot başına sınır: lx,lz,minX,minZ,maxX,maxZ
    public final boolean gate;
    public final float px, pz;

    public TerminalMapPacket(int[] lots, int[] status, int[] rects, boolean gate, float px, float pz) {
        this.lots = lots; this.status = status; this.rects = rects;
        this.gate = gate; this.px = px; this.pz = pz;
    }
    /**
     * Write order must match decode exactly; swapping any two writes misreads every value after
     * them.
     */
    public static void encode(TerminalMapPacket m, FriendlyByteBuf buf) {
        buf.m_130089_(m.lots); buf.m_130089_(m.status); buf.m_130089_(m.rects);
        buf.writeBoolean(m.gate); buf.writeFloat(m.px); buf.writeFloat(m.pz);
    }
    public static TerminalMapPacket decode(FriendlyByteBuf buf) {
        return new TerminalMapPacket(buf.m_130116_(32), buf.m_130116_(16), buf.m_130116_(1024),
                buf.readBoolean(), buf.readFloat(), buf.readFloat());
    }
    /** lot koordinatı için sınırlar {minX,minZ,maxX,maxZ} veya null */
    public int[] rectOf(int lx, int lz) {
        // Steps through whole six-int groups only, so a trailing partial group is ignored; for
        // rects {2,3,0,0,15,15}, rectOf(2,3) returns {0,0,15,15} and any other lot returns null.
        for (int i = 0; i + 5 < rects.length; i += 6)
            if (rects[i] == lx && rects[i + 1] == lz)
                return new int[]{rects[i + 2], rects[i + 3], rects[i + 4], rects[i + 5]};
        return null;
    }
    public static void handle(TerminalMapPacket m, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the call to the main thread, and DistExecutor keeps the client-only
        // handler from being touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.openTerminalMap(m)));
        ctx.get().setPacketHandled(true);
    }
}

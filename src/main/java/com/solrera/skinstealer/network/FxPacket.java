/*
 * General client effect trigger. A type code picks the effect and a value goes with it, and the
 * pair is forwarded unchanged to ClientPacketHandlers.handleFx. A new effect needs only a new type
 * constant, not a new packet class.
 */
package com.solrera.skinstealer.network;

import com.solrera.skinstealer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class FxPacket {
    /**
     * The type codes run in sequence from 0 to 12 and are interpreted only by handleFx, so the
     * numbers must stay in step with it.
     */
    public static final int PUPPET_JUMPSCARE = 0;
    public static final int WARDROBE = 1;
    public static final int SECRET_ENDING = 2;
    public static final int STAIR_FLOOR = 3;
    public static final int L94_OFFSET = 4;
    public static final int NIGHTMARE_THEME = 5;
    public static final int CREATURE_JUMPSCARE = 6;
    public static final int MUSIC_CUT = 7;
    public static final int PINK_ENDING = 8;
    public static final int SCREEN_SHAKE = 9;
    public static final int EMPTY_CITY = 10;
    public static final int FRONTROOMS = 11;
    public static final int CREDITS = 12;

    public final int type;
    /**
     * The meaning of value depends on type and is decided entirely by handleFx.
     */
    public final int value;

    public FxPacket(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public static void encode(FxPacket m, FriendlyByteBuf buf) {
        // Type is written before value, and decode reads them back in that same order.
        buf.m_130130_(m.type);
        buf.m_130130_(m.value);
    }

    public static FxPacket decode(FriendlyByteBuf buf) {
        return new FxPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(FxPacket m, Supplier<NetworkEvent.Context> ctx) {
        // Both ints are copied out before queuing so the lambda captures only plain values.
        int t = m.type, v = m.value;
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleFx(t, v)));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Camera shake: shake() records a strength, onCamera decays it exponentially over real time and
 * adds three sine offsets of different frequencies to pitch, yaw and roll on every camera-angle
 * event. power keeps only the strongest recent request, and last records when power was last
 * updated.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boss vuruşlarında kamera sarsıntısı.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class BossFx {
    private BossFx() {}

    private static float power = 0f;
    private static long last = 0L;

    public static void shake(float p) {
        if (SSConfig.CLIENT.reduceFlashing.get()) p *= 0.35F; // azaltılmış efekt ayarı
        // Taking the max means a weaker shake never cuts short a stronger one still decaying.
        power = Math.max(power, p);
        last = System.currentTimeMillis();
    }

    public static void reset() { power = 0f; }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles e) {
        if (power <= 0.01f || Minecraft.m_91087_().m_91104_()) return;
        long now = System.currentTimeMillis();
        double dt = (now - last) / 1000.0;
        // Decay is 0.04^dt with dt in seconds: after 0.5 s power falls to 0.2 of its value, and it
        // has no effect once it drops to 0.01.
        power *= (float) Math.pow(0.04, dt); // saniyede %96 söner
        last = now;
        double t = now / 1000.0;
        // farklı frekanslar, düzensiz görünen sarsıntı
        e.setPitch(e.getPitch() + (float) (Math.sin(t * 61.0) * power * 1.6));
        e.setYaw(e.getYaw() + (float) (Math.sin(t * 47.0 + 1.3) * power * 1.6));
        e.setRoll(e.getRoll() + (float) (Math.sin(t * 37.0 + 0.7) * power * 2.2));
    }
}

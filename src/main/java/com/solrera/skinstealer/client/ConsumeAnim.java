/*
 * Builds first-person hand motions for items being consumed. ext wraps a kind number in an item
 * extension that takes over the hand transform only while the player is using that exact stack.
 * apply turns the elapsed use time into translations, rotations and scaling on the pose stack.
 * smooth eases values in and out, and pulse makes short beats timed in elapsed ticks, so each kind
 * is a fixed script keyed to the item's use duration.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Per-item first-person hand animation while an item is being consumed: one keyframed
 * motion per kind, driven by the progress through the item's use duration.
 */
public final class ConsumeAnim {
    private ConsumeAnim() {}

    /** The {@link IClientItemExtensions} override that applies the transform. */
    public static IClientItemExtensions ext(int kind) {
        return new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProgress,
                                                   float swingProgress) {
                // != compares identity, so only the very stack instance in use gets the motion; a
                // count of zero or less also leaves the default pose.
                if (!player.m_6117_() || player.m_21211_() != stack || player.m_21212_() <= 0)
                    return false; // not consuming this stack: vanilla pose stands
                apply(kind, pose, player, arm, stack, partialTick);
                return true;
            }
        };
    }

    private static float smooth(float v) { // smoothstep clamp
        v = Mth.m_14036_(v, 0, 1);
        // 0.5 maps to 0.5 and 0.25 to 0.15625, so the curve moves slowly at both ends and fastest
        // in the middle.
        return v * v * (3 - 2 * v);
    }

    private static float pulse(float el, float at, float len) { // a beat: 0→1→0 over [at, at+len]
        // With at 9 and len 4, an el of 11 gives t = 0.5 and the peak of 1; an el of 8 or 14 lies
        // outside the window and gives 0.
        float t = (el - at) / len;
        return t < 0 || t > 1 ? 0 : Mth.m_14031_(t * 3.1415927f);
    }

    /** The held-item transform; {@code side} mirrors it for the left arm. */
    static void apply(int kind, PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1; // body side: +1 right, -1 left
        float total = stack.m_41779_();
        // el counts ticks since use began, smoothed by partialTick. With a duration of 32, a count
        // of 16 and partialTick 0.5, el is 15.5 and p is about 0.48. On the first tick el is
        // negative and p clamps to 0.
        float el = total - (player.m_21212_() - partialTick + 1);
        float p = Mth.m_14036_(el / total, 0, 1);
        // Resting position: low and forward.
        pose.m_252880_(side * 0.56f, -0.52f, -0.72f);
        switch (kind) {
            case 0 -> { // swivel and tilt up to the mouth with gulp bobs, then ease back
                // sc ramps in over the first 20% of use and eases down to 0.4 from 86% onward, so
                // the hand ends partly raised.
                float sc = smooth(p / 0.20f) * (1f - 0.6f * smooth((p - 0.86f) / 0.14f));
                float wob = pulse(el, 9, 4) + pulse(el, 15, 4) + pulse(el, 21, 4) + pulse(el, 27, 4);
                pose.m_252880_(-side * 0.55f * sc, 0.34f * sc + 0.02f * wob, 0.10f * sc);
                pose.m_252781_(Axis.f_252436_.m_252977_(-side * 18f * sc));
                pose.m_252781_(Axis.f_252529_.m_252977_((45f + 35f * p) * sc + 4f * wob));
                pose.m_252781_(Axis.f_252403_.m_252977_(side * 8f * sc));
            }
            case 1 -> { // rise to the mouth and level out, shaking more toward the end
                // This kind falls to 0.3 of full lift by the end. sip grows linearly after 62% and
                // reaches about 0.99 at p = 1, scaling the tremor terms.
                float sc = smooth(p / 0.14f) * (1f - 0.7f * smooth((p - 0.80f) / 0.20f));
                float sip = p > 0.62f ? (p - 0.62f) * 2.6f : 0f;
                float t = player.f_19797_ + partialTick;
                float wob = pulse(el, 11, 5) + pulse(el, 20, 5);
                pose.m_252880_(-side * 0.52f * sc + Mth.m_14031_(t * 3.1f) * 0.02f * sip,
                        0.32f * sc + Mth.m_14031_(t * 4.3f) * 0.015f * sip, 0.12f * sc);
                pose.m_252781_(Axis.f_252529_.m_252977_(80f * sc + 6f * wob));
                pose.m_252781_(Axis.f_252403_.m_252977_(side * 10f * sc + Mth.m_14031_(t * 5.0f) * 7f * sip));
            }
            case 2 -> { // up to the mouth, squeezing on each beat
                float sc = smooth(p / 0.18f) * (1f - 0.5f * smooth((p - 0.88f) / 0.12f));
                // The third beat is weighted 1.4, so the last squeeze is the strongest.
                float eat = pulse(el, 7, 7) + pulse(el, 16, 7) + 1.4f * pulse(el, 25, 6);
                pose.m_252880_(-side * 0.55f * sc, 0.36f * sc, 0.14f * sc);
                pose.m_252781_(Axis.f_252436_.m_252977_(-side * 25f * sc));
                pose.m_252781_(Axis.f_252529_.m_252977_(14f * sc));
                pose.m_85841_(1f - 0.07f * eat, 1f + 0.02f * eat, 1f - 0.07f * eat); // squeeze
            }
            case 3 -> { // bring to the mouth, then two bites and a chew
                // This kind has no ease back, so the hand stays at the mouth once raised.
                float sc = smooth(p / 0.2f);
                float bite = pulse(el, 7, 4) + pulse(el, 15, 4);
                // chew starts at el 19, the tick at which the second bite beat (15 to 19) ends.
                float chew = el > 19 ? Mth.m_14031_((el - 19) * 1.3f) * 0.012f : 0f;
                pose.m_252880_(-side * 0.48f * sc, 0.26f * sc + chew, 0.06f * sc + 0.12f * bite);
                pose.m_252781_(Axis.f_252436_.m_252977_(side * 62f * sc));
                pose.m_252781_(Axis.f_252529_.m_252977_(-12f * sc));
            }
        }
    }
}

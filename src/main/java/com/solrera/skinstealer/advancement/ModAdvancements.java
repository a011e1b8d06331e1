/*
 * Grants and tests the mod's advancements (data/skinstealer/advancements/<id>.json). Every one
 * it grants has a single impossible criterion, so only the code grants it: grant completes whatever
 * criteria remain, which makes a second grant a no-op, and an id with no advancement is ignored.
 */
package com.solrera.skinstealer.advancement;

import com.solrera.skinstealer.SkinStealerMod;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public final class ModAdvancements {
    private ModAdvancements() {}

    public static void grant(ServerPlayer player, String id) {
        Advancement adv = find(player, id);
        if (adv == null) return;
        PlayerAdvancements progress = player.m_8960_();
        for (String criterion : progress.m_135996_(adv).m_8219_()) {
            progress.m_135988_(adv, criterion);
        }
    }

    public static boolean has(ServerPlayer player, String id) {
        Advancement adv = find(player, id);
        if (adv == null) return false;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        return progress.m_8193_();
    }

    private static Advancement find(ServerPlayer player, String id) {
        return player.f_8924_.m_129889_().m_136041_(new ResourceLocation(SkinStealerMod.MODID, id));
    }
}

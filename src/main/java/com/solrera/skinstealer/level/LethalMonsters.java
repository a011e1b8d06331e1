/*
 * Raises every mob-caused hurt event on a player in a Solrera level to at least the player's
 * maximum plus 1000, except for players matching m_7500_ or m_5833_.
 */
package com.solrera.skinstealer.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Inside the Solrera levels, any damage a mob deals to a player who is neither in
 * creative nor spectating is raised to a lethal amount.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class LethalMonsters {
    private LethalMonsters() {}

    /**
     * HIGH priority runs this before normal-priority listeners, which then see the raised amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent e) {
        if (!(e.getEntity() instanceof Player p) || p.m_7500_() || p.m_5833_()) return;
        if (!SolreraLevel.isLevel(p.m_9236_())) return;
        // The m_7639_ entity is checked first, with m_7640_ as the fallback when it is null.
        Entity src = e.getSource().m_7639_();
        if (src == null) src = e.getSource().m_7640_();
        if (!(src instanceof Mob)) return;       // only damage caused by mobs is lethal
        float cap = p.m_21233_() + p.m_6103_();
        // Math.max never lowers an amount that is already higher.
        e.setAmount(Math.max(e.getAmount(), cap + 1000));                  // well above max health plus absorption
    }
}

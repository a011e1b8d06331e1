/*
 * Provides a netherite-tier sword with extra on-hit behaviour that applies only when the target is
 * a SkinStealerEntity. Bosses take a smaller fixed damage and shorter effects. Normal monsters
 * take larger damage only when not disguised, but are always slowed for longer. Sound and
 * particles are sent only on a ServerLevel, and the superclass hit handling always runs at the
 * end.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RiftBladeItem extends SwordItem {

    public RiftBladeItem() {
        // Tier NETHERITE with an attack bonus of 4 and a speed modifier of -2.2f, plus an explicit
        // durability of 2031.
        super(Tiers.NETHERITE, 4, -2.2f, new Properties()
            .m_41503_(2031)
            .m_41497_(Rarity.EPIC)
            .m_41486_());
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Any other target skips straight to the superclass call, so ordinary mobs receive only
        // normal sword behaviour.
        if (target instanceof SkinStealerEntity monster) {
            Level level = target.m_9236_();

            if (monster.isBoss()) {
                // Boss: daha az büyü hasarı ve kısa sersemletme.
                // The sword hit has just made the target invulnerable; clearing that lets the
                // magic hit land as well.
                monster.f_19802_ = 0;
                monster.m_6469_(attacker.m_269291_().m_269425_(), 5f);
                // Effects last 40 ticks with amplifier 0. The extra flags make them non-ambient
                // and visible.
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, true));
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_,     40, 0, false, true));
            } else {
                // Normal canavar: kılık değiştirmemişse büyü hasarı alır.
                if (!monster.isDisguised()) {
                    // A disguised non-boss takes no damage from this branch, although the effects
                    // below are still applied to it.
                    monster.f_19802_ = 0;
                    monster.m_6469_(attacker.m_269291_().m_269425_(), 8f);
                }
                // Her iki durumda da efekt uygula (sersemlet etkisi).
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true));
                // Non-boss effects last 60 ticks, and the first one uses amplifier 1, which is
                // stronger and longer than the boss branch.
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_,     60, 0, false, true));
            }

            // Particles and the sound are produced only when the target's level is a ServerLevel,
            // so the client never duplicates them.
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_5594_(null, monster.m_20183_(),
                    ModSounds.FLESH_TEAR.get(), SoundSource.PLAYERS, 2.0f, 1.3f);
                // Bursts of 30 particles around 1.2 blocks above the monster's position, then 20
                // more around 1.0 block, each with its own spread and speed.
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                    monster.m_20185_(), monster.m_20186_() + 1.2, monster.m_20189_(),
                    30, 0.4, 0.6, 0.4, 0.2);
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                    monster.m_20185_(), monster.m_20186_() + 1.0, monster.m_20189_(),
                    20, 0.3, 0.3, 0.3, 0.1);
            }
        }
        // The superclass is always called last, for bosses, non-bosses and other targets alike.
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.skinstealer.rift_blade")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("§6§lÖZEL ANTİ-DERİ HIRSIZI ETKİSİ:"));
        tooltip.add(Component.m_237113_("§c• Deri Hırsızına Zırh Delen Gerçek Büyü Hasarı vurur!"));
        tooltip.add(Component.m_237113_("§e• Kılık değiştirmiş canavarın derisini 3. vuruşta yırtarak açığa çıkarır!"));
        tooltip.add(Component.m_237113_("§b• Başarılı vuruşlarda canavarı sersemletir (Yavaşlık & Zayıflık)."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}

/*
 * The almond water bottle is a 32-tick drink. Consumables plays its sounds while it is held and
 * when it finishes. On a server player, finishing also passes 50 to SanityManager.addSanity,
 * removes three effects and applies two timed ones. The vanilla drink sounds are replaced by a
 * silent event so they don't overlap the scripted ones.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.client.ConsumeAnim;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.function.Consumer;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class AlmondWaterItem extends Item {
    public AlmondWaterItem(Properties p) { super(p); }
    @Override public ItemStack m_5922_(ItemStack st, Level l, LivingEntity e) {
        // The superclass result is what gets returned, and the finish sound still plays whatever
        // it returns. The server-side work below only runs for a ServerPlayer, so other living
        // entities get nothing but the sound.
        ItemStack r = super.m_5922_(st, l, e);
        Consumables.finish(Consumables.BOTTLE, l, e);
        if (e instanceof ServerPlayer sp) {
            CriteriaTriggers.f_10592_.m_23682_(sp, st);
            sp.m_36246_(Stats.f_12982_.m_12902_(this));
            // The 50 is passed as a float to SanityManager.addSanity, and any clamping is left to
            // that class.
            SanityManager.addSanity(sp, 50F);
            sp.m_21195_(MobEffects.f_216964_);
            sp.m_21195_(MobEffects.f_19610_);
            sp.m_21195_(MobEffects.f_19604_);
            // Durations are in ticks at 20 per second, so 160 is 8 seconds at amplifier 1 (level
            // II) and 240 below is 12 seconds at amplifier 0.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1));
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 0));
        }
        return r;
    }
    /**
     * The 32-tick use time must cover the BOTTLE schedule in Consumables.tick, whose last gulp is
     * at elapsed tick 27.
     */
    @Override public int m_8105_(ItemStack st) { return 32; }
    @Override public UseAnim m_6164_(ItemStack st) { return UseAnim.DRINK; }
    @Override public SoundEvent m_6023_() { return ModSounds.ITEM_SILENT.get(); }
    @Override public SoundEvent m_6061_() { return ModSounds.ITEM_SILENT.get(); }
    /**
     * This starts the hold-to-use action, so the per-tick hook and the finish hook fire for this
     * item.
     */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand h) { return ItemUtils.m_150959_(l, p, h); }

    @Override
    public void m_5929_(Level l, LivingEntity e, ItemStack st, int remaining) {
        Consumables.tick(Consumables.BOTTLE, l, e, st, remaining);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> c) {
        c.accept(ConsumeAnim.ext(Consumables.BOTTLE));
    }
}

/*
 * The energy bar is a food item that stacks to 16 and is eaten in 26 ticks. Its bite and wrapper
 * sounds come from the BAR script in Consumables. On a server player, finishing passes 14 to
 * SanityManager.addSanity and shows an action-bar message. The default eating sound is silenced.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.client.ConsumeAnim;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class EnergyBarItem extends Item {
    public EnergyBarItem() {
        super(new Properties().m_41487_(16)
                .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.5F).m_38765_().m_38767_()));
    }

    @Override
    public ItemStack m_5922_(ItemStack st, Level l, LivingEntity e) {
        // The sound, sanity and message all run before the superclass finishes eating, and the
        // superclass result is what gets returned.
        Consumables.finish(Consumables.BAR, l, e);
        if (e instanceof ServerPlayer sp) {
            SanityManager.addSanity(sp, 14F);
            // Passing true sends the message to the action bar instead of the chat.
            sp.m_5661_(Component.m_237113_("§6Şeker kana karıştı... kafan biraz toparlandı."), true);
        }
        return super.m_5922_(st, l, e);
    }

    /**
     * The 26-tick use time must cover the BAR schedule, whose last chew sound is at elapsed tick
     * 22.
     */
    @Override public int m_8105_(ItemStack st) { return 26; }
    @Override public SoundEvent m_6061_() { return ModSounds.ITEM_SILENT.get(); }

    @Override
    public void m_7373_(ItemStack st, @Nullable Level l, List<Component> tip, TooltipFlag f) {
        // The +14 shown here is fixed text and must be kept in step with the value passed to
        // addSanity.
        tip.add(Component.m_237113_("Akıl sağlığı +14").m_130940_(ChatFormatting.GOLD));
        tip.add(Component.m_237113_("Çabuk yenir").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void m_5929_(Level l, LivingEntity e, ItemStack st, int remaining) {
        Consumables.tick(Consumables.BAR, l, e, st, remaining);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> c) {
        c.accept(ConsumeAnim.ext(Consumables.BAR));
    }
}

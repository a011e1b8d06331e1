/*
 * Handles a drinkable item that, when used up on the server, sets the player's sanity to 10,
 * applies three mob effects and 6 points of damage, and leaves a glass bottle behind. Consuming
 * starts in m_7203_ through ItemUtils, runs for 32 per stack, and each tick is forwarded to
 * Consumables.tick. The finishing work then runs in m_5922_. The same index 1 is passed to
 * Consumables.finish, Consumables.tick and ConsumeAnim.ext, so those three calls stay tied to one
 * shared animation entry.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.client.ConsumeAnim;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * Sıvı Acı — içildiğinde akıl sağlığını 10'a indirir, olumsuz efektler ve
 * büyü hasarı verir; geriye cam şişe bırakır.
 */
public class LiquidPainItem extends Item {

    // İçildiğinde verilen hasar (yarım kalp cinsinden)
    private static final int NORMAL_DAMAGE = 6; // 3 kalp

    public LiquidPainItem(Properties properties) {
        super(properties);
    }

    /**
     * Calls the superclass first and keeps its result, then runs the shared finish hook and this
     * item's own effects. What is returned depends on the stack: if the stack is now empty, a
     * fresh bottle replaces it. Otherwise the held stack is returned and a separate bottle is
     * handed over.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        Consumables.finish(1, level, entity);

        // One item is removed only for a Player whose f_35937_ ability flag is false; with the
        // flag set, the stack keeps its count.
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // Only a ServerPlayer reaches the trigger, stat, sanity, effect and damage steps, so none
        // of this happens on the client side.
        if (entity instanceof ServerPlayer player) {
            CriteriaTriggers.f_10592_.m_23682_(player, stack);
            player.m_36246_(Stats.f_12982_.m_12902_(this));

            // Akıl sağlığını tam 10'a indir
            SanityManager.setSanity(player, 10f);

            // Ağır oyun içi negatif efektler
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 20 * 13, 1));
            // Durations are in ticks at 20 per second: the first effect lasts 260 ticks (13 s),
            // and these two last 200 ticks (10 s). Amplifiers 1 and 0 give levels II and I.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 10, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 20 * 10, 0));

            // 3 kalp büyü hasarı
            player.m_6469_(player.m_269291_().m_269425_(), NORMAL_DAMAGE);

            player.m_240418_(Component.m_237113_(
                "§4Boğazını yakan korkunç bir acı hissettin... Akıl sağlığın dibe vurdu!"), true);
        }

        // Kullanım sonucu item'ı cam şişeye döndür.
        if (stack.m_41619_()) {
            // An emptied stack (for example, a count of 1 dropped to 0) is swapped for a single
            // glass bottle, so the drinker's hand holds the bottle.
            return new ItemStack(Items.f_42590_);
        }
        // When items remain in the stack, the bottle is added to the inventory instead. If
        // m_36054_ reports no room, the bottle is dropped, so it is never lost.
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            ItemStack bottle = new ItemStack(Items.f_42590_);
            if (!player.m_150109_().m_36054_(bottle)) {
                player.m_36176_(bottle, false);
            }
        }
        return result;
    }

    /**
     * The use duration is a constant 32 for every stack, whatever its contents.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    // Vanilla içme/yeme seslerinin yerine sessiz ses kullanılır.
    @Override
    public SoundEvent m_6023_() {
        return ModSounds.ITEM_SILENT.get();
    }

    @Override
    public SoundEvent m_6061_() {
        return ModSounds.ITEM_SILENT.get();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Starting to use the item is delegated entirely to ItemUtils.m_150959_, which begins the
        // drinking that later ends in m_5922_.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237115_("tooltip.skinstealer.liquid_pain")
            .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
    }

    /**
     * Forwards every use tick, together with the remaining count, to the shared Consumables logic
     * under index 1.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int count) {
        Consumables.tick(1, level, living, stack, count);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(ConsumeAnim.ext(1));
    }
}

/*
 * Drinkable item that starts use on the first right-click and passes each use tick to
 * Consumables.tick. When the 32-tick use finishes, it runs the parent completion logic and then
 * Consumables.finish. For a server player it then fires the consume-item trigger, counts the item
 * as used and applies the two effects. Both use sounds return the same silent sound. The client
 * animation comes from ConsumeAnim. The shared argument 2 is passed to Consumables.finish,
 * Consumables.tick and ConsumeAnim.ext alike.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.client.ConsumeAnim;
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

/** Meyve suyu — içilince 70 sn'lik ve 2 sn'lik iki etki verir. */
public class FruitJuiceItem extends Item {

    public FruitJuiceItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The parent's result is what gets returned, so it decides what the player is left
        // holding.
        var result = super.m_5922_(stack, level, entity);
        Consumables.finish(2, level, entity);
        if (entity instanceof ServerPlayer player) {
            CriteriaTriggers.f_10592_.m_23682_(player, stack);
            player.m_36246_(Stats.f_12982_.m_12902_(this)); // ITEM_USED
            // Amplifier 0 is each effect's first level. The durations are counted in ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1400, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 40, 0));
        }
        return result;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32; // tüketim süresi (tick)
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent m_6023_() { return ModSounds.ITEM_SILENT.get(); }

    @Override
    public SoundEvent m_6061_() { return ModSounds.ITEM_SILENT.get(); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        // Starts using in the given hand at once. The drink begins on the first right-click and
        // completes after the 32 ticks set above.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        Consumables.tick(2, level, entity, stack, remaining);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(ConsumeAnim.ext(2));
    }
}

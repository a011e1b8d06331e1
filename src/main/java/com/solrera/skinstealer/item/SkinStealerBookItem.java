/*
 * A single-stack, epic-rarity item whose use plays a low-pitched sound near the user. On the
 * server it also tells that player's client to open the journal screen and sends the player a
 * cryptic message. Its tooltip always shows three fixed lines calling it a ritual object for the
 * boss-arena altar.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.OpenJournalPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lanetli günlük: kullanıldığında oyuncunun ekranında günlük açılır.
 */
public class SkinStealerBookItem extends Item {

    public SkinStealerBookItem(Properties props) {
        // Rarity is forced to EPIC and m_41487_ receives 1 on whatever Properties the caller
        // passes, so a caller's own values for these are overridden.
        super(props.m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever its contents.
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Gizemli ses tonu
        level.m_5594_(player, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 0.8f);

        // The sound call runs on both sides, but the packet and message only go out when the flag
        // is false and the player is a ServerPlayer, so a client-side call stops after the sound.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            NetworkHandler.sendToPlayer(new OpenJournalPacket(), sp);
            sp.m_240418_(Component.m_237113_("§4[Deri Hırsızının Günlüğü] §cSayfalar titriyor... 'Bu gece yatağında uyu, ve arenada beni bul.'"), true);
        }

        // m_19092_ receives the unchanged stack plus the level's m_5776_ result, so using the item
        // never consumes it.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // Each line carries § codes inside the text as well as a ChatFormatting style on the
        // component, so both shape how it looks.
        tooltipComponents.add(Component.m_237113_("§4§l[RİTÜEL NESNESİ]").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        tooltipComponents.add(Component.m_237113_("§cSon kabustan geriye kalan lanetli günlük.").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
        tooltipComponents.add(Component.m_237113_("§eBoss arenasında merkezdeki sunağa yerleştirerek yıldırım ritüelini başlat.").m_130940_(ChatFormatting.YELLOW));
    }
}

/*
 * Handles a readable note item whose identity lives only in an integer "NoteId" tag on the stack.
 * create writes that id and getId reads it back, and the display name, tooltip and on-use screen
 * all go through getId. Using the note plays a sound on both sides, but only the client opens the
 * note screen.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.client.NoteScreenOpener;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class NightmareNoteItem extends Item {

    public NightmareNoteItem() {
        // Limited to one item per stack, so each note's tag stays with a single item.
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /**
     * Always writes the id into the stack's tag, creating the tag if needed. Any int is accepted,
     * because NightmareNotes wraps the id with floorMod.
     */
    public static ItemStack create(int id) {
        ItemStack stack = new ItemStack(SkinStealerMod.NIGHTMARE_NOTE.get());
        stack.m_41784_().m_128405_("NoteId", id);
        return stack;
    }

    public static int getId(ItemStack stack) {
        // A stack without a tag reads as note 0. A tag that lacks the key also gives 0, the getInt
        // default.
        return stack.m_41783_() != null ? stack.m_41783_().m_128451_("NoteId") : 0;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_5594_(player, player.m_20183_(), SoundEvents.f_11713_,
            SoundSource.PLAYERS, 1.0F, 0.8F);
        // The screen is opened only on the client side. DistExecutor keeps the NoteScreenOpener
        // reference inside a client-only lambda, so a dedicated server never loads that class.
        if (level.f_46443_) {
            int id = getId(stack);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NoteScreenOpener.open(id));
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        int id = getId(stack);
        // The shown number is one-based: id 0 displays as " #1", and id 9 as " #10".
        return Component.m_237115_("item.skinstealer.nightmare_note").m_130946_(" #" + (id + 1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        int id = getId(stack);
        // The title comes from NightmareNotes.title, so an out-of-range id such as 12 shows the
        // title at index 2.
        tooltip.add(Component.m_237113_(NightmareNotes.title(id))
            .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("tooltip.skinstealer.nightmare_note")
            .m_130940_(ChatFormatting.DARK_GRAY));
    }
}

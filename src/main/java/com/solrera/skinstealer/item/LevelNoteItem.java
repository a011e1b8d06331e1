/*
 * Item that, when used, plays a sound, opens the note's pages on the client through
 * NoteScreenOpener and, for a ServerPlayer, sets the note's bit in an int mask kept under ARCHIVE
 * in the player's persisted data. The id lives in the stack's NoteId tag: create writes it raw and
 * getId folds it into 0..24, so display names, tooltips and LevelNotes lookups all see an in-range
 * id. Progress counts only bits inside LevelNotes.VALID_MASK, and reaching LevelNotes.COUNT
 * triggers the final advancement and the crystal reward.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.NoteScreenOpener;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Right-clicking records the note and opens its pages.
 * The collection progress is stored on the player (SS_LevelNotes bitmask).
 */
public class LevelNoteItem extends Item {

    /** Display names of the levels, indexed by {@link LevelNotes#levelOf}. */
    private static final String[] LEVEL_NAMES = {
            "Seviye 0", "Level Fun+", "Havuz Odaları", "Otopark", "Ofis",
            "Seviye 9", "Seviye 8", "Bilinmeyen", "The End", "Seviye 94"
    };
    /** Player persistent data tag with the collected bitmask. */
    public static final String ARCHIVE = "SS_LevelNotes";

    public LevelNoteItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /**
     * Stores id unchanged; out-of-range values are folded only when read, so create(27) reads back
     * as note 2.
     */
    public static ItemStack create(int id) {
        ItemStack stack = new ItemStack(SkinStealerMod.LEVEL_NOTE.get());
        stack.m_41784_().m_128405_("NoteId", id);
        return stack;
    }

    /**
     * A stack whose m_41783_ returns null reads as note 0; otherwise floorMod keeps the result in
     * 0..24, e.g. -1 becomes 24.
     */
    public static int getId(ItemStack stack) {
        return stack.m_41783_() != null ? Math.floorMod(stack.m_41783_().m_128451_("NoteId"), LevelNotes.IDS) : 0;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int id = getId(stack);

        level.m_5594_(player, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.1f);

        // The pages are opened only under Dist.CLIENT through DistExecutor, so the client screen
        // code is not loaded on a server; recording happens only in the ServerPlayer branch.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    NoteScreenOpener.openPages(LevelNotes.title(id), "Seviye Arşivi", LevelNotes.pages(id)));
        } else if (player instanceof ServerPlayer sp) {
            record(sp, id);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void record(ServerPlayer sp, int id) {
        CompoundTag data = sp.getPersistentData();
        if (!data.m_128441_(Player.PERSISTED_NBT_TAG)) {
            data.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        int mask = persisted.m_128451_(ARCHIVE);
        // Returning here means retired ids never get a bit and repeat reads send no message; once
        // all collectable bits are set every later call ends here, so the completion block below
        // runs once per player.
        if (LevelNotes.retired(id) || (mask & (1 << id)) != 0) return; // retired or already collected
        mask |= (1 << id);
        persisted.m_128405_(ARCHIVE, mask);

        // Masking with VALID_MASK keeps stray bits out of the count; collecting a first note, e.g.
        // id 5, gives mask 32 and the message shows (1/23).
        int count = Integer.bitCount(mask & LevelNotes.VALID_MASK);
        sp.m_213846_(Component.m_237113_("§3[Seviye Arşivi] §fYeni kayıt: §b" + LevelNotes.title(id)
                + " §7(" + count + "/" + LevelNotes.COUNT + ")"));

        // Advancements for the collection.
        ModAdvancements.grant(sp, "level_notes");
        // COUNT is 23, so this fires on the call that sets the last valid bit.
        if (count >= LevelNotes.COUNT) {
            ModAdvancements.grant(sp, "level_archivist");
            sp.m_213846_(Component.m_237113_(
                    "§6§l[Seviye Arşivi] §eTüm kayıtları topladın! Deri Hırsızı hakkında bilinmesi gereken her şeyi biliyorsun."));
            ItemStack reward = new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get(), 2);
            // If the inventory call returns false, the two crystals are passed to m_36176_
            // instead.
            if (!sp.m_150109_().m_36054_(reward)) {
                sp.m_36176_(reward, false);
            }
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_("item.skinstealer.level_note")
                .m_130946_(": " + LevelNotes.title(getId(stack)));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The position is the count of valid ids below this one plus one: for id 21, bits 0..20
        // cover 21 ids, minus retired 19 and 20 gives 19, so the line shows kayıt 20/23.
        int id = getId(stack);
        // which level this note belongs to + its position among the collectable notes
        tooltip.add(Component.m_237113_(LEVEL_NAMES[LevelNotes.levelOf(id)] + " — kayıt "
                        + (Integer.bitCount(LevelNotes.VALID_MASK & ((1 << Math.floorMod(id, LevelNotes.IDS)) - 1)) + 1)
                        + "/" + LevelNotes.COUNT)
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("tooltip.skinstealer.level_note")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}

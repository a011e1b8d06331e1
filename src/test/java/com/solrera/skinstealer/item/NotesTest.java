/*
 * Checks that using the skin stealer book, a journal page or a numbered level note opens a book
 * screen on the client. It also checks that notes are counted into a bitmask in the player's
 * persisted data. read() uses a stack as a right-click does and returns the shown text, while
 * persisted() reaches the compound that holds LevelNoteItem.ARCHIVE. Tests write that mask
 * directly to set up a fresh or nearly complete archive, then assert messages, advancements and
 * rewards.
 */
package com.solrera.skinstealer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;

import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J38: level notes are read and collected; the skin stealer book and journal pages open the journal. */
class NotesTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** Right-clicks with the stack in the main hand, as the client's game mode does; returns the opened book's text. */
    static String read(ItemStack stack) {
        // The current screen is cleared so that assertInstanceOf only passes for a screen opened
        // by this use.
        w.client.m_91152_(null);
        w.player().m_21008_(InteractionHand.MAIN_HAND, stack);
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, w.client.f_91080_);
        // A frame is drawn before visibleLines() is read.
        w.frame();
        return String.join("\n", book.visibleLines());
    }

    static CompoundTag persisted(ServerPlayer p) {
        // Creates the persisted compound when it is absent, so the returned tag is the one stored
        // on the player and writes to it stick.
        if (!p.getPersistentData().m_128441_(Player.PERSISTED_NBT_TAG)) p.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        return p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
    }

    @Test
    void bookAndJournalPageOpenTheExplorersJournal() {
        assertTrue(read(new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get())).contains("DERİ HIRSIZI"));
        assertTrue(w.lastTold().startsWith("actionbar: "), w.lastTold());
        assertTrue(read(new ItemStack(SkinStealerMod.JOURNAL_PAGE.get())).contains("DERİ HIRSIZI"));
    }

    @Test
    void levelNoteIsReadAndCollectedOnce() {
        ServerPlayer p = w.player();
        // No notes collected yet, so note 5 is the first.
        persisted(p).m_128405_(LevelNoteItem.ARCHIVE, 0);
        assertFalse(read(LevelNoteItem.create(5)).isBlank());
        // 23 is how many notes count, and this is the first of them.
        assertTrue(w.lastTold().contains("(1/23)"), w.lastTold());
        assertTrue(ModAdvancements.has(p, "level_notes"));
        int said = w.told().size();
        // Reading note 5 again must add no message.
        read(LevelNoteItem.create(5));
        assertEquals(said, w.told().size(), "a note already collected says nothing");
        read(LevelNoteItem.create(19));
        // Note 19 opens but sets no bit, so the mask stays at 1 << 5 = 32.
        assertEquals(1 << 5, persisted(p).m_128451_(LevelNoteItem.ARCHIVE), "retired notes are not counted");
    }

    @Test
    void theLastOfTwentyThreeNotesMakesAnArchivist() {
        ServerPlayer p = w.player();
        // Every counted note except number 7 is already collected.
        persisted(p).m_128405_(LevelNoteItem.ARCHIVE, LevelNotes.VALID_MASK & ~(1 << 7));
        // Emptied so the reward count below is exact.
        p.m_150109_().m_6211_();
        read(LevelNoteItem.create(7));
        assertTrue(ModAdvancements.has(p, "level_archivist"));
        // Completing the archive gives two rift crystals.
        assertEquals(2, p.m_150109_().m_18947_(SkinStealerMod.RIFT_CRYSTAL.get()));
    }
}

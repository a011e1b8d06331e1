/*
 * Builds a temporary book item whose tag holds a title, an author and pages, then opens the
 * read-only book screen on that stack; open adds 1 to id for the title, so id 0 shows as #1.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.item.NightmareNotes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Opens vanilla's read-only {@link BookViewScreen} with lore content, such as
 *  the notes from {@link NightmareNotes}. */
public final class NoteScreenOpener {
	private NoteScreenOpener() {
	}

	/** Lore note by id. */
	public static void open(int id) {
		openPages("Kabus Notu #" + (id + 1), "İsimsiz Kaşif", NightmareNotes.pages(id));
	}

	/** Any book: one string per page; the title is cut to 32 characters. */
	public static void openPages(String title, String author, String[] texts) {
		ItemStack book = new ItemStack(Items.f_42615_);
		CompoundTag tag = book.m_41784_();
		tag.m_128359_("title", title.length() > 32 ? title.substring(0, 32) : title);
		tag.m_128359_("author", author);
		ListTag pages = new ListTag();
		// One page per string, in array order; an empty array gives a book with no pages.
		for (String p : texts)
			pages.add(StringTag.m_129297_(p));
		tag.m_128365_("pages", pages);
		// The screen reads the book from this stack, so the tag has to be complete before the
		// screen is built.
		Minecraft.m_91087_().m_91152_(new BookViewScreen(new BookViewScreen.WrittenBookAccess(book)));
	}
}

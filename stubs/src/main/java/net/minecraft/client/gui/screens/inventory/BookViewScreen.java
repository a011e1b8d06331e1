// Stand-in for Minecraft's BookViewScreen: shows a book's pages one at a time (wrapped text, page indicator, prev/next, done).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class BookViewScreen extends Screen {
    public static final ResourceLocation f_98251_ = new ResourceLocation("minecraft", "textures/gui/book.png"); // BOOK_LOCATION
    public static final int TEXT_WIDTH = 114, MAX_LINES = 14;

    public interface BookAccess {
        int m_7692_(); // getPageCount
        Component m_7303_(int page); // getPageRaw
        default Component m_98310_(int page) { return page >= 0 && page < m_7692_() ? m_7303_(page) : Component.m_237113_(""); } // getPage
    }

    // Pages of a written book: the "pages" string list of the stack's tag.
    public static class WrittenBookAccess implements BookAccess {
        private final List<String> pages = new ArrayList<>();

        public WrittenBookAccess(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                ListTag list = tag.m_128437_("pages", 8);
                for (int i = 0; i < list.size(); i++) pages.add(list.m_128778_(i));
            }
        }

        public int m_7692_() { return pages.size(); }

        // A page is a JSON string or plain text.
        public Component m_7303_(int page) {
            String s = pages.get(page);
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                // Only a quoted page is unquoted as a JSON string; Minecraft parses each page as a
                // JSON text component, so object or array pages show here as raw text.
                try { s = new com.google.gson.Gson().fromJson(s, String.class); } catch (RuntimeException ignored) {}
            }
            return Component.m_237113_(s);
        }
    }

    private BookAccess bookAccess;
    private int currentPage;
    private List<FormattedCharSequence> cachedLines = List.of();
    private int cachedPage = -1;
    private Button forward, back;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.m_237115_("book.view.title"));
        this.bookAccess = bookAccess;
    }

    public int currentPage() { return currentPage; }
    public boolean m_98275_(int page) { // setPage
        int p = Math.max(0, Math.min(page, bookAccess.m_7692_() - 1));
        if (p == currentPage) return false;
        currentPage = p;
        updateButtons();
        cachedPage = -1;
        return true;
    }
    protected void m_98289_() { m_98275_(currentPage - 1); } // pageBack
    protected void m_98290_() { m_98275_(currentPage + 1); } // pageForward

    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, 196, 200, 20).m_253136_());
        int x = (f_96543_ - 192) / 2;
        // Plain text buttons stand in for Minecraft's arrow-textured page buttons.
        forward = m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> m_98290_()).m_252987_(x + 116, 159, 23, 13).m_253136_());
        back = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> m_98289_()).m_252987_(x + 43, 159, 23, 13).m_253136_());
        updateButtons();
    }

    private void updateButtons() {
        if (forward == null) return;
        forward.f_93624_ = currentPage < bookAccess.m_7692_() - 1;
        back.f_93624_ = currentPage > 0;
    }

    public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        if (key == 266) { m_98289_(); return true; } // page up
        if (key == 267) { m_98290_(); return true; } // page down
        return false;
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int x = (f_96543_ - 192) / 2;
        g.m_280218_(f_98251_, x, 2, 0, 0, 192, 192);
        if (cachedPage != currentPage) {
            cachedLines = f_96547_.m_92923_(bookAccess.m_98310_(currentPage), TEXT_WIDTH);
            cachedPage = currentPage;
        }
        // Fixed English text; Minecraft uses the translatable book.pageIndicator key with the same
        // two numbers.
        String indicator = "Page " + (currentPage + 1) + " of " + Math.max(bookAccess.m_7692_(), 1);
        g.m_280056_(f_96547_, indicator, x - f_96547_.m_92895_(indicator) + 192 - 44, 18, 0, false);
        for (int i = 0; i < Math.min(MAX_LINES, cachedLines.size()); i++)
            g.m_280649_(f_96547_, cachedLines.get(i), x + 36, 32 + i * 9, 0, false);
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Not in Minecraft: returns the current page's first MAX_LINES wrapped lines as plain strings.
     */
    public List<String> visibleLines() {
        List<String> out = new ArrayList<>();
        for (FormattedCharSequence s : f_96547_.m_92923_(bookAccess.m_98310_(currentPage), TEXT_WIDTH))
            if (out.size() < MAX_LINES) out.add(net.minecraft.client.gui.Font.plain(net.minecraft.client.gui.Font.text(s)));
        return out;
    }
}

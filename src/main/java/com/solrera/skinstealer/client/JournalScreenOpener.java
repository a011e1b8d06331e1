/*
 * Builds a book item stack in memory, fills its tag with a title, an author and seven formatted
 * text pages, and opens the client's book viewer on it. The stack is never placed in an inventory.
 * It exists only for the viewer, which reads the title, author and pages back from the tag through
 * WrittenBookAccess. The method keeps no state, so each call rebuilds the same book.
 */
package com.solrera.skinstealer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class JournalScreenOpener {
    public static void openJournal() {
        ItemStack book = new ItemStack(Items.f_42615_);
        // Title, author and pages are all written into this one tag object, so every later write
        // lands on the stack that the viewer receives.
        CompoundTag tag = book.m_41784_();
        
        tag.m_128359_("title", "Kayıp Kaşifin Notları");
        tag.m_128359_("author", "Bilinmeyen Kaşif (#402)");

        // Pages are kept as a list of string tags in reading order, and each entry becomes one
        // page in the viewer.
        ListTag pages = new ListTag();

        // Page text uses section-sign formatting codes: a colour and bold code before the heading,
        // a reset code after it, and a dark code for the body, so no style carries over into the
        // next line.
        pages.add(StringTag.m_129297_("§4§l1. DERİ HIRSIZI§r\n§8(Varlık Notu)§r\n\n§0Bu varlık... bir insana benzemiyor. Öldürdüğü kurbanın derisini saniyeler içinde vahşice soyup üzerine geçirir.\n\nKurbanın kılığına bürünerek aramıza karışır. Dost gibi yanınıza gelip eğilip kalkar, ancak arkasını döndüğünüz an boynunuza atılır!"));

        pages.add(StringTag.m_129297_("§1§l2. İMLASIZ SOHBET§r\n§8(Yazı Taklidi)§r\n\n§0Deri Hırsızı kılık değiştirdiğinde sohbete katılır!\n\nKurbanın adıyla \"geliyom bekleyin\" gibi mesajlar atar, sorulara cevap verir, isteklerine uyar.\n\n\"Gel\" dersen gelir. Asıl soru: gelen kim?"));

        pages.add(StringTag.m_129297_("§8§l3. ARKANI DÖNME§r\n§8(Sinsi Yaklaşma)§r\n\n§0Gerçek formundayken ona baktığın sürece kıpırdamaz.\n\nArkanı döndüğün an sessizce, eğilerek yaklaşır. Dibine kadar gelirse saldırır!\n\nKaranlıkta arkanda beliren siluetlere bakınca yok olurlar ama akıl sağlığın düşer."));

        pages.add(StringTag.m_129297_("§2§l4. BADEM SUYU & SANCI§r\n§8(Hayatta Kalma)§r\n\n§0Badem Suyu içmek akıl sağlığınızı +50 puan yükseltir, kulak çınlamasını ve karanlığı tamamen siler!\n\nZindanlardaki Sancı Sıvısı ise akıl sağlığınızı anında %10'a indirir ve şiddetli hasar verir. Asla içmeyin!"));

        pages.add(StringTag.m_129297_("§4§l5. SMILER & 30 SANİYE§r\n§8(Ölümcül Delilik)§r\n\n§0Akıl sağlığı %10 altına indiğinde karanlıkta sırıtan Smiler belirir. Ona dönersen geri çekilir.\n\n%0'a ulaştığında karanlığın her yanından Smiler'lar sırıtır!\n\n30 saniye içinde Badem Suyu içmezseniz kalbiniz durur ve delilikten ölürsünüz!"));

        // The level list is split across this page and the next so that each part fits on one
        // page; the trailing grey line sends the reader on to the next page.
        pages.add(StringTag.m_129297_("§5§l6. 13 KABUS SEVİYESİ§r\n§8(Uyku Tuzağı)§r\n\n§0Sırayla 13 kabus evresi:\n• 1: Sarı Odalar\n• 2: Seviye 1 Otopark\n• 3: Seviye 94 Tepeleri\n• 4: Frutiger Aero\n• 5: Borulu Koridorlar\n• 6: Level Fun Parti Salonu\n• 7: Poolrooms Havuzları\n§8(devamı arkada)"));

        pages.add(StringTag.m_129297_("§5§l6. KABUSLAR (devam)§r\n\n§0• 8: Seviye ! - Run For Your Life\n• 9: Terk Edilmiş Ofis\n• 10: Pembe Ev\n• 11: The Hub Tüneli\n• 12: Çimenli Odalar\n• 13: Seviye 3999 Atari Salonu\n\nTümünde canavar arkadan kovalar; 15 saniye (84 blok) depar atın! Arkana bakma."));

        // The list is stored only after every page has been added, under the key that
        // WrittenBookAccess reads the pages from.
        tag.m_128365_("pages", pages);

        // The viewer wraps the finished stack and replaces whatever screen is currently open.
        Minecraft.m_91087_().m_91152_(new BookViewScreen(new BookViewScreen.WrittenBookAccess(book)));
    }
}

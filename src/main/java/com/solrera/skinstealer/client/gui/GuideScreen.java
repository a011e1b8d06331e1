/*
 * Builds and draws a tabbed guide panel whose text and recipe grids are fixed in code. The
 * constructor fills a list of categories, each holding entries made of an icon, a title, an
 * optional recipe and formatted paragraphs. layoutEntries wraps only the selected category's
 * paragraphs and sums the card heights into contentHeight, which every scroll clamp reads, so it
 * must run again whenever the selection or the panel size changes. m_88315_ draws the frame, the
 * sidebar tabs and the visible cards inside a clipped area, eases the drawn scroll toward
 * targetScroll, and shows a tooltip for the hovered slot item. Clicks, the wheel and the arrow and
 * tab keys either call select or move targetScroll.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.SkinStealerMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import org.lwjgl.glfw.GLFW;

/** In-game guide with category tabs; also opened with /ss yardim. */
public class GuideScreen extends Screen {

    /**
     * Colour values are packed into ints and passed unchanged to every fill and text call in this
     * class, so one edit here recolours the whole panel.
     */
    private static final int BG = 0xF0120F09,
            BORDER = 0xFF6B5A1E,
            ACCENT = 0xFFE8C547,
            TEXT = 0xFFD9D2BE,
            CARD = 0x33E8C547,
            CARD_EDGE = 0x55E8C547,
            SLOT_OUT = 0xFF0B0906,
            SLOT_IN = 0xFF3A3222;

    /**
     * Sidebar width in pixels. The tab hit boxes, the divider line, contentX and contentW all
     * derive from it, so changing it moves the content column as well.
     */
    private static final int SIDEBAR_W = 116;
    /**
     * Vertical step for each wrapped text line. layoutEntries uses it to size cards and drawEntry
     * uses it to place lines, so the two stay consistent only if both keep using this constant.
     */
    private static final int LINE_H = 10;

    /** One lore entry: a title with an optional crafting grid and body text. */
    private static final class Entry {
        final ItemStack icon;
        final String title;
        final Recipe recipe;
        final String[] text;
        /**
         * Filled by layoutEntries for the selected category only. Entries in other categories keep
         * their last wrapped lines, or an empty list, until their tab is chosen.
         */
        List<FormattedCharSequence> lines = new ArrayList<>();
        /**
         * Card height in pixels, set in the same pass as lines. Both the drawing loop and
         * contentHeight depend on it.
         */
        int height;

        /**
         * A null recipe means the card has no grid band. Each text argument is wrapped on its own,
         * so every paragraph starts on a fresh line.
         */
        Entry(ItemStack icon, String title, Recipe recipe, String... text) {
            this.icon = icon;
            this.title = title;
            this.recipe = recipe;
            this.text = text;
        }
    }

    /** A crafting grid drawn inside an entry. {@code furnace} draws a single input slot above a furnace icon instead. */
    private record Recipe(String label, ItemStack[] grid, ItemStack result, boolean furnace) {}

    /**
     * One sidebar tab. Its icon is drawn only when tabs are tall enough, and its entries become
     * the card list while the tab is selected.
     */
    private record Category(String name, ItemStack icon, List<Entry> entries) {}

    /**
     * Filled once by the constructor. List order is the tab order and the index space that
     * selected refers to.
     */
    private final List<Category> categories = new ArrayList<>();
    /**
     * Index of the shown category. It is changed only through select, whose callers keep it
     * between 0 and categories.size() - 1.
     */
    private int selected = 0;
    /**
     * scroll is the offset actually drawn, while targetScroll is where the wheel and keys aim.
     * Each frame m_88315_ moves scroll part of the way toward targetScroll.
     */
    private float scroll = 0f;
    private float targetScroll = 0f;
    /**
     * Total pixel height of the selected category's cards, including the 6 px gap after each one.
     * It stays 0 until layoutEntries runs, so maxScroll is 0 before then.
     */
    private int contentHeight = 0;
    /**
     * Captured when the screen object is created. The fade and slide-in in m_88315_ measure
     * elapsed time from it.
     */
    private final long openedAt = System.currentTimeMillis();

    /**
     * Panel rectangle and per-tab height, all assigned in m_7856_. Until that runs they are 0, so
     * drawing or hit tests would work on an empty panel.
     */
    private int px, py, pw, ph, tabH;

    /**
     * Content is built right away, so categories is already non-empty when m_7856_ divides by
     * categories.size().
     */
    public GuideScreen() {
        super(Component.m_237113_("Deri Hırsızı · Rehber"));
        buildContent();
    }

    /**
     * Returns a new stack for every call, so each icon, cell and result gets its own ItemStack
     * object.
     */
    private static ItemStack stackOf(ItemLike item) {
        return new ItemStack(item);
    }

    /**
     * Blank grid cell. slot draws nothing and reports no hover for cells where m_41619_ is true.
     */
    private static final ItemStack EMPTY = ItemStack.f_41583_;

    /**
     * grid is read in row-major order, with index i at column i % 3 and row i / 3. drawEntry reads
     * indices 0 to 8, so callers must pass exactly nine stacks.
     */
    private static Recipe shaped(ItemStack result, ItemStack... grid) {
        return new Recipe("Çalışma Masası", grid, result, false);
    }

    /**
     * Pads the ingredients into a nine-cell grid, filling the top row first. For example, three
     * items occupy cells 0 to 2 and cells 3 to 8 become EMPTY. Items past the ninth are dropped.
     */
    private static Recipe shapeless(ItemStack result, ItemStack... items) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = i < items.length ? items[i] : EMPTY;
        }
        return new Recipe("Şekilsiz Tarif", grid, result, false);
    }

    /**
     * Stores only the input in grid. The true furnace flag makes drawEntry read index 0 alone and
     * draw a single slot.
     */
    private static Recipe furnace(ItemStack input, ItemStack result) {
        return new Recipe("Fırın / Yüksek Fırın", new ItemStack[]{input}, result, true);
    }

    /**
     * Adds nine categories in a fixed order, which becomes the tab order. A category's entries
     * appear top to bottom in the order they are added.
     */
    private void buildContent() {
        // These stacks are created once and the same objects are placed in many grid cells below.
        var crystal = stackOf(SkinStealerMod.RIFT_CRYSTAL.get());
        var iron = stackOf(Items.f_42416_);
        var bottle = stackOf(Items.f_42590_);
        var sugar = stackOf(Items.f_42501_);

        // === Başlangıç ===
        var start = new ArrayList<Entry>();
        // Text uses § formatting codes. Each code sets the colour or style for the characters
        // after it within that paragraph.
        start.add(new Entry(stackOf(SkinStealerMod.SKIN_STEALER_SPAWN_EGG.get()), "Deri Hırsızı",
                null,
                "§7Geceleri Overworld'de ortaya çıkan, öldürdüğü kişinin derisini giyip onun kılığına giren bir yaratık.",
                "§e• §7Gerçek formundayken ona baktığın sürece kıpırdamaz. Arkanı döndüğün an sinsice yaklaşır.",
                "§e• §7Kılık değiştirmiş olanlar oyuncu gibi davranır, sohbete bile yazar. Şüphelendiğin birine §f3 kez§7 vurursan maskesi düşer.",
                "§e• §7Öldürüldüğünde §f%50§7 şansla §fYırtık Günlük Sayfası§7 düşürür."));
        start.add(new Entry(stackOf(Items.f_42545_), "Akıl Sağlığı",
                null,
                "§7Ekrandaki akıl sağlığı göstergesi, Deri Hırsızı §f8 blok§7 yakınındayken ve karanlıkta beliren siluetleri gördüğünde azalır.",
                "§e• §7%10'un altında §fSmiler§7 belirmeye başlar.",
                "§e• §c%0'a düşersen 30 saniye içinde Badem Suyu içmezsen delirip ölürsün!",
                "§e• §7Badem Suyu §a+50§7 akıl sağlığı verir. Yarık Zırhı kaybı azaltır."));
        start.add(new Entry(stackOf(Items.f_42522_), "İlk Adımlar",
                null,
                "§e1. §7Zindan, maden, tapınak ve köy sandıklarından §fBadem Suyu§7 ve §fEl Feneri§7 topla.",
                "§e2. §7Derinlerde (Y 0 - 64) §fYarık Cevheri§7 ara. Demir (veya daha iyi) kazma gerekir.",
                "§e3. §7Kristallerle §fYarık Zırhı§7 ve §fYarık Kılıcı§7 üret.",
                "§e4. §7Uyumaya başla: her ikinci uykunda bir kabusa düşersin. §f13 kabusu§7 atlat.",
                "§e5. §7Kabuslardan sonra gelen günlükle final savaşına gir ve Kabusların Efendisi'ni yen."));
        start.add(new Entry(stackOf(Items.f_42408_), "Kostümler",
                null,
                "§7Her girişte (tek oyunculu ya da sunucu) kostüm menüsü açılır: M.E.G. çalışanlarının gaz maskeli koruyucu tulumunu §f10 renkten§7 birinde giy ya da §fKostümsüz§7 seçip kendi derinle oyna.",
                "§e• §7Tulum giyiliyken zırhın görünmez (korumaya devam eder).",
                "§e• §7Sonradan değiştirmek için: §e/ss kostum§7 (ya da §e/ss kostum <0-10>§7).",
                "§c• §7Deri Hırsızı seni öldürürse o anki tulumunla dolaşır: renkli tulumlu bir \"arkadaş\" görürsen dikkat et."));
        // Category name, tab icon and entry list. The name may be cut with an ellipsis in the
        // sidebar if it is wider than the tab.
        categories.add(new Category("Başlangıç", stackOf(SkinStealerMod.SKIN_STEALER_SPAWN_EGG.get()), start));

        // === Silah & Zırh ===
        var gear = new ArrayList<Entry>();
        // Read row by row, the grid puts crystal in the top and middle cells of the centre column
        // and the Items.f_42418_ stack in the bottom centre cell.
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_BLADE.get()), "Yarık Kılıcı",
                shaped(stackOf(SkinStealerMod.RIFT_BLADE.get()),
                        EMPTY, crystal, EMPTY, EMPTY, crystal, EMPTY, EMPTY, stackOf(Items.f_42418_), EMPTY),
                "§fHasar: §a9  §fHız: §a1.8  §fDayanıklılık: §a2031  §7(ateşe dayanıklı)",
                "§e• §7Deri Hırsızına ekstra §a+8§7 büyü hasarı verir, onu yavaşlatır ve zayıflatır.",
                "§e• §7Final boss'una ekstra §a+5§7 büyü hasarı verir.",
                "§6Nasıl elde edilir: §72 Yarık Kristali + 1 Netherite Külçesi. Boss'u yendiğinde de düşer."));
        // The first row is crystal, iron, crystal and the middle row is crystal, empty, crystal.
        // The bottom row is empty.
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_HELMET.get()), "Yarık Miğferi",
                shaped(stackOf(SkinStealerMod.RIFT_HELMET.get()),
                        crystal, iron, crystal, crystal, EMPTY, crystal, EMPTY, EMPTY, EMPTY),
                "§fZırh: §a3  §fSertlik: §a2.5",
                "§6Tarif: §74 Yarık Kristali + 1 Demir Külçesi."));
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_CHESTPLATE.get()), "Yarık Göğsülüğü",
                shaped(stackOf(SkinStealerMod.RIFT_CHESTPLATE.get()),
                        crystal, EMPTY, crystal, iron, crystal, iron, crystal, iron, crystal),
                "§fZırh: §a7  §fSertlik: §a2.5",
                "§6Tarif: §75 Yarık Kristali + 3 Demir Külçesi."));
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_LEGGINGS.get()), "Yarık Tozluğu",
                shaped(stackOf(SkinStealerMod.RIFT_LEGGINGS.get()),
                        crystal, iron, crystal, crystal, EMPTY, crystal, iron, EMPTY, iron),
                "§fZırh: §a6  §fSertlik: §a2.5",
                "§6Tarif: §74 Yarık Kristali + 3 Demir Külçesi."));
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_BOOTS.get()), "Yarık Botları",
                shaped(stackOf(SkinStealerMod.RIFT_BOOTS.get()),
                        crystal, EMPTY, crystal, iron, EMPTY, iron, EMPTY, EMPTY, EMPTY),
                "§fZırh: §a3  §fSertlik: §a2.5",
                "§6Tarif: §72 Yarık Kristali + 2 Demir Külçesi."));
        gear.add(new Entry(stackOf(SkinStealerMod.RIFT_CHESTPLATE.get()), "Yarık Seti Bonusu",
                null,
                "§e• §7Giydiğin her parça akıl sağlığı kaybını §a%15§7 azaltır (tam sette §a%60§7).",
                "§e• §7Tam set: §fKaranlık§7 etkisini siler ve 12 blok içindeki kılık değiştirmiş Deri Hırsızlarını §fparlatır§7.",
                "§e• §7Yarık Kristali ile örsde tamir edilir. Büyü yatkınlığı yüksektir (18)."));
        // Each call to stackOf makes a new stack, so this tab icon is a different object from the
        // blade stack used in the entry above.
        categories.add(new Category("Silah & Zırh", stackOf(SkinStealerMod.RIFT_BLADE.get()), gear));

        // === Aletler ===
        var tools = new ArrayList<Entry>();
        tools.add(new Entry(stackOf(SkinStealerMod.FLASHLIGHT.get()), "El Feneri",
                null,
                "§7Sağ tık ile aç/kapat. Baktığın yönü güçlü bir ışık hüzmesiyle aydınlatır.",
                "§e• §7Pil açıkken azalır (varsayılan §f8 dakika§7), kapalıyken kendiliğinden dolar. %15'in altında titremeye başlar.",
                "§e• §7Penceren dışında seni izleyen §fSmiler§7'a tutarsan kaybolur.",
                "§6Nasıl elde edilir: §7Tarifi yok! Zindan, maden, tapınak, köy sandıkları (%25), §fSolrera sızıntısı§7 yapıları."));
        tools.add(new Entry(stackOf(SkinStealerMod.CAMERA.get()), "Fotoğraf Makinesi",
                shaped(stackOf(SkinStealerMod.CAMERA.get()),
                        EMPTY, stackOf(Items.f_42451_), stackOf(Items.f_42525_), iron,
                        stackOf(Items.f_42027_), iron, iron, iron, iron),
                "§7Sağ tıkı basılı tut: vizörden bak. Bırak: flaşla çek.",
                "§e• §7Önündeki Deri Hırsızını §f6 saniye§7 sersemletir (boss'u 2.5 saniye).",
                "§e• §7Kılık değiştirmiş Deri Hırsızını flaşla ifşa eder, hayaletleri yok eder.",
                "§e• §7Bekleme süresi §f12 sn§7, 64 kullanım, demirle tamir edilir.",
                "§6Ayrıca: §7Solrera sızıntısı yapılarındaki sandıklarda bulunabilir."));
        tools.add(new Entry(stackOf(SkinStealerMod.JOURNAL_PAGE.get()), "Yırtık Günlük Sayfası",
                null,
                "§7Sağ tıkla okununca kayıp bir kaşifin hayatta kalma notlarını açar.",
                "§6Nasıl elde edilir: §7Deri Hırsızı öldürünce (%50), sandıklarda (%40) ve mod yapılarında."));
        tools.add(new Entry(stackOf(SkinStealerMod.NIGHTMARE_NOTE.get()), "Kabus Notu",
                null,
                "§7Her kabusta yolun ilerisinde parlayan §f1 not§7 vardır, toplam §f10§7 tane. Kovalanırken almak cesaret ister!",
                "§e• §7Sağ tıkla okunur, kabusların hikâyesini anlatır.",
                "§6Hepsini toplayınca: §74 Badem Suyu, 8 Tecrübe Şişesi, 2 Yarık Kristali + özel başarım."));
        tools.add(new Entry(stackOf(SkinStealerMod.SKIN_STEALER_BOOK.get()), "Deri Hırsızının Günlüğü",
                null,
                "§7Final savaşının anahtarı.",
                "§6Nasıl elde edilir: §713 kabusun hepsini atlattığında yanında belirir.",
                "§e• §7Final arenasında §fkürsüye§7 (lectern) koyunca savaş başlar."));
        categories.add(new Category("Aletler", stackOf(SkinStealerMod.FLASHLIGHT.get()), tools));

        // === İçecekler ===
        var drinks = new ArrayList<Entry>();
        drinks.add(new Entry(stackOf(SkinStealerMod.ALMOND_WATER.get()), "Badem Suyu",
                shapeless(stackOf(SkinStealerMod.ALMOND_WATER.get()), bottle, sugar, stackOf(Items.f_42404_)),
                "§e• §a+50§7 akıl sağlığı, kulak çınlamasını ve karanlığı siler.",
                "§e• §7Rejenerasyon II (8 sn) ve Direnç I (12 sn) verir.",
                "§6Alternatif tarif: §7yanına bir §fSu Kovası§7 da ekleyebilirsin.",
                "§6Ayrıca: §7Sandıklarda çok sık bulunur. Her zaman yanında bulundur!"));
        drinks.add(new Entry(stackOf(SkinStealerMod.FRUIT_JUICE.get()), "Meyve Suyu",
                shapeless(stackOf(SkinStealerMod.FRUIT_JUICE.get()), bottle, stackOf(Items.f_42780_), sugar),
                "§e• §7Hız I (70 sn) ve biraz doygunluk verir. Kaçarken çok işe yarar.",
                "§6Alternatif tarif: §7Tatlı Meyveler yerine §fElma§7 kullanabilirsin."));
        drinks.add(new Entry(stackOf(SkinStealerMod.LIQUID_PAIN.get()), "Sancı Sıvısı",
                shapeless(stackOf(SkinStealerMod.LIQUID_PAIN.get()), bottle, stackOf(Items.f_42591_),
                        stackOf(Items.f_42592_), stackOf(Items.f_42451_)),
                "§c• Akıl sağlığını anında %10'a indirir ve hasar verir!",
                "§e• §7Bulantı, yavaşlık ve karanlık verir. İçmen önerilmez...",
                "§6Ayrıca: §7Zindan sandıklarında %30 şansla bulunur."));
        categories.add(new Category("İçecekler", stackOf(SkinStealerMod.ALMOND_WATER.get()), drinks));

        // === Cevher ===
        var ores = new ArrayList<Entry>();
        ores.add(new Entry(stackOf(SkinStealerMod.RIFT_ORE_ITEM.get()), "Yarık Cevheri",
                null,
                "§7Taş ve derin kaya içinde, §fY 0 ile 64§7 arasında damarlar halinde çıkar.",
                "§e• §fElmas veya Netherite kazma§7 gerekir.",
                "§e• §7Kazınca doğrudan §fYarık Kristali§7 düşer (Servet büyüsü işe yarar).",
                "§e• §7İpeksi Dokunuş ile cevherin kendisini alabilirsin."));
        ores.add(new Entry(crystal.m_41777_(), "Yarık Kristali",
                furnace(stackOf(SkinStealerMod.RIFT_ORE_ITEM.get()), crystal.m_41777_()),
                "§7Solrera enerjisiyle titreşen boyutsal bir kristal. Tüm Yarık eşyalarının ana malzemesi.",
                "§6Nasıl elde edilir: §7Yarık Cevheri kazarak, cevheri eriterek, sandıklarda (%7, nadir) ve tüm notları toplayarak."));
        categories.add(new Category("Cevher", stackOf(SkinStealerMod.RIFT_ORE_ITEM.get()), ores));

        // === Kabuslar ===
        var dreams = new ArrayList<Entry>();
        dreams.add(new Entry(stackOf(Items.f_42570_), "Kabuslar Nasıl Başlar?",
                null,
                "§7Bir uykun normal geçer, bir sonrakinde kabusa düşersin. Yani §fher ikinci uykuda§7 bir kabus seni bekler.",
                "§e• §7Deri Hırsızı arkandan kovalar. §f15 saniye§7 hayatta kal ya da yeterince uzağa koş.",
                "§e• §7Yakalansan da kaçsan da uyanırsın ve sıradaki kabusa geçersin.",
                "§e• §7Kabusta blok kıramaz, koyamazsın. Kabusta ölürsen eşyaların yatağının yanına düşer."));
        // Every list item is a separate paragraph, so each one wraps onto its own line or lines.
        dreams.add(new Entry(stackOf(Items.f_41874_), "13 Kabus",
                null,
                "§e1. §7Seviye 0 - Sarı Odalar",
                "§e2. §7Seviye 1 - Otopark",
                "§e3. §7Seviye 94 - Tepeler",
                "§e4. §7Frutiger Aero - Teraslar",
                "§e5. §7Seviye 2 - Borulu Koridorlar",
                "§e6. §7Level Fun =) - Parti Salonu",
                "§e7. §7Seviye 37 - Havuz Odaları",
                "§e8. §7Seviye ! - Run For Your Life",
                "§e9. §7Terk Edilmiş Ofis",
                "§e10. §7Pembe Ev",
                "§e11. §7The Hub - Tünel",
                "§e12. §7Çimenli Odalar",
                "§e13. §7Seviye 3999 - Atari Salonu"));
        dreams.add(new Entry(stackOf(SkinStealerMod.NIGHTMARE_NOTE.get()), "İpuçları",
                null,
                "§e• §7Arkana bakma, sadece koş! Meyve Suyu içmek işini kolaylaştırır.",
                "§e• §7Yolun ilerisinde parlayan §fKabus Notu§7'nu kap.",
                "§e• §7Çıkış genellikle haritanın sonundaki yeşil duvardır."));
        categories.add(new Category("Kabuslar", stackOf(Items.f_42570_), dreams));

        // === Final Savaşı ===
        var boss = new ArrayList<Entry>();
        boss.add(new Entry(stackOf(Items.f_42774_), "Arenaya Giriş",
                null,
                "§e1. §7Tüm kabusları bitir, §fDeri Hırsızının Günlüğü§7 yanında belirir.",
                "§e2. §7O gece yatağına yat; seni final arenasına götürür.",
                "§e3. §7Günlüğü elinde tutup arenadaki §fkürsüye§7 sağ tıkla. Savaş başlar!",
                "§e• §7Arkadaşlarınla birlikte savaşabilirsin (çok oyunculu destekli)."));
        boss.add(new Entry(stackOf(Items.f_42679_), "Kabusların Efendisi",
                null,
                "§7Dev, hızlı ve acımasız bir Deri Hırsızı. §f450 can§7, üç aşama, klonlar ve özel boss müziği.",
                "§e• Yetenekler: §7yıldırım, yere vuruş, gölge çekimi, karartma, sıçrama, §fDiken Dalgası§7 (dalgaların arasından geç), §fRuh Mermileri§7 (iz sürer, havaya kaldırır), §fKabus Halkası§7 (daralan ruh ateşi; parlayan boşluktan kaç), §fGölge Takası§7 (yer değiştirir, geride patlayan gölge bırakır) ve öfke fazında §fTutulma§7 (görünmez olur; kalp atışını dinle).",
                "§c• Savaşta yaratıcı moda geçemezsin: §7Kabusların Efendisi bunu affetmez.",
                "§e• §7Yanına §fYarık Kılıcı§7, §fYarık Zırhı§7, bolca §fBadem Suyu§7 ve §fFotoğraf Makinesi§7 al.",
                "§e• §7Flaş onu kısa süre durdurur, nefes almanı sağlar.",
                "§8§oSöylentiye göre son vuruş her şeyi bitirmeyebilir..."));
        boss.add(new Entry(stackOf(Items.f_42747_), "Ödüller",
                null,
                "§e• §7Ölümsüzlük Totemi, 2 Netherite Hurdası, 8 Elmas",
                "§e• §74 Altın Elma, Tecrübe Şişeleri ve büyülü bir kitap",
                "§e• §7Badem Suyu, Meyve Suyu ve §fYarık Kılıcı",
                "§e• §7Hatıra: §fKabusların Efendisi'nin Maskesi",
                "§e• §7Bolca tecrübe ve kabusların sonsuza dek bitmesi."));
        categories.add(new Category("Final Savaşı", stackOf(SkinStealerMod.SKIN_STEALER_BOOK.get()), boss));

        // === Dünya ===
        var world = new ArrayList<Entry>();
        world.add(new Entry(stackOf(Items.f_42754_), "Solrera Sızıntıları",
                null,
                "§7Gerçekliğin yırtıldığı yerlerde Solrera seviyelerinden kopmuş parçalar dünyaya düşer. Çevrelerinde zemin bozulur, kopuk bloklar havada asılı kalır ve siyah bir yarık izi görünür.",
                "§e• §fSeviye 0 Geçidi§7: sarı odalar ve aşağıdaki gizli koridora inen merdiven (2 sandık)",
                "§e• §fSeviye 1 Otopark§7: beton sütunlar, sarı-siyah şeritler",
                "§e• §fLevel Fun =)§7: balonlar, konfeti ve pasta",
                "§e• §fHavuz Odaları§7: beyaz fayanslar ve ılık bir havuz",
                "§e• §fTerk Edilmiş Ofis§7: bölmeler, masalar ve sönük lambalar",
                "§6İçinde: §7Badem Suyu, El Feneri, Fotoğraf Makinesi, Günlük Sayfası, Yarık Kristali, bazen elmas..."));
        world.add(new Entry(stackOf(Items.f_42342_), "Gece Olayları",
                null,
                "§7Sadece geceleri ve ara sıra: kapın çalınır, yakınında ayak sesleri ya da blok kırılma sesleri duyarsın.",
                "§e• §7Bazen sohbette tanıdık birinin oyuna girdiği yazar... ama o burada değil.",
                "§e• §7Evdeyken pencereden dışarı bak. Biri seni izliyor olabilir. El fenerini ona tut."));
        // The tab icon here is a different item from the icons on this category's entries.
        categories.add(new Category("Dünya", stackOf(Items.f_42276_), world));

        // === Seviyeler ===
        var levels = new ArrayList<Entry>();
        levels.add(new Entry(stackOf(Items.f_42754_), "Noclip Bölgeleri",
                null,
                "§7Her Solrera sızıntısının içinde zemini titreşen, §5mor-siyah bir yama§7 vardır. İçine düşersen o yapının temasındaki §fSolrera seviyesine§7 düşersin.",
                "§e• §7Seviye 0 Geçidi → bodrum koridorunda §8(Seviye 0)",
                "§e• §7Havuz sızıntısı → havuzun dibinde, dal §8(Havuz Odaları)",
                "§e• §7Diğer sızıntılar (Otopark, Level Fun, Ofis, Banliyö, Mağara, Kütüphane, Hareket) → odanın zemininde",
                "§7Aynı yarığa giren herkes aynı yere düşer: arkadaşlarınla birlikte gir!"));
        levels.add(new Entry(stackOf(Items.f_42001_), "Çıkış ve Ödüller",
                null,
                "§7Seviyeler sonsuzdur. Kaçmak için §fparlayan beyaz bir yarık§7 bulup içine gir: doğrudan §agerçek dünyaya§7, yarığın yakınına dönersin.",
                "§e• §7Her seviyenin kendi başarımı ve ilk kaçışta bolca tecrübe",
                "§e• §7Onundan da kaç: §6Seviye Gezgini",
                "§e• §7Seviyelerde duvarlar neredeyse kırılmaz (kazma çok yavaş) ve yatak kullanılamaz.",
                "§c• §7Ölürsen eşyaların seviyede kalır ve (yatağın yoksa) girdiğin yarığın yanında doğarsın. Aynı yarıktan girersen aynı yere düşersin."));
        levels.add(new Entry(stackOf(SkinStealerMod.EXIT_COMPASS.get()), "Çıkış Pusulası",
                null,
                "§7Bir seviyedeyken sağ tıkla: en yakın çıkışın §fyönünü ve uzaklığını§7 söyler (sağında / solunda / arkanda).",
                "§e• §724 kullanım, 3 saniye bekleme",
                "§6Nereden: §7seviyelerin sandıkları ve Seviye 0 Geçidinin sandıkları"));
        levels.add(new Entry(stackOf(SkinStealerMod.LEVEL_NOTE.get()), "Seviye Kayıtları",
                null,
                "§7Seviyelerin sandıklarında Deri Hırsızı hakkında §f25 kayıt§7 var. Okudukların §bSeviye Arşivine§7 eklenir.",
                "§e• §7Hepsini oku: §6Seviye Arşivcisi§7 başarımı ve 2 Yarık Kristali"));
        levels.add(new Entry(stackOf(Items.f_42167_), "Seviye 0 — Lobi",
                null,
                "§7Sonsuz sarı odalar, ıslak halı ve vızıldayan floresanlar. Çıkış §fkilitli bir kapı§7 (beyaz zeminli, beyaz sütunun içinde). Önce yerlerde duran §f3 merdiven parçasını§7 topla; tavanı yüksek bir salondaki §f3 blok yüksek platformun§7 ok işaretli yüzüne sağ tıklayıp merdiveni kur, tırman ve §eanahtarı§7 al; sonra kapıyı anahtarla aç. Çıkış Pusulası sıradaki hedefi gösterir.",
                "§c• Bakteri: §7üç buçuk blok boyunda, iğne gibi ince, simsiyah; kolları dizlerine kadar sarkar. Seni görürse koşar (deparla kaçabilirsin). Köşeleri dönerek gözünden kaybol."));
        levels.add(new Entry(stackOf(Items.f_42502_), "Level Fun+",
                null,
                "§7Top havuzunda uyanırsın; önünde şehir desenli halılı §fMerkez Parti Odası§7 (güvenli, masadaki notu oku). Dört koridor dört bölgeye açılır: §eParti§7 (balon kümelerinden birinde sarı anahtar), §aOyun Evi§7 (güvenli; nostaljik odalardaki kaseti TV'ye tak, her turda büyüyen renk sırasını balonlarla tekrarla), §9Oyun Salonu§7 (paneldeki sembol renklerine göre golf masalarındaki ışık çubuklarını karanlık üst kattaki sembollerin önüne bırak), §cEğlence Evi§7 (tavandaki gözlü yeşil pastaları havai fişekle patlat). Anahtarları makinenin ekranındaki sırayla kendi deliklerine tak.",
                "§c• Partici: §7sarı, ağzı, elleri ve bacakları kanlı, yüzünde kanlı bir =), elinde kırmızı balon. Devriye gezip replik söyler; görürse, yanında yürürsen ya da balon patlatırsan kovalar. Eğilerek ilerle, kovalanırsan bir masanın altına saklan. §c• Parti Ev Sahibi: §7tavana yapışık gözlü pasta; seni görünce gri çelik kapılardan Particiler çıkar."));
        levels.add(new Entry(stackOf(Items.f_42716_), "Seviye 37 — Havuz Odaları",
                null,
                "§7Beyaz fayanslı, ılık ve sığ sularla dolu geniş bir labirent: dört kare başlangıç odası, halka koridor, dev salon ve merdiveninin tepesinde THE HUB kapısı, kavşak, dalgalı odalar ve kanalizasyon zindanı.",
                "§a• Canavar yok, akıl sağlığı hep tam. §c• Koyu fayanslı odaların suyu ve aşağıdaki sıcak su ölümcüldür."));
        levels.add(new Entry(stackOf(Items.f_42777_), "The Hub — Kapılar Salonu",
                null,
                "§7Mermer zeminli, avizeli büyük bir salon. İki yanında bütün seviyelere açılan kapılar, kuzey ucunda gerçek dünyaya çıkış. Bazı seviyelerdeki THE HUB kapılarından gelinir.",
                "§a• Güvenli: burada hiçbir şey yok."));
        levels.add(new Entry(stackOf(Items.f_42449_), "Otopark",
                null,
                "§7Geniş bir yeraltı katı: araba sıralarıyla bölünmüş büyük park salonu (arabaların arasından ve üstünden geçebilirsin), salonu dört yandan saran ve ona sekiz kapıdan açılan servis koridoru, kuzeyde ve güneyde odalar, batıda bakım ve soyunma odası. Odalardaki masaların dördünde §eanahtar§7 var; dördüyle doğu koridorundaki §fçelik kepengi§7 aç.",
                "§e• Saklanma dolapları: §7koridor boyunca ve bazı odalarda gri metal dolaplar var; içine gir (sağ tık), Otopark Hırsızı seni bulamaz.",
                "§c• Otopark Hırsızı: §7seni görünce koşar. Birini öldürürse onun derisini ve adını giyer; o kılıkta dolaşan bir \"oyuncu\" görürsen yaklaşma."));
        levels.add(new Entry(stackOf(Items.f_42516_), "Seviye 4 — Terk Edilmiş Ofis",
                null,
                "§7Sütunlu oda, yağmurlu pencereli koridor, otomat odası, bölmeli ofis, güvenlik odası ve kameralı labirent. Bir kapısı THE HUB'a açılır.",
                "§c• Pencere Gözcüleri: §7karartılmamış camların ardındaki kapkara silüetler. Camın dibinden geçme."));
        levels.add(new Entry(stackOf(Items.f_42347_), "Seviye 9 — Kararmış Banliyö",
                null,
                "§7Sabah hiç gelmez. Sisli, ıslak asfaltlı küçük bir mahalle (sonsuz değil, çevresi kapalı). Ortada demir parmaklıklı §fM.E.G. malikanesi§7; kapısının önündeki §fterminal§7 mahalle haritasını ve güvenlik kontrolü gereken §f3 evi§7 gösterir. O evlerin üst katındaki bilgisayarda kontrolü başlat ve 15 saniye başından ayrılma; Wretch bilgisayarın sesini duymaz ama ayak seslerini duyar, kıpırdama (kapıyı §eeğil + sağ tık§7 ile kilitleyebilirsin). Üç ev bitince dış demir kapı açılır. Malikanenin bahçesi ve içi güvenli bölgedir (hiçbir varlık giremez); içi odalara bölünmüş terk edilmiş bir M.E.G. karakolu (oturma odası, ofis, mutfak, yemek odası, yatakhane). Duvardaki siyah okun gösterdiği merdivenden bodruma in, tünelin sonundaki çıkış kapısından gerçek dünyaya dön. §eAkıl sağlığı sürekli düşer: badem suyu, enerji barı, meyve suyu taşı.",
                "§c• Mahalle Bekçisi: §7devasa bacaklı, tek gözünden projektör ışığı saçan dev. Ona bakmak akıl sağlığını hızla bitirir; asfaltta seni görürse koşar ve tek vuruşta öldürür. Evlere giremez, çalı ve çit aralarına sığmaz: yollardan uzak dur, bahçelerden eğilerek ilerle.",
                "§c• Wretch: §7girilebilen evlerde levyeyle devriye gezer. Görür ve duyar; kilitsiz kapıları açar ama kilitli kapıdan geçemez."));
        levels.add(new Entry(stackOf(Items.f_151087_), "Seviye 8 — Mağara Sistemi",
                null,
                "§7Zifiri karanlık mağara odaları ve kıvrılan tüneller: sarkıtlar, parlayan likenler, ışıldayan mağara üzümleri, birikintiler, ametist odaları. §eEl feneri şart.",
                "§c• Dev Güve: §7kanat açıklığı altı blok. Duvarlara yapışıp kanatları açık, kıpırtısız bekler. Yanından §fshift§7 basmadan (eğilmeden) geçersen ya da el fenerin açıksa duvardan kopup üzerine uçar ve öldürür. Eğilerek, sessizce geç."));
        levels.add(new Entry(stackOf(Items.f_41997_), "The End — Son Kütüphane",
                null,
                "§7Sınırlı, basık ve geniş bir kütüphane salonu: koyu halı, floresan paneller, dağınık ahşap raflar. Raflara §f20 video kaseti§7 saklanmış; ortadaki bilgisayar kaçını bulduğunu gösterir. Hepsini toplayıp §fbilgisayara sağ tıkla§7, sağ (doğu) duvardaki kapı açılır. §f5 dakika§7 sonra ışıklar söner: masalardaki §fel fenerlerini§7 al. İki §fzil§7 var: çalarsan canavar bir süre zile yönelir.",
                "§c• Dinleyici: §7sıska, gri, uzun kollu, insandan iki kat büyük bir şey; gözleri karanlıkta kırmızı parlar. Dibine yaklaşınca \"şşşş\" diye fısıldar. Görmez, DUYAR: uzaktan koşmayı ve zıplamayı, yakından eğilmeden yürümeyi duyar. Yakalarsa öldürür. §eYakınındayken eğilerek (Shift) ilerle."));
        levels.add(new Entry(stackOf(Items.f_42461_), "Seviye 94 — Hareket",
                null,
                "§7Hiç batmayan öğle güneşi altında rüyada görülen bir kasaba: yüksek yeşil tepeler, kum patikalar, iki katlı krem evler, yamaçlardan inen beyaz çitler ve yalnız bir su kulesi. Çiçek yok, ağaç yok... fazla düzgün. Bir süre sonra güneş birkaç saniyede batar; gece zifiri karanlıktır ve sis burnunun dibine iner. Sonra güneş yine hızla doğar.",
                "§a• Canavar yok. §7Rüya gibi, sessiz ve tekinsiz bir dünya... ama ara sıra bir kamera tıkırtısı duyarsın.",
                "§d• Çıkış yok. §7Evlerden birinin içinde kapkara, dipsiz bir çukur var. Atlarsan rüyalar zinciri başlar: §fRüya Mahallesi§7 (pastel evler, çıkmaz sokağın ardında yine bir çukur) → §fMenekşeli Koridor§7 (içe kıvrılan beyaz halkalar; merkezdeki çukur) → §fAvlu Oteli§7 (yüzlerce pencereli avlu; servis kapılarından yalnızca biri karanlık bir geçide açılır) → §fTepe§7 (yeşil tepeler, dev bir bulut ve tepede kocaman kara bir kapı: karanlığına girersen uyanırsın)."));
        levels.add(new Entry(stackOf(Items.f_42696_), "Frutiger Aero — Cam Şehir",
                null,
                "§7Bitmeyen parlak bir öğleden sonra. Yemyeşil tepelerin, lagünün ve şelalenin ortasında camdan, beyaz ve turkuaz bir bina: içinde dev akvaryum, spiral rampa, salonlar ve teraslar. Dışarıda monoray, cam küreler, rüzgâr türbinleri, sera kubbesi ve yüksek bir yayla. Havada kabarcıklar ve kelebekler uçuşur.",
                "§a• Canavar yok. §7Çıkış bir yerlerde... yükseklerde aramayı dene. THE HUB'ın girişe en yakın batı kapısından da gelinir."));
        levels.add(new Entry(stackOf(Items.f_42518_), "Playland — Kapalı Oyun Alanı",
                null,
                "§7Kapanış saatinden çok sonra karanlıkta kalmış dev bir kapalı oyun alanı: top havuzu okyanusu, üç katlı oyun kulesi (tüneller, kaydıraklar, halat köprü), oyuncak kalesi, atlı karınca, trambolin parkı, minikler alanı, parti odaları ve atari köşesi. Kenarlarının ötesi zifiri karanlık ve sonsuz.",
                "§a• Canavar yok. §7Trambolinler zıplatır, top havuzlarına gömülürsün (zıplayarak çık). Çıkışı personelin kullandığı yerlerde ara. THE HUB'ın girişe en yakın doğu kapısından da gelinir."));
        categories.add(new Category("Seviyeler", stackOf(SkinStealerMod.EXIT_COMPASS.get()), levels));

        // === Ayar & Komut ===
        var config = new ArrayList<Entry>();
        config.add(new Entry(stackOf(Items.f_42351_), "Ayar Dosyaları",
                null,
                "§fconfig/skinstealer-common.toml §7- kabuslar, notlar, gizli faz, gece olayları, sahte giriş mesajı, fener pili, kamera, yapılar.",
                "§fconfig/skinstealer-client.toml §7- jumpscare, flaş efektlerini azaltma, boss müziği ve ses seviyesi, penceredeki Smiler."));
        config.add(new Entry(stackOf(Items.f_42116_), "Komutlar",
                null,
                "§e/ss yardim §7- bu rehberi açar (herkes kullanabilir).",
                "§e/ss komutlar §7- yönetici/test komutlarının listesi §8(OP)",
                "§e/ss durum §7- ilerlemen ve akıl sağlığın §8(OP)",
                "§e/ss kabus git <1-13> §7- istediğin kabusa git §8(OP)",
                "§e/ss seviye <isim> §7- Solrera seviyesine git: lobi, fun, havuz, otopark, ofis, banliyo, magara, kutuphane, hareket; §e/ss seviye cik §7ile dön §8(OP)"));
        config.add(new Entry(stackOf(Items.f_42750_), "Başarımlar",
                null,
                "§7Modda §f35 başarım§7 var. Bazıları gizli... Başarımlar ekranındaki §fSolrera: Deri Hırsızı§7 sekmesine bak."));
        // The last category added becomes the last tab. TAB or RIGHT pressed on it wraps around to
        // the first tab.
        categories.add(new Category("Ayar & Komut", stackOf(Items.f_42351_), config));
    }

    /**
     * Lays out the panel from f_96543_ and f_96544_. Its size is capped at 440 by 260 and
     * otherwise keeps an 8 px margin on each side, and it is centred. For example, a width of 320
     * gives pw = 304 and px = 8.
     */
    @Override
    protected void m_7856_() {
        pw = Math.min(f_96543_ - 16, 440);
        ph = Math.min(f_96544_ - 16, 260);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        // Splits the height below the header across the tabs and clamps the result to 10 to 22
        // pixels, using integer division. With nine categories, ph = 260 gives 216 / 9 = 24,
        // clamped to 22. ph = 200 gives 156 / 9 = 17, which is too short for icons.
        tabH = Mth.m_14045_((ph - 44) / categories.size(), 10, 22);
        // Wrapping width depends on pw, so the text is re-laid out every time the panel is
        // measured.
        layoutEntries();
    }

    private int contentX() {
        // The content column starts 12 px to the right of the sidebar edge.
        return px + SIDEBAR_W + 12;
    }

    private int contentY() {
        // 26 px from the top, just below the 22 px header band and its border line.
        return py + 26;
    }

    private int contentW() {
        // Leaves 24 px of margins. For example, pw = 440 gives a width of 300 for the cards.
        return pw - SIDEBAR_W - 24;
    }

    private int contentH() {
        // The visible scroll height. ph = 260 gives 228 px.
        return ph - 32;
    }

    /** Wraps the selected category's entry text to the content width and sums the scroll area. */
    private void layoutEntries() {
        // Text is drawn 8 px in from the card edge, and this narrower width leaves a right margin
        // too.
        int textW = contentW() - 14;
        contentHeight = 0;
        for (Entry entry : categories.get(selected).entries) {
            // A new list is created each time, so laying out again does not append lines a second
            // time.
            entry.lines = new ArrayList<>();
            for (String para : entry.text) {
                // Each paragraph adds its wrapped pieces at width textW to the entry's lines, in
                // order.
                entry.lines.addAll(f_96547_.m_92923_(Component.m_237113_(para), textW));
            }
            // These 24 px match drawEntry, where the body starts at y + 24.
            int height = 24; // title band
            if (entry.recipe != null) {
                // Adds 70 px, the same amount drawEntry adds after drawing a recipe.
                height += 10 + 18 * 3 + 6; // label + 3-row grid + bottom padding
            }
            height += entry.lines.size() * LINE_H + 6;
            // Example: a card with a recipe and five wrapped lines is 24 + 70 + 50 + 6 = 150 px
            // tall, and adds 156 to contentHeight once the gap is included.
            entry.height = height;
            contentHeight += entry.height + 6;
        }
        // A shorter category or a wider panel can lower maxScroll, so the existing offsets are
        // pulled back into range.
        clampScroll();
    }

    private float maxScroll() {
        // Is 0 whenever all cards fit, which turns scrolling off and hides the scroll bar.
        return Math.max(0, contentHeight - contentH());
    }

    /**
     * Both values are clamped, so the eased scroll cannot keep drawing past the end after the
     * content shrinks.
     */
    private void clampScroll() {
        targetScroll = Mth.m_14036_(targetScroll, 0f, maxScroll());
        scroll = Mth.m_14036_(scroll, 0f, maxScroll());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Closes 35% of the remaining gap every frame. Going from 0 to a target of 100 gives 35,
        // then 57.75, and so on. The speed therefore depends on the frame rate.
        scroll += (targetScroll - scroll) * 0.35f;
        // fade rises from 0 to 1 over the first 250 ms, so slide starts at 12 px and falls to 0.
        float fade = Mth.m_14036_((System.currentTimeMillis() - openedAt) / 250f, 0f, 1f);
        int slide = (int) ((1f - fade) * 12);
        graphics.m_280168_().m_85836_();
        // Everything until the m_85849_ call is drawn offset down by slide pixels.
        graphics.m_280168_().m_252880_(0f, slide, 0f);

        // book frame
        graphics.m_280509_(px - 1, py - 1, px + pw + 1, py + ph + 1, BORDER);
        graphics.m_280509_(px, py, px + pw, py + ph, BG);
        // faint ruled lines (journal feel)
        for (int x = px + 6; x < px + pw; x += 14) {
            graphics.m_280509_(x, py + 22, x + 1, py + ph, 0x0CE8C547);
        }
        // header
        graphics.m_280509_(px, py, px + pw, py + 21, 0xFF1E180C);
        graphics.m_280509_(px, py + 21, px + pw, py + 22, BORDER);
        graphics.m_280056_(f_96547_, "§lDERİ HIRSIZI §r§7· Rehber", px + 8, py + 7, ACCENT, false);
        String ver = "§8v8.3.0";
        // Right-aligned by subtracting the string's measured width from the right edge minus an 8
        // px margin.
        graphics.m_280056_(f_96547_, ver, px + pw - 8 - f_96547_.m_92895_(ver), py + 7, 0xFFFFFFFF, false);

        // sidebar (category tabs)
        int sx = px + 6, sy = py + 28;
        graphics.m_280509_(px + SIDEBAR_W + 4, py + 26, px + SIDEBAR_W + 5, py + ph - 6, BORDER);
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // Tab i starts at sy + i * tabH and is tabH - 2 tall, which leaves a 2 px gap between
            // tabs.
            int ty = sy + i * tabH;
            boolean hover = mouseX >= sx && mouseX < sx + SIDEBAR_W - 4 && mouseY >= ty && mouseY < ty + tabH - 2;
            if (i == selected) {
                graphics.m_280509_(sx, ty, sx + SIDEBAR_W - 4, ty + tabH - 2, CARD_EDGE);
                graphics.m_280509_(sx, ty, sx + 2, ty + tabH - 2, ACCENT);
            } else if (hover) {
                graphics.m_280509_(sx, ty, sx + SIDEBAR_W - 4, ty + tabH - 2, 0x22FFFFFF);
            }
            // Vertically centres a 16 px icon inside the visible part of the tab.
            int iconY = ty + (tabH - 2 - 16) / 2;
            // Icons are drawn only when a tab is at least 18 px tall. Otherwise the label moves
            // left to sx + 8.
            if (tabH >= 18) {
                graphics.m_280480_(category.icon, sx + 5, iconY);
            }
            int labelX = tabH >= 18 ? sx + 25 : sx + 8;
            int maxW = (sx + SIDEBAR_W - 6) - labelX;
            // With an icon, maxW = 116 - 6 - 25 = 85 px. A wider name is cut to 85 px minus the
            // ellipsis width, and then the ellipsis is appended.
            String label = f_96547_.m_92895_(category.name) > maxW
                    ? f_96547_.m_92834_(category.name, maxW - f_96547_.m_92895_("…")) + "…" : category.name;
            graphics.m_280056_(f_96547_, label, labelX, ty + (tabH - 2 - 8) / 2,
                    i == selected ? ACCENT : TEXT, false);
        }
        String hint = "§8Tekerlek: kaydır · ESC";
        // The key hint is shown only when at least 16 px remain below the last tab and the hint
        // fits within the sidebar width plus 6.
        if (sy + categories.size() * tabH < py + ph - 16 && f_96547_.m_92895_(hint) < SIDEBAR_W + 6) {
            graphics.m_280056_(f_96547_, hint, sx + 2, py + ph - 14, 0xFFFFFFFF, false);
        }

        // content (scrollable)
        int cx = contentX(), cy = contentY(), cw = contentW(), ch = contentH();
        ItemStack hovered = ItemStack.f_41583_;
        // The clip rectangle is shifted by slide so it stays aligned with the sliding panel.
        graphics.m_280588_(cx, cy + slide, cx + cw, cy + ch + slide);
        // The first card's top is moved up by the rounded scroll offset.
        int y = cy - Math.round(scroll);
        for (Entry entry : categories.get(selected).entries) {
            // Cards wholly above or below the visible band are skipped, but y still advances for
            // every card, so positions match the sum in layoutEntries.
            if (y + entry.height >= cy && y <= cy + ch) {
                // mouseY has slide removed so hover tests happen in the same shifted space the
                // cards are drawn in. If several cards report a hover, the last one wins.
                ItemStack h = drawEntry(graphics, entry, cx, y, cw, mouseX, mouseY - slide, cy, ch);
                if (!h.m_41619_()) {
                    hovered = h;
                }
            }
            y += entry.height + 6;
        }
        // The clip ends before the scroll bar, which sits outside the content width.
        graphics.m_280618_();

        // scroll bar
        if (maxScroll() > 0f) {
            // The track sits 4 px right of the cards and is 3 px wide.
            int barX = cx + cw + 4;
            graphics.m_280509_(barX, cy, barX + 3, cy + ch, 0x33FFFFFF);
            // Knob length is proportional to the visible share, with a minimum of 16. For example,
            // ch = 228 and contentHeight = 600 give 86. This branch runs only when contentHeight
            // exceeds ch, so the divisor is never 0.
            int knobH = Math.max(16, (int) (ch * ((float) ch / contentHeight)));
            // Maps scroll from 0 to maxScroll onto the free track length. maxScroll is positive
            // here, so the division is defined.
            int knobY = cy + (int) ((ch - knobH) * (scroll / maxScroll()));
            graphics.m_280509_(barX, knobY, barX + 3, knobY + knobH, ACCENT);
        }

        graphics.m_280168_().m_85849_();
        // The superclass render runs after the offset block has ended.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!hovered.m_41619_()) {
            // Drawn last and at the real mouse position, so the tooltip appears above everything
            // else.
            graphics.m_280153_(f_96547_, hovered, mouseX, mouseY);
        }
    }

    /** Draws one entry card; returns the hovered item stack (if any) for tooltip rendering. */
    private ItemStack drawEntry(GuiGraphics graphics, Entry entry, int x, int y, int w,
                                int mouseX, int mouseY, int clipTop, int clipH) {
        // Starts empty, and each slot call may replace it with the stack under the pointer.
        ItemStack hovered = ItemStack.f_41583_;
        // Stops slots that are partly scrolled past the clip edge from reporting a hover while
        // they are hidden.
        boolean inClip = mouseY >= clipTop && mouseY < clipTop + clipH;
        graphics.m_280509_(x, y, x + w, y + entry.height, CARD);
        graphics.m_280509_(x, y, x + 1, y + entry.height, CARD_EDGE);
        graphics.m_280480_(entry.icon, x + 5, y + 4);
        String title = "§l" + entry.title;
        // Fit the title to the card width.
        float tsc = Math.min(1f, (float) (w - 31) / Math.max(1, f_96547_.m_92895_(title)));
        graphics.m_280168_().m_85836_();
        // Scaled-down titles are shifted down to stay vertically centred.
        graphics.m_280168_().m_252880_(x + 25, y + 8 + (1f - tsc) * 4f, 0f);
        graphics.m_280168_().m_85841_(tsc, tsc, 1f);
        graphics.m_280056_(f_96547_, title, 0, 0, ACCENT, false);
        graphics.m_280168_().m_85849_();
        // A 1 px separator under the title, inside the 24 px title band.
        graphics.m_280509_(x + 25, y + 19, x + w - 6, y + 20, CARD);
        int ty = y + 24;
        if (entry.recipe != null) {
            Recipe recipe = entry.recipe;
            graphics.m_280056_(f_96547_, "§8" + recipe.label(), x + 8, ty, 0xFFFFFFFF, false);
            // Grid origin sits 10 px below the recipe label.
            int gx = x + 8, gy = ty + 10;
            if (recipe.furnace()) {
                // The furnace input sits in the middle column, one row down. The furnace icon goes
                // 19 px below it, then the arrow, then the result at gx + 70.
                int iy = gy + 18; // center the single slot on the 3-row grid height
                hovered = slot(graphics, recipe.grid()[0], gx + 18, iy, mouseX, mouseY, inClip, hovered);
                graphics.m_280480_(stackOf(Items.f_41962_), gx + 18, iy + 19);
                drawArrow(graphics, gx + 42, iy + 4);
                hovered = slot(graphics, recipe.result(), gx + 70, iy, mouseX, mouseY, inClip, hovered);
            } else {
                for (int i = 0; i < 9; i++) {
                    // Cell i goes to column i % 3 and row i / 3 in 18 px steps, so index 4 lands
                    // in the centre.
                    hovered = slot(graphics, recipe.grid()[i], gx + (i % 3) * 18, gy + (i / 3) * 18,
                            mouseX, mouseY, inClip, hovered);
                }
                // The arrow is placed near the middle row, and the result slot at gx + 88 lines up
                // with that row.
                drawArrow(graphics, gx + 60, gy + 22);
                hovered = slot(graphics, recipe.result(), gx + 88, gy + 18, mouseX, mouseY, inClip, hovered);
            }
            // Must equal the recipe band added in layoutEntries, or later text drifts from the
            // card height.
            ty += 10 + 18 * 3 + 6;
        }
        for (FormattedCharSequence line : entry.lines) {
            // Lines were wrapped in advance for this width, so drawing only steps down by LINE_H
            // for each one.
            graphics.m_280649_(f_96547_, line, x + 8, ty, TEXT, false);
            ty += LINE_H;
        }
        return hovered;
    }

    /**
     * Draws an 18 px frame with a 16 px inner area and places the item 1 px in. It returns this
     * stack only when the stack is non-empty and under the pointer, otherwise prev, so empty cells
     * never clear an earlier hover.
     */
    private ItemStack slot(GuiGraphics graphics, ItemStack stack, int x, int y,
                           int mouseX, int mouseY, boolean inClip, ItemStack prev) {
        graphics.m_280509_(x, y, x + 18, y + 18, SLOT_OUT);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, SLOT_IN);
        // The highlight also appears on empty cells, but they never become the tooltip stack.
        boolean hover = inClip && mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18;
        if (hover) {
            graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0x40FFFFFF);
        }
        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, x + 1, y + 1);
            graphics.m_280370_(f_96547_, stack, x + 1, y + 1);
            if (hover) {
                return stack;
            }
        }
        return prev;
    }

    /**
     * The shaft is 16 by 2 px at y + 4. The head is five 1 px columns whose spans shrink from y to
     * y + 10 down to y + 4 to y + 6, so the arrow is 21 px wide and 10 px tall.
     */
    private void drawArrow(GuiGraphics graphics, int x, int y) {
        // A fat "→" in pixel art: shaft plus arrowhead.
        graphics.m_280509_(x, y + 4, x + 16, y + 6, ACCENT);
        for (int i = 0; i < 5; i++) {
            graphics.m_280509_(x + 16 + i, y + i, x + 17 + i, y + 10 - i, ACCENT);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Uses the same tab origin and spacing as the drawing code so clicks land on the drawn
        // tabs.
        int sx = px + 6, sy = py + 28;
        for (int i = 0; i < categories.size(); i++) {
            int ty = sy + i * tabH;
            if (mouseX >= sx && mouseX < sx + SIDEBAR_W - 4 && mouseY >= ty && mouseY < ty + tabH - 2) {
                select(i);
                // The click is consumed even on the current tab. In that case select returns
                // without doing anything.
                return true;
            }
        }
        // Clicks outside every tab fall through to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void select(int index) {
        // Choosing the current tab changes nothing, so its scroll position is kept and no sound
        // plays.
        if (index == selected) {
            return;
        }
        selected = index;
        targetScroll = 0f;
        // Both offsets reset, so the new tab opens at its top without easing from the old
        // position.
        scroll = 0f;
        // Recomputes lines, heights and contentHeight for the newly selected category.
        layoutEntries();
        // The click sound plays only when f_96541_ is set.
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1f));
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Anything left of the content column, minus a 4 px margin, counts as the sidebar.
        if (mouseX < contentX() - 4) {
            // Wheel over the sidebar steps through categories.
            select(Mth.m_14045_(selected - (int) Math.signum(delta), 0, categories.size() - 1));
            return true;
        }
        // Moves 26 px per wheel unit, and a positive delta scrolls up. The value is clamped to 0
        // to maxScroll.
        targetScroll = Mth.m_14036_(targetScroll - (float) delta * 26f, 0f, maxScroll());
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_RIGHT -> {
                // The modulo wraps from the last tab back to the first. With nine categories,
                // index 8 goes to 0.
                select((selected + 1) % categories.size());
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                // Unlike TAB and RIGHT, LEFT stops at the first tab instead of wrapping.
                select(Math.max(0, selected - 1));
                return true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                // Moves the same 26 px as one wheel unit and is clamped the same way.
                targetScroll = Mth.m_14036_(targetScroll + 26f, 0f, maxScroll());
                return true;
            }
            case GLFW.GLFW_KEY_UP -> {
                targetScroll = Mth.m_14036_(targetScroll - 26f, 0f, maxScroll());
                return true;
            }
            default -> {
                // All other keys go to the superclass.
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false; // the game keeps running while the guide is open
    }
}

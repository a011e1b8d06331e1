/*
 * Static catalogue of the 25 notes: parallel TITLES and TEXTS arrays indexed by id, plus bit masks
 * marking which ids count toward a player's collection. Every public lookup folds its id with
 * Math.floorMod(id, IDS) first, so any int maps to a valid index and no caller can hit an
 * out-of-bounds error. COUNT is derived from VALID_MASK, so retiring another id changes both the
 * total shown to players and the completion threshold in LevelNoteItem together. levelOf groups
 * the ids into ten levels, matching the ten entries of LevelNoteItem's name table.
 */
package com.solrera.skinstealer.item;

/**
 * The Level Archive: 25 note ids, each with a title and a text. Pages are separated by the
 * form-feed character {@code \f}, which the reading screen turns into page breaks.
 *
 * The archive is a per-player bitmask (persisted NBT tag "SS_LevelNotes", one bit per
 * note, bits 0..24). Collecting all of them grants the advancement + 2 rift crystals.
 * <p>
 * {@link #retired} flags ids that can still be read but don't count toward the archive.
 */
public final class LevelNotes {

    /**
     * Private constructor: the class holds only static data and lookups and is never instantiated.
     */
    private LevelNotes() {}

    /**
     * Number of note ids; TITLES and TEXTS must each hold exactly this many entries, since lookups
     * index them with floorMod(id, IDS). It must stay at most 31 because ids are used as shift
     * amounts on int masks here and in LevelNoteItem; with 25, (1 << IDS) - 1 is 0x1FFFFFF, bits
     * 0..24. The fixed layout in levelOf and the ten level names also assume 25.
     */
    public static final int IDS = 25;
    /** Notes that are never collectable. */
    public static final int RETIRED_MASK = (1 << 19) | (1 << 20);
    /** Notes a player can actually collect: everything except the retired ones. */
    public static final int VALID_MASK = ((1 << IDS) - 1) & ~RETIRED_MASK;
    /**
     * RETIRED_MASK has bits 19 and 20 set (0x180000); VALID_MASK clears them from the 25-bit
     * all-ones mask, leaving 23 set bits, so COUNT is 23. COUNT is computed at class
     * initialization and serves both as the denominator in progress messages and as the threshold
     * for the completion reward.
     */
    public static final int COUNT = Integer.bitCount(VALID_MASK);

    /**
     * Folds the id like the other lookups, then tests its bit in RETIRED_MASK: retired(19) and
     * retired(20) are true, retired(44) is also true since 44 folds to 19, and retired(-5) tests
     * id 20.
     */
    public static boolean retired(int id) {
        return (RETIRED_MASK & (1 << Math.floorMod(id, IDS))) != 0;
    }

    /**
     * Ids 0-14 come three per level (levels 0-4), ids 15-24 two per level (levels 5-9).
     */
    public static int levelOf(int id) {
        // Folding first means the result is always in 0..9, the size of LevelNoteItem's
        // LEVEL_NAMES table.
        int i = Math.floorMod(id, IDS);
        // Worked values: id 7 gives 7 / 3 = 2; id 14 gives 4; id 15 gives 5 + 0 = 5; id 18 gives 5
        // + 3 / 2 = 6; id 24 gives 5 + 9 / 2 = 9. Integer division makes each pair 15-16, 17-18
        // and so on share a level, so retired ids 19 and 20 both map to level 7.
        return i < 15 ? i / 3 : 5 + (i - 15) / 2;
    }

    /**
     * Indexed by note id and read only through title; ids 19 and 20 carry identical titles, so a
     * title alone does not identify a note. The trailing comment on each entry names its level,
     * which agrees with levelOf for that index.
     */
    private static final String[] TITLES = {
            "M.E.G. Saha Raporu #12",           //  0  Seviye 0
            "Kaşifin Günlüğü — 3. Gün", //  1  Seviye 0
            "Duvara Kazınmış",                  //  2  Seviye 0
            "Davetiye",                         //  3  Level Fun+
            "Misafir Listesi",                  //  4  Level Fun+
            "Pastanın Altındaki Not",           //  5  Level Fun+
            "Islak Sayfa",                      //  6  Havuz Odaları
            "Polaroidin Arkası",                //  7  Havuz Odaları
            "Şişedeki Mesaj",                   //  8  Havuz Odaları
            "Park Fişi",                        //  9  Otopark
            "Güvenlik Kaydı",                   // 10  Otopark
            "Kaza Tutanağı",                    // 11  Otopark
            "Personel Dosyası: D.H.",           // 12  Ofis
            "Toplantı Tutanağı",                // 13  Ofis
            "Gönderilmemiş E-posta",            // 14  Ofis
            "Kapı Zili",                        // 15  Seviye 9
            "Mahalle Bülteni",                  // 16  Seviye 9
            "Madenci Kaydı",                    // 17  Seviye 8
            "Duvardaki Çizikler",               // 18  Seviye 8
            "Silinmiş Kayıt",                   // 19  Bilinmeyen (no longer collectable)
            "Silinmiş Kayıt",                   // 20  Bilinmeyen (no longer collectable)
            "Katalog Kartı: D.H.",              // 21  The End
            "Kütüphanecinin Notu",              // 22  The End
            "Çekim Senaryosu",                  // 23  Seviye 94
            "Çocuk Çizimi",                     // 24  Seviye 94
    };

    // {@code \f} separates pages.
    private static final String[] TEXTS = {
            // 0 — Seviye 0
            "§lM.E.G. Saha Raporu #12§r\n§8Konu: \"Deri Hırsızı\"§r\n\nVarlık, öldürdüğü kişinin derisini giyer ve onun §ladını, sesini, yürüyüşünü§r kopyalar.\n\nİlk belirti: tanıdık birinin sohbete §otuhaf§r cevap vermesi.\f§lRapor #12 (devam)§r\n\nKılık değiştirmişken saldırmaz; seni yalnız kalana dek izler.\n\nTavsiye: Gruptan ayrılmayın. Ayrılan geri döndüğünde §lona bir soru sorun§r.",
            // 1 — Seviye 0
            "§lGünlük — 3. Gün§r\n\nUğultu hiç susmuyor. Islak hal\u0131 kokusu boğazıma yapıştı.\n\nBugün uzun, ince, simsiyah bir şey gördüm. Beni gördüğü an üstüme koştu; adımları duyulmuyordu.\n\nKöşeleri dönerek kurtuldum: §lgözünden kaybolursan peşini bırakıyor.§r",
            // 2 — Seviye 0
            "§lDuvara Kazınmış§r\n\n§oDEM\u0130R DEVLER ONU GÖRMÜYOR\nKÖYLER GÜVENL\u0130 DE\u011e\u0130L\nGECE KAPIYI ÇALAN SEN DE\u011e\u0130LS\u0130N§r\n\nAltında tırnakla eklenmiş:\n\n\"Badem suyu i\u00e7. Aklını tutar. Akıl giderse o gelir.\"",
            // 3 — Level Fun+
            "§l=) DAVET\u0130YE =)§r\n\nSevgili misafir!\n\nPartimize davetlisin! Pasta, balon ve sonsuz eğlence seni bekliyor!\n\nK\u0131yafet kuralı: §lY\u00dcZ\u00dcN§r.\n\nNot: Misafirlerimizden biri kılık değiştirerek geliyor. Onu tanıyabilir misin? =)",
            // 4 — Level Fun+
            "§lMisafir Listesi§r\n\n§m Ayşe§r\n§m Mert§r\n§m Kaan§r\n§m Elif§r\nDeri H. — §o(herkesin kılığında)§r\n\nArkasına yazılmış:\n\"Gülen şeyler §lPartici§r. Yakalarsa kucaklıyor. Bırakmıyor. Masaların altına eğilen çocuğu hiç bulamadılar. Göremezlerse unutuyorlar.\"",
            // 5 — Level Fun+
            "§lPastanın Altındaki Not§r\n\nPastayı YEMEY\u0130N.\n\nMeyve suyu güvenli; pastaneden değil, kendi şişemden.\n\nDeri Hırsızı ışıktan nefret ediyor. Bir §lfla\u015f§r onu birkaç saniye donduruyor. Kamera bul. Ona doğru tut. Koş.",
            // 6 — Havuz Odaları
            "§lIslak Sayfa§r\n\nBurada hiçbir şey beni kovalamadı. Su ılık, yankı uzun.\n\nÜç gündür ilk kez kafam sustu. Burada §laklın kendine geliyor.§r\f§lIslak Sayfa (devam)§r\n\nBir zamanlar o da bizim gibi bir kaşifmiş. Havuzlarda kendi yansımasına uzun süre bakmış... ve yansıma ona geri bakmamış.\n\nO günden beri başkalarının yüzünü arıyor.",
            // 7 — Havuz Odaları
            "§lPolaroidin Arkası§r\n\nFotoğrafta yalnızca ben varım. Ama çekerken arkamda biri vardı.\n\nFlaş patladığında §ldonup kaldı§r. Gözleri yanıyormuş gibi kapadı.\n\nKameranın pili kısa ama o birkaç saniye hayat kurtarır. Boss bile bir an durur.",
            // 8 — Havuz Odaları
            "§lŞişedeki Mesaj§r\n\nUyuduğunda seni kendi koridorlarına çağırıyor. §lOn üç kabus§r var, hepsi onun yazdığı.\n\nHer kabusta bir not bırakıyorum. Sonuncusundan sonra onun §lgünlüğü§r senin olacak.\n\nGünlüğü kürsüye koyarsan... onu çağırmış olursun.",
            // 9 — Otopark
            "§lPark Fişi — P-∞§r\n\nGiriş: ??:??\nÇıkış: —\n\nArka yüzünde kurşun kalemle:\n\"§lTazılar§r kokuyla değil gözle avlanıyor. Kolonların arkasına geç, yön değiştir. Birkaç saniye görmezlerse ararlar, sonra vazgeçerler.\"",
            // 10 — Otopark
            "§lGüvenlik Kaydı 03:14§r\n\nKamera 7: Bir adam arabasına biniyor.\nKamera 8: Aynı adam arabasının yanında duruyor ve kendini izliyor.\n\nOperatör notu: Deri Hırsızı kameralarda §lkurbanın kendisi§r gibi görünür. Gözünüze değil, davranışlarına güvenin.",
            // 11 — Otopark
            "§lKaza Tutanağı§r\n\nÇarp\u0131şma yok. Hasar yok. Sürücü yok.\n\nTanık ifadesi: \"Gece yatağımdayken ayak sesleri duydum. Kapı çaldı. Açmadım. Sabah kapıda kendi ayak izlerimi buldum.\"\n\nGece sesleri gelirse §lçevrene ı\u015f\u0131k koy§r ve kapıyı açma.",
            // 12 — Ofis
            "§lPersonel Dosyası: D.H.§r\n\nAd: §kxxxxxxx§r\nBölüm: Arşiv\nDurum: Kendi yüzünü kaybetti.\n\nAç\u0131klama: §lY\u00fczs\u00fczler§r ondan kaçamayanlardır. Yüzleri alındı, geriye boş bir kafa kaldı. Hâlâ işe gelip masalarına oturuyorlar.",
            // 13 — Ofis
            "§lToplantı Tutanağı§r\n\nGündem: Kabusların Efendisi\n\n1. Arenaya giden yol günlükten geçer.\n2. Yarık k\u0131l\u0131c\u0131 derisini §lyırtar§r: normal kılıçtan çok daha fazla acıtır.\n3. Son darbede ölmez. \"Burada bitemez\" der ve seni bütün kabuslardan art arda geçirir.\n\nKarar: Koşmaya devam.",
            // 14 — Ofis
            "§lGönderilmemiş E-posta§r\n§8Kime: bunu okuyan kişi§r\n\nHer seviyede parlayan §lbeyaz bir yarık§r var. Ona girersen gerçek dünyada uyanırsın.\n\n§lÇıkış Pusulası§r en yakın yarığı gösterir; sandıklarda bulabilirsin.\f§lE-posta (devam)§r\n\nBüyük sızıntılardaki her noclip bölgesi farklı bir seviyeye açılır. Hepsinden kaç.\n\nNotların hepsini topladığında, onun hakkında bilmen gereken her şeyi bileceksin.\n\n§o— son mesai günümden",
            // 15 — Seviye 9
            "§lKapı Zili§r\n\nBütün mahallede tek bir evin ışığı yanıyordu. Zile bastım.\n\nİçeriden §lbenim sesim§r \"Kim o?\" diye sordu.\n\nKoştum. Burası onların mahallesi: Deri Hırsızları burada doğar, burada derilerini değiştirir. Gece hiç bitmez.",
            // 16 — Seviye 9
            "§lMahalle Bülteni§r\n§8Komşuluk İzleme Grubu§r\n\n• Komşunuzun yüzü dün akşamkinden farklıysa kapıyı §lAÇMAYIN§r.\n• Sizinle uzun uzun konuşmak isteyen biri, sesinizi öğreniyor olabilir.\n• Kılık değiştirmiş bir Deri Hırsızına üç kez vurursanız sahte derisi yırtılır.\n• Karanlıkta sarı parlayan tek bir göz görürsen, o da seni görüyordur. Gece Gözcüsü yalnızca gördüğünü kovalar.",
            // 17 — Seviye 8
            "§lMadenci Kaydı§r\n\nGün ?: Fenerim olmasa çoktan ölmüştüm.\n\n§lÖrümcekler§r gözleriyle avlanıyor; karanlıkta kırmızı gözlerini önce sen görürsün. Bir dönemeç, bir sarkıt arkası yeter: göremedikleri şeyi kovalamıyorlar.\n\nSu birikintilerinden içme. Badem suyunu sakla.",
            // 18 — Seviye 8
            "§lDuvardaki Çizikler§r\n\nEn derin odada duvara kazınmış yüzlerce isim var. Hepsinin yanında bir çizgi.\n\nAltında taze bir yazı:\n\n§o\"Deri Hırsızları buraya eski derilerini bırakıyor. Tavandan sarkanlar sarkıt değil.\"",
            // 19 — Bilinmeyen (retired)
            "§lSilinmiş Kayıt§r\n\nMürekkep akmış. Bu sayfada artık hiçbir şey okunmuyor.",
            // 20 — Bilinmeyen (retired)
            "§lSilinmiş Kayıt§r\n\nBu kaydın ait olduğu yer artık yok.",
            // 21 — The End
            "§lKatalog Kartı§r\n§8Raf: ∞ · Bölüm: D.H.§r\n\n\"Deri Hırsızının Günlüğü\"\nYazar: bilinmiyor\n\nNot: Bu kitabın bir kopyası her kürsüde kendiliğinden açılır. §lKürsüye konulan günlük, yazarını çağırır.§r\n\nÖdünç verilmez.",
            // 22 — The End
            "§lKütüphanecinin Notu§r\n\nBurası her şeyin bittiği yer. Sessiz ol: §lDinleyici§r görmez ama her adımı duyar. Koşma, zıplama; eğilerek yürü.\n\nAma şunu bil: buradaki bütün kitaplar aynı cümleyle biter.\n\n§l\"Son vuruştan sonra koşmaya devam et.\"§r\n\nO ölmez sandığın anda, bütün kabuslarından art arda geçeceksin.",
            // 23 — Seviye 94
            "§lÇekim Senaryosu§r\n§8Sahne 94 · Çekim 1000§r\n\nKAMERA: tık. KARE: ileri.\n\nBurada her şey kare kare hareket eder. Bir §lkamera tıkırtısı§r duyarsan, dünya bir kare ilerlemiş demektir.\n\nBurada kimse yok. Ama evlerin pencereleri hep sana dönük.",
            // 24 — Seviye 94
            "§lÇocuk Çizimi§r\n\nMum boyayla çizilmiş bir ev, güne\u015f ve iki adam.\n\nBirinin altına \"babam\", ötekinin altına \"babam\" yazılmış.\n\nKöşede titrek harflerle:\n\n§o\"İkisi de beni sevdi\u011fini söyledi. Biri yüzümü istedi.\""
    };

    /**
     * Feeds the item's display name suffix, the first argument to NoteScreenOpener.openPages and
     * the chat message sent when a note is recorded, so changing an entry changes all three.
     */
    public static String title(int id) {
        return TITLES[Math.floorMod(id, IDS)];
    }

    public static String[] pages(int id) {
        // Splits on the form-feed character, so a text with n separators yields n + 1 pages: texts
        // 0, 6 and 14 give two pages each, and a text without one comes back as a single-element
        // array. String.split drops trailing empty strings, so a text ending in a separator gets
        // no blank last page. A new array is built on every call, and the § formatting codes
        // inside each page are passed through unchanged.
        return TEXTS[Math.floorMod(id, IDS)].split("\f");
    }
}

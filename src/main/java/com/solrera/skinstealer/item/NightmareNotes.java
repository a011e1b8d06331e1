/*
 * Holds the fixed titles and page texts for the ten nightmare notes, indexed by note id. Both
 * lookups reduce the id with Math.floorMod, so any int maps to a valid entry. Page text is split
 * into pages on form-feed characters.
 */
package com.solrera.skinstealer.item;

/**
 * 10 kabus notu: başlıklar ve sayfa metinleri.
 */
public final class NightmareNotes {

    /**
     * Must equal the length of both TITLES and TEXTS. A larger value would let floorMod produce an
     * index past the end of the arrays.
     */
    public static final int COUNT = 10;

    private NightmareNotes() {}

    /** Notun başlığı. */
    public static String title(int id) {
        // floorMod keeps the index within 0–9 even for negative ids. For example, id -1 gives 9,
        // and id 10 gives 0.
        return TITLES[Math.floorMod(id, COUNT)];
    }

    /** Notun sayfaları ( \f ile bölünmüş ). */
    public static String[] pages(int id) {
        // A new array is built on every call. Entries without "\f" return one page, while the
        // entries at indexes 8 and 9 each contain one "\f" and return two pages.
        return TEXTS[Math.floorMod(id, COUNT)].split("\f");
    }

    /**
     * The order must match TEXTS, since the same wrapped index selects from both arrays.
     */
    private static final String[] TITLES = {
        "Sarı Odalar", "Otopark",
        "Tepeler", "Cam Teraslar",
        "Borular", "Parti",
        "Havuzlar", "Alarm",
        "Ofis", "Pembe Ev"
    };

    /**
     * The texts embed § formatting codes and "\n" line breaks. "\f" marks where a new page begins.
     */
    private static final String[] TEXTS = {
        "§lNot 1 — Sarı Odalar§r\n\n"
            + "Uyandığımda halı ıslaktı ve floresanlar vızıldıyordu. "
            + "Bir saat yürüdüm, aynı odadan üç kez geçtim.\n\n"
            + "Arkamdan biri adımı söyledi. Kendi sesimle.",

        "§lNot 2 — Otopark§r\n\n"
            + "Arabaların hepsi boş ama motorları sıcak. Birinin dikiz aynasında kendimi "
            + "gördüm... ben aynaya bakmıyordum.\n\n"
            + "Kolonların arasında koşmayı öğrendim. Durunca yaklaşıyor.",

        "§lNot 3 — Tepeler§r\n\n"
            + "Buradaki evlerin kapısı yok, penceresi resim. Güneş hiç batmıyor.\n\n"
            + "Yolda bir oyuncak bebek buldum, yüzü benimkine benziyordu. Arkama bakmadan bıraktım.",

        "§lNot 4 — Cam Teraslar§r\n\n"
            + "Her şey çok temiz, çok mavi. Burası güzel olduğu için tehlikeli.\n\n"
            + "Köprüden aşağı baktığımda suyun içinde bir kalabalık gördüm. Hepsi bana el sallıyordu.",

        "§lNot 5 — Borular§r\n\n"
            + "Buhar sesleri bir şey söylüyor gibi. Defalarca dinledim: \"Derini ver.\"\n\n"
            + "O şeyin ne yaptığını anladım. Öldürdüğünün yüzünü giyiyor. "
            + "Sesini, adını, yürüyüşünü.",

        "§lNot 6 — Parti§r\n\n"
            + "Balonlar kendi kendine patlıyor. Masada pasta var, üstünde benim adım yazıyor.\n\n"
            + "Birileri \"=)\" diye gülüyor ama ağızları kıpırdamıyor. Asla yemeyin.",

        "§lNot 7 — Havuzlar§r\n\n"
            + "Su ılık ve yankı çok uzun. Bir şarkı mırıldandım; yankı başka bir şarkıyla döndü.\n\n"
            + "Artık kendi adımı hatırlamakta zorlanıyorum. Bu yüzden yazıyorum: "
            + "Benim adım...",

        "§lNot 8 — Alarm§r\n\n"
            + "ALARM HİÇ SUSMUYOR.\n\n"
            + "Koşmazsam yakalıyor, koşarsam yoruluyorum. Ama fark ettim: Önüme bakarken "
            + "bana dokunamıyor. Arkama bakınca hızlanıyor.\n\n"
            + "ARKANA BAKMA.",

        "§lNot 9 — Ofis§r\n\n"
            + "Telefon çaldı, açtım. Hattın ucunda ben vardım ve bana kaçmamı söyledi.\n\n"
            + "Masaların birinde kendi işe giriş kartımı buldum. Fotoğraftaki yüz bana bakıyordu "
            + "ama ben artık o değilim.\f"
            + "§lNot 9 (devam)§r\n\n"
            + "Günlüğün sahibi o. Kabusları o yazıyor. Uyuyan herkesi kendi koridorlarına çekiyor.\n\n"
            + "Ama bir kabus yazanı da yenilir. Onu en derinde bulursan...",

        "§lNot 10 — Pembe Ev§r\n\n"
            + "Burası ev gibi. Çok fazla ev gibi. Bana odamı hazırlamışlar, kapıyı kilitlemişler.\n\n"
            + "Son sözlerim şunlar: O ölmez sanır ama yanılır. Son vuruşta \"burada bitemez\" "
            + "diyecek. Yalan.\f"
            + "§lNot 10 (devam)§r\n\n"
            + "Seni bütün kabuslarından geçirecek. Hepsinden, art arda, nefes almadan.\n\n"
            + "Koş. Sonuncusundan da çık.\n\n"
            + "O zaman gerçekten uyanırsın.\n\n"
            + "§o— isimsiz bir kaşif",
    };
}

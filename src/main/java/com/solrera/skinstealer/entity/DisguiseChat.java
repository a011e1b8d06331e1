/*
 * Picks scripted chat lines for a disguised SkinStealerEntity answering a player. reply tests the
 * message against keyword groups in a fixed order and returns the first match, often built from
 * live world data such as position, time, weather, biome, health, held item and online players.
 * fallback is a separate path for messages that match nothing. A Memory per entity and player pair
 * records the pending question, a message count and the last line. This lets a short yes or no
 * answer an earlier question and keeps pick from repeating itself. MEMORY is static and shared by
 * all entities; entries stay until forget removes them or the size limit clears the map.
 */
package com.solrera.skinstealer.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Kılık değiştirmiş SkinStealer'ın sohbet yanıtları: oyuncunun mesajındaki
 * anahtar kelimelere ve oyundaki gerçek duruma göre elle yazılmış yanıtlar seçer.
 * Bu bir yapay zekâ değildir.
 */
public final class DisguiseChat {
    private DisguiseChat() {}

    /** Yanıt + (varsa) sonra söylenecek bir not + (varsa) verilecek bir komut ve süresi. */
    public record Reply(String text, String followUp, int command, int ticks) {}

    // Yaratığın en son sorduğu soru; oyuncunun kısa evet/hayır cevabı buna göre yorumlanır.
    private static final int Q_NONE = 0;
    private static final int Q_COME_WITH = 1;
    private static final int Q_ARE_YOU_OK = 2;
    private static final int Q_WANT_ITEM = 3;
    private static final int Q_SCARED = 4;
    private static final int Q_PLAY_GAME = 5;
    private static final int Q_WHERE_GOING = 6;

    /**
     * ask sets question and askedAt together, and reply resets question to Q_NONE once a short
     * answer consumes it. messages only grows, and only inside reply.
     */
    private static final class Memory {
        int question = Q_NONE;
        long askedAt = 0L;
        String lastTopic = "";
        int messages = 0;
        // Son yanıt arka arkaya tekrar etmesin diye.
        String lastReply = "";
    }

    /**
     * Keyed by the entity UUID, a colon and the player UUID, so one entity keeps a separate memory
     * for each player it talks to.
     */
    private static final Map<String, Memory> MEMORY = new ConcurrentHashMap<>();

    public static void forget(UUID entityId) {
        String prefix = entityId.toString();
        // Every key for this entity starts with its UUID string, so a prefix match removes its
        // memories for all players at once.
        MEMORY.keySet().removeIf(k -> k.startsWith(prefix));
    }

    private static Memory mem(SkinStealerEntity e, ServerPlayer p) {
        // Harita sınırsız büyümesin diye sınır aşılınca komple temizlenir.
        if (MEMORY.size() > 512) MEMORY.clear();
        // Creates a fresh Memory on first contact. After a clear, every pair starts over with no
        // pending question and a zero message count.
        return MEMORY.computeIfAbsent(e.m_20148_() + ":" + p.m_20148_(), k -> new Memory());
    }

    private static String pick(RandomSource r, Memory m, String... options) {
        String c = options[r.m_188503_(options.length)];
        // Aynısı arka arkaya gelmesin; gelirse listedeki sıradakini al.
        if (options.length > 1 && c.equals(m.lastReply)) {
            // When the random draw equals the previous line, the next option is taken, wrapping
            // around. With options a, b, c and lastReply b, a draw of b becomes c; a draw of c
            // after c becomes a. indexOf finds the first occurrence, so a duplicated option steps
            // from its first copy.
            c = options[(Arrays.asList(options).indexOf(c) + 1) % options.length];
        }
        // lastReply holds whatever was picked last. When one Reply picks both a text and a
        // follow-up, the follow-up is what the next call avoids.
        m.lastReply = c;
        return c;
    }

    /**
     * Keys containing a space are phrase matches against the whole text. Single-word keys must
     * equal a member of words, and those of five or more letters also match as prefixes. So
     * koordinat catches koordinatin, but ok matches only the exact word ok.
     */
    private static boolean has(String text, Set<String> words, String... keys) {
        for (String k : keys) {
            if (k.indexOf(' ') >= 0) {
                if (text.contains(k)) return true;
            } else {
                if (words.contains(k)) return true;
                // Uzun anahtarlar ek almış kelimeleri de yakalasın diye önek olarak eşleşir.
                if (k.length() >= 5) for (String w : words) if (w.startsWith(k)) return true;
            }
        }
        return false;
    }

    /**
     * Stores the question and the moment it was asked, so a short yes or no in a later message can
     * be resolved. It returns a reply with command 0 and 0 ticks.
     */
    private static Reply ask(Memory m, ServerLevel level, int q, String text, String follow) {
        m.question = q;
        m.askedAt = level.m_46467_();
        return new Reply(text, follow, 0, 0);
    }

    /** Verilen konumun biyomunu sohbet diline çevirir. */
    private static String biomeName(ServerLevel level, BlockPos pos) {
        // Only the path of the biome key is tested, and the first fragment found wins, so order
        // matters. snowy_plains answers as plains, while deep_ocean and frozen_river answer as
        // water rather than deep or frozen. A biome with no key gets the generic last line.
        String key = level.m_204166_(pos).m_203543_()
                .map(k -> k.m_135782_().m_135815_()).orElse("");
        if (key.contains("plains"))                    return "duzlukteyim";
        if (key.contains("forest") || key.contains("grove"))    return "ormandayim";
        if (key.contains("taiga"))                     return "cam ormanindayim";
        if (key.contains("desert"))                    return "colde kavruluyom";
        if (key.contains("jungle"))                    return "ormanin icindeyim cok sik";
        if (key.contains("swamp"))                     return "bataklikta";
        if (key.contains("mountain") || key.contains("peaks") || key.contains("slopes") || key.contains("hills")) return "daglardayim";
        if (key.contains("ocean") || key.contains("river")    || key.contains("beach")) return "suyun kenarindayim";
        if (key.contains("savanna"))                   return "savanadayim";
        if (key.contains("snow") || key.contains("ice")|| key.contains("frozen"))  return "karli bi yerdeyim donuyom";
        if (key.contains("cave") || key.contains("deep")) return "magaradayim";
        if (key.contains("badlands"))                  return "kirmizi kayaliklarda";
        return "bi yerdeyim iste";
    }

    private static String clock(ServerLevel level) {
        // floorMod keeps the value within 0 to 23999, even for negative time or time spanning many
        // days.
        long day = Math.floorMod(level.m_46468_(), 24000L);
        // Minecraft'ta 0 = güneşin tam doğduğu an (06:00). Bunu gerçek saate çevir —
        // "saat kaç" sorusuna 0 demek olmazdı.
        int hours = (int)((day / 1000L + 6) % 24);
        // Each 1000 units of the day is one hour, so the remainder scales to minutes. Day 6500
        // gives hour 6+6=12 and 500*60/1000=30, i.e. 12:30. Day 18000 wraps (18+6)%24 to 00:00.
        int minutes = (int)(day % 1000L * 60 / 1000L);
        return String.format("%02d:%02d", hours, minutes);
    }

    private static String held(SkinStealerEntity e) {
        ItemStack s = e.m_21205_();
        // Returns null for an empty stack so callers can choose a no-item line. Otherwise it
        // returns the display name in lowercase.
        return s.m_41619_() ? null : s.m_41786_().getString().toLowerCase(Locale.ROOT);
    }

    /**
     * Asıl motor. Mesajda tanınan bir konu yoksa null döner.
     */
    public static Reply reply(SkinStealerEntity e, String text, Set<String> words, ServerPlayer speaker, String victim) {
        // Outside a server level it returns null, the same result as no match.
        if (!(e.m_9236_() instanceof ServerLevel sl)) return null;
        RandomSource r = e.m_217043_();
        Memory m = mem(e, speaker);
        // Counted before any branch, so fallback's message threshold only rises through calls to
        // reply.
        m.messages++;
        speaker.m_36316_().getName();
        double dist = e.m_20270_(speaker);
        // A question counts as pending for 900 units of the m_46467_ counter after ask stored
        // askedAt. Older questions are ignored but not cleared.
        boolean recentQ = m.question != Q_NONE && sl.m_46467_() - m.askedAt < 900L;
        // yes and no are computed from the same message, so a text holding words of both kinds
        // sets both flags. Below, yes wins because each ternary tests it first.
        boolean yes = has(text, words, "evet", "eet", "olur", "tamam", "ok", "okey", "aynen", "tabi", "tabii", "he", "hee", "yes", "yep", "gel", "gidelim");
        boolean no  = has(text, words, "hayir", "yok", "olmaz", "istemem", "no", "nope", "gerek yok", "yapma");

        // ── Yakın zamanda sorulan soruya kısa bir evet/hayır geldiyse onunla devam et.
        if (recentQ && (yes || no) && words.size() <= 4) {
            int was = m.question;
            m.question = Q_NONE;
            switch (was) {
                case Q_COME_WITH: return yes
                        ? new Reply(pick(r, m, "tamam geliyom", "super bekle beni", "okey arkandayim"), null, 5, 900)
                        : new Reply(pick(r, m, "peki", "tamam sen bilirsin", "yalniz mi gidiceksin"), pick(r, m, "dikkat et ama", "ben burdayim"), 0, 0);
                case Q_ARE_YOU_OK: return yes
                        ? new Reply(pick(r, m, "iyi o zaman", "oh be korktum", "tamam sevindim"), null, 0, 0)
                        : new Reply(pick(r, m, "noldu ki", "geliyom bekle", "yaninda olayim mi"), null, 1, 400);
                case Q_WANT_ITEM: return yes
                        ? new Reply(pick(r, m, "gel yanima o zaman", "yanima gel atiyim", "tamam ama once yanima gel"), null, 1, 400)
                        : new Reply(pick(r, m, "peki", "tamam sende kalsin", "ok"), null, 0, 0);
                case Q_SCARED: return yes
                        ? new Reply(pick(r, m, "ben de", "yalniz kalma o zaman", "yanima gel birlikte durak"), null, 1, 300)
                        : new Reply(pick(r, m, "cesursun", "ben korkuyom ama", "iyi bari biri korkmuyo"), null, 0, 0);
                case Q_PLAY_GAME: return yes
                        ? new Reply(pick(r, m, "tamam sen ebesin", "say ondan geriye", "ben saklaniyom o zaman"), pick(r, m, "bakma ama", "hile yapma"), 0, 0)
                        : new Reply(pick(r, m, "sikicisin", "peki", "tamam baska zaman"), null, 0, 0);
                case Q_WHERE_GOING: return yes
                        ? new Reply(pick(r, m, "ben de gelcem", "birlikte gidelim", "tamam arkandayim"), null, 5, 900)
                        : new Reply(pick(r, m, "peki", "nereye o zaman"), null, 0, 0);
                default: break;
            }
        }

        // ── Oyundaki gerçek duruma göre yanıtlar.
        if (has(text, words, "kordinat", "koordinat", "kordinatin", "koordinatin", "kordlar", "xyz", "kord")) {
            // Coordinates are rounded to the nearest ten to sound approximate. x 123.4 gives
            // round(12.34)=12, then 120; x -125 gives round(-12.5)=-12, then -120. Only the middle
            // option adds the truncated height.
            int x = (int) Math.round(e.m_20185_() / 10) * 10;
            int z = (int) Math.round(e.m_20189_() / 10) * 10;
            return new Reply(pick(r, m, "x " + x + " z " + z + " civari", x + " " + (int)e.m_20186_() + " " + z + " gibi", "tam bilmiyom " + x + " " + z + " filan"), null, 0, 0);
        }
        // The first group that matches always returns, so this plain saat key wins over any later
        // group mentioned in the same message. clock is evaluated once per option, so all three
        // options show the current time.
        if (has(text, words, "saat kac", "saat", "kac saat", "vakit", "zaman ne")) {
            return new Reply(pick(r, m, "oyunda " + clock(sl), clock(sl) + " gibi", "bilmem " + clock(sl) + " filandir"), sl.m_46462_() ? pick(r, m, "gece oldu bak", "karanlik basti") : null, 0, 0);
        }
        if (has(text, words, "yagmur", "yagiyo", "firtina", "simsek", "hava nasil", "havalar")) {
            // m_46470_ is tested before m_46471_, so when both are true only the first pair of
            // lines can appear.
            String w = sl.m_46470_() ? pick(r, m, "firtina var dikkat", "simsek cakiyo korkunc")
                     : sl.m_46471_()    ? pick(r, m, "yagmur yagiyo ya", "islandim")
                     : pick(r, m, "hava guzel", "acik hava", "yagmur yok");
            return new Reply(w, null, 0, 0);
        }
        if (has(text, words, "biyom", "hangi biyom", "neresi burasi", "neresi")) {
            return new Reply(biomeName(sl, e.m_20183_()), null, 0, 0);
        }
        if (has(text, words, "canin", "can kac", "canin ne", "kalbin", "hasar aldin")) {
            // Math.max keeps the divisor at least 1, so a zero maximum cannot divide by zero. A
            // value of 10 over 20 gives 0.5, which is above 0.4, so a half-health line is chosen.
            float ratio = e.m_21223_() / Math.max(1f, e.m_21233_());
            return new Reply(ratio > .8f ? pick(r, m, "full canim", "canim tamam") : ratio > .4f ? pick(r, m, "yarim kaldi", "biraz yaralandim") : pick(r, m, "az kaldi ya", "olcem galiba"), null, 0, 0);
        }
        if (has(text, words, "elinde ne", "elindeki", "ne tutuyon", "elinde")) {
            String h = held(e);
            return new Reply(h == null ? pick(r, m, "bos elim", "hicbisi") : pick(r, m, h, "bu mu " + h, h + " tutuyom"), null, 0, 0);
        }
        if (has(text, words, "kim var", "kimler var", "kac kisiyiz", "online", "kimler online", "baska kim")) {
            List<String> others = new ArrayList<>();
            for (ServerPlayer p : sl.m_7654_().m_6846_().m_11314_()) {
                String n = p.m_36316_().getName();
                // The player whose name equals victim is left out, so the entity never lists the
                // name it uses itself. At most the first three remaining names are joined, in
                // server list order.
                if (!n.equals(victim)) others.add(n);
            }
            if (others.isEmpty()) return new Reply(pick(r, m, "sadece biz", "kimse yok"), null, 0, 0);
            String list = String.join(", ", others.subList(0, Math.min(3, others.size())));
            return new Reply(list + pick(r, m, " var", " falan", ""), r.m_188501_() < .5f ? "bir de ben" : null, 0, 0);
        }
        if (has(text, words, "ne kadar uzak", "uzak misin", "yakin misin", "kac blok")) {
            // Distance is truncated to whole blocks: 25.7 becomes 25, which falls in the 8 to 39
            // band and can print 25 blok filan.
            int d2 = (int) dist;
            return new Reply(d2 < 8 ? pick(r, m, "yanindayim", "dibindeyim") : d2 < 40 ? pick(r, m, d2 + " blok filan", "cok yakinim") : pick(r, m, "uzagim biraz", "baya uzaktayim"), null, 0, 0);
        }
        if (has(text, words, "neredesin", "nerdesin", "nerde", "nerdeyiz")) {
            String where = biomeName(sl, e.m_20183_());
            // Yakındaysa sadece yakın olduğunu söyle; uzaksa biyomu söyleyip oyuncuyu çağır.
            if (dist < 16) return new Reply(pick(r, m, "arkana bak", "yanindayim ya", "hemen burdayim"), null, 0, 0);
            // Beyond 16 blocks the biome line is the reply, and the follow-up asks the player
            // along by setting Q_COME_WITH. A short yes within the window then returns the command
            // 5 reply with 900 ticks.
            return ask(m, sl, Q_COME_WITH, where, pick(r, m, "gelsene", "sen de gelcen mi"));
        }

        // ── Güven/şifre/ispat soruları.
        if (has(text, words, "kanitla", "ispat", "kanit", "prove")) return new Reply(pick(r, m, "tamam bak", "nasil kanitliyim ki", "bak shift atiyom"), pick(r, m, "oldu mu", "inandin mi"), 4, 40);
        if (has(text, words, "sifren", "sifre", "dogum gunun", "annenin adi", "ilk evimiz", "ilk ev")) return new Reply(pick(r, m, "niye soruyon", "hatirlamiyom ki", "bunu sormana gerek yok", "sen soyle once"), null, 0, 0);
        if (has(text, words, "skin", "skinin", "kostum", "gorunusun", "yuzun")) return new Reply(pick(r, m, "skinim ayni ya", "degistirmedim ki", "yuzume bakma oyle", "skin bozuk galiba"), r.m_188501_() < .3f ? "neden bakiyon o kadar" : null, 0, 0);
        if (has(text, words, "sesin", "konusmuyon", "mikrofon", "discord", "dc")) return new Reply(pick(r, m, "mikrofonum bozuk", "dc acamiyom su an", "yazayim daha iyi", "sesim gitmiyo"), null, 0, 0);

        // ── Karşılıklı konuşmayı açan, soru soran yanıtlar.
        if (has(text, words, "sikildim", "sikici", "canim sikildi", "ne yapsak", "bored")) return ask(m, sl, Q_PLAY_GAME, pick(r, m, "saklambac oynayalim mi", "saklambac?", "bi oyun oynayalim mi"), null);
        if (has(text, words, "korkuyom", "korkuyorum", "korktum", "tirsiyom", "korkunc")) return ask(m, sl, Q_SCARED, pick(r, m, "sen de mi korkuyon", "korkuyon mu gercekten", "ben de korkuyom"), r.m_188501_()<.5f ? "bi sey var burda" : null);
        if (has(text, words, "iyi misin", "sorun mu var", "bi sey mi oldu")) return ask(m, sl, Q_ARE_YOU_OK, pick(r, m, "iyiyim sen iyi misin", "bilmiyom tuhaf hissediyom", "iyiyim ya"), null);
        // nereye is a single-word key of six letters, so it also matches any word that starts with
        // it.
        if (has(text, words, "nereye gidiyon", "nereye gidiyoz", "nereye", "nere gidiyon", "nereye gidelim")) return ask(m, sl, Q_WHERE_GOING, pick(r, m, "maden arayalim mi", "koye mi gitsek", "eve mi donsek"), null);

        // ── Genel oyun konuları.
        if (has(text, words, "koy", "koylu", "ticaret", "trade", "kutuphaneci")) return new Reply(pick(r, m, "koyu ben de gordum", "koyluler bana tuhaf bakiyo", "takas yapalim mi", "zumrut lazim"), null, 0, 0);
        // Short keys such as end match only the exact word, while longer ones such as ejderha and
        // dragon also match words that extend them.
        if (has(text, words, "nether", "portal", "obsidyen", "ender", "end", "ejderha", "dragon")) return new Reply(pick(r, m, "portal kuralim mi", "nethere girmeyelim bence", "obsidyen bende yok", "o portala girme bence"), null, 0, 0);
        if (has(text, words, "pvp", "kapisalim", "savas", "dovus", "kavga")) return new Reply(pick(r, m, "sen kazanirsin ya", "pvp sevmem", "simdi olmaz", "tamam ama acimam"), null, 0, 0);
        if (has(text, words, "bug", "lag", "lagg", "donuyo", "takiliyo", "glitch")) return new Reply(pick(r, m, "bende de lag var", "sunucu kasiyo", "bi an dondum", "lag yuzunden olabilir"), null, 0, 0);
        // mod has only three letters, so only the exact word matches; forms with suffixes do not.
        if (has(text, words, "mod", "solrera", "kabus", "uyuyamiyom", "kabus gordum", "ruya")) return new Reply(pick(r, m, "o konuyu konusmayalim", "bende de kabus gordum", "sarı odalari ben de gordum", "uyuma bence bu gece"), r.m_188501_() < .4f ? "yalniz uyuma" : null, 0, 0);

        // ── Duygusal ve kişisel konular.
        if (has(text, words, "seni seviyom", "seviyorum", "en iyi", "kral", "efsane", "harikasin", "iyisin")) return new Reply(pick(r, m, "sen de", "eyv", "biliyom", "ben de seni"), r.m_188501_()<.3f ? "yanima gel bi" : null, 0, 0);
        if (has(text, words, "yalan", "yalanci", "yalan soyluyon", "inanmiyom")) return new Reply(pick(r, m, "yalan soylemiyom", "neden yalan soyleyeyim", "inanmazsan gel bak"), null, 1, 300);
        if (has(text, words, "kac yasindasin", "yasin kac", "kac yasinda")) return new Reply(pick(r, m, "sen biliyon ya", "unuttun mu", "ayni yastayiz"), null, 0, 0);
        if (has(text, words, "olduk", "oldum", "ben oldum", "esyalarim gitti")) return new Reply(pick(r, m, "nasil oldun", "esyalarini toplayalim gel", "nerde oldun kordinat at"), null, 0, 0);
        if (has(text, words, "agac", "odun", "kutuk")) return new Reply(pick(r, m, "odun bende var", "agac keselim", "su tarafta orman var"), null, 0, 0);
        if (has(text, words, "gece", "karanlik", "aksam oldu")) return new Reply(sl.m_46462_() ? pick(r, m, "evet karanlik oldu", "disari cikmayalim") : pick(r, m, "daha gunduz ya", "aksama daha var"), null, 0, 0);

        // ── İngilizce mesajlara kısa yanıtlar.
        if (has(text, words, "where are you", "who are you", "are you real", "what are you doing", "come here", "follow me")) {
            // The English phrases are matched anywhere in the text, and the checks below choose in
            // order: come here or follow me first, then identity questions, then location,
            // otherwise an activity line.
            if (text.contains("come here") || text.contains("follow me")) return new Reply(pick(r, m, "ok coming", "on my way"), null, 1, 400);
            if (text.contains("who are you") || text.contains("are you real")) return new Reply(pick(r, m, "its me " + victim, "what do u mean", "im real lol"), null, 0, 0);
            if (text.contains("where are you")) return new Reply(pick(r, m, "near u", "behind u", "close"), null, 0, 0);
            return new Reply(pick(r, m, "nothing much", "mining", "just walking"), null, 0, 0);
        }

        // null means no topic matched. fallback covers that case separately.
        return null;
    }

    /**
     * Hiçbir kalıba denk gelmediğinde:
     *  1) Mesajdaki rakamsız, 4-12 harfli kelimelerden rastgele birini alıp ona
     *     dönüyor ("X mi?").
     *  2) Birkaç mesajdan sonra bazen konuyu başka yöne çekiyor.
     * İkisi de tutmazsa null döner.
     */
    public static String fallback(SkinStealerEntity e, Set<String> words, ServerPlayer speaker) {
        RandomSource r = e.m_217043_();
        Memory m = mem(e, speaker);
        List<String> significant = new ArrayList<>();
        // Keeps words of 4 to 12 characters with no digit, so a token like 120 or abc1 is never
        // echoed back.
        for (String w : words) if (w.length() >= 4 && w.length() <= 12 && !w.matches(".*\\d.*")) significant.add(w);
        // With candidates present, the echo happens with probability 0.55. If that draw fails, the
        // topic-change branch below is still possible.
        if (!significant.isEmpty() && r.m_188501_() < .55f) {
            String w = significant.get(r.m_188503_(significant.size()));
            return pick(r, m, w + " mi", w + "?", "ne " + w + "i", w + " ne alaka", "anlamadim " + w + " ne");
        }
        // Needs more than three messages counted by reply, and then fires only 35 percent of the
        // time. Otherwise it returns null and the entity stays silent.
        if (m.messages > 3 && r.m_188501_() < .35f) return pick(r, m, "neyse", "bos ver onu", "gel bi seye bakalim", "sesi duydun mu");
        return null; // sus — anlayamadığında uydurmuyoruz
    }
}

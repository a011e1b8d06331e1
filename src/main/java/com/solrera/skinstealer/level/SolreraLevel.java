/*
 * Lists every Solrera level. Each entry holds a numeric index, the string id used by the chunk
 * generator's codec, a title, a subtitle, a colour code and a layout instance, plus an optional
 * escape advancement and an optional chaser with its cap. Each entry's dimension key is derived
 * from its id. The static lookups map indexes, ids and loaded Levels back to entries. Each layout
 * is created once with the enum, so every generator for a given level shares the same layout
 * object.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Tek doğruluk kaynağı: her seviyenin indeksi, kimliği, başlıkları, rengi ve bağlı layout'u.
 */
public enum SolreraLevel {
    //           indeks, id, başlık, alt başlık, renk, layout, kaçış başarımı, kovalayıcı, kovalayıcı sınırı
    LOBBY       (0,  "level_0",               "SEVİYE 0",          "Lobi",                                 "§e", new Level0Layout(), "escape_level_0",         () -> SkinStealerMod.BACTERIA.get(),        3),
    /**
     * Chaser suppliers are lambdas, so the entity types are fetched only when get() is called, not
     * when the enum is initialised.
     */
    FUN         (1,  "level_fun",             "LEVEL FUN+",        "Parti hiç bitmez =)",                  "§d", new LevelFunLayout(),"escape_level_fun",       () -> SkinStealerMod.PARTYGOER.get(),       4),
    /**
     * A null chaser is paired with a cap of 0.
     */
    POOLS       (2,  "level_poolrooms",       "SEVİYE 37",         "Havuz Odaları",                        "§b", new PoolroomsLayout(),
     "escape_poolrooms", null, 0),
    PARKING     (3,  "level_parking",         "OTOPARK",           "Kat -∞",                               "§7", new ParkingLayout(), "escape_parking",           () -> SkinStealerMod.PARKING_STEALER.get(), 1),
    OFFICE      (4,  "level_office",          "SEVİYE 4",          "Terk Edilmiş Ofis",                    "§f", new OfficeLayout(),  "escape_office",            () -> SkinStealerMod.WINDOW_WATCHER.get(),  1),
    SUBURBS     (5,  "level_9",               "SEVİYE 9",          "Kararmış Banliyö",                     "§9", new SuburbsLayout(), "escape_level_9",           () -> SkinStealerMod.NIGHT_WATCHER.get(),   1),
    CAVES       (6,  "level_8",               "SEVİYE 8",          "Mağara Sistemi",                       "§6", new CavesLayout(),   "escape_level_8",           () -> SkinStealerMod.MOTH.get(),            3),
    /**
     * Index 7 is skipped (see REMOVED_NEON), so from here on index and ordinal differ; the lookups
     * below match on index, not ordinal.
     */
    LIBRARY     (8,  "level_end",             "THE END",           "Son Kütüphane",                        "§6", new LibraryLayout(), "escape_level_end",         () -> SkinStealerMod.LISTENER.get(),        1),
    MOTION      (9,  "level_94",              "SEVİYE 94",         "Hareket",                              "§a", new MotionLayout(),  "escape_level_94", null, 0),
    /**
     * HUB, PINK and two dream levels carry a null escape advancement.
     */
    HUB         (10, "level_hub",             "THE HUB",           "Kapılar Salonu",                       "§6", new HubLayout(),     null, null, 0),
    PINK        (11, "level_974",             "SEVİYE 974",        "Pembe Ev",                             "§d", new PinkHouseLayout(),null, () -> SkinStealerMod.TALL_SHADOW.get(), 1),
    DREAM_SUBURB  (12, "dream_suburb",        "RÜYA: MAHALLE",         "Hiç bitmeyen bir öğleden sonra",     "§b", new DreamLayouts.Suburb(),  null, null, 0),
    DREAM_HALLWAY (13, "dream_hallway",       "RÜYA: KORİDOR", "Menekşeler ve ışık", "§d", new DreamLayouts.Hallway(), null, null, 0),
    /**
     * DREAM_HOTEL and DREAM_HILL reuse MOTION's escape_level_94 advancement.
     */
    DREAM_HOTEL   (14, "dream_hotel",         "RÜYA: AVLU",       "Son durak",                            "§f", new DreamLayouts.Hotel(),   "escape_level_94", null, 0),
    AERO        (15, "level_aero",            "FRUTIGER AERO",     "Cam, su ve bitmeyen bir öğleden sonra","§b", new AeroLayout(),    "escape_aero",        null, 0),
    PLAYLAND    (16, "level_playland",        "PLAYLAND",          "Oyun saati çoktan bitti",              "§c", new PlaylandLayout(),"escape_playland",    null, 0),
    DREAM_HILL    (17, "dream_hill",          "RÜYA: TEPE",        "Kapı hep oradaydı",                    "§a", new DreamLayouts.Hill(),    "escape_level_94", null, 0);

    /** Kaldırılmış seviyenin boş bıraktığı indeks. */
    public static final int REMOVED_NEON = 7;

    /** Kaçışı olan seviyelerin indeks maskesi (bit = indeks). */
    public static final int ESCAPE_MASK = 99199;
    /**
     * The number of set bits in ESCAPE_MASK, which is how many indexes the mask marks as
     * escapable.
     */
    public static final int ESCAPABLE = Integer.bitCount(ESCAPE_MASK);

    public final int index;
    public final String id;
    public final String title;
    public final String subtitle;
    public final String color;
    public final LevelLayout layout;
    public final String escapeAdvancement;
    public final Supplier<EntityType<? extends Mob>> monster; // seviyenin kovalayıcısı, yoksa null
    /** Bu seviyenin kovalayıcı sınırı. */
    public final int monsterCap;
    /**
     * Built once in the constructor from the skinstealer namespace and the id; for example, LOBBY
     * gets skinstealer:level_0.
     */
    public final ResourceKey<Level> dimension;

    /** Rüya seviyelerinden biri mi. */
    public boolean dream() {
        // True for the four DREAM_ entries only, checked by identity.
        return this == DREAM_SUBURB || this == DREAM_HALLWAY || this == DREAM_HOTEL || this == DREAM_HILL;
    }

    SolreraLevel(int index, String id, String title, String subtitle, String color, LevelLayout layout,
                   String escapeAdvancement, Supplier<? extends EntityType<? extends Mob>> monster,
                   int monsterCap) {
        this.index = index;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.layout = layout;
        this.escapeAdvancement = escapeAdvancement;
        // An unchecked raw cast lets a supplier of any EntityType subtype be stored under the
        // field's type.
        this.monster = (Supplier) monster;
        this.monsterCap = monsterCap;
        this.dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("skinstealer", id));
    }

    public static SolreraLevel byIndexOrNull(int i) {
        // Linear scan over values(); an index with no entry, such as 7, returns null.
        for (SolreraLevel l : values()) if (l.index == i) return l;
        return null;
    }

    public static SolreraLevel byIndex(int i) {
        SolreraLevel l = byIndexOrNull(i);
        // Unknown indexes fall back to LOBBY.
        return l != null ? l : LOBBY;
    }

    public static SolreraLevel byId(String id) {
        // Exact, case-sensitive match on id. Returns null when nothing matches, which the chunk
        // generator turns into LOBBY.
        for (SolreraLevel l : values()) if (l.id.equals(id)) return l;
        return null;
    }

    public static SolreraLevel of(Level level) {
        if (level == null) return null;
        ResourceKey<Level> key = level.m_46472_();
        // Matched by reference against each entry's dimension key; a null level or any other
        // dimension gives null.
        for (SolreraLevel l : values()) if (l.dimension == key) return l;
        return null;
    }

    public static boolean isLevel(Level level) {
        // True only when the level's dimension key is one of the entries' keys.
        return of(level) != null;
    }
}

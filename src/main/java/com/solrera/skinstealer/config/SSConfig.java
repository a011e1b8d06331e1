/*
 * Defines the mod's settings as two Forge config specs, one shared across players and one for this
 * client only, each built once in a static initializer. Each builder runs a section class's
 * constructor, which records a typed value handle for every key inside named sections. The
 * resulting pair yields both the handle holder and the finished spec. Other code reads settings
 * through the public handles on COMMON and CLIENT. The SPEC fields describe the file layout,
 * defaults and allowed ranges.
 */
package com.solrera.skinstealer.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Mod ayarları.
 *
 * - SSConfig.COMMON:
 *   Kabuslar, gece ses olayları, sahte mesajlar, eşya süreleri ve yapılarla
 *   ilgili ayarlar.
 *
 * - SSConfig.CLIENT:
 *   Yalnızca bu cihazı etkileyen ayarlar (jumpscare, flaş, müzik, ana menü,
 *   penceredeki Smiler...).
 */
public final class SSConfig {

    /**
     * Each spec and its handle holder come from the same pair, so the handles belong to exactly
     * the spec declared next to them.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure runs the constructor against the builder, then returns the populated instance
        // paired with the built spec; since all four fields are final, this block is their only
        // assignment.
        Pair<Common, ForgeConfigSpec> common = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();

        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    /**
     * Never instantiated; only the static fields are used.
     */
    private SSConfig() {}

    /** Tüm oyuncuları etkileyen ayarlar. */
    public static final class Common {
        public final ForgeConfigSpec.BooleanValue nightmaresEnabled;
        public final ForgeConfigSpec.BooleanValue nightmareNotes;
        public final ForgeConfigSpec.BooleanValue nightScares;
        public final ForgeConfigSpec.DoubleValue nightScareChance;
        public final ForgeConfigSpec.IntValue nightScareCooldownMinutes;
        public final ForgeConfigSpec.BooleanValue fakeJoinMessages;
        public final ForgeConfigSpec.DoubleValue fakeJoinChancePerHour;
        public final ForgeConfigSpec.IntValue cameraCooldownSeconds;
        public final ForgeConfigSpec.DoubleValue cameraStunSeconds;
        public final ForgeConfigSpec.IntValue flashlightBatteryMinutes;
        public final ForgeConfigSpec.BooleanValue bossSecretPhase;
        public final ForgeConfigSpec.BooleanValue structures;

        /**
         * Section membership follows push/pop order, not field declaration order: bossSecretPhase
         * sits in kabuslar even though it is declared among the later fields. Each push needs a
         * matching pop before the next section, or later keys would nest inside it.
         */
        Common(ForgeConfigSpec.Builder b) {
            b.comment("Kabuslar").push("kabuslar");
            // The string given to define is the key in the file; renaming it means existing files
            // no longer supply that value and the default applies.
            nightmaresEnabled = b.comment("Uyuyunca kabuslara düşülsün mü? (false: kabus ve final hiç başlamaz)")
                    .define("kabuslarAcik", true);
            nightmareNotes = b.comment("Kabuslarda toplanabilir notlar çıksın mı?")
                    .define("kabusNotlari", true);
            bossSecretPhase = b.comment("Boss'un gizli 4. fazı (son vuruşta tüm kabuslardan art arda kaçış) açık mı?")
                    .define("gizliDorduncuFaz", true);
            b.pop();

            b.comment("Gece korkuları ve sahte mesajlar").push("korkular");
            nightScares = b.comment("Gece rastgele kapı çalma, ayak sesi, blok kırma gibi sesler duyulsun mu?")
                    .define("geceSesleri", true);
            // Per-minute probability limited to 0.0 to 1.0, default 0.25.
            nightScareChance = b.comment("Gece her dakika bir korku sesi çıkma olasılığı (0.0 - 1.0). Varsayılan: gecede ortalama 2 olay.")
                    .defineInRange("geceSesiSikligi", 0.25, 0.0, 1.0);
            // Whole minutes from 1 to 120, default 3.
            nightScareCooldownMinutes = b.comment("İki gece korkusu arasındaki en kısa süre (gerçek dakika)")
                    .defineInRange("geceSesiAraDakika", 3, 1, 120);
            fakeJoinMessages = b.comment("Ara sıra sohbete sahte \"... oyuna katıldı\" mesajı düşsün mü?")
                    .define("sahteGirisMesaji", true);
            // Per-hour probability from 0.0 to 1.0, default 0.25.
            fakeJoinChancePerHour = b.comment("Bir saatte sahte giriş mesajı çıkma olasılığı (0.0 - 1.0)")
                    .defineInRange("sahteGirisSaatlikOlasilik", 0.25, 0.0, 1.0);
            b.pop();

            b.comment("Eşyalar").push("esyalar");
            // Cooldown is whole seconds from 1 to 600, default 12, while the stun below is a
            // DoubleValue from 0.5 to 30 so fractions are allowed.
            cameraCooldownSeconds = b.comment("Fotoğraf makinesinin bekleme süresi (saniye)")
                    .defineInRange("fotografMakinesiBekleme", 12, 1, 600);
            cameraStunSeconds = b.comment("Fotoğraf makinesi flaşının Deri Hırsızını sersemletme süresi (saniye)")
                    .defineInRange("fotografMakinesiSersemletmeSaniye", 6.0, 0.5, 30.0);
            // Whole minutes from 1 to 600, default 8.
            flashlightBatteryMinutes = b.comment("El fenerinin pil ömrü (dakika). Kapalıyken yavaşça şarj olur.")
                    .defineInRange("elFeneriPilDakika", 8, 1, 600);
            b.pop();

            b.comment("Dünya").push("dunya");
            // Per its description, this only applies to newly loaded regions.
            structures = b.comment("Dünyada nadir Solrera sızıntısı yapıları (Seviye 0, Otopark, Level Fun, Havuz Odaları, Ofis) oluşsun mu? (yeni yüklenen bölgeler için)")
                    .define("yapilar", true);
            b.pop();
        }
    }

    /** Sadece bu istemciyi etkileyen ayarlar. */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue jumpscares;
        public final ForgeConfigSpec.BooleanValue reduceFlashing;
        public final ForgeConfigSpec.BooleanValue bossMusic;
        public final ForgeConfigSpec.DoubleValue bossMusicVolume;
        public final ForgeConfigSpec.BooleanValue levelMusic;
        public final ForgeConfigSpec.DoubleValue levelMusicVolume;
        public final ForgeConfigSpec.BooleanValue menuMusic;
        public final ForgeConfigSpec.BooleanValue customTitle;
        public final ForgeConfigSpec.BooleanValue windowSmiler;
        public final ForgeConfigSpec.DoubleValue windowSmilerChance;
        public final ForgeConfigSpec.BooleanValue flashlightEffects;

        /**
         * Same push/pop rule as Common: flashlightEffects is declared last but is defined inside
         * goruntu.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.comment("Görüntü").push("goruntu");
            jumpscares = b.comment("Ekrana atlayan korku (jumpscare) görüntüsü gösterilsin mi? (false: yalnızca ses)")
                    .define("jumpscare", true);
            reduceFlashing = b.comment("Işığa hassas oyuncular için: flaş, yanıp sönme ve beyaz ekran efektlerini yumuşatır")
                    .define("flasiAzalt", false);
            flashlightEffects = b.comment("El feneri açıkken ekranda ışık konisi ve havada uçuşan toz efekti")
                    .define("elFeneriEfektleri", true);
            customTitle = b.comment("Ana menü Solrera temalı özel menüyle değiştirilsin mi?")
                    .define("ozelAnaMenu", true);
            b.pop();

            b.comment("Ses").push("ses");
            bossMusic = b.comment("Boss savaşında özel müzik çalsın mı?")
                    .define("bossMuzigi", true);
            // Both volumes are fractions from 0.0 to 1.0; the descriptions state they are
            // multiplied by the game's music volume.
            bossMusicVolume = b.comment("Boss müziğinin ses seviyesi (Müzik ses ayarıyla çarpılır)")
                    .defineInRange("bossMuzigiSesi", 0.7, 0.0, 1.0);
            levelMusic = b.comment("Seviye müzikleri (Level Fun+, Seviye 94, Frutiger Aero, Playland) çalsın mı? (oyunda M tuşuyla açılıp kapanır)")
                    .define("seviyeMuzigi", true);
            levelMusicVolume = b.comment("Seviye müziğinin ses seviyesi (Müzik ses ayarıyla çarpılır)")
                    .defineInRange("seviyeMuzigiSesi", 0.8, 0.0, 1.0);
            menuMusic = b.comment("Ana menüde Solrera menü müziği çalsın mı?")
                    .define("menuMuzigi", true);
            b.pop();

            b.comment("Smiler").push("smiler");
            windowSmiler = b.comment("Gece evdeyken pencereden Smiler izlesin mi?")
                    .define("penceredeSmiler", true);
            // At the default 0.025 per 5-second check, a minute in view gives 12 rolls and about 1
            // − 0.975^12 ≈ 26% chance of at least one appearance.
            windowSmilerChance = b.comment("Uygun bir pencere görüş alanındayken her 5 saniyede Smiler'ın belirme olasılığı")
                    .defineInRange("penceredeSmilerOlasilik", 0.025, 0.0, 1.0);
            b.pop();
        }
    }
}

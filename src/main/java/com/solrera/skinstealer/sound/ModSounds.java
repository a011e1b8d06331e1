/*
 * Declares every sound event of the skinstealer namespace through a single DeferredRegister. Each
 * registerSoundEvent call queues a supplier under the given name and returns the RegistryObject
 * handle that other code plays, as SanityManager does with HEARTBEAT. All queuing happens while
 * the class initializes, through field initializers, the two lists and the static block in text
 * order. register attaches the queue to the mod event bus, and calling it is what first loads the
 * class, so every entry is queued before the attach.
 */
package com.solrera.skinstealer.sound;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Must stay the first static field: initializers run top to bottom, and any registerSoundEvent
     * call above this line would find it still null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "skinstealer");

    /**
     * The name is both the registry path and the sound path, so this entry is
     * skinstealer:skin_stealer.jumpscare and its sounds.json key must use the same string.
     */
    public static final RegistryObject<SoundEvent> JUMPSCARE = registerSoundEvent("skin_stealer.jumpscare");
    public static final RegistryObject<SoundEvent> JUMPSCARE_WATCHER = registerSoundEvent("jumpscare.watcher");
    public static final RegistryObject<SoundEvent> JUMPSCARE_PUPPET = registerSoundEvent("jumpscare.puppet");
    public static final RegistryObject<SoundEvent> AMBIENT = registerSoundEvent("skin_stealer.ambient");
    /**
     * Played with the zero-sanity warnings in SanityManager.
     */
    public static final RegistryObject<SoundEvent> HEARTBEAT = registerSoundEvent("skin_stealer.heartbeat");
    public static final RegistryObject<SoundEvent> FLESH_TEAR = registerSoundEvent("skin_stealer.flesh_tear");
    public static final RegistryObject<SoundEvent> HURT = registerSoundEvent("skin_stealer.hurt");
    public static final RegistryObject<SoundEvent> DEATH = registerSoundEvent("skin_stealer.death");
    public static final RegistryObject<SoundEvent> CHASE = registerSoundEvent("skin_stealer.chase");
    public static final RegistryObject<SoundEvent> DISAPPEAR = registerSoundEvent("skin_stealer.disappear");
    public static final RegistryObject<SoundEvent> TINNITUS = registerSoundEvent("skin_stealer.tinnitus");
    public static final RegistryObject<SoundEvent> STEP = registerSoundEvent("skin_stealer.step");
    public static final RegistryObject<SoundEvent> ATTACK = registerSoundEvent("skin_stealer.attack");
    public static final RegistryObject<SoundEvent> BOSS_ROAR = registerSoundEvent("skin_stealer.boss_roar");
    public static final RegistryObject<SoundEvent> SCREAM = registerSoundEvent("skin_stealer.scream");
    public static final RegistryObject<SoundEvent> BOSS_DEFEAT = registerSoundEvent("skin_stealer.boss_defeat");
    public static final RegistryObject<SoundEvent> VICTORY = registerSoundEvent("skin_stealer.victory");
    public static final RegistryObject<SoundEvent> FINALE = registerSoundEvent("skin_stealer.finale");
    /**
     * Names need not share the skin_stealer prefix; any dotted path works as long as it is unique,
     * since DeferredRegister rejects a name registered twice.
     */
    public static final RegistryObject<SoundEvent> SMILER_APPEAR = registerSoundEvent("smiler.appear");
    public static final RegistryObject<SoundEvent> SMILER_GIGGLE = registerSoundEvent("smiler.giggle");
    public static final RegistryObject<SoundEvent> SMILER_VANISH = registerSoundEvent("smiler.vanish");
    public static final RegistryObject<SoundEvent> ALARM = registerSoundEvent("nightmare.alarm");
    public static final RegistryObject<SoundEvent> KNOCK = registerSoundEvent("night.knock");
    public static final RegistryObject<SoundEvent> FLASHLIGHT_CLICK = registerSoundEvent("item.flashlight_click");
    public static final RegistryObject<SoundEvent> CAMERA_SHUTTER = registerSoundEvent("item.camera_shutter");
    public static final RegistryObject<SoundEvent> BOSS_THEME = registerSoundEvent("music.boss_theme");
    public static final RegistryObject<SoundEvent> MUSIC_LEVEL_FUN = registerSoundEvent("music.level_fun");
    public static final RegistryObject<SoundEvent> MUSIC_STILL_LIFE = registerSoundEvent("music.still_life");
    public static final RegistryObject<SoundEvent> LISTENER_SHUSH = registerSoundEvent("listener.shush");
    public static final RegistryObject<SoundEvent> RADIO_STATIC = registerSoundEvent("music.static");
    public static final RegistryObject<SoundEvent> MUSIC_MAIN_MENU = registerSoundEvent("music.main_menu");
    public static final RegistryObject<SoundEvent> MUSIC_WORLD_CREATE = registerSoundEvent("music.world_create");
    public static final RegistryObject<SoundEvent> MUSIC_LEVEL_94 = registerSoundEvent("music.level_94");
    public static final RegistryObject<SoundEvent> MUSIC_AERO = registerSoundEvent("music.aero");
    public static final RegistryObject<SoundEvent> MUSIC_PLAYLAND = registerSoundEvent("music.playland");
    public static final RegistryObject<SoundEvent> ITEM_CAP_OPEN = registerSoundEvent("item.cap_open");
    public static final RegistryObject<SoundEvent> ITEM_GULP = registerSoundEvent("item.gulp");
    public static final RegistryObject<SoundEvent> ITEM_BOTTLE_DONE = registerSoundEvent("item.bottle_done");
    public static final RegistryObject<SoundEvent> ITEM_CORK_POP = registerSoundEvent("item.cork_pop");
    public static final RegistryObject<SoundEvent> ITEM_COUGH = registerSoundEvent("item.cough");
    public static final RegistryObject<SoundEvent> ITEM_STRAW_IN = registerSoundEvent("item.straw_in");
    public static final RegistryObject<SoundEvent> ITEM_SLURP = registerSoundEvent("item.slurp");
    public static final RegistryObject<SoundEvent> ITEM_SLURP_EMPTY = registerSoundEvent("item.slurp_empty");
    public static final RegistryObject<SoundEvent> ITEM_WRAPPER = registerSoundEvent("item.wrapper");
    public static final RegistryObject<SoundEvent> ITEM_BITE = registerSoundEvent("item.bite");
    public static final RegistryObject<SoundEvent> ITEM_CHEW = registerSoundEvent("item.chew");
    public static final RegistryObject<SoundEvent> ITEM_SILENT = registerSoundEvent("item.silent");
    public static final RegistryObject<SoundEvent> MUSIC_PINK_ENDING = registerSoundEvent("music.pink_ending");
    public static final RegistryObject<SoundEvent> MUSIC_EMPTY_CITY = registerSoundEvent("music.empty_city");
    /**
     * List.of gives a fixed, immutable order, so index 0 is partygoer.line1 and index 4 is
     * partygoer.line5.
     */
    public static final List<RegistryObject<SoundEvent>> PARTYGOER_LINES = List.of(
            registerSoundEvent("partygoer.line1"),
            registerSoundEvent("partygoer.line2"),
            registerSoundEvent("partygoer.line3"),
            registerSoundEvent("partygoer.line4"),
            registerSoundEvent("partygoer.line5"));

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        // The supplier defers building the SoundEvent until the registry event, and m_262824_
        // receives the ResourceLocation built from the namespace and the unchanged name.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("skinstealer", name)));
    }

    /**
     * Though written after the helper method, it still initializes in text order after
     * PARTYGOER_LINES; each id is prefixed, so hound becomes scare.hound, and toList returns an
     * unmodifiable list of the 11 handles in the array's order.
     */
    public static final List<RegistryObject<SoundEvent>> SCARE_SOUNDS = Arrays.stream(new String[]{
            "bacteria", "partygoer", "hound", "faceling", "cave_crawler",
            "animation", "listener", "parking_stealer", "wretch", "moth", "window_watcher"
    }).map(id -> registerSoundEvent("scare." + id)).toList();

    // Per-level ambience loop and addition sounds; registered only, not kept in fields
    static {
        // Runs after every field above, queuing two sounds per level, 26 in all; for pools that is
        // level.pools_loop and level.pools_add.
        for (String lvl : new String[]{"lobby", "fun", "pools", "parking", "office", "suburbs", "caves", "library",
                "motion", "hub", "pink", "aero", "playland"}) {
            registerSoundEvent("level." + lvl + "_loop");
            registerSoundEvent("level." + lvl + "_add");
        }
    }

    /**
     * Call once during mod construction, before registry events fire, because DeferredRegister
     * refuses new entries once its event has passed; every entry here is queued during the class
     * loading this call triggers.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}

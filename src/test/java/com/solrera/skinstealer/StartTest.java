/*
 * Boots one shared test world for the whole class and checks it after loading. It checks the mod's
 * registry entries, overlays and default config files, that every SolreraLevel dimension plus the
 * stairwell dimension exists, and that the /ss commands change sanity, refuse bad input and
 * non-operators, and open the guide. Every test uses the static TestWorld from boot, so state such
 * as the local player's sanity carries from one test to the next.
 */
package com.solrera.skinstealer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.client.gui.GuideScreen;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.sanity.SanityManager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.fml.loading.FMLPaths;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J01-J04: the mod loads, the world starts with its dimensions, commands run with permissions. */
class StartTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * Counts the entries whose key's m_135827_() equals the mod id, so vanilla entries stay out of
     * the totals below.
     */
    private static long ours(Registry<?> r) {
        return r.keySet().stream().filter(k -> k.m_135827_().equals(SkinStealerMod.MODID)).count();
    }

    @Test
    void loadFillsTheRegistries() {
        // Exact totals: adding or removing any block, item, entity type or sound in the mod means
        // updating these numbers.
        assertEquals(219, ours(BuiltInRegistries.BLOCK));
        assertEquals(49, ours(BuiltInRegistries.ITEM));
        assertEquals(16, ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(91, ours(BuiltInRegistries.SOUND_EVENT));
        assertNotNull(BuiltInRegistries.CHUNK_GENERATOR.get(new ResourceLocation(SkinStealerMod.MODID, "stairwell")));
        // The overlays use the same mod-id filter as ours, but over GuiOverlayManager's list,
        // which is not a Registry.
        assertEquals(14, GuiOverlayManager.getOverlays().stream().filter(o -> o.id().m_135827_().equals(SkinStealerMod.MODID)).count());
        // Absent config files are written with their defaults.
        assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("skinstealer-common.toml")));
        assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("skinstealer-client.toml")));
    }

    @Test
    void worldHasEveryModDimension() {
        // The level's id is the failure message, so a failure names which dimension is absent.
        for (SolreraLevel l : SolreraLevel.values()) assertNotNull(w.server.m_129880_(l.dimension), l.id);
        assertNotNull(w.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(SkinStealerMod.MODID, "stairwell"))));
    }

    @Test
    void operatorSetsSanity() {
        w.type("/ss akil ayarla 40");
        assertEquals(40f, SanityManager.getSanity(w.player()), 0.001f);
    }

    @Test
    void badCommandsAreRefused() {
        // Sanity starts at 70 so a refused command shows as the value staying at 70, and the
        // out-of-range 400 must be echoed back to the player.
        SanityManager.setSanity(w.player(), 70f);
        w.type("/ss akil ayarla 400");
        assertEquals(70f, SanityManager.getSanity(w.player()), 0.001f);
        assertTrue(w.lastTold().contains("400"), w.lastTold());
        w.type("/ss nope");
        assertTrue(w.lastTold().startsWith("system: Unknown or incomplete command"), w.lastTold());
        // Guest has no operator rights, so the same command that works in operatorSetsSanity must
        // leave its sanity at 70.
        ServerPlayer guest = w.join("Guest", false);
        SanityManager.setSanity(guest, 70f);
        w.type(guest, "/ss akil ayarla 40");
        assertEquals(70f, SanityManager.getSanity(guest), 0.001f);
    }

    @Test
    void guideOpensOnTheClientAndTheConsoleGetsTheHelpText() {
        w.type("/ss yardım");
        assertInstanceOf(GuideScreen.class, w.client.f_91080_);
        w.client.m_91152_(null);
        List<String> console = new ArrayList<>();
        // A source named "Server" whose output lines are collected into console, so the help text
        // can be searched afterwards.
        CommandSourceStack server = new CommandSourceStack(w.server, null, w.server.m_129783_(), Vec3.f_82478_, 4, "Server",
                c -> console.add(c.getString()));
        // The bare "ss" has no leading slash, and the help sent back must mention "/ss kabus git".
        w.server.m_129892_().performPrefixedCommand(server, "ss");
        assertTrue(console.stream().anyMatch(l -> l.contains("/ss kabus git")), console.toString());
    }
}

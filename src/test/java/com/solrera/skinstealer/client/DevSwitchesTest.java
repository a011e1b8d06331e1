/*
 * Runs each developer switch in its own JVM started from this class's main, then checks the text
 * that child printed. runChildren starts four children through child, which builds a java command
 * from the switches (each as -D<name>=true), the seed property, the current classpath and main's
 * three arguments: mode, loop count and sleep in milliseconds. Each child's merged output is read
 * to its end, then the child is awaited, and the text is stored in OUT under every switch that
 * child ran with. The test methods only read OUT, so they depend on runChildren having filled it
 * first.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ExampleHost;

/**
 * J50: the dev switches are read once when their classes load, so each runs in its own JVM, booted the
 * way the example host boots, and its output is read back.
 */
class DevSwitchesTest {
    /**
     * Keyed by switch name and filled once in runChildren; "ss.funscan" and "ss.previewshot" map
     * to the same string because one child runs both.
     */
    static final Map<String, String> OUT = new LinkedHashMap<>();

    /** The child: boots, leaves the world for the title screen if asked, then runs server ticks and client frames until the client stops. */
    public static void main(String[] a) throws Exception {
        ExampleHost.Booted b = ExampleHost.boot(Files.createTempDirectory(Files.createDirectories(java.nio.file.Path.of("target", "test-worlds")), "ss-dev"));
        Minecraft mc = b.client();
        // a[0] is "menu" or "world" here; only "menu" makes the two calls, and any other value
        // keeps the booted world.
        if (a[0].equals("menu")) { mc.m_91399_(); mc.m_91152_(null); }
        int ticks = Integer.parseInt(a[1]);
        long sleep = Long.parseLong(a[2]);
        // Ends after a[1] passes or as soon as the client stops running, whichever comes first;
        // autoshot gets 3000 passes but is expected to quit sooner, which shows up as "STOPPED
        // true".
        for (int i = 0; i < ticks && mc.isRunning(); i++) {
            if (mc.f_91080_ == null && mc.f_91073_ == null) mc.m_91152_(null);
            if (mc.f_91080_ instanceof com.solrera.skinstealer.client.gui.HorrorWarningScreen) mc.m_91152_(null); // accepted: it pauses the world
            // The server, when there is one, is ticked before the client tick and frame in every
            // pass.
            if (mc.m_91092_() != null) mc.m_91092_().tickServer(); // the world the client is in (autoshot's loadLevel opens it again)
            mc.tick();
            mc.renderFrame(0f);
            Thread.sleep(sleep);
        }
        // SHOT, TOLD and STOPPED are the line prefixes the tests filter on; shots are printed
        // after the loop, in the order Screenshot.shots() lists them.
        for (Screenshot.Shot s : Screenshot.shots()) System.out.println("SHOT " + s.file().getName());
        // Only the told lines of the first entry in the m_11314_() list are printed.
        if (mc.m_91092_() != null) for (String l : mc.m_91092_().m_6846_().m_11314_().get(0).told) System.out.println("TOLD " + l);
        System.out.println("STOPPED " + !mc.isRunning());
        // Exits explicitly so the child ends even if other threads are still alive, letting the
        // parent's waitFor return.
        System.exit(0);
    }

    static Process child(String mode, int ticks, long sleep, String... properties) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        for (String p : properties) cmd.add("-D" + p + "=true");
        // The world seed the test worlds use: what the self-test finds in the generated levels is the same every run.
        cmd.add("-Dstandin.seed=" + System.getProperty("standin.seed", com.solrera.skinstealer.TestWorld.SEED));
        // Relaunches this same class with the parent's classpath, so the child runs main above;
        // the three trailing arguments must stay in a[0], a[1], a[2] order.
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), DevSwitchesTest.class.getName(), mode, "" + ticks, "" + sleep));
        // Stderr is merged into stdout, so a single read captures the mod's log lines wherever
        // they are written.
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    /** Four JVMs side by side (funscan acts at server start, previewshot on the title screen after it). */
    @BeforeAll
    static void runChildren() throws Exception {
        Map<String, Process> ps = new LinkedHashMap<>();
        ps.put("ss.selftest", child("world", 420, 0, "ss.selftest"));
        ps.put("ss.funscan ss.previewshot", child("menu", 300, 0, "ss.funscan", "ss.previewshot"));
        ps.put("ss.autoshot", child("menu", 3000, 0, "ss.autoshot"));
        // titleshot is the only child that sleeps, 40 ms per pass, so its 1000 passes take at
        // least 40 s of wall time.
        ps.put("ss.titleshot", child("menu", 1000, 40, "ss.titleshot"));
        for (var e : ps.entrySet()) {
            Process p = e.getValue();
            // All four children were started before any read, so they run side by side;
            // readAllBytes blocks until a child closes its output, and reading before waitFor
            // keeps a child from stalling on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Fails if a child has not exited within 120 s after its output closed.
            assertTrue(p.waitFor(120, TimeUnit.SECONDS));
            // Splitting the key on spaces files one child's output under each switch it ran with.
            for (String property : e.getKey().split(" ")) OUT.put(property, out);
        }
    }

    static List<String> lines(String property, String prefix) {
        // Uses contains rather than startsWith, so a prefix is found even after a logger's own
        // line header.
        return OUT.get(property).lines().filter(l -> l.contains(prefix)).toList();
    }

    @Test
    void selftestLogsItsChecksAtServerStart() {
        String out = OUT.get("ss.selftest");
        for (String tag : List.of("SS-ARENATEST", "SS-NIGHTMARETEST", "SS-PARKQUEST", "SS-L0QUEST", "SS-OFFICEQUEST", "SS-FUNQUEST",
                "SS-ENDQUEST", "SS-L9QUEST", "SS-STAIRTEST", "SS-PINKTEST", "SS-L94TEST", "SS-PRELOADTEST"))
            assertTrue(out.contains(tag + " "), tag + " missing:\n" + out);
        // Exactly 17 lines carry "SS-SELFTEST ", one per level.
        assertEquals(17, lines("ss.selftest", "SS-SELFTEST ").size(), "one line per level");
        assertFalse(out.contains("HATA"), out);
        // Any line containing "QUEST " must hold no "=false" result.
        for (String l : lines("ss.selftest", "QUEST ")) assertFalse(l.contains("=false"), l);
    }

    @Test
    void funscanLogsItsScanInstead() {
        assertTrue(OUT.get("ss.funscan").contains("SS-FUNSCAN bitti"));
        // The funscan child prints no SS-SELFTEST line at all.
        assertTrue(lines("ss.funscan", "SS-SELFTEST").isEmpty());
    }

    @Test
    void autoshotWalksTheMenusAndItsSixStepsThenQuits() {
        List<String> shots = OUT.get("ss.autoshot").lines().filter(l -> l.startsWith("SHOT ")).toList();
        assertEquals(11, shots.size(), OUT.get("ss.autoshot"));
        // The eleventh and last shot, at index 10, is the sixth step's image.
        assertTrue(shots.get(10).endsWith("autoshot_06_sinematik.png"));
        assertTrue(OUT.get("ss.autoshot").contains("AUTOSHOT tiklama_bilet=true"), "the ticket table was clicked");
        assertTrue(OUT.get("ss.autoshot").contains("GİZLİ SON: FRONTROOMS"), "the M.E.G. machine was clicked");
        assertTrue(OUT.get("ss.autoshot").contains("STOPPED true"));
    }

    @Test
    void previewshotDrawsTheModelTakesTwoShotsAndQuits() {
        // lines(..., "S") keeps every line containing a capital S; the filter then narrows them to
        // SHOT and STOPPED lines, which must match this exact order.
        assertEquals(List.of("SHOT ss_preview_30.png", "SHOT ss_preview_90.png", "STOPPED true"),
                lines("ss.previewshot", "S").stream().filter(l -> l.startsWith("SHOT") || l.startsWith("STOPPED")).toList());
    }

    @Test
    void titleshotTakesTwoShotsOfTheTitleScreenAndQuits() {
        assertEquals(List.of("SHOT ss_title_1.png", "SHOT ss_title_2.png", "STOPPED true"),
                lines("ss.titleshot", "S").stream().filter(l -> l.startsWith("SHOT") || l.startsWith("STOPPED")).toList());
    }
}

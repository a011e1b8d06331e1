package com.solrera.skinstealer;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.ExampleHost;

/** A world booted the way the example host boots it, ticked by hand. One per test class. */
public final class TestWorld implements AutoCloseable {
    public MinecraftServer server; // a new one each time the world is opened again (reopen)
    public final Minecraft client;
    private final UUID id;
    private final java.nio.file.Path dir;

    private TestWorld(ExampleHost.Booted b, java.nio.file.Path dir) {
        this.dir = dir;
        server = b.server();
        client = b.client();
        id = b.player().m_20148_();
        // No fake "... joined the game" chat (a random roll each game minute) among what players are told,
        // unless a test switches it on (NightScaresTest).
        com.solrera.skinstealer.config.SSConfig.COMMON.fakeJoinMessages.set(false);
        // No natural spawns (the game rule doMobSpawning) among the mobs tests place, unless a test switches them on
        // (NaturalSpawnTest).
        server.m_129900_().m_46170_(net.minecraft.world.level.GameRules.f_46134_).m_46246_(false, server);
        // The player accepts the horror warning that opens on joining (for this session only): a pause screen,
        // under which the integrated server does not tick.
        client.tick();
        if (client.f_91080_ instanceof com.solrera.skinstealer.client.gui.HorrorWarningScreen) click("Kabul Et");
    }

    /** The world seed of every test world unless -Dstandin.seed names another: generation is the same on every run. */
    public static final String SEED = "424242";

    public static TestWorld start() {
        boolean fixed = System.getProperty("standin.seed") == null;
        if (fixed) System.setProperty("standin.seed", SEED);
        try {
            // Under target/, which the build owns and cleans, not the system's temp folder.
            java.nio.file.Path dir = Files.createTempDirectory(Files.createDirectories(java.nio.file.Path.of("target", "test-worlds")), "ss-world");
            return new TestWorld(ExampleHost.boot(dir), dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (fixed) System.clearProperty("standin.seed");
        }
    }

    /** The local player (a new object after each respawn). */
    public ServerPlayer player() {
        return server.m_6846_().m_11259_(id);
    }

    /** Another player, without a client, operator or not. */
    public ServerPlayer join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return server.m_6846_().login(new GameProfile(uuid, name), op);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** A line typed by the local player: "/..." a command, else chat. */
    public void type(String line) {
        ExampleHost.type(server, player(), line);
    }

    public void type(ServerPlayer who, String line) {
        ExampleHost.type(server, who, line);
    }

    public List<String> told() {
        return player().told;
    }

    public String lastTold() {
        List<String> t = told();
        return t.isEmpty() ? "" : t.get(t.size() - 1);
    }

    /** A main-hand right-click on the top face of the block at pos, through the host's ServerPlayerGameMode. */
    public InteractionResult click(ServerPlayer who, BlockPos pos) {
        Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        BlockHitResult hit = new BlockHitResult(top, Direction.UP, pos, false);
        return who.f_8941_.m_7179_(who, who.m_9236_(), who.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    /** Clicks the button of the open screen whose label contains that text, as the player does. */
    public void click(String label) {
        if (!ExampleHost.click(client, label)) throw new AssertionError("no button " + label + " on " + client.f_91080_);
    }

    public GuiGraphics frame() {
        return client.renderFrame(0f);
    }

    /** Leaves the world if in it (its server stops) and opens it again through the client's loadLevel, as from the title screen. */
    public void reopen() {
        if (client.f_91073_ != null) client.m_91399_();
        client.m_231466_().m_233133_(client.f_91080_, "world");
        server = client.m_91092_();
    }

    /** Stops this world and boots the same world folder again. */
    public TestWorld restart() {
        close();
        return new TestWorld(ExampleHost.boot(dir), dir);
    }

    @Override
    public void close() {
        client.m_91399_();
        server.stop();
    }
}

package com.solrera.skinstealer;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.ExampleHost;

/** A world booted the way the example host boots it, ticked by hand. One per test class. */
public final class TestWorld implements AutoCloseable {
    public final MinecraftServer server;
    public final Minecraft client;
    private final UUID id;

    private TestWorld(ExampleHost.Booted b) {
        server = b.server();
        client = b.client();
        id = b.player().m_20148_();
    }

    public static TestWorld start() {
        try {
            return new TestWorld(ExampleHost.boot(Files.createTempDirectory("ss-world")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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

    public GuiGraphics frame() {
        return client.renderFrame(0f);
    }

    @Override
    public void close() {
        client.m_91399_();
        server.stop();
    }
}

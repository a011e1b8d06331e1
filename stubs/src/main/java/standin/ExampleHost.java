// Stand-in example host: boots the mod on the stand-in (loader, server, one local operator player, integrated client) and lets the player type.
package standin;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public final class ExampleHost {
    private ExampleHost() {}

    public record Booted(MinecraftServer server, ServerPlayer player, Minecraft client) {}

    /** Loads the mod, starts the world in worldDir and logs the local player in as an operator, with the integrated client. */
    public static Booted boot(Path worldDir) {
        ModLoader.loadMods(worldDir, true);
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        // The client exists first and joins on the login packet, so what the login handlers send reaches it.
        Minecraft client = Minecraft.create();
        ServerPlayer player = server.m_6846_().login(profile, true, sp -> client.joinWorld(server, sp));
        return new Booted(server, player, client);
    }

    /** A line as the player types it: "/..." is a command, anything else chat. */
    public static void type(MinecraftServer server, ServerPlayer player, String line) {
        if (line.startsWith("/")) server.m_129892_().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
        else player.f_8906_.handleChat(line);
    }

    public static void main(String[] args) throws Exception {
        Path world = args.length > 0 ? Path.of(args[0]) : Path.of("target", "world-" + System.currentTimeMillis());
        Booted b = boot(world);
        UUID id = b.player().m_20148_();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) { }
            lines.add("\u0000");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        ServerPlayer shown = null;
        int printed = 0;
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            ServerPlayer player = b.server().m_6846_().m_11259_(id);
            for (String l; (l = lines.poll()) != null; ) {
                if (l.equals("\u0000")) { b.server().stop(); return; }
                if (!l.isBlank() && player != null) type(b.server(), player, l.strip());
            }
            b.server().tickServer();
            b.client().tick();
            b.client().renderFrame(0f);
            player = b.server().m_6846_().m_11259_(id);
            if (player != shown) { shown = player; printed = 0; }
            if (player != null) while (printed < player.told.size()) System.out.println(player.told.get(printed++));
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}

// Stand-in example host: boots the mod on the stand-in (loader, server, one local operator player, integrated client) and lets the player type.
package standin;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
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
        // The client exists first and joins on the login packet, so what the login handlers send reaches it.
        Minecraft client = Minecraft.create();
        WorldOpenFlows.host = levelId -> open(worldDir, client); // the client's loadLevel opens this world again
        return open(worldDir, client);
    }

    private static Booted open(Path worldDir, Minecraft client) {
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        ServerPlayer player = server.m_6846_().login(profile, true, sp -> client.joinWorld(server, sp));
        return new Booted(server, player, client);
    }

    /** A line as the player types it: "/..." is a command, anything else chat. */
    public static void type(MinecraftServer server, ServerPlayer player, String line) {
        if (line.startsWith("/")) server.m_129892_().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
        else player.f_8906_.handleChat(line);
    }

    /** Clicks the button of the client's open screen whose label contains that text, as the player's mouse does; false if none. */
    public static boolean click(Minecraft client, String label) {
        if (client.f_91080_ != null) for (var c : client.f_91080_.m_6702_())
            if (c instanceof AbstractWidget b && b.m_6035_().getString().contains(label)) {
                client.mouseClick(b.m_252754_() + 2, b.m_252907_() + 2, 0);
                return true;
            }
        return false;
    }

    public static void main(String[] args) throws Exception {
        Path world = args.length > 0 ? Path.of(args[0]) : Path.of("target", "world-" + System.currentTimeMillis());
        Booted b = boot(world);
        Minecraft client = b.client();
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
        Screen shownScreen = null;
        int printed = 0;
        // Until the client stops (its quit, or the end of standard input); the world it is in is left and saved.
        while (client.isRunning()) {
            long next = System.nanoTime() + 50_000_000L;
            MinecraftServer server = client.m_91092_(); // the world the client is in, none on the title screen
            ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(id);
            for (String l; (l = lines.poll()) != null; ) {
                if (l.equals("\u0000")) client.m_91395_();
                else if (!l.isBlank() && !click(client, l.strip()) && player != null) type(server, player, l.strip());
            }
            if (server != null) server.tickServer();
            client.tick();
            client.renderFrame(0f);
            server = client.m_91092_();
            player = server == null ? null : server.m_6846_().m_11259_(id);
            if (player != shown) { shown = player; printed = 0; }
            if (player != null) while (printed < player.told.size()) System.out.println(player.told.get(printed++));
            if (client.f_91080_ != shownScreen && (shownScreen = client.f_91080_) != null) // a screen opened: its title and buttons
                System.out.println("[" + shownScreen.m_96636_().getString() + "] " + shownScreen.m_6702_().stream()
                        .filter(c -> c instanceof AbstractWidget).map(c -> ((AbstractWidget) c).m_6035_().getString()).toList());
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        if (client.f_91073_ != null) client.m_91399_();
    }
}

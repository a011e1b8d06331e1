// Stand-in for Forge's ServerLifecycleHooks: the running server, set by MinecraftServer when it starts and stops.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    // Internal: MinecraftServer sets itself when it starts and null once it has stopped.
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}

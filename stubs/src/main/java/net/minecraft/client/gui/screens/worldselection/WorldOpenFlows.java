// Stand-in for Minecraft's WorldOpenFlows: opening a saved world (the stand-in's host provides its one world).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import java.util.function.Consumer;

public class WorldOpenFlows {
    // The host's part: starts its world's server and joins the client to it (set by ExampleHost.boot).
    public static Consumer<String> host = levelId -> { };

    public WorldOpenFlows(Minecraft mc) { }

    // loadLevel: the host opens its world for the client, whatever the id.
    public void m_233133_(Screen lastScreen, String levelId) { host.accept(levelId); }
}

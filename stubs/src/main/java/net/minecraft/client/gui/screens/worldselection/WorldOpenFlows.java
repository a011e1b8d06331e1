// Stand-in for Minecraft's WorldOpenFlows: opening a saved world (the stand-in runs one integrated world; it records the request).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft mc) { this.minecraft = mc; }

    // loadLevel: the host boots worlds itself (ExampleHost); the client notes the request.
    public void m_233133_(Screen lastScreen, String levelId) {
        minecraft.log.add("loadLevel " + levelId);
    }
}

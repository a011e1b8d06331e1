// Stand-in for Minecraft's NarrationElementOutput: receives narration text (kept, never spoken).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(String type, Component text);
}

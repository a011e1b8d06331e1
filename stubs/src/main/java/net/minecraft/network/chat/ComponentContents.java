// Stand-in for Minecraft's ComponentContents: the own content of a component (its text without siblings).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = new net.minecraft.network.chat.contents.LiteralContents(""); // EMPTY
    String text(); // internal: plain text of this content
}

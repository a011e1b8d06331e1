// Stand-in for Forge's LogicalSide: the logical client or server a piece of code runs for.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;


}

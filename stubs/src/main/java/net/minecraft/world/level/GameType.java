// Stand-in for Minecraft's GameType: a player game mode.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's GameType, no isCreative or isSurvival checks exist here.
 */
public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");
    public static final GameType f_151492_ = SURVIVAL; // DEFAULT_MODE
    private final int id;
    private final String name;
    GameType(int id, String name) { this.id = id; this.name = name; }

    public int m_46392_() { return id; } // getId
    public String getName() { return name; }
    public static GameType m_46393_(int id) { for (GameType t : values()) if (t.id == id) return t; return SURVIVAL; } // byId
}

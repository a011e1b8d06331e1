// Stand-in for Minecraft's GameType: a player game mode.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");
    public static final GameType f_151492_ = SURVIVAL; // DEFAULT_MODE
    private final int id;
    private final String name;
    GameType(int id, String name) { this.id = id; this.name = name; }

    public int m_46392_() { return id; } // getId
    public String m_46405_() { return name; } // getName
    public String getName() { return name; }
    public Component m_151500_() { return Component.m_237115_("selectWorld.gameMode." + name); } // getShortDisplayName
    public Component m_151495_() { return Component.m_237115_("gameMode." + name); } // getLongDisplayName
    public boolean m_46407_() { return this == CREATIVE; } // isCreative
    public boolean m_46408_() { return this == SURVIVAL || this == ADVENTURE; } // isSurvival
    public boolean m_46409_() { return this == ADVENTURE || this == SPECTATOR; } // isBlockPlacingRestricted
    public static GameType m_46393_(int id) { for (GameType t : values()) if (t.id == id) return t; return SURVIVAL; } // byId
    public static GameType m_46400_(String name) { for (GameType t : values()) if (t.name.equals(name)) return t; return SURVIVAL; } // byName
}

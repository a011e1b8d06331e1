// Stand-in for Minecraft's PlayerInfo: a tab-list entry (profile, game mode, skin; the default skin until one is set).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;
    private int latency;
    private ResourceLocation skin; // null: no skin texture loaded (no skin server here)
    private String skinModel;
    private ResourceLocation cape;

    public PlayerInfo(GameProfile profile, boolean enforceSecureChat) { this.profile = profile; }

    public GameProfile m_105312_() { return profile; }
    public void setGameMode(GameType g) { gameMode = g; }


    public boolean m_105335_() { return skin != null; } // isSkinLoaded
    public ResourceLocation m_105337_() { return skin != null ? skin : DefaultPlayerSkin.m_118627_(profile.getId()); } // getSkinLocation
    public net.minecraft.resources.ResourceLocation m_105338_() { return cape; } // getCapeLocation (none unless set)
    public String m_105336_() { return skinModel != null ? skinModel : DefaultPlayerSkin.m_118629_(profile.getId()); } // getModelName
}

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
    public GameType m_105325_() { return gameMode; }
    public void setGameMode(GameType g) { gameMode = g; }
    public int m_105330_() { return latency; }
    public void setLatency(int l) { latency = l; }

    // Host-side: a downloaded skin arrives.
    public void setSkin(ResourceLocation location, String model) { skin = location; skinModel = model; }

    public boolean m_105335_() { return skin != null; } // isSkinLoaded
    public ResourceLocation m_105337_() { return skin != null ? skin : DefaultPlayerSkin.m_118627_(profile.getId()); } // getSkinLocation
    public net.minecraft.resources.ResourceLocation m_105338_() { return cape; } // getCapeLocation (none unless set)
    public void setCape(ResourceLocation c) { cape = c; }
    public String m_105336_() { return skinModel != null ? skinModel : DefaultPlayerSkin.m_118629_(profile.getId()); } // getModelName
}

// Stand-in for Minecraft's AbstractClientPlayer: a player on the client; follows its server player each client tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    protected ServerPlayer source;

    protected AbstractClientPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.m_20183_(), source.m_146908_(), source.m_36316_());
        this.source = source;
        m_20084_(source.m_20148_());
        m_20234_(source.m_19879_());
        follow();
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
    }

    public ServerPlayer serverPlayer() { return source; }

    // Copies position, rotation, motion, health and age from the server player (what the movement packets carry).
    public void follow() {
        ServerPlayer sp = source;
        if (sp.m_213877_()) { // replaced (respawn) or moved: find the live one by UUID
            ServerPlayer live = sp.m_20194_().m_6846_().m_11259_(sp.m_20148_());
            if (live != null) source = sp = live;
        }
        ClientLevel want = ClientLevel.of(Minecraft.m_91087_(), sp);
        if (m_9236_() != want) setLevel(want);
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        f_20886_ = f_20885_;
        f_20884_ = f_20883_;
        m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        m_146922_(sp.m_146908_());
        m_146926_(sp.m_146909_());
        f_20885_ = sp.f_20885_;
        f_20883_ = sp.f_20883_;
        m_20256_(sp.m_20184_());
        m_6853_(sp.m_20096_());
        m_20124_(sp.m_20089_());
        m_21153_(sp.m_21223_());
        f_19797_ = sp.f_19797_;
        tickCount = f_19797_;
    }

    protected PlayerInfo m_108558_() { // getPlayerInfo
        ClientPacketListener c = Minecraft.m_91087_().m_91403_();
        return c == null ? null : c.m_104949_(m_20148_());
    }

    public boolean m_108559_() { PlayerInfo i = m_108558_(); return i != null && i.m_105335_(); } // isSkinLoaded
    public ResourceLocation m_108560_() { PlayerInfo i = m_108558_(); return i == null ? DefaultPlayerSkin.m_118627_(m_20148_()) : i.m_105337_(); }
    public ResourceLocation m_108561_() { PlayerInfo i = m_108558_(); return i == null ? null : i.m_105338_(); } // getCloakTextureLocation
    public String m_108564_() { PlayerInfo i = m_108558_(); return i == null ? DefaultPlayerSkin.m_118629_(m_20148_()) : i.m_105336_(); }

    /**
     * Spectator and creative are read from the server player, where the real client reads the game
     * mode from the tab-list entry.
     */
    @Override public boolean m_5833_() { return source != null && source.m_5833_(); }
    @Override public boolean m_7500_() { return source != null && source.m_7500_(); }
    /**
     * The inventory and abilities returned are the server player's own objects, so changes made
     * through this client player change the server player too, unlike the real client's separate
     * copies.
     */
    @Override public net.minecraft.world.entity.player.Inventory m_150109_() { return source == null ? super.m_150109_() : source.m_150109_(); }
    @Override public net.minecraft.world.entity.player.Abilities m_150110_() { return source == null ? super.m_150110_() : source.m_150110_(); }
}

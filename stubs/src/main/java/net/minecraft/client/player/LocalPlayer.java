// Stand-in for Minecraft's LocalPlayer: the client's own player, following its server player (item use, inventory, health).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public final Minecraft f_108619_; // minecraft

    public LocalPlayer(Minecraft mc, ClientLevel level, ServerPlayer source) {
        super(level, source);
        this.f_108619_ = mc;
    }

    // Makes its server player's last move on the client too (from the same place, with the same motion), so the
    // blocks it touches call entityInside, fallOn and updateEntityAfterFallOn on the client level; then follows.
    @Override
    public void follow() {
        Vec3 move = f_108619_ == null ? null : source.lastMove;
        if (move != null && ((ClientLevel) m_9236_()).serverLevel() == source.m_284548_()) {
            Vec3 was = m_20182_(), from = source.lastMoveFrom;
            m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
            m_20256_(move);
            m_6478_(MoverType.PLAYER, move);
            m_6034_(was.f_82479_, was.f_82480_, was.f_82481_);
            source.lastMove = null;
        }
        super.follow();
    }

    // playSound: heard at once on the client.
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        ((ClientLevel) m_9236_()).m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch, false);
    }

    // displayClientMessage: the action bar or the chat of this client's HUD.
    @Override
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
        if (actionBar) f_108619_.f_91065_.m_93063_(message, false);
        else f_108619_.f_91065_.chat.add(message.getString());
    }

    @Override public boolean m_6117_() { return source != null && source.m_6117_(); } // isUsingItem
    @Override public ItemStack m_21211_() { return source == null ? ItemStack.f_41583_ : source.m_21211_(); } // getUseItem
    @Override public int m_21212_() { return source == null ? 0 : source.m_21212_(); } // getUseItemRemainingTicks
    @Override public InteractionHand m_7655_() { return source == null ? InteractionHand.MAIN_HAND : source.m_7655_(); } // getUsedItemHand

    // Mouse wheel in game: move the selected hotbar slot.
    public void scrollHotbar(double delta) {
        int d = (int) Math.signum(delta);
        var inv = m_150109_();
        inv.f_35977_ = Math.floorMod(inv.f_35977_ - d, 9);
    }
}

/*
 * Keeps a static server-side map from player UUID to the wardrobe each player hides in, and holds
 * hidden players in place every tick. They are released when they sneak, when the block is gone,
 * when they fail the validity checks, on dimension change or on logout. toggle and exit are the
 * entry points, and onPlayerTick enforces the hold. nearestHidingSpot reports the front of
 * occupied wardrobes. Entry sends FxPacket(1, 1), and most release paths send FxPacket(1, 0).
 */
package com.solrera.skinstealer.world;

import com.solrera.skinstealer.block.WardrobeBlock;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dolap sistemi: dolaba saklanan oyuncuları tutar ve onları dolabın içinde
 * sabitler; eğilince dolabın önüne çıkarır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class WardrobeManager {

    private WardrobeManager() {}

    /**
     * pos is the lower-half position passed to toggle, and since is the level time at entry, used
     * to delay the sneak exit.
     */
    private record Hide(ResourceKey<Level> dim, BlockPos pos, Direction facing, long since) {}

    /**
     * One entry per player UUID, shared by all levels, so every lookup also checks dim.
     */
    private static final Map<UUID, Hide> HIDDEN = new ConcurrentHashMap<>();

    public static boolean isHidden(Player p) {
        Hide h = HIDDEN.get(p.m_20148_());
        // An entry left from another dimension does not count as hidden here.
        return h != null && h.dim == p.m_9236_().m_46472_();
    }

    public static void clearAll() { HIDDEN.clear(); }

    /** Bu dolapta başka biri var mı? */
    private static boolean occupied(ResourceKey<Level> dim, BlockPos pos) {
        // Linear scan of all entries; dimension keys are compared by reference.
        for (Hide h : HIDDEN.values()) if (h.dim == dim && h.pos.equals(pos)) return true;
        return false;
    }

    /** Bu boyutta dolu dolapların önündeki noktalardan menzil içindeki en yakını. */
    public static BlockPos nearestHidingSpot(ServerLevel level, BlockPos from, int range) {
        // Both sides are squared, so range 8 accepts fronts up to 64 squared units away; only
        // strictly closer spots win, and null means none qualified.
        BlockPos best = null; double bd = (double) range * range;
        for (Hide h : HIDDEN.values()) {
            if (h.dim != level.m_46472_()) continue;
            BlockPos front = h.pos.m_121945_(h.facing);
            double d = front.m_123331_(from);
            if (d < bd) { bd = d; best = front; }
        }
        return best;
    }

    public static void toggle(ServerPlayer p, BlockPos lower, Direction facing) {
        // A second use while hidden leaves instead, which makes this a toggle.
        if (isHidden(p)) { exit(p); return; }
        if (occupied(p.m_9236_().m_46472_(), lower)) {
            p.m_5661_(Component.m_237113_("§7Bu dolapta zaten biri saklanıyor."), true);
            return;
        }
        if (p.m_20159_()) p.m_8127_();
        HIDDEN.put(p.m_20148_(), new Hide(p.m_9236_().m_46472_(), lower.m_7949_(), facing, p.m_9236_().m_46467_()));
        float yaw = facing.m_122435_();
        // The anchor is the block centre, 0.0625 above the lower half, the same point onPlayerTick
        // pulls the player back to.
        p.m_6021_(lower.m_123341_() + 0.5, lower.m_123342_() + 0.0625, lower.m_123343_() + 0.5);
        p.m_146922_(yaw); p.m_5616_(yaw);
        // Also sends the position with the facing yaw and zero pitch through the player's
        // connection.
        p.f_8906_.m_9774_(lower.m_123341_() + 0.5, lower.m_123342_() + 0.0625, lower.m_123343_() + 0.5, yaw, 0.0f);
        // Clears velocity and resets f_19789_, the same pair onPlayerTick repeats every tick.
        p.m_20334_(0.0, 0.0, 0.0); p.f_19789_ = 0;
        p.m_9236_().m_5594_(null, lower, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.7f, 0.8f);
        p.m_9236_().m_5594_(null, lower, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.4f, 0.6f);
        NetworkHandler.sendToPlayer(new FxPacket(1, 1), p);
        p.m_5661_(Component.m_237113_("§7Dolaba saklandın. Nefesini tut... §8(çıkmak için eğil)"), true);
    }

    public static void exit(ServerPlayer p) {
        Hide h = HIDDEN.remove(p.m_20148_());
        NetworkHandler.sendToPlayer(new FxPacket(1, 0), p);
        // The entry and the effect are cleared even when no move follows; a player in another
        // dimension stays where they are.
        if (h == null || h.dim != p.m_9236_().m_46472_()) return;
        BlockPos out = h.pos.m_121945_(h.facing);
        p.m_6021_(out.m_123341_() + 0.5, out.m_123342_() + 0.02, out.m_123343_() + 0.5);
        p.m_9236_().m_5594_(null, h.pos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.7f, 0.8f);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, for server players only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        Hide h = HIDDEN.get(p.m_20148_());
        if (h == null) {
            // Saklanmayan oyuncu bir dolabın içine girdiyse onu dolabın önüne çıkar.
            if (p.f_19797_ % 10 == 0) {
                // Checks the player's own block first, then the one above.
                BlockPos at = p.m_20183_();
                BlockState in = p.m_9236_().m_8055_(at);
                if (!(in.m_60734_() instanceof WardrobeBlock)) {
                    at = at.m_7494_();
                    in = p.m_9236_().m_8055_(at);
                }
                if (in.m_60734_() instanceof WardrobeBlock) {
                    // Reads HALF so the front is taken from the lower half; an upper half at y 65
                    // gives a lower half at y 64.
                    BlockPos lower = in.m_61143_(WardrobeBlock.HALF) == DoubleBlockHalf.LOWER ? at : at.m_7495_();
                    BlockPos out = lower.m_121945_(in.m_61143_(WardrobeBlock.f_54117_));
                    p.m_6021_(out.m_123341_() + 0.5, out.m_123342_() + 0.02, out.m_123343_() + 0.5);
                }
            }
            return;
        }
        // A failed check drops the entry and clears the effect but does not move the player,
        // unlike exit.
        boolean valid = h.dim == p.m_9236_().m_46472_() && p.m_6084_() && !p.m_5833_();
        if (!valid) { HIDDEN.remove(p.m_20148_()); NetworkHandler.sendToPlayer(new FxPacket(1, 0), p); return; }
        // Dolap kırıldıysa çık
        if (!(p.m_9236_().m_8055_(h.pos).m_60734_() instanceof WardrobeBlock)) { exit(p); return; }
        // Eğil → çık (girişten 10 tikten sonra)
        if (p.m_6144_() && p.m_9236_().m_46467_() - h.since > 10) { exit(p); return; }
        // Konumu sabitle: kıpırdayınca geri çek
        double cx = h.pos.m_123341_() + 0.5, cy = h.pos.m_123342_() + 0.0625, cz = h.pos.m_123343_() + 0.5;
        // 0.09 is a squared distance, so drift beyond 0.3 blocks pulls the player back, keeping
        // their current rotation.
        if (p.m_20275_(cx, cy, cz) > 0.09) {
            p.f_8906_.m_9774_(cx, cy, cz, p.m_146908_(), p.m_146909_());
        }
        // Velocity is cleared every tick, even inside the tolerance.
        p.m_20334_(0.0, 0.0, 0.0); p.f_19789_ = 0;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the entry without sending the packet.
        HIDDEN.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The packet goes only when an entry existed.
        if (HIDDEN.remove(event.getEntity().m_20148_()) != null && event.getEntity() instanceof ServerPlayer sp)
            NetworkHandler.sendToPlayer(new FxPacket(1, 0), sp);
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppedEvent event) { HIDDEN.clear(); }
}

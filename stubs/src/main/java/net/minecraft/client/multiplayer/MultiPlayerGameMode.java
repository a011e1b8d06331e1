// Stand-in for Minecraft's MultiPlayerGameMode: client actions, handed straight to the server player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft mc) { this.minecraft = mc; }

    // useItemOn: right-click a block.
    public InteractionResult m_233732_(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer sp = player.serverPlayer();
        return sp.f_8941_.m_7179_(sp, sp.m_284548_(), sp.m_21120_(hand), hand, hit);
    }

    // useItem: right-click in the air.
    public InteractionResult m_233721_(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        ServerPlayer sp = ((LocalPlayer) player).serverPlayer();
        return sp.f_8941_.m_6261_(sp, sp.m_284548_(), sp.m_21120_(hand), hand);
    }
}

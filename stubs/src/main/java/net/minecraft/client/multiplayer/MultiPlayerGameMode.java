// Stand-in for Minecraft's MultiPlayerGameMode: client actions, handed straight to the server player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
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
        LocalPlayer lp = (LocalPlayer) player;
        ServerPlayer sp = lp.serverPlayer();
        // As on the real client, the item's use runs on the client side first (book screens, client messages).
        // The LocalPlayer shares the server player's inventory, so the stack is put back as it was before the server's use.
        ItemStack held = sp.m_21120_(hand);
        if (!held.m_41619_() && minecraft.f_91073_ != null) {
            ItemStack before = held.m_41777_();
            held.m_41682_(minecraft.f_91073_, lp, hand);
            sp.m_21008_(hand, held);
            held.m_41751_(before.m_41783_());
            held.m_41764_(before.m_41613_());
            lp.m_5810_();
        }
        return sp.f_8941_.m_6261_(sp, sp.m_284548_(), sp.m_21120_(hand), hand);
    }
}

/*
 * Stackable glowstick items, one instance per color index. The static held method lets other code
 * find out which color the player is holding.
 */
package com.solrera.skinstealer.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Neon ışık çubuğu. Elde tutulunca karanlığı aydınlatır.
 */
public class GlowstickItem extends Item {

    /**
     * Indexed by the color field. The entries include chat formatting codes.
     */
    public static final String[] NAMES = {"§eSARI", "§aYEŞİL", "§9MAVİ", "§cKIRMIZI", "§fBEYAZ"};

    public final int color; // NAMES dizisindeki renk indeksi

    public GlowstickItem(int color) {
        // Stacks up to 16.
        super(new Item.Properties().m_41487_(16));
        this.color = color;
    }

    /** Elde tutulan çubuğun rengi, yoksa -1. */
    public static int held(Player p) {
        // The main hand wins when both hands hold a glowstick. A return of -1 means neither hand
        // holds one.
        if (p.m_21205_().m_41720_() instanceof GlowstickItem g) return g.color;
        if (p.m_21206_().m_41720_() instanceof GlowstickItem g) return g.color;
        return -1;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("§7Elinde tutunca karanlığı aydınlatır."));
        // Sembol ipucu yalnızca ilk dört renkte gösterilir.
        if (color < 4) tip.add(Component.m_237113_("§8Doğru sembolün yanında o renkte parıldar."));
    }
}

// Stand-in for Minecraft's Rarity: item rarity and its name color.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

public enum Rarity {
    COMMON(ChatFormatting.WHITE), UNCOMMON(ChatFormatting.YELLOW), RARE(ChatFormatting.AQUA), EPIC(ChatFormatting.LIGHT_PURPLE);

    public final ChatFormatting f_43028_; // color

    Rarity(ChatFormatting color) { this.f_43028_ = color; }
}

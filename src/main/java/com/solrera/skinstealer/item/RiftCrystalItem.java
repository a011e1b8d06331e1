/*
 * Defines a rare crafting material item with a maximum stack size of 16, whose only custom
 * behaviour is a two-line tooltip followed by the inherited tooltip. RiftArmorItem's material
 * returns this item as its Ingredient.
 */
package com.solrera.skinstealer.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RiftCrystalItem extends Item {

    public RiftCrystalItem() {
        super(new Properties()
            .m_41487_(16)
            .m_41497_(Rarity.EPIC)
            .m_41486_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.skinstealer.rift_crystal")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("§7Yarık Kılıcı silahını üretmek için kullanılır."));
        // The inherited tooltip lines come after the two custom lines.
        super.m_7373_(stack, level, tooltip, flag);
    }
}

/*
 * Provides an armor item built on a shared anonymous ArmorMaterial, plus a helper that counts how
 * many of its pieces a player wears. Every RiftArmorItem, whatever its type, uses the same
 * MATERIAL, and each per-type value is looked up by the slot index from
 * type.m_266308_().m_20749_().
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.SkinStealerMod;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class RiftArmorItem extends ArmorItem {

    /**
     * One material instance is shared by all four pieces, so changing any value here affects the
     * whole set.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        private final int[] durability = {13, 15, 16, 11};
        private final int[] defense    = {3,  6,  7,  3};

        // Durability is the table entry times 33. For index 2, that is 16 × 33 = 528, and for
        // index 3 it is 11 × 33 = 363.
        @Override public int m_266425_(Type type) {
            return durability[type.m_266308_().m_20749_()] * 33;
        }
        @Override public int m_7366_(Type type) {
            // Defense is read straight from the table by the same slot index. Index 2, for
            // example, gives 7.
            return defense[type.m_266308_().m_20749_()];
        }
        @Override public int m_6646_() { return 18; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        @Override public Ingredient m_6230_() {
            // Uses the Rift crystal as this material's Ingredient, so RiftCrystalItem is tied to
            // the set.
            return Ingredient.m_43929_(SkinStealerMod.RIFT_CRYSTAL.get());
        }
        @Override public String m_6082_() { return "skinstealer:rift"; }
        @Override public float m_6651_()         { return 2.5f; }
        @Override public float m_6649_(){ return 0.05f; }
    };

    public RiftArmorItem(ArmorItem.Type type) {
        super(MATERIAL, type, new Properties().m_41497_(Rarity.EPIC).m_41486_());
    }

    /** Kaç parça Rift zırhı giyildiğini döndürür (0-4). */
    public static int piecesWorn(Player player) {
        // Checks only the four armor slots and counts any item that is a RiftArmorItem, so the
        // result always falls between 0 and 4.
        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (player.m_6844_(slot).m_41720_() instanceof RiftArmorItem) count++;
        }
        return count;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.skinstealer.rift_armor")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("§7Her parça: akıl sağlığı kaybı §a-%15"));
        tooltip.add(Component.m_237113_("§7Tam set: §dkaranlığa direnç§7, yakındaki sahte kılıçlar parlar"));
    }
}

// Stand-in for Minecraft's ArmorItem: an item worn in an armor slot, made of an ArmorMaterial.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final ArmorMaterial material;
    protected final Type type;
    private final int defense;
    private final float toughness;
    protected final float knockbackResistance;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props.m_41499_(material.m_266425_(type)));
        this.material = material;
        this.type = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.knockbackResistance = material.m_6649_();
    }

    public ArmorMaterial m_40401_() { return material; } // getMaterial
    public EquipmentSlot m_40402_() { return type.m_266308_(); } // getEquipmentSlot
    public int m_40404_() { return defense; } // getDefense
    public float m_40405_() { return toughness; } // getToughness
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return material.m_6230_().test(repair) || super.m_6832_(stack, repair); }

    // Right-click wears the armor when its slot is empty (swap otherwise).
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        // Unlike Minecraft, this method does not refuse to take off worn armor that carries the
        // Curse of Binding.
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        player.m_8061_(slot, held.m_41777_());
        return InteractionResultHolder.m_19092_(worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_(), level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }

        public EquipmentSlot m_266308_() { return slot; } // getSlot
    }
}

// Stand-in for Minecraft's SwordItem: a weapon whose attack damage is its own bonus plus the tier's.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EquipmentSlot;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int damage, float speed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = damage + tier.m_6631_();
        this.attackSpeed = speed;
    }

    public float m_43299_() { return attackDamage; } // getDamage

    @Override public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }
}

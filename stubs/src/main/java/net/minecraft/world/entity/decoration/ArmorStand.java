// Stand-in for Minecraft's ArmorStand: a posable stand holding equipment, with its NBT flags (Invisible, Small, ShowArms, NoBasePlate, Marker).
package net.minecraft.world.entity.decoration;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private final ItemStack[] handItems = { ItemStack.f_41583_, ItemStack.f_41583_ };
    private final ItemStack[] armorItems = { ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_ };
    private boolean small, showArms, noBasePlate, marker;
    private int disabledSlots;
    private long lastHit;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); m_274367_(0.0f); }
    public ArmorStand(Level level, double x, double y, double z) { this(EntityType.f_20529_, level); m_6034_(x, y, z); }


    @Override public EntityDimensions m_6972_(Pose pose) {
        if (marker) return EntityDimensions.m_20398_(0.0f, 0.0f);
        return small ? m_6095_().m_20680_().m_20388_(0.5f) : m_6095_().m_20680_();
    }
    @Override public Iterable<ItemStack> m_6168_() { return Arrays.asList(armorItems); }
    @Override public ItemStack m_6844_(EquipmentSlot s) { return s.m_20743_() == EquipmentSlot.Type.HAND ? handItems[s.m_20749_()] : armorItems[s.m_20749_()]; }
    @Override public void m_8061_(EquipmentSlot s, ItemStack stack) { if (s.m_20743_() == EquipmentSlot.Type.HAND) handItems[s.m_20749_()] = stack; else armorItems[s.m_20749_()] = stack; }
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6087_() { return super.m_6087_() && !marker; }
    @Override protected void m_7324_(Entity e) {}
    @Override public boolean m_6097_() { return !marker; }
    @Override public boolean m_142066_() { return false; }

    // hurt: out-of-world and kill damage remove it; a player's second punch within 5 ticks breaks it; fire burns it down
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_()) return false;
        if (source.m_269533_(DamageTypeTags.BYPASSES_INVULNERABILITY)) { m_6074_(); return false; }
        if (m_6673_(source) || marker) return false;
        // Explosions only kill it here, while Minecraft also drops its hand and armor items.
        if (source.m_269533_(DamageTypeTags.IS_EXPLOSION)) { m_6074_(); return false; }
        if (source.m_269533_(DamageTypeTags.IS_FIRE)) {
            if (m_21223_() <= 0.5f) m_6074_(); else m_21153_(m_21223_() - 0.5f);
            return false;
        }
        // Players who may not build can still break it here, while Minecraft ignores damage from
        // them.
        if (source.m_7639_() instanceof Player p) {
            if (p.m_7500_()) { m_6074_(); return true; }
            long now = m_9236_().m_46467_();
            if (now - lastHit > 5L) { lastHit = now; return true; }
            // A second punch only kills the stand here, while Minecraft also drops the stand as an
            // item with its equipment and shows breaking particles.
            m_6074_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Minecraft also saves a Pose tag with head, body and limb rotations, but no pose exists
        // here, so it is never written or read.
        super.m_7380_(tag);
        ListTag armor = new ListTag();
        for (ItemStack s : armorItems) armor.add(s.m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack s : handItems) hands.add(s.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        tag.m_128379_("Invisible", m_20145_());
        tag.m_128379_("Small", small);
        tag.m_128379_("ShowArms", showArms);
        tag.m_128405_("DisabledSlots", disabledSlots);
        tag.m_128379_("NoBasePlate", noBasePlate);
        if (marker) tag.m_128379_("Marker", true);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("ArmorItems", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("ArmorItems", Tag.f_178203_);
            for (int i = 0; i < armorItems.length && i < l.size(); i++) armorItems[i] = ItemStack.m_41712_(l.m_128728_(i));
        }
        if (tag.m_128425_("HandItems", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("HandItems", Tag.f_178203_);
            for (int i = 0; i < handItems.length && i < l.size(); i++) handItems[i] = ItemStack.m_41712_(l.m_128728_(i));
        }
        m_6842_(tag.m_128471_("Invisible"));
        small = tag.m_128471_("Small");
        showArms = tag.m_128471_("ShowArms");
        disabledSlots = tag.m_128451_("DisabledSlots");
        noBasePlate = tag.m_128471_("NoBasePlate");
        marker = tag.m_128471_("Marker");
        f_19794_ = marker || f_19794_;
        m_6210_();
    }
}

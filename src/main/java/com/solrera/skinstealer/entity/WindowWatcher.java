/*
 * A stationary mob whose tick keeps only its vertical motion and, every 4 ticks, turns its look
 * control and body toward the nearest player within 24 blocks. It uses the same atan2 yaw as
 * PartyHost, so a player due +x gives -90. Damage passes only from sources with the
 * DamageTypeTags.f_268738_ tag.
 */
package com.solrera.skinstealer.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stationary watcher that keeps turning to face the nearest player within
 * 24 blocks. Only the tagged damage types can hurt it.
 */
public class WindowWatcher extends Mob {
    public WindowWatcher(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
        this.m_21530_();
        this.m_20331_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 100)
                .m_22268_(Attributes.f_22279_, 0).m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override protected void m_8099_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Horizontal motion is zeroed after super each tick while vertical motion is kept, so it
        // cannot drift sideways but can still fall.
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        if (f_19797_ % 4 == 0) { // re-aim at the nearest player every 4 ticks
            // Between these every-fourth ticks the last aim stays, so a moving player is followed
            // in small jumps.
            Player p = m_9236_().m_45930_(this, 24);
            if (p != null) {
                this.m_21563_().m_24960_(p, 30, 30);
                double dx = p.m_20185_() - m_20185_(), dz = p.m_20189_() - m_20189_();
                float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
                m_5616_(yaw);
            }
        }
    }

    // only the tagged damage types can hurt it
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // && short-circuits, so for any other source super is never reached and the hit has no
        // effect at all.
        return source.m_269533_(DamageTypeTags.f_268738_) && super.m_6469_(source, amount);
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity e) {}
    @Override public boolean m_6785_(double distSqr) { return false; }
    @Override protected SoundEvent m_7515_() { return null; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_11985_; }
}

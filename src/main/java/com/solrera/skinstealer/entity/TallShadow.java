/*
 * A SolreraMonster whose m_8024_ first finds the nearest eligible player and then asks watched()
 * whether anyone is looking at it. When it is watched or has no target, it clears navigation,
 * horizontal motion and target. Otherwise it paths toward the target, plays a step sound every 9
 * ticks and attacks within 1.7 blocks on a 20-tick cooldown. wasWatched carries state between
 * ticks so the step timer restarts at each release from a freeze. m_6469_ lets damage through only
 * from a creative player or the tagged types.
 */
package com.solrera.skinstealer.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A tall shadow that only moves while no player is looking at it. While any
 * living, non-spectator player within 96 blocks faces it with line of sight,
 * it stands still; otherwise it walks to the nearest eligible player and
 * attacks at close range. Only creative players and the tagged damage types
 * can hurt it.
 */
public class TallShadow extends SolreraMonster {
    // it only hunts while nobody is looking
    private int attackCd;
    /**
     * Starts true, so the first unwatched tick after spawning also resets stepCd.
     */
    private boolean wasWatched = true;
    private int stepCd;

    public TallShadow(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attrs(80, 6, 0.32, 96)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override protected void m_8099_() {}
    @Override protected float roamChance() { return 0f; } // it doesn't wander — it stands
    @Override public boolean m_6785_(double distSqr) { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // only a creative player or the tagged damage types can hurt it
        if (source.m_7639_() instanceof Player p && p.m_7500_()) {
            return super.m_6469_(source, amount);
        }
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        return false;
    }

    /** True while a living player within 96 blocks faces it with line of sight. */
    public boolean watched() {
        // Gaze is tested against a point 60% up its height, not against its feet.
        Vec3 mid = m_20182_().m_82520_(0, m_20206_() * 0.6, 0);
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            Vec3 to = mid.m_82546_(p.m_146892_());
            double d = to.m_82553_();
            if (d > 96) continue;
            // The view vector is dotted with the unit direction from the eye to that point; above
            // 0.5 means within 60 degrees of where the player faces, and Math.max avoids dividing
            // by zero when d is 0.
            double dot = p.m_20252_(1f).m_82526_(to.m_82490_(1 / Math.max(0.001, d)));
            if (dot > 0.5 && p.m_142582_(this)) return true;
        }
        return false;
    }

    @Override
    protected void m_8024_() {
        // The cooldown drops by one per call, so 20 means 20 calls between attacks.
        if (attackCd > 0) attackCd--;
        // nearest survival player within 96 blocks who has existed for at
        // least 200 ticks
        Player target = null;
        // best starts at 96, so only players strictly nearer than 96 qualify; the distance is not
        // squared, so the later 1.7 check is in blocks.
        double best = 96;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
            if (p.f_19797_ < 200) continue;
            double d = m_20270_(p);
            if (d < best) { best = d; target = p; }
        }
        // watched() skips only dead and spectator players, so a creative player looking at it
        // freezes it even though it never targets them.
        boolean watching = watched();
        // looked at or nobody to hunt: freeze in place
        if (target == null || watching) {
            this.m_21573_().m_26573_();
            // Vertical motion is kept, so it still falls while frozen.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_6710_(null);
            wasWatched = true;
            return;
        }
        // unwatched: walk toward the target
        this.m_6710_(target);
        if (wasWatched) {
            wasWatched = false;
            stepCd = 0;
        }
        // The path is refreshed every 4 ticks, or at once whenever m_26571_ reports true.
        if (f_19797_ % 4 == 0 || this.m_21573_().m_26571_()) this.m_21573_().m_5624_(target, 1.0);
        this.m_21563_().m_24960_(target, 60, 60);
        // After a freeze stepCd is 0, so the first step sounds at once and then every 9 ticks.
        if (--stepCd <= 0) {
            stepCd = 9;
            this.m_5496_(SoundEvents.f_12591_, 0.7f, 0.45f);
        }
        // close enough to attack
        if (best < 1.7 && attackCd <= 0) {
            // best holds the target's distance, and the cooldown allows at most one m_7327_ per 20
            // ticks.
            this.m_7327_(target);
            attackCd = 20;
        }
    }

    @Override protected SoundEvent m_7515_() { return null; } // silent
    @Override protected SoundEvent chaseSound() { return null; } // only its steps are heard
    @Override protected SoundEvent m_7975_(DamageSource s) { return null; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_215750_; }
}

/*
 * A hostile mob whose server-side m_8024_ drives nearly all of its behaviour. In the MOTION level
 * it removes itself when Level94Cycle reports that it is not night. Otherwise it rescans players
 * every 5 ticks, paths to the nearest huntable one within 160 blocks, and falls back to
 * hideAndSeek when none qualifies. The scan and hideAndSeek share lingerAt and lingerTicks, and
 * finding a target clears both. A target within 1.7 blocks receives an FxPacket, a sound and a
 * 1000-point hit. Footsteps are also played from m_8024_, which is why m_7355_ is empty.
 */
package com.solrera.skinstealer.entity;

import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.Level94Cycle;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.world.WardrobeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Level 94 puppet. In Level 94 it only exists at night and vanishes during
 * the day. It hunts the nearest player who isn't hiding and kills on contact;
 * with nobody to hunt it waits at the nearest hiding spot for a while.
 */
public class Puppet extends Monster {
    // hiding spot the puppet waits at while it has no target
    private int lingerTicks = 0;
    /**
     * lingerTicks grows by 5 per hideAndSeek call because that method runs only on scan ticks;
     * lingerAt is null until a hiding spot is chosen and is cleared again after waiting or when a
     * target is found.
     */
    private BlockPos lingerAt = null;

    public Puppet(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        if (this.m_21573_() instanceof GroundPathNavigation gp) {
            gp.m_26477_(true);
            gp.m_148214_(true);
        }
        this.m_274367_(1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60)
                .m_22268_(Attributes.f_22281_, 1)
                .m_22268_(Attributes.f_22279_, 0.36)
                .m_22268_(Attributes.f_22277_, 160)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 20);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, false));
        // the target is set in m_8024_()
    }

    @Override public boolean m_6785_(double distSqr) { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // only the tagged damage types hurt it; hits from an entity just get
        // a sound in reply
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        // A hit is rejected silently on the client or when the source has no entity; every
        // untagged hit returns false, so health never changes.
        if (!this.m_9236_().f_46443_ && source.m_7639_() != null) {
            this.m_5496_(SoundEvents.f_12634_, 1.2f, 0.6f);
        }
        return false;
    }

    // only hunt living, non-creative, non-spectator players who aren't hiding
    private static boolean huntable(Player p) {
        // This check is used both to choose a target and again at contact, so a player who hides
        // between scans is not caught.
        return p.m_6084_() && !p.m_7500_() && !p.m_5833_()
                && !WardrobeManager.isHidden(p);
    }

    private boolean inLevel94() {
        return SolreraLevel.of(m_9236_())
                == SolreraLevel.MOTION;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        if (inLevel94()) {
            // Outside MOTION this day check is skipped, so the puppet hunts there at any time.
            if (!Level94Cycle.isNight(
                    Level94Cycle.now(sl))) {
                vanish(sl);
                // Returning here skips the hunt, contact and sound code for the tick in which
                // vanish runs.
                return;
            }
        }
        // hunt the nearest huntable player within 160 blocks
        if (this.f_19797_ % 5 == 0) {
            // The scan runs only when f_19797_ is a multiple of 5; between scans the last target
            // and path stay in place.
            Player best = null;
            double bd = Double.MAX_VALUE;
            for (Player p : sl.m_6907_()) {
                if (!huntable(p)) continue;
                double d = this.m_20280_(p);
                // Distances are squared, so the 160-block limit is compared as 25600; on a tie the
                // player found first is kept.
                if (d < bd && d < 160 * 160) { bd = d; best = p; }
            }
            // A null here, when nobody qualifies, also stops the contact check below from firing.
            this.m_6710_(best);
            if (best != null) {
                lingerTicks = 0; lingerAt = null; // found someone — the chase resumes
                this.m_21573_().m_5624_(best, 1.6);
            } else {
                // hideAndSeek therefore runs only on scan ticks that find no one.
                hideAndSeek(sl);
            }
        }
        // caught: client effect, a sound and a lethal hit, only in the same level
        if (this.m_5448_() instanceof ServerPlayer sp && huntable(sp)
                && this.m_20280_(sp) < 1.7 * 1.7 && sp.m_9236_() == this.m_9236_()) {
            // Contact needs a squared distance under 2.89 (1.7 blocks), a player still huntable
            // and the player in this entity's level.
            NetworkHandler.sendToPlayer(
                    new FxPacket(0, 0), sp);
            sl.m_5594_(null, m_20183_(),
                    SoundEvents.f_12601_, SoundSource.HOSTILE, 1.6f, 0.6f);
            sp.m_6469_(m_269291_().m_269333_(this), 1000); // lethal
            // The target is cleared, so the contact code cannot fire again before the next scan
            // picks a target afresh.
            this.m_6710_(null);
        }
        // footsteps while moving on the ground: every 6 ticks, or every 3
        // ticks and louder when moving fast
        Vec3 mv = this.m_20184_();
        // Only horizontal speed is used, squared; 0.004 is about 0.063 blocks per tick and 0.02
        // about 0.141.
        double spd = mv.f_82479_ * mv.f_82479_ + mv.f_82481_ * mv.f_82481_;
        // stepTick advances only while this condition holds, so the interval counts moving ticks;
        // at spd 0.03 every third such tick plays steps at volume 2.6.
        if (spd > 0.004 && this.m_20096_() && (++stepTick % (spd > 0.02 ? 3 : 6)) == 0) {
            float loud = spd > 0.02 ? 2.6f : 1.2f;
            // The first sound's pitch ranges from 1.25 to 1.55, and the second plays at 60% volume
            // with pitch from 1.6 to 1.9.
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12638_, SoundSource.HOSTILE, loud,
                    1.25f + this.f_19796_.m_188501_() * 0.3f);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12383_, SoundSource.HOSTILE, loud * 0.6f,
                    1.6f + this.f_19796_.m_188501_() * 0.3f);
            // occasional extra creak
            if (this.f_19796_.m_188503_(5) == 0) {
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_244426_, SoundSource.HOSTILE, loud * 0.7f, 0.7f);
            }
        }
        // occasional ambient sound
        if (this.f_19797_ % 90 == 0 && this.f_19796_.m_188503_(2) == 0) {
            // On ticks that are multiples of 90, a one-in-two roll gives about one sound every 180
            // ticks, with pitch from 0.55 to 0.65.
            sl.m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12549_, SoundSource.HOSTILE, 1.4f,
                    0.55f + this.f_19796_.m_188501_() * 0.1f);
        }
    }

    /**
     * Declared after its use in m_8024_; as an int field it starts at 0.
     */
    private int stepTick;

    /**
     * Called only from the 5-tick scan when there is no target. The first call asks
     * WardrobeManager for a spot within 96. If there is none, m_26571_ is true and a one-in-four
     * roll succeeds, it heads to a random point from -12 to +11 blocks away on x and z.
     */
    private void hideAndSeek(ServerLevel sl) {
        if (lingerAt == null) {
            BlockPos spot = WardrobeManager.nearestHidingSpot(sl, m_20183_(), 96);
            if (spot != null) { lingerAt = spot; lingerTicks = 0; }
            else if (this.m_21573_().m_26571_() && this.f_19796_.m_188503_(4) == 0) {
                // no hiding spot nearby: occasionally wander a short way
                this.m_21573_().m_26519_(this.m_20185_() + this.f_19796_.m_188503_(24) - 12,
                        this.m_20186_(), this.m_20189_() + this.f_19796_.m_188503_(24) - 12, 0.9);
            }
            return;
        }
        // 6.25 is 2.5 squared; further away than that, it keeps pathing to the spot with x and z
        // offset by 0.5 into the block.
        if (this.m_20238_(Vec3.m_82539_(lingerAt)) > 6.25) {
            this.m_21573_().m_26519_(lingerAt.m_123341_() + 0.5, lingerAt.m_123342_(),
                    lingerAt.m_123343_() + 0.5, 1.0);
        } else {
            this.m_21573_().m_26573_();
            this.m_21563_().m_24964_(Vec3.m_82512_(lingerAt.m_7494_()));
            // Adding 5 per call matches the 5-tick scan, so lingerTicks roughly tracks real ticks
            // spent at the spot.
            lingerTicks += 5;
            // noises from the hiding spot while it waits there
            if (lingerTicks % 40 == 0) {
                sl.m_5594_(null, lingerAt, SoundEvents.f_12626_,
                        SoundSource.HOSTILE, 0.5f, 0.5f);
            }
            // lingerTicks is always a multiple of 5, so this fires at 30, 90 and 150, between the
            // 40-tick sounds at 40, 80, 120 and 160.
            if (lingerTicks % 60 == 30) {
                sl.m_5594_(null, lingerAt, SoundEvents.f_11683_,
                        SoundSource.HOSTILE, 0.8f, 0.6f);
            }
            // The first value above 160 is 165, on the 33rd waiting call; lingerTicks is not reset
            // here but when the next spot is chosen, and the wander target lies -20 to +19 blocks
            // away.
            if (lingerTicks > 160) { lingerAt = null; // give up and wander off
                this.m_21573_().m_26519_(this.m_20185_() + this.f_19796_.m_188503_(40) - 20,
                        this.m_20186_(), this.m_20189_() + this.f_19796_.m_188503_(40) - 20, 1.0); }
        }
    }

    public void vanish(ServerLevel sl) {
        // The particles and sound use the current position, so they are sent before m_146870_
        // runs.
        sl.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.6, m_20189_(),
                18, 0.25, 0.4, 0.25, 0.02);
        sl.m_8767_(new BlockParticleOption(
                ParticleTypes.f_123794_,
                Blocks.f_50705_.m_49966_()),
                m_20185_(), m_20186_() + 0.6, m_20189_(), 24, 0.25, 0.4, 0.25, 0.1);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12630_, SoundSource.HOSTILE, 1.0f, 0.7f);
        m_146870_();
    }

    @Override protected SoundEvent m_7515_() { return null; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12634_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12630_; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) {} // footsteps are played in m_8024_()
}

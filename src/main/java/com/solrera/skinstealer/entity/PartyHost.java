/*
 * A stationary mob that only turns toward players. After the parent tick, each tick clears its
 * motion and, if a player is within 24 blocks, points its body, head and view at that player; on
 * the server it sometimes plays a giggle. Hits are filtered in m_6469_. A hit that passes is
 * forwarded with an amount of 100. m_6667_ runs the parent first, then, on a ServerLevel only,
 * plays particles and sounds and hands the level and itself to FunQuest.onHostKilled. The other
 * overrides are empty or return false.
 */
package com.solrera.skinstealer.entity;

import com.solrera.skinstealer.level.FunQuest;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Stationary party host. It never moves, only turns to face the nearest
 * player, and can only be hurt by fireworks, a creative player or the
 * tagged damage types. Killing it is reported to FunQuest.
 */
public class PartyHost extends Mob {
    public PartyHost(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_20242_(true);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1)
                .m_22268_(Attributes.f_22279_, 0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 24);
    }

    /**
     * No goals are added here, unlike Puppet, whose m_8099_ adds two, so the tick override below
     * is the only place that turns it.
     */
    @Override protected void m_8099_() {}
    @Override public boolean m_6785_(double distSqr) { return false; }
    @Override protected void m_7324_(Entity e) {}
    @Override public boolean m_6094_() { return false; }

    // only fireworks, a creative player or the tagged damage types can hurt
    // it — and any such hit is lethal; everything else bounces off
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any one of three checks is enough: the source is of type DamageTypes.f_268428_, its
        // entity is a Player for whom m_7500_ is true, or the source has the
        // DamageTypeTags.f_268738_ tag.
        boolean pop = source.m_276093_(DamageTypes.f_268428_)
                || (source.m_7639_() instanceof Player p && p.m_7500_())
                || source.m_269533_(DamageTypeTags.f_268738_);
        // Returning false without calling super means a rejected hit has no effect at all.
        if (!pop) return false;
        // The incoming amount is discarded, so a qualifying hit of any size, even 0.1, is sent on
        // as 100.
        return super.m_6469_(source, 100);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel sl) {
            // Every effect is centred half a block above the position; an entity at y=64 gets them
            // at y=64.5.
            Vec3 c = m_20182_().m_82520_(0, 0.5, 0);
            // death burst: smoke, green and blue dust, a blast and a growl
            sl.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_, c.f_82481_, 3, 0.4, 0.3, 0.4, 0);
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.45f, 0.95f, 0.25f), 1.8f),
                    c.f_82479_, c.f_82480_, c.f_82481_, 60, 0.7, 0.5, 0.7, 0);
            sl.m_8767_(new DustParticleOptions(new Vector3f(0.2f, 0.45f, 1.0f), 1.5f),
                    c.f_82479_, c.f_82480_, c.f_82481_, 30, 0.4, 0.4, 0.4, 0);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12385_,
                    SoundSource.HOSTILE, 2.0f, 0.5f);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_11930_,
                    SoundSource.HOSTILE, 3.0f, 0.8f);
            // The quest callback runs after the effects and only on a ServerLevel; on the client
            // nothing past super runs.
            FunQuest.onHostKilled(sl, this);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is zeroed after super each tick, so whatever the parent update left in it never
        // carries into the next tick.
        m_20256_(Vec3.f_82478_);
        // face the nearest player but never move
        Player near = m_9236_().m_45930_(this, 24);
        if (near != null) {
            double dx = near.m_20185_() - m_20185_();
            double dy = near.m_20188_() - m_20188_();
            double dz = near.m_20189_() - m_20189_();
            // atan2(dz, dx) is the angle from the +x axis in degrees, and 90 is subtracted from
            // it; a player straight along +z (dx=0, dz=5) gives 0, and one along +x gives -90.
            float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
            // The result is negated, so a player above gives a negative pitch; dy=3 over a
            // horizontal distance of 3 gives -45.
            float pitch = (float)(-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI));
            m_5616_(yaw);
            f_20886_ = f_20885_;
            m_146922_(yaw);
            m_146926_(pitch);
        }
        // occasional giggle
        if (!m_9236_().f_46443_ && f_19797_ % 120 == 0
                && f_19796_.m_188503_(3) == 0) {
            // Plays only on the server, on ticks that are multiples of 120, and then only on a
            // one-in-three roll, so about once every 360 ticks on average.
            m_5496_(ModSounds.SMILER_GIGGLE.get(), 0.8f, 0.55f);
        }
    }

    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12386_; }
    @Override public boolean m_6573_(Player p) { return false; }
}

// Stand-in for Minecraft's ShulkerBullet: a homing bullet that hurts and levitates what it hits.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShulkerBullet extends Projectile {
    public static final SoundEvent HIT = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.shulker_bullet.hit"));
    @Nullable private Entity finalTarget;
    @Nullable private UUID targetId;
    @Nullable private Direction.Axis axis;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) { super(type, level); f_19794_ = true; }
    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.f_20522_, level);
        m_5602_(shooter);
        m_7678_(Math.floor(shooter.m_20185_()) + 0.5, Math.floor(shooter.m_20186_()) + 0.5 + shooter.m_20206_() / 2.0, Math.floor(shooter.m_20189_()) + 0.5, shooter.m_146908_(), shooter.m_146909_());
        this.finalTarget = target;
        this.targetId = target.m_20148_();
        this.axis = axis;
    }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
    @Override protected void m_8097_() {}
    @Nullable public Entity target() {
        if (finalTarget == null && targetId != null && m_9236_() instanceof ServerLevel sl) finalTarget = sl.m_8791_(targetId);
        return finalTarget;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Entity t = target();
        if (t == null || !t.m_6084_() || t.m_5833_()) {
            if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        } else {
            // This stub homes straight at the target's middle: each tick it blends 20% toward a
            // 0.15-speed aim, and the axis field plays no part. Minecraft steers the bullet along
            // block axes and picks a new direction step by step.
            Vec3 aim = new Vec3(t.m_20185_(), t.m_20186_() + t.m_20206_() / 2.0, t.m_20189_()).m_82546_(m_20182_());
            Vec3 want = aim.m_82556_() < 1.0E-6 ? Vec3.f_82478_ : aim.m_82541_().m_82490_(0.15);
            Vec3 dm = m_20184_();
            m_20256_(dm.m_82549_(want.m_82546_(dm).m_82490_(0.2)));
        }
        Vec3 dm = m_20184_();
        m_6034_(m_20185_() + dm.x, m_20186_() + dm.y, m_20189_() + dm.z);
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), x -> x instanceof LivingEntity && m_5603_(x))) { hit(e); return; }
        if (!m_9236_().m_45772_(m_20191_())) { burst(); }
    }
    private void hit(Entity e) {
        Entity owner = m_19749_();
        LivingEntity le = owner instanceof LivingEntity l ? l : null;
        boolean hurt = e.m_6469_(m_269291_().m_269299_(this, le), 4.0f);
        if (hurt && e instanceof LivingEntity target) target.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 200), owner);
        burst();
    }
    private void burst() {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), HIT, SoundSource.HOSTILE, 1.0f, 1.0f);
        m_146870_();
    }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6469_(DamageSource source, float amount) { if (!m_9236_().f_46443_) burst(); return true; }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (targetId != null) tag.m_128362_("Target", targetId); if (axis != null) tag.m_128405_("Dir", axis.ordinal()); }
    /**
     * The "Dir" value is written but not read back here, so a reloaded bullet loses it. Minecraft
     * restores the bullet's move direction from that key.
     */
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128403_("Target")) targetId = tag.m_128342_("Target"); }
}

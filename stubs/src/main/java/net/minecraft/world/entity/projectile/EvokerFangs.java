// Stand-in for Minecraft's EvokerFangs: jaws that snap after a warm-up, hurting living entities standing on them.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    public static final SoundEvent ATTACK = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.evoker_fangs.attack"));
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    private int lifeTicks = 22;
    @Nullable private LivingEntity owner;
    @Nullable private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }
    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.f_20569_, level);
        this.warmupDelayTicks = warmupDelay;
        m_19718_(owner);
        m_146922_(yRot * (180.0f / (float) Math.PI));
        m_6034_(x, y, z);
    }

    public void m_19718_(@Nullable LivingEntity o) { owner = o; ownerUUID = o == null ? null : o.m_20148_(); } // setOwner
    @Nullable public LivingEntity m_19749_() { // getOwner
        if (owner == null && ownerUUID != null && m_9236_() instanceof ServerLevel sl && sl.m_8791_(ownerUUID) instanceof LivingEntity le) owner = le;
        return owner;
    }
    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client this tick does nothing here, so no bite animation or particles appear;
        // Minecraft runs a client branch for them.
        if (m_9236_().f_46443_) return;
        if (--warmupDelayTicks < 0) {
            if (warmupDelayTicks == -8) {
                for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(0.2, 0.0, 0.2))) dealDamageTo(e);
            }
            if (!sentSpikeEvent) {
                // The sound is played straight from the server here. Minecraft broadcasts an
                // entity event instead, and the client plays the sound when it handles that event.
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ATTACK, m_5720_(), 1.0f, f_19796_.m_188501_() * 0.2f + 0.85f);
                sentSpikeEvent = true;
            }
            if (--lifeTicks < 0) m_146870_();
        }
    }
    private void dealDamageTo(LivingEntity target) {
        LivingEntity o = m_19749_();
        // Minecraft also skips a target that is allied to the owner before dealing indirect magic
        // damage. This stub hurts allies too.
        if (!target.m_6084_() || target.m_20147_() || target == o) return;
        if (o == null) target.m_6469_(m_269291_().m_269425_(), 6.0f);
        else target.m_6469_(m_269291_().m_269104_(this, o), 6.0f);
    }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
    @Override protected void m_7378_(CompoundTag tag) { warmupDelayTicks = tag.m_128451_("Warmup"); if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Warmup", warmupDelayTicks); if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); }
}

// Stand-in for Minecraft's LightningBolt: a strike that thunders, hurts and ignites what it hits (unless visual only), then fades.
package net.minecraft.world.entity;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Flashes a random number of times, then removes itself; while lit and not visual-only, it strikes
 * each living entity nearby, counting hits.
 */
public class LightningBolt extends Entity {
    public static final SoundEvent THUNDER = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.lightning_bolt.thunder"));
    public static final SoundEvent IMPACT = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.lightning_bolt.impact"));
    private int life = 2;
    public long f_20859_; // seed
    private int flashes;
    private boolean visualOnly;
    @Nullable private ServerPlayer cause;
    private int hitCount;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_20859_ = f_19796_.m_188505_();
        this.flashes = f_19796_.m_188503_(3) + 1;
    }

    public void m_20874_(boolean v) { visualOnly = v; } // setVisualOnly
    public int hitCount() { return hitCount; }
    @Override public SoundSource m_5720_() { return SoundSource.WEATHER; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft plays these sounds client-side and starts fires server-side; this stub plays
        // them server-side and starts none.
        if (life == 2 && !m_9236_().f_46443_) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), THUNDER, SoundSource.WEATHER, 10000.0f, 0.8f + f_19796_.m_188501_() * 0.2f);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), IMPACT, SoundSource.WEATHER, 2.0f, 0.5f + f_19796_.m_188501_() * 0.2f);
        }
        --life;
        if (life < 0) {
            if (flashes == 0) { m_146870_(); return; }
            if (life < -f_19796_.m_188503_(10)) { --flashes; life = 1; f_20859_ = f_19796_.m_188505_(); }
        }
        if (life >= 0 && !visualOnly && m_9236_() instanceof ServerLevel sl) {
            List<Entity> hit = sl.m_6249_(this, new net.minecraft.world.phys.AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3), Entity::m_6084_);
            for (Entity e : hit) { e.m_8038_(sl, this); hitCount++; }
        }
    }
    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}

// Stand-in for Minecraft's TropicalFish: a small fish that swims about in water.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, unlike Minecraft's TropicalFish, which comes through the
 * schooling fish classes and swims by AI goals rather than this random push.
 */
public class TropicalFish extends PathfinderMob {
    private int variant;

    public TropicalFish(EntityType<? extends TropicalFish> type, Level level) { super(type, level); }

    @Override public boolean m_6785_(double d) { return !m_21532_(); }
    // swims: in water it drifts toward a random nearby spot without gravity
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
        if (m_20069_()) {
            m_19920_(0.01f, input);
            m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(0.9));
        } else super.m_7023_(input);
    }
    @Override
    protected void m_8024_() {
        if (m_20069_() && f_19797_ % 40 == 0 && f_19796_.m_188503_(3) == 0) {
            double a = f_19796_.m_188500_() * Math.PI * 2;
            m_146922_((float) Math.toDegrees(a));
            m_20256_(new net.minecraft.world.phys.Vec3(-Math.sin(a) * 0.08, (f_19796_.m_188500_() - 0.5) * 0.04, Math.cos(a) * 0.08));
        }
    }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Variant", variant); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); variant = tag.m_128451_("Variant"); }
}

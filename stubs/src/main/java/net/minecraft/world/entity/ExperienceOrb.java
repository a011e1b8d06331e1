// Stand-in for Minecraft's ExperienceOrb: experience points that drift to the nearest player and are picked up on touch.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    public int f_20770_; // age
    private int health = 5;
    private int value;
    @Nullable private Player followingPlayer;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    // award: splits the amount into orbs at a spot
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // Each chunk always becomes a new orb here; Minecraft first tries to merge the points into
        // a nearby orb.
        while (amount > 0) {
            int v = m_20782_(amount);
            amount -= v;
            level.m_7967_(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }
    public static int m_20782_(int amount) { // getExperienceValue: the largest orb size not above the amount
        int[] sizes = { 2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1 };
        for (int s : sizes) if (amount >= s) return s;
        return 1;
    }
    @Override protected void m_8097_() {}
    @Override public boolean m_6097_() { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        if (f_19797_ % 20 == 1) {
            followingPlayer = m_9236_().m_45930_(this, 8.0);
            if (followingPlayer != null && (followingPlayer.m_5833_() || !followingPlayer.m_6084_())) followingPlayer = null;
        }
        if (followingPlayer != null) {
            Vec3 d = new Vec3(followingPlayer.m_20185_() - m_20185_(), followingPlayer.m_20186_() + followingPlayer.m_20192_() / 2.0 - m_20186_(), followingPlayer.m_20189_() - m_20189_());
            double l = d.m_82556_();
            if (l < 64.0) {
                double k = 1.0 - Math.sqrt(l) / 8.0;
                m_20256_(m_20184_().m_82549_(d.m_82541_().m_82490_(k * k * 0.1)));
            }
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.6 here; Minecraft uses the friction of the block below.
        float f = m_20096_() ? 0.6f * 0.98f : 0.98f;
        m_20256_(m_20184_().m_82542_(f, 0.98, f));
        if (m_20096_()) m_20256_(m_20184_().m_82542_(1.0, -0.9, 1.0));
        if (++f_20770_ >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) { // playerTouch: the player takes the points
        if (m_9236_().f_46443_ || m_213877_()) return;
        // All points are given at once here; Minecraft adds a pickup delay and first spends points
        // repairing Mending items.
        player.m_6756_(value);
        m_146870_();
    }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128376_("Health", (short) health); tag.m_128376_("Age", (short) f_20770_); tag.m_128405_("Value", value); }
    @Override protected void m_7378_(CompoundTag tag) { health = tag.m_128448_("Health"); f_20770_ = tag.m_128448_("Age"); value = tag.m_128451_("Value"); }
}

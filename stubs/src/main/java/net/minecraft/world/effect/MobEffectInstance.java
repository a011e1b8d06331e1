// Stand-in for Minecraft's MobEffectInstance: an active effect with duration, amplifier and visibility flags.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int f_267416_ = -1; // INFINITE_DURATION
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon); }

    public MobEffect m_19544_() { return effect; }
    public MobEffect getEffect() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_267633_() { return duration == f_267416_; }
    public String m_19576_() { return effect.m_19481_(); }

    // merges a re-applied effect: a stronger amplifier or a longer duration wins
    public boolean m_19558_(MobEffectInstance other) {
        if (effect != other.effect) return false;
        boolean changed = false;
        // A stronger but shorter effect simply replaces this one here, and a weaker, longer one is
        // dropped. The game keeps the displaced effect as a hidden effect that resumes when the
        // stronger one runs out.
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && longer(other.duration, duration)) { duration = other.duration; changed = true; }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }
    private static boolean longer(int a, int b) { return a == f_267416_ ? b != f_267416_ : b != f_267416_ && a > b; }

    // one tick on an entity: runs the effect's action when due; false once it has run out
    public boolean m_19552_(LivingEntity entity, Runnable onChange) {
        if (m_267633_() || duration > 0) {
            // An infinite effect passes 1 as its duration here; the game passes the entity's tick
            // count.
            if (effect.m_6584_(m_267633_() ? 1 : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267633_()) duration--;
        }
        return m_267633_() || duration > 0;
    }

    public CompoundTag m_19555_(CompoundTag t) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(effect);
        t.m_128359_("id", String.valueOf(id));
        t.m_128405_("Amplifier", amplifier);
        t.m_128405_("Duration", duration);
        t.m_128379_("Ambient", ambient);
        t.m_128379_("ShowParticles", visible);
        t.m_128379_("ShowIcon", showIcon);
        return t;
    }
    public static MobEffectInstance m_19560_(CompoundTag t) {
        MobEffect e = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(t.m_128461_("id")));
        if (e == null) return null;
        return new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128451_("Amplifier"), t.m_128471_("Ambient"),
                t.m_128471_("ShowParticles"), t.m_128471_("ShowIcon"));
    }

    @Override public int compareTo(MobEffectInstance o) {
        // Sorts longer durations first here; the game puts shorter durations first and breaks ties
        // by effect colour.
        if (ambient != o.ambient) return ambient ? 1 : -1;
        return Integer.compare(o.duration, duration);
    }
    @Override public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect == effect && m.duration == duration && m.amplifier == amplifier && m.ambient == ambient;
    }
    @Override public int hashCode() { return effect.hashCode() * 31 * 31 + duration * 31 + amplifier; }
    @Override public String toString() { return m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration; }
}

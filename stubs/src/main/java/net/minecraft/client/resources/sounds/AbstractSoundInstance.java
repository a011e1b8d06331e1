// Stand-in for Minecraft's AbstractSoundInstance: the fields of a sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_; // location
    protected final SoundSource f_119571_; // source
    protected final RandomSource f_119572_; // random
    protected float f_119573_ = 1.0F; // volume
    protected float f_119574_ = 1.0F; // pitch
    protected double f_119575_, f_119576_, f_119577_; // x, y, z
    protected boolean f_119578_; // looping
    protected int f_119579_; // delay
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_; // relative

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119570_ = location;
        this.f_119571_ = source;
        this.f_119572_ = random;
    }

    public ResourceLocation m_7904_() { return f_119570_; }
    public SoundSource m_8070_() { return f_119571_; }
    public boolean m_7775_() { return f_119578_; }
    public boolean m_7796_() { return f_119582_; }
    public int m_7766_() { return f_119579_; }
    /**
     * Volume and pitch getters return the raw fields here; Minecraft multiplies them by a value
     * sampled from the resolved sound definition, which this stub never resolves.
     */
    public float m_7769_() { return f_119573_; }
    public float m_7783_() { return f_119574_; }
    public double m_7772_() { return f_119575_; }
    public double m_7780_() { return f_119576_; }
    public double m_7778_() { return f_119577_; }
    public SoundInstance.Attenuation m_7438_() { return f_119580_; }

    public String toString() { return getClass().getSimpleName() + "[" + f_119570_ + "]"; }
}

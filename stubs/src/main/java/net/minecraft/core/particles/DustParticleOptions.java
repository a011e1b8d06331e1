// Stand-in for Minecraft's DustParticleOptions: coloured redstone-like dust.
package net.minecraft.core.particles;

import java.util.Locale;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) { this.color = new Vector3f(color); this.scale = Math.max(0.01F, Math.min(4.0F, scale)); }

    /**
     * Dust options inherit the no-op writeToNetwork of ParticleOptions, so nothing is written.
     * Minecraft writes the colour and the scale.
     */
    @Override public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123805_; }
    @Override public String m_5942_() { return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", ParticleOptions.super.m_5942_(), color.x(), color.y(), color.z(), scale); }
}

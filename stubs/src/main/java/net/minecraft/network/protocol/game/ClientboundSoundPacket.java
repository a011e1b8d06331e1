// Stand-in for Minecraft's ClientboundSoundPacket: a sound played for one client at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<Object> {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final double x, y, z;
    private final float volume, pitch;
    private final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    public Holder<SoundEvent> m_263229_() { return sound; } // getSound
    public SoundSource m_132206_() { return source; } // getSource
    public double m_132207_() { return x; } // getX
    public double m_132208_() { return y; } // getY
    public double m_132209_() { return z; } // getZ
    public float m_132210_() { return volume; } // getVolume
    public float m_132211_() { return pitch; } // getPitch
    public long m_237256_() { return seed; } // getSeed
}

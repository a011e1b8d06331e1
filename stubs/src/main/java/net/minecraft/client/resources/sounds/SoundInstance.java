// Stand-in for Minecraft's SoundInstance: a sound to play (id, source, volume, pitch, position, looping).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); } // createUnseededRandom

    ResourceLocation m_7904_(); // getLocation
    SoundSource m_8070_(); // getSource
    boolean m_7775_(); // isLooping
    boolean m_7796_(); // isRelative
    int m_7766_(); // getDelay
    float m_7769_(); // getVolume
    float m_7783_(); // getPitch
    double m_7772_(); // getX
    double m_7780_(); // getY
    double m_7778_(); // getZ
    Attenuation m_7438_(); // getAttenuation
    default boolean m_7767_() { return false; } // canStartSilent
    default boolean m_7784_() { return true; } // canPlaySound
}

// Stand-in for Minecraft's MusicManager: the background music track (the stand-in picks none; mods stop it).
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    private final Minecraft minecraft;
    private SoundInstance currentMusic;
    public int stopCount;

    public MusicManager(Minecraft mc) { this.minecraft = mc; }


    public SoundInstance current() { return currentMusic; }

    public void m_120186_() { // stopPlaying
        if (currentMusic != null) minecraft.m_91106_().m_120399_(currentMusic);
        currentMusic = null;
        stopCount++;
    }

    public void m_120183_() { // tick: a finished track is forgotten
        if (currentMusic != null && !minecraft.m_91106_().m_120403_(currentMusic)) currentMusic = null;
    }
}

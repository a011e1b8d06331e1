// Stand-in for Minecraft's SoundManager: the client's sound front end over the recording SoundEngine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final SoundEngine f_120349_ = new SoundEngine(); // soundEngine

    public SoundEngine engine() { return f_120349_; }

    public void m_120367_(SoundInstance s) { f_120349_.play(s); } // play
    public void m_120399_(SoundInstance s) { f_120349_.stop(s); } // stop
    public boolean m_120403_(SoundInstance s) { return f_120349_.isActive(s); } // isActive

    public void pause() { f_120349_.pause(); }
    public void resume() { f_120349_.resume(); }
    public void stopAll() { f_120349_.stopAll(); }
    public void tick(boolean paused) { f_120349_.tick(paused); }
}

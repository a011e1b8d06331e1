// Stand-in for Blaze3D's audio Channel: one playing source (no audio; keeps its state so a test can read it).
package com.mojang.blaze3d.audio;

public class Channel {
    private boolean playing = true, paused, stopped;
    private float volume = 1, pitch = 1;
    private double x, y, z;
    private boolean looping, relative;

    public void m_83677_() { if (playing) paused = true; } // pause
    public void m_83678_() { paused = false; } // unpause
    public void m_83675_() { stopped = true; playing = false; } // stop
    public boolean paused() { return paused; }
    public void m_83666_(float v) { volume = v; } // setVolume
    public void m_83650_(float p) { pitch = p; } // setPitch
    public void setPosition(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_83663_(boolean l) { looping = l; } // setLooping
    public void m_83673_(boolean r) { relative = r; } // setRelative
    public float volume() { return volume; }
    public float pitch() { return pitch; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public boolean looping() { return looping; }
    public boolean relative() { return relative; }
}

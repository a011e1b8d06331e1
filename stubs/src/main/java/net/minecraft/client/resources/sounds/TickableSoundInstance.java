// Stand-in for Minecraft's TickableSoundInstance: a sound ticked each client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_(); // isStopped
    void m_7788_(); // tick
}

// Stand-in for Minecraft's SoundEngine: plays nothing, records what plays and stops, ticks tickable sounds.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoundEngine {
    public record Played(SoundInstance sound, ResourceLocation id, SoundSource source, float volume, float pitch,
                         double x, double y, double z, boolean relative, boolean looping, long tick) {}
    public record Stopped(SoundInstance sound, ResourceLocation id, long tick) {}

    private final ChannelAccess channelAccess = new ChannelAccess();
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_ = new LinkedHashMap<>(); // instanceToChannel
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final Map<SoundInstance, Integer> queued = new LinkedHashMap<>(); // delayed sounds: start tick
    public final List<Object> log = new ArrayList<>(); // Played / Stopped records in order
    private long tickCount;
    private boolean paused;

    public List<Played> played() { return log.stream().filter(Played.class::isInstance).map(Played.class::cast).toList(); }
    public List<Stopped> stopped() { return log.stream().filter(Stopped.class::isInstance).map(Stopped.class::cast).toList(); }
    public List<SoundInstance> active() { return List.copyOf(f_120226_.keySet()); }

    public void play(SoundInstance s) {
        if (!s.m_7784_()) return;
        // Only the instance's own volume is tested here; Minecraft first scales it by the option
        // volume of the sound's category, so a muted category also keeps the sound from starting
        // there.
        if (s.m_7769_() <= 0 && !s.m_7767_()) return; // silent sounds are not started
        ChannelAccess.ChannelHandle old = f_120226_.remove(s);
        if (old != null) old.m_120155_();
        ChannelAccess.ChannelHandle h = channelAccess.createHandle();
        h.m_120154_(c -> {
            c.m_83666_(s.m_7769_());
            // Volume and pitch go to the channel unchanged; Minecraft sets the category-scaled
            // volume and clamps the pitch to 0.5 through 2.0.
            c.m_83650_(s.m_7783_());
            c.m_83663_(s.m_7775_());
            c.m_83673_(s.m_7796_());
            c.setPosition(s.m_7772_(), s.m_7780_(), s.m_7778_());
            if (paused) c.m_83677_();
        });
        f_120226_.put(s, h);
        if (s instanceof TickableSoundInstance t && !tickingSounds.contains(t)) tickingSounds.add(t);
        log.add(new Played(s, s.m_7904_(), s.m_8070_(), s.m_7769_(), s.m_7783_(), s.m_7772_(), s.m_7780_(), s.m_7778_(), s.m_7796_(), s.m_7775_(), tickCount));
    }


    public void stop(SoundInstance s) {
        queued.remove(s);
        ChannelAccess.ChannelHandle h = f_120226_.remove(s);
        if (s instanceof TickableSoundInstance t) tickingSounds.remove(t);
        if (h != null) {
            h.m_120155_();
            log.add(new Stopped(s, s.m_7904_(), tickCount));
        }
    }

    public void stop(ResourceLocation id, SoundSource source) {
        for (SoundInstance s : List.copyOf(f_120226_.keySet()))
            if ((id == null || s.m_7904_().equals(id)) && (source == null || s.m_8070_() == source)) stop(s);
    }

    public void stopAll() { for (SoundInstance s : List.copyOf(f_120226_.keySet())) stop(s); queued.clear(); }

    public boolean isActive(SoundInstance s) { return f_120226_.containsKey(s) || queued.containsKey(s); }

    public void pause() { paused = true; channelAccess.m_120137_(st -> st.forEach(c -> c.m_83677_())); }
    public void resume() { paused = false; channelAccess.m_120137_(st -> st.forEach(c -> c.m_83678_())); }

    // Ticking sounds tick and follow their values; stopped ones end. A sound that does not loop ends
    // after its first tick: the stand-in has no audio data, so its stream is empty.
    public void tick(boolean isPaused) {
        if (isPaused) return;
        tickCount++;
        for (TickableSoundInstance t : List.copyOf(tickingSounds)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) { stop(t); continue; }
            ChannelAccess.ChannelHandle h = f_120226_.get(t);
            if (h != null) h.m_120154_(c -> {
                // As in play, the raw values are copied; Minecraft recomputes the scaled volume
                // and clamped pitch on each tick.
                c.m_83666_(t.m_7769_());
                c.m_83650_(t.m_7783_());
                c.setPosition(t.m_7772_(), t.m_7780_(), t.m_7778_());
            });
        }
        for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> e : List.copyOf(f_120226_.entrySet())) {
            SoundInstance s = e.getKey();
            long started = startTick(s);
            if (!s.m_7775_() && !(s instanceof TickableSoundInstance) && started < tickCount) stop(s);
        }
        for (Map.Entry<SoundInstance, Integer> e : List.copyOf(queued.entrySet()))
            if (e.getValue() <= tickCount) { queued.remove(e.getKey()); play(e.getKey()); }
        channelAccess.m_120125_();
    }

    private long startTick(SoundInstance s) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i) instanceof Played p && p.sound() == s) return p.tick();
        return tickCount;
    }
}

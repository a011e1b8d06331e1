// Stand-in for Minecraft's BossEvent: a boss bar (id, name, progress, colour, overlay, flags).
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    protected Component f_18840_;
    protected float f_18841_;
    protected BossBarColor f_18842_;
    protected BossBarOverlay f_18843_;
    protected boolean f_18844_, f_18845_, f_18846_;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id; this.f_18840_ = name; this.f_18842_ = color; this.f_18843_ = overlay; this.f_18841_ = 1.0f;
    }

    public UUID m_18860_() { return id; }
    public UUID getId() { return id; }
    public Component m_18861_() { return f_18840_; }
    public Component getName() { return f_18840_; }
    public void m_6456_(Component name) { f_18840_ = name; }
    public float m_142717_() { return f_18841_; }
    public void m_142711_(float progress) { f_18841_ = progress; }
    public BossBarColor m_18862_() { return f_18842_; }
    public void m_6451_(BossBarColor c) { f_18842_ = c; }
    public BossBarOverlay m_18863_() { return f_18843_; }
    public void m_5648_(BossBarOverlay o) { f_18843_ = o; }
    public boolean m_18864_() { return f_18844_; }
    public BossEvent m_7003_(boolean darken) { f_18844_ = darken; return this; }
    public boolean m_18865_() { return f_18845_; }
    public BossEvent m_7005_(boolean music) { f_18845_ = music; return this; }
    public boolean m_18866_() { return f_18846_; }
    public BossEvent m_7006_(boolean fog) { f_18846_ = fog; return this; }
}

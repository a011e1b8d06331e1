// Stand-in for Minecraft's SoundEvent: a sound id with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) { this.location = location; this.range = range; this.newSystem = fixedRange; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 16.0F, false); } // createVariableRangeEvent
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return m_262824_(id); }

    public ResourceLocation m_11660_() { return location; } // getLocation
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}

// Stand-in for Minecraft's SoundEvent: a sound id with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) { this.location = location; this.range = range; this.newSystem = fixedRange; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 16.0F, false); } // createVariableRangeEvent
    public static SoundEvent m_262856_(ResourceLocation id, float range) { return new SoundEvent(id, range, true); } // createFixedRangeEvent
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return m_262824_(id); }

    public ResourceLocation m_11660_() { return location; } // getLocation
    public ResourceLocation getLocation() { return location; }
    // getRange: fixed events keep theirs; variable ones reach 16 blocks per unit of volume above 1
    public float m_215668_(float volume) { return newSystem ? range : (volume > 1.0F ? 16.0F * volume : 16.0F); }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}

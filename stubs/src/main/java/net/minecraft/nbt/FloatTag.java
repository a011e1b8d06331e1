// Stand-in for Minecraft's FloatTag: an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;
    public FloatTag(float data) { this.data = data; }
    /**
     * Makes a new tag on every call; Minecraft shares one tag for zero.
     */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); } // valueOf
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 5; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
}

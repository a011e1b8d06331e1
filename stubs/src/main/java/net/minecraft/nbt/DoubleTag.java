// Stand-in for Minecraft's DoubleTag: an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;
    public DoubleTag(double data) { this.data = data; }
    /**
     * Makes a new tag on every call; Minecraft shares one tag for zero.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); } // valueOf
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 6; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
}

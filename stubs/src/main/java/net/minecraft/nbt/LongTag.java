// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;
    public LongTag(long data) { this.data = data; }
    /**
     * A new tag on each call, unlike Minecraft, which caches small values.
     */
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 4; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
}

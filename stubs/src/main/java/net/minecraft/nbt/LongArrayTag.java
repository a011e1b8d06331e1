// Stand-in for Minecraft's LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LongArrayTag implements Tag {
    private long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    public LongArrayTag(List<Long> list) { data = new long[list.size()]; for (int i = 0; i < data.length; i++) data[i] = list.get(i); }
    public long[] m_128851_() { return data; } // getAsLongArray
    public int size() { return data.length; }
    public long get(int i) { return data[i]; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public String m_7916_() { return toString(); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (long v : data) out.writeLong(v); }
    /**
     * Prints Java array text such as [1, 2], unlike Minecraft, which prints SNBT like [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(data); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}

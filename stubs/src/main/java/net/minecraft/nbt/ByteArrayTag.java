// Stand-in for Minecraft's ByteArrayTag: an NBT byte array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ByteArrayTag implements Tag {
    private byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public ByteArrayTag(List<Byte> list) { data = new byte[list.size()]; for (int i = 0; i < data.length; i++) data[i] = list.get(i); }
    public int size() { return data.length; }
    public byte get(int i) { return data[i]; }
    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(data.clone()); }
    @Override public String m_7916_() { return toString(); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); for (byte v : data) out.writeByte(v); }
    /**
     * Prints Java array text such as [1, 2], unlike Minecraft, which prints SNBT like [B;1B,2B].
     */
    @Override public String toString() { return Arrays.toString(data); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}

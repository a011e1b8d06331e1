// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;
    public ByteTag(byte data) { this.data = data; }
    /**
     * A new tag on each call here, unlike Minecraft, which hands back shared cached instances.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    public static final ByteTag f_128259_ = new ByteTag((byte) 0), f_128260_ = new ByteTag((byte) 1); // ZERO, ONE
    public static ByteTag m_128273_(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); } // valueOf(boolean)
    public static ByteTag valueOf(boolean b) { return m_128273_(b); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 1; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
}

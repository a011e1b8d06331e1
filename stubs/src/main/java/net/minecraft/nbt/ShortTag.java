// Stand-in for Minecraft's ShortTag: an NBT short.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;
    public ShortTag(short data) { this.data = data; }
    /**
     * A new tag on each call, unlike Minecraft, which caches small values.
     */
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 2; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
}

// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;
    public IntTag(int data) { this.data = data; }
    /**
     * A new tag on each call, unlike Minecraft, which caches small values.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public Number m_8103_() { return data; }
    @Override public byte m_7060_() { return 3; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
}

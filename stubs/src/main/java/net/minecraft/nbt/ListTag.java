// Stand-in for Minecraft's ListTag: an NBT list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) 0); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    @Override public byte m_7060_() { return 9; }
    public int m_7264_() { return type; } // getElementType
    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    @Override public void clear() { list.clear(); type = 0; }
    private void check(Tag t) {
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    // typed gets: default value when the index is out of range or the type differs
    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public double m_128772_(int i) { return i >= 0 && i < size() && get(i) instanceof DoubleTag t ? t.m_7061_() : 0; } // getDouble
    public float m_128775_(int i) { return i >= 0 && i < size() && get(i) instanceof FloatTag t ? t.m_7057_() : 0; } // getFloat
    public String m_128778_(int i) { if (i < 0 || i >= size()) return ""; Tag t = get(i); return t instanceof StringTag ? t.m_7916_() : t.toString(); } // getString
    /**
     * Only these typed getters exist; Minecraft's ListTag also has getInt, getShort, getList,
     * getIntArray and getLongArray.
     */
    public CompoundTag getCompound(int i) { return m_128728_(i); }
    public String getString(int i) { return m_128778_(i); }

    @Override public ListTag m_6426_() { List<Tag> l = new ArrayList<>(); for (Tag t : list) l.add(t.m_6426_()); return new ListTag(l, type); }
    @Override public String m_7916_() { return toString(); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) { if (i > 0) b.append(','); b.append(list.get(i)); }
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
}

// Stand-in for Minecraft's CompoundTag: an NBT map of named tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * Keeps keys in insertion order, so key iteration, toString and write follow that order,
     * unlike Minecraft's CompoundTag, whose HashMap sets no order.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }
    CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte m_7060_() { return 10; }
    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public Set<String> getAllKeys() { return m_128431_(); }
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag m_128365_(String k, Tag v) { if (v == null) throw new IllegalArgumentException("Invalid null NBT value with key " + k); return tags.put(k, v); } // put
    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.valueOf(v)); } // putByte
    public void m_128376_(String k, short v) { tags.put(k, ShortTag.valueOf(v)); } // putShort
    public void m_128405_(String k, int v) { tags.put(k, IntTag.valueOf(v)); } // putInt
    public void m_128356_(String k, long v) { tags.put(k, LongTag.valueOf(v)); } // putLong
    public void m_128350_(String k, float v) { tags.put(k, FloatTag.valueOf(v)); } // putFloat
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); } // putDouble
    public void m_128359_(String k, String v) { tags.put(k, StringTag.valueOf(v)); } // putString
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.valueOf(v)); } // putBoolean
    public void m_128385_(String k, int[] v) { tags.put(k, new IntArrayTag(v)); } // putIntArray
    public void m_128362_(String k, UUID v) { tags.put(k, NbtUtils.m_129226_(v)); } // putUUID
    public void putString(String k, String v) { m_128359_(k, v); }
    public void putInt(String k, int v) { m_128405_(k, v); }
    public void putLong(String k, long v) { m_128356_(k, v); }
    public void putBoolean(String k, boolean v) { m_128379_(k, v); }
    public Tag put(String k, Tag v) { return m_128365_(k, v); }
    public void putFloat(String k, float v) { m_128350_(k, v); }
    public void putDouble(String k, double v) { m_128347_(k, v); }

    public Tag m_128423_(String k) { return tags.get(k); } // get
    public Tag get(String k) { return tags.get(k); }
    public byte m_128435_(String k) { Tag t = tags.get(k); return t == null ? 0 : t.m_7060_(); } // getTagType
    public boolean m_128441_(String k) { return tags.containsKey(k); } // contains
    public boolean contains(String k) { return m_128441_(k); }
    // contains with a type id; 99 accepts any numeric type
    public boolean m_128425_(String k, int type) {
        int t = m_128435_(k);
        return t == type || (type == 99 && t >= 1 && t <= 6);
    }
    public boolean contains(String k, int type) { return m_128425_(k, type); }
    public boolean m_128403_(String k) { Tag t = tags.get(k); return t instanceof IntArrayTag a && a.size() == 4; } // hasUUID

    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7063_(); } // getByte
    public short m_128448_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7053_(); } // getShort
    public int m_128451_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7047_(); } // getInt
    public long m_128454_(String k) { NumericTag n = num(k); return n == null ? 0L : n.m_7046_(); } // getLong
    public float m_128457_(String k) { NumericTag n = num(k); return n == null ? 0F : n.m_7057_(); } // getFloat
    public double m_128459_(String k) { NumericTag n = num(k); return n == null ? 0D : n.m_7061_(); } // getDouble
    public boolean m_128471_(String k) { return m_128445_(k) != 0; } // getBoolean
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    public int[] m_128465_(String k) { return tags.get(k) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; } // getIntArray
    public long[] m_128467_(String k) { return tags.get(k) instanceof LongArrayTag a ? a.m_128851_() : new long[0]; } // getLongArray
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    // getList: the stored list when its element type matches (or it is empty), else a new empty list
    public ListTag m_128437_(String k, int type) {
        if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    public UUID m_128342_(String k) { return NbtUtils.m_129233_(tags.get(k)); } // getUUID
    public String getString(String k) { return m_128461_(k); }
    public int getInt(String k) { return m_128451_(k); }
    public long getLong(String k) { return m_128454_(k); }
    public boolean getBoolean(String k) { return m_128471_(k); }
    public float getFloat(String k) { return m_128457_(k); }
    public double getDouble(String k) { return m_128459_(k); }
    public CompoundTag getCompound(String k) { return m_128469_(k); }
    public ListTag getList(String k, int type) { return m_128437_(k, type); }

    public void m_128473_(String k) { tags.remove(k); } // remove
    public void remove(String k) { m_128473_(k); }
    // merge: copy other's entries in, merging nested compounds
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(e.getKey(), v.m_6426_());
        }
        return this;
    }
    @Override public CompoundTag m_6426_() {
        Map<String, Tag> m = new LinkedHashMap<>();
        tags.forEach((k, v) -> m.put(k, v.m_6426_()));
        return new CompoundTag(m);
    }
    public CompoundTag copy() { return m_6426_(); }
    @Override public String m_7916_() { return toString(); }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.valueOf(k).toString()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}

// Stand-in for Minecraft's NumericTag: a tag holding one number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_8103_(); // getAsNumber
    public long m_7046_() { return m_8103_().longValue(); } // getAsLong
    public int m_7047_() { return m_8103_().intValue(); } // getAsInt
    public short m_7053_() { return m_8103_().shortValue(); } // getAsShort
    public byte m_7063_() { return m_8103_().byteValue(); } // getAsByte
    public double m_7061_() { return m_8103_().doubleValue(); } // getAsDouble
    public float m_7057_() { return m_8103_().floatValue(); } // getAsFloat
    /**
     * Bare number here, unlike Minecraft, which adds a type suffix such as 1b, 4L or 6.0d.
     */
    @Override public String m_7916_() { return String.valueOf(m_8103_()); }
    @Override public String toString() { return m_7916_(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && m_8103_().equals(((NumericTag) o).m_8103_()); }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}

// Stand-in for Minecraft's Tag: a node of NBT data.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Minecraft's Tag also declares getType and accept(TagVisitor), which this stub lacks.
 */
public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;
    byte f_178193_ = 0, f_178194_ = 1, f_178195_ = 2, f_178196_ = 3, f_178197_ = 4, f_178198_ = 5, f_178199_ = 6, f_178200_ = 7,
            f_178201_ = 8, f_178202_ = 9, f_178203_ = 10, f_178204_ = 11, f_178205_ = 12; // TAG_END .. TAG_LONG_ARRAY
    int f_178206_ = 99; // TAG_ANY_NUMERIC

    byte m_7060_(); // getId
    Tag m_6426_(); // copy
    String m_7916_(); // getAsString
    void write(DataOutput out) throws IOException; // internal: binary payload
    default byte getId() { return m_7060_(); }
    default Tag copy() { return m_6426_(); }
    default String getAsString() { return m_7916_(); }
}

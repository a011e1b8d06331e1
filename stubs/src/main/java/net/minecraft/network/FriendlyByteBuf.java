// Stand-in for Minecraft's FriendlyByteBuf: Minecraft's encodings (varints, UUIDs, strings, NBT...) over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Wraps (rather than extends) the netty buffer; the plain ByteBuf reads/writes the mod uses are forwarded.
public class FriendlyByteBuf {
    private final ByteBuf source;

    /**
     * Offers only the encodings below; Minecraft's FriendlyByteBuf also has readNbt/writeNbt,
     * writeBlockPos, writeResourceLocation and writeComponent, and as a ByteBuf subclass every
     * ByteBuf method.
     */
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf() { this(Unpooled.buffer()); }

    public ByteBuf unwrap() { return source; } // internal: the underlying netty buffer

    // varint: 7 bits per byte, high bit = more
    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & -128) != 0) { source.writeByte(v & 127 | 128); v >>>= 7; }
        source.writeByte(v);
        return this;
    }
    public int m_130242_() { // readVarInt
        int v = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            v |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return v;
    }
    public FriendlyByteBuf writeVarInt(int v) { return m_130130_(v); }
    public int readVarInt() { return m_130242_(); }

    public FriendlyByteBuf m_130077_(UUID id) { source.writeLong(id.getMostSignificantBits()); source.writeLong(id.getLeastSignificantBits()); return this; } // writeUUID
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); } // readUUID
    public FriendlyByteBuf writeUUID(UUID id) { return m_130077_(id); }
    public UUID readUUID() { return m_130259_(); }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); } // writeUtf
    public FriendlyByteBuf m_130072_(String s, int maxLength) { // writeUtf(max)
        // Both size checks throw IllegalArgumentException here, unlike Minecraft, which throws
        // netty's EncoderException for an oversized string.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + b.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(b.length);
        source.writeBytes(b);
        return this;
    }
    public String m_130277_() { return m_130136_(32767); } // readUtf
    public String m_130136_(int maxLength) { // readUtf(max)
        int n = m_130242_();
        // These checks throw IllegalArgumentException here, unlike Minecraft, which throws netty's
        // DecoderException for a bad string length.
        if (n > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.toString(source.readerIndex(), n, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + n);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public FriendlyByteBuf writeUtf(String s) { return m_130070_(s); }
    public FriendlyByteBuf writeUtf(String s, int max) { return m_130072_(s, max); }
    public String readUtf() { return m_130277_(); }
    public String readUtf(int max) { return m_130136_(max); }

    public FriendlyByteBuf m_130089_(int[] a) { m_130130_(a.length); for (int v : a) m_130130_(v); return this; } // writeVarIntArray
    public int[] m_130116_(int maxLength) { // readVarIntArray(max)
        int n = m_130242_();
        // Throws IllegalArgumentException here, unlike Minecraft, which throws netty's
        // DecoderException for an oversized array.
        if (n > maxLength) throw new IllegalArgumentException("VarIntArray with size " + n + " is bigger than allowed " + maxLength);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = m_130242_();
        return a;
    }



    // plain ByteBuf operations
    public boolean isReadable() { return source.isReadable(); }
    public boolean isReadable(int n) { return source.isReadable(n); }
    public int readableBytes() { return source.readableBytes(); }
    public int readerIndex() { return source.readerIndex(); }
    public int writerIndex() { return source.writerIndex(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }
    public short readShort() { return source.readShort(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBytes(byte[] b) { source.writeBytes(b); return this; }
    public FriendlyByteBuf readBytes(byte[] b) { source.readBytes(b); return this; }
    public boolean release() { return source.release(); }
}

// Stand-in for Minecraft's NbtIo: reads/writes a CompoundTag as gzipped binary NBT (the vanilla file format).
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException { // writeCompressed
        // Creates missing parent folders first, unlike Minecraft, whose writeCompressed just opens
        // the file and fails when the folder is absent.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) { m_128941_(tag, out); }
    }
    public static CompoundTag m_128937_(File file) throws IOException { // readCompressed
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) { return m_128928_(in); }
    }
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException { m_128944_(tag, file.toFile()); }
    public static CompoundTag readCompressed(Path file) throws IOException { return m_128937_(file.toFile()); }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { // write
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }
    public static CompoundTag m_128928_(DataInput in) throws IOException { // read
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    /**
     * Only the depth of 512 is checked here, unlike Minecraft, which also charges each read
     * against an NbtAccounter size quota.
     */
    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 2: return ShortTag.valueOf(in.readShort());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 5: return FloatTag.valueOf(in.readFloat());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ByteArrayTag(a); }
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: {
                byte et = in.readByte();
                int n = in.readInt();
                List<Tag> l = new ArrayList<>();
                for (int i = 0; i < n; i++) l.add(readPayload(et, in, depth + 1));
                return new ListTag(l, n == 0 ? 0 : et);
            }
            case 10: {
                Map<String, Tag> m = new LinkedHashMap<>();
                byte t;
                while ((t = in.readByte()) != 0) { String k = in.readUTF(); m.put(k, readPayload(t, in, depth + 1)); }
                return new CompoundTag(m);
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}

// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, read from and written to <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    public File dataFolder() { return dataFolder; }
    private File m_78156_(String name) { return new File(dataFolder, name + ".dat"); } // getDataFile

    // computeIfAbsent(load, create, name)
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T t = m_164858_(load, name);
        if (t != null) return t;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return m_164861_(load, create, name);
    }

    // get(load, name): cached, else read from disk, else null
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        // A missing file is not cached here, so each call checks the disk again; Minecraft caches
        // the null.
        if (d == null && !cache.containsKey(name)) {
            File f = m_78156_(name);
            if (f.isFile()) {
                try {
                    d = load.apply(NbtIo.m_128937_(f).m_128469_("data"));
                } catch (IOException e) {
                    // Minecraft logs a failed read and returns null instead of throwing.
                    throw new RuntimeException("Could not load data " + f, e);
                }
                cache.put(name, d);
            }
        }
        return (T) d;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); } // set

    public void m_78151_() { // save: writes every dirty entry
        cache.forEach((name, d) -> { if (d != null) d.m_77757_(m_78156_(name)); });
    }
}

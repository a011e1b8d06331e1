// Stand-in for Minecraft's SavedData: per-level data saved to data/<name>.dat when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.File;
import java.io.IOException;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save

    public void m_77762_() { dirty = true; } // setDirty
    public void setDirty() { m_77762_(); }

    // save(File): writes {"data": ..., "DataVersion": 3465} compressed and clears the dirty flag
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            throw new RuntimeException("Could not save data " + file, e);
        }
        dirty = false;
    }
}

// Stand-in for Minecraft's SectionPos: a 16x16x16 section position.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) { super(x, y, z); }

    public static SectionPos m_123173_(int x, int y, int z) { return new SectionPos(x, y, z); } // of
    public static SectionPos m_123199_(BlockPos p) { return new SectionPos(m_123171_(p.getX()), m_123171_(p.getY()), m_123171_(p.getZ())); } // of(BlockPos)
    public static int m_123171_(int block) { return block >> 4; } // blockToSectionCoord
    public static int m_175554_(double block) { return (int) Math.floor(block) >> 4; } // blockToSectionCoord(double)
    public static int m_123223_(int section) { return section << 4; } // sectionToBlockCoord
    public static int m_123207_(int block) { return block & 15; } // sectionRelative
    public int m_123170_() { return getX(); } // x
    public int m_123206_() { return getY(); } // y
    public int m_123222_() { return getZ(); } // z
    public int m_123229_() { return getX() << 4; } // minBlockX
    public int m_123234_() { return getY() << 4; } // minBlockY
    public int m_123239_() { return getZ() << 4; } // minBlockZ
    public int m_123244_() { return (getX() << 4) + 15; } // maxBlockX
    public int m_123247_() { return (getY() << 4) + 15; } // maxBlockY
    public int m_123250_() { return (getZ() << 4) + 15; } // maxBlockZ
}

// Stand-in for Minecraft's LevelReader: read access to a level's chunks, heights, light and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    ChunkAccess m_6325_(int x, int z); // getChunk (generating it if needed)
    boolean m_7232_(int x, int z); // hasChunk
    int m_6924_(Heightmap.Types type, int x, int z); // getHeight
    int m_7445_(); // getSkyDarken
    boolean m_5776_(); // isClientSide
    DimensionType m_6042_(); // dimensionType
    Holder<Biome> m_204166_(BlockPos pos); // getBiome
    LevelLightEngine m_5518_(); // getLightEngine

    default ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); } // getChunk
    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); } // hasChunkAt
    default boolean hasChunkAt(BlockPos pos) { return m_46805_(pos); }
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { // getHeightmapPos
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
    default int getHeight(Heightmap.Types type, int x, int z) { return m_6924_(type, x, z); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); } // isEmptyBlock
    default boolean isClientSide() { return m_5776_(); }
    default DimensionType dimensionType() { return m_6042_(); }
    default Holder<Biome> getBiome(BlockPos pos) { return m_204166_(pos); }

    // light
    default int m_45517_(LightLayer layer, BlockPos pos) { return m_5518_().m_75814_(layer).m_7768_(pos); } // getBrightness
    default int getBrightness(LightLayer layer, BlockPos pos) { return m_45517_(layer, pos); }
    default int m_45524_(BlockPos pos, int skyDarken) { return m_5518_().m_75831_(pos, skyDarken); } // getRawBrightness
    default int getRawBrightness(BlockPos pos, int skyDarken) { return m_45524_(pos, skyDarken); }
    default int m_46803_(BlockPos pos) { return m_46849_(pos, m_7445_()); } // getMaxLocalRawBrightness
    default int getMaxLocalRawBrightness(BlockPos pos) { return m_46803_(pos); }
    default int m_46849_(BlockPos pos, int skyDarken) { // getMaxLocalRawBrightness(pos, darken)
        return pos.m_123341_() >= -30000000 && pos.m_123343_() >= -30000000 && pos.m_123341_() < 30000000 && pos.m_123343_() < 30000000
                ? m_45524_(pos, skyDarken) : 15;
    }
    default boolean m_45527_(BlockPos pos) { return m_45517_(LightLayer.SKY, pos) >= m_7469_(); } // canSeeSky
    default boolean canSeeSky(BlockPos pos) { return m_45527_(pos); }

    // collision: no colliding block shape inside the box
    default boolean m_45772_(AABB box) { return CollisionHelper.noBlockCollision(this, box); } // noCollision
    default boolean m_45786_(Entity e) { return m_45772_(e.m_20191_()); } // noCollision
    /**
     * The entity argument is ignored and only block shapes count. The game's check also fails on
     * entities that block movement, such as boats, and, for an entity, on the world border.
     */
    default boolean m_45756_(Entity e, AABB box) { return m_45772_(box); } // noCollision(entity, box)
    default boolean noCollision(AABB box) { return m_45772_(box); }
}

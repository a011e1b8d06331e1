// Stand-in for Minecraft's LevelLightEngine: block light flooded from light-emitting blocks and sky light from
// the open sky, computed per chunk on first query and recomputed lazily after blocks change nearby.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class LevelLightEngine {
    private static final int R = 15, W = 16 + 2 * R; // region: the chunk plus 15 blocks on each side

    private final Level level;
    private final Map<Long, ChunkLight> cache = new LinkedHashMap<>(64, 0.75f, true) {
    };

    private static final class ChunkLight {
        int[] stamp;
        byte[] block, sky;
    }

    public LevelLightEngine(Level level) { this.level = level; }

    public LayerLightEventListener m_75814_(LightLayer layer) { // getLayerListener
        return layer == LightLayer.BLOCK ? this::blockLight : this::skyLight;
    }

    public int m_75831_(BlockPos pos, int skyDarken) { // getRawBrightness
        return Math.max(blockLight(pos), skyLight(pos) - skyDarken);
    }

    public int blockLight(BlockPos pos) {
        ChunkLight cl = lightAt(pos);
        return cl == null ? 0 : cl.block[index(pos)];
    }

    public int skyLight(BlockPos pos) {
        if (!level.m_6042_().hasSkyLight()) return 0;
        if (pos.m_123342_() >= level.m_151558_()) return 15;
        if (pos.m_123342_() < level.m_141937_()) return 0;
        ChunkLight cl = lightAt(pos);
        return cl == null ? 15 : cl.sky[index(pos)];
    }

    private int index(BlockPos pos) {
        return ((pos.m_123342_() - level.m_141937_()) << 8) | ((pos.m_123343_() & 15) << 4) | (pos.m_123341_() & 15);
    }

    private ChunkLight lightAt(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < level.m_141937_() || y >= level.m_151558_()) return null;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        if (level.chunkIfPresent(cx, cz) == null) return null;
        int[] stamp = stamp(cx, cz);
        long key = ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
        ChunkLight cl = cache.get(key);
        if (cl == null || !Arrays.equals(cl.stamp, stamp)) {
            cl = compute(cx, cz);
            cl.stamp = stamp;
            cache.put(key, cl);
        }
        return cl;
    }

    private int[] stamp(int cx, int cz) {
        int[] s = new int[9];
        for (int i = 0; i < 9; i++) {
            ChunkAccess c = level.chunkIfPresent(cx + i % 3 - 1, cz + i / 3 - 1);
            s[i] = c == null ? -1 : c.changeCount;
        }
        return s;
    }

    private BlockState stateAt(int x, int y, int z) {
        ChunkAccess c = level.chunkIfPresent(x >> 4, z >> 4);
        return c == null ? null : c.getBlockState(x, y, z);
    }

    static boolean opaque(BlockState s) { return s != null && s.m_60815_(); }

    private ChunkLight compute(int cx, int cz) {
        int minY = level.m_141937_(), h = level.m_141928_();
        int ox = (cx << 4) - R, oz = (cz << 4) - R;
        ChunkLight cl = new ChunkLight();
        cl.block = new byte[256 * h];
        cl.sky = level.m_6042_().hasSkyLight() ? new byte[256 * h] : null;
        // ---- block light: multi-source flood over the region, strongest first
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        java.util.List<int[]> sources = new java.util.ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            ChunkAccess c = level.chunkIfPresent(cx + dx, cz + dz);
            if (c == null) continue;
            for (int packed : c.lightSources()) {
                int x = ((cx + dx) << 4) + (packed & 15), z = ((cz + dz) << 4) + ((packed >> 4) & 15), y = (packed >> 8) + minY;
                if (x < ox || x >= ox + W || z < oz || z >= oz + W) continue;
                int e = c.getBlockState(x, y, z).m_60791_();
                if (e <= 0) continue;
                sources.add(new int[]{x, y, z, e});
                lo = Math.min(lo, y - R); hi = Math.max(hi, y + R);
            }
        }
        if (!sources.isEmpty()) {
            int y0 = Math.max(minY, lo), y1 = Math.min(minY + h - 1, hi), hy = y1 - y0 + 1;
            byte[] v = new byte[W * W * hy];
            IntQueue[] buckets = new IntQueue[16];
            for (int i = 0; i < 16; i++) buckets[i] = new IntQueue();
            for (int[] s : sources) {
                int i = ((s[1] - y0) * W + (s[2] - oz)) * W + (s[0] - ox);
                if (v[i] < s[3]) { v[i] = (byte) s[3]; buckets[s[3]].add(i); }
            }
            flood(v, buckets, hy, ox, oz, y0, null);
            copyOut(v, cl.block, y0, hy, minY);
        }
        // ---- sky light: open columns above their top opaque block, spread sideways under overhangs
        if (level.m_6042_().hasSkyLight()) {
            int[] top = new int[W * W];
            int minTop = Integer.MAX_VALUE, maxTop = Integer.MIN_VALUE;
            for (int z = 0; z < W; z++) for (int x = 0; x < W; x++) {
                int t = topOpaque(ox + x, oz + z, minY);
                top[z * W + x] = t;
                minTop = Math.min(minTop, t); maxTop = Math.max(maxTop, t);
            }
            if (minTop == maxTop) {
                for (int y = Math.max(minY, minTop + 1); y < minY + h; y++)
                    Arrays.fill(cl.sky, (y - minY) << 8, ((y - minY) << 8) + 256, (byte) 15);
            } else {
                int y0 = Math.max(minY, minTop - R), y1 = maxTop + 1 < minY + h ? maxTop + 1 : minY + h - 1, hy = y1 - y0 + 1;
                byte[] v = new byte[W * W * hy];
                IntQueue[] buckets = new IntQueue[16];
                for (int i = 0; i < 16; i++) buckets[i] = new IntQueue();
                for (int z = 0; z < W; z++) for (int x = 0; x < W; x++) {
                    int t = top[z * W + x];
                    int nmax = t;
                    if (x > 0) nmax = Math.max(nmax, top[z * W + x - 1]);
                    if (x < W - 1) nmax = Math.max(nmax, top[z * W + x + 1]);
                    if (z > 0) nmax = Math.max(nmax, top[(z - 1) * W + x]);
                    if (z < W - 1) nmax = Math.max(nmax, top[(z + 1) * W + x]);
                    for (int y = Math.max(y0, t + 1); y <= y1; y++) {
                        int i = ((y - y0) * W + z) * W + x;
                        v[i] = 15;
                        if (y <= nmax) buckets[15].add(i);
                    }
                }
                flood(v, buckets, hy, ox, oz, y0, top);
                copyOut(v, cl.sky, y0, hy, minY);
                for (int y = y1 + 1; y < minY + h; y++)
                    Arrays.fill(cl.sky, (y - minY) << 8, ((y - minY) << 8) + 256, (byte) 15);
            }
        }
        return cl;
    }

    private int topOpaque(int x, int z, int minY) {
        ChunkAccess c = level.chunkIfPresent(x >> 4, z >> 4);
        return c == null ? minY - 1 : c.lightTop(x & 15, z & 15);
    }

    private void flood(byte[] v, IntQueue[] buckets, int hy, int ox, int oz, int y0, int[] top) {
        int[] dxs = {1, -1, 0, 0, 0, 0}, dys = {0, 0, 1, -1, 0, 0}, dzs = {0, 0, 0, 0, 1, -1};
        for (int l = 15; l > 1; l--) {
            IntQueue q = buckets[l];
            for (int k = 0; k < q.size; k++) {
                int i = q.data[k];
                if (v[i] != l) continue;
                int x = i % W, z = (i / W) % W, y = i / (W * W);
                for (int d = 0; d < 6; d++) {
                    int nx = x + dxs[d], ny = y + dys[d], nz = z + dzs[d];
                    if (nx < 0 || nx >= W || nz < 0 || nz >= W || ny < 0 || ny >= hy) continue;
                    int n = (ny * W + nz) * W + nx;
                    if (v[n] >= l - 1) continue;
                    // Each step costs one level, and only blocks for which m_60815_ is true stop
                    // light. Minecraft's engine also subtracts each block's own light-blocking
                    // amount, so water or leaves dim light faster there than in this stub.
                    if (opaque(stateAt(ox + nx, y0 + ny, oz + nz))) continue;
                    v[n] = (byte) (l - 1);
                    buckets[l - 1].add(n);
                }
            }
            q.size = 0;
        }
    }

    private static void copyOut(byte[] v, byte[] out, int y0, int hy, int minY) {
        for (int y = 0; y < hy; y++) for (int z = 0; z < 16; z++) {
            int src = (y * W + z + R) * W + R;
            System.arraycopy(v, src, out, ((y0 + y - minY) << 8) | (z << 4), 16);
        }
    }

    private static final class IntQueue {
        int[] data = new int[64];
        int size;
        void add(int v) { if (size == data.length) data = Arrays.copyOf(data, size * 2); data[size++] = v; }
    }
}

// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 block section (states kept as ids into a shared palette).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

public class LevelChunkSection {
    // Shared palette of every state ever stored; id 0 is air.
    private static final List<BlockState> STATES = new ArrayList<>();
    private static final IdentityHashMap<BlockState, Integer> IDS = new IdentityHashMap<>();
    private static final BitSet AIR_IDS = new BitSet();

    static int idOf(BlockState state) {
        Integer id = IDS.get(state);
        if (id != null) return id;
        if (STATES.isEmpty()) { STATES.add(air()); IDS.put(air(), 0); AIR_IDS.set(0); if (state == air()) return 0; }
        int n = STATES.size();
        STATES.add(state);
        IDS.put(state, n);
        if (state.m_60795_()) AIR_IDS.set(n);
        return n;
    }

    static BlockState air() { return Blocks.f_50016_.m_49966_(); }

    private char[] ids; // null = all air
    private int nonAir;

    public BlockState m_62982_(int x, int y, int z) { // getBlockState
        if (ids == null) return air();
        int id = ids[(y & 15) << 8 | (z & 15) << 4 | (x & 15)];
        return id == 0 ? air() : STATES.get(id);
    }


    // setBlockState: returns the previous state
    public BlockState m_62986_(int x, int y, int z, BlockState state) { return m_62991_(x, y, z, state, true); }

    /**
     * useLocks is ignored in this stub. Minecraft's section takes its container's lock when
     * useLocks is true, and also keeps ticking-block and fluid counts up to date.
     */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        int id = idOf(state);
        if (ids == null) {
            if (id == 0) return air();
            ids = new char[4096];
        }
        int i = (y & 15) << 8 | (z & 15) << 4 | (x & 15);
        int old = ids[i];
        ids[i] = (char) id;
        if (AIR_IDS.get(old) && !AIR_IDS.get(id)) nonAir++;
        else if (!AIR_IDS.get(old) && AIR_IDS.get(id)) nonAir--;
        return old == 0 ? air() : STATES.get(old);
    }

    public boolean m_188008_() { return nonAir == 0; } // hasOnlyAir

    public boolean m_63002_(Predicate<BlockState> pred) { // maybeHas
        if (ids == null) return pred.test(air());
        BitSet seen = new BitSet();
        for (char c : ids) {
            if (seen.get(c)) continue;
            seen.set(c);
            if (pred.test(c == 0 ? air() : STATES.get(c))) return true;
        }
        return false;
    }
}

// Stand-in for Minecraft's FlowingFluid: a fluid with a source form and a flowing form of amounts 1..8.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private FlowingFluid other;
    private final FluidState[] flowing = new FluidState[9];
    private final FluidState[] falling = new FluidState[9];
    private final FluidState sourceState, fallingSource;

    FlowingFluid(boolean source) {
        this.source = source;
        sourceState = new FluidState(this, 8, false);
        fallingSource = new FluidState(this, 8, true);
        for (int i = 1; i <= 8; i++) { flowing[i] = new FluidState(this, i, false); falling[i] = new FluidState(this, i, true); }
    }

    void pair(FlowingFluid o) { other = o; }
    public boolean isSourceKind() { return source; }
    public Fluid m_5615_() { return source ? this : other; } // getSource
    public Fluid m_5613_() { return source ? other : this; } // getFlowing
    public FluidState m_76068_(boolean fall) { FlowingFluid s = (FlowingFluid) m_5615_(); return fall ? s.fallingSource : s.sourceState; } // getSource(falling)
    public FluidState m_75953_(int amount, boolean fall) { // getFlowing(amount, falling)
        FlowingFluid f = (FlowingFluid) m_5613_();
        // Out-of-range amounts are clamped here; Minecraft throws for a level outside 1..8.
        int a = Math.max(1, Math.min(8, amount));
        return fall ? f.falling[a] : f.flowing[a];
    }
    @Override public FluidState m_76145_() { return source ? sourceState : flowing[8]; }

    @Override public BlockState m_5804_(FluidState s) {
        boolean water = Fluids.isWater(this);
        // All falling states give level 8 here; Minecraft gives a falling flowing fluid 16 minus
        // its amount.
        int level = s.m_76170_() ? 0 : (s.isFalling() ? 8 : 8 - s.m_76186_());
        return (water ? Blocks.f_49990_ : Blocks.LAVA).m_49966_().m_61124_(LiquidBlock.f_54688_, level);
    }
}

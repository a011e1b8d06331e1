// Stand-in for Minecraft's FluidState: the fluid in a block position (type, amount, falling).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) { this.type = type; this.amount = amount; this.falling = falling; }

    public Fluid m_76152_() { return type; } // getType
    public boolean m_76178_() { return type == Fluids.f_76191_; } // isEmpty
    public boolean isEmpty() { return m_76178_(); }
    /**
     * A falling source is not a source here, unlike Minecraft, where every source-kind state
     * counts as a source.
     */
    public boolean m_76170_() { return !m_76178_() && type instanceof FlowingFluid f && f.isSourceKind() && !falling; } // isSource
    public int m_76186_() { return amount; } // getAmount
    public boolean isFalling() { return falling; }
    public boolean m_205070_(TagKey<Fluid> tag) { return FluidTags.contains(tag, type); } // is(tag)
    public boolean is(TagKey<Fluid> tag) { return m_205070_(tag); }
    public BlockState m_76188_() { return type.m_5804_(this); } // createLegacyBlock

    @Override public String toString() { return type + (m_76178_() ? "" : "[amount=" + amount + (falling ? ",falling" : "") + "]"); }
}

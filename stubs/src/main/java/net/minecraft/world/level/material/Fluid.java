// Stand-in for Minecraft's Fluid: a kind of fluid (empty, water, lava) with its source and flowing states.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState defaultState;

    protected Fluid() { defaultState = new FluidState(this, 0, false); }

    public FluidState m_76145_() { return defaultState; } // defaultFluidState
    public abstract BlockState m_5804_(FluidState s); // createLegacyBlock

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.m_7981_(this);
        return "Fluid{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}

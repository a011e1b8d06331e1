// Stand-in for Minecraft's Fluids: the vanilla fluids, registered at class init.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid() { // EMPTY
        @Override public BlockState m_5804_(FluidState s) { return Blocks.f_50016_.m_49966_(); }
    });
    public static final FlowingFluid f_76192_ = register("flowing_water", new FlowingFluid(false)); // FLOWING_WATER
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid(true)); // WATER
    public static final FlowingFluid f_76194_ = register("flowing_lava", new FlowingFluid(false)); // FLOWING_LAVA
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid(true)); // LAVA
    static {
        // Vanilla's water and lava subclasses name their own source and flowing forms, but here
        // the generic instances are linked only by these calls.
        f_76192_.pair(f_76193_); f_76193_.pair(f_76192_);
        f_76194_.pair(f_76195_); f_76195_.pair(f_76194_);
    }

    static boolean isWater(Fluid f) { return f == f_76192_ || f == f_76193_; }

    private static <T extends Fluid> T register(String id, T f) {
        return Registry.register(BuiltInRegistries.FLUID, new ResourceLocation("minecraft", id), f);
    }
}

// Stand-in for Minecraft's FluidTags: fluid tag keys with their vanilla members.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(Registries.FLUID, new ResourceLocation("minecraft", "water"));
    public static final TagKey<Fluid> LAVA = new TagKey<>(Registries.FLUID, new ResourceLocation("minecraft", "lava"));
    public static final TagKey<Fluid> f_13131_ = WATER, f_13132_ = LAVA;

    private FluidTags() { }

    // Internal: tag membership of the vanilla fluids.
    public static boolean contains(TagKey<Fluid> tag, Fluid f) {
        // Tag members are fixed here and any other tag gives false; the game loads tag contents
        // from data packs.
        if (tag.equals(WATER)) return Set.of(Fluids.f_76193_, Fluids.f_76192_).contains(f);
        if (tag.equals(LAVA)) return Set.of(Fluids.f_76195_, Fluids.f_76194_).contains(f);
        return false;
    }
}

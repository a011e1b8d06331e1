// Stand-in for Minecraft's DimensionSpecialEffects: per-dimension sky/fog behaviour, looked up by the dimension type's effects id.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    public enum SkyType { NONE, NORMAL, END }

    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    private static final DimensionSpecialEffects OVERWORLD = new OverworldEffects();

    static {
        EFFECTS.put(new ResourceLocation("minecraft", "overworld"), OVERWORLD);
        EFFECTS.put(new ResourceLocation("minecraft", "the_nether"), new NetherEffects());
        EFFECTS.put(new ResourceLocation("minecraft", "the_end"), new EndEffects());
    }

    /**
     * Minecraft reads these through getCloudHeight(), hasGround(), skyType(),
     * forceBrightLightmap() and constantAmbientLight(). This stub stores them but has no getter,
     * so nothing can read them.
     */
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    // Internal: RegisterDimensionSpecialEffectsEvent puts mod effects here.
    public static void register(ResourceLocation id, DimensionSpecialEffects effects) { EFFECTS.put(id, effects); }

    public static DimensionSpecialEffects forId(ResourceLocation id) { return EFFECTS.getOrDefault(id, OVERWORLD); }


    public static DimensionSpecialEffects m_108876_(DimensionType type) { return forId(type.effectsLocation()); }






    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    public abstract boolean m_5781_(int x, int y);

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            super(192.0F, true, SkyType.NORMAL, false, false);
        }

        @Override
        public Vec3 m_5927_(Vec3 color, float brightness) {
            return color.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
        }

        @Override
        public boolean m_5781_(int x, int y) { return false; }
    }

    public static class NetherEffects extends DimensionSpecialEffects {
        public NetherEffects() {
            super(Float.NaN, true, SkyType.NONE, false, true);
        }

        @Override
        public Vec3 m_5927_(Vec3 color, float brightness) { return color; }

        @Override
        public boolean m_5781_(int x, int y) { return true; }
    }

    public static class EndEffects extends DimensionSpecialEffects {
        public EndEffects() {
            super(Float.NaN, false, SkyType.END, true, false);
        }

        @Override
        public Vec3 m_5927_(Vec3 color, float brightness) { return color.m_82490_(0.15F); }

        @Override
        public boolean m_5781_(int x, int y) { return false; }
    }
}

// Stand-in for Minecraft's DimensionType: the fixed properties of a dimension (height range, sky light, ceiling, time).
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean f_63856_, boolean ultraWarm,
                            boolean natural, double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks,
                            int minY, int height, int logicalHeight, String infiniburn, ResourceLocation effectsLocation,
                            float ambientLight, boolean piglinSafe, boolean hasRaids, int monsterSpawnBlockLightLimit) {
    public static final ResourceLocation OVERWORLD_EFFECTS = new ResourceLocation("overworld");
    public static final ResourceLocation NETHER_EFFECTS = new ResourceLocation("the_nether");
    public static final ResourceLocation END_EFFECTS = new ResourceLocation("the_end");

    // The vanilla overworld's type: y -64..319, sky light, no ceiling.
    public static DimensionType overworld() {
        return new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true, false,
                -64, 384, 384, "#minecraft:infiniburn_overworld", OVERWORLD_EFFECTS, 0.0f, false, true, 0);
    }

    // The vanilla End's type: y 0..255, no sky light, fixed time.
    public static DimensionType end() {
        return new DimensionType(OptionalLong.of(6000L), false, false, false, false, 1.0, false, false,
                0, 256, 256, "#minecraft:infiniburn_end", END_EFFECTS, 0.0f, false, true, 0);
    }

    // Reads a data/<ns>/dimension_type/<id>.json object; absent keys take the overworld's values.
    public static DimensionType fromJson(JsonObject j) {
        DimensionType o = overworld();
        return new DimensionType(
                j.has("fixed_time") ? OptionalLong.of(j.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                bool(j, "has_skylight", o.hasSkyLight), bool(j, "has_ceiling", o.f_63856_), bool(j, "ultrawarm", o.ultraWarm),
                bool(j, "natural", o.natural), j.has("coordinate_scale") ? j.get("coordinate_scale").getAsDouble() : 1.0,
                bool(j, "bed_works", o.bedWorks), bool(j, "respawn_anchor_works", o.respawnAnchorWorks),
                j.has("min_y") ? j.get("min_y").getAsInt() : o.minY, j.has("height") ? j.get("height").getAsInt() : o.height,
                j.has("logical_height") ? j.get("logical_height").getAsInt() : (j.has("height") ? j.get("height").getAsInt() : o.logicalHeight),
                j.has("infiniburn") ? j.get("infiniburn").getAsString() : o.infiniburn,
                j.has("effects") ? new ResourceLocation(j.get("effects").getAsString()) : OVERWORLD_EFFECTS,
                j.has("ambient_light") ? j.get("ambient_light").getAsFloat() : 0.0f,
                bool(j, "piglin_safe", false), bool(j, "has_raids", true),
                j.has("monster_spawn_block_light_limit") && j.get("monster_spawn_block_light_limit").isJsonPrimitive()
                        ? j.get("monster_spawn_block_light_limit").getAsInt() : 0);
    }

    private static boolean bool(JsonObject j, String k, boolean def) { return j.has(k) ? j.get(k).getAsBoolean() : def; }

    public boolean hasFixedTime() { return fixedTime.isPresent(); }

    // timeOfDay: the sun angle as a fraction of a turn, 0 at noon and 0.5 at midnight
    public float m_63904_(long dayTime) {
        double d = frac(fixedTime.orElse(dayTime) / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0f;
    }

    /**
     * Unlike Minecraft, which takes the phase from dayTime even when the type has a fixed time and
     * divides with truncation, this stub uses the fixed time when present and floors the division:
     * dayTime -1 gives floorDiv -1, then (-1 % 8 + 8) % 8 = 7, where Minecraft gives 0.
     */
    public int m_63936_(long dayTime) { return (int) (Math.floorDiv(fixedTime.orElse(dayTime), 24000L) % 8L + 8L) % 8; } // moonPhase

    private static double frac(double v) { return v - Math.floor(v); }
}

// Stand-in for Minecraft's DamageTypeTags: damage type tags, with their vanilla members kept here.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = new HashMap<>();

    private static TagKey<DamageType> tag(String id, ResourceKey<DamageType>... members) {
        TagKey<DamageType> t = new TagKey<>(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", id));
        MEMBERS.put(t, Set.of(members));
        return t;
    }

    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability", DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL);
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor", DamageTypes.ON_FIRE, DamageTypes.IN_WALL, DamageTypes.DROWN,
            DamageTypes.STARVE, DamageTypes.FALL, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC, DamageTypes.MAGIC, DamageTypes.WITHER,
            DamageTypes.FREEZE, DamageTypes.INDIRECT_MAGIC, DamageTypes.GENERIC_KILL);
    public static final TagKey<DamageType> BYPASSES_EFFECTS = tag("bypasses_effects", DamageTypes.STARVE);
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance", DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL);
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire", DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA);
    public static final TagKey<DamageType> IS_FALL = tag("is_fall", DamageTypes.FALL);
    public static final TagKey<DamageType> IS_LIGHTNING = tag("is_lightning", DamageTypes.LIGHTNING_BOLT);
    public static final TagKey<DamageType> IS_DROWNING = tag("is_drowning", DamageTypes.DROWN);
    public static final TagKey<DamageType> IS_EXPLOSION = tag("is_explosion", DamageTypes.EXPLOSION, DamageTypes.FIREWORKS);
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile", DamageTypes.MOB_PROJECTILE, DamageTypes.FIREWORKS);
    public static final TagKey<DamageType> IS_FREEZING = tag("is_freezing", DamageTypes.FREEZE);
    public static final TagKey<DamageType> NO_IMPACT = tag("no_impact", DamageTypes.DROWN);
    public static final TagKey<DamageType> WITCH_RESISTANT_TO = tag("witch_resistant_to", DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC);
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = tag("bypasses_cooldown");
    public static final TagKey<DamageType> NO_ANGER = tag("no_anger");
    public static final TagKey<DamageType> f_268738_ = BYPASSES_INVULNERABILITY;

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        Set<ResourceKey<DamageType>> s = MEMBERS.get(tag);
        return s != null && s.contains(type);
    }

    private DamageTypeTags() {}
}

// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod uses, registered under vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Ids: read from the SRG name and how the mod uses each constant.
public class ParticleTypes {
    /**
     * Only this subset of particle types is registered, in this order. As a result, the numeric
     * ids that getId returns differ from Minecraft's, which registers every vanilla particle type.
     */
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    public static final SimpleParticleType f_123746_ = simple("soul");
    public static final SimpleParticleType f_123747_ = simple("flash");
    public static final SimpleParticleType f_123748_ = simple("happy_villager");
    public static final SimpleParticleType f_123750_ = simple("heart");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123758_ = simple("note");
    public static final SimpleParticleType f_123759_ = simple("poof");
    public static final SimpleParticleType f_123760_ = simple("portal");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123765_ = simple("squid_ink");
    public static final SimpleParticleType f_123772_ = simple("current_down");
    public static final SimpleParticleType f_123783_ = simple("crimson_spore");
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    public static final SimpleParticleType f_123790_ = simple("white_ash");
    public static final SimpleParticleType f_123792_ = simple("angry_villager");
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_123804_ = simple("falling_water");
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    public static final ParticleType<DustParticleOptions> f_123805_ = register("dust", new ParticleType<>(false));
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    public static final SimpleParticleType f_123813_ = simple("explosion");
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false));
    public static final SimpleParticleType f_175830_ = simple("snowflake");
    public static final SimpleParticleType f_175834_ = simple("small_flame");
    public static final SimpleParticleType f_235898_ = simple("sculk_soul");
    public static final SimpleParticleType f_276452_ = simple("cherry_leaves");

    /**
     * Every type here is given overrideLimiter false. Minecraft registers some types, such as
     * explosion and explosion_emitter, with true.
     */
    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation("minecraft", id), type);
    }
}

// Stand-in for Minecraft's EntityType: factory, category, size and flags of an entity kind; registry id from the entity registry.
package net.minecraft.world.entity;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    /**
     * No method here reads serialize, summon, canSpawnFarFromPlayer or updateInterval, whereas
     * Minecraft exposes each of them through a getter.
     */
    private final boolean serialize, summon, fireImmune, canSpawnFarFromPlayer;
    private final int clientTrackingRange, updateInterval;
    @Nullable private String descriptionId;
    @Nullable private Class<?> baseClass;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      boolean canSpawnFarFromPlayer, EntityDimensions dims, int trackingRange, int updateInterval) {
        this.factory = factory; this.category = category; this.serialize = serialize; this.summon = summon; this.fireImmune = fireImmune;
        this.canSpawnFarFromPlayer = canSpawnFarFromPlayer; this.dimensions = dims; this.clientTrackingRange = trackingRange; this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> b) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation("minecraft", id), b.m_20712_(id));
    }

    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20714_().m_20699_(0.6f, 1.8f).m_20702_(32).m_20717_(2));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(6).m_20717_(20));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20698_().m_20699_(0.0f, 0.0f).m_20702_(16).m_20717_(Integer.MAX_VALUE));
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f).m_20702_(10));
    public static final EntityType<Cat> f_20553_ = register("cat", Builder.<Cat>m_20704_(Cat::new, MobCategory.CREATURE).m_20699_(0.6f, 0.7f).m_20702_(8));
    public static final EntityType<TropicalFish> f_20489_ = register("tropical_fish", Builder.<TropicalFish>m_20704_(TropicalFish::new, MobCategory.WATER_AMBIENT).m_20699_(0.5f, 0.4f).m_20702_(4));
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4f, 2.7f).m_20702_(10));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(6).m_20717_(20));
    public static final EntityType<EvokerFangs> f_20569_ = register("evoker_fangs", Builder.<EvokerFangs>m_20704_(EvokerFangs::new, MobCategory.MISC).m_20699_(0.5f, 0.8f).m_20702_(6).m_20717_(2));
    public static final EntityType<FireworkRocketEntity> f_20451_ = register("firework_rocket", Builder.<FireworkRocketEntity>m_20704_(FireworkRocketEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10));
    public static final EntityType<ShulkerBullet> f_20522_ = register("shulker_bullet", Builder.<ShulkerBullet>m_20704_(ShulkerBullet::new, MobCategory.MISC).m_20699_(0.3125f, 0.3125f).m_20702_(8));

    public static final EntityType<Player> PLAYER = f_20532_;
    public static final EntityType<ItemEntity> ITEM = f_20461_;
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = f_20465_;
    public static final EntityType<ArmorStand> ARMOR_STAND = f_20529_;
    public static final EntityType<Cat> CAT = f_20553_;
    public static final EntityType<TropicalFish> TROPICAL_FISH = f_20489_;
    public static final EntityType<IronGolem> IRON_GOLEM = f_20460_;
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = f_20570_;
    public static final EntityType<EvokerFangs> EVOKER_FANGS = f_20569_;
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = f_20451_;
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = f_20522_;

    // create: a new entity of this type in the level (null for types that can't be made this way)
    @Nullable public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    @Nullable public T create(Level level) { return m_20615_(level); }

    public static Optional<EntityType<?>> m_20632_(String id) { // byString
        ResourceLocation loc = ResourceLocation.m_135820_(id);
        if (loc == null || !BuiltInRegistries.ENTITY_TYPE.m_7804_(loc)) return Optional.empty();
        return Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.m_7745_(loc));
    }
    public static Optional<EntityType<?>> byString(String id) { return m_20632_(id); }
    @Nullable public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.m_7981_(type); } // getKey
    public static ResourceLocation getKey(EntityType<?> type) { return m_20613_(type); }

    public String m_20675_() { // getDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = id == null ? "entity.unregistered_sadface" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public String getDescriptionId() { return m_20675_(); }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); } // getDescription
    public Component getDescription() { return m_20676_(); }
    public MobCategory m_20674_() { return category; } // getCategory
    public EntityDimensions m_20680_() { return dimensions; } // getDimensions
    public String m_147048_() { ResourceLocation id = m_20613_(this); return id == null ? "?" : id.m_135815_(); } // toShortString
    public net.minecraft.world.phys.AABB m_20585_(double x, double y, double z) { return dimensions.m_20393_(x, y, z); } // getAABB
    public boolean m_20672_() { return fireImmune; } // fireImmune
    public int m_20681_() { return clientTrackingRange; } // clientTrackingRange

    @SuppressWarnings("unchecked")
    @Nullable @Override public T m_141992_(Entity e) { return e != null && e.m_6095_() == this ? (T) e : null; } // tryCast
    @Override public Class<? extends Entity> m_142225_() { return Entity.class; } // getBaseClass
    @Override public String toString() { ResourceLocation id = m_20613_(this); return id == null ? "EntityType[?]" : id.toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true, summon = true, fireImmune, canSpawnFarFromPlayer;
        private int clientTrackingRange = 5, updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory; this.category = category;
            this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
        }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((t, l) -> null, category); } // createNothing
        public Builder<T> m_20699_(float w, float h) { dimensions = EntityDimensions.m_20395_(w, h); return this; } // sized
        public Builder<T> sized(float w, float h) { return m_20699_(w, h); }
        public Builder<T> m_20698_() { serialize = false; return this; } // noSave
        public Builder<T> m_20714_() { summon = false; return this; } // noSummon
        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune
        public Builder<T> m_20702_(int r) { clientTrackingRange = r; return this; } // clientTrackingRange
        public Builder<T> clientTrackingRange(int r) { return m_20702_(r); }
        public Builder<T> m_20717_(int i) { updateInterval = i; return this; } // updateInterval
        public Builder<T> updateInterval(int i) { return m_20717_(i); }
        /**
         * The id argument is ignored here; Minecraft uses it to look up the data-fixer type for
         * entities that are saved.
         */
        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, serialize, summon, fireImmune, canSpawnFarFromPlayer, dimensions, clientTrackingRange, updateInterval);
        }
        public EntityType<T> build(String id) { return m_20712_(id); }
    }
}

// Stand-in for Minecraft's DamageSource: a damage type with its causing and direct entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing, @Nullable Vec3 pos) {
        this.key = key;
        // Exhaustion is fixed at 0.1 here; the game reads it, along with the message id, from the
        // registered damage type.
        this.type = new DamageType(DamageSources.msgIdOf(key));
        this.directEntity = direct;
        this.causingEntity = causing;
        this.damageSourcePosition = pos;
    }
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { this(key, direct, causing, null); }
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity entity) { this(key, entity, entity); }
    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null); }

    @Nullable public Entity m_7639_() { return causingEntity; }
    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Entity m_7640_() { return directEntity; }
    public ResourceKey<DamageType> typeKey() { return key; }
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, key); }
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }
    public boolean m_276093_(ResourceKey<DamageType> k) { return key == k; }
    public boolean is(ResourceKey<DamageType> k) { return m_276093_(k); }
    public boolean m_7986_() { return causingEntity instanceof Player p && p.m_7500_(); }

    // "death.attack.<msgId>[.player]" with the victim's (and killer's) display name
    public Component m_6157_(LivingEntity victim) {
        String base = "death.attack." + type.msgId();
        Entity killer = causingEntity != null ? causingEntity : null;
        // The direct entity is ignored here. The game uses its name when no causing entity is set,
        // and it adds an '.item' variant when the killer holds a named item.
        if (killer == null) {
            LivingEntity credit = victim.m_21232_();
            return credit != null ? Component.m_237110_(base + ".player", victim.m_5446_(), credit.m_5446_())
                    : Component.m_237110_(base, victim.m_5446_());
        }
        return Component.m_237110_(base, victim.m_5446_(), killer.m_5446_());
    }

    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}

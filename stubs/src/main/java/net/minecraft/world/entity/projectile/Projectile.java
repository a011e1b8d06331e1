// Stand-in for Minecraft's Projectile: a moving entity with an owner that hits entities and blocks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(@Nullable Entity owner) { // setOwner
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }
    @Nullable public Entity m_19749_() { // getOwner
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel sl) { cachedOwner = sl.m_8791_(ownerUUID); return cachedOwner; }
        return null;
    }
    @Nullable public Entity getOwner() { return m_19749_(); }
    protected boolean m_5603_(Entity e) { // canHitEntity
        if (e.m_5833_() || !e.m_6084_() || !e.m_6087_()) return false;
        Entity owner = m_19749_();
        // Here the owner can never be hit. Minecraft lets a projectile hit its owner, or entities
        // sharing the owner's vehicle, once it has flown clear of the owner.
        return owner == null || !owner.m_20365_(e) && owner != e;
    }
    @Override protected void m_7380_(CompoundTag tag) { if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); cachedOwner = null; } }
}

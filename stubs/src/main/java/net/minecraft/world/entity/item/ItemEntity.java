// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the level, picked up by players.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    /**
     * Health is only saved and loaded here, since nothing overrides hurt; in Minecraft damage
     * lowers it and the item vanishes at zero or below.
     */
    private int health = 5;
    @Nullable private UUID thrower;
    @Nullable private UUID target;
    public final float f_31983_; // bobOffs
    public int lifespan = LIFETIME; // Forge

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.f_31983_ = (float) (Math.random() * Math.PI * 2.0);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    // --- stack ---
    public ItemStack m_32055_() { return item; } // getItem
    public void m_32045_(ItemStack stack) { item = stack; } // setItem
    @Override public Component m_7755_() { // getName
        Component custom = m_7770_();
        return custom != null ? custom : Component.m_237115_(item.m_41778_());
    }

    public void m_32010_(int ticks) { pickupDelay = ticks; } // setPickUpDelay
    public void m_32061_() { pickupDelay = 10; } // setDefaultPickUpDelay
    public void m_149678_() { age = INFINITE_LIFETIME; } // setUnlimitedLifetime
    public void m_32052_(@Nullable UUID uuid) { thrower = uuid; } // setThrower

    // One tick: fall, slide, count the pickup delay and the age; vanish at the lifespan.
    @Override public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        Vec3 v = m_20184_();
        if (!m_20068_()) m_20256_(v.m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is a fixed 0.6 here, while Minecraft uses the friction of the block
        // below, so on ice items slide further there.
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 w = m_20184_();
        m_20334_(w.f_82479_ * friction, w.f_82480_ * 0.98, w.f_82481_ * friction);
        if (m_20096_() && w.f_82480_ < 0.0) m_20334_(m_20184_().f_82479_, w.f_82480_ * -0.5, m_20184_().f_82481_);
        if (age != INFINITE_LIFETIME) age++;
        // Matching stacks nearby never merge here, and water and lava don't lift the item, unlike
        // Minecraft's tick.
        if (!m_9236_().f_46443_ && age >= lifespan) m_146870_();
    }

    // A player standing on the item picks it up: EntityItemPickupEvent (cancel = stays; ALLOW = taken whole),
    // then the stack enters the inventory and PlayerEvent.ItemPickupEvent reports what was taken.
    @Override public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || pickupDelay > 0) return;
        EntityItemPickupEvent ev = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        ItemStack stack = m_32055_();
        Item it = stack.m_41720_();
        int count = stack.m_41613_();
        ItemStack copy = stack.m_41777_();
        boolean allow = ev.getResult() == Event.Result.ALLOW;
        if ((target == null || target.equals(player.m_20148_())) && (allow || count <= 0 || player.m_150109_().m_36054_(stack))) {
            if (allow && !stack.m_41619_()) stack.m_41764_(0);
            copy.m_41764_(copy.m_41613_() - m_32055_().m_41613_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, this, copy));
            if (stack.m_41619_()) { m_146870_(); stack.m_41764_(count); }
            // Minecraft also calls the player's take method here, which plays the pickup
            // animation, but this stub does not.
            player.m_6278_(Stats.ITEM_PICKED_UP.m_12902_(it), count);
        }
    }

    @Override public boolean m_6097_() { return false; } // isAttackable

    @Override protected void m_8097_() { } // defineSynchedData
    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        if (tag.m_128403_("Owner")) target = tag.m_128342_("Owner");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}

// Stand-in for Minecraft's LivingEntity: health, attributes, damage and death, effects, equipment, item use, movement.
package net.minecraft.world.entity;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;

/**
 * Holds health, absorption, active effects and swing, item-use and sleep state for living
 * entities. Damage flows from hurt into actuallyHurt, then armor and resistance reductions, then
 * absorption, then health, and Forge events can cancel or change it on the way. A death then runs
 * die and the loot drops. Each tick, baseTick counts down timers and effects, and tick runs item
 * use, aiStep, travel and body turning.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float absorption;
    public float f_20885_, f_20886_; // yHeadRot, yHeadRotO
    public float f_20883_, f_20884_; // yBodyRot, yBodyRotO
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_; // swingingArm
    public int f_20913_; // swingTime
    public float f_20921_, f_20920_; // attackAnim, oAttackAnim
    public int f_20916_, f_20917_; // hurtTime, hurtDuration
    public int f_20919_; // deathTime
    protected boolean f_20899_; // jumping
    public float f_20900_, f_20901_, f_20902_; // xxa, yya, zza
    private float speed;
    private int noJumpDelay;
    public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation
    protected boolean f_20890_; // dead
    protected float f_20898_; // lastHurt
    @Nullable protected Player f_20888_; // lastHurtByPlayer
    protected int f_20889_; // lastHurtByPlayerTime
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected int f_20891_; // noActionTime
    protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
    protected int f_20936_; // useItemRemaining
    @Nullable private BlockPos sleepingPos;
    @Nullable private DamageSource lastDamageSource;
    private long lastDamageStamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
        this.m_274367_(0.6f);
    }

    @Override protected void m_8097_() {}

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        AttributeSupplier.Builder b = AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
        // Forge's version also adds its entity-gravity and name-tag-distance attributes; this stub
        // adds only swim speed, and only when it is registered.
        if (ForgeMod.SWIM_SPEED.isPresent()) b.m_22266_(ForgeMod.SWIM_SPEED.get());
        return b;
    }
    public static AttributeSupplier.Builder createLivingAttributes() { return m_21183_(); }

    // ---------------------------------------------------------------- attributes and health
    public AttributeMap m_21204_() { return attributes; }
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0.0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_5634_(float amount) { float h = m_21223_(); if (h > 0.0f) m_21153_(h + amount); } // heal
    public void heal(float amount) { m_5634_(amount); }
    public boolean m_21224_() { return m_21223_() <= 0.0f; } // isDeadOrDying
    public boolean isDeadOrDying() { return m_21224_(); }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0f; }
    public float m_6103_() { return absorption; } // getAbsorptionAmount
    public void m_7911_(float a) { absorption = Math.max(0.0f, a); } // setAbsorptionAmount
    public int m_21230_() { // getArmorValue: the armor attribute plus worn armor items
        double armor = m_21133_(Attributes.f_22284_);
        // Minecraft reads only the armor attribute, since worn armor feeds it through modifiers;
        // here each ArmorItem's defense is added directly on top.
        for (ItemStack s : m_6168_()) if (s.m_41720_() instanceof ArmorItem a) armor += a.m_40404_();
        return (int) Math.floor(armor);
    }
    private float armorToughness() {
        double t = m_21133_(Attributes.f_22285_);
        for (ItemStack s : m_6168_()) if (s.m_41720_() instanceof ArmorItem a) t += a.m_40405_();
        return (float) t;
    }

    // ---------------------------------------------------------------- damage
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (source.m_269533_(DamageTypeTags.IS_FIRE) && m_21023_(MobEffects.f_19607_)) return false;
        if (m_5803_()) m_5796_();
        f_20891_ = 0;
        // Minecraft also lets a raised shield block the hit and scales freezing and falling-block
        // damage before this point; this stub does none of these.
        boolean full = true;
        if ((float) f_19802_ > 10.0f && !source.m_269533_(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            full = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity le && !source.m_269533_(DamageTypeTags.NO_ANGER)) m_6703_(le);
            if (attacker instanceof Player p) { f_20889_ = 100; f_20888_ = p; }
        }
        if (full) {
            Entity direct = source.m_7640_();
            if (direct != null && !source.m_269533_(DamageTypeTags.IS_EXPLOSION)) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
            m_5841_();
        }
        // Minecraft first checks for a totem of undying before dying; this stub goes straight to
        // death.
        if (m_21224_()) {
            SoundEvent s = m_5592_();
            if (s != null) m_5496_(s, m_6121_(), m_6100_());
            m_6667_(source);
        } else if (full) {
            m_6677_(source);
        }
        lastDamageSource = source;
        lastDamageStamp = m_9236_().m_46467_();
        return true;
    }
    @Override public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    // actuallyHurt: LivingHurtEvent, armor, resistance, absorption, then health
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent ev = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.getAmount();
        if (amount <= 0) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float before = amount;
        amount = Math.max(amount - m_6103_(), 0.0f);
        m_7911_(m_6103_() - (before - amount));
        // Forge posts LivingDamageEvent just before this health change and records the damage in
        // the combat tracker; this stub does neither.
        if (amount != 0.0f) m_21153_(m_21223_() - amount);
    }
    protected float m_21161_(DamageSource source, float amount) { // getDamageAfterArmorAbsorb
        // Minecraft also wears down armor durability at this point; this stub damages no armor.
        if (source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = m_21230_(), tough = armorToughness();
        float f = 2.0f + tough / 4.0f;
        float g = Math.max(armor * 0.2f, Math.min(armor - amount / f, 20.0f));
        return amount * (1.0f - g / 25.0f);
    }
    protected float m_6515_(DamageSource source, float amount) { // getDamageAfterMagicAbsorb
        if (source.m_269533_(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        if (m_21023_(MobEffects.f_19606_) && !source.m_269533_(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int k = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - k) / 25.0f, 0.0f);
        }
        // Minecraft also reduces damage by armor enchantment protection here; this stub does not.
        return amount;
    }
    public void m_147240_(double strength, double dx, double dz) { // knockback
        // Forge's knockback first posts LivingKnockBackEvent, which can cancel it or change its
        // strength and direction; this stub posts none.
        strength *= 1.0 - m_21133_Safe(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 dm = m_20184_();
        double len = Math.sqrt(dx * dx + dz * dz);
        double vx = dx / len * strength, vz = dz / len * strength;
        m_20334_(dm.x / 2.0 - vx, m_20096_() ? Math.min(0.4, dm.y / 2.0 + strength) : dm.y, dm.z / 2.0 - vz);
    }
    private double m_21133_Safe(Attribute a) { return attributes.m_22171_(a) ? m_21133_(a) : 0.0; }
    public void knockback(double strength, double dx, double dz) { m_147240_(strength, dx, dz); }
    protected void m_6677_(DamageSource source) { // playHurtSound
        SoundEvent s = m_7975_(source);
        if (s != null) m_5496_(s, m_6121_(), m_6100_());
    }
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound
    @Nullable protected SoundEvent m_5592_() { return null; } // getDeathSound
    protected float m_6121_() { return 1.0f; } // getSoundVolume
    public float m_6100_() { return (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2f + 1.0f; } // getVoicePitch
    public boolean m_7327_(Entity target) { return false; } // doHurtTarget (Mob and Player attack)
    public boolean doHurtTarget(Entity target) { return m_7327_(target); }

    // ---------------------------------------------------------------- last hurt
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void m_6703_(@Nullable LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = f_19797_; } // setLastHurtByMob
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_21335_(Entity e) { lastHurtMob = e instanceof LivingEntity le ? le : null; lastHurtMobTimestamp = f_19797_; } // setLastHurtMob
    @Nullable public LivingEntity m_21232_() { // getKillCredit
        if (f_20888_ != null && f_20889_ > 0) return f_20888_;
        return lastHurtByMob;
    }

    // ---------------------------------------------------------------- death
    public void m_6667_(DamageSource source) { // die
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        Entity killer = source.m_7639_();
        if (m_5803_()) m_5796_();
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel sl) {
            // The killer's return value is ignored here; Minecraft drops loot only when there is
            // no killer or that call returns true.
            if (killer != null) killer.m_214076_(sl, this);
            m_6668_(source);
        }
        m_20124_(Pose.DYING);
    }
    public void die(DamageSource source) { m_6667_(source); }
    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        // Looting is fixed at 0, where Forge computes it from the killer; no loot table or
        // mob-loot game rule is consulted, and equipment and experience drop only when loot does,
        // unlike Minecraft.
        int looting = 0;
        boolean recentlyHit = f_20889_ > 0;
        List<ItemEntity> drops = new ArrayList<>();
        Collection<ItemEntity> old = captureDrops(drops);
        if (m_6149_()) {
            m_7472_(source, looting, recentlyHit);
            m_5907_();
            m_21226_();
        }
        captureDrops(old);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit))) {
            for (ItemEntity e : drops) m_9236_().m_7967_(e);
        }
    }
    protected boolean m_6149_() { return true; } // shouldDropLoot
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {} // dropCustomDeathLoot
    protected void m_5907_() {} // dropEquipment
    protected void m_21226_() { // dropExperience
        if (m_9236_() instanceof ServerLevel sl && (f_20889_ > 0 || alwaysDropsXp())) {
            int xp = m_213860_();
            if (xp > 0) ExperienceOrb.m_147082_(sl, m_20182_(), xp);
        }
    }
    private boolean alwaysDropsXp() { return false; }
    public int m_213860_() { return 0; } // getExperienceReward
    protected void m_6153_() { // tickDeath
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---------------------------------------------------------------- falling
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
        LivingFallEvent ev = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        distance = ev.getDistance();
        multiplier = ev.getDamageMultiplier();
        int dmg = m_5639_(distance, multiplier);
        if (dmg > 0) {
            m_6469_(source, (float) dmg);
            return true;
        }
        return false;
    }
    protected int m_5639_(float distance, float multiplier) { // calculateFallDamage
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float bonus = jump == null ? 0.0f : (float) (jump.m_19564_() + 1);
        return (int) Math.ceil((distance - 3.0f - bonus) * multiplier);
    }
    public boolean m_6147_() { return false; } // onClimbable

    // ---------------------------------------------------------------- effects
    public boolean m_7292_(MobEffectInstance e) { return m_147207_(e, null); } // addEffect
    public boolean addEffect(MobEffectInstance e) { return m_7292_(e); }
    public boolean m_147207_(MobEffectInstance e, @Nullable Entity source) {
        if (!m_7301_(e)) return false;
        MobEffectInstance cur = activeEffects.get(e.m_19544_());
        if (cur == null) {
            activeEffects.put(e.m_19544_(), e);
            m_147190_(e, source);
            return true;
        }
        if (cur.m_19558_(e)) { m_141973_(cur, true, source); return true; }
        return false;
    }
    /**
     * Always true here; Minecraft refuses regeneration and poison for undead mobs, and Forge posts
     * MobEffectEvent.Applicable.
     */
    public boolean m_7301_(MobEffectInstance e) { return true; } // canBeAffected
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); } // hasEffect
    public boolean hasEffect(MobEffect e) { return m_21023_(e); }
    @Nullable public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); } // getEffect
    @Nullable public MobEffectInstance getEffect(MobEffect e) { return m_21124_(e); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); } // getActiveEffects
    public Collection<MobEffectInstance> getActiveEffects() { return m_21220_(); }
    @Nullable public MobEffectInstance m_6234_(@Nullable MobEffect e) { return activeEffects.remove(e); } // removeEffectNoUpdate
    public boolean m_21195_(MobEffect e) { // removeEffect
        MobEffectInstance i = m_6234_(e);
        if (i == null) return false;
        m_7285_(i);
        return true;
    }
    public boolean removeEffect(MobEffect e) { return m_21195_(e); }
    public boolean m_21219_() { // removeAllEffects
        if (m_9236_().f_46443_ || activeEffects.isEmpty()) return false;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) { activeEffects.remove(i.m_19544_()); m_7285_(i); }
        return true;
    }
    public boolean removeAllEffects() { return m_21219_(); }
    protected void m_147190_(MobEffectInstance e, @Nullable Entity source) { // onEffectAdded
        if (!m_9236_().f_46443_) e.m_19544_().m_6386_(this, attributes, e.m_19564_());
    }
    protected void m_141973_(MobEffectInstance e, boolean reapply, @Nullable Entity source) { // onEffectUpdated
        if (reapply && !m_9236_().f_46443_) {
            e.m_19544_().m_6385_(this, attributes, e.m_19564_());
            e.m_19544_().m_6386_(this, attributes, e.m_19564_());
        }
    }
    protected void m_7285_(MobEffectInstance e) { // onEffectRemoved
        if (!m_9236_().f_46443_) e.m_19544_().m_6385_(this, attributes, e.m_19564_());
    }
    @Override public boolean m_142038_() { return super.m_142038_() || m_21023_(MobEffects.f_19619_); }
    @Override public boolean m_20145_() { return super.m_20145_() || m_21023_(MobEffects.f_19609_); }
    protected void m_21217_() { // tickEffects
        List<MobEffectInstance> ended = new ArrayList<>();
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) {
            // The callback does nothing here; Minecraft reapplies the effect's attribute modifiers
            // through it when a hidden effect takes over.
            if (!i.m_19552_(this, () -> {})) ended.add(i);
        }
        if (!m_9236_().f_46443_) for (MobEffectInstance i : ended) if (activeEffects.get(i.m_19544_()) == i) { activeEffects.remove(i.m_19544_()); m_7285_(i); }
    }
    // internal: the saturation effect; players feed their food data (PLAYER overrides)
    public void applySaturation(int amplifier) {}

    // ---------------------------------------------------------------- equipment and hands
    public abstract Iterable<ItemStack> m_6168_(); // getArmorSlots
    public abstract ItemStack m_6844_(EquipmentSlot slot); // getItemBySlot
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack); // setItemSlot
    public abstract HumanoidArm m_5737_(); // getMainArm
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { m_8061_(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        if (hand == InteractionHand.MAIN_HAND) return m_6844_(EquipmentSlot.MAINHAND);
        if (hand == InteractionHand.OFF_HAND) return m_6844_(EquipmentSlot.OFFHAND);
        throw new IllegalArgumentException("Invalid hand " + hand);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return m_21120_(hand); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        if (hand == InteractionHand.MAIN_HAND) m_8061_(EquipmentSlot.MAINHAND, stack);
        else if (hand == InteractionHand.OFF_HAND) m_8061_(EquipmentSlot.OFFHAND, stack);
        else throw new IllegalArgumentException("Invalid hand " + hand);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem
    public ItemStack getOffhandItem() { return m_21206_(); }
    /**
     * Empty here; Minecraft sends the break event to nearby clients from the server.
     */
    public void m_21166_(EquipmentSlot slot) {} // broadcastBreakEvent (the client plays the break animation)
    public void m_21190_(InteractionHand hand) { m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    // ---------------------------------------------------------------- swing
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); } // swing
    public void swing(InteractionHand hand) { m_6674_(hand); }
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // The half-swing limit is a fixed 3 here, and no animation packet goes to watching clients
        // as it does from Minecraft's server.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }
    public float m_21324_(float partial) { float d = f_20921_ - f_20920_; if (d < 0.0f) d += 1.0f; return f_20920_ + d * partial; } // getAttackAnim
    protected void m_21203_() { // updateSwingTime
        f_20920_ = f_20921_;
        if (f_20911_) {
            ++f_20913_;
            // The swing always lasts six ticks here; Minecraft shortens it with haste and
            // lengthens it with mining fatigue.
            if (f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; }
        } else f_20913_ = 0;
        f_20921_ = (float) f_20913_ / 6.0f;
    }

    // ---------------------------------------------------------------- item use
    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || m_6117_()) return;
        f_20935_ = s;
        // Forge first posts LivingEntityUseItemEvent.Start, which can change the duration or
        // cancel use; this stub posts none.
        f_20936_ = s.m_41779_();
        usedHand = hand;
    }
    public void startUsingItem(InteractionHand hand) { m_6672_(hand); }
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean m_6117_() { return !f_20935_.m_41619_(); } // isUsingItem
    public boolean isUsingItem() { return m_6117_(); }
    public ItemStack m_21211_() { return f_20935_; } // getUseItem
    public int m_21212_() { return f_20936_; } // getUseItemRemainingTicks
    public InteractionHand m_7655_() { return usedHand; } // getUsedItemHand
    protected void m_21329_() { // updatingUsingItem
        if (!m_6117_()) return;
        if (!ItemStack.m_41728_(m_21120_(usedHand), f_20935_)) { m_5810_(); return; }
        f_20935_.m_41731_(m_9236_(), this, f_20936_);
        if (--f_20936_ <= 0 && !m_9236_().f_46443_) m_8095_();
    }
    protected void m_8095_() { // completeUsingItem
        if (!m_6117_()) return;
        InteractionHand hand = usedHand;
        ItemStack result = f_20935_.m_41671_(m_9236_(), this);
        m_5810_();
        m_21008_(hand, result);
    }
    public void m_21253_() { // releaseUsingItem
        if (!f_20935_.m_41619_()) f_20935_.m_41674_(m_9236_(), this, f_20936_);
        m_5810_();
    }
    public void m_5810_() { f_20935_ = ItemStack.f_41583_; f_20936_ = 0; } // stopUsingItem
    public ItemStack m_5584_(Level level, ItemStack food) { // eat: uses up one (creative players keep it)
        // Minecraft also plays the eating sound and applies the food's effects here; this stub
        // only shrinks the stack.
        if (food.m_41614_() && !(this instanceof Player pl && pl.m_7500_())) food.m_41774_(1);
        return food;
    }

    // ---------------------------------------------------------------- sleeping
    public Optional<BlockPos> m_21257_() { return Optional.ofNullable(sleepingPos); } // getSleepingPos
    public void m_21250_(BlockPos p) { sleepingPos = p; } // setSleepingPos
    public void m_21251_() { sleepingPos = null; } // clearSleepingPos
    public boolean m_5803_() { return sleepingPos != null; } // isSleeping
    public boolean isSleeping() { return m_5803_(); }
    public void m_5802_(BlockPos p) { // startSleeping
        if (m_20159_()) m_8127_();
        m_20124_(Pose.SLEEPING);
        m_6034_(p.m_123341_() + 0.5, p.m_123342_() + 0.6875, p.m_123343_() + 0.5);
        // Minecraft also marks the bed occupied; this stub does not.
        m_21250_(p);
        m_20256_(Vec3.f_82478_);
    }
    public void m_5796_() { // stopSleeping
        BlockPos p = sleepingPos;
        // Minecraft searches beside the bed for a stand-up spot and clears the bed's occupied
        // flag; this stub just puts the entity one block up.
        if (p != null) m_6034_(p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5);
        m_20124_(Pose.STANDING);
        m_21251_();
    }
    public void stopSleeping() { m_5796_(); }

    // ---------------------------------------------------------------- head and body
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float v) { f_20885_ = v; }
    @Override public void m_5618_(float v) { f_20883_ = v; }

    // ---------------------------------------------------------------- sight
    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_()), to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }
    public boolean hasLineOfSight(Entity other) { return m_142582_(other); }
    public boolean m_6162_() { return false; } // isBaby
    public boolean m_142066_() { return !m_20147_() && m_6084_(); } // canBeSeenAsEnemy
    /**
     * Minecraft also refuses player targets on peaceful difficulty; this stub ignores difficulty.
     */
    public boolean m_6779_(LivingEntity target) { return target.m_142066_() && !(target instanceof Player p && p.m_7500_()); } // canAttack

    // ---------------------------------------------------------------- tick and movement
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_() && !m_6147_(); }
    public boolean m_6107_() { return m_21224_(); } // isImmobile
    public boolean m_21515_() { return !m_9236_().f_46443_; } // isEffectiveAi
    public float m_6113_() { return speed; } // getSpeed
    public void m_7910_(float s) { speed = s; } // setSpeed
    public void m_6862_(boolean j) { f_20899_ = j; } // setJumping
    public void setJumping(boolean j) { m_6862_(j); }
    public void m_21564_(float v) { f_20902_ = v; } // setZza
    public void m_21570_(float v) { f_20901_ = v; } // setYya
    public void m_21568_(float v) { f_20900_ = v; } // setXxa
    protected float m_6118_() { return 0.42f; } // getJumpPower
    public double m_182332_() { MobEffectInstance j = m_21124_(MobEffects.f_19603_); return j == null ? 0.0 : 0.1 * (j.m_19564_() + 1); } // getJumpBoostPower
    protected void m_6135_() { // jumpFromGround
        Vec3 dm = m_20184_();
        m_20334_(dm.x, m_6118_() + m_182332_(), dm.z);
        if (m_20142_()) {
            double r = m_146908_() * Math.PI / 180.0;
            m_20256_(m_20184_().m_82520_(-Math.sin(r) * 0.2, 0.0, Math.cos(r) * 0.2));
        }
        f_19812_ = true;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        m_21329_();
        m_8107_();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        float body = f_20883_;
        if (dist > 0.0025f) body = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        if (f_20921_ > 0.0f) body = m_146908_();
        f_20883_ = turnToward(f_20883_, body, 10f);
        float rel = wrap(m_146908_() - f_20883_);
        if (Math.abs(rel) > 50f) f_20883_ += rel - Math.signum(rel) * 50f;
        m_267689_(false);
    }
    private static float wrap(float a) { a %= 360f; if (a >= 180f) a -= 360f; if (a < -180f) a += 360f; return a; }
    private static float turnToward(float from, float to, float max) { float d = wrap(to - from); return from + Math.max(-max, Math.min(max, d)); }
    protected void m_267689_(boolean flying) { // calculateEntityAnimation
        double dx = m_20185_() - f_19854_, dy = flying ? m_20186_() - f_19855_ : 0.0, dz = m_20189_() - f_19856_;
        float d = Math.min((float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0f, 1.0f);
        f_267362_.m_267566_(d, 0.4f);
    }

    @Override
    public void m_6075_() { // baseTick
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        super.m_6075_();
        // Minecraft's baseTick also hurts entities stuck inside blocks and runs air supply and
        // drowning; this stub does neither.
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (m_21224_() && m_9236_().f_46443_ == false) m_6153_();
        if (f_20889_ > 0) --f_20889_; else f_20888_ = null;
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) lastHurtMob = null;
        if (lastHurtByMob != null) {
            if (!lastHurtByMob.m_6084_()) m_6703_(null);
            else if (f_19797_ - lastHurtByMobTimestamp > 100) m_6703_(null);
        }
        m_21217_();
    }
    @Override protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4.0f); }

    public void m_8107_() { // aiStep
        if (noJumpDelay > 0) --noJumpDelay;
        Vec3 dm = m_20184_();
        double vx = Math.abs(dm.x) < 0.003 ? 0 : dm.x, vy = Math.abs(dm.y) < 0.003 ? 0 : dm.y, vz = Math.abs(dm.z) < 0.003 ? 0 : dm.z;
        m_20334_(vx, vy, vz);
        if (m_6107_()) {
            f_20899_ = false; f_20900_ = 0; f_20902_ = 0;
        } else if (m_21515_()) {
            m_6140_();
        }
        if (f_20899_ && !m_6107_()) {
            if ((m_20069_() || m_20077_()) && !m_20096_()) m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            else if (m_20096_() && noJumpDelay == 0) { m_6135_(); noJumpDelay = 10; }
        } else noJumpDelay = 0;
        f_20900_ *= 0.98f; f_20902_ *= 0.98f;
        if (m_21515_()) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        if (!m_9236_().f_46443_) m_6138_();
        m_21203_();
    }
    protected void m_6140_() {} // serverAiStep
    public int m_21216_() { return f_20891_; } // getNoActionTime
    protected void m_6138_() { // pushEntities
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), x -> x.m_6094_())) m_7324_(e);
    }
    protected void m_7324_(Entity e) { e.m_7334_(this); } // doPush

    public void m_7023_(Vec3 input) { // travel
        double gravity = m_20184_().y <= 0.0 && m_21023_(MobEffects.f_19591_) ? 0.01 : 0.08;
        if (m_20069_() || m_20077_()) {
            m_19920_(0.02f, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 dm = m_20184_().m_82490_(m_20069_() ? 0.8 : 0.5);
            if (!m_20068_()) dm = dm.m_82520_(0.0, -gravity / 4.0, 0.0);
            if (f_19862_ && m_20229_(dm.x, dm.y + 0.6 - m_20186_() + f_19855_, dm.z)) dm = new Vec3(dm.x, 0.3, dm.z);
            m_20256_(dm);
            return;
        }
        BlockPos below = new BlockPos(m_146903_(), (int) Math.floor(m_20191_().minY - 0.5000001), m_146907_());
        float blockFriction = m_9236_().m_8055_(below).m_60734_().m_49958_();
        float friction = m_20096_() ? blockFriction * 0.91f : 0.91f;
        float accel = m_20096_() ? m_6113_() * (0.21600002f / (blockFriction * blockFriction * blockFriction)) : 0.02f;
        m_19920_(accel, input);
        if (m_6147_()) m_20256_(new Vec3(m_20184_().x, Math.max(m_20184_().y, -0.15), m_20184_().z));
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 dm = m_20184_();
        if (f_19862_ && m_6147_()) dm = new Vec3(dm.x, 0.2, dm.z);
        double vy = dm.y;
        MobEffectInstance lev = m_21124_(MobEffects.f_19620_);
        // Minecraft damps vertical speed by 0.98 in every case; this stub uses 0.91 for entities
        // without gravity off the ground.
        if (lev != null) vy += (0.05 * (lev.m_19564_() + 1) - vy) * 0.2;
        else if (!m_20068_()) vy -= gravity;
        // without gravity (hovering flyers) vertical motion is damped like horizontal air motion
        m_20334_(dm.x * friction, vy * (m_20068_() && !m_20096_() ? 0.91 : 0.98), dm.z * friction);
    }
    public void m_19920_(float accel, Vec3 input) { // moveRelative
        double len2 = input.m_82556_();
        if (len2 < 1.0E-7) return;
        Vec3 v = (len2 > 1.0 ? input.m_82541_() : input).m_82490_(accel);
        double r = m_146908_() * Math.PI / 180.0, sin = Math.sin(r), cos = Math.cos(r);
        m_20256_(m_20184_().m_82520_(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    // ---------------------------------------------------------------- save / load
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128405_("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag l = new ListTag();
            for (MobEffectInstance i : activeEffects.values()) l.add(i.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", l);
        }
        if (sleepingPos != null) { tag.m_128405_("SleepingX", sleepingPos.m_123341_()); tag.m_128405_("SleepingY", sleepingPos.m_123342_()); tag.m_128405_("SleepingZ", sleepingPos.m_123343_()); }
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", Tag.f_178202_) && m_9236_() != null && !m_9236_().f_46443_) attributes.m_22168_(tag.m_128437_("Attributes", Tag.f_178203_));
        if (tag.m_128425_("ActiveEffects", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("ActiveEffects", Tag.f_178203_);
            for (int i = 0; i < l.size(); i++) {
                MobEffectInstance e = MobEffectInstance.m_19560_(l.m_128728_(i));
                if (e != null) activeEffects.put(e.m_19544_(), e);
            }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
        lastHurtByMobTimestamp = tag.m_128451_("HurtByTimestamp");
        if (tag.m_128425_("SleepingX", Tag.f_178196_) && tag.m_128425_("SleepingY", Tag.f_178196_) && tag.m_128425_("SleepingZ", Tag.f_178196_)) {
            BlockPos p = new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ"));
            m_21250_(p);
            m_20124_(Pose.SLEEPING);
        }
    }
}

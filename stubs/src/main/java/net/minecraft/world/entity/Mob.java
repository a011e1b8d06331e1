// Stand-in for Minecraft's Mob: goals and target goals, navigation and controls, target, equipment, despawning.
package net.minecraft.world.entity;

import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected LookControl f_21365_; // lookControl
    protected MoveControl f_21342_; // moveControl
    protected JumpControl f_21343_; // jumpControl
    protected PathNavigation f_21344_; // navigation
    private final Sensing sensing;
    protected int f_21364_; // xpReward
    protected int f_21363_; // ambientSoundTime
    @Nullable private LivingEntity target;
    private final ItemStack[] handItems = { ItemStack.f_41583_, ItemStack.f_41583_ };
    private final ItemStack[] armorItems = { ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_ };
    protected final float[] f_21347_ = new float[2]; // handDropChances
    protected final float[] f_21348_ = new float[4]; // armorDropChances
    private boolean persistenceRequired, noAi, leftHanded, aggressive;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0f;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.sensing = new Sensing(this);
        Arrays.fill(f_21348_, 0.085f);
        Arrays.fill(f_21347_, 0.085f);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    protected void m_8099_() {} // registerGoals
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_); } // createMobAttributes
    public static AttributeSupplier.Builder createMobAttributes() { return m_21552_(); }
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); } // createNavigation

    public LookControl m_21563_() { return f_21365_; }
    public MoveControl m_21566_() { return f_21342_; }
    public JumpControl m_21569_() { return f_21343_; }
    public PathNavigation m_21573_() { return f_21344_; }
    public Sensing m_21574_() { return sensing; }

    // ---------------------------------------------------------------- target
    @Nullable public LivingEntity m_5448_() { return target; } // getTarget
    @Nullable public LivingEntity getTarget() { return target; }
    public void m_6710_(@Nullable LivingEntity t) { // setTarget (LivingChangeTargetEvent may veto or change it)
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, t);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        target = ev.getNewTarget();
    }
    public void setTarget(@Nullable LivingEntity t) { m_6710_(t); }
    public void m_21561_(boolean v) { aggressive = v; } // setAggressive

    // doHurtTarget: the attack-damage attribute as mob-attack damage, with knockback
    @Override
    public boolean m_7327_(Entity t) {
        float dmg = (float) m_21133_(Attributes.f_22281_);
        float kb = m_21204_().m_22171_(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0.0f;
        // Only the attack-damage and knockback attributes count here, unlike Minecraft, which also
        // adds the held item's enchantment damage and knockback bonuses and applies fire aspect.
        boolean hit = t.m_6469_(m_269291_().m_269333_(this), dmg);
        if (hit) {
            if (kb > 0.0f && t instanceof LivingEntity le) {
                double r = m_146908_() * Math.PI / 180.0;
                le.m_147240_(kb * 0.5f, Math.sin(r), -Math.cos(r));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(t);
        }
        return hit;
    }

    // ---------------------------------------------------------------- persistence and despawn
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public void setPersistenceRequired() { m_21530_(); }
    public boolean m_21532_() { return persistenceRequired; } // isPersistenceRequired
    public boolean m_6785_(double distSqr) { return true; } // removeWhenFarAway
    /**
     * Always false in this stub, unlike Minecraft, where a mob riding another entity counts as
     * needing persistence and skips despawning.
     */
    public boolean m_8023_() { return false; } // requiresCustomPersistence
    protected boolean m_8028_() { return false; } // shouldDespawnInPeaceful
    public void m_6043_() { // checkDespawn
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) { m_146870_(); return; }
        if (persistenceRequired || m_8023_()) { f_20891_ = 0; return; }
        Player near = m_9236_().m_45930_(this, -1.0);
        if (near == null) return;
        double d = near.m_20280_(this);
        int far = m_6095_().m_20674_().m_21611_(), close = m_6095_().m_20674_().m_21612_();
        if (d > (double) far * far && m_6785_(d)) { m_146870_(); return; }
        if (f_20891_ > 600 && f_19796_.m_188503_(800) == 0 && d > (double) close * close && m_6785_(d)) m_146870_();
        else if (d < (double) close * close) f_20891_ = 0;
    }

    @Override public void m_7910_(float s) { super.m_7910_(s); m_21564_(s); } // setSpeed: also walks forward at it
    public void m_21557_(boolean v) { noAi = v; } // setNoAi
    @Override public boolean m_21515_() { return super.m_21515_() && !noAi; }
    public void m_21559_(boolean v) { leftHanded = v; } // setLeftHanded
    @Override public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }

    // ---------------------------------------------------------------- restriction
    public void m_21446_(BlockPos center, int radius) { restrictCenter = center; restrictRadius = radius; } // restrictTo
    public boolean m_21536_() { return restrictRadius != -1.0f; } // hasRestriction
    public boolean m_21444_(BlockPos p) { // isWithinRestriction(pos)
        if (restrictRadius == -1.0f) return true;
        double dx = p.m_123341_() - restrictCenter.m_123341_(), dy = p.m_123342_() - restrictCenter.m_123342_(), dz = p.m_123343_() - restrictCenter.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) (restrictRadius * restrictRadius);
    }

    // ---------------------------------------------------------------- spawning
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) { // finalizeSpawn
        RandomSource r = level.m_213780_();
        if (m_21204_().m_22171_(Attributes.f_22277_)) {
            m_21051_(Attributes.f_22277_).m_22118_(new AttributeModifier("Random spawn bonus", r.m_188583_() * 0.05, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        m_21559_(r.m_188501_() < 0.05f);
        return data;
    }
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return m_6518_(level, difficulty, reason, data, tag);
    }
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource r) { // checkMobSpawnRules
        BlockPos below = pos.m_7495_();
        // The entity type is ignored and a shape test of the block below decides, unlike
        // Minecraft, where that block's valid-spawn rule for the type decides.
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    // ---------------------------------------------------------------- sounds
    @Nullable protected SoundEvent m_7515_() { return null; } // getAmbientSound
    public int m_8100_() { return 80; } // getAmbientSoundInterval
    public void m_8032_() { // playAmbientSound
        SoundEvent s = m_7515_();
        if (s != null) m_5496_(s, m_6121_(), m_6100_());
    }
    /**
     * Minecraft also refuses mobs already leashed and hostile Enemy mobs; this stub checks
     * neither.
     */
    public boolean m_6573_(Player p) { return !m_213877_(); } // canBeLeashed
    public int m_8085_() { return 40; } // getMaxHeadXRot
    public int m_8132_() { return 75; } // getMaxHeadYRot
    public int m_21529_() { return 10; } // getHeadRotSpeed
    private static float rot(float from, float to, float max) { float d = to - from; d %= 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return from + Math.max(-max, Math.min(max, d)); }

    // ---------------------------------------------------------------- equipment
    @Override public Iterable<ItemStack> m_6168_() { return Arrays.asList(armorItems); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // The stack is stored directly, unlike Minecraft, which also runs its equip handling, such
        // as the equip sound.
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack; else armorItems[slot.m_20749_()] = stack;
    }
    public void m_21409_(EquipmentSlot slot, float chance) { // setDropChance
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) f_21347_[slot.m_20749_()] = chance; else f_21348_[slot.m_20749_()] = chance;
    }
    protected float m_21519_(EquipmentSlot slot) { return slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()]; }
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { // dropCustomDeathLoot: equipment by drop chance
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = m_6844_(slot);
            float chance = m_21519_(slot);
            // Unlike Minecraft, items with Curse of Vanishing still drop here, and items with a
            // chance not above 1 drop undamaged instead of randomly worn.
            if (!s.m_41619_() && (recentlyHit || chance > 1.0f) && Math.max(f_19796_.m_188501_() - looting * 0.01f, 0.0f) < chance) {
                m_19983_(s);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }
    /**
     * Returns the stored reward unchanged, unlike Minecraft, which adds 1 to 3 per equipped item
     * with a drop chance not above 1.
     */
    @Override public int m_213860_() { return f_21364_; }

    // ---------------------------------------------------------------- tick
    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && !m_213877_()) {
            // The despawn check runs inside tick here, whereas Minecraft's server level calls it
            // before each entity tick.
            m_6043_();
            if (m_213877_()) return;
        }
        super.m_8119_();
    }
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < f_21363_++) {
            f_21363_ = -m_8100_();
            m_8032_();
        }
    }
    @Override
    protected final void m_6140_() { // serverAiStep
        ++f_20891_;
        sensing.m_26789_();
        // Both selectors do a full pass every tick, unlike Minecraft, which on alternate ticks
        // only updates running goals.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }
    protected void m_8024_() {} // customServerAiStep

    // ---------------------------------------------------------------- save / load
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Unlike Minecraft, neither save nor load handles CanPickUpLoot, the leash or
        // DeathLootTable.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (ItemStack s : armorItems) armor.add(s.m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack s : handItems) hands.add(s.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        ListTag ad = new ListTag();
        for (float f : f_21348_) ad.add(FloatTag.m_128566_(f));
        tag.m_128365_("ArmorDropChances", ad);
        ListTag hd = new ListTag();
        for (float f : f_21347_) hd.add(FloatTag.m_128566_(f));
        tag.m_128365_("HandDropChances", hd);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128425_("ArmorItems", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("ArmorItems", Tag.f_178203_);
            for (int i = 0; i < armorItems.length && i < l.size(); i++) armorItems[i] = ItemStack.m_41712_(l.m_128728_(i));
        }
        if (tag.m_128425_("HandItems", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("HandItems", Tag.f_178203_);
            for (int i = 0; i < handItems.length && i < l.size(); i++) handItems[i] = ItemStack.m_41712_(l.m_128728_(i));
        }
        if (tag.m_128425_("ArmorDropChances", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("ArmorDropChances", Tag.f_178198_);
            for (int i = 0; i < l.size() && i < 4; i++) f_21348_[i] = l.m_128775_(i);
        }
        if (tag.m_128425_("HandDropChances", Tag.f_178202_)) {
            ListTag l = tag.m_128437_("HandDropChances", Tag.f_178198_);
            for (int i = 0; i < l.size() && i < 2; i++) f_21347_[i] = l.m_128775_(i);
        }
        leftHanded = tag.m_128471_("LeftHanded");
        m_21557_(tag.m_128471_("NoAI"));
    }
}

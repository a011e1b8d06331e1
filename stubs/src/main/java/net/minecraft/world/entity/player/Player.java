// Stand-in for Minecraft's Player: inventory, abilities, food, experience, sleeping and the player's actions.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted"; // Forge: the sub-tag kept across respawn
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData(); // foodData
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    public int f_36078_; // experienceLevel
    public int f_36079_; // totalExperience
    public float f_36080_; // experienceProgress
    protected int f_36110_; // sleepCounter
    protected int f_36081_; // enchantmentSeed
    protected boolean reducedDebugInfo;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.m_20084_(profile.getId());
        this.f_36095_ = new InventoryMenu(this);
        this.f_36096_ = f_36095_;
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    // --- identity and state ---
    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    public GameProfile getGameProfile() { return m_36316_(); }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName
    public Inventory m_150109_() { return inventory; } // getInventory
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return abilities; } // getAbilities
    public Abilities getAbilities() { return m_150110_(); }
    public FoodData m_36324_() { return f_36097_; } // getFoodData
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns
    public abstract boolean m_5833_(); // isSpectator
    public abstract boolean m_7500_(); // isCreative
    public boolean isSpectator() { return m_5833_(); }
    public boolean isCreative() { return m_7500_(); }
    public boolean m_36341_() { return m_6144_(); } // isSecondaryUseActive (sneaking)
    public void m_6885_() { } // onUpdateAbilities: ServerPlayer tells the client

    // What the player is told: a system line or the action bar. ServerPlayer records it.
    public void m_5661_(Component message, boolean actionBar) { } // displayClientMessage
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }
    // A sound only this player hears. ServerPlayer sends it to its client.
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { } // playNotifySound

    // --- stats ---
    public void m_36246_(Stat<?> stat) { m_6278_(stat, 1); } // awardStat
    public void m_6278_(Stat<?> stat, int amount) { } // awardStat(stat, amount): ServerPlayer counts
    public void awardStat(Stat<?> stat) { m_36246_(stat); }

    // --- food ---
    public boolean m_36391_(boolean ignoreHunger) { return abilities.f_35934_ || ignoreHunger || f_36097_.m_38721_(); } // canEat
    public void m_36399_(float exhaustion) { if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(exhaustion); } // causeFoodExhaustion
    @Override public ItemStack m_5584_(Level level, ItemStack stack) { // eat
        f_36097_.m_38712_(stack.m_41720_(), stack);
        m_36246_(Stats.f_12982_.m_12902_(stack.m_41720_()));
        return super.m_5584_(level, stack);
    }

    // --- experience ---
    public int m_36323_() { // getXpNeededForNextLevel
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }
    public void m_6756_(int points) { // giveExperiencePoints
        // Unlike Minecraft, the points are not first added to the player's score, and no Forge
        // experience change event is posted.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) { m_6749_(-1); f_36080_ = 1.0F + f / m_36323_(); }
            else { m_6749_(-1); f_36080_ = 0.0F; }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }
    public void m_6749_(int levels) { // giveExperienceLevels
        // No level-up sound plays here, while Minecraft plays one when a gain reaches a multiple
        // of five, and Forge posts a level change event.
        f_36078_ += levels;
        if (f_36078_ < 0) { f_36078_ = 0; f_36080_ = 0.0F; f_36079_ = 0; }
    }
    public void giveExperiencePoints(int points) { m_6756_(points); }
    public void giveExperienceLevels(int levels) { m_6749_(levels); }

    // --- sleeping ---
    // Lies down in the bed at pos; null when asleep, else why not (the server checks time and distance).
    @Nullable public BedSleepingProblem m_7720_(BlockPos pos) { // startSleepInBed
        // Minecraft's method returns an Either of a problem or Unit rather than a nullable
        // problem, so callers here test for null instead.
        m_5802_(pos);
        f_36110_ = 0;
        return null;
    }
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) { // stopSleepInBed
        // The updateLevel flag is ignored here; in Minecraft it makes a server level refresh its
        // sleeping player list.
        super.m_5796_();
        f_36110_ = wakeImmediately ? 0 : 100;
    }
    @Override public void m_5796_() { super.m_5796_(); f_36110_ = 0; } // stopSleeping

    // --- tick ---
    @Override public void m_8119_() { // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (m_5803_()) {
            if (f_36110_ < 100) f_36110_++;
            // Out of bed when it is day or the bed is gone (server side).
            if (!m_9236_().f_46443_ && (m_9236_().m_46461_() || !bedStillThere())) m_6145_(false, true);
        } else if (f_36110_ > 0) {
            if (++f_36110_ >= 110) f_36110_ = 0;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
            if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) { f_36096_.m_6877_(this); f_36096_ = f_36095_; }
            if (m_6084_() && !m_5833_()) touchNearbyEntities();
        }
        m_150109_().m_36068_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
    private boolean bedStillThere() {
        return m_21257_().map(p -> m_9236_().m_8055_(p).m_60734_() instanceof BedBlock).orElse(false);
    }
    // Items, orbs... within reach of the player's box are touched (picked up).
    private void touchNearbyEntities() {
        AABB box = m_20191_().m_82377_(1.0, 0.5, 1.0);
        List<Entity> list = m_9236_().m_45933_(this, box);
        for (Entity e : list) if (!e.m_213877_()) e.m_6123_(this);
    }

    // --- dropping ---
    // Throws a stack from the player (Q or a mod): Forge's ItemTossEvent may cancel it.
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
        ItemEntity e = createDrop(stack, false, includeThrowerName);
        if (e == null) return null;
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(e, this))) return null;
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return m_36176_(stack, includeThrowerName); }
    // Drops a stack with no toss event (death drops, overflow); dropAround scatters it.
    @Nullable public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) { // drop
        ItemEntity e = createDrop(stack, dropAround, includeThrowerName);
        if (e == null || m_9236_().f_46443_) return e;
        if (captureDrops() != null) captureDrops().add(e); // death drops go to LivingDropsEvent
        else m_9236_().m_7967_(e);
        return e;
    }
    @Nullable protected ItemEntity createDrop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        if (includeThrowerName) e.m_32052_(m_20148_());
        var r = m_217043_();
        if (dropAround) {
            float speed = r.m_188501_() * 0.5F, angle = r.m_188501_() * (float) (Math.PI * 2);
            e.m_20334_(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            double yaw = Math.toRadians(m_146908_()), pitch = Math.toRadians(m_146909_());
            // The throw goes straight along the look direction with no random spread, while
            // Minecraft adds a small random offset to each throw.
            e.m_20334_(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1, Math.cos(yaw) * Math.cos(pitch) * 0.3);
        }
        m_6278_(Stats.ITEM_DROPPED.m_12902_(stack.m_41720_()), stack.m_41613_());
        return e;
    }

    // --- attacking ---
    // Hits the target with the held item: 1 + the weapon's damage; the weapon wears.
    public void m_5706_(Entity target) { // attack
        if (!target.m_6097_()) return;
        ItemStack held = m_21205_();
        // Damage here is just 1 plus a sword's damage; attack attributes, charge, critical hits,
        // sweeps, knockback, enchantments and Forge's attack event all count in Minecraft but not
        // here.
        float dmg = 1.0F + (held.m_41720_() instanceof SwordItem s ? s.m_43299_() : 0.0F);
        if (target.m_6469_(m_269291_().m_269075_(this), dmg)) {
            if (target instanceof LivingEntity le) held.m_41640_(le, this);
        }
        m_36399_(0.1F);
    }

    // --- equipment through the inventory ---
    @Override public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return switch (slot) {
            case MAINHAND -> m_150109_().m_36056_();
            case OFFHAND -> m_150109_().f_35976_.get(0);
            default -> m_150109_().f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        switch (slot) {
            case MAINHAND -> m_150109_().f_35974_.set(m_150109_().f_35977_, stack);
            case OFFHAND -> m_150109_().f_35976_.set(0, stack);
            default -> m_150109_().f_35975_.set(slot.m_20749_(), stack);
        }
    }
    @Override public Iterable<ItemStack> m_6168_() { return m_150109_().f_35975_; } // getArmorSlots
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    // --- death: the inventory drops unless keepInventory ---
    @Override protected void m_5907_() { // dropEquipment
        super.m_5907_();
        // Minecraft first destroys stacks with the curse of vanishing, but this stub drops them
        // with the rest.
        if (!m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) m_150109_().m_36071_();
    }

    // --- save / load ---
    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", m_150109_().m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", m_150109_().f_35977_);
        tag.m_128376_("SleepTimer", (short) f_36110_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        // Minecraft also writes XpSeed, Score and EnderItems, none of which are written here, so
        // f_36081_ is never saved.
        tag.m_128405_("XpTotal", f_36079_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        m_150109_().m_36035_(tag.m_128437_("Inventory", 10));
        m_150109_().f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36110_ = tag.m_128448_("SleepTimer");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36097_.m_38715_(tag);
        // Minecraft then sets the base movement speed from the loaded walking speed, but this stub
        // does not.
        abilities.m_35950_(tag);
    }
}

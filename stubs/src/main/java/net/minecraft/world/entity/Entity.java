// Stand-in for Minecraft's Entity: position, rotation, motion, box, collision, tick, save/load and flags of any entity.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

/**
 * Holds an entity's position, rotation, motion, box and flags, moves it against block shapes in
 * m_6478_, runs fire, lava and tracking work in m_6075_, and saves or loads it as NBT, with
 * subclasses supplying m_8097_ and the extra save data. Unlike the game's Entity, flags such as
 * invisible, sprinting, glowing and shift-down are plain fields rather than synced data, and
 * construction posts no Forge construction event.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    private Level level;
    public final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected final SynchedEntityData f_19804_; // entityData

    private double x, y, z;
    private float yRot, xRot;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    public float f_19859_, f_19860_; // yRotO, xRotO
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private float maxUpStep;

    private boolean onGround;
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19864_; // hurtMarked
    public boolean f_19812_; // hasImpulse
    public boolean f_19794_; // noPhysics
    public float f_19789_; // fallDistance
    public int f_19797_; // tickCount (the level counts it up)
    public int tickCount; // the same count under its readable name, copied each tick
    public int f_19802_; // invulnerableTime
    protected boolean f_19803_ = true; // firstTick
    protected Vec3 f_19865_ = Vec3.f_82478_; // stuckSpeedMultiplier
    public float f_19787_, f_19788_; // walkDist, walkDistO
    protected boolean wasTouchingWater, wasInLava;

    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invulnerable, silent, noGravity, glowingTag, invisible, sprinting, shiftKeyDown, customNameVisible;
    @Nullable private Component customName;
    private final Set<String> tags = new LinkedHashSet<>();
    @Nullable private CompoundTag persistentData;
    @Nullable private Entity.RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<ServerPlayer> seenBy = new LinkedHashSet<>();

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
    }

    // ---------------------------------------------------------------- identity, level, data
    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public int getId() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public UUID getUUID() { return f_19820_; }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    // internal: moves the entity object to another level (DESIGN contract)
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    @Nullable public MinecraftServer getServer() { return m_20194_(); }
    protected abstract void m_8097_();
    public void m_7350_(EntityDataAccessor<?> key) {}
    public RandomSource m_217043_() { return f_19796_; }
    public RandomSource getRandom() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public DamageSources damageSources() { return m_269291_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---------------------------------------------------------------- names
    protected Component m_5677_() { return type.m_20676_(); } // getTypeName
    public Component m_7755_() { return customName != null ? customName : m_5677_(); } // getName
    public Component getName() { return m_7755_(); }
    /**
     * Returns a plain copy of the name, while the game also applies team formatting, a hover event
     * and the UUID as insertion text.
     */
    public Component m_5446_() { return m_7755_().m_6881_(); } // getDisplayName (plain copy of the name)
    public Component getDisplayName() { return m_5446_(); }
    @Nullable public Component m_7770_() { return customName; }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean v) { customNameVisible = v; }
    public boolean m_20151_() { return customNameVisible; }
    public boolean m_6052_() { return m_20151_() && m_8077_(); } // shouldShowName
    public void m_213846_(Component message) {} // sendSystemMessage: only players are told
    protected int m_8088_() { return 0; } // getPermissionLevel
    public net.minecraft.commands.CommandSourceStack m_20203_() { // createCommandSourceStack
        return new net.minecraft.commands.CommandSourceStack(m_20194_(), this, level instanceof ServerLevel sl ? sl : null, m_20182_(),
                m_8088_(), m_7755_().getString(), this::m_213846_);
    }
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return m_20203_(); }
    public void sendSystemMessage(Component message) { m_213846_(message); }
    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format(Locale.ROOT, "%.2f", x)
                + ", y=" + String.format(Locale.ROOT, "%.2f", y) + ", z=" + String.format(Locale.ROOT, "%.2f", z) + "]";
    }

    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean v) { silent = v; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean v) { invisible = v; }
    public void m_146915_(boolean v) { glowingTag = v; } // setGlowingTag
    public boolean m_142038_() { return glowingTag; } // isCurrentlyGlowing
    public boolean isCurrentlyGlowing() { return m_142038_(); }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void m_20260_(boolean v) { // setShiftKeyDown: also crouches a standing entity
        shiftKeyDown = v;
        if (v && pose == Pose.STANDING) m_20124_(Pose.CROUCHING);
        else if (!v && pose == Pose.CROUCHING) m_20124_(Pose.STANDING);
    }
    public void setShiftKeyDown(boolean v) { m_20260_(v); }
    public boolean m_20162_() { return m_6144_(); } // isSuppressingBounce
    public boolean m_6047_() { return pose == Pose.CROUCHING; } // isCrouching
    public boolean isCrouching() { return m_6047_(); }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose p) { // setPose
        if (p == pose) return;
        pose = p;
        m_6210_();
    }
    public boolean m_5833_() { return false; } // isSpectator
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6084_() { return !m_213877_(); } // isAlive
    public boolean isAlive() { return m_6084_(); }
    public boolean m_6097_() { return true; } // isAttackable
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_6094_() { return false; } // isPushable
    public boolean m_5825_() { return type.m_20672_(); } // fireImmune
    /**
     * Checks only the fire tick count, while the game also treats a client-side entity as burning
     * when its synced on-fire flag is set.
     */
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; } // isOnFire
    public boolean isOnFire() { return m_6060_(); }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    /**
     * Uses seconds * 20 unchanged, so 8 seconds always gives 160 ticks; for living entities the
     * game first reduces the ticks by fire protection.
     */
    public void m_20254_(int seconds) { // setSecondsOnFire
        int t = seconds * 20;
        if (remainingFireTicks < t) m_7311_(t);
    }
    public void setSecondsOnFire(int seconds) { m_20254_(seconds); }
    public void m_20095_() { m_7311_(0); } // clearFire
    public void clearFire() { m_20095_(); }
    public void m_146917_(int t) { ticksFrozen = t; }

    // ---------------------------------------------------------------- position and box
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double m_20227_(double scale) { return y + m_20206_() * scale; } // getY(scale)
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public double getEyeY() { return m_20188_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return new BlockPos(floor(x), floor(y), floor(z)); } // blockPosition
    public BlockPos blockPosition() { return m_20183_(); }
    public int m_146903_() { return floor(x); }
    public int m_146904_() { return floor(y); }
    public int m_146907_() { return floor(z); }
    public BlockPos m_20097_() { return new BlockPos(floor(x), floor(y - 0.2), floor(z)); } // getOnPos
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); } // getEyePosition
    public Vec3 getEyePosition() { return m_146892_(); }
    public Vec3 m_20299_(float partial) { // getEyePosition(partial)
        double px = f_19854_ + (x - f_19854_) * partial, py = f_19855_ + (y - f_19855_) * partial, pz = f_19856_ + (z - f_19856_) * partial;
        return new Vec3(px, py + eyeHeight, pz);
    }
    public Vec3 getEyePosition(float partial) { return m_20299_(partial); }
    public Vec3 m_20318_(float partial) { // getPosition(partial)
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial, f_19856_ + (z - f_19856_) * partial);
    }
    public Vec3 getPosition(float partial) { return m_20318_(partial); }
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public float getEyeHeight() { return eyeHeight; }
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.height * 0.85f; } // getEyeHeight(pose, dims)
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); } // getDimensions
    public float m_20205_() { return dimensions.width; } // getBbWidth
    public float m_20206_() { return dimensions.height; } // getBbHeight
    public float getBbWidth() { return m_20205_(); }
    public float getBbHeight() { return m_20206_(); }
    public AABB m_20191_() { return bb; } // getBoundingBox
    public AABB getBoundingBox() { return bb; }
    public void m_20011_(AABB box) { bb = box; } // setBoundingBox
    protected AABB m_142242_() { return dimensions.m_20393_(x, y, z); } // makeBoundingBox
    public void m_6210_() { // refreshDimensions
        dimensions = m_6972_(pose);
        eyeHeight = m_6380_(pose, dimensions);
        m_20011_(m_142242_());
    }
    public float m_274421_() { return maxUpStep; } // maxUpStep
    public void m_274367_(float step) { maxUpStep = step; } // setMaxUpStep

    public void m_20343_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPosRaw
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); m_20011_(m_142242_()); } // setPos
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_146884_(Vec3 v) { m_6034_(v.x, v.y, v.z); } // setPos(Vec3)
    public void setPos(Vec3 v) { m_146884_(v); }
    public void m_146867_() { f_19790_ = f_19854_ = x; f_19791_ = f_19855_ = y; f_19792_ = f_19856_ = z; f_19859_ = yRot; f_19860_ = xRot; } // setOldPosAndRot
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_20343_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        m_146867_();
        m_20011_(m_142242_());
        m_5618_(yRot); m_5616_(yRot);
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { m_7678_(x, y, z, yRot, xRot); }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); } // moveTo(x,y,z)
    public void m_20219_(Vec3 v) { m_6027_(v.x, v.y, v.z); } // moveTo(Vec3)
    public void moveTo(Vec3 v) { m_20219_(v); }
    /**
     * Does not move passengers with the entity, while the game teleports them along too.
     */
    public void m_6021_(double x, double y, double z) { // teleportTo
        if (level instanceof ServerLevel) m_7678_(x, y, z, yRot, xRot);
    }
    public void teleportTo(double x, double y, double z) { m_6021_(x, y, z); }
    // teleportTo(level, ...): moves across levels through changeDimension
    public boolean m_264318_(ServerLevel dest, double x, double y, double z, Set<RelativeMovement> rel, float yRot, float xRot) {
        double nx = rel.contains(RelativeMovement.X) ? this.x + x : x, ny = rel.contains(RelativeMovement.Y) ? this.y + y : y,
                nz = rel.contains(RelativeMovement.Z) ? this.z + z : z;
        float ny2 = rel.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot, nx2 = rel.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot;
        if (dest == level) { m_7678_(nx, ny, nz, ny2, nx2); m_5616_(ny2); return true; }
        Entity moved = m_5489_(dest);
        if (moved == null) return false;
        moved.m_7678_(nx, ny, nz, ny2, nx2);
        moved.m_5616_(ny2);
        return true;
    }
    public boolean teleportTo(ServerLevel dest, double x, double y, double z, Set<RelativeMovement> rel, float yRot, float xRot) { return m_264318_(dest, x, y, z, rel, yRot, xRot); }

    // changeDimension: a copy of this entity enters the other level, this one is removed (null when cancelled)
    @Nullable public Entity m_5489_(ServerLevel dest) {
        if (!(level instanceof ServerLevel) || m_213877_()) return null;
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dest.m_46472_()))) return null;
        Entity copy = type.m_20615_(dest);
        if (copy == null) return null;
        copy.m_20361_(this);
        // The copy keeps the source coordinates, while the game computes an arrival point for the
        // destination level instead.
        copy.m_7678_(x, y, z, yRot, xRot);
        copy.m_20256_(deltaMovement);
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        dest.m_7967_(copy);
        return copy;
    }
    @Nullable public Entity changeDimension(ServerLevel dest) { return m_5489_(dest); }
    public void m_20361_(Entity other) { // restoreFrom: copies everything saved, keeps this id
        CompoundTag t = other.m_20240_(new CompoundTag());
        t.m_128473_("Dimension");
        m_20258_(t);
    }
    public boolean m_6072_() { return true; } // canChangeDimensions

    // ---------------------------------------------------------------- rotation and look
    public float m_146908_() { return yRot; }
    public float getYRot() { return yRot; }
    public void m_146922_(float v) { if (Float.isFinite(v)) yRot = v; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float v) { if (Float.isFinite(v)) xRot = v; }
    public float m_6080_() { return 0f; } // getYHeadRot
    public float getYHeadRot() { return m_6080_(); }
    public void m_5616_(float v) {} // setYHeadRot
    public void m_5618_(float v) {} // setYBodyRot
    public float m_5675_(float partial) { return partial == 1f ? yRot : f_19859_ + (yRot - f_19859_) * partial; } // getViewYRot
    public float m_5686_(float partial) { return partial == 1f ? xRot : f_19860_ + (xRot - f_19860_) * partial; } // getViewXRot
    public Vec3 m_20252_(float partial) { return m_20171_(m_5686_(partial), m_5675_(partial)); } // getViewVector
    public Vec3 getViewVector(float partial) { return m_20252_(partial); }
    public Vec3 m_20154_() { return m_20171_(xRot, yRot); } // getLookAngle
    public Vec3 getLookAngle() { return m_20154_(); }
    protected final Vec3 m_20171_(float xRot, float yRot) { // calculateViewVector
        double f = xRot * Math.PI / 180.0, g = -yRot * Math.PI / 180.0;
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }
    public Direction m_6350_() { return Direction.m_122364_(yRot); } // getDirection
    public Direction getDirection() { return m_6350_(); }

    // ---------------------------------------------------------------- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { m_20256_(new Vec3(dx, dy, dz)); }
    public void m_5997_(double dx, double dy, double dz) { m_20256_(deltaMovement.m_82520_(dx, dy, dz)); f_19812_ = true; } // push
    public void push(double dx, double dy, double dz) { m_5997_(dx, dy, dz); }
    public void m_7334_(Entity other) { // push(Entity): both move apart
        if (m_20365_(other) || other.f_19794_ || f_19794_) return;
        double dx = other.x - x, dz = other.z - z, d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx /= d; dz /= d;
        double inv = Math.min(1.0, 1.0 / d);
        dx *= inv * 0.05; dz *= inv * 0.05;
        if (!m_20160_() && m_6094_()) m_5997_(-dx, 0, -dz);
        if (!other.m_20160_() && other.m_6094_()) other.m_5997_(dx, 0, dz);
    }
    protected void m_5841_() { f_19864_ = true; } // markHurt
    public void m_7601_(BlockState state, Vec3 mult) { f_19789_ = 0; f_19865_ = mult; } // makeStuckInBlock
    public void m_183634_() { f_19789_ = 0; } // resetFallDistance
    public void resetFallDistance() { m_183634_(); }
    public boolean m_20096_() { return onGround; }
    public boolean onGround() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; } // setOnGround
    public void setOnGround(boolean v) { m_6853_(v); }

    // move: slides the box along each axis against block collision shapes; updates ground, falls, stepping
    public void m_6478_(MoverType mover, Vec3 wanted) {
        if (f_19794_) {
            m_6034_(x + wanted.x, y + wanted.y, z + wanted.z);
            return;
        }
        if (f_19865_.m_82556_() > 1.0E-7) {
            wanted = new Vec3(wanted.x * f_19865_.x, wanted.y * f_19865_.y, wanted.z * f_19865_.z);
            f_19865_ = Vec3.f_82478_;
            m_20256_(Vec3.f_82478_);
        }
        // Only block collision shapes stop the box here; the game also collides with the world
        // border and with entities that have hard collision, and after moving it scales horizontal
        // motion by the block speed factor.
        Vec3 moved = collide(wanted);
        if (moved.m_82556_() > 1.0E-7) {
            m_20011_(bb.m_82383_(moved));
            m_20343_((bb.minX + bb.maxX) / 2.0, bb.minY, (bb.minZ + bb.maxZ) / 2.0);
        }
        boolean xc = !eq(wanted.x, moved.x), zc = !eq(wanted.z, moved.z);
        f_19862_ = xc || zc;
        f_19863_ = wanted.y != moved.y;
        boolean groundNow = f_19863_ && wanted.y < 0.0;
        m_6853_(groundNow);
        BlockPos onPos = m_20097_();
        BlockState below = level.m_8055_(onPos);
        m_7840_(moved.y, groundNow, below, onPos);
        if (m_213877_()) return;
        if (f_19862_) {
            Vec3 dm = m_20184_();
            m_20334_(xc ? 0.0 : dm.x, dm.y, zc ? 0.0 : dm.z);
        }
        if (wanted.y != moved.y) below.m_60734_().m_5548_(level, this);
        if (onGround) below.m_60734_().m_141947_(level, onPos, below, this);
        double hd = Math.sqrt(moved.x * moved.x + moved.z * moved.z);
        f_19787_ += (float) hd * 0.6f;
        // Plays a step sound on every 8th tick while walking, whereas the game spaces step sounds
        // by the distance walked.
        if (onGround && hd > 0.01 && mover == MoverType.SELF && !m_20067_() && !below.m_60795_() && f_19797_ % 8 == 0) m_7355_(onPos, below);
        m_20101_();
    }
    public void move(MoverType mover, Vec3 v) { m_6478_(mover, v); }
    private static boolean eq(double a, double b) { return Math.abs(a - b) < 1.0E-5; }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = floor(area.minX) - 1, x1 = floor(area.maxX) + 1, y0 = floor(area.minY) - 1, y1 = floor(area.maxY) + 1, z0 = floor(area.minZ) - 1, z1 = floor(area.maxZ) + 1;
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++) {
            BlockPos p = new BlockPos(bx, by, bz);
            BlockState s = level.m_8055_(p);
            if (s.m_60795_()) continue;
            VoxelShape shape = s.m_60812_(level, p);
            if (shape.m_83281_()) continue;
            for (AABB b : shape.m_83299_()) {
                AABB w = b.m_82386_(bx, by, bz);
                if (w.m_82381_(area)) out.add(w);
            }
        }
        return out;
    }
    private Vec3 collideWith(AABB box, Vec3 v, List<AABB> boxes) {
        double dy = v.y, dx = v.x, dz = v.z;
        for (AABB b : boxes) dy = clipY(b, box, dy);
        box = box.m_82386_(0, dy, 0);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        if (xFirst) { for (AABB b : boxes) dx = clipX(b, box, dx); box = box.m_82386_(dx, 0, 0); }
        for (AABB b : boxes) dz = clipZ(b, box, dz);
        box = box.m_82386_(0, 0, dz);
        if (!xFirst) { for (AABB b : boxes) dx = clipX(b, box, dx); }
        return new Vec3(dx, dy, dz);
    }
    private Vec3 collide(Vec3 v) {
        if (level == null) return v;
        AABB box = bb;
        List<AABB> boxes = blockBoxes(box.m_82369_(v).m_82400_(1.0E-7));
        Vec3 r = collideWith(box, v, boxes);
        // step up low ledges while walking on the ground
        boolean blocked = !eq(r.x, v.x) || !eq(r.z, v.z);
        if (maxUpStep > 0 && blocked && (onGround || (v.y != r.y && v.y < 0))) {
            List<AABB> up = blockBoxes(box.m_82369_(new Vec3(v.x, maxUpStep, v.z)).m_82400_(1.0E-7));
            Vec3 stepped = collideWith(box, new Vec3(v.x, maxUpStep, v.z), up);
            AABB after = box.m_82383_(stepped);
            Vec3 down = collideWith(after, new Vec3(0, -maxUpStep + (v.y < 0 ? v.y : 0), 0), blockBoxes(after.m_82369_(new Vec3(0, -maxUpStep, 0)).m_82400_(1.0E-7)));
            Vec3 total = stepped.m_82549_(down);
            if (total.x * total.x + total.z * total.z > r.x * r.x + r.z * r.z + 1.0E-7) return total;
        }
        return r;
    }
    private static double clipY(AABB b, AABB box, double d) {
        if (d == 0 || box.maxX <= b.minX || box.minX >= b.maxX || box.maxZ <= b.minZ || box.minZ >= b.maxZ) return d;
        if (d > 0 && box.maxY <= b.minY + 1.0E-7) return Math.min(d, b.minY - box.maxY);
        if (d < 0 && box.minY >= b.maxY - 1.0E-7) return Math.max(d, b.maxY - box.minY);
        return d;
    }
    private static double clipX(AABB b, AABB box, double d) {
        if (d == 0 || box.maxY <= b.minY || box.minY >= b.maxY || box.maxZ <= b.minZ || box.minZ >= b.maxZ) return d;
        if (d > 0 && box.maxX <= b.minX + 1.0E-7) return Math.min(d, b.minX - box.maxX);
        if (d < 0 && box.minX >= b.maxX - 1.0E-7) return Math.max(d, b.maxX - box.minX);
        return d;
    }
    private static double clipZ(AABB b, AABB box, double d) {
        if (d == 0 || box.maxX <= b.minX || box.minX >= b.maxX || box.maxY <= b.minY || box.minY >= b.maxY) return d;
        if (d > 0 && box.maxZ <= b.minZ + 1.0E-7) return Math.min(d, b.minZ - box.maxZ);
        if (d < 0 && box.minZ >= b.maxZ - 1.0E-7) return Math.max(d, b.maxZ - box.minZ);
        return d;
    }
    // whether the box, moved by the offset, would hit no block collision shape
    public boolean m_20229_(double dx, double dy, double dz) { // isFree
        // Counts only block shapes, while the game also reports a box as not free when it holds
        // liquid or colliding entities.
        AABB b = bb.m_82386_(dx, dy, dz);
        return blockBoxes(b.m_82406_(1.0E-7)).isEmpty();
    }

    // checkFallDamage: accumulates fall distance and lands on the block below
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0f) state.m_60734_().m_142072_(level, state, pos, this, f_19789_);
            m_183634_();
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; } // causeFallDamage

    // checkInsideBlocks: entityInside of every block the box overlaps
    protected void m_20101_() {
        AABB b = bb;
        int x0 = floor(b.minX + 1.0E-7), y0 = floor(b.minY + 1.0E-7), z0 = floor(b.minZ + 1.0E-7);
        int x1 = floor(b.maxX - 1.0E-7), y1 = floor(b.maxY - 1.0E-7), z1 = floor(b.maxZ - 1.0E-7);
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++) {
            BlockPos p = new BlockPos(bx, by, bz);
            BlockState s = level.m_8055_(p);
            if (s.m_60795_()) continue;
            s.m_60734_().m_7892_(s, level, p, this);
            if (m_213877_()) return;
        }
    }
    protected void m_7355_(BlockPos pos, BlockState state) { // playStepSound
        m_5496_(state.m_60827_().m_56776_(), state.m_60827_().m_56773_() * 0.15f, state.m_60827_().m_56774_());
    }

    // ---------------------------------------------------------------- fluids
    private boolean fluidIn(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag, AABB area) {
        int x0 = floor(area.minX), x1 = floor(area.maxX - 1.0E-7), y0 = floor(area.minY), y1 = floor(area.maxY - 1.0E-7), z0 = floor(area.minZ), z1 = floor(area.maxZ - 1.0E-7);
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++) {
            FluidState f = level.m_6425_(new BlockPos(bx, by, bz));
            if (!f.m_76178_() && f.m_205070_(tag)) return true;
        }
        return false;
    }
    protected boolean m_20073_() { // updateInWaterStateAndDoFluidPushing
        // Only detects the fluid; unlike the game, currents do not push the entity and entering
        // water makes no splash.
        wasTouchingWater = level != null && bb != null && fluidIn(FluidTags.f_13131_, bb.m_82406_(0.001));
        wasInLava = level != null && bb != null && fluidIn(FluidTags.f_13132_, bb.m_82406_(0.001));
        if (wasTouchingWater) { f_19789_ = 0.0f; m_20095_(); }
        return wasTouchingWater;
    }
    public boolean m_20069_() { return wasTouchingWater; } // isInWater
    public boolean isInWater() { return wasTouchingWater; }
    public boolean m_20077_() { return wasInLava; } // isInLava
    /**
     * Reports water only, while the game also counts rain and bubble columns.
     */
    public boolean m_20071_() { return wasTouchingWater; } // isInWaterRainOrBubble

    // ---------------------------------------------------------------- tick
    public void m_8119_() { m_6075_(); } // tick
    public void tick() { m_8119_(); }
    public void m_6075_() { // baseTick
        m_146867_();
        tickCount = f_19797_;
        f_19788_ = f_19787_;
        m_20073_();
        // Unlike the game, the stub does not halve fall distance while in lava.
        if (wasInLava && !m_5825_()) { m_20254_(15); if (!level.f_46443_) m_6469_(m_269291_().m_269233_(), 4.0f); }
        if (!level.f_46443_ && remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && !wasInLava) m_6469_(m_269291_().m_269549_(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (y < level.m_141937_() - 64) m_6088_();
        if (!level.f_46443_) updateSeenBy();
        f_19803_ = false;
    }
    protected void m_6088_() { m_146870_(); } // onBelowWorld

    // tracking: players in this level within the type's tracking range see the entity
    private void updateSeenBy() {
        // Tracks inside the entity, using 3D squared distance with a 16-block floor, whereas the
        // game's chunk map compares horizontal distance only and caps the range by view distance.
        double range = Math.max(16, type.m_20681_() * 16);
        Set<ServerPlayer> now = new LinkedHashSet<>();
        if (!m_213877_()) for (Player p : level.m_6907_()) {
            if (p instanceof ServerPlayer sp && sp != this && sp.m_6084_() && m_20280_(sp) <= range * range) now.add(sp);
        }
        for (ServerPlayer sp : new ArrayList<>(seenBy)) if (!now.contains(sp)) { seenBy.remove(sp); m_6452_(sp); }
        for (ServerPlayer sp : now) if (seenBy.add(sp)) m_6457_(sp);
    }
    public void m_6457_(ServerPlayer player) {} // startSeenByPlayer
    public void m_6452_(ServerPlayer player) {} // stopSeenByPlayer
    public Set<ServerPlayer> seenBy() { return Collections.unmodifiableSet(seenBy); }

    // ---------------------------------------------------------------- removal
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public boolean isRemoved() { return m_213877_(); }
    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason == null) removalReason = reason;
        // Always ends riding, whereas the game leaves the vehicle only for reasons that destroy
        // the entity (killed or discarded); passengers dismount in both.
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
        for (ServerPlayer sp : new ArrayList<>(seenBy)) m_6452_(sp);
        seenBy.clear();
    }
    public void remove(RemovalReason reason) { m_142687_(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public void discard() { m_146870_(); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); } // kill
    public void kill() { m_6074_(); }
    protected void m_146912_() { removalReason = null; } // unsetRemoved

    // ---------------------------------------------------------------- damage
    public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_) && !source.m_7986_()
                || source.m_269533_(net.minecraft.tags.DamageTypeTags.IS_FIRE) && m_5825_();
    }
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source)) return false;
        m_5841_();
        return false;
    }
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }
    public void m_8038_(ServerLevel level, LightningBolt bolt) { // thunderHit
        m_7311_(remainingFireTicks + 1);
        if (remainingFireTicks == 0) m_20254_(8);
        m_6469_(m_269291_().m_269548_(), 5.0f);
    }
    public void m_6123_(Player player) {} // playerTouch

    // ---------------------------------------------------------------- riding
    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public boolean isPassenger() { return m_20159_(); }
    public boolean m_20160_() { return !passengers.isEmpty(); } // isVehicle
    /**
     * Counts only direct links (a shared vehicle, or one riding the other), so an entity is not
     * matched with itself; the game compares root vehicles, so any two entities in one riding
     * stack match, as does an entity with itself.
     */
    public boolean m_20365_(Entity other) { return vehicle == other || other.vehicle == this || (vehicle != null && vehicle == other.vehicle); } // isPassengerOfSameVehicle
    public void m_8127_() { // stopRiding
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }
    public void stopRiding() { m_8127_(); }

    // ---------------------------------------------------------------- distances
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); } // distanceTo
    public float distanceTo(Entity e) { return m_20270_(e); }
    public double m_20280_(Entity e) { double dx = x - e.x, dy = y - e.y, dz = z - e.z; return dx * dx + dy * dy + dz * dz; } // distanceToSqr
    public double distanceToSqr(Entity e) { return m_20280_(e); }
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(double px, double py, double pz) { return m_20275_(px, py, pz); }
    public double m_20238_(Vec3 v) { return m_20275_(v.x, v.y, v.z); }
    public double distanceToSqr(Vec3 v) { return m_20238_(v); }

    // ---------------------------------------------------------------- sounds and drops
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource
    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (!m_20067_()) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }
    public void playSound(SoundEvent sound, float volume, float pitch) { m_5496_(sound, volume, pitch); }
    @Nullable public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0f); } // spawnAtLocation
    @Nullable public ItemEntity m_5552_(ItemStack stack, float offsetY) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity e = new ItemEntity(level, x, y + offsetY, z, stack);
        e.m_32061_();
        if (capturedDrops != null) capturedDrops.add(e);
        else level.m_7967_(e);
        return e;
    }
    // Forge: while dying, drops are collected here for LivingDropsEvent instead of entering the level
    @Nullable private Collection<ItemEntity> capturedDrops;
    @Nullable public Collection<ItemEntity> captureDrops() { return capturedDrops; }
    @Nullable public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> value) { Collection<ItemEntity> old = capturedDrops; capturedDrops = value; return old; }
    // killedEntity: called on the killer when it kills a living entity
    public boolean m_214076_(ServerLevel level, LivingEntity victim) { return true; }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return m_19983_(stack); }

    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        // The game also saves Air and PortalCooldown, which this stub does not write.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(yRot));
        rot.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag l = new ListTag();
            for (String s : tags) l.add(StringTag.m_129297_(s));
            tag.m_128365_("Tags", l);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public CompoundTag saveWithoutId(CompoundTag tag) { return m_20240_(tag); }
    public void m_20258_(CompoundTag tag) { // load
        if (tag.m_128441_("Pos")) {
            ListTag pos = tag.m_128437_("Pos", Tag.f_178199_);
            // Sets positions as read, whereas the game clamps them to world limits and throws an
            // exception on values that are not finite.
            m_20343_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        if (tag.m_128441_("Motion")) {
            ListTag m = tag.m_128437_("Motion", Tag.f_178199_);
            m_20334_(clampMotion(m.m_128772_(0)), clampMotion(m.m_128772_(1)), clampMotion(m.m_128772_(2)));
        }
        if (tag.m_128441_("Rotation")) {
            ListTag r = tag.m_128437_("Rotation", Tag.f_178198_);
            m_146922_(r.m_128775_(0)); m_146926_(r.m_128775_(1));
        }
        m_146867_();
        m_5618_(yRot); m_5616_(yRot);
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", Tag.f_178201_)) {
            String s = tag.m_128461_("CustomName");
            Component c;
            // Sets text that is not valid component JSON as a literal name, whereas the game logs
            // a warning and leaves the name unset.
            try { c = Component.Serializer.m_130701_(s); } catch (RuntimeException e) { c = Component.m_237113_(s); }
            m_6593_(c);
        }
        m_20340_(tag.m_128471_("CustomNameVisible"));
        m_20225_(tag.m_128471_("Silent"));
        m_20242_(tag.m_128471_("NoGravity"));
        m_146915_(tag.m_128471_("Glowing"));
        m_146917_(tag.m_128451_("TicksFrozen"));
        if (tag.m_128425_("Tags", Tag.f_178202_)) {
            tags.clear();
            ListTag l = tag.m_128437_("Tags", Tag.f_178201_);
            for (int i = 0; i < Math.min(l.size(), 1024); i++) tags.add(l.m_128778_(i));
        }
        if (tag.m_128425_("ForgeData", Tag.f_178203_)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
        m_20011_(m_142242_());
    }
    public void load(CompoundTag tag) { m_20258_(tag); }
    private static double clampMotion(double v) { return Math.abs(v) > 10.0 ? 0.0 : v; }
    private static ListTag doubles(double... ds) {
        ListTag l = new ListTag();
        for (double d : ds) l.add(DoubleTag.m_128500_(d));
        return l;
    }
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    protected static int floor(double v) { int i = (int) v; return v < i ? i - 1 : i; }
}

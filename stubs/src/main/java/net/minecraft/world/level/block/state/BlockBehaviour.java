// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block, its Properties and the state base class.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean f_60443_; // hasCollision
    protected final float f_60444_; // explosionResistance
    protected final boolean f_60445_; // isRandomlyTicking
    protected final SoundType f_60446_; // soundType
    protected final float f_60447_; // friction
    protected final float f_60448_; // speedFactor
    protected final float f_60449_; // jumpFactor
    protected final Properties f_60439_; // properties

    public BlockBehaviour(Properties p) {
        this.f_60439_ = p;
        this.f_60443_ = p.hasCollision;
        this.f_60444_ = p.explosionResistance;
        this.f_60445_ = p.isRandomlyTicking;
        this.f_60446_ = p.soundType;
        this.f_60447_ = p.friction;
        this.f_60448_ = p.speedFactor;
        this.f_60449_ = p.jumpFactor;
    }

    private Block self() { return (Block) this; }

    // ---- overridable behaviour (each called through BlockStateBase, as the host does) ----
    public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); } // getShape
    /**
     * Passes the caller's context on to the shape; Minecraft's default ignores it and asks for the
     * shape with an empty context.
     */
    public VoxelShape m_5939_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getCollisionShape
        return f_60443_ ? s.m_60651_(level, pos, ctx) : Shapes.m_83040_();
    }
    public VoxelShape m_5909_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return m_5939_(s, level, pos, ctx); } // getVisualShape
    public VoxelShape m_7952_(BlockState s, BlockGetter level, BlockPos pos) { return m_5939_(s, level, pos, CollisionContext.m_82749_()); } // getBlockSupportShape

    public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; } // use
    public void m_7892_(BlockState s, Level level, BlockPos pos, Entity entity) { } // entityInside
    public BlockState m_7417_(BlockState s, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) { return s; } // updateShape
    public void m_6861_(BlockState s, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean moving) { } // neighborChanged
    public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; } // getRenderShape
    public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { // propagatesSkylightDown
        return !Block.m_49916_(s.m_60808_(level, pos)) && s.m_60819_().m_76178_();
    }
    public float m_7749_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60838_(level, pos) ? 0.2F : 1.0F; } // getShadeBrightness
    public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) { return true; } // canSurvive
    public int m_6378_(BlockState s, BlockGetter level, BlockPos pos, Direction dir) { return 0; } // getSignal
    public int m_6376_(BlockState s, BlockGetter level, BlockPos pos, Direction dir) { return 0; } // getDirectSignal
    public boolean m_6864_(BlockState s, BlockPlaceContext ctx) { // canBeReplaced
        return f_60439_.replaceable && (ctx.m_43722_().m_41619_() || ctx.m_43722_().m_41720_() != self().m_5456_());
    }
    public FluidState m_5888_(BlockState s) { return Fluids.f_76191_.m_76145_(); } // getFluidState
    public boolean m_6724_(BlockState s) { return f_60445_; } // isRandomlyTicking
    public boolean hasCollision() { return f_60443_; }
    public Properties properties() { return f_60439_; }

    // ---- Properties ----
    public static class Properties {
        MapColorFn mapColor = s -> MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        boolean canOcclude = true;
        boolean isAir;
        boolean ignitedByLava;
        boolean liquid;
        boolean forceSolidOff;
        boolean forceSolidOn;
        boolean replaceable;
        boolean noLootTable;
        boolean dynamicShape;
        PushReaction pushReaction = PushReaction.NORMAL;
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.m_60783_(l, p, Direction.UP) && s.m_60791_() < 14;
        StatePredicate isRedstoneConductor = (s, l, p) -> s.m_60838_(l, p);
        StatePredicate isSuffocating = (s, l, p) -> s.m_60838_(l, p) && s.m_60734_().hasCollision();
        StatePredicate isViewBlocking = (s, l, p) -> s.m_60838_(l, p) && s.m_60734_().hasCollision();

        interface MapColorFn extends Function<BlockState, MapColor> { }

        private Properties() { }

        public static Properties m_284310_() { return new Properties(); } // of
        public static Properties of() { return m_284310_(); }

        public static Properties m_60926_(BlockBehaviour b) { // copy
            Properties o = b.f_60439_, p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.soundType = o.soundType;
            p.lightEmission = o.lightEmission; p.explosionResistance = o.explosionResistance; p.destroyTime = o.destroyTime;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops; p.isRandomlyTicking = o.isRandomlyTicking;
            p.friction = o.friction; p.speedFactor = o.speedFactor; p.jumpFactor = o.jumpFactor; p.canOcclude = o.canOcclude;
            p.isAir = o.isAir; p.ignitedByLava = o.ignitedByLava; p.liquid = o.liquid; p.forceSolidOff = o.forceSolidOff;
            p.forceSolidOn = o.forceSolidOn; p.replaceable = o.replaceable; p.dynamicShape = o.dynamicShape;
            p.pushReaction = o.pushReaction; p.isValidSpawn = o.isValidSpawn; p.isRedstoneConductor = o.isRedstoneConductor;
            p.isSuffocating = o.isSuffocating; p.isViewBlocking = o.isViewBlocking;
            return p;
        }
        public static Properties copy(BlockBehaviour b) { return m_60926_(b); }

        public Properties m_284180_(MapColor c) { mapColor = s -> c; return this; } // mapColor
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; } // noCollission
        public Properties m_60955_() { canOcclude = false; return this; } // noOcclusion
        public Properties m_60911_(float f) { friction = f; return this; } // friction
        public Properties m_60918_(SoundType t) { soundType = t; return this; } // sound
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; } // lightLevel
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0.0F, resist); return this; } // strength
        public Properties m_60978_(float f) { return m_60913_(f, f); } // strength
        public Properties m_60966_() { return m_60978_(0.0F); } // instabreak
        public Properties m_60977_() { isRandomlyTicking = true; return this; } // randomTicks
        public Properties m_60988_() { dynamicShape = true; return this; } // dynamicShape
        public Properties m_222994_() { noLootTable = true; return this; } // noLootTable
        public Properties m_60996_() { isAir = true; return this; } // air
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; } // requiresCorrectToolForDrops
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; } // isValidSpawn
        public Properties m_60924_(StatePredicate p) { isRedstoneConductor = p; return this; } // isRedstoneConductor
        public Properties m_60960_(StatePredicate p) { isSuffocating = p; return this; } // isSuffocating
        public Properties m_60971_(StatePredicate p) { isViewBlocking = p; return this; } // isViewBlocking
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; } // pushReaction
        public Properties m_278183_() { ignitedByLava = true; return this; } // ignitedByLava
        public Properties m_278788_() { liquid = true; return this; } // liquid
        public Properties m_280170_() { forceSolidOn = true; return this; } // forceSolidOn
        public Properties m_280606_() { forceSolidOff = true; return this; } // forceSolidOff
        public Properties m_280574_() { replaceable = true; return this; } // replaceable

        public float destroyTime() { return destroyTime; }
        public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }
        public PushReaction pushReaction() { return pushReaction; }
        public boolean noLootTable() { return noLootTable; }
    }

    @FunctionalInterface
    public interface StatePredicate { boolean m_61035_(BlockState s, BlockGetter level, BlockPos pos); } // test

    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean m_61030_(BlockState s, BlockGetter level, BlockPos pos, A arg); } // test

    // ---- the state base: asks its block for everything, as the host does ----
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        private int lightEmission = -1;
        // Level-independent answers cached per state, as vanilla's state cache does (worked out with no level at hand;
        // LIVE when the block needs a real level or has a dynamic shape, then asked live each time).
        private static final byte NOT_YET = 0, YES = 1, NO = 2, LIVE = 3;
        private byte cachedSolidRender, cachedPropagates, cachedSolid;
        private int cachedLightBlock = Integer.MIN_VALUE;

        private byte cached(java.util.function.BooleanSupplier f) {
            if (f_61112_.properties().dynamicShape) return LIVE;
            try { return f.getAsBoolean() ? YES : NO; } catch (RuntimeException e) { return LIVE; }
        }

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        protected abstract BlockState m_7160_(); // asState

        public Block m_60734_() { return f_61112_; } // getBlock
        public Block getBlock() { return f_61112_; }
        public boolean m_60713_(Block b) { return f_61112_ == b; } // is(Block)
        public boolean is(Block b) { return m_60713_(b); }
        public boolean m_204336_(TagKey<Block> tag) { return BlockTags.contains(tag, f_61112_); } // is(TagKey)
        public boolean is(TagKey<Block> tag) { return m_204336_(tag); }
        public boolean m_60795_() { return f_61112_.properties().isAir; } // isAir
        public boolean isAir() { return m_60795_(); }
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; } // hasBlockEntity
        public boolean hasBlockEntity() { return m_155947_(); }
        public FluidState m_60819_() { return f_61112_.m_5888_(m_7160_()); } // getFluidState
        public SoundType m_60827_() { return f_61112_.m_49962_(m_7160_()); } // getSoundType
        public int m_60791_() { // getLightEmission
            if (lightEmission < 0) lightEmission = f_61112_.properties().lightEmission.applyAsInt(m_7160_());
            return lightEmission;
        }
        public int getLightEmission() { return m_60791_(); }
        public boolean m_60815_() { return f_61112_.properties().canOcclude; } // canOcclude
        public boolean m_247087_() { return f_61112_.properties().replaceable; } // canBeReplaced()
        public boolean m_60629_(BlockPlaceContext ctx) { return f_61112_.m_6864_(m_7160_(), ctx); } // canBeReplaced(ctx)
        public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.properties().destroyTime; } // getDestroySpeed

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); } // getShape
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(m_7160_(), level, pos, ctx); } // getShape
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); } // getCollisionShape
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5939_(m_7160_(), level, pos, ctx); } // getCollisionShape
        public VoxelShape m_60816_(BlockGetter level, BlockPos pos) { return f_61112_.m_7952_(m_7160_(), level, pos); } // getBlockSupportShape
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return Block.m_49916_(m_60812_(level, pos)); } // isCollisionShapeFullBlock
        public boolean m_60804_(BlockGetter level, BlockPos pos) { // isSolidRender
            if (cachedSolidRender == NOT_YET) cachedSolidRender = cached(() -> m_60815_() && Block.m_49916_(m_60808_(null, BlockPos.f_121853_)));
            return cachedSolidRender != LIVE ? cachedSolidRender == YES : m_60815_() && Block.m_49916_(m_60808_(level, pos));
        }
        public boolean m_60796_(BlockGetter level, BlockPos pos) { return f_61112_.properties().isRedstoneConductor.m_61035_(m_7160_(), level, pos); } // isRedstoneConductor
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return Block.isFaceFull(m_60816_(level, pos), face); } // isFaceSturdy
        public boolean m_280296_() { // isSolid (the legacy "solid" flag), worked out once per state
            if (cachedSolid == NOT_YET) cachedSolid = computeSolid() ? YES : NO;
            return cachedSolid == YES;
        }
        /**
         * For a dynamic-shape block Minecraft has no cached collision shape and answers false
         * unless solidity is forced on. This stub still works the shape out, and a shape that
         * throws without a level counts as a full cube, so the state reads as solid.
         */
        private boolean computeSolid() {
            Properties p = f_61112_.properties();
            if (p.forceSolidOn) return true;
            if (p.forceSolidOff) return false;
            VoxelShape shape;
            try { shape = m_60812_(null, BlockPos.f_121853_); } catch (RuntimeException e) { shape = Shapes.m_83144_(); } // no level at hand
            if (shape.m_83281_()) return false;
            AABB b = shape.m_83215_();
            double avg = ((b.maxX - b.minX) + (b.maxY - b.minY) + (b.maxZ - b.minZ)) / 3.0;
            return avg >= 0.7291666666666666 || (b.maxY - b.minY) >= 1.0;
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { // use
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
        public BlockState m_60705_(Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) { // updateShape
            return f_61112_.m_7417_(m_7160_(), dir, neighbour, level, pos, neighbourPos);
        }
        public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(m_7160_(), level, pos); } // canSurvive
        public boolean m_280555_() { return !m_60713_(net.minecraft.world.level.block.Blocks.f_50033_) && m_280296_(); } // blocksMotion
        public int m_60746_(BlockGetter level, BlockPos pos, Direction dir) { return f_61112_.m_6378_(m_7160_(), level, pos, dir); } // getSignal
        public int m_60775_(BlockGetter level, BlockPos pos, Direction dir) { return f_61112_.m_6376_(m_7160_(), level, pos, dir); } // getDirectSignal
        public boolean isRandomlyTicking() { return f_61112_.m_6724_(m_7160_()); }
    }
}

// Stand-in for Minecraft's Block: a kind of block with its state definition, default state and behaviour.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The constructor builds the state definition, numbers every state in a shared list, then sets the
 * default state. The static helpers give shape tests, neighbour updates and item drops.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>(); // BLOCK_STATE_REGISTRY by index
    private static final java.util.Map<BlockState, Integer> ID_OF = new java.util.IdentityHashMap<>();
    private static final double EPS = 1.0E-7;

    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState f_49786_; // defaultBlockState
    private String descriptionId;

    public Block(BlockBehaviour.Properties p) {
        super(p);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        m_7926_(b);
        this.f_49792_ = b.m_61101_(Block::m_49966_, BlockState::new);
        // Minecraft numbers the states of registered blocks after registration; here every
        // constructed block's states get ids, in construction order.
        synchronized (STATE_IDS) { for (BlockState st : f_49792_.m_61056_()) { ID_OF.put(st, STATE_IDS.size()); STATE_IDS.add(st); } }
        m_49959_(f_49792_.m_61090_());
    }

    // box in sixteenths of a block
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) { // box
        return Shapes.m_83048_(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) { return m_49796_(x0, y0, z0, x1, y1, z1); }

    // isShapeFullBlock: the shape fills the whole unit cube (one box covers it, or the boxes' volume does)
    public static boolean m_49916_(VoxelShape s) {
        // Approximates Minecraft's exact comparison with the unit cube: true if one box covers it
        // within 1e-7, or if the boxes span it, add up to at least 0.9999 volume and no two
        // overlap.
        if (s.m_83281_()) return false;
        double vol = 0;
        for (AABB b : s.m_83299_()) {
            if (b.minX <= EPS && b.minY <= EPS && b.minZ <= EPS && b.maxX >= 1 - EPS && b.maxY >= 1 - EPS && b.maxZ >= 1 - EPS) return true;
            vol += (Math.min(1, b.maxX) - Math.max(0, b.minX)) * (Math.min(1, b.maxY) - Math.max(0, b.minY)) * (Math.min(1, b.maxZ) - Math.max(0, b.minZ));
        }
        AABB bb = s.m_83215_();
        boolean bounds = bb.minX <= EPS && bb.minY <= EPS && bb.minZ <= EPS && bb.maxX >= 1 - EPS && bb.maxY >= 1 - EPS && bb.maxZ >= 1 - EPS;
        return bounds && vol >= 1 - 1.0E-4 && disjoint(s.m_83299_());
    }

    private static boolean disjoint(List<AABB> l) {
        for (int i = 0; i < l.size(); i++)
            for (int j = i + 1; j < l.size(); j++) if (l.get(i).m_82381_(l.get(j))) return false;
        return true;
    }

    // isFaceFull: the boxes touching the given face of the unit cube cover all of it (checked on a 16x16 grid)
    public static boolean isFaceFull(VoxelShape s, Direction face) {
        if (s.m_83281_()) return false;
        Direction.Axis axis = face.m_122434_();
        boolean positive = face.m_122421_() == Direction.AxisDirection.POSITIVE;
        // Tests only the 256 cell centres, so a gap that misses every centre passes, unlike
        // Minecraft's exact face test.
        for (int u = 0; u < 16; u++)
            for (int v = 0; v < 16; v++) {
                double cu = (u + 0.5) / 16.0, cv = (v + 0.5) / 16.0;
                boolean covered = false;
                for (AABB b : s.m_83299_()) {
                    double lo = b.m_82340_(axis), hi = b.m_82374_(axis);
                    if (positive ? hi < 1 - EPS : lo > EPS) continue;
                    double uMin, uMax, vMin, vMax;
                    switch (axis) {
                        case X -> { uMin = b.minY; uMax = b.maxY; vMin = b.minZ; vMax = b.maxZ; }
                        case Y -> { uMin = b.minX; uMax = b.maxX; vMin = b.minZ; vMax = b.maxZ; }
                        default -> { uMin = b.minX; uMax = b.maxX; vMin = b.minY; vMax = b.maxY; }
                    }
                    if (cu > uMin && cu < uMax && cv > vMin && cv < vMax) { covered = true; break; }
                }
                if (!covered) return false;
            }
        return true;
    }

    // updateFromNeighbourShapes: lets the state adapt to each of its six neighbours
    public static BlockState m_49931_(BlockState s, LevelAccessor level, BlockPos pos) {
        BlockState r = s;
        for (Direction d : Direction.values()) {
            BlockPos np = pos.m_121945_(d);
            r = r.m_60705_(d, level.m_8055_(np), level, pos, np);
        }
        return r;
    }
    public static BlockState updateFromNeighbourShapes(BlockState s, LevelAccessor level, BlockPos pos) { return m_49931_(s, level, pos); }


    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { } // createBlockStateDefinition
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; } // getStateDefinition
    public StateDefinition<Block, BlockState> getStateDefinition() { return f_49792_; }
    protected final void m_49959_(BlockState s) { f_49786_ = s; } // registerDefaultState
    public final BlockState m_49966_() { return f_49786_; } // defaultBlockState
    public final BlockState defaultBlockState() { return f_49786_; }

    @Nullable public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); } // getStateForPlacement
    public void m_6402_(Level level, BlockPos pos, BlockState s, @Nullable LivingEntity placer, ItemStack stack) { } // setPlacedBy
    public void m_5707_(Level level, BlockPos pos, BlockState s, Player player) { } // playerWillDestroy
    public void m_214162_(BlockState s, Level level, BlockPos pos, RandomSource r) { } // animateTick
    public void m_141947_(Level level, BlockPos pos, BlockState s, Entity entity) { } // stepOn
    public void m_142072_(Level level, BlockState s, BlockPos pos, Entity entity, float fallDistance) { // fallOn
        entity.m_142535_(fallDistance, 1.0F, entity.m_269291_().m_268989_());
    }
    public void m_5548_(BlockGetter level, Entity entity) { // updateEntityAfterFallOn
        Vec3 v = entity.m_20184_();
        entity.m_20334_(v.f_82479_, 0.0, v.f_82481_);
    }

    // dropResources: the block's own item (a stand-in for its loot table) unless it has no loot table
    public static void m_49892_(BlockState s, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        if (level.f_46443_ || s.m_60734_().properties().noLootTable()) return;
        Item item = s.m_60734_().m_5456_();
        if (item != null && item != Items.f_41852_) m_49840_(level, pos, new ItemStack(item));
    }
    // popResource: an item entity near the block centre with a short pickup delay
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, there is no block-drops game-rule check, and y is not lowered by half
        // the item's height. Each offset spans ±0.25, so x falls between pos.x+0.25 and
        // pos.x+0.75.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        e.m_32010_(10);
        level.m_7967_(e);
    }

    @Override public Item m_5456_() { return Item.m_41439_(this); } // asItem
    public String m_7705_() { // getDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public SoundType m_49962_(BlockState s) { return f_60446_; } // getSoundType
    public float m_49958_() { return f_60447_; } // getFriction

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}

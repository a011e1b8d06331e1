// Stand-in for Minecraft's BlockEntity: extra data at a block position, saved and loaded as NBT.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> f_58855_; // type
    @Nullable protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    protected boolean f_58859_; // remove
    private BlockState f_58856_; // blockState
    private CompoundTag persistentData;
    private int changeCount; // how often setChanged ran (the host marks the chunk dirty)

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.f_58855_ = type;
        this.f_58858_ = pos.m_7949_();
        this.f_58856_ = state;
    }

    @Nullable public Level m_58904_() { return f_58857_; } // getLevel
    public void m_142339_(Level level) { f_58857_ = level; } // setLevel
    public boolean m_58898_() { return f_58857_ != null; } // hasLevel
    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return f_58856_; } // getBlockState
    public void m_155250_(BlockState s) { f_58856_ = s; } // setBlockState
    public BlockEntityType<?> m_58903_() { return f_58855_; } // getType
    public boolean m_58901_() { return f_58859_; } // isRemoved
    public void m_7651_() { f_58859_ = true; } // setRemoved
    public void m_6339_() { f_58859_ = false; } // clearRemoved
    public void m_6596_() { changeCount++; } // setChanged
    public int changeCount() { return changeCount; }

    public CompoundTag getPersistentData() { // Forge
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_142466_(CompoundTag tag) { // load
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
    }
    protected void m_183515_(CompoundTag tag) { // saveAdditional
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
    }
    public final CompoundTag m_187480_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; } // saveWithoutMetadata
    public final CompoundTag m_187481_() { // saveWithFullMetadata
        CompoundTag t = m_187480_();
        ResourceLocation id = BlockEntityType.m_58954_(f_58855_);
        if (id != null) t.m_128359_("id", id.toString());
        t.m_128405_("x", f_58858_.m_123341_());
        t.m_128405_("y", f_58858_.m_123342_());
        t.m_128405_("z", f_58858_.m_123343_());
        return t;
    }
    public final CompoundTag m_187482_() { return m_187481_(); } // saveWithId

    // loadStatic: builds the block entity named by the tag's id for the given position and state
    @Nullable public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity be = type.m_155264_(pos, state);
        if (be != null) be.m_142466_(tag);
        return be;
    }
}

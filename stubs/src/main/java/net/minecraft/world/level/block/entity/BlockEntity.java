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

    public void m_142339_(Level level) { f_58857_ = level; } // setLevel
    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return f_58856_; } // getBlockState
    public void m_155250_(BlockState s) { f_58856_ = s; } // setBlockState
    public BlockEntityType<?> m_58903_() { return f_58855_; } // getType
    public boolean m_58901_() { return f_58859_; } // isRemoved
    public void m_7651_() { f_58859_ = true; } // setRemoved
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

}

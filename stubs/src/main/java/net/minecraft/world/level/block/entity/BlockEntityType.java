// Stand-in for Minecraft's BlockEntityType: a kind of block entity with its factory and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_)); // CHEST
    public static final BlockEntityType<SignBlockEntity> f_58924_ = register("sign", Builder.m_155273_(SignBlockEntity::new, // SIGN
            Blocks.OAK_SIGN, Blocks.f_50149_, Blocks.f_50150_, Blocks.f_50153_, Blocks.f_50160_, Blocks.f_50163_, Blocks.f_271107_, Blocks.OAK_WALL_SIGN));
    public static final BlockEntityType<BarrelBlockEntity> f_58934_ = register("barrel", Builder.m_155273_(BarrelBlockEntity::new, Blocks.f_50618_)); // BARREL

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    /**
     * dataType is dropped here, where Minecraft keeps it. factory and validBlocks are stored, but
     * nothing in this stub reads them, unlike Minecraft's create and isValid.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> b) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, new ResourceLocation("minecraft", id), b.m_58966_(null));
    }

    @Nullable public static ResourceLocation m_58954_(BlockEntityType<?> type) { return BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type); } // getKey

    @Override public String toString() { ResourceLocation id = m_58954_(this); return "BlockEntityType{" + id + "}"; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> { T m_155267_(BlockPos pos, BlockState state); } // create

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) { // of
            // Set.of throws IllegalArgumentException on a repeated block, where Minecraft copies
            // the blocks into an ImmutableSet that keeps one of each.
            return new Builder<>(factory, Set.of(blocks));
        }
        public BlockEntityType<T> m_58966_(@Nullable Object dataType) { return new BlockEntityType<>(factory, validBlocks, dataType); } // build
    }
}

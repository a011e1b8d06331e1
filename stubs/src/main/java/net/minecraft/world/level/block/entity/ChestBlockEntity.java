// Stand-in for Minecraft's ChestBlockEntity: a 27-slot chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opening only counts openers here, spectators included; Minecraft's chest also animates its lid
 * and plays sounds.
 */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 27); }
    public ChestBlockEntity(BlockPos pos, BlockState state) { this(BlockEntityType.f_58918_, pos, state); }
}

// Stand-in for Forge's ForgeSpawnEggItem: a spawn egg whose entity type is read lazily from a supplier.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import java.util.function.Supplier;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * This stub ignores the tag, whereas Forge first checks the tag for a stored entity id.
     */
    public EntityType<?> getType(net.minecraft.nbt.CompoundTag tag) {
        return typeSupplier.get();
    }


    // useOn: spawns the entity on the clicked face and uses up one egg
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Unlike the vanilla egg, clicking a spawner here does not change its type, and the entity
        // always goes in the adjacent block.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Entity e = typeSupplier.get().m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
        if (e instanceof Mob mob && level instanceof ServerLevel sl)
            mob.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(e);
        ItemStack stack = ctx.m_43722_();
        stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}

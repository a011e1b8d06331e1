// Stand-in for Minecraft's Item: one kind of item, with the behaviour hooks mod items override.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>(); // BY_BLOCK
    protected final int maxStackSize;
    protected final int maxDamage;
    protected final Rarity rarity;
    protected final boolean fireResistant;
    @Nullable protected final FoodProperties foodProperties;
    @Nullable protected final Item craftingRemainingItem;
    @Nullable private String descriptionId;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.rarity = p.rarity;
        this.fireResistant = p.fireResistant;
        this.foodProperties = p.foodProperties;
        this.craftingRemainingItem = p.craftingRemainingItem;
    }

    public static Item m_41439_(Block block) { return f_41373_.getOrDefault(block, Items.f_41852_); } // byBlock

    @Override public Item m_5456_() { return this; }

    // --- hooks the host calls; mod items override them ---
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        if (m_41472_()) {
            if (player.m_36391_(foodProperties.m_38747_())) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; } // useOn
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { } // releaseUsing
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) { } // onUseTick
    public int m_8105_(ItemStack stack) { // getUseDuration
        if (m_41472_()) return foodProperties.m_38748_() ? 16 : 32;
        return 0;
    }
    public UseAnim m_6164_(ItemStack stack) { return m_41472_() ? UseAnim.EAT : UseAnim.NONE; } // getUseAnimation
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { } // inventoryTick
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { } // appendHoverText
    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); } // isFoil
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; } // hurtEnemy
    public boolean m_6832_(ItemStack stack, ItemStack repair) { return false; } // isValidRepairItem
    public SoundEvent m_6061_() { return SoundEvents.f_11912_; } // getEatingSound (generic eat)
    public SoundEvent m_6023_() { return SoundEvents.f_11911_; } // getDrinkingSound (generic drink)
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); } // isBarVisible
    public int m_142158_(ItemStack stack) { // getBarWidth
        return Math.round(13.0F - stack.m_41773_() * 13.0F / Math.max(1, stack.m_41776_()));
    }
    public int m_142159_(ItemStack stack) { // getBarColor: green to red as damage grows
        float f = Math.max(0.0F, (stack.m_41776_() - (float) stack.m_41773_()) / Math.max(1, stack.m_41776_()));
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    // --- properties ---
    public int m_41459_() { return maxStackSize; } // getMaxStackSize
    public int m_41462_() { return maxDamage; } // getMaxDamage
    public boolean m_41465_() { return maxDamage > 0; } // canBeDepleted
    public boolean m_41472_() { return foodProperties != null; } // isEdible
    @Nullable public FoodProperties m_41473_() { return foodProperties; } // getFoodProperties
    public String m_5524_() { // getDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            // An item with no registry key gets item.unregistered here, where Minecraft's
            // Util.makeDescriptionId gives item.unregistered_sadface. Otherwise the form matches:
            // minecraft:foo/bar becomes item.minecraft.foo.bar.
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    public String m_5671_(ItemStack stack) { return m_5524_(); } // getDescriptionId(stack)
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); } // getName

    // --- Forge IForgeItem hooks the mod overrides ---
    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }
    @Nullable public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) { return foodProperties; }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        FoodProperties foodProperties;
        Item craftingRemainingItem;

        public Properties m_41487_(int n) { // stacksTo
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = n; return this;
        }
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; } // defaultDurability
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; } // durability
        public Properties m_41497_(Rarity r) { rarity = r; return this; } // rarity
        public Properties m_41486_() { fireResistant = true; return this; } // fireResistant
        public Properties m_41489_(FoodProperties f) { foodProperties = f; return this; } // food
    }
}

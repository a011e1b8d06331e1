// Stand-in for Forge's IClientItemExtensions: an item's client rendering hooks, got once from Item.initializeClient.
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(ItemStack stack) { return of(stack.m_41720_()); }

    static IClientItemExtensions of(Item item) {
        return Holder.BY_ITEM.computeIfAbsent(item, i -> {
            IClientItemExtensions[] out = {DEFAULT};
            i.initializeClient(e -> out[0] = e);
            return out[0];
        });
    }

    // Returning true means the extension moved the hand itself and vanilla's transform is skipped.
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }

    final class Holder {
        static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

        private Holder() {
        }
    }
}

// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab with its title, icon and items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); } // Forge's builder()

    // buildContents: runs the generator afresh; the stacks shown in this tab (all but search-tab-only ones), in order.
    public void buildContents(ItemDisplayParameters params) {
        List<ItemStack> tab = new ArrayList<>();
        // Every stack is added as given, while Minecraft's tab output throws on a stack whose
        // count is not 1 and on a stack already added. Minecraft also keeps search-tab-only stacks
        // for the search tab, where this stub drops them.
        displayItemsGenerator.m_257865_(params, (stack, vis) -> { if (vis != TabVisibility.SEARCH_TAB_ONLY) tab.add(stack); });
        displayItems = tab;
    }

    public List<ItemStack> getDisplayItems() { return Collections.unmodifiableList(displayItems); }

    public record ItemDisplayParameters(boolean hasPermissions) { }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output); // accept
    }

    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility vis); // accept(stack, visibility)
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); } // accept(stack)
        default void m_246326_(ItemLike like) { m_246342_(new ItemStack(like, 1)); } // accept(item)
        default void m_246601_(Collection<ItemStack> stacks) { stacks.forEach(this::m_246342_); } // acceptAll
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> { };

        public Builder m_257941_(Component title) { displayName = title; return this; } // title
        public Builder m_257737_(Supplier<ItemStack> icon) { iconGenerator = icon; return this; } // icon
        public Builder m_257501_(DisplayItemsGenerator gen) { displayItemsGenerator = gen; return this; } // displayItems
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); } // build
    }
}

// Stand-in for Minecraft's ItemStack: a count of one item with optional NBT and damage.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null); // EMPTY
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    private int popTime;

    public ItemStack(ItemLike like) { this(like, 1); }
    public ItemStack(ItemLike like, int count) {
        this.item = like == null ? null : like.m_5456_();
        this.count = count;
        if (item != null && item.m_41465_()) m_41721_(m_41773_());
    }
    public ItemStack(ItemLike like, int count, @Nullable CompoundTag tag) {
        this(like, count);
        if (tag != null) this.tag = tag.m_6426_();
    }

    // --- item and count ---
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem
    public boolean m_41619_() { // isEmpty
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int n) { count = n; } // setCount
    public void m_41769_(int n) { m_41764_(count + n); } // grow
    public void m_41774_(int n) { m_41769_(-n); } // shrink
    public ItemStack m_41620_(int n) { // split
        // This uses the raw count, so splitting an empty stack that still holds a positive count
        // lowers that count. Minecraft uses getCount(), which is 0 there, and leaves the count
        // unchanged.
        int k = Math.min(n, count);
        ItemStack out = m_255036_(k);
        m_41774_(k);
        return out;
    }
    public int m_41741_() { return m_41720_().m_41459_(); } // getMaxStackSize
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); } // isStackable
    public boolean m_150930_(Item i) { return m_41720_() == i; } // is(Item)
    public void m_41754_(int t) { popTime = t; } // setPopTime

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.popTime = popTime;
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    public ItemStack m_255036_(int n) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack c = m_41777_();
        c.m_41764_(n);
        return c;
    }

    // --- NBT ---
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag
    @Nullable public CompoundTag m_41783_() { return tag; } // getTag
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; } // getOrCreateTag
    public void m_41751_(@Nullable CompoundTag t) { // setTag
        tag = t;
        if (m_41763_()) m_41721_(m_41773_());
    }
    @Nullable public CompoundTag m_41737_(String key) { // getTagElement
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }
    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag c = new CompoundTag();
        m_41700_(key, c);
        return c;
    }
    public void m_41700_(String key, Tag value) { m_41784_().m_128365_(key, value); } // addTagElement

    // --- names ---
    public Component m_41786_() { // getHoverName
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                Component c = Component.Serializer.m_130701_(display.m_128461_("Name"));
                // A Name that parses to null stays in the tag here, while Minecraft removes it, as
                // it does when parsing throws.
                if (c != null) return c;
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }
    public ItemStack m_41714_(@Nullable Component name) { // setHoverName
        CompoundTag display = m_41698_("display");
        if (name != null) display.m_128359_("Name", Component.Serializer.m_130703_(name));
        else display.m_128473_("Name");
        return this;
    }
    public boolean m_41614_() { return m_41720_().m_41472_(); } // isEdible
    public String m_41778_() { return m_41720_().m_5671_(this); } // getDescriptionId

    // --- damage ---
    public boolean m_41763_() { // isDamageableItem
        if (m_41619_() || m_41720_().m_41462_() <= 0) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; } // isDamaged
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); } // getDamageValue
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); } // setDamageValue
    public int m_41776_() { return m_41720_().m_41462_(); } // getMaxDamage
    // Adds damage; true when the stack broke. Unbreaking lowers the chance of each point.
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) { // hurt
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = net.minecraft.world.item.enchantment.EnchantmentHelper.levelOf(this, "minecraft:unbreaking");
            int kept = 0;
            // Each point is kept with chance level/(level+1) for any item. Minecraft first makes
            // armor lose the point 60% of the time, and it fires the durability-changed trigger
            // for the given player, which is ignored here.
            for (int i = 0; unbreaking > 0 && i < amount; i++) if (random.m_188503_(unbreaking + 1) > 0) kept++;
            amount -= kept;
            if (amount <= 0) return false;
        }
        int d = m_41773_() + amount;
        m_41721_(d);
        return d >= m_41776_();
    }
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        if (m_41763_() && m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            // Minecraft also awards a player the item-broken statistic here, and this stub does
            // not.
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // --- enchantments ---
    public boolean m_41793_() { // isEnchanted
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    // --- use lifecycle, delegated to the item ---
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); } // use
    public InteractionResult m_41661_(UseOnContext ctx) { return m_41720_().m_6225_(ctx); } // useOn
    public ItemStack m_41671_(Level level, LivingEntity entity) { return m_41720_().m_5922_(this, level, entity); } // finishUsingItem
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { m_41720_().m_5551_(this, level, entity, timeLeft); } // releaseUsing
    public void m_41731_(Level level, LivingEntity entity, int remaining) { m_41720_().m_5929_(level, entity, this, remaining); } // onUseTick
    public int m_41779_() { return m_41720_().m_8105_(this); } // getUseDuration
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) { // inventoryTick
        if (popTime > 0) popTime--;
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }
    public void m_41640_(LivingEntity target, Player attacker) { // hurtEnemy
        // The item is read after the hit, so a stack that broke during hurtEnemy credits the
        // statistic to air. Minecraft reads the item before calling hurtEnemy.
        if (m_41720_().m_7579_(this, target, attacker)) attacker.m_36246_(net.minecraft.stats.Stats.f_12982_.m_12902_(m_41720_()));
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }
    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        if (a.m_41619_() && b.m_41619_()) return true;
        return !a.m_41619_() && !b.m_41619_() && a.count == b.count && m_150942_(a, b);
    }

    // --- save / load ---
    public CompoundTag m_41739_(CompoundTag out) { // save
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) { // of
        // A malformed id throws out of this method here, while Minecraft's of catches the
        // RuntimeException and returns the empty stack.
        Item it = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(in.m_128461_("id")));
        if (it == null || it == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(it, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) s.m_41751_(in.m_128469_("tag").m_6426_());
        return s;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}

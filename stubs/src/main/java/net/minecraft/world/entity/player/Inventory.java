// Stand-in for Minecraft's Inventory: the player's main (hotbar 0-8), armor and offhand stacks.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_; // selected
    public final Player f_35978_; // player
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_; } // getSelected
    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; } // isHotbarSlot

    public int m_36050_() { // getFreeSlot
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }
    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack src) {
        return !dest.m_41619_() && ItemStack.m_150942_(dest, src) && dest.m_41753_()
                && dest.m_41613_() < dest.m_41741_() && dest.m_41613_() < m_6893_();
    }
    public int m_36051_(ItemStack stack) { // getSlotWithRemainingSpace: selected, offhand, then main
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.size(); i++) if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        return -1;
    }

    // Adds as much of the stack as fits (the stack shrinks); true when anything went in.
    // A creative player's inventory swallows whatever does not fit.
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); } // add
    public boolean add(ItemStack stack) { return m_36054_(stack); }
    public boolean m_36040_(int slot, ItemStack stack) { // add(slot, stack)
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36050_();
            if (slot >= 0) {
                f_35974_.set(slot, stack.m_41777_());
                f_35974_.get(slot).m_41754_(5);
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }
    private int addResource(ItemStack stack) {
        int slot = m_36051_(stack);
        if (slot == -1) slot = m_36050_();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }
    private int addResource(int slot, ItemStack stack) {
        int left = stack.m_41613_();
        ItemStack dest = m_8020_(slot);
        if (dest.m_41619_()) {
            dest = stack.m_255036_(0);
            m_6836_(slot, dest);
        }
        int room = Math.min(dest.m_41741_(), m_6893_()) - dest.m_41613_();
        int moved = Math.min(left, room);
        if (moved <= 0) return left;
        dest.m_41769_(moved);
        dest.m_41754_(5);
        return left - moved;
    }
    // Adds the stack or drops what doesn't fit at the player's feet.
    public void m_150079_(ItemStack stack) { // placeItemBackInInventory
        // For a creative player with a full inventory, the add call swallows the stack here, so
        // nothing drops; Minecraft's version finds a slot itself and drops what is left.
        while (!stack.m_41619_()) {
            int before = stack.m_41613_();
            m_36054_(stack);
            if (stack.m_41613_() == before) { f_35978_.m_36176_(stack.m_41777_(), false); stack.m_41764_(0); }
        }
    }

    public boolean m_36063_(ItemStack stack) { // contains(stack): same item and tags
        for (List<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }
    public boolean contains(ItemStack stack) { return m_36063_(stack); }
    public boolean m_216874_(Predicate<ItemStack> p) { // contains(predicate)
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (p.test(s)) return true;
        return false;
    }
    public ItemStack m_182403_(boolean all) { // removeFromSelected
        ItemStack s = m_36056_();
        return s.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? s.m_41613_() : 1);
    }
    // Drops every stack as an item entity (death without keepInventory).
    public void m_36071_() { // dropAll
        for (List<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) { f_35978_.m_7197_(s, true, false); list.set(i, ItemStack.f_41583_); }
            }
    }
    public void m_36006_(Inventory other) { // replaceWith
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }
    // Each player tick: inventoryTick on every main stack (selected flag for the held one).
    public void m_36068_() { // tick
        for (List<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).m_41619_()) list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i && list == f_35974_);
    }

    // --- Container: slots 0-35 main, 36-39 armor, 40 offhand ---
    private NonNullList<ItemStack> listFor(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexFor(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot > 40 ? ItemStack.f_41583_ : listFor(slot).get(indexFor(slot)); }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (!s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return s;
    }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot <= 40) { listFor(slot).set(indexFor(slot), stack); m_6596_(); } }
    @Override public void m_6596_() { timesChanged++; }
    /**
     * Only the living owner may use it here, while Minecraft lets any player within 8 blocks use
     * it unless the owner was removed.
     */
    @Override public boolean m_6542_(Player p) { return f_35978_.m_6084_() && p == f_35978_; }
    @Override public void m_6211_() { for (List<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.f_41583_); } // clearContent

    // --- NBT: a list of {Slot, id, Count, tag} with armor at 100+, offhand at 150 ---
    public ListTag m_36026_(ListTag out) { // save
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }
    public void m_36035_(ListTag in) { // load
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag t = in.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}

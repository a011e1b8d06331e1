// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container whose items may come from a loot table, unpacked on first access.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    // Internal hook the server installs: fills the container from the loot table (id, seed), for the player or null.
    public interface LootUnpacker { void fill(RandomizableContainerBlockEntity be, ResourceLocation table, long seed, @Nullable Player player); }
    public static volatile LootUnpacker lootUnpacker;

    @Nullable protected ResourceLocation f_59605_; // lootTable
    protected long f_59606_; // lootTableSeed
    protected final ItemStack[] items;
    private int openCount;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    // setLootTable on whatever randomizable container stands at pos
    public static void m_222766_(BlockGetter level, RandomSource r, BlockPos pos, ResourceLocation table) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity be) be.m_59626_(table, r.m_188505_());
    }
    public void m_59626_(ResourceLocation table, long seed) { f_59605_ = table; f_59606_ = seed; } // setLootTable
    @Nullable public ResourceLocation lootTable() { return f_59605_; }
    public long lootTableSeed() { return f_59606_; }

    public void m_59640_(@Nullable Player player) { // unpackLootTable
        if (f_59605_ == null || f_58857_ == null || f_58857_.f_46443_) return;
        ResourceLocation table = f_59605_;
        f_59605_ = null;
        // Minecraft fills the items from the server's loot table at this point and triggers the
        // player's loot criterion. This stub passes the table, seed and player to lootUnpacker,
        // and with no hook set the table is still cleared while the items stay as they were.
        LootUnpacker u = lootUnpacker;
        if (u != null) u.fill(this, table, f_59606_, player);
        m_6596_();
    }

    protected boolean m_59631_(CompoundTag tag) { // tryLoadLootTable
        if (!tag.m_128425_("LootTable", 8)) return false;
        f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
        f_59606_ = tag.m_128454_("LootTableSeed");
        return true;
    }
    protected boolean m_59634_(CompoundTag tag) { // trySaveLootTable
        if (f_59605_ == null) return false;
        tag.m_128359_("LootTable", f_59605_.toString());
        if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        return true;
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        java.util.Arrays.fill(items, ItemStack.f_41583_);
        if (!m_59631_(tag)) {
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                int slot = e.m_128445_("Slot") & 255;
                if (slot < items.length) items[slot] = ItemStack.m_41712_(e);
            }
        }
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!m_59634_(tag)) {
            ListTag list = new ListTag();
            for (int i = 0; i < items.length; i++) {
                if (items[i].m_41619_()) continue;
                CompoundTag e = new CompoundTag();
                e.m_128344_("Slot", (byte) i);
                items[i].m_41739_(e);
                list.add(e);
            }
            tag.m_128365_("Items", list);
        }
    }

    // Container: reading or changing items unpacks the loot table first, as vanilla does
    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() { m_59640_(null); for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { m_59640_(null); return items[slot]; }
    /**
     * For a slot outside the container, Minecraft returns an empty stack here and in m_8016_; in
     * this stub both throw ArrayIndexOutOfBoundsException.
     */
    @Override public ItemStack m_7407_(int slot, int count) {
        m_59640_(null);
        ItemStack s = items[slot];
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) items[slot] = ItemStack.f_41583_;
        m_6596_();
        return out;
    }
    @Override public ItemStack m_8016_(int slot) { m_59640_(null); ItemStack s = items[slot]; items[slot] = ItemStack.f_41583_; return s; }
    @Override public void m_6836_(int slot, ItemStack stack) {
        m_59640_(null);
        items[slot] = stack;
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }
    @Override public void m_6211_() { m_59640_(null); java.util.Arrays.fill(items, ItemStack.f_41583_); }
    @Override public void m_6596_() { super.m_6596_(); }
    /**
     * Minecraft's base container does nothing on startOpen and stopOpen; this stub counts openers
     * for every subclass and never goes below zero.
     */
    @Override public void m_5856_(Player player) { openCount++; } // startOpen
    @Override public void m_5785_(Player player) { openCount = Math.max(0, openCount - 1); } // stopOpen
    public int openCount() { return openCount; }
}

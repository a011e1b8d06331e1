// Stand-in for Minecraft's Stats: the stat types players are awarded (item used, picked up...).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("minecraft:used"); // ITEM_USED
    public static final StatType<Item> ITEM_PICKED_UP = new StatType<>("minecraft:picked_up");
    public static final StatType<Item> ITEM_DROPPED = new StatType<>("minecraft:dropped");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("minecraft:custom");
    public static final ResourceLocation SLEEP_IN_BED = new ResourceLocation("minecraft", "sleep_in_bed");
    public static final ResourceLocation DROP = new ResourceLocation("minecraft", "drop");
}

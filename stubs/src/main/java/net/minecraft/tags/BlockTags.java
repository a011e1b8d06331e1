// Stand-in for Minecraft's BlockTags: block tag keys, with the vanilla membership of the tags the mod tests kept here.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final Map<ResourceLocation, Set<ResourceLocation>> MEMBERS = new HashMap<>();
    private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry");
    private static final List<String> COLORS = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    public static final TagKey<Block> LOGS = tag("minecraft", "logs", logs());
    public static final TagKey<Block> DIRT = tag("minecraft", "dirt", List.of("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium",
            "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots"));
    public static final TagKey<Block> BASE_STONE_OVERWORLD = tag("minecraft", "base_stone_overworld", List.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate"));
    public static final TagKey<Block> SAND = tag("minecraft", "sand", List.of("sand", "red_sand", "suspicious_sand"));
    public static final TagKey<Block> LEAVES = tag("minecraft", "leaves", leaves());
    public static final TagKey<Block> FORGE_GLASS = tag("forge", "glass", glass("stained_glass", "glass", "tinted_glass"));
    public static final TagKey<Block> FORGE_GLASS_PANES = tag("forge", "glass_panes", glass("stained_glass_pane", "glass_pane"));

    // SRG names the mod uses
    public static final TagKey<Block> f_13106_ = LOGS, f_144274_ = DIRT, f_13061_ = BASE_STONE_OVERWORLD, f_13029_ = SAND, f_13035_ = LEAVES;

    private BlockTags() { }

    private static List<String> logs() {
        List<String> l = new java.util.ArrayList<>();
        for (String w : WOODS) { l.add(w + "_log"); l.add(w + "_wood"); l.add("stripped_" + w + "_log"); l.add("stripped_" + w + "_wood"); }
        for (String w : List.of("crimson", "warped")) { l.add(w + "_stem"); l.add(w + "_hyphae"); l.add("stripped_" + w + "_stem"); l.add("stripped_" + w + "_hyphae"); }
        return l;
    }
    private static List<String> leaves() {
        List<String> l = new java.util.ArrayList<>();
        for (String w : WOODS) l.add(w + "_leaves");
        l.add("azalea_leaves");
        l.add("flowering_azalea_leaves");
        return l;
    }
    private static List<String> glass(String colored, String... plain) {
        List<String> l = new java.util.ArrayList<>(List.of(plain));
        for (String c : COLORS) l.add(c + "_" + colored);
        return l;
    }

    private static TagKey<Block> tag(String ns, String name, List<String> vanillaBlocks) {
        ResourceLocation id = new ResourceLocation(ns, name);
        Set<ResourceLocation> set = new HashSet<>();
        for (String b : vanillaBlocks) set.add(new ResourceLocation("minecraft", b));
        MEMBERS.put(id, set);
        return new TagKey<>(Registries.BLOCK, id);
    }

    // Internal: whether the block (by its registry id) is in the tag; unknown tags are empty.
    public static boolean contains(TagKey<Block> tag, Block block) {
        Set<ResourceLocation> set = MEMBERS.get(tag.f_203868_());
        if (set == null) return false;
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        return id != null && set.contains(id);
    }
}

// Stand-in for Minecraft's BlockSetType: the material family of doors, trapdoors and buttons (hand-openable or not, sounds).
package net.minecraft.world.level.block.state.properties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only three components here. Minecraft's record also carries a sound type and door, trapdoor,
 * pressure plate and button sound events, and its sounds are SoundEvent values, not strings built
 * from a prefix.
 */
public record BlockSetType(String f_271253_, boolean f_278463_, String soundPrefix) { // name, canOpenByHand
    private static final Map<String, BlockSetType> VALUES = new LinkedHashMap<>();

    public static final BlockSetType IRON = m_272115_(new BlockSetType("iron", false, "block.iron_door"));
    public static final BlockSetType GOLD = m_272115_(new BlockSetType("gold", false, "block.iron_door"));
    public static final BlockSetType STONE = m_272115_(new BlockSetType("stone", true, "block.wooden_door"));
    public static final BlockSetType OAK = m_272115_(new BlockSetType("oak", true, "block.wooden_door"));
    public static final BlockSetType SPRUCE = m_272115_(new BlockSetType("spruce", true, "block.wooden_door"));
    public static final BlockSetType BIRCH = m_272115_(new BlockSetType("birch", true, "block.wooden_door"));
    public static final BlockSetType ACACIA = m_272115_(new BlockSetType("acacia", true, "block.wooden_door"));
    public static final BlockSetType CHERRY = m_272115_(new BlockSetType("cherry", true, "block.cherry_wood_door"));
    public static final BlockSetType JUNGLE = m_272115_(new BlockSetType("jungle", true, "block.wooden_door"));
    public static final BlockSetType DARK_OAK = m_272115_(new BlockSetType("dark_oak", true, "block.wooden_door"));
    public static final BlockSetType CRIMSON = m_272115_(new BlockSetType("crimson", true, "block.nether_wood_door"));
    public static final BlockSetType WARPED = m_272115_(new BlockSetType("warped", true, "block.nether_wood_door"));
    public static final BlockSetType MANGROVE = m_272115_(new BlockSetType("mangrove", true, "block.wooden_door"));
    public static final BlockSetType BAMBOO = m_272115_(new BlockSetType("bamboo", true, "block.bamboo_wood_door"));

    // The mod copies the dark oak door's properties with this set type; a hand-openable wooden set.
    public static final BlockSetType f_271528_ = DARK_OAK;

    public static BlockSetType m_272115_(BlockSetType t) { VALUES.put(t.f_271253_, t); return t; } // register
    public String name() { return f_271253_; }
    public boolean canOpenByHand() { return f_278463_; }
    public String doorOpenSound() { return soundPrefix + ".open"; }
    public String doorCloseSound() { return soundPrefix + ".close"; }
}

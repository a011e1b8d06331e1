// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int start, int end) { }
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; } // isOnCooldown
    public float m_41521_(Item item, float partial) { // getCooldownPercent
        Cooldown c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c.end - c.start;
        float left = c.end - (tickCount + partial);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }
    /**
     * Unlike Minecraft's ItemCooldowns, no hook runs when a cooldown starts or ends.
     */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks)); } // addCooldown
    public void m_41518_() { // tick
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }
}

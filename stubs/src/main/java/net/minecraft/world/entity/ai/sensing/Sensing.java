// Stand-in for Minecraft's Sensing: a mob's line-of-sight checks, remembered for one tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;
    private final Set<Entity> seen = new HashSet<>(), unseen = new HashSet<>();

    public Sensing(Mob mob) { this.mob = mob; }
    public void m_26789_() { seen.clear(); unseen.clear(); } // tick
    public boolean m_148306_(Entity e) { // hasLineOfSight
        if (seen.contains(e)) return true;
        if (unseen.contains(e)) return false;
        boolean s = mob.m_142582_(e);
        (s ? seen : unseen).add(e);
        return s;
    }
}

// Stand-in for Minecraft's EntityGetter: entity queries by box, class, type and predicate, and player lookups.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred); // getEntities
    <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> pred); // getEntities
    List<? extends Player> m_6907_(); // players

    default List<? extends Player> players() { return m_6907_(); }

    default List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> !e.m_5833_()); } // getEntities
    default List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> pred) { return m_6249_(except, box, pred); }
    default <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> pred) { return m_142425_(test, box, pred); }

    default <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> pred) { // getEntitiesOfClass
        return m_142425_(EntityTypeTest.m_156916_(cls), box, pred);
    }
    default <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> !e.m_5833_()); } // getEntitiesOfClass
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> pred) { return m_6443_(cls, box, pred); }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return m_45976_(cls, box); }

    // getNearestPlayer(x, y, z, distance, predicate); a negative distance means any distance
    default Player m_5788_(double x, double y, double z, double dist, Predicate<Entity> pred) {
        Player best = null;
        double bestD = -1;
        for (Player p : m_6907_()) {
            if (pred != null && !pred.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && (bestD < 0 || d < bestD)) { bestD = d; best = p; }
        }
        return best;
    }

    // getNearestPlayer(x, y, z, distance, creativePlayers): true skips creative and spectator players, false only spectators
    default Player m_45924_(double x, double y, double z, double dist, boolean creativePlayers) {
        Predicate<Entity> pred = creativePlayers
                ? e -> !e.m_5833_() && !(e instanceof Player p && p.m_7500_())
                : e -> !e.m_5833_();
        return m_5788_(x, y, z, dist, pred);
    }

    default Player m_45930_(Entity e, double dist) { return m_45924_(e.m_20185_(), e.m_20186_(), e.m_20189_(), dist, false); } // getNearestPlayer
    default Player getNearestPlayer(Entity e, double dist) { return m_45930_(e, dist); }

    default Player m_46003_(UUID id) { // getPlayerByUUID
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }

    /**
     * Unlike Minecraft, where a negative distance matches players at any distance, this stub
     * squares it like any other, so -1 only finds players within one block.
     */
    default boolean m_45914_(double x, double y, double z, double dist) { // hasNearbyAlivePlayer
        for (Player p : m_6907_()) if (!p.m_5833_() && p.m_6084_() && p.m_20275_(x, y, z) < dist * dist) return true;
        return false;
    }
}

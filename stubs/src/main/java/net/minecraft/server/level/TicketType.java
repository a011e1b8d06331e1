// Stand-in for Minecraft's TicketType: a kind of chunk-loading ticket (name, ordering of values, lifespan in ticks).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.Comparator;

public class TicketType<T> {
    /**
     * Only PLAYER and FORCED are defined in this stub; Minecraft has more ticket types, such as
     * START and PORTAL.
     */
    public static final TicketType<ChunkPos> f_9449_ = m_9462_("player", Comparator.comparingLong(ChunkPos::m_45588_)); // PLAYER
    public static final TicketType<ChunkPos> f_9445_ = m_9462_("forced", Comparator.comparingLong(ChunkPos::m_45588_)); // FORCED

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name; this.comparator = comparator; this.timeout = timeout;
    }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); } // create
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); } // create

    public long m_9469_() { return timeout; } // timeout (0 = never expires)
    public String name() { return name; }
    @Override public String toString() { return name; }
}

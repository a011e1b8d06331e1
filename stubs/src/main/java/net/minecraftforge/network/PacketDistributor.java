// Stand-in for Forge's PacketDistributor: who a server message goes to (one player, all, near a point, ...).
package net.minecraftforge.network;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(PacketDistributor::inDimension, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> players(), NetworkDirection.PLAY_TO_CLIENT);
    /**
     * This stub resolves to no players, and SimpleChannel.send hands this direction to
     * sendToServer, whereas Forge sends through the client's own connection.
     */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true), NetworkDirection.PLAY_TO_CLIENT);

    private final Function<T, List<ServerPlayer>> resolver;
    private final NetworkDirection direction;

    public PacketDistributor(Function<T, List<ServerPlayer>> resolver, NetworkDirection direction) {
        this.resolver = resolver;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> resolver.apply(input.get()), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> resolver.apply(null), direction);
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> inDimension(ResourceKey<Level> dim) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (p.m_9236_().m_46472_() == dim) out.add(p);
        return out;
    }

    private static List<ServerPlayer> near(TargetPoint tp) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : inDimension(tp.dim)) {
            if (p == tp.excluded) continue;
            double dx = tp.x - p.m_20185_(), dy = tp.y - p.m_20186_(), dz = tp.z - p.m_20189_();
            if (dx * dx + dy * dy + dz * dz < tp.r2 * tp.r2) out.add(p);
        }
        return out;
    }

    // Players within the entity type's client tracking range (in chunks) of the entity, in its level.
    private static List<ServerPlayer> tracking(Entity e, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        double range = e.m_6095_().m_20681_() * 16.0;
        for (ServerPlayer p : inDimension(e.m_9236_().m_46472_())) {
            if (p == e) {
                if (self) out.add(p);
                continue;
            }
            double dx = e.m_20185_() - p.m_20185_(), dz = e.m_20189_() - p.m_20189_();
            // This stub checks a square box on x and z against the type's range in blocks; Forge
            // uses the chunk map's entity tracker, which also caps range by view distance.
            if (Math.abs(dx) <= range && Math.abs(dz) <= range) out.add(p);
        }
        return out;
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2; // the radius (Forge's name)
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        // Internal: the players this target reaches now.
        public List<ServerPlayer> players() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}

// Stand-in for Forge's SimpleChannel: indexed messages encoded to bytes, decoded on the other side and handled there.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private static final int LOG_SIZE = 1000;

    // Internal: one delivered message (player = receiver for client-bound, sender for server-bound; handled = a handler ran).
    public record Delivery(Object message, ServerPlayer player, NetworkDirection direction, boolean handled) {
    }

    private record Spec<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                           Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Spec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Spec<?>> byClass = new HashMap<>();
    private final Deque<Delivery> log = new ArrayDeque<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }


    // Internal: the last deliveries, oldest first.
    public synchronized List<Delivery> deliveries() {
        return new ArrayList<>(log);
    }

    public synchronized void clearDeliveries() {
        log.clear();
    }

    private synchronized <M> void add(Spec<M> spec) {
        if (byIndex.containsKey(spec.index)) throw new IllegalArgumentException("Duplicate message index " + spec.index + " on channel " + name);
        byIndex.put(spec.index, spec);
        byClass.put(spec.type, spec);
    }



    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> Spec<M> spec(M message) {
        Spec<M> s = (Spec<M>) byClass.get(message.getClass());
        if (s == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        return s;
    }

    // Encodes the message to bytes and decodes it again, as the receiving side would see it.
    private static <M> M roundTrip(Spec<M> spec, M message) {
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        spec.encoder.accept(message, out);
        return spec.decoder.apply(out);
    }

    private static <M> boolean handle(Spec<M> spec, M message, NetworkDirection direction, ServerPlayer sender) {
        if (spec.consumer == null) return false;
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        spec.consumer.accept(message, () -> ctx);
        return true;
    }

    private synchronized void record(Delivery d) {
        log.addLast(d);
        while (log.size() > LOG_SIZE) log.removeFirst();
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Spec<M> spec = spec(message);
        NetworkDirection dir = target.getDirection();
        if (dir == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        if (spec.direction != null && spec.direction != dir) {
            LOGGER.error("Message {} of channel {} is registered for {}, not {}", spec.type.getName(), name, spec.direction, dir);
            return;
        }
        for (ServerPlayer player : target.players()) {
            // Forge writes a packet to each player's connection; here each target only gets its
            // own encode-decode copy, recorded below.
            M received = roundTrip(spec, message);
            // Only the integrated client exists: a client-bound message is handled when it is for the client's own player.
            boolean handled = isClientPlayer(player) && handle(spec, received, NetworkDirection.PLAY_TO_CLIENT, null);
            record(new Delivery(received, player, NetworkDirection.PLAY_TO_CLIENT, handled));
        }
    }

    public <M> void sendToServer(M message) {
        Spec<M> spec = spec(message);
        if (spec.direction != null && spec.direction != NetworkDirection.PLAY_TO_SERVER) {
            LOGGER.error("Message {} of channel {} is registered for {}, not PLAY_TO_SERVER", spec.type.getName(), name, spec.direction);
            return;
        }
        ServerPlayer sender = clientServerPlayer();
        if (sender == null) {
            LOGGER.warn("No server to send {} to", spec.type.getName());
            return;
        }
        M received = roundTrip(spec, message);
        boolean handled = handle(spec, received, NetworkDirection.PLAY_TO_SERVER, sender);
        record(new Delivery(received, sender, NetworkDirection.PLAY_TO_SERVER, handled));
    }

    public <M> void reply(M msgToReply, NetworkEvent.Context context) {
        // Forge replies through the context's own connection; here a server-bound context replies
        // to its sender through PLAYER, and every other direction, login ones included, goes to
        // sendToServer.
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) send(PacketDistributor.PLAYER.with(context::getSender), msgToReply);
        else sendToServer(msgToReply);
    }

    private static boolean isClientPlayer(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_());
    }

    // The server-side player of the integrated client.
    private static ServerPlayer clientServerPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) return null;
        return server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        // The handler marks the packet handled after running (Forge does so for main-thread consumers).
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (m, ctx) -> {
                // In this stub enqueueWork runs the handler at once, so it finishes before
                // setPacketHandled; Forge runs it at once only when already on the main thread and
                // otherwise defers it there.
                ctx.get().enqueueWork(() -> handler.accept(m, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }


        public void add() {
            // This stub rejects a message lacking an encoder or decoder, while Forge accepts
            // either one missing and keeps them as optionals.
            if (encoder == null || decoder == null) throw new IllegalStateException("Message " + type.getName() + " needs an encoder and a decoder");
            channel.add(new Spec<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}

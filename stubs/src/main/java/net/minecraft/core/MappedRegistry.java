// Stand-in for Minecraft's MappedRegistry: the registry implementation, entries kept in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.*;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public synchronized <V extends T> V registerEntry(ResourceLocation id, V value) {
        // No frozen state is checked here, so entries can be added at any time. Minecraft's
        // registry throws an IllegalStateException once it is frozen.
        Objects.requireNonNull(value, "value");
        if (byLocation.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.m_135782_());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byLocation.put(id, ref);
        byValue.put(value, ref);
        byId.add(value);
        return value;
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().m_135782_();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.m_203334_();
    }

    @Override
    public T m_6246_(ResourceKey<T> key) {
        return key == null || !key.m_211136_().equals(this.key.m_135782_()) ? null : m_7745_(key.m_135782_());
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() {
        // This returns a copy taken at call time, as entrySet, stream and iterator below also do,
        // so later registrations do not appear in it. Minecraft's keySet and entrySet are
        // unmodifiable live views.
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byLocation.values()) out.add(Map.entry(ref.key(), ref.m_203334_()));
        return Collections.unmodifiableSet(out);
    }

    @Override
    public synchronized Stream<T> m_123024_() {
        return new ArrayList<>(byId).stream();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(byId).iterator();
    }

    @Override
    public synchronized int m_7447_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? -1 : byId.indexOf(value);
    }

    @Override
    public synchronized T m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public synchronized int m_13562_() {
        return byId.size();
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        if (key == null || !key.m_211136_().equals(this.key.m_135782_())) return Optional.empty();
        synchronized (this) {
            return Optional.ofNullable(byLocation.get(key.m_135782_()));
        }
    }

    @Override
    public synchronized Holder<T> m_263177_(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.m_205709_(value);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + " (" + byId.size() + ")]";
    }
}
